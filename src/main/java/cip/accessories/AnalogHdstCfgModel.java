/*
 * Model for the headset wideband setting screen. initialize looks up three boolean properties
 * through the system property manager, so it must run before getFeatures, getValue or activated
 * read them. getFeatures offers only Back unless the UI-control property is true, and then adds On
 * and Off. featureInvoked writes and commits the user property, then rebuilds the softkeys and
 * refreshes the shown data. getValue reports the effective state as localized text, drawn from the
 * user or the admin property.
 */
package cip.accessories;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public class AnalogHdstCfgModel extends ComponentModel implements
		FullDisplayModelInformation, IPropertyListener {

	/**
	 * Decides whether the user may switch wideband; false hides On/Off and hands the shown value
	 * to the admin property.
	 */
	private BooleanProperty widebandHeadsetUIControl;
	/**
	 * Admin-side wideband value, read only when the user control is off.
	 */
	private BooleanProperty adminHeadsetWideband;
	/**
	 * User's wideband choice, the only property this model writes.
	 */
	private BooleanProperty userHeadsetWideband;
	private IPropertyListener theWideBandSettingsPropertyListener;

	public AnalogHdstCfgModel(String name, Feature feat) {
		super(name, feat);
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {
	}

	protected Feature[] getFeatures() {
		// With the control off the result is just Back; with it on and the user value true, On
		// gets 1 and Off gets 0 as the third argument, so that field follows the current choice.
		if (!widebandHeadsetUIControl.getValue()) {
			return new Feature[] { Features.createApplicationFeature(
					Features.BACK, 1016).setSKType(1) };
		} else {
			return new Feature[] {
					Features.createApplicationFeature(Features.BACK, 1016)
							.setSKType(1),
					new ApplicationFeature(Features.ON.toString(), true,
							userHeadsetWideband.getValue() ? 1 : 0,
							Features.ON, 0),
					new ApplicationFeature(Features.OFF.toString(), true,
							userHeadsetWideband.getValue() ? 0 : 1,
							Features.OFF, 0) };
		}
	}

	protected void setMinFeatures() {
		// Minimal softkey set, Back alone, used before activation and after a closed deactivation.
		setDynamicFeatures(new Feature[] { Features.createApplicationFeature(
				Features.BACK, 1016).setSKType(1) });
	}

	protected void featureInvoked(Feature feature, int typeSK) {

		// Select opens the screen only while it is not already open.
		if (feature.getData().equals(Features.SELECT) && !opened) {
			openMe();
		} else if (feature.getData().equals(Features.BACK)) {
			closeMe();
		} else if (feature.getData().equals(Features.ON)) {
			// The value is committed right after it is set, and the features are rebuilt so the
			// On/Off marking follows the new value before the display refreshes.
			userHeadsetWideband.setValue(true);
			userHeadsetWideband.commit();
			setDynamicFeatures(getFeatures());
			setFullData(this);
		} else if (feature.getData().equals(Features.OFF)) {
			userHeadsetWideband.setValue(false);
			userHeadsetWideband.commit();
			setDynamicFeatures(getFeatures());
			setFullData(this);
		}
	}

	protected void deactivated() {
		// The trim runs only when the model is closed and initialized, since setMinFeatures is not
		// wanted while open and initialize is what loads the properties.
		if (!opened && isInitialized()) {
			setMinFeatures();
		}
		super.deactivated();
	}

	protected void initialize() {
		widebandHeadsetUIControl = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.headsetwidebanduicontrol");

		adminHeadsetWideband = (BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.settings.config.vendorconfig.headsetwidebandenable");

		userHeadsetWideband = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.mediamanager.widebandheadset");

		setTitle(cip.l10n.PhraseTags.getPhraseText(1389));
		setFullData(this);
		setMinFeatures();

		onInitialize();
	}

	private void addPropertyListeners() {
		widebandHeadsetUIControl.addListener(theWideBandSettingsPropertyListener);
		adminHeadsetWideband.addListener(theWideBandSettingsPropertyListener);
	}
	
	private void removePropertyListeners() {
		widebandHeadsetUIControl.removeListener(theWideBandSettingsPropertyListener);
		adminHeadsetWideband.removeListener(theWideBandSettingsPropertyListener);
	}
	
	private boolean isEnabled() {
		return widebandHeadsetUIControl.getValue();
	}
	
	protected void onInitialize() {
	}

	protected void activate() {
		// Activation marks the item highlighted and opens it at once.
		highlited = true;
		openMe();
	}

	protected void activate(int typeSK) {
	}

	protected void activated(int typeSK) {
		// Features are recomputed on every activation, because the properties may have changed
		// since the last build.
		setDynamicFeatures(getFeatures());
		super.activated(typeSK);
	}

	protected void dispose() {
		// Detaches the shared listener from both configuration properties.
		removePropertyListeners();
	}

	public String getValue() {
		// Without the user control the admin setting decides
		String retValue = cip.l10n.PhraseTags.getPhraseText(1455);
		if (isEnabled()) {
			if (userHeadsetWideband.getValue()) {
				retValue = cip.l10n.PhraseTags.getPhraseText(1454);
			}
		} else {
			if (adminHeadsetWideband.getValue()) {
				retValue = cip.l10n.PhraseTags.getPhraseText(1454);
			}
		}

		return retValue;
	}

	public void propertyAdded(Property property) {
	}

	public void propertyChanged(Property property) {
	}

	public void propertyRemoved(Property property) {
	}
}
