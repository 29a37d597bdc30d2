package cip.dir;

import cip.go4.MenuItems;
import cip.srvc.Url;

/**
 * Package data for sub directories and dir list items.
 */
public class DirItemData {

	/**
     * Menu items containing necessary data.
     */
	public final MenuItems menu;
	
	/**
     * Url from which the menu is read.
     */
	public final Url url;
    
  	/**
     * Provisioning type
     */
    public final String provType;

	/**
     * Create a new instance of this class.
     */
	public DirItemData(MenuItems mi, Url url) {
		menu = mi;
		this.url = url;
        // The two-argument constructor sets provType to "0".
        provType = "0";
	}

    /**
     * All three fields are final and set only here.
     */
    public DirItemData(MenuItems mi, Url url, final String provType) {
        menu = mi;
        this.url = url;
        this.provType = provType;
     }
}
