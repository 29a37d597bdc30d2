/*
 * Holds one volume-bar show flag behind a private lock so threads read and write it consistently;
 * only setState reports a change, and readAttributes and writeAttributes leave the stream
 * untouched.
 */
package cip.msui;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * <p>
 * Property for Volumebar
 * </p>
 */
public class VolumebarProperty extends Property
{
  private boolean isVolumebarShow;
  private Object lock = new Object();
  public final static String NAME = "device.settings.volumebar";

  /**
   * Uses setValue, so creating the property signals no change.
   */
  public VolumebarProperty(boolean state) {
    super();
    setValue(state);
  }

  public void setValue(boolean value) {
    synchronized(lock){
      isVolumebarShow = value; 
    }
  }
  
  /**
   * The value is stored and the change flagged while the lock is held.
   */
  public void setState(boolean value) {
    synchronized(lock){
      isVolumebarShow = value;
      setPropertyChanged();
    }
  }
 
  public boolean getState() {
    synchronized(lock){
      return isVolumebarShow;
    }
  }
  
  public void readAttributes(DataInput is) throws EOFException, IOException {
  }

  public void writeAttributes(DataOutput os) throws IOException {
  }

  public int getClassVersion() {
    return 1;
  }
}
