/*
 * Edits the WLAN user name and password held in device properties and, on Sign In, commits both
 * and then pulses the profile update flag from false to true. initialize builds a two-item list (a
 * user name input and a masked password item) and registers a listener on the connection-failure
 * property that closes the page when the value becomes 0. activated opens an incorrect-credentials
 * alert when that property reads 1, and alertMsg keeps a second alert from opening while one is
 * shown. removeMe and dispose set the property back to -1. The static signedIn flag is set after a
 * sign in, and getFeatures and inputTextChanged switch Sign In, Revert and backspace on or off
 * from the modified state and the typed text.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

// The data model for the WLAN sign in screen

public class WlanSignInModel extends SLEditMenuModel
{
	/**
	 * Page identifier handed to the SLEditMenuModel constructor.
	 */
	final static String pageId = "WlanSignIn";

	/**
	 * Soft key slots: 0 exit, 1 sign in, 2 revert, 3 backspace; getFeatures toggles slots 1 and 2
	 * from isModified.
	 */
	private Feature [] featureSet = new Feature[4];
	/**
	 * True while the incorrect password alert is open; the alert's OK and default action set it
	 * back to false.
	 */
	private boolean alertMsg = false;
	/**
	 * Static, so one value is shared by every instance; featureInvoked sets it to true after Sign
	 * In and nothing in this class resets it.
	 */
	public static boolean signedIn = false;
	private StringPasswordModel sharedSecret;

	/**
	 * Placeholder shown in place of a stored password.
	 */
	private final String DEFAULT_DISPLAY_VALUE = "*****";

	// Constructor
	public WlanSignInModel()
	{
		super(pageId);

		featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);

		featureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
		// revertFeature and bkspFeature are inherited objects, so toggling them in getFeatures and
		// inputTextChanged also changes what these slots show.
		featureSet[2] = revertFeature;

		featureSet[3] = bkspFeature;
		// Backspace starts off because no text has been typed yet.
		bkspFeature.setEnabled(false);
	}

	// Builds the user name and password items
	protected void initialize()
	{
		// Initialize the master list
		List list = new DoublyLinkedList();

		ListItemModel item = null;

		// User Name Input Item
		item = createInputItem("userid",														// internal ID
									  0,																	// index
									  PhraseTags.getPhraseText(4853),	// label
									  "",																	// default text
									  KateProperty.KATE_ALPHA,										// configuration name
  									  "device.settings.wlan.username",								// prop name
									  true,
									  false
									  );

		// Seeds the item with the saved user name; inputTextChanged compares typed text against
		// this same persistent value to detect a change.
		item.setData(item.getProperty().getPersistentValue().toString());
		list.add(item);

		// Password Input Item
		sharedSecret = new StringPasswordModel("passwd", 1, SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd"), true);
		sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
		sharedSecret.setNeedResetOnInputStart(true);
		// The echo text is chosen once here from whether a password is already stored: a stored
		// non-empty password echoes "*****", an empty one echoes nothing.
		if (sharedSecret.getDataString().length() > 0)
			sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
		else
			sharedSecret.setEchoTextOnSubmit("");
		updateSharedSecret();
		list.add(sharedSecret);

		//register the local listener for connection failure changes
		Property prop = SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
		// The listener stays attached while the page exists and is removed in dispose.
		prop.addListener(localListener);

		setList(list);

		// Runs after setList because getFeatures reads the selected entry.
		setDynamicFeatures(getFeatures());
	}

	protected void activated(int initialMode)
	{
		super.activated(initialMode);

		//process the case when the connection failure is already set to 1
		IntegerProperty pr = (IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail"));
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "process conn fail, " + pr.getValue());

		// Only value 1 raises the alert here; value 0 is handled by localListener, which closes
		// the page instead.
		if(pr.getValue() == 1 && alertMsg == false)
		{
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "Display WLAN_DISCONN_AUTH_FAILURE alert");
			alertMsg = true;
			displayIncorrectPasswordAlert();
		}
	}

    // Removes this page and resets the connection failure state to the default.
    protected void removeMe() {
        super.removeMe();
	    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "removeMe()-Change to WLAN_DISCONN_DEFAULT");
        IntegerProperty pr = (IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail"));
        // Resetting to -1 keeps a leftover failure value of 1 from raising the alert the next time
        // this page is activated.
        pr.setValue(-1);
    }

	protected void pauseMe()
	{
		super.pauseMe();
	}

	protected void resumeMe()
	{
		super.resumeMe();
	}

	protected void dispose()
	{
		super.dispose();

		Property prop = SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
		// Detaches the listener added in initialize before resetting the failure state as removeMe
		// does.
		prop.removeListener(localListener);
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "disposeMe()-Change to WLAN_DISCONN_DEFAULT");
		IntegerProperty pr = (IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail"));
        pr.setValue(-1);
	}

	protected void featureInvoked(Feature feature, int mode)
	{
		// Sign in
		if (feature.getData().equals(Features.SIGN_IN)) {
			// Credentials are committed before signedIn is set and the page is removed.
			processApply();
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "signedIn changed to true");
			signedIn = true;
			removeMe();
		}
		else
		{
			super.featureInvoked(feature, mode);
		}

	}

	// No children
	protected SLComponentModel createChildModel(ListItemModel item)
	{
		return null;
	}

	// Method to set the currently active soft keys for this menu
	protected Feature [] getFeatures()
	{
		boolean dirty = isModified();

		// enable sign in if dirty, else disable sign in
		featureSet[1].setEnabled(dirty);

		// enable revert if dirty, else disable revert
		featureSet[2].setEnabled(dirty);

		// For non-text items.
		if(!((ListItemModel)getSelectedEntry()).isEditable())
		{
			bkspFeature.setEnabled(false);
		}
	
		return featureSet;
	}

	public void inputTextChanged(String text)
	{
		// Update the features
		Feature [] features =  getFeatures();

		// DEL/BACK button state
		bkspFeature.setEnabled((text.length() > 0));

		ListItemModel model = (ListItemModel )getSelectedEntry();
		if(model instanceof InputItemModel)
		{
			// Only sets the modified flag, never clears it: typing the saved user name back leaves
			// the page marked modified if it was already.
			if (!((InputItemModel)model).getDataString().equals(model.getProperty().getPersistentValue().toString()))
			{
				//if changed from original persistent value
				setModified(true);
				if (applyFeature.getEnabled() == false)
				{
					applyFeature.setEnabled(true);
				}
				// revertFeature is featureSet[2], so enabling it here also updates the array
				// passed to setDynamicFeatures below.
				if (revertFeature.getEnabled() == false)
				{
					revertFeature.setEnabled(true);
				}
			}
		}

		setDynamicFeatures(features);
	}

	// Shows a masked placeholder when a password is set
	private void updateSharedSecret()
	{
		// The placeholder follows the current password: non-empty shows "*****", empty shows
		// nothing.
		if (sharedSecret.getDataString().length() > 0)
		{
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		}
		else
		{
		 	sharedSecret.setDefaultText("");
		}

		// updateListItem is only called once the list exists.
		if(isInitialized())
		{
			updateListItem(sharedSecret.getIndex());
		}
	}

	protected void processApply()
	{
		setModified(false);
		super.processApply();

		updateSharedSecret();

		//commit changes
		Property prop1 = SystemManager.getPropertyManager().getProperty("device.settings.wlan.username");
		// Both credentials are committed before the profile update flag is touched.
		prop1.commit();

		Property prop2 = SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd");
		prop2.commit();

		//toggle the profile update flag
		BooleanProperty prop3 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.profileupdate");
		// Committing false and then true makes the committed value change on every sign in, even
		// when it already held true.
		prop3.setValue(false);
		prop3.commit();
		prop3.setValue(true);
		prop3.commit();
	}

	protected void processRevert()
	{
		// The second call recomputes the placeholder from the password restored by the revert.
		updateSharedSecret();
		super.processRevert();
		updateSharedSecret();
	}

	public void performDefaultAction()
	{
		// On the password row, when no input is in progress, the provisional password and its
		// placeholder are cleared so the inherited default action starts from an empty field.
		if (((ListItemModel)this.getSelectedEntry()).getId().equals("passwd") && !SLInputProxy.getInstance( (getApplicationProxy()).getAppName()).isEditing())
		{
			StringProperty sp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd");
			sp.getProvisionalIF().setProvisionalValue("");
			sharedSecret.setDefaultText("");
			updateListItem(sharedSecret.getIndex());
		}
		super.performDefaultAction();
    }

    public void displayIncorrectPasswordAlert()
	{
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "display signin alert\n");
		
		// Create the alert model.
		SLAlertModel alert = new SLAlertModel("WLAN Auth error", "Your WLAN credentials are incorrect. Please enter the correct sign in information.") {
			// Override the getFeatures() method to apply the OK button
			 protected Feature[] getFeatures() {
				Feature [] features = new Feature[3];
				features[0] = null;

				features[1] = null;
				features[2] = Features.createApplicationFeature(Features.OK);
				features[2].setMode(0);

				return features;
			}

			protected void featureInvoked(Feature feature, int mode)
			{
				// OK
				if (feature.getData().equals(Features.OK))
				{
					// Inside the alert, removeMe resolves to the alert's own method, so OK closes
					// the alert, not the sign in page, after resetting the failure state to -1.
					alertMsg = false;
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "Change back to WLAN_DISCONN_DEFAULT");
					IntegerProperty pr = (IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail"));
					pr.setValue(-1);
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "signin alert cleared\n");
					removeMe();
				}
			}

			// Closes the alert and clears alertMsg without resetting the connection-failure
			// property.
			public void performDefaultAction()
			{
				// Close the alert
				alertMsg = false;
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "signin alert cleared\n");
				removeMe();
			}
		};
		SLFullDisplay view = new SLFullDisplay("");
		// The view attaches itself to the alert; no reference to it is kept.
		new SLComponentView(alert, view);

		addChild(alert);

		// The alert must be added as a child before it can be opened by name.
		openChild(alert.getName());
	}

	 //Implement a local listener to capture localchange of certain property (eg connection fail/success)
	private IPropertyListener localListener = new IPropertyListener()
	{
		public void propertyChanged(Property property)
		{
			// Reads the value from the property manager rather than the passed property; 0 means a
			// successful connection, so the sign in page closes, and any other value is ignored
			// here.
			if(property.getName().equals("device.settings.wlan.connectionfail"))
			{
				IntegerProperty pr = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
				if (pr.getValue() == 0)  //connection is successful, obsolete this display
				{
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "wlan connect no failure");
					removeMe();
				}
			}
		}
		public void propertyAdded(Property property)
		{
		}
		public void propertyRemoved(Property property)
		{
		}
	};
}
