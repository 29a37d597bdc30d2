/*
 * Builds an edit menu page with two IPv4 entries bound to the USB IP address and subnet mask
 * properties, and checks each edit before it becomes a provisional value. initialize creates the
 * list, title, prompt and soft keys. The validator returned by getInputValidator picks the address
 * or subnet rule from the selected entry's property, stores the text provisionally, marks the page
 * modified and redraws it, or shows an error. Cancel raises a discard alert, and processRevert
 * reverts the items and closes the page.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.IPv4ItemModel;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.InputValidation;
import cip.util.List;

public class USBModel extends SLEditMenuModel {

  static final String pageId = "SysConfigUsb";
  /**
   * Set in initialize. The validator compares the selected entry's property with these two by
   * equals to choose which rule applies.
   */
  private Property ipProperty;
  private Property subnetProperty;

  private InputValidator validator = new InputValidator() {
    public boolean validate(String str) {
      boolean valid = false;
      String errorMsg = "Invalid validation.";
      // The property is found from the selected entry, not from the string passed in, so the
      // validator only works while an entry is selected.
      ListItemModel item = (ListItemModel) getSelectedEntry();
      Property property = item.getProperty();

      // For IPv4 entries the argument is replaced by the address text the entry holds, so the
      // check uses what the IPv4 editor has built.
      if(item instanceof IPv4ItemModel) {
        str = ((IPv4ItemModel) item).getIPAddress();
      }

      // An unchanged value returns false without an error message, and the page is not marked
      // modified.
      if(item.getPropertyValue().equals(str)) {
        return false;
      }

      // The error message is chosen before the check, so a failed check shows the rule's own
      // message. Properties other than these two keep the generic text and always fail.
      if(property.equals(ipProperty)) {
        errorMsg = PhraseTags.getPhraseText(419);
        if(InputValidation.validateIPv4Address(str)) {
          // The result is true only if the format check passes and the provisional value is
          // accepted. The edit string is reset once the format passes.
          valid = property.getProvisionalIF().setProvisionalValue(str);
          ((IPv4ItemModel)item).initEditStr();
        }
      }
      else if(property.equals(subnetProperty)) {
        errorMsg = PhraseTags.getPhraseText(418);
          if(InputValidation.validateIPv4Subnet(str)) {
            valid = property.getProvisionalIF().setProvisionalValue(str);
            ((IPv4ItemModel)item).initEditStr();
          }
      }

      if(valid) {
        setModified(true);
        updateWholeMenu();
      }
      else {
        displayValidateError(errorMsg);
      }

      return valid;
    }
  };

  // Create menu
  public USBModel() {
    super(pageId);
  }

  protected void initialize() {
    List _list = new DoublyLinkedList();

    subnetProperty = getProperty("device.settings.network.usbipsubnet");
    ipProperty = getProperty("device.settings.network.usbipaddr");

    _list.add(new IPv4ItemModel("usbIPAddress", 1, PhraseTags.getPhraseText(204), ipProperty));
    _list.add(new IPv4ItemModel("usbSubnetMask", 1, PhraseTags.getPhraseText(205), subnetProperty));

    updateListEditable(_list);

    setList(_list);
    setTitle(PhraseTags.getPhraseText(7239));

    setPrompt(PhraseTags.getPhraseText(971));

    setDynamicFeatures(getFeatures());

    SettingsMediator.dontIgnoreUIUpdateFromInfra();
  }

  /**
   * Slot 0 defaults to Back, and slots 1 and 2 stay null unless the selected input entry is
   * editable. In that case the slots become Backspace, Save and Cancel. Backspace is enabled only
   * when the entry's text is non-empty, so "" disables it and "1" enables it.
   */
  protected Feature[] getFeatures() {
    Feature[] features = new Feature[3];
    features[0] = Features.createApplicationFeature(Features.BACK);

    ListItemModel item = (ListItemModel) getSelectedEntry();
    if(item instanceof InputItemModel) {
      InputItemModel editItem = (InputItemModel) item;
      if(editItem.isEditable()) {
        features[0] = bkspFeature;
        features[1] = Features.createApplicationFeature(Features.SAVE, 0);
        features[2] = Features.createApplicationFeature(Features.CANCEL, 0);
      }

      boolean backspaceEnabled = editItem.getDataString().length() > 0;
      bkspFeature.setEnabled(backspaceEnabled);
    }

    return features;
  }


  protected InputValidator getInputValidator() {
    return validator;
  }

  /**
   * Cancel opens a discard alert instead of going to the superclass. All other features go to the
   * superclass handler.
   */
  protected void featureInvoked(Feature f, int item) {
    if(f.getData().equals(Features.CANCEL)) {
      displayDiscardAlert();
    }
    else {
      super.featureInvoked(f, item);
    }
  }

  protected void processRevert() {
    // Items are reverted before the page removes itself, so no provisional values are left behind
    // after it closes.
    revertItems();
    removeMe();
  }

}
