/*
 * Holds the data behind one list row: id, index, type, label, a plain value or a backing Property,
 * and enabled and editable flags. It renders itself as a JSON object through QtProvider, either in
 * full or as only the attributes changed since the last clearChangeMask. When a Property is set,
 * it takes precedence over labelValue for the displayed value.
 */
package cip.comp;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a data model for a SoftListItem view component. It
 * contains label, value, state, and other data required to display and update a
 * SoftListItem view.
 * 
 */
public class ListItemModel {
  /**
   * Bit flags for changeMask. Each marks one attribute that getChangedAttrsInJson must resend.
   */
  protected static final int FIELD_ENABLED = 0x1;
  protected static final int FIELD_EDITABLE = 0x2;
  protected static final int FIELD_VALUE = 0x4;

  protected int type = ListItemType.TYPE_NORMAL;
  protected String id;
  protected int index;
  protected String label;
  protected String labelValue;
  protected Property property;
  protected boolean enabled;
  protected boolean editable;
  protected Object data;
  /**
   * Only setEnabled, setEditable, setLabelValue and setData set bits here. Changes to label, type,
   * id, index or property are not tracked.
   */
  protected int changeMask = 0;
  
  /**
   * Leaves type at TYPE_NORMAL and data null.
   */
  public ListItemModel(String id, int index, String label, String labelValue,
      Property property, boolean enabled, boolean editable) {
    this.id = id;
    this.index = index;
    this.label = label;
    this.labelValue = labelValue;
    this.property = property;
    this.enabled = enabled;
    this.editable = editable;
  }  

  /**
   * Same as the first constructor but with an explicit type. The next constructor also stores
   * data.
   */
  public ListItemModel(int type, String id, int index, String label, String labelValue,
	      Property property, boolean enabled, boolean editable) {
	(this).type = type;
	this.id = id;
	this.index = index;
	this.label = label;
	this.labelValue = labelValue;
	this.property = property;
	this.enabled = enabled;
	this.editable = editable;
  }
  
  public ListItemModel(int type, String id, int index, String label, String labelValue,
	      Property property, boolean enabled, boolean editable, Object data) {
	(this).type = type;
	this.id = id;
	this.index = index;
	this.label = label;
	this.labelValue = labelValue;
	this.property = property;
	this.enabled = enabled;
	this.editable = editable;
	this.data = data;
  }
  
  public Object getData(){
	  return data;
  }
  
  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabelValue() {
    return labelValue;
  }

  public void setLabelValue(String labelValue) {
    this.labelValue = labelValue;
    // Marks the value bit because getValue falls back to labelValue when there is no property.
    changeMask |= FIELD_VALUE;
  }

  public Property getProperty() {
    return property;
  }

  public void setProperty(Property property) {
    this.property = property;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    changeMask |= FIELD_ENABLED;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
    changeMask |= FIELD_EDITABLE;
  }
  
  public void setData(Object data){
	  this.data = data;
	  changeMask |= FIELD_VALUE;
  }
  /**
   * Returns the user visible string representation of the associated
   * label value.
   * 
   * @return the value of the list item.
   */
  protected String getValue() {
    // Any non-null property hides labelValue, even when the property's string form is empty.
    if (property != null) {
      return getPropertyValue();
    }
    return labelValue;
  }

  /**
   * Returns the user visible string representation of the associated property.
   * 
   * @return the contents of the property.
   */
  public String getPropertyValue() {
    if (property != null) {
      //Prefer a provisional value outstanding against this item:
      if(property.getProvisionalIF().hasProvisionalValue()){
        return property.getProvisionalIF().getProvisionalValue().toString();
      }else{
        return property.toString();
      }
    }

    // An item without a property yields an empty string, not null.
    return "";
  }

  /**
   * The full form always lists all five attributes. The id goes to makeJsonObject rather than into
   * this list.
   */
  protected List getAllAttrsInJson() {
    List attrs = new ArrayList();
    attrs.add(QtProvider.makeJsonAttribute("type", type));
    attrs.add(QtProvider.makeJsonAttribute("labelName", label));
    attrs.add(QtProvider.makeJsonAttribute("enabled", enabled));
    attrs.add(QtProvider.makeJsonAttribute("editable", editable));
    attrs.add(QtProvider.makeJsonAttribute("value", getValue()));
    return attrs;
  }

  protected List getChangedAttrsInJson() {
    List attrs = new ArrayList();
    // Example: setEnabled(false) followed by setLabelValue("x") leaves the mask at 0x5, so only
    // enabled and value are emitted. With the mask at 0 the list is empty.
    if ((changeMask & FIELD_ENABLED) != 0) {
      attrs.add(QtProvider.makeJsonAttribute("enabled", enabled));
    }
    if ((changeMask & FIELD_EDITABLE) != 0) {
      attrs.add(QtProvider.makeJsonAttribute("editable", editable));
    }
    if ((changeMask & FIELD_VALUE) != 0) {
      attrs.add(QtProvider.makeJsonAttribute("value", getValue()));
    }
    return attrs;
  }

  /**
   * The mask is not reset here, so the same attributes come back on each call until
   * clearChangeMask runs.
   */
  public String getChangesInJson() {
    String[] attrs = (String[]) getChangedAttrsInJson().toArray(new String[0]);
    return QtProvider.makeJsonObject(this.id, attrs);
  }

  public String getObjectInJson() {
    String[] attrs = (String[]) getAllAttrsInJson().toArray(new String[0]);
    return QtProvider.makeJsonObject(this.id, attrs);
  }

  public void clearChangeMask() {
    changeMask = 0;
  }

  public String getDisplayValue() {
    String retval = null;

    if (property != null) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"xxxxxxxxxxxx","  prop class="+ property.getClass().getName());
    // The three on/off property kinds map to phrase 474 when true and 472 when false, trimmed. Any
    // other property uses getPropertyValue, which includes a provisional value.
    if(property instanceof BooleanProperty ) {
		retval = ((BooleanProperty)property).getValue()?(PhraseTags.getPhraseText(474).trim()):(PhraseTags.getPhraseText(472).trim());
	} else if (property instanceof BluetoothEnabledProperty){
		retval = ((BluetoothEnabledProperty)property).getEnabled()?(PhraseTags.getPhraseText(474).trim()):(PhraseTags.getPhraseText(472).trim());
	}  else if (property instanceof BluetoothHFUProperty){
		retval = ((BluetoothHFUProperty)property).getEnabled()?(PhraseTags.getPhraseText(474).trim()):(PhraseTags.getPhraseText(472).trim());
	}  else {
        retval= getPropertyValue();
    }
    }
    else {
        // Without a property the raw labelValue is returned, which may be null.
        retval= labelValue;
    }

    return retval;
  }
  public String getDisplayName(){
      return getLabel();
  }

}
