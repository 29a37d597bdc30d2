/*
 * Implements a password prompt that locks or unlocks the settings menu. The constructor hands the
 * base authentication model its numeric identifiers and a MyData built with a fixed
 * "administrator" string and the persisted network hostname. featureInvoked handles Submit by
 * comparing the entered value with the persisted settings password, toggling the lock property on
 * a match, posting a timed notification either way, and removing the menu. Notifications go
 * through an INotifier service fetched on first use, and each new notification cancels the one
 * held in globalNotification before it starts.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemInterface;
import cip.go4.AuthenticationModel;
import cip.go4.Features;
import cip.go4.InputItem;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

public class LoginModel extends AuthenticationModel {
    // global notification used in menu context
   private Notification globalNotification = null;
   /*********************************************************************
    * Constructor
    * instantiate an object
    *********************************************************************/

    LoginModel(String name,
               ItemComponentInterface proxy,
               String status,
               Feature feature)
    {
    // The hostname is read once, here, from its persisted value at the moment the model is
    // constructed.
    super(
      name,
      proxy,
      status,
      feature,
      1015,
      1016,
      new MyData(1194,
                 1195,
                 1196,
                 "administrator",
                 "",
                 (String)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").getPersistentValue(),
                 false,
                 true,
                 false),
      1160,
      1070);
   }

   /*********************************************************************
    * featureInvoked
    *
    *********************************************************************/

    protected void featureInvoked(Feature f, int eventType) {

    // Only Submit is handled here; every other feature falls through to the base authentication
    // model.
    if (f.getData().equals(Features.SUBMIT)) {
       // List item 1 must be the password input row, because its feature data is cast to
       // InputItem.MyData; any other item type at that index raises ClassCastException.
       InputItem.MyData data = (InputItem.MyData) ((ListItemInterface)getListItem(1)).getFeature().getData();
       String passwdentered = data.getInputValue();
       // The check is an exact, case-sensitive String.equals against the persisted password value.
       String storedpwd = (String)SystemManager.getPropertyManager().getProperty("device.settings.password").getPersistentValue();

       if (storedpwd.equals(passwdentered)) {
           // toggleValue flips the lock, so the same correct password both locks and unlocks: a
           // locked menu becomes unlocked and an unlocked one becomes locked.
           BooleanProperty p =
               (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");

           // toggle the settings menu lock
           p.toggleValue();

           // Both outcomes pass 3000 as the display time, which takes the timed branch of
           // setNotification.
           setNotification(PhraseTags.getPhraseText(658),
                           0,
                           0,
                           3000);


        } else {
            // message system if passwords don't match
           setNotification(PhraseTags.getPhraseText(840),
                           0,
                           0,
                           3000);
        }
        // remove the menu.
        this.removeMe();
    }
    else {
    super.featureInvoked(f, eventType);
    }

    }

   /*********************************************************************
    * setHelpIds
    *
    *********************************************************************/

    protected void setHelpIds(boolean showIds) {

        // Each of the twelve keypad keys gets a help index: 1104 to 1115 while help ids are shown,
        // 1000 to 1011 otherwise. In both sets STAR takes the higher value of its pair and POUND
        // the lower (1115 and 1114, 1011 and 1010).
        if (showIds) {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1104);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1105);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1106);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1107);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1108);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1109);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1110);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1111);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1112);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1113);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1115);
                getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1114);
        } else {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1000);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1001);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1002);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1003);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1004);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1005);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1006);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1007);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1008);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1009);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1011);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1010);
        }
    }

   /*********************************************************************
    * setNotification
    * notification used in menu context
    *********************************************************************/
   static Class iNotifierClass;
   
   /**
    * Set on the first setNotification call and then reused for the life of this model.
    */
   private INotifier notifier = null;
    private void setNotification(String message, int priority, int messageType, int timeDisplayed) {

        if (notifier == null) {
            // The first ternary loads and caches the INotifier Class when the static is still
            // null; the second ternary in the same statement then finds it cached, so loadClass
            // runs at most once while the static stays set.
            notifier = (INotifier)SystemManager.getService(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass).getInterface(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass);
        }

        // Cancelling first keeps at most one notification from this model active at a time.
        cancelNotification();

        globalNotification =  new Notification(message, priority, messageType);

        // A non-positive time starts an untimed notification; a positive one, such as 3000, is
        // passed on as the display time.
        if (timeDisplayed <= 0) {
            notifier.startNotification(globalNotification);
        } else {
            notifier.startNotification(globalNotification, timeDisplayed);
        }
    }

   /*********************************************************************
    * cancelNotification
    * cancel menu notification
    *********************************************************************/

    private void cancelNotification() {
        // globalNotification is only set after notifier has been obtained, so notifier is non-null
        // whenever this branch runs.
        if (globalNotification != null) {
            notifier.cancelNotification(globalNotification);
            globalNotification = null;
        }
    }
    /**
     * Turns a missing class into an unchecked NoClassDefFoundError with the original
     * ClassNotFoundException attached as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
