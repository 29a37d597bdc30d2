package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * Shows a single Bluetooth device's name and address as a component whose only built-in action is
 * exiting the app.
 */
public class BtDeviceInfoModel extends ComponentModel {

	private BtDeviceInfo device;

	/**
	 * Built lazily by whichever of getFeatures or initialize runs first, so both hand out the same
	 * one-element array holding EXIT.
	 */
	private Feature[] myFeatureSet = null;

	public BtDeviceInfoModel(String name, Feature parentFeature, BtDeviceInfo info) {
		super(name, parentFeature);
		device = info;
		this.setFullData(this);
	}

	protected Feature[] getFeatures() {
		if (myFeatureSet == null)
		{
			myFeatureSet = new Feature[1];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		}

		return myFeatureSet;
	}

	protected void featureInvoked(Feature feat, int i) {
		// Matches on the feature's data via equals, so a feature with null data would throw here.
		if (feat.getData().equals(Features.BACK))
		{
			removeMe();
		}
		else if (feat.getData().equals(Features.EXIT))
		{
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
	}

	protected boolean validate() {
		return true;
	}

	protected void initialize() {
		setTitle(PhraseTags.getPhraseText(7080));

		if (myFeatureSet == null)
		{
			myFeatureSet = new Feature[1];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		}
		setDynamicFeatures(myFeatureSet);
	}

	protected void activated(int animationType) {
		super.activated(animationType);
	}

	protected void deactivated() {
		super.deactivated();
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {

	}

	protected void dispose() {

	}

	public String getValue() {
		StringBuffer sb = new StringBuffer();
		// Name and address are joined with no separator, then a newline, e.g. name "Phone" and
		// address "0011" give "Phone0011\n".
		sb.append(device.getName()+device.getAddr()+"\n");
		return sb.toString();
	}

	public String getText() {
		return getValue();
	}

	/**
	 * The argument is not consulted; any call removes this model.
	 */
	public void close(BtDeviceInfo info) {
		removeMe();
	}
}
