/*
 * Presents the SRST certificate status as a single menu entry that is rebuilt whenever the system
 * property behind it changes. initialize looks up the property, registers this model as its
 * listener and runs propertyChanged once directly, and dispose unregisters it. propertyChanged
 * replaces theMenu, while highlite, activate and featureInvoked handle softkeys and opening,
 * passing any feature other than DETAILS, or BACK while opened, to deferFeature.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CertificateFeature;
import cip.sec.SrstCertificateProperty;
import cip.sys.SystemManager;

class ConfigFileItemModel extends EditMenuModel implements IPropertyListener,
		FullDisplayModelInformation {

	private SrstCertificateProperty srstProperty;

	private String SrstRout = "";

	public ConfigFileItemModel(final String name,
			final MenuItems menuItems,
			final String value,
			final Feature iav,
			final ItemComponentInterface model) {

		super(name, menuItems, value, model, iav);
	}

	protected void initialize() {

		// The cast requires the property manager to hold a SrstCertificateProperty under this key;
		// any other type throws ClassCastException here.
		srstProperty = (SrstCertificateProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.srst.cert");

		/* Listen for changes */
		srstProperty.addListener(this);

		/* simulate propertyChanged */

		propertyChanged(srstProperty);

		// By this point theMenu already holds the current SRST entry, built by the direct
		// propertyChanged call rather than by a listener event.
		super.initialize();
	}

	/**
	 * Stop listening to the SRST property.
	 */
	protected void dispose() {
		// Unregistering before super.dispose stops later property changes from rebuilding theMenu
		// on a disposed model.
		srstProperty.removeListener(this);

		super.dispose();
	}

	protected void highlite(final String name)
    {
        highlited = true;
        // highlited is set on every call, but the softkeys and the superclass highlight are
        // applied only when the item is closed and the name matches this item.
        if(!opened && getName().equals(name))
        {
            setMinFeatures();
            super.highlite(name);
        }
        
    }
	
	/**
	 * Set minimum required Features.
	 */
	protected void setMinFeatures() {
		final Feature[] f = new Feature[1];
        int x = 0;
        
        f[x] = Features.createApplicationFeature(
                Features.BACK, 1016).setSKType(1); 
        
        setDynamicFeatures(f);
	}

	/**
	 * Only the back softkey is offered.
	 */
	protected Feature[] getFeatures() {
		final Feature[] f = new Feature[1];
	      int x = 0;
		    
		    f[x] = Features.createApplicationFeature(
		            Features.BACK, 1016).setSKType(1);
		   
		    return f;
		    
		
	}

    /**
     * Keeps the item highlited after activation.
     */
    protected void activate() {
        super.activate();
        
        highlited = true;  // If we return from another component we still highlite
    }
    
	protected void featureInvoked(final Feature iav, final int index) {

		if (iav.getData().equals(Features.DETAILS)) {
			activate();
			
		} else if (iav.getData().equals(Features.BACK) && opened) { // Back
			closeMe();
		}

		else {
			deferFeature(iav, index);
		}
	}

	protected void deactivated() {
		super.deactivated();
	}

	protected void activate(int index) {
		setDynamicFeatures(getDynamicFeatures());
		activate();
	}

	public void propertyAdded(Property property) {
		/* Nothing */
	}

	public void propertyRemoved(Property property) {
		/* Nothing */
	}

	public void propertyChanged(Property property) {

		// A fresh list on every change means entries never pile up: the menu holds exactly one
		// item, labelled with phrase 781, ": " and the SRST address, marked certified when hasCert
		// is true and uncertified otherwise.
		theMenu = new MenuItems("CTL");

		MenuItem menuItem = new MenuItem(PhraseTags
				.getPhraseText(781)
				+ ": "
				+ ((SrstCertificateProperty) property).getAddress(),
				null, Item.class, PhraseTags
						.getPhraseText(646),
				DrawInfo.drawInfo, 1177);

		if (((SrstCertificateProperty) property).hasCert()) {
			menuItem.setState(CertificateFeature.CERTIFIED_STATE);
		} else {
			menuItem.setState(CertificateFeature.UNCERTIFIED_STATE);
		}

		theMenu.itemMenuList.add(menuItem);

	}

	public String getValue() {
		return SrstRout;
	}

}
