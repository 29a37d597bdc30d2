/*
 * Base model for a settings entry whose value is picked from a radio-style list of menu items held
 * in theMenu. While closed it shows the current value. SELECT or EDIT opens it, copying theMenu's
 * items into the shown list and registering theComponent on each. A choice stores the chosen item
 * feature's data as the property's provisional value, which SAVE commits and CANCEL reverts.
 * reorderMenu keeps each item's radio state matched to the property through the subclass hook
 * isSelectedItem, and it runs again on property changes and after each choice.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.RadioButtonFeature;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

abstract class ExtOptionItemModel extends OpenableItemModel {
	
	/**
	 * Component each menu item is registered with when the list is opened.
	 */
	private ItemComponentInterface theComponent;
	/**
	 * Source of the option items; activate() rebuilds the shown list from its itemMenuList each
	 * time.
	 */
	protected MenuItems theMenu;
	
	ExtOptionItemModel(final String menuName, final MenuItems theMenu, final String itemName, 
							final String itemTitle, final String itemProperty, 
							final ItemComponentInterface theComponent,
							final Feature backStepFeature, final boolean hasStatus) {
          super(menuName, itemTitle, itemName, itemProperty, backStepFeature, hasStatus);
          this.theMenu = theMenu;
          this.theComponent = theComponent;
          // Radio states are set at construction, so the menu matches the stored value before it
          // is first opened.
          reorderMenu();
	 }

	/** @inheritDoc */
	 protected void initialize() {
          super.initialize();
          setData(getValue());
          // The listener added here is removed in dispose, so the two calls must stay paired.
          lockProperty.addListener(thePropertyListener);
	 }

	/** @inheritDoc */
	 protected void dispose() {
          super.dispose();
          lockProperty.removeListener(thePropertyListener);
	 }

	/** @inheritDoc */
	 protected void featureInvoked(final Feature theFeature, final int skcode) {

          // Open list plus SELECT: the highlighted item's feature data becomes the provisional
          // value, and the mediator is told there are unsaved changes. Nothing is committed until
          // SAVE.
          if(theFeature.getData().equals(Features.SELECT) && opened) {
              Object extModel =
					((MenuItem)getListItem(highlitedName)).getFeature().getData();
              Property tempproperty = getItemProperty();
              tempproperty.getProvisionalIF().setProvisionalValue(extModel);
	      SettingsMediatorFactory.getMediator().modified(true);
              // The softkeys change to SELECT, an empty slot, SAVE and CANCEL, so the pending
              // choice can be kept or dropped.
              Feature[] temp = {Features.createApplicationFeature(Features.SELECT,
										1015),
						null,
						Features.createApplicationFeature(Features.SAVE,
										1046),
						Features.createApplicationFeature(Features.CANCEL,
										1047)};
			setDynamicFeatures(temp);
			reorderMenu();
          }
		else if(theFeature.getData().equals(Features.EDIT) || (theFeature.getData()
								.equals(Features.SELECT) && !opened)) {
		activate();
		setMaxFeatures();
          }
		else if(theFeature.getData().equals(Features.SAVE)) {
		SettingsMediatorFactory.getMediator().modified(false);
		Property tempproperty = getItemProperty();
		// The commit happens only when a provisional value exists, so SAVE with no pending choice
		// just closes the list.
		if(tempproperty.getProvisionalIF().hasProvisionalValue()) {
		           tempproperty.getProvisionalIF().commitProvisionalValue();
		}
                           closeMe();
		}
		else if(theFeature.getData().equals(Features.CANCEL)) {
		SettingsMediatorFactory.getMediator().modified(false);
		Property tempproperty = getItemProperty();
                           // Reverting drops the pending choice, and reorderMenu then moves the
                           // radio mark back to the stored value before the list closes.
                           tempproperty.getProvisionalIF().revertProvisionalValue();
		reorderMenu();
                           closeMe();
          }
		else if(theFeature.getData().equals(Features.BACK) && opened) {
		           closeMe();
          }
		else if(theFeature.getData().equals(Features.BACK)) {
		           deferFeature(theFeature, skcode);
          }
		else {
                           super.featureInvoked(theFeature, skcode);
          }
	 }

	/**
	 * Softkey set for the open list: BACK in the first of two slots, and the second slot left
	 * empty.
	 */
	protected void setMaxFeatures() {
		System.out.println("max");
          Feature[] temp = {null, null};
          temp[0] = Features.createApplicationFeature(Features.BACK, 
												1016).setSKType(1);
          setDynamicFeatures(temp);
	 }

	/**
	 * Softkey set for the closed entry: SELECT is withheld while lockProperty is true and
	 * requireUnlock is set. The third slot always carries EXIT.
	 */
	protected void setMinFeatures() {
		System.out.println("min");
          Feature[] temp = {null, null, null};
          if(lockProperty.getValue() && requireUnlock) 
				    temp[0] = null;
          else
	          temp[0] = Features.createApplicationFeature(Features.SELECT, 1015);

		temp[2] = Features.createApplicationFeature(Features.EXIT, 1016);
          setDynamicFeatures(temp);
	 }
	/** @inheritDoc */
	 protected void activated(final int skcode) {
          super.activated(skcode);
		// The item at the pressed softkey code is highlighted, and highlite also refreshes the
		// status line.
		highlite(((MenuItem)getListItem(skcode)).getName());
		setMaxFeatures();
	 }
	/** @inheritDoc */
	 protected void activate(final int skcode) {
		// On an open list the highlighted choice is applied at once. It is set provisionally,
		// validated through the mediator, committed, and announced as saved for menuName, with the
		// modified flag raised before and cleared after.
		if(opened) {
	          Object extModel =
				((MenuItem)getListItem(highlitedName)).getFeature().getData();
		Property tempproperty = getItemProperty();
		tempproperty.getProvisionalIF().setProvisionalValue(extModel);
		reorderMenu();
		SettingsMediatorFactory.getMediator().modified(true);
		SettingsMediatorFactory.getMediator().validated(tempproperty);
		if(tempproperty.getProvisionalIF().hasProvisionalValue()) {
			tempproperty.getProvisionalIF().commitProvisionalValue();
		}
		SettingsMediatorFactory.getMediator().settingsSaved(menuName);
		SettingsMediatorFactory.getMediator().modified(false);
		// Refreshes both the closed and the full display from the value just committed.
		setData(getValue());
		setFullData(this);
          }
		else {
	          //check access
	          if(SettingsMediatorFactory.getMediator().isEditable(
				getItemProperty().getName())) {
	                        activate();
                   }
          }

	}
	/** @inheritDoc */
	 protected void highlite(final String theName) {
          super.highlite(theName);
          MenuItem temp = (MenuItem)getListItem(theName);
		if(temp != null) {
			String status = temp.getStatusText();
			// The status is replaced only when the item has non-empty status text; otherwise the
			// previous status stays.
			if(status.length() > 0) {
				setStatus(createStatus(status));
			}
		}
          
	 }

	 protected void activate(){
	// Each item's display is reinitialized and registered with theComponent as it is copied into a
	// fresh list, so the shown list follows theMenu's current contents and order.
	ListIterator temp = theMenu.itemMenuList.listIterator();
		List tempList = new DoublyLinkedList();
          while(temp.hasNext()) {
		 MenuItem tempitem = (MenuItem)temp.next();
		 tempitem.getItemDisplay().initialize();
		 tempitem.register(theComponent);
		 tempList.add(tempitem);
          }
          setList(tempList);
          super.activate();
	 }	 

	/**
	 * Marks exactly the items for which isSelectedItem is true as SELECTED and all others as
	 * UNSELECTED. Only the states change, never the order.
	 */
	private void reorderMenu() {
          ListIterator temp2 = theMenu.itemMenuList.listIterator();
          while(temp2.hasNext()) {
		 MenuItem item = (MenuItem)temp2.next();
		if(isSelectedItem(item)) {
			item.setState(RadioButtonFeature.SELECTED_STATE);
	          }
		else {
			item.setState(RadioButtonFeature.UNSELECTED_STATE);
		}
	 }
	}
	
	/** @inheritDoc */
	 protected void processPropertyChanged() {
          reorderMenu();
	 }

	/** @inheritDoc */
	 protected void clearList() {
          // Only MenuItem entries are disposed before the list is emptied. deactivated calls this
          // before the superclass, so the items are released when the list closes.
          ListIterator temp = theList.look().listIterator();
		Object thetemp;
          while(temp.hasNext()) {
		 thetemp = temp.next();
		if(thetemp instanceof MenuItem) {
		    ((MenuItem)thetemp).dispose();
		 }
	 }
          theList.get().clear();
	 }
	
	/** @inheritDoc */
	protected void deactivated() {
		clearList();
		super.deactivated();
	}
          
	/**
	 * The subclass decides whether an item matches the property's current value; reorderMenu calls
	 * it once for each item.
	 */
	protected abstract boolean isSelectedItem(final MenuItem theItem);
}//ExtOptionItemModel
