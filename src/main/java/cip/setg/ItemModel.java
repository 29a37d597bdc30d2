/*
 * Model for one settings menu entry that mirrors a system property and keeps its soft-key features
 * in step with the settings lock, pending edits and the call count. initialize registers one
 * shared listener on the item's property, an optional mic battery companion, and the lock, call
 * count and call preservation properties; dispose removes that same set and reverts any
 * provisional value. Changes either rebuild the features through setMinFeatures while the item is
 * closed or refresh the displayed data from getValue. Save and cancel events commit or revert the
 * provisional value.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.EditDisplayModelInformation;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.ListValue;
import cip.util.StringEnum;

class ItemModel extends ComponentModel implements EditDisplayModelInformation
{
	protected Property theItemProperty = null;
	protected Property theItemPropertyExtra; // mic battery property
	protected String editValue = "";
	protected String statusText;
	protected BooleanProperty lockProperty;
	protected IntegerProperty callCountProperty;
	protected BooleanProperty callPreservationProperty;
	protected String menuName;
	protected boolean requireUnlock = true;

	/**
	 * One listener serves every watched property, so each callback branches on the property name;
	 * any property that is not the lock or a call property is treated as the item's own value.
	 */
	protected IPropertyListener thePropertyListener = new IPropertyListener()
	{

		public void propertyAdded(Property prop)
		{

		}

		public void propertyChanged(Property prop)
		{
			if (prop.getName().equals("device.settings.lock"))
			{
				lockProperty = (BooleanProperty) prop;
				// Features are rebuilt only while the item is closed; an opened item keeps its
				// current soft keys.
				if (!opened)
				{
					setMinFeatures();
				}
			}
			else if (
				prop.getName().equals("device.callagent.callcount")
					|| prop.getName().equals(
						"device.callagent.callpreservationisactive"))
			{
				// Call preservation changes also land here, but callCountState reads only the call
				// count.
				callCountState();
			}
			else
			{
				// A change on the mic battery companion must not replace the main property, so
				// theItemProperty stays the mic status property and only the display is refreshed.
				if (prop != theItemPropertyExtra)
					theItemProperty = prop;
				processPropertyChanged();
				setData(getValue());

				setFullData(ItemModel.this);
			}
		}
		public void propertyRemoved(Property prop)
		{

		}

	};

	ItemModel(String name, String menuName, String text, Feature feature)
	{
		this(name, menuName, text, feature, true);
	}

	ItemModel(
		String name,
		String property,
		String menuName,
		String text,
		Feature feature)
	{
		this(name, property, menuName, text, feature, true);
	}

	ItemModel(
		String name,
		String menuName,
		String text,
		Feature feature,
		boolean requireUnlock)
	{
		super(name, feature);

		statusText = text;
		this.menuName = menuName;
		this.requireUnlock = requireUnlock;
	}

	ItemModel(
		String name,
		String property,
		String menuName,
		String text,
		Feature feature,
		boolean requireUnlock)
	{
		this(name, menuName, text, feature, requireUnlock);

		// The lookup result is dereferenced at once, so the named property must exist; the
		// settings mediator becomes its validator.
		theItemProperty =
			SystemManager.getPropertyManager().getProperty(property);
		theItemProperty.setValidator(SettingsMediatorFactory.getMediator());
	}

	/**
	 * Method callCountState.
	 */
	protected void callCountState()
	{
		// With zero calls the features are rebuilt whenever the item is closed, with exactly one
		// call only if it is also highlighted, and with two or more calls they are left as they
		// are.
		if (callCountProperty.getValue() == 0)
		{
			if (!opened)
			{
				setMinFeatures();
			}
		}
		else if (callCountProperty.getValue() == 1)
		{
			if (!opened)
			{
				if (highlited)
				{
					setMinFeatures();
				}
			}
		}
	}

	protected void featureInvoked(Feature feature, int source)
	{
		deferFeature(feature, source);
	}

	protected void initialize()
	{
		setTitle(getLabel());

		// Title and data are set before any listener is attached, so the first display shows the
		// property value as it is at this moment.
		setData(getValue());
		setFullData(this);

		if (theItemProperty != null)
		{
			theItemProperty.addListener(thePropertyListener);

			// A mic status property whose name ends in 1 or 2 gets the battery property with the
			// same index, e.g. device.mic.micstatus2 pairs with device.mic.micbattery2; any other
			// suffix leaves theItemPropertyExtra null.
			if (theItemProperty.getName().startsWith("device.mic.micstatus"))
			{
				int index = -1;

				if (theItemProperty.getName().endsWith("1"))
				{
					index = 1;
				}
				else if (theItemProperty.getName().endsWith("2"))
				{
					index = 2;
				}

				if (index != -1)
				{
					theItemPropertyExtra =
						SystemManager
							.getPropertyManager()
							.getProperty(
							"device.mic.micbattery" + index);

					theItemPropertyExtra.addListener(thePropertyListener);
				}
			}
		}

		setStatus(createStatus(statusText));

		// These three lookups are cast without a null check, so the properties must exist with
		// these types; setMinFeatures reads lockProperty and therefore has to run after them.
		lockProperty =
			(BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty(
				"device.settings.lock");
		lockProperty.addListener(thePropertyListener);

		callCountProperty =
			(IntegerProperty) SystemManager
				.getPropertyManager()
				.getProperty(
				"device.callagent.callcount");
		callCountProperty.addListener(thePropertyListener);

		callPreservationProperty =
			(BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty(
				"device.callagent.callpreservationisactive");
		callPreservationProperty.addListener(thePropertyListener);

		setMinFeatures();

		onInitialize();
	}
	protected void onInitialize()
	{

	}
	/**
	 * Reverting provisional values drops unsaved edits when the item goes away; the lock and call
	 * listeners are removed without null checks, so dispose expects initialize to have run.
	 */
	protected void dispose()
	{
		if (theItemProperty != null)
		{
			theItemProperty.removeListener(thePropertyListener);
			theItemProperty.getProvisionalIF().revertProvisionalValue();
		}

		if (theItemPropertyExtra != null)
		{
			theItemPropertyExtra.removeListener(thePropertyListener);
			theItemPropertyExtra.getProvisionalIF().revertProvisionalValue();
		}

		lockProperty.removeListener(thePropertyListener);
		callCountProperty.removeListener(thePropertyListener);
		callPreservationProperty.removeListener(thePropertyListener);

		onDispose();		
	}

	protected void onDispose()
	{
		
	}
	
	/**
	 * Override this for items with dynamic property features
	 * on first menu level.
	 * 
	 * @return Feature item dependent feature (null)
	 */
	protected Feature getDynamicFeature()
	{
		return null;
	}

	public String getEditedValue()
	{
		return editValue;
	}

	protected void processPropertyChanged()
	{
	}

	protected void setMinFeatures()
	{
		// Slot layout: 0 back, 1 dynamic feature, 2 save, 3 cancel, 4 erase; a null slot stays
		// empty. Back and the save/cancel pair exclude each other depending on whether the
		// mediator reports unsaved changes.
		Feature[] feat = new Feature[5];
		feat[0] = null;
		feat[1] = null;
		feat[2] = null;
		feat[3] = null;
		feat[4] = null;

		//
		// FIRST - NAVIGATION AND EDIT FEATURES
		//

		// pending changes: offer save/cancel instead of back
		if (SettingsMediatorFactory.getMediator().isModified())
		{
			feat[2] =
				Features.createApplicationFeature(
					Features.SAVE,
					1046);
			feat[2].setEnabled(true);
			feat[3] =
				Features.createApplicationFeature(
					Features.CANCEL,
					1047);
			feat[3].setEnabled(true);
		}
		else
		{
			// have back
			feat[0] =
				Features
					.createApplicationFeature(
						Features.BACK,
						1016)
					.setSKType(
					1);
			feat[0].setEnabled(true);
		}

		// Erase needs unlocked settings, a backing property and the mediator's approval for this
		// menu name; otherwise slot 4 stays empty.
		if (!lockProperty.getValue() && theItemProperty != null)
		{
			// unlocked and property exists: create erase feature
			// if property is erasable
			if (SettingsMediatorFactory.getMediator().isErasable(menuName))
			{
				feat[4] =
					Features.createApplicationFeature(
						Features.ERASE,
						1066);
				feat[4].setEnabled(true);
			}
		}
		else
		{
			feat[4] = null;
		}

		//
		// SECOND - DYNAMIC FEATURES
		//

		Feature featDynamic = getDynamicFeature();

		if (featDynamic == null)
		{
			feat[1] = null;
			setDynamicFeatures(feat);
		}
		else if (featDynamic != null)
		{
			feat[1] = featDynamic;

			// The dynamic feature is enabled only if the mediator lets this property be edited;
			// without a property it keeps whatever enabled state it came with.
			if (theItemProperty != null)
			{
				feat[1].setEnabled(
					SettingsMediatorFactory.getMediator().isEditable(
						theItemProperty.getName()));
			}

			setDynamicFeatures(feat);
		}
	}

	protected void deactivated()
	{
		// Rebuilding needs lockProperty, so it is skipped before initialization; the status text
		// is restored either way.
		if (!opened)
		{
			if (isInitialized())
			{
				setMinFeatures();
			}
		}
		setStatus(createStatus(statusText));
		super.deactivated();
	}

	protected Property getItemProperty()
	{
		return theItemProperty;
	}

	public boolean useKate()
	{
		return false;
	}

	public StringEnum getInputMode()
	{
		return KateProperty.KATE_ALPHA;
	}

	protected void pauseMe()
	{

	}

	protected void resumeMe()
	{

	}

	protected void highlite(String name)
	{
		super.highlite(name);
		if (!opened)
		{
			setMinFeatures();
		}
	}

	/**
	 * A provisional value, an edit not yet saved, takes priority over the committed one; without a
	 * property the feature's data is returned and must be a String.
	 */
	public String getValue()
	{

		if (getItemProperty() != null)
		{
			if (!getItemProperty().getProvisionalIF().hasProvisionalValue())
			{
				return getItemProperty().toString();
			}
			else
			{
				return getItemProperty()
					.getProvisionalIF()
					.getProvisionalValue()
					.toString();
			}
		}
		else
		{
			return (String) getFeature().getData();
		}

	}

	protected void myPerformAction(int perform, Object source, Object data)
	{
		// Event codes other than COMMIT and REVERT are ignored.
		switch (perform)
		{
			case SettingsHmvcEvents.COMMIT : // save: commit pending value
				if (theItemProperty != null
					&& theItemProperty.getProvisionalIF().hasProvisionalValue())
				{
					theItemProperty.getProvisionalIF().commitProvisionalValue();
				}
				break;

			case SettingsHmvcEvents.REVERT : // cancel: discard pending value
				if (theItemProperty != null)
				{
					theItemProperty.getProvisionalIF().revertProvisionalValue();
				}
				break;
		}
	}

	protected void activate(int source)
	{

	}

	/**
	 * @return the elements shown.
	 */
	protected ListValue getElements()
	{
		return getList();
	}

	public void childRemoved(int index, Object source, Object data)
	{
		notifyParentModel(index, data);
	}

}
