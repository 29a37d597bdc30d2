/*
 * A component feature type that defines State constants for Bluetooth, headset and USB
 * accessories. Its three constructors pass their arguments unchanged to the matching
 * ComponentFeature constructors.
 */
package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

public final class AccessoriesFeature extends ComponentFeature {
  /**
   * Each state is created once, when the class loads. AccessoriesModel uses BLUETOOTH_CONNECTING
   * and BLUETOOTH_CONNECTED as the states of its fixed menu rows.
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

  public AccessoriesFeature(String label, boolean enabled, int state, Object data) {
    super(label, enabled, state, data);
  }

  public AccessoriesFeature(String label, boolean enabled, int state, Object data,
      int stateCodes) {
    super(label, enabled, state, data, stateCodes);
  }

  public AccessoriesFeature(String label, boolean enabled, int state, Object data,
      int optionCodes, int stateCodes) {
    super(label, enabled, state, data, optionCodes, stateCodes);
  }


}
