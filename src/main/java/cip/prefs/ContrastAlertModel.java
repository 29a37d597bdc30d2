/*
 * A contrast dialog model over a ContrastProperty whose integer value is shown as tenths, so a
 * stored 7 displays as "0.7". Each display update is also sent to QtProvider.setContrast, so the
 * screen previews the value while it is being edited. Save commits and Cancel reverts. Both
 * re-apply the property's value to the native layer and close the page. Dispose reverts any
 * uncommitted edit and restores the native contrast to match.
 */
package cip.prefs;

import cip.accessories.AccListModel;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.QtProvider;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.sys.SystemManager;

public class ContrastAlertModel extends SLMenuModel
{

  /**
   * Identifier for the view that represents this model.
   */
  static final String pageId = "ContrastAlert";
  ContrastProperty contrastProp = null;
  private String contrast;

  public ContrastAlertModel(String subTitle, String propertyName)
  {
    super(pageId);
    contrastProp = (ContrastProperty) SystemManager.getPropertyManager().getProperty(propertyName);
    contrastProp.setPropertyChanged(false);
    setSubTitle(subTitle);
    // The integer is divided by 10 as a double, then narrowed to float before formatting, so 12
    // becomes "1.2".
    contrast = String.valueOf((float) ((contrastProp.getValue()*1.0)/(10.0*1.0)));
  }

  protected void activated(int previousPageId)
  {
    updateContrast(contrast);
    setDynamicFeatures(getFeatures());
    super.activated(previousPageId);
  }

  protected void updateContrast(String displayStr)
  {
    contrast = displayStr;
    QtProvider.setContrast(contrast);
    notifyUpdateToView(FIELD_LIST);
  }

  protected String getContrast()
  {
    return contrast;
  }

  protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
  {
    ModeInfoIF.ModeInfoItemData[] classData = new ModeInfoIF.ModeInfoItemData[1];
    ModeInfoIF.ModeInfoItemData data1 = new ModeInfoIF.ModeInfoItemData();
    classData[0] = data1;
    data1.name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
    data1.value = contrast;
    return classData;
  }

  public Feature[] getFeatures()
  {
    // Chooses the accessory or preferences feature set depending on whether this page was opened
    // from an AccListModel.
    if (getParent() instanceof AccListModel)
    {
      return PreferencesFeatureSets.blankCancelSaveSet_Acc;
    }
    else
    {
      return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

  }

  protected void dispose()
  {
    if (contrastProp.hasChanged())
    {
      contrastProp.revert();
      // The native contrast was changed live by updateContrast, so it must be reset to the
      // reverted value or the screen would keep the abandoned setting.
      QtProvider.setContrast(getContrastValue());
    }
    contrastProp = null;
  }

  /**
   * Features other than CANCEL and SAVE are ignored and leave the page open.
   */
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
    contrastProp.revert();
    QtProvider.setContrast(getContrastValue());
    removeMe();
  }

  public void performDefaultAction()
  {
    contrastProp.commit();
    QtProvider.setContrast(getContrastValue());
    removeMe();
  }

  private String getContrastValue() {
    return String.valueOf((float) ((contrastProp.getValue()*1.0)/(10.0*1.0)));
  }
}
