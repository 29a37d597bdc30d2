/*
 * Runs the accessories menu. initialize calls getValue, which fills theMenu with a discoverability
 * prompt row and two fixed Bluetooth rows. getFeatures supplies the Back, Details, Connect and
 * Delete softkeys, and featureInvoked maps each to an action: Back removes this model, Connect
 * opens an add-Bluetooth child, and Delete opens a Confirmer child. The confirmer's Cancel or
 * Delete choice arrives in confrimerSoftkeyFeatureInvoked, which closes the confirmer in either
 * case. dispose releases every menu item and empties the list.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.DrawInfo;
import cip.util.Iterator;

import java.util.Hashtable;

public class AccessoriesModel extends MenuModel implements IPropertyListener {
	
	
    public AccessoriesModel(String itemName, MenuItems item, 
            String status, ItemComponentInterface view, Feature feature) {
        super(itemName, item, status, view, feature);
    }

    protected void featureInvoked(Feature feature, int whichListItem) {
        // Dispatch compares the feature data with Features constants using equals, so a feature
        // with null data would throw here.
        if(feature.getData().equals(Features.BACK)){
			removeMe();
		}
        else if(feature.getData().equals(Features.DETAILS)){
            // details have no action
        }else if(feature.getData().equals(Features.CONNECT)){
         	// The child gets a blank, disabled feature with state 0 and no data. addChild comes
         	// before openChild, which names the child by c.getName().
         	ComponentFeature f= new ComponentFeature("", false, 0, null);
     		Component c=new addBT().createItem(null,"addBTstatus", getApplicationProxy(), f);
     		addChild(c);
     		openChild(c.getName());
        }
        else if(feature.getData().equals(Features.DELETE)){
     		// The Confirmer receives this model, the Cancel and Delete softkeys from
     		// getDeleteFeatures, and the question text as the fourth MyData value.
     		Component c=new Confirmer(getApplicationProxy(), "Delete Accessory", getDeleteFeatures(), 
			new Confirmer.MyData(null, null, null, "Are you sure you want to delete this BT-366"), this);
     		addChild(c);
     		openChild(c.getName());        
        }
    }

    public void getValue() 
    {
		
    	// Each call replaces theMenu with a new list, so rows are not added twice when getValue
    	// runs again.
    	theMenu = new MenuItems("Accessories");
        setTitle("Accessories");
        MenuItem item=createaddBTPre();
		
		 if (item != null)
			  theMenu.itemMenuList.add(item);
		
		//BT-100 connecting
        item=new MenuItem(AccessoriesFeature.BLUETOOTH_CONNECTING, "BT-100", null, Menu.class,null, DrawInfo.drawInfo);
        theMenu.itemMenuList.add(item);
        
       //BT-202 connected
         item=new MenuItem(AccessoriesFeature.BLUETOOTH_CONNECTED, "BT-202", null, Menu.class, null, DrawInfo.drawInfo);
        theMenu.itemMenuList.add(item);
        
    }

    protected void initialize() {

       getValue();
    }

    public void confrimerSoftkeyFeatureInvoked(Feature feature, int whichListItem, ComponentModel c) {
        // Both choices close the confirmer through myRemoveMe; c must be a ConfirmModel.
        if(feature.getData().equals(Features.CANCEL)){
           ((ConfirmModel)c).myRemoveMe();
        }else if (feature.getData().equals(Features.DELETE)){
    		((ConfirmModel)c).myRemoveMe();
        }
    }

    protected Feature[] getDeleteFeatures() {
        // Cancel comes first and Delete second, both with help id 1016.
        Feature[] deleteFeatures = new Feature[2];

        deleteFeatures[0] = Features.createApplicationFeature(Features.CANCEL, 1016);

        deleteFeatures[1] = Features.createApplicationFeature(Features.DELETE, 1016);

        return deleteFeatures;
    }

    protected void dispose() {
         // Every item is disposed before the list is cleared, so no item is dropped while still
         // holding resources.
         Iterator iter = theMenu.itemMenuList.listIterator();
         while (iter.hasNext()) {
             ((MenuItem)iter.next()).dispose();
         }
         theMenu.itemMenuList.clear();
    }

    protected Feature[] getFeatures() {
        Feature [] mf = new Feature[4];

            // Only Back gets setSKType(1); the other softkeys keep the default type.
            mf[0] = Features.createApplicationFeature(Features.BACK, 0).setSKType(1);
            mf[1]  =Features.createApplicationFeature(Features.DETAILS, 0);
            mf[2] = Features.createApplicationFeature(Features.CONNECT, 0);
            mf[3] =Features.createApplicationFeature(Features.DELETE, 0);

        return mf;
    }

    public void propertyAdded(Property property){
        }

    public void propertyChanged(Property property){
        }

    public void propertyRemoved(Property property){
        }
       /**
        * Builds the prompt row that opens addBTPre. Its data maps key 1 in the hashtable to the
        * padded prompt text.
        */
       private MenuItem createaddBTPre() {
            Hashtable ht= new Hashtable();
            ht.put(new Integer(1), "               Make Sure Your Accessory                      is 'Discoverable'");
    		return new MenuItem("Adding Bluetooth Accessory...", new addBTPre.MyData(false, 1, 1, ht), addBTPre.class, "addBTPre", DrawInfo.drawInfo);
    	}

}
