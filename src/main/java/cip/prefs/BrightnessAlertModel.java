/*
 * A brightness dialog model that edits a shared BrightnessProperty while keeping a string copy of
 * the value for display and mode info. Save commits the property and Cancel reverts it. Both then
 * close the page. Dispose reverts any edit that is still uncommitted, so leaving the page any
 * other way does not keep the change.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.sys.SystemManager;

public class BrightnessAlertModel extends SLMenuModel
{

  /**
   * Identifier for the view that represents this model.
   */
  static final String pageId = "BrightnessAlert";
  BrightnessProperty brightnessProp = null;
  private String brightness;

  public BrightnessAlertModel(String subTitle, String propName)
  {
    super(pageId);
    brightnessProp = (BrightnessProperty) SystemManager.getPropertyManager().getProperty(propName);
    // Clears the changed flag so hasChanged in dispose reports only edits made while this dialog
    // is open.
    brightnessProp.setPropertyChanged(false);
    setSubTitle(subTitle);
    brightness = String.valueOf(brightnessProp.getValue());
  }

  protected void activated(int previousPageId)
  {
    // Re-sends the cached string so the view shows the value on every activation, not just the
    // first.
    updateBrightness(brightness);
    setDynamicFeatures(getFeatures());
    super.activated(previousPageId);
  }

  protected void updateBrightness(String displayStr)
  {
    brightness = displayStr;
    notifyUpdateToView(FIELD_LIST);
  }

  protected String getBrightness()
  {
    return brightness;
  }

  protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
  {
    ModeInfoIF.ModeInfoItemData[] classData = new ModeInfoIF.ModeInfoItemData[1];
    ModeInfoIF.ModeInfoItemData data1 = new ModeInfoIF.ModeInfoItemData();
    classData[0] = data1;
    // Pairs the model-number property's text with the current brightness string as the single
    // mode-info entry.
    data1.name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
    data1.value = brightness;
    return classData;
  }

  public Feature[] getFeatures()
  {
    Feature[] f = new Feature[2];
    f[0] = Features.createApplicationFeature(Features.CANCEL, 0);
    f[1] = Features.createApplicationFeature(Features.SAVE, 0);
    return f;
  }

  protected void dispose()
  {
    if (brightnessProp.hasChanged())
    {
      brightnessProp.revert();
    }
    // Any call that needs the property after this point fails.
    brightnessProp = null;
  }

  protected void featureInvoked(Feature feature, int index)
  {
    if (feature.getData().equals(Features.CANCEL))
    {
      performCancelAction();
    }
    else if (feature.getData().equals(Features.SAVE))
    {
      performDefaultAction();
    }
  }

  public void performCancelAction()
  {
    brightnessProp.revert();
    removeMe();
  }

  public void performDefaultAction()
  {
    brightnessProp.commit();
    removeMe();
  }
}
