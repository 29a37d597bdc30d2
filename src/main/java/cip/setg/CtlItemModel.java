package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.go4.LockFeature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CertificateFeature;
import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * CTL Menu Item.
 */
class CtlItemModel extends EditMenuModel implements IPropertyListener,
		FullDisplayModelInformation {

	/* CTL info property */
    private CtlInfoProperty ctlProperty;
    /**
     * Acts only on ctlLockProperty, updating the first menu entry's state and the softkeys.
     */
    private IPropertyListener ctlLockPropertyListener;
    private BooleanProperty ctlLockProperty;
    
	protected String hash = "";

	private static final String SN_commonName = "CN";
	private static final String SN_organizationName = "O";
	private static final String SN_organizationalUnitName = "OU";

	private static final int SN_commonName_index = 0;
	private static final int SN_organizationName_index = 1;
	private static final int SN_organizationalUnit_index = 2;

	public CtlItemModel(final String name,
			final MenuItems menuItems,
			final String value,
			final Feature iav,
			final ItemComponentInterface model) {

		super(name, menuItems, value, model, iav);
	}

	protected void initialize() {

	    // This property may be absent, so the lock listener is attached only when it is non-null.
	    ctlLockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ctllock");
	    
        ctlProperty = (CtlInfoProperty) SystemManager.getPropertyManager()
		        .getProperty("device.settings.security.ctlinfo");
        
        
        ctlProperty.addListener(this); /* Listen for changes */
        // ctlProperty must be assigned first. propertyChanged builds theMenu, and the lock
        // listener later reads theMenu's first entry.
        propertyChanged(ctlProperty); /* simulate property changed */
        
        // See if we need to observe the CTL lock property
        ctlLockPropertyListener = new IPropertyListener() {

            public void propertyChanged(Property property) {
                
                // The first entry of theMenu is always the hash line added by propertyChanged.
                if(property.equals(ctlLockProperty)) {
                    ((MenuItem) theMenu.itemMenuList.getFirst()).setState(getOrdinalState(ctlLockProperty.getValue()));
                    setDynamicFeatures(getFeatures());
                } 
            }

            public void propertyRemoved(Property property) {}

            public void propertyAdded(Property property) {}
            
        };
        
        if (ctlLockProperty != null) {
            ctlLockProperty.addListener(ctlLockPropertyListener);
        }
        
		super.initialize();
	}

	/**
	 * Stop listening to the CTL info and CTL lock properties.
	 */
	protected void dispose() {

	    ctlProperty.removeListener(this);
	    if (ctlLockProperty != null) {
	        ctlLockProperty.removeListener(ctlLockPropertyListener);
	    }
	    
		super.dispose();
	}

	/**
	 * Returns the secured or unsecured state id only when a CTL is installed. Otherwise it returns
	 * 0 whatever the lock value.
	 */
	private int getOrdinalState(boolean isCtlLocked) {
		
	    if (ctlProperty.isCtlInstalled()) { 
		    if(isCtlLocked) {
		        return LockFeature.SECURED_STATE.getId();
		    }
		    return LockFeature.UNSECURED_STATE.getId();		    
		}
		
		return 0;
	}
	
	protected void highlite(final String name)
    {
        highlited = true;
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

	/**
	 * Disables the first softkey, if present, before the edit sequence starts.
	 */
	protected void activate(int index) {
		if (getDynamicFeatures()[0] != null) {
			getDynamicFeatures()[0].setEnabled(false);
			setDynamicFeatures(getDynamicFeatures());
		}
		activate();
	}

	public String getValue() {
		return hash;
	}

	public void propertyAdded(Property property) {/* Nothing */
        
    }
	
	public void propertyRemoved(Property property) {/* Nothing */
		
    }

	/**
	 * Rebuilds theMenu on every change. The first entry is the CTL hash, or phrase 758 when no CTL
	 * is installed. After it comes one entry per item that has a role other than 0 or -1 and a
	 * non-empty subject name.
	 */
	public void propertyChanged(final Property property) {

	    ctlProperty = (CtlInfoProperty) property;
	    
		hash = null;
		
		if (!ctlProperty.isCtlInstalled()) { // CTL not installed 
			
			hash = PhraseTags.getPhraseText(758);
			
		} else {
			hash = ctlProperty.getCtlHash();
		}

		setData(hash);

		theMenu = new MenuItems("CTL");
		
		MenuItem menuItem = new MenuItem(hash,
				null, Item.class, PhraseTags
						.getPhraseText(646), DrawInfo.drawInfo, 1146);

		theMenu.itemMenuList.add(menuItem);

		/*
		 * Populate theMenu
		 */
		for (int i = 0; i < ctlProperty.getCtlCount(); i++) { // loop through
														// all ctl items

			// Skip items with role 0 or -1 and items without a subject name
			if (ctlProperty.getCtlItemRole(i) != 0
					&& ctlProperty.getCtlItemRole(i) != -1
					&& !ctlProperty.getCtlSubjectName(i).equals("")) {

				// Roles other than 1, 2, 3, 4 and 7 keep string id 0.
				int stringId = 0;

				int role = ctlProperty.getCtlItemRole(i); // Get Item Role

				if (role == 4) {
					stringId = 1173;

				} else if (role == 1) {

					stringId = 1171;

				} else if (role == 2) {

					stringId = 1172;

				} else if (role == 3) {

					stringId = 1170;

				} else if (role == 7) {
					stringId = 1555;
				}

				// Create a new item for the menu
				menuItem = new MenuItem(parseSNString(ctlProperty.getCtlSubjectName(i))[SN_commonName_index],
						null, Item.class, PhraseTags
								.getPhraseText(646), DrawInfo.drawInfo, stringId);
				
				if (ctlProperty.getCtlItemCert(i)) { // if a cert has been
												// installed		
					menuItem.setState(CertificateFeature.CERTIFIED_STATE);
				}
				else {					
					menuItem.setState(CertificateFeature.UNCERTIFIED_STATE);
				}

				theMenu.itemMenuList.add(menuItem);

			}
		}
	}

	/*
	 * This method will parse a subject name string and identify the values for
	 * CN=, O=, OU=.
	 * 
	 * subjectName - should be in form: CN=String;O=String;OU=String
	 */
	public String[] parseSNString(String subjectName) {

		// A slot stays empty when its key is absent. For example, "CN=ca;O=org;OU=unit" gives
		// {"ca", "org", "unit"}, while "O=org" gives an empty title.
		String subjectNames[] = { "", "", "" };

		// A null subjectName throws NullPointerException here.
		String subName = new String(subjectName);

		Vector nameList = new Vector();

		/* Iterate through all of the subject name item */
		if (subName.indexOf(";") == -1) {
			nameList.add(subName);
		} else {
			// Splits on every ';'. Empty pieces from ";;" are kept but match no key.
			while (subName.indexOf(";") >= 0) {

				System.out.println(subName.indexOf(";"));
				nameList.add(subName.substring(0, subName.indexOf(";")));
				subName = subName.substring(subName.indexOf(";") + 1);

			}
			/* Keep the part after the last separator */
			nameList.add(subName);
		}

		/*
		 * iterate through this list and parse the items
		 */

		for (int i = 0; i < nameList.size(); i++) {

			// Keys are case-sensitive and must start the piece, so " CN=x" is skipped. A repeated
			// key overwrites the earlier value.
			String name = (String) nameList.elementAt(i);

			/*
			 * Check for the possible occurances
			 */

			/* Common Name */
			if (name.startsWith(SN_commonName + "=")) {

				// Everything after the first '=' is kept, so "CN=a=b" yields "a=b".
				subjectNames[SN_commonName_index] = name.substring(name
						.indexOf('=') + 1);

			}

			/* Organization */
			else if (name.startsWith(SN_organizationName + "=")) {

				subjectNames[SN_organizationName_index] = name.substring(name
						.indexOf('=') + 1);

			}

			/* Organization Unit */
			else if (name.startsWith(SN_organizationalUnitName + "=")) {

				subjectNames[SN_organizationalUnit_index] = name.substring(name
						.indexOf('=') + 1);

			}

		}

		return subjectNames;
	}

}
