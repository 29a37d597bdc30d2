/*
 * An abstract menu model for a password prompt. initialize builds one masked input row. updateData
 * copies typed text into that row and into pwdAuthStr. getFeatures rebuilds the soft keys, so a
 * delete key exists only while text is present. featureInvoked handles delete and exit. Subclasses
 * supply setHelpIds, which is switched on by activate and resumeMe and off by deactivated and
 * pauseMe.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public abstract class PwdAuthenticationModel extends MenuModel
{
  protected void initialize()
  {
    // The soft keys are computed while pwdAuthStr is still empty, so no delete key is offered at
    // first.
    setDynamicFeatures(getFeatures());
    theMenu.itemMenuList.clear();
    // The single row is a password input with alpha mode, empty query and default strings and a
    // 32-character limit. Its help id comes from the constructor's MyData.
    MenuItem menuItem = new MenuItem(PhraseTags.getPhraseText(504),
        new PwdInputItem.MyData(PhraseTags.getPhraseText(504),
        "", KateProperty.KATE_ALPHA,
        "", true, 32),
                                     PwdInputItem.class, "",
                                     getApplicationProxy().getDrawInfo(), data.passwordHelpId);
    ( (PwdInputItem.MyData) menuItem.getFeature().getData()).setInputValue(
        "");
    theMenu.itemMenuList.add(menuItem);
    setTitle(PhraseTags.getPhraseText(1497));
    setStatus(createStatus(statusText));
  }

  protected void activate(int index)
  {

  }

  protected void dispose()
  {

  }

  protected void featureInvoked(Feature feature, int eventType)
  {
    Object featureData = feature.getData();
    // Both the backspace and the delete feature call backspace, and exit removes the model. Any
    // other feature is ignored.
    if (featureData.equals(Features.BKSP)||featureData.equals(Features.NEW_DELETE))
    {
      backspace();
    }
    else if (featureData.equals(Features.EXIT))
    {
      removeMe();
    }
  }
  public void pauseMe()
  {
    setHelpIds(false);
  }

  public void resumeMe()
  {
    setHelpIds(true);

  }

  protected void updateData(Object obj, int i)
  {
    // The highlighted row receives the value. If obj is not an InputDisplayIF, pwdAuthStr keeps
    // its old value and that value is written back.
    MenuItem menuItem = getMenuItem(highlitedName);
    if (obj instanceof InputDisplayIF)
      pwdAuthStr = ( (InputDisplayIF) obj).getValue();
    ( (PwdInputItem.MyData) menuItem.getFeature().getData()).setInputValue(
        pwdAuthStr);
    // The features are rebuilt after each edit so the delete key follows the text, and they are
    // sent to the proxy only while open.
    dynamicFeatureSet = getFeatures();
    // redraw the dynamic features
    if (opened)
      proxy.controlDynamicFeatures(dynamicFeatureSet);
  }

  protected Feature[] getFeatures()
  {
    Feature[] features = null;
    // Slot 2 stays null while pwdAuthStr is empty. One typed character fills it with a delete
    // feature of soft-key type 2.
    features = new Feature[3];
    features[0] = Features.createApplicationFeature(Features.EXIT, exitHelpId);
    features[1] = Features.createApplicationFeature(Features.SIGN_IN,
        submitHelpId);
    if (pwdAuthStr.length() != 0)
    {
      features[2] = Features.createApplicationFeature(Features.NEW_DELETE,
          bkspHelpId).setSKType(2);
    }
    return features;
  }

  protected void deactivated()
  {
    setHelpIds(false);
    // Help ids are cleared before the superclass deactivates, and set before it activates in
    // activate().
    super.deactivated();
  }
  protected void activate()
  {
    setHelpIds(true);
    super.activate();
    // When the username cannot be edited, the highlight moves by name to the list item at index 1.
    if(!data.usernameEditable)
    {
      MenuItem menuItem=(MenuItem)getListItem(1);
      notifyHighliteThisToView(menuItem.getName());
    }
  }

  /**
   * Called with true on activate and resume, and with false on deactivate and pause.
   */
  protected abstract void setHelpIds(boolean bHelpIds);

  private final int submitHelpId;
  private final int bkspHelpId;
  private final cip.go4.PwdAuthenticationModel.MyData data;
  /**
   * getFeatures reads its length, so it must never be null.
   */
  private String pwdAuthStr = "";

  public PwdAuthenticationModel(String name, ItemComponentInterface itemComponentInterface, String status,
                                Feature feature,
                                int exitHelpId, int statusBarHelpId,
                                MyData data,
                                int submitHelpId, int bkspHelpId)
  {
    super(name, new MenuItems("enter password"), status, itemComponentInterface,
          feature, exitHelpId,
          statusBarHelpId);
    this.submitHelpId = submitHelpId;
    this.bkspHelpId = bkspHelpId;
    this.data = data;
  }

  /**
   * Fixed user, password and realm values with per-field help ids and edit flags. This model reads
   * only passwordHelpId and usernameEditable.
   */
  public static final class MyData
  {
    public final int usernameHelpId;
    public final int passwordHelpId;
    public final int realmHelpId;
    public final String username;
    public final String password;
    public final String realm;
    public final boolean usernameEditable;
    public final boolean passwordEditable;
    public final boolean realmEditable;

    public MyData(int usernameHelpId, int passwordHelpId, int realmHelpId,
                  String username, String password, String realm,
                  boolean usernameEditable, boolean passwordEditable, boolean realmEditable)
    {
      this.usernameHelpId = usernameHelpId;
      this.passwordHelpId = passwordHelpId;
      this.realmHelpId = realmHelpId;
      this.username = username;
      this.password = password;
      this.realm = realm;
      this.usernameEditable=usernameEditable;
      this.passwordEditable=passwordEditable;
      this.realmEditable=realmEditable;

    }
  }
}
