/*
 * Confirmation menu for one kind of reset, chosen by the state in the ResetSettingsMenu.MyData
 * payload: 2 resets all, 3 the network, 4 the CTL. Pressing Reset opens a ResetItem child for step
 * 5 and starts a single timer. For network and security the erase runs at once and the timer later
 * closes the menu; for reset all each firing advances the step from 5 to 6 to 7, and reaching 7
 * starts the factory reset through the settings mediator. The timer's listener proxy is created in
 * initialize, so Reset needs initialization first.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Iterator;

public class ResetSettingsItemModel extends MenuModel {
  private ResetSettingsMenu.MyData theData;

  /**
   * Reset kind from the payload: 2, 3 or 4.
   */
  private Integer state;

  /**
   * Step of the confirmation sequence last opened by createEraseMenu: 5, 6 or 7.
   */
  private int resetState;

  private IReset resetsettings;

  private ISecurity securityReset;

  private ITimerListener.Proxy timerProxy = null;

  /**
   * NULL_TIMER marks that no timer exists yet; createEraseMenu swaps in a real one on first use
   * and reuses it afterwards.
   */
  private Timer confirm_timer = Timer.NULL_TIMER;

  private String reset = PhraseTags.getPhraseText(1325);

  private String restart = PhraseTags.getPhraseText(1442);

  /**
   * Set when the factory reset is started; nothing in this class clears it.
   */
  public static boolean isResettingAll = false;

  /**
   * Set when the close timer fires while another application has focus, so that resumeMe closes
   * the menu later.
   */
  protected boolean pauseByOtherApp = false;

  public ResetSettingsItemModel(String itemName, MenuItems menuItems, String label,
      ItemComponentInterface theComponent, Feature feature) {
    super(itemName, menuItems, label, theComponent, feature, 1015, 1016);

    theData = (ResetSettingsMenu.MyData) feature.getData();
    state = theData.state;
    // The menu list is replaced with one built here, so the menuItems argument is not the list
    // shown.
    theMenu = new MenuItems("Reset Settings");
    createMenuItem();

    resetsettings = (IReset) SystemManager
        .getService(iResetClass == null ? iResetClass = classForName("cip.sys.IReset") : iResetClass)
        .getInterface(iResetClass == null ? iResetClass = classForName("cip.sys.IReset") : iResetClass);

    securityReset = (ISecurity) SystemManager
        .getService(iSecurityClass == null ? iSecurityClass = classForName("cip.sec.ISecurity") : iSecurityClass)
        .getInterface(iSecurityClass == null ? iSecurityClass = classForName("cip.sec.ISecurity") : iSecurityClass);
  }

  protected void resumeMe() {
    super.resumeMe();
    // When the close timer fired while another app had focus, the removal happens on the next
    // resume instead.
    if (pauseByOtherApp) {
      removeMe();
      pauseByOtherApp = false;
    }
  }

  /**
   * Splits the prompt text for the reset kind into lines that fit the menu item name width and
   * adds one ResetItem entry per line. The state must be 2, 3 or 4, because str stays null
   * otherwise and str.length is then read.
   */
  private void createMenuItem() {
    String[] str = null;
    if (state.intValue() == 2)
      str = Skin.FONT_TEXT.textParse(PhraseTags.getPhraseText(1447), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
    else if (state.intValue() == 3)
      str = Skin.FONT_TEXT.textParse(PhraseTags.getPhraseText(1446), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
    else if (state.intValue() == 4)
      str = Skin.FONT_TEXT.textParse(PhraseTags.getPhraseText(1445), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());


    for (int i = 0; i < str.length; i++) {
      MenuItem item = new MenuItem(str[i], "", resetItemClass == null ? resetItemClass = classForName(
          "cip.setg.ResetItem") : resetItemClass, "", DrawInfo.drawInfo, 1095);
      theMenu.itemMenuList.add(item);
    }
  }


  public void childRemoved(int childId, Object child, Object arg) {
  }

  protected void initialize() {
    // Subscribe for timer events from the application queue
    timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY,
        new ITimerListener.Dispatcher(new MyTimerListener()));
    setStatus(createStatus(statusText));
  }

  protected void dispose() {
    Iterator itr = theMenu.itemMenuList.listIterator();
    while (itr.hasNext()) {
      MenuItem item = (MenuItem) itr.next();
      item.dispose();
    }
    theMenu.itemMenuList.clear();

    // confirm_timer starts as NULL_TIMER, not null, so this block runs even when no timer was
    // armed; it is nulled afterwards, so a second dispose skips it.
    if (confirm_timer != null)
    {
      confirm_timer.cancel();
      getApplicationProxy().unsubscribe(timerProxy);
      timerProxy = null;
      confirm_timer = null;
    }
  }

  private final class MyTimerListener implements ITimerListener {
    public final void timerFired(Timer timer) {
      // Reset all: each firing opens the next step. At step 6 it shows the restart message, sets
      // the flag and starts the factory reset; step 7 matches neither branch, so later firings do
      // nothing.
      if (state.intValue() == 2) // reset ALL
      {
        if (resetState == 5) {
          createEraseMenu(reset, 6);
        } else if (resetState == 6) {
          createEraseMenu(restart, 7);
          isResettingAll = true;
          SettingsMediatorFactory.getMediator().factory();
        }
      } else {
        // Network or security: when the delay ends the menu closes if the settings app still has
        // focus, and otherwise waits for resumeMe.
        String appId = SystemManager.getApplicationManager().getApplicationInFocus().getShortName();
        if (appId.equals("settings")) {
          removeMe();
        } else {
          pauseByOtherApp = true;
        }
      }
    }

    public final void timerCanceled(Timer timer) {
    }
  }


  protected void featureInvoked(Feature feature, int id) {
    if (feature.getData().equals(Features.RESET)) {
      if (state.intValue() == 2) // reset ALL
      {
        createEraseMenu(reset, 5);
      } else if (state.intValue() == 3) // reset Network
      {
        createEraseMenu(reset, 5);

        // The mediator's erase returns the title shown in the notification; the DHCP request
        // follows the erase.
        String title = SettingsMediatorFactory.getMediator().erase("Network", getLabel());

        resetsettings.dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);

        getApplicationProxy().startNotification(title, 3000, 0);
      } else if (state.intValue() == 4) // reset Security
      {

        createEraseMenu(reset, 5);

        String title = SettingsMediatorFactory.getMediator().erase("CTL", getLabel());
        getApplicationProxy().startNotification(title, 3000, 0);
        securityReset.eraseCTL();

      }
    } else if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
      removeMe();
    } else {
      // Any other feature goes to deferFeature.
      deferFeature(feature, id);
    }
  }

  /**
   * The state parameter is the step number and hides the field holding the reset kind. Each call
   * opens a new ResetItem child carrying the step, then arms the timer with an interval of 2000,
   * creating it on the first call and resetting the interval on later ones.
   */
  private void createEraseMenu(String message, int state) {
    resetState = state;
    ResetItem resetItem = new ResetItem();
    ResetItem.MyData myData = new ResetItem.MyData(false, 1, state);
    ComponentFeature feature = new ComponentFeature(message, true, 0, myData);
    Component component = resetItem.createItem(null, message, getApplicationProxy(), feature);
    addChild(component);
    openChild(component.getName());

    if (confirm_timer.equals(Timer.NULL_TIMER)) {
      confirm_timer = new Timer(timerProxy, 2000L, 1, "ConfirmTimer");
    } else {
      confirm_timer.setInterval(2000L);
    }
  }

  /**
   * Both soft keys use exitHelpId.
   */
  protected Feature[] getFeatures() {
    Feature[] features = new Feature[2];
    features[0] = Features.createApplicationFeature(Features.CANCEL, exitHelpId);
    features[0].setEnabled(true);
    features[1] = Features.createApplicationFeature(Features.RESET, exitHelpId);
    features[1].setEnabled(true);

    return features;
  }

  // Fields
  static Class iResetClass;

  // Fields
  static Class iSecurityClass;

  // Fields
  static Class resetItemClass;

  // Class methods
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException exception) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
    }
  }
}
