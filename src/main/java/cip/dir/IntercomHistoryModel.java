/*
 * Shows an intercom call history property as a menu, with one item per recorded call and soft
 * features for details, delete, clear and exit. initialize loads the history and its item array.
 * activate and the property listener both rebuild the menu through updateMenuModel, which also
 * sets the record-count status and the feature set. activated adds the listener once, and
 * deactivated disposes the items, stops both notifications and removes the listener. Highlighting
 * an item shows its relative time as a timed notification, and on phones with more than one line
 * it first shows the line label.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.State;
import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallType;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.util.Iterator;
import cip.util.TimeFormat;

import java.util.Enumeration;

public class IntercomHistoryModel extends MenuModel {

	/**
	 * The ids of these two states serve as menu item labels: connected calls get the connected id
	 * and all other calls get the whisper id.
	 */
	public static final State INTERCOM_WHISPER = State.createState();
	public static final State INTERCOM_CONNECTED = State.createState();
	private static final int MY_PRIORITY = 1;
	private static final int MY_PRIORITY_LOW = 2;
	private CallHistoryProperty history;
	private CallHistoryProperty.CallHistoryItem[] items;
	private String propertyName;
	private IPropertyListener thePropertyListener;
	/**
	 * Guards gainResources so the listener is added only once until releaseResources clears it.
	 */
	private boolean resourcesGained = false;
	/**
	 * Set by initialize and read by highlite to decide whether the extra line-label notification
	 * is posted.
	 */
	private boolean multiLinePhone = false;

	IntercomHistoryModel(String name, MenuItems landingZone, String title,
			ItemComponentInterface dfif, String propName, Feature feature) {

		super(name, landingZone, title, dfif, feature, 2057,
				2058);
		propertyName =
			CallHistoryProperty.getCallHistoryPropertyName(propName);
		theMenu = new MenuItems(getName());
		// rebuild the menu whenever the call history property changes
		thePropertyListener = new IPropertyListener() {
			// local update
			@Override
			public void propertyChanged(final Property property)
				 {
				// Only the property named at construction is used; it replaces both history and
				// items so that later index lookups line up with the rebuilt menu.
				if (property.getName().equals(propertyName)) {
					history = (CallHistoryProperty) property;
					items = history.getCalls();

					updateMenuModel();
				}
			}

			// no-op
			@Override
			public void propertyRemoved(final Property property) {
			}

			// no-op
			@Override
			public void propertyAdded(final Property property) {
			}

		};
	}

	/**
	 * This method returns the Features.
	 * 
	 * @return Feature[]
	 */

	protected Feature[] getFeatures() {

		// Slots are filled by position. With calls, slots 0 and 1 stay null and slots 2 to 5 get
		// exit, details, delete and clear; an empty history gets only exit in slot 2, so details,
		// delete and clear are not offered.
		Feature[] dynamicFeatures = { null, null, null, null, null, null };
		if (history.getNumberCalls() > 0) {
			dynamicFeatures[0] = null;
			dynamicFeatures[1] = null;
			dynamicFeatures[2] =
				Features.createApplicationFeature(Features.EXIT, 2058);
			dynamicFeatures[3] =
				Features.createApplicationFeature(Features.DETAILS, 2083);
			dynamicFeatures[4] =
				Features.createApplicationFeature(Features.DELETE, 2088);
			dynamicFeatures[5] =
				Features.createApplicationFeature(Features.CLEAR, 2056);
		} else {
			dynamicFeatures[2] =
				Features.createApplicationFeature(Features.EXIT, 2058);
		}

		return dynamicFeatures;
	}

	/**
     * Initialize Intercom history.
     */	
	protected final void initialize() {

		
		try {
			// A history that does not exist yet is created empty.
			history = CallHistoryProperty.getCallHistoryProperty(propertyName);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
			}
		}

		// items is a snapshot of the history's calls; the listener refreshes it when the property
		// changes.
		items = history.getCalls();
		multiLinePhone = isMultiLinePhone();
	}
	/**
     * Check if this is a multiline phone.
     * @return boolean
     */	
	private boolean isMultiLinePhone() {
		// Counts the properties that match the lines wildcard. For example, three matches give 3 >
		// 1, which is true, and a single match gives false.
		int lineCount = 0;
		
		try {
			Enumeration properties = SystemManager.getPropertyManager()
					.getProperties("device.callagent.lines.*");
			while (properties.hasMoreElements()) {
				properties.nextElement();
				lineCount++;
			}
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
			}
			// A failed lookup is treated as a single-line phone.
			return false;
		}
		
		return lineCount > 1;
	}

	/**
     * Dispose the history. 
     */	
	protected final void dispose() {
		releaseResources();
	}

	/**
     * Activate the history. 
     */	
	protected final void activate() {
		// The menu is rebuilt before the superclass activation so the current history is shown.
		updateMenuModel();
		super.activate();
	}

	/**
     * Update the MenuModel. 
     */	
	protected final void updateMenuModel() {
		buildMenu();

		// The status shows the record count when there are calls, and a fixed phrase otherwise.
		if (history.getNumberCalls() > 0) {
			setStatus(createStatus(PhraseTags.dRecords.toString(history
					.getNumberCalls())));
		} else {
			setStatus(createStatus(PhraseTags.getPhraseText(353)));
		}
		setDynamicFeatures(getFeatures());
		super.updateMenuModel();
	}

	/**
     * Activate the history on index. 
     */	
	protected final void activate(int i) {

	}

	/**
     * Activate the history on index. 
     */	
	protected final void activated(int i) {
		gainResources();
		setDynamicFeatures(getFeatures());
		super.activated(i);
	}

	/**
     * Deactivate the history. 
     */	
	protected final void deactivated() {
		// dispose menu list items
		Iterator itr = theMenu.itemMenuList.iterator();
		while (itr.hasNext())
			((MenuItem) itr.next()).dispose();
		theMenu.itemMenuList.clear();
		super.deactivated();

		// Stops both priorities that highlite may have started, whichever of them is running.
		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);

		// Removing the listener lets the next activated call add it again.
		releaseResources();
	}

	private void buildMenu() {
		// dispose menu list items
		Iterator itr = theMenu.itemMenuList.iterator();
		while (itr.hasNext())
			((MenuItem) itr.next()).dispose();
		theMenu.itemMenuList.clear();

		// Item i gets itemNumber i in its DirData, and highlite uses that number to index items,
		// so the menu order must match the items array.
		for (int i = 0; i < items.length; i++) {
			final int iIndex = i;
			String lNumber = getNumber(i);
			String value = getValue(i);

			DirData db = new DirData(lNumber, value, iIndex, null);
			
			int icon;
			// Outbound calls (0) get one icon; every other value, including an unparsed -1, gets
			// the other.
			if (direction(i) == 0){
				icon = 2067;
			}else{
				icon = 2066;
			}	
			
			int label;
			if (items[i].getCallState() == CallControlState.CONNECTED) {
				label = INTERCOM_CONNECTED.getId();
			} else {
				label = INTERCOM_WHISPER.getId();
			}
			
			// create MenuItem data
			final MenuItem mi =
				new MenuItem(
					label,
					getLabel(i),
					db,
					DirItem.class,
					"",
					DrawInfo.drawInfo,
					icon,
					0);

			// add it to menu
			theMenu.itemMenuList.add(mi);
		}

	}

    private String getLineLabel(CallHistoryProperty.CallHistoryItem item) {
    	
		// Falls back to the directory number when the line label is empty.
		String n = item.getDn();
    	String label = item.getLineLabel();
    	if (label.equals("")){
    		return n;
    	}else{
    		return label;
    	}
	}
	private String getLabel(int i) {
		String label = "";
		String labelName = "";
		String labelNumber = "";

		// The name is preferred, then the number, then a fixed phrase when the result is blank,
		// and the result is then wrapped in a To or From phrase by direction. For example, an
		// outbound call with an empty name and the number 1234 gives 1234, which is then wrapped
		// in the To phrase.
		int iDirection = direction(i);

		if (iDirection == 0) {
			labelName = items[i].getCalledPartyName();
			labelNumber = items[i].getCalledPartyNumber();

		} else {
			labelName = items[i].getCallingPartyName();
			labelNumber = items[i].getCallingPartyNumber();
		}

		label = labelName;
		if (labelName.equals("")) {
			label = labelNumber;
		}

		// trim makes a number made only of spaces count as blank.
		if (label.trim().equals("")) {
			label = PhraseTags.getPhraseText(319);	
		}
		if (iDirection == 0) {
			label = PhraseTags.Tos.toString(label);
		} else {
			label = PhraseTags.Froms.toString(label);
		}

		return label;
	}

	private String getNumber(int i) {
		String labelNumber = "";

		int iDirection = direction(i);

		if (iDirection == 0) {
			labelNumber = items[i].getCalledPartyNumber();

		} else {
			labelNumber = items[i].getCallingPartyNumber();
		}

		return labelNumber;
	}

	private String getValue(int i) {

		String labelName = "";
		String labelNumber = "";
		String value = "";

		int iDirection = direction(i);

		if (iDirection == 0) {
			labelName = items[i].getCalledPartyName();
			labelNumber = items[i].getCalledPartyNumber();
		} else {
			labelName = items[i].getCallingPartyName();
			labelNumber = items[i].getCallingPartyNumber();
		}

		// The number goes into value only when a name exists; when only the number is known, value
		// stays empty and the number is not repeated.
		if (!labelName.equals("")) {
			value = labelNumber;
		}		

		return value;
	}

	/**
	 * Clear the history list.
	 */
	private final void clear() {

		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
		// The menu is not rebuilt here.
		history.clear();
		return;
	}

	/**
	 * Delete selected rec.
	 */
	private final void delete(int recallIx) {

		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
		// delete selected rec
		CallHistoryProperty.CallHistoryItem item = history.getCall(recallIx);
		history.removeCall(item);

	}

	private final void callDetails(int selectedIndex) {

		// Opens a CallDetails child on the selected call, tagged with the history name.
		ComponentFeature featureCONTEXT = new ComponentFeature("", false, 0, null);

		CallDetails callDetails = new CallDetails();

		Object data =
			new CallDetails.MyData(history.getCall(selectedIndex), history
					.getName());
		Component item =
			callDetails.createItem(
				data,
				"",
				getApplicationProxy(),
				featureCONTEXT);
		addChild(item);
		openChild(item.getName());
	}

	/**
	 * Determine if the call is inbound or outbound.
	 * 
	 * @return 0=out, 1=in, -1=unparsed
	 */
	private int direction(int i) {
		String callType = items[i].getCallType();

		// Call types are compared as strings against the enum names; a type matching neither gives
		// -1.
		if (callType.equals(CallType.INBOUND.toString())) {
			return 1;
		} else if (callType.equals(CallType.OUTBOUND.toString())) {
			return 0;
		} else {
			return -1;
		}

	}

	/**
	 * Handler for feature invocation.
	 * 
	 * @param feature
	 *            that is invoked
	 */
	protected void featureInvoked(Feature feature, int index) {

		// Dispatches on the feature data. EXIT removes the model only when it is opened, and any
		// feature not matched here is deferred.
		if (feature.getData().equals(Features.DETAILS)) {
			int i = getListItemNumber(highlitedName);
			callDetails(i);
		} else if (feature.getData().equals(Features.EXIT) && opened) {
			removeMe();
		} else if (feature.getData().equals(Features.DELETE)) {
			int i = getListItemNumber(highlitedName);
			delete(i);
		} else if (feature.getData().equals(Features.CLEAR)) {
			clear();
		} else {
			deferFeature(feature, index);
		}

	}

	protected final void highlite(String name) {
		MenuItem miThis = (MenuItem) getListItem(name);

		if (miThis != null) {
			int itemNumber = ((DirData) miThis.data).itemNumber;
			// Only items with a nonnegative itemNumber are highlighted and get notifications.
			if (itemNumber >= 0) {
				long ts = items[itemNumber].getTimestamp();

				// On a multi-line phone, the line label runs for 5000 at MY_PRIORITY and the time
				// runs for 15000 at the lower priority; otherwise the time alone runs for 10000 at
				// MY_PRIORITY.
				if (multiLinePhone) {
					getApplicationProxy().startNotification(
						PhraseTags.ON_S.toString(getLineLabel(items[itemNumber])),
						5000,
						MY_PRIORITY);

					getApplicationProxy().startNotification(
							TimeFormat.formatRelativeDateString(ts),
							15000,
							MY_PRIORITY_LOW);
				} else {
					getApplicationProxy().startNotification(
							TimeFormat.formatRelativeDateString(ts),
							10000,
							MY_PRIORITY);
				}
				super.highlite(name);

				// The features are refreshed after each highlight.
				setDynamicFeatures(getFeatures());
			}
		}
	}

	protected final void unhighlite(String name) {
		// Acts only once the model is initialized and the name is found in the list.
		if (isInitialized()) {
			if (getListItemNumber(name) >= 0) {
				super.unhighlite(name);
				getApplicationProxy().stopNotification(MY_PRIORITY);
				getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
			}
		}
	}

	private void releaseResources() {
		history.removeListener(thePropertyListener);
		resourcesGained = false;
	}

	private void gainResources() {
		if (!resourcesGained) {
			history.addListener(thePropertyListener);
			resourcesGained = true;
		}
	}

}
