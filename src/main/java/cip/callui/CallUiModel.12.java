package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callhist.ICallHistoryListener;
import cip.cfg.TimeDateProperty;
import cip.comp.ComponentApplication;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.DateTimeSettingModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.skin.ImageResource;
import cip.srvc.XsiModel;
import cip.sys.IResourceListener;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class CallUiModel extends SLComponentModel
implements IPropertyListener, IResourceListener, ICallHistoryListener,
		IFeatureListener {
	private StringBuffer content1 = null;
	CallFeature callFeature = null;
	private LineListModel lineListModel = null;
	public IntegerProperty theActiveFilter = null;
	private Map filteredSessions = null;
	private static DialModel onhookDialModel = null;

	BooleanProperty automaticDatetimeProp;
	BooleanProperty timeFormatProp;
	BooleanProperty automaticTimeZoneProp;
	DateTimeSettingModel dateTimeSettings;
	StringProperty dateFormatProperty;

	BooleanProperty dateTimeMenuUpdate = null;
	long previousTime = System.currentTimeMillis();

	private boolean dparkNotified = false;

	/**
	 * Returns null rather than an empty array when there are no sessions or none has a display
	 * name. Iteration holds the map's lock, which only excludes writers that lock the same map.
	 */
	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
		if (filteredSessions == null || filteredSessions.size() <= 0) {
			return null;
		}

		synchronized (filteredSessions) {
			ArrayList list = new ArrayList();
			ModeInfoIF.ModeInfoItemData[] data = null;

			Iterator<Integer> it = filteredSessions.keySet().iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				SessionItemModel session = (SessionItemModel) filteredSessions
						.get(key);
				String name = session.getDisplayName();
				TraceDefaults.traceInterface.debug(getClass().getName(), "getModeInfoData", "name=" + name);
				// Sessions without a display name are left out of the mode info.
				if (name == null || name.length() <= 0) {
					continue;
				}

				ModeInfoIF.ModeInfoItemData displayData = new ModeInfoIF.ModeInfoItemData();
				displayData.type = session.getType();
				displayData.name = session.getDisplayName();
				displayData.value = session.getDisplayValue();

				list.add(displayData);
			}

			if (list.size() <= 0) {
				return null;
			}

			data = new ModeInfoIF.ModeInfoItemData[list.size()];
			for (int ii = 0; ii < list.size(); ii++) {
				data[ii] = (ModeInfoIF.ModeInfoItemData) list.get(ii);
			}
			return data;
		}

	}

	/**
	 * Builds "date TIME". In automatic mode this also sets timeFormatProp as a side effect. In
	 * manual mode the date comes from the date configuration file.
	 */
	private String getDateTimeString() {
		String time = "";
		String date = "";
		String returnDate="";

		Date dateTime = new Date(System.currentTimeMillis());

		date = TimeFormat.formatDateString(dateTime, false);

		if (automaticDatetimeProp.getValue()) {
			// A date format containing "A" (AM/PM marker) means 12 hour time,
			// otherwise 24 hour time is used.
			if (dateFormatProperty.getValue().indexOf("A") != -1) {
				timeFormatProp.setValue(false);
			} else {
				timeFormatProp.setValue(true);
			}
		} else {
			// Reading the values from the Date Configuration File.
			dateTimeSettings.readDateTimeProps();
			String dateToFormat = dateTimeSettings
					.dateFormatter(dateTimeSettings.dateTimeproperties
							.getProperty("Date"));
			String formatType = dateTimeSettings.dateTimeproperties
					.getProperty("DateFormat");
			date = dateTimeSettings.getDateInFormatSelected(dateToFormat,
					formatType);

		}

		String timeFormat = "";

		String timeZone = "";

		TimeZone tz = null;

		// Find out the configured timezone used for the displayed time.
		TimeDateProperty swTImeZoneData = new TimeDateProperty();
		if (!automaticTimeZoneProp.getValue()) {
			// Reading from configuration file
			dateTimeSettings.readDateTimeProps();
			String tempTimeZone = dateTimeSettings.dateTimeproperties
					.getProperty("TimeZone");
			// The stored time zone is comma separated and only the first token is used, e.g. "X,Y"
			// gives "X". nextToken throws NoSuchElementException if the value holds no token.
			StringTokenizer tokens = new StringTokenizer(tempTimeZone, ",");
			timeZone = tokens.nextToken();
			// Map a known timezone name to its id
			if (swTImeZoneData.getKnownTimeZones().containsKey(timeZone)) {
				timeZone = (String) TimeDateProperty.knownTimeZones
						.get(timeZone);
			}
		} else {
			timeZone = TimeFormat.getTimeZoneDisplayName();
		}

		// TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
		tz = TimeZone.getTimeZone(timeZone);
		time = TimeFormat.formatTimeString(dateTime, false, false,
				this.timeFormatProp.getValue(), timeFormat, tz);

		// The time is upper-cased, so any AM/PM marker is shown in capitals.
		returnDate += date + " " + time.toUpperCase();

		return returnDate;
	}
	
	/**
	 * True only when the connected call uses an external application UI and its external
	 * application id matches this fixed id.
	 */
	private boolean isVvmTrapCallConnected() {
		Call connectedCall = CallAgent.getInstance().getConnectedCall();
		if ((connectedCall != null)
				&& (connectedCall.getCallHandle().getUseExternalAppUI() != 0)
				&& (connectedCall.getCallHandle().getExternalAppId()
						.equals("Cisco/VisualVoiceMail"))) {
			return true;
		}
		return false;
	}

	private void updateDateTimeMenu() {

		long currentTime = System.currentTimeMillis();
		// Compares whole-minute buckets, not elapsed time: with previousTime at 119999 ms and now
		// at 120000 ms, 119999/60000 = 1 and 120000/60000 = 2, so the menu refreshes after 1 ms.
		// This gives at most one refresh per wall-clock minute boundary, and none while the
		// time-updated flag is set.
		if ((Math.abs(
			(currentTime / (60 * 1000)) - (previousTime / (60 * 1000)))
				> (long) 0)
				&& !DateTimeSettingModel.isTimeUpdated) {

			previousTime = System.currentTimeMillis();

			// Flipping the value guarantees a property change on every refresh, whatever the
			// current value is.
			dateTimeMenuUpdate.setValue(!dateTimeMenuUpdate.getValue());

			DateTimeSettingModel.isTimeUpdated = false;

			return;
		}
		// When the flag was set, this pass is skipped and previousTime is left unchanged, so the
		// next call in a later minute still triggers the refresh.
		if (DateTimeSettingModel.isTimeUpdated) {
			DateTimeSettingModel.isTimeUpdated = false;
		}
	}
	public void invokeMCIDPrompt()
	{
		INotifier notifier =
			(INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);

		String bodyMessage = PhraseTags.getPhraseText(1376);
		String msgParams="<b style='font-size:24px'>";
		StringBuffer buffer = new StringBuffer(msgParams);
		buffer.append(bodyMessage);


		SLNotification notif = new SLNotification(1, 3000, buffer.toString(), "", 7);

		notifier.startToastNotification(notif);

	}
	/**
	 * Opens the transfer screen only when more than one session exists and the given session is
	 * connected. Otherwise it does nothing.
	 */
	public void processDirectXfer(SessionItemModel session, Feature feature) {
		if ((lineListModel.getAllSessions().size() > 1)
			&& session.getCallState() == CallControlState.CONNECTED.getId()) {
			DirectTransferModel directTransferModel =
				new DirectTransferModel(
					CallControlFeature.TRANSFER.getFeatureId());
			SessionListFullDisplay detail =
				new SessionListFullDisplay("");
			directTransferModel.setView(
				new SLComponentView(directTransferModel, detail));
			this.addChild(directTransferModel);

			this.openChild(directTransferModel.getName());
		}
	}
	public void updateBtHeader() {
		this.notifyUpdateToView(1007);
	}

	public void updateMobileHeader() {
		this.notifyUpdateToView(1008);
	}

    /**
     * Updates the DND status on the header
     */
    public void updateDNDHeader()
    {
        this.notifyUpdateToView(1022);
    }

	/**
	 * The header state is set before the view is notified, so the view reads the new status.
	 */
	private void refreshDNDHeader(boolean status) {
		getHeader().setDND(status);
		updateDNDHeader();
	}

    /**
     * Common method to join all the calls on all lines
     *
     */
    public void processJoin(SessionItemModel session)
    {
        // Sessions are gathered state by state in this order: local hold, remote hold, hold
        // reverted, then connected. Joins are issued in that order.
        int states[] =
        {
            CallControlState.LOCALHOLD.getId(),
            CallControlState.REMOTEHOLD.getId(),
            CallControlState.HOLDREVERTED.getId(),
            CallControlState.CONNECTED.getId()
        };
        List sessions = new ArrayList();
        // Joining needs more than one session. With one or none, nothing happens.
        if (lineListModel.getAllSessions().size() > 1)
        {
			LineListModel theLL =  CallUi.getCallUIModel().getLineListModel();
            if (null != theLL) {
                for (int i = 0; i < states.length; i++) {
                    List sesn = theLL.getSessionsByState(states[i]);
                    for (int j = 0; j < sesn.size(); j++) {
                        sessions.add(sesn.get(j));
                    }
                }
            }
            for(int i = 0; i < sessions.size(); i++)
            {
                SessionItemModel sessionItem = (SessionItemModel) sessions.get(i);
                try
                    {
                        // Each session is preceded by a 500 ms pause on the calling thread, so
                        // joining three sessions blocks for about 1.5 s.
                        Thread.sleep(500);
                    }
                catch (InterruptedException ie)
                {
                }
                // The state is checked again because a call may have changed state during the
                // delay since the list was built.
                if (isAllowedState(sessionItem.getCallState()))
                {
                    sessionItem.getCallCommandProxy()
                               .featureInvoked(
                                    CallControlFeature.COMPLETE_CONF,
                                    0);
                }
            }
        }
    }
	/********************************************************************
	 * isAllowedState
	 *
	 * This is the private method which is used by the processJoin()
	 * method
	 *
	 * @param callState
	 * @return true if the call may be joined
	 ********************************************************************/
	private boolean isAllowedState(int callState)
    {
        // if any of the following states, return true, otherwise, false
        boolean isAllow = false;
        if (callState == CallControlState.LOCALHOLD.getId()
            || callState == CallControlState.REMOTEHOLD.getId()
            || callState == CallControlState.HOLDREVERTED.getId()
            || callState == CallControlState.CONNECTED.getId())
        {
            isAllow = true;
        }
        return isAllow;
    }


	/********************************************************
	 * public void processJoinForSelectCalls()
	 * This method does the merge for calls in selected calls model
	 *********************************************************/
	public void processJoinForSelectCalls(SessionItemModel sessionItem) {
		// The selection screen is opened only when there is more than one session to merge.
		if (lineListModel.getAllSessions().size() > 1) {
			MergeSelectCallModel confModel =
				new MergeSelectCallModel(CallControlFeature.CONFERENCE.getFeatureId());

			SessionListFullDisplay detail =
				new SessionListFullDisplay("");
			confModel.setView(new SLComponentView(confModel, detail));
			this.addChild(confModel);
			this.openChild(confModel.getName());
		}

	}
	/**
	 * Returns the on hook dial model
	 *
	 * @return The on hook dial model reference
	 */
	public DialModel getOnHookDialModel()
	{
		return onhookDialModel;
	}
	public boolean getCallForwardStatus()
	{
		// Without a line to dial with, call forward is reported as off.
		LineItemModel line = getLine(getLineIndexToDialWith());
		if (line != null)
		{
			if (line.isCallForwardAll())
				return true;
			else
				return false;
		}
		else
			return false;

	}
	/**
	 * Replaces any earlier content1 rather than appending to it.
	 */
	public void getCallForwardNumberStatus(String str)
	{
		content1 = new StringBuffer();
		content1.append("<b style='font-size:24px'>");
		String message = str+PhraseTags.getPhraseText(
		7401)+
													ImageResource.CALL_FORWARD_ICON.getPath();

    	 content1.append(message);

	}
		/**
		 * This method is to invoke any key pressed for all call related services
		 *
		 * @param action
		 * @param eventValue
		 * @param key
		 * @param closedAllApps
		 */
		public void doActionForCallServices(int action, int eventValue, cip.userio.KeyAction key, boolean closedAllApps)
		{
			// get line index in focus and selected line
			int lineNumInFocus = QtProvider.getLineIndex() + 1;
			int numOfLines = theActiveFilter.getValue();

			boolean lineExpanded = CallUi.getCallUIModel().isLineExpandState();

			IntegerProperty enbloc = (IntegerProperty) SystemManager.getPropertyManager()
						.getProperty("device.settings.config.vendorconfig.sendkeyaction");

			SLApplicationManager appManager = (SLApplicationManager) SystemManager.getApplicationManager();
			SLTaskModel tk = ((ComponentApplication) (appManager != null
						? appManager.getApplicationInFocus() : null)).getTaskContainer();

			// For debug
			String tempStr = "action:" + action
				+ ", eventValue:" + eventValue
				+ ", key:"+key.getId()
				+ ", willCloseAllApps:" + closedAllApps
				+ ", lineIndexInFocus:" + lineNumInFocus
				+ ", selectedLineIndex:" + numOfLines
				+ ", lineExpanded:" + lineExpanded
				+ ", focusModel:"
				+ (tk.theFocusModel != null
					? tk.theFocusModel.getClass().getName()
					: "null");
			TraceDefaults.debug(getClass().getName(), "doActionForCallServices", tempStr);

			boolean isDialedGreenKey = false;
			// A key-up with event value 7 while an XsiModel has focus dials through
			// greenKeyToDial. The flag set here stops the redial branch below from firing for the
			// same press.
			if ((tk.theFocusModel instanceof XsiModel) && key.equals(KeyAction.UP)) {
				if (eventValue == 7) {
					greenKeyToDial("XsiModel");
					isDialedGreenKey = true;
				}
				// Focus is requested only when the application lacks it and not all applications
				// are being closed.
				if (!getApplicationProxy().isAppInFocus() && !closedAllApps)
					getApplicationProxy().requestAppFocus();
			}

			DialModel dialModel = null;
			if (CallUi.getCallUIModel().childExists("NewCall")) {
				dialModel = (DialModel) CallUi.getCallUIModel().getChild("NewCall");
			}

			if(null != dialModel)
			{
				String liveString = dialModel.getInputField().getDataString().trim();
				// Both values of the property dial the same way: either text is typed and nothing
				// is selected, or a list item is selected.
				if (action == 1 && key.equals(KeyAction.UP)) {
					if (enbloc.getValue() == 0) {
						if ((dialModel.getSelectedIndex()
							== -1
							&& !liveString.equals(""))
							|| dialModel.getSelectedIndex() >= 0) {
							dialModel.dialSelectedListItem();
							return;
						}
					} else if (enbloc.getValue() == 1) {

						if ((dialModel.getSelectedIndex()
							== -1
							&& !liveString.equals(""))
							|| dialModel.getSelectedIndex() >= 0) {
							dialModel.dialSelectedListItem();
							return;
						}
					}
				}
				else if (action == 0 && key.equals(KeyAction.UP)) {

					// With no active calls, leaving the dial screen returns to the home screen.
					// Otherwise the dial model ends itself.
					if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
						setHomeScreen(0);
						CallUi.getCallUIModel().removeChild(dialModel);
						return;
					}
					else if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0) {
						dialModel.endAndRemoveMe();
						return;
					}
				}

				// Redial happens only when nothing is typed and the press was not already handled
				// as a green-key dial.
				if (action == 1 && key.equals(KeyAction.UP) && eventValue == 7 && liveString.equals("") && isDialedGreenKey == false) {
						TraceDefaults.debug(getClass().getName(), "doActionForCallServices", "to redial");
						featureInvoked(CallControlFeature.REDIAL, 0);
						return;
				}
				else if (action == 2) {
					removeChild(dialModel);
				}
			}

			// While a call is locally held, the green key first tries a speed dial or intercom on
			// the focused line, and only then falls back to plain dialing.
			if ((CallAgent.getInstance().getNumActiveCallsOnAllLines() >= 1 && CallAgent.getInstance().isLocalHeld())
				&& eventValue == 7
				&& key.equals(KeyAction.UP)) {
				if (!toDialSpeedDialOrIntercom(action, eventValue, lineExpanded, "doActionForCallServices") )
					greenKeyToDial("LocalHeld");
				return;
			}
			
		}

	protected void greenKeyToDial(String pos)
	{
		// A missing property counts as 0, which means on-hook dialing. Any non-zero value starts
		// an off-hook new call.
		int e = 0;
        if (Property.propertyExists("device.settings.config.vendorconfig.sendkeyaction"))
        {
        	IntegerProperty prop = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.sendkeyaction");
            e = prop
                .getValue();
        }


		if (e == 0)
		{
            TraceDefaults.debug(getClass().getName(), "greenKeyToDial", pos + "=> openOnHookDialing");
			CallUi.getCallUIModel().openOnHookDialing(false,"");

		}
		else
		{
            TraceDefaults.debug(getClass().getName(), "greenKeyToDial", pos + "=> off hook dialing");
			CallUi.getCallUIModel().getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
		}
	}

	/**
	 * toDialSpeedDialOrIntercom
	 * To dial a speed dial number or intercom regarding the line in focus
	 * when press greenkey from Line Focus Mode
	 *
	 * @param action
	 * @param eventValue
	 * @param lineExpanded
	 * @param caller name of the calling method, used for tracing
	 * @return true if a speed dial number or intercom is dialed, otherwise, false
	 */
	public boolean toDialSpeedDialOrIntercom(int action, int eventValue, boolean lineExpanded, String caller){
		// Acts only for action 1, event value 7 and an expanded line. Line key type 1 dials the
		// speed dial. Type 0 dials only when the line type is 2. Line expansion is collapsed
		// before the key is processed. Any exception, including a failed cast of the feature, is
		// traced and yields false.
		try {
			if (action == 1) {
				if (eventValue == 7) {
					if (lineExpanded == true) {
						int lineIndexInFocus = QtProvider.getLineIndex() + 1;
						LineItemModel lineItemModel = getLine(lineIndexInFocus);
						if (lineItemModel == null){
                           TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> null line item");
        				   return false;
						}
						int lkType = lineItemModel.getLineKeyType();
                        TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> line key type:"+lkType);
						// Call back speed dial number
						if(lkType == 1){
                           TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> to dial the speed-dial number");
							JniNativeQtApi.setLineExpand(false);
							processLineKey(lineIndexInFocus, KeyAction.UP);
						   return true;
						}
						// Intercom feature
						if (lkType == 0)
						{
							LineFeature lineFeature = (LineFeature) lineItemModel.getFeature();
							if (lineFeature.getLineType() == 2) {
                               TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> to dial the intercom");
								JniNativeQtApi.setLineExpand(false);
								processLineKey(lineIndexInFocus, KeyAction.UP);
								return true;
							}
						}
					}
				}
			}
		} catch (Exception exp) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(exp);
		}
		return false;
	}

		/**
		 * Gets the active call state
		 *
		 * @return The call state
		 */
		public int getCallState()
		{
			// Returns 0 when no call feature is set.
			int state = 0;

			if (callFeature != null)
				state = callFeature.getState();
			return state;
	}

    /**
     * callFeature must not be null.
     */
    private boolean isInboundOffhook(CallFeature callFeature)
    {
        return (CallControlState.OFFHOOK.getId() == callFeature.getState())
            && (CallType.INBOUND.equals(callFeature.getCallType()));
    }

    /**
     * Sets the d park notified
     *
     * @param value
     */
    public void setDparkNotified(boolean value)
    {
        dparkNotified = value;
    }

    /**
     * Gets the d park notified
     *
     * @return whether the d park was notified
     */
    public boolean getDparkNotified()
    {
        return dparkNotified;
    }

}
