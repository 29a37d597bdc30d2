package com.cisco.media.control;

import javax.microedition.media.control.VolumeControl;

/** Adds microphone muting/unmuting to volume control
 *
 */
public interface AudioControl extends VolumeControl
{
   /**
    * Instructs the microphone audio to be turned on or off.
    *
    * @param mute true if the microphone audio should be muted
    */
   void setMicrophoneMute( boolean mute );

   /**
    * Returns the state of the microphone mute
    */
   boolean isMicrophoneMuted();

   /**
    * Key name for a property that represents the state of microphone
    * muting. The property value is a <code>Boolean</code> object that
    * indicates whether the microphone is muted.
    */
   static final String MICROPHONE_MUTE_CHANGED = "com.cisco.micMuteChanged";
}
