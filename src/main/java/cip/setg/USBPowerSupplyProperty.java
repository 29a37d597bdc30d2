/*
 * An integer property whose value names the current USB power source. Each constructor attaches
 * one static listener that is shared by every instance. When the value changes, DOWNSTREAM and
 * MULTICHARGER show a toast and notify the power manager, and NONE only notifies the power
 * manager. WALL and DOCK do nothing, and any other value returns early. Any exception raised in
 * the handler is caught and dropped.
 */
package cip.setg;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.PowerManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

public final class USBPowerSupplyProperty extends IntegerProperty {
    /**
     * These are the values the listener's switch acts on. Any other value leaves the handler
     * without action.
     */
    static final int NONE = 0;
    static final int WALL = 1;
    static final int DOCK = 2;
    static final int DOWNSTREAM = 3;
    static final int MULTICHARGER = 4;

    /**
     * A single static instance serves every USBPowerSupplyProperty, so it holds no state about any
     * one property.
     */
    private static IPropertyListener supplyPropertyListener = new IPropertyListener() {
      public void propertyChanged(Property property) {

        try {
          // The notifier is looked up on every change inside the try block, so a failed lookup
          // ends the handler silently.
          INotifier notifier = (INotifier) SystemManager.getService(INotifier.class)
                     .getInterface(INotifier.class);
          int value = ((IntegerProperty)property).getValue();
          TraceDefaults.debug("USBPowerSupplyProperty$supplyPropertyListener",
                              "propertyChanged",
                              property.getName() + " changed to " + value);
          String notificationmsg = null;

          switch(value) {
          case WALL           : break;
          case DOWNSTREAM     : notificationmsg = PhraseTags.getPhraseText(7159);
                                break;
          case DOCK           : break;
          case NONE           : PowerManager.notifyPowerManagerOn();
                                break;
          case MULTICHARGER   : notificationmsg = PhraseTags.getPhraseText(7159);
                                break;
            default           : return;
          }
          // Only DOWNSTREAM and MULTICHARGER set a message. NONE already notified the power
          // manager inside the switch, so it does not notify it a second time here.
          if(notificationmsg != null) {
            SLNotification nn = new SLNotification(1, 3000,
                                                   notificationmsg, notificationmsg,
                                                   1);
            // The power manager is notified before the toast is started.
            PowerManager.notifyPowerManagerOn();
            notifier.startToastNotification(nn);
          }
        }
        catch (Exception e) {
        }
      }

      public void propertyAdded(Property property) {
      }

      public void propertyRemoved(Property property) {
      }
    };

    /**
     * Both constructors register the shared listener, so every instance reacts to its own value
     * changes.
     */
    USBPowerSupplyProperty() {
      super();
      addListener(supplyPropertyListener);
    }

    USBPowerSupplyProperty(int value) {
      super(value);
      addListener(supplyPropertyListener);
    }
}
