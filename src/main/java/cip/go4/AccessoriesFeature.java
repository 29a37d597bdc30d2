package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Accessory menu states; each createState call gives a distinct State.
 */
public final class AccessoriesFeature extends ComponentFeature {
  /**
   * AccessoriesModel assigns BLUETOOTH_CONNECTING and BLUETOOTH_CONNECTED to its rows.
   */
  public static final State BLUETOOTH_PLUS = State.createState();

  public static final State BLUETOOTH_DISCONNECTED = State.createState();

  public static final State BLUETOOTH_CONNECTING = State.createState();

  public static final State BLUETOOTH_CONNECTED = State.createState();

  public static final State BLUETOOTH_CONNECTED_CHECKED = State.createState();

  public static final State HEADSET = State.createState();

  public static final State HEADSET_CHECKED = State.createState();

  public static final State USB = State.createState();

  public static final State USB_CHECKED = State.createState();

  /**
   * The constructors only pass their arguments through to ComponentFeature.
   */
  public AccessoriesFeature(String string, boolean isApp, int p1, Object data) {
    super(string, isApp, p1, data);
  }

  public AccessoriesFeature(String string, boolean isApp, int p1, Object data,
      int status) {
    super(string, isApp, p1, data, status);
  }

  public AccessoriesFeature(String string, boolean isApp, int p1, Object data,
      int status, int helpId) {
    super(string, isApp, p1, data, status, helpId);
  }


}
