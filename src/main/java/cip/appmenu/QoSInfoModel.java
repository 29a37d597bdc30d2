/*
 * Shows three DSCP values of the device as value rows on the QoS menu page. initialize looks up
 * the connections, config and services properties, registers this model on each and builds the
 * list. Any change to one of them rebuilds the whole list through updateInfo. dispose removes the
 * three listeners before the superclass disposes.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.DscpProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * QoSInfoModel uses a selectable list model to allow access to the 3 QoS
 * configuration properties in the device
 */
public class QoSInfoModel extends SLMenuModel implements IPropertyListener {

	static final String pageId = "QoSMenu";

	/**
	 * Holds a single Back key, created once in initialize and returned unchanged by getFeatures.
	 */
	private Feature[] myFeatureSet = new Feature[1];

	private DscpProperty callControlDscpProperty;

	private DscpProperty configDscpProperty;

	private DscpProperty serviceDscpProperty;

	/**
	 * Create a new model for the QoS menu page
	 */
	public QoSInfoModel() {
		super(QoSInfoModel.pageId, null);
	}

	/**
	 * Loads the contents of the model
	 * 
	 */
	protected void initialize() {
		PropertyManagerServices pms = SystemManager.getPropertyManager();
		// Each property is cast to DscpProperty. initialize must run before dispose, because
		// dispose dereferences these fields without a null check.
		this.callControlDscpProperty = (DscpProperty) pms
				.getProperty("device.config.io.dscp.connections");
		this.callControlDscpProperty.addListener(this);
		this.configDscpProperty = (DscpProperty) pms
				.getProperty("device.config.io.dscp.config");
		this.configDscpProperty.addListener(this);
		this.serviceDscpProperty = (DscpProperty) pms
				.getProperty("device.config.io.dscp.services");
		this.serviceDscpProperty.addListener(this);

		this.myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		this.theList = this.getList();
		this.setTitle(PhraseTags.getPhraseText(7291));
		this.updateInfo();
		this.setDynamicFeatures(getFeatures());

	}

	/**
	 * internal method to return Feature currently relevant to this page
	 * 
	 * @return Feature[]
	 */
	protected Feature[] getFeatures() {
		return this.myFeatureSet;
	}

	/**
	 * Rebuilds the menu items from the current property values.
	 */
	private synchronized void updateInfo() {
		// Builds a new list each time instead of editing items, so rows 1 to 3 always appear in
		// the order connections, config, services, with each property's toString as the value
		// text.
		List menuList = new DoublyLinkedList();

		int idx = 1;

		/* device.config.io.dscp.connections */
		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"qosinfo1", idx++, PhraseTags.getPhraseText(7292), this.callControlDscpProperty
						.toString(), null, true, false));

		/* device.config.io.dscp.config */
		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"qosinfo2", idx++, PhraseTags.getPhraseText(7293), this.configDscpProperty
						.toString(), null, true, false));

		/* device.config.io.dscp.services */
		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"qosinfo3", idx++, PhraseTags.getPhraseText(7294), this.serviceDscpProperty
						.toString(), null, true, false));

		
		this.setMenuItems(menuList);
	}

	/**
	 * Any change from any of the three properties triggers a full rebuild.
	 */
	public void propertyChanged(Property p) {
		this.updateInfo();
	}

	public void propertyRemoved(Property p) {
	}

	public void propertyAdded(Property p) {
	}

	protected void dispose() {
		this.callControlDscpProperty.removeListener(this);
		this.configDscpProperty.removeListener(this);
		this.serviceDscpProperty.removeListener(this);
		super.dispose();
	}
}
