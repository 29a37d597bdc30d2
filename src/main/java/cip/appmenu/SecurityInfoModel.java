package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * SecurityInfoModel uses a selectable list model to allow access to key security
 * configuration properties in the device
 */
public class SecurityInfoModel extends SLMenuModel implements IPropertyListener {

	static final String pageId = "SecurityMenu";

	/**
	 * Holds only BACK and is refilled on every getFeatures() call.
	 */
	Feature[] myFeatureSet = new Feature[1];

	BooleanProperty webAccessProp;

	BooleanProperty webAdminProp;

	IntegerProperty webProtProp;

	/**
	 * Create a new model for the security menu page
	 */
	public SecurityInfoModel() {
		super(SecurityInfoModel.pageId, null);
	}

	/**
	 * Loads the contents of the model
	 * 
	 */
	protected void initialize() {
		// add listeners to the displayed properties
		this.webAccessProp = (BooleanProperty) getProperty("device.settings.config.vendorconfig.webaccess");
		// Each listener added in this method is removed in dispose().
		this.webAccessProp.addListener(this);

		this.webAdminProp = (BooleanProperty) getProperty("device.settings.config.vendorconfig.webadmin");
		this.webAdminProp.addListener(this);
		
		this.webProtProp = (IntegerProperty) getProperty("device.settings.config.vendorconfig.webprotocol");
		this.webProtProp.addListener(this);

		this.theList = this.getList();
		this.setTitle(PhraseTags.getPhraseText(1479));
		this.updateInfo();
		this.setDynamicFeatures(getFeatures());

	}

	/**
	 * internal method to return Feature currently relevant to this page
	 * 
	 * @return Feature[]
	 */
	protected Feature[] getFeatures() {
		this.myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		return this.myFeatureSet;
	}

	/**
	 * Rebuilds the menu items from the current property values.
	 */
	private synchronized void updateInfo() {
		// Builds three rows numbered from 0. The security mode row passes its property object with
		// empty value text, and no listener is registered on that property here.
		String str = null;
		List menuList = new DoublyLinkedList();

		int idx = 0;

		// Example: with web access on and protocol 1, the text is phrase 7300 followed by phrase
		// 7302. With web access off, it is phrase 773 alone and the protocol is ignored.
		str = webProtProp.getValue() == 1 ? PhraseTags.getPhraseText(7302)
				: PhraseTags.getPhraseText(7303);
		str = webAccessProp.getValue() ? PhraseTags.getPhraseText(7300)+str : PhraseTags.getPhraseText(773);

		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"idWebAccess", idx++, PhraseTags.getPhraseText(695), str, null, true, false));

		str = webAdminProp.getValue() ? PhraseTags.getPhraseText(772) : PhraseTags.getPhraseText(773);

		menuList
				.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
						"idWebAdmin", idx++, PhraseTags.getPhraseText(7301), str, null, true, false));

		/* device.settings.security.securityMode2 */
		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"secureMode", idx++, PhraseTags.getPhraseText(696), "",
				getProperty("device.settings.security.securityMode2"), true, false));
		
		this.setMenuItems(menuList);
	}

	/**
	 * Any change rebuilds all rows, whichever property sent it.
	 */
	public void propertyChanged(Property p) {
		this.updateInfo();
	}

	public void propertyRemoved(Property p) {
	}

	public void propertyAdded(Property p) {
	}

	/**
	 * Removes the listeners added in initialize() before the superclass disposes the page.
	 */
	protected void dispose() {
		this.webAccessProp.removeListener(this);
		this.webAdminProp.removeListener(this);
		this.webProtProp.removeListener(this);
		super.dispose();
	}
}
