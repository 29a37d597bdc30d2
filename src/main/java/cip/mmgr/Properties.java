/*
 * Defines the string keys under which media manager state and settings are stored, and the integer
 * levels some of those settings take. The keys fall into groups by prefix. Live device state sits
 * under device.mediamanager, and audio settings under device.settings.mediamanager, which is held
 * in MEDIAMANAGER_BASE. Saved preferences sit under device.prefs, and a few keys live elsewhere
 * under device.settings and device.preferences. The class has only constants and no instances.
 */
package cip.mmgr;

/**
 * Locally provided properties for the Media Manager interface.
 * 
 * @stereotype Constants
 */
public final class Properties {
  /**
   * These state keys use the device.mediamanager prefix, without the .settings part used by
   * MEDIAMANAGER_BASE.
   */
  public static final String RINGER_ACTIVE = "device.mediamanager.ringeractive";

  public static final String HEADSET_ACTIVE = "device.mediamanager.headsetstate";

  public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";

  public static final String DOCK_ACTIVE = "device.mediamanager.dockactive";

  public static final String MUTE_ACTIVE = "device.mediamanager.muteactive";

  public static final String DOCK_CONNECTED = "device.mediamanager.dockconnected";

  public static final String HOOKSWITCH_STATE = "device.mediamanager.hookswitchstate";

  public static final String STREAMING_FAILURE = "device.mediamanager.streamingfailure";

  /**
   * Prefix for many keys below, so changing it renames all of them at once.
   */
  public static final String MEDIAMANAGER_BASE = "device.settings.mediamanager";

  /**
   * For example, this resolves to "device.settings.mediamanager.handsetvolumelevel".
   */
  public static final String HANDSET_VOLUME = MEDIAMANAGER_BASE + ".handsetvolumelevel";

  public static final String HEADSET_VOLUME = MEDIAMANAGER_BASE + ".headsetvolumelevel";

  public static final String SPEAKER_VOLUME = MEDIAMANAGER_BASE + ".speakervolumelevel";

  public static final String RINGER_VOLUME = MEDIAMANAGER_BASE + ".ringervolumelevel";

  /**
   * The dock, headset ringer and saved ring volumes live under device.prefs rather than
   * MEDIAMANAGER_BASE.
   */
  public static final String DOCK_SPEAKERVOLUME = "device.prefs.dockspeakervolume";

  public static final String DOCK_RINGERVOLUME = "device.prefs.dockringervolume";

  public static final String HEADSET_RINGERVOLUME = "device.prefs.headsetringervolume";

  public static final String BT_HEADSET_RINGERVOLUME = "device.prefs.btheadsetringervolume";

  public static final String SAVED_RING_VOLUME = "device.prefs.savedringvolume";

  public static final String ACTIVE_AUDIO_PATH = MEDIAMANAGER_BASE + ".activeaudiopath";

  public static final String CURRENT_PATH_AUDIO = MEDIAMANAGER_BASE + ".currentaudiopath";

  public static final String CURRENT_PATH_HEADSET = MEDIAMANAGER_BASE + ".currentheadsetpath";

  /**
   * A different key from MUTE_ACTIVE: this one ends in ".mutestate" under the settings base.
   */
  public static final String MUTE_STATE = MEDIAMANAGER_BASE + ".mutestate";

  public static final String EHOOK_ACTIVE = MEDIAMANAGER_BASE + ".ehookactive";

  /** @deprecated Replaced with HEADSET_WIDEBAND_PROPERTY_NAME */
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME_DEPRECATED = MEDIAMANAGER_BASE + ".headsetwideband";

  /**
   * The suffix ".widebandheadset" differs from the deprecated ".headsetwideband", so the two keys
   * hold separate values.
   */
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME = MEDIAMANAGER_BASE + ".widebandheadset";

  public static final String HANDSET_WIDEBAND_PROPERTY_NAME = MEDIAMANAGER_BASE + ".widebandhandset";

  public static final String EXT_SPEAKER_VOLUME = MEDIAMANAGER_BASE + ".extspeakervolumelevel";

  public static final String USB_HEADSET_VOLUME = MEDIAMANAGER_BASE + ".usbheadsetvolumelevel";

  public static final String HEADSET_DEFAULT_AUDIO = "device.settings.isheadsetdefaultaudio";

  /**
   * This spells out the base literally, which gives the same string as MEDIAMANAGER_BASE +
   * ".btheadsetsettings".
   */
  public static final String BT_HEADSET_SETTINGS = "device.settings.mediamanager.btheadsetsettings";

  public static final String CURRENT_DEFAULT_HEADSET = MEDIAMANAGER_BASE + ".currentdefaultheadset";

  public static final String HEADSET_SIDETONE = MEDIAMANAGER_BASE + ".headsetsidetone";

  public static final String HANDSET_BKGND_NOISE_REDUCTION = MEDIAMANAGER_BASE + ".handsetbkgndnoisereduction";

  public static final String VIDEO_MUTE_STATE = MEDIAMANAGER_BASE + ".videomutestate";

  /**
   * The sidetone codes do not follow the order of their names. NORMAL is 0 and HIGH is 1, so a
   * larger code does not mean a louder sidetone.
   */
  public static final int HEADSET_SIDETONE_HIGH = 1;

  public static final int HEADSET_SIDETONE_NORMAL = 0;

  public static final int HEADSET_SIDETONE_LOW = 2;

  public static final int HEADSET_SIDETONE_VERYLOW = 3;

  public static final int HEADSET_SIDETONE_OFF = 4;

  /**
   * The noise reduction levels fall from HIGH at 24 through MEDIUM at 18 and LOW at 10 to OFF at
   * 0.
   */
  public static final int HANDSET_BKGND_NR_HIGH = 24;

  public static final int HANDSET_BKGND_NR_MEDIUM = 18;

  public static final int HANDSET_BKGND_NR_LOW = 10;

  public static final int HANDSET_BKGND_NR_OFF = 0;

  /**
   * The default follows OFF, so it is 0, and changing OFF also changes the default.
   */
  public static final int HANDSET_BKGND_NR_DEFAULT = HANDSET_BKGND_NR_OFF;

  public static final String DEVICE_DEFAULT_AUDIO = "device.settings.isdevicedefaultaudio";

  public static final String DEVICE_CONN_DISCONN_EVENT = "device.settings.devicestatechange";

  public static final String RINGER_OUTPUT_PROP = "device.preferences.ringeroutput";

  public static final String HIGHEST_PRIORITY_DEVICE = "device.settings.highestprioritydevice";

  public static final String LED_COVERAGE_INDICATOR = "device.settings.display.ledcvgindicator";

  public static final String BT_DEVICE_AVAILABILITY = "device.settings.btdeviceavailability";

  public static final String KEYPAD_TONE = "device.settings.sound.keypadtone";
  
  /**
   * The private constructor keeps the class from being instantiated.
   */
  private Properties() {
  }
}
