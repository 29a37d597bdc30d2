/*
 * Builds the "Security" menu page: list items for web access, web administration, secure mode, the
 * MIC and LSC certificate properties, and a trust list entry. The constructor registers as
 * listener on three web properties, and each change calls initialize, which rebuilds the whole
 * list and the dynamic features; dispose removes those listeners again. Selecting the trust list
 * or LSC item opens a child page. The softkeys follow the selected item, and the LSC item also
 * gets update or stop depending on its certificate state.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sec.CertificateProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class SecurityConfigurationModel extends SLMenuModel implements
		IPropertyListener {

	static final String pageId = "Security";
	BooleanProperty webAccessProp;
	BooleanProperty webAdminProp;
	IntegerProperty webProtProp;
	List items = null;

	public SecurityConfigurationModel() {
		super(pageId);

		// The casts expect these names to hold Boolean and Integer properties.
		webAccessProp = (BooleanProperty) getProperty("device.settings.config.vendorconfig.webaccess");
		webAdminProp = (BooleanProperty) getProperty("device.settings.config.vendorconfig.webadmin");
		webProtProp = (IntegerProperty) getProperty("device.settings.config.vendorconfig.webprotocol");

		webAccessProp.addListener(this);
		webAdminProp.addListener(this);
		webProtProp.addListener(this);
	}

	protected void initialize() {
		// A new list on each call, so the rebuild from propertyChanged replaces the items instead
		// of appending; counter numbers the items 0 to 5 in order.
		items = new DoublyLinkedList();
		int counter = 0;

		// Status.
		String protocolString = (webProtProp.getValue() == 1) ? PhraseTags
				.getPhraseText(7302)
				: PhraseTags.getPhraseText(7303);
		// When access is on, the text is phrase 7300 followed by the protocol phrase, chosen by
		// whether the protocol value is 1; when off, phrase 773.
		String propertyString = webAccessProp.getValue() ? PhraseTags
				.getPhraseText(7300)
				+ protocolString
				: PhraseTags
						.getPhraseText(773);
		ListItemModel item = new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"idWebAccess", counter++, PhraseTags
						.getPhraseText(695),
				propertyString, null, true, false);
		items.add(item);

		// Read-Only settings.
		propertyString = webAdminProp.getValue() ? PhraseTags
				.getPhraseText(772) : PhraseTags
				.getPhraseText(773);
		item = new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"idWebAdmin", counter++, PhraseTags
						.getPhraseText(7301),
				propertyString, null, true, false);
		items.add(item);

		// Secure Mode.
		item = new ListItemModel(ListItemType.TYPE_VALUEMENU, "secureMode",
				counter++, PhraseTags.getPhraseText(696),
				"", getProperty("device.settings.security.securityMode2"), true,
				false);
		items.add(item);

		// Mic Device.
		item = new ListItemModel(ListItemType.TYPE_VALUEMENU, "idMic",
				counter++, PhraseTags.getPhraseText(830),
				"", getProperty("device.settings.security.micinstalled"),
				true, false);
		items.add(item);

		// LSC upgrade.
		item = new ListItemModel(ListItemType.TYPE_VALUEMENU, "lsc",
				counter++, PhraseTags.getPhraseText(829), "",
				getProperty("device.settings.security.lscinstalled"), true, true);
		items.add(item);

		// Trust List Info
		item = new ListItemModel(ListItemType.TYPE_MENU, "trustlist",
				counter++, PhraseTags
						.getPhraseText(780), "", null,
				true, false);
		items.add(item);

		setList(items);
		// Features are recomputed for the selected entry once the new list is set.
		setDynamicFeatures(getFeatures());
	}

	protected void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.UPDATE)) {
			performDefaultAction();
		} else if (feature.getData().equals(Features.STOP)) {
			// getFeatures offers STOP only for the LSC item, so the selected entry's property is
			// that item's CertificateProperty.
			CertificateProperty prop = (CertificateProperty) ((ListItemModel) getSelectedEntry())
					.getProperty();
			prop.cancelCertificate();
		} else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked(feature, index);
		}
	}

	protected SLComponentModel createChildModel(ListItemModel selectedItem) {
		if (selectedItem.getId().equals("trustlist")) {
			TrustListInfoModel model = new TrustListInfoModel();
			model.setView(new SLComponentView(model, new SLFullDisplay("")));
			return model;
		}
		if (selectedItem.getId().equals("lsc")) {
			LscUpgradeModel model = new LscUpgradeModel();
			model.setView(new SLComponentView(model, new SLFullDisplay("")));
			return model;
		}

		return null;
	}

	protected Feature[] getFeatures() {
		// Get the currently selected entry.
		ListItemModel item = (ListItemModel) getSelectedEntry();
		Feature[] tmp;

		// The LSC item gets a second softkey, STOP while the certificate value is 2 and UPDATE
		// otherwise; BACK always takes slot 0.
		if (item.getId().equals("lsc") == true) {
			tmp = new Feature[2];
			// 2: certificate operation in progress
			if (((CertificateProperty) item.getProperty())
					.getCertificateValue() == 2) {
				tmp[1] = Features.createApplicationFeature(Features.STOP,
						1158);
			} else {
				tmp[1] = Features.createApplicationFeature(Features.UPDATE,
						1157);
			}
		} else {
			tmp = new Feature[1];
		}
		tmp[0] = Features.createApplicationFeature(Features.BACK, 0);
		return tmp;
	}

	protected boolean canInvokeBySelect(ListItemModel item) {
		return true;
	}

	/**
	 * A change to any of the three listened properties rebuilds the page.
	 */
	public void propertyChanged(Property q) {
		// Reinitialize view.
		initialize();
	}

	public void propertyAdded(Property q) {
	}

	public void propertyRemoved(Property q) {
	}

	protected void dispose() {
		// Unregisters the listeners added in the constructor before the base class disposes.
		webAccessProp.removeListener(this);
		webAdminProp.removeListener(this);
		webProtProp.removeListener(this);
		super.dispose();
	}
}
