/*
 * A boolean property that shows a toast whenever its value changes. Both constructors register the
 * same static listener. On each change it reads the new value, picks phrase 5088 for true or 5087
 * for false, notifies the power manager and starts the toast through the INotifier service.
 */
package cip.setg;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.PowerManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * BooleanProperty subclass that tracks whether the USB gadget is attached
 * to a PC and shows a toast notification whenever the value changes.
 */
public final class USBGadgetAttachProperty extends BooleanProperty {
    /**
     * Static, so a single listener instance is shared by every property of this class.
     */
    private static IPropertyListener attachPropertyListener = new IPropertyListener() {

        public void propertyChanged(Property p) {

            try {
                // The notifier is looked up again on every change. Any exception thrown in this
                // block, such as a failed lookup or cast, is caught below, and no toast is shown.
                INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
                BooleanProperty bp = (BooleanProperty) p;

                boolean pValue = bp.getValue();

                TraceDefaults.debug("USBGadgetAttachProperty$attachPropertyListener", "propertyChanged", p.getName() + " changed to " + pValue);

                String iconText = pValue ? PhraseTags.getPhraseText(5088) : PhraseTags.getPhraseText(5087);

                SLNotification message = new SLNotification(1, 3000, iconText, iconText, 4);
                // The power manager is notified before the toast starts.
                PowerManager.notifyPowerManagerOn();
                notifier.startToastNotification(message);
            }
            catch (Exception se) {
                // The notification is optional, failures are ignored
            }
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    USBGadgetAttachProperty() {
        addListener(attachPropertyListener);
    }

    USBGadgetAttachProperty(boolean value) {
        super(value);
        addListener(attachPropertyListener);
    }
}
