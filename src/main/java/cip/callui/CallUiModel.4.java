package cip.callui;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.prefs.DateTimeSettingModel;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;
import cip.video.BackgroundVideoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallUiModel extends SLComponentModel
		implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener
{
	CallNumberHandle callHandle = null;
	CallFeature callFeature = null;

	private LineListModel lineListModel = null;
	private BackgroundVideoModel backgroundVideoModel = null;
	private Header header = null;

	private Feature[] homeFeatureSet = new Feature[0];
	private Feature[] hFeatureSet = new Feature[0];
	private boolean isIntializeHomeFeature = false;

	// key: call number value: SessionItemModel
	// call sessions show on UI
	private Map filteredSessions = null;
	private AppStatusModel appStatusModel;
	private boolean appFocusTemporary = false;
	private ITimerListener.Proxy timerProxy;
	private INotifier iNotifier;

	// Registered react to update UI
	// true:register,false:not register
	private boolean registered = false;

	// true: session visible; false: idle
	private boolean sessionVisible = false;

	// inService is ignored until this is true
	BooleanProperty fullyRegisteredProperty;

	// property for call preservation
	BooleanProperty callPreservationProperty;

	BooleanProperty dateTimeFlashProp = null;
	BooleanProperty automaticDatetimeProp;
	BooleanProperty automaticTimeZoneProp;

	BooleanProperty dateTimeMenuUpdate = null;

	private int viewID = 0;
	public IntegerProperty theActiveFilter = null;
	public boolean phoneNoActiveCalls = false;

	private boolean phoneIdle = true;

	//For More Button
	public boolean moreSoftListState = false;

	// whether the line and session list is expanded
	public boolean lineExpandState = false;

	public CallNumberHandle callNumberHandle = null;

	//Store the new feature set
	public Feature[] newFeatureSet = null;

	// delay before the softkeys are rebuilt
	private int DELAY_TIME_INTERVAL = 50;
	private Timer softkeyDelayTimer = Timer.NULL_TIMER;
	private boolean isProvidDialTonefromReleaseKey = false;

	IntegerProperty viewIdProperty;
	BooleanProperty isLineExpandProperty;
	private int currState = 0;

	ByteProperty dndCallAlert;

	/**
	 * Inserts a Favorites softkey before the Exit softkey, or after the last
	 * softkey if the last one is not Exit.
	 *
	 * @param features
	 */
	private Feature[] tryToAddFavoritesSoftkey(Feature[] features, String methodInfo)
	{
		if (features == null)
		{
			TraceDefaults.notice(getClass().getName(), methodInfo + " -> tryToAddFavoritesSoftkey", "features is null");
			return new Feature[0];
		}
		Feature[] origlist = features;

		try
		{
			ArrayList list = new ArrayList();

			int favoritesPosition = -1;
			int exitPosition = -1;

			// Find the last softkey
			int count = features.length - 1;

			// This scans backwards past null slots and stops at the first non-null softkey, so at
			// most one entry is examined beyond the nulls.
			while (count >= 0)
			{
				if (features[count] == null)
				{
					count--;
					continue;
				}
				else if (features[count].getData() != null && features[count].getData().equals(Features.EXIT))
				{
					exitPosition = count;
				}

				// favoritesPosition is the last non-null softkey
				favoritesPosition = count;
				break;
			}

			// Add the favorites softkey
			for (int i = 0; i < features.length; i++)
			{
				if (features[i] == null)
				{
					list.add(null);
				}
				else
				{
					if (exitPosition != -1)
					{
						if (i == exitPosition)
						{
							list.add(Features.createApplicationFeature(Features.FAVORITES));
						}

						list.add(features[i]);
					}
					else
					{
						list.add(features[i]);

						if (i == favoritesPosition)
						{
							list.add(Features.createApplicationFeature(Features.FAVORITES));
						}
					}
				}
			}
			return (Feature[])list.toArray(new Feature[0]);
		}
		catch (Exception e)
		{
			if (TraceDefaults.traceInterface != null)
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		return origlist;
	}

	private int getHFUTotalCall()
	{
		int count = 0;
		LineListModel linesModel = getLineListModel();
		if (linesModel != null)
		{
			List model = linesModel.getAllSessions();
			for (int index = 0; index < model.size(); index++)
			{
				SessionItemModel session = (SessionItemModel)model.get(index);
				// Only sessions on line instance 2 are counted. Without a line list model the
				// result is 0.
				if (session.getLineInstance() == 2)
				{
					count++;
				}
			}
		}
		return count;
	}

	protected SLComponentModel createChildModel(ListItemModel itemModel)
	{
		// not implemented
		return null;
	}

	public AppStatusModel getAppStatusModel()
	{
		return appStatusModel;
	}

	protected void updateAppStsTitle()
	{
		notifyUpdateToView(1011);
	}

	protected void updateAppStsTimer()
	{
		notifyUpdateToView(1012);
	}

	protected void updateAppStsImageData()
	{
		notifyUpdateToView(1013);
	}

	protected void updateAppStsVisible()
	{
		notifyUpdateToView(1014);
	}

	public BackgroundVideoModel getVideoModel()
	{
		return backgroundVideoModel;
	}

	public void updateVideo()
	{
		notifyUpdateToView(1016);
	}

	// access lines and sessions
	public LineListModel getLineListModel()
	{
		return lineListModel;
	}

	public final Map getLinesMap()
	{
		return lineListModel.getLinesMap();
	}

	protected final LineItemModel getLine(int index)
	{
		return lineListModel.getLine(index);
	}

	protected final Map getSessions()
	{
		return filteredSessions;
	}

	public SessionItemModel getSession(Integer callNumber)
	{
		return lineListModel.getSession(callNumber);
	}

	// Only 1 line can be selected
	public void selectLine(int lineNumber)
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			if (key.intValue() == lineNumber && !lineModel.isSelected())
			{
				lineModel.setSelected(true);
				// Line update ids are 256256 plus the line key, e.g. line 3 gives 256259.
				// updateLine uses the same scheme. Only lines whose selection actually changes are
				// notified.
				notifyUpdateToView(256256 + key.intValue());
			}
			else if (key.intValue() != lineNumber && lineModel.isSelected())
			{
				lineModel.setSelected(false);
				notifyUpdateToView(256256 + key.intValue());
			}
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void chooseLine(int lineNumber)
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			if (key.intValue() == lineNumber)
			{
				lineModel.setChosen(true);
			}
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void unchooseAllLines()
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			lineModel.setChosen(false);
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void selectFirstAviaibleLine()
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			lineModel.setSelected(true);
			break;

		}

		// The active filter uses 1-based line numbers, so index 0 becomes filter 1.
		int lineIndex = lineModel.getIndex() + 1;
		theActiveFilter.setValue(lineIndex);
	}

	public void setPhoneIdle(boolean l_phoneIdle)
	{
		if (phoneIdle != l_phoneIdle)
		{
			phoneIdle = l_phoneIdle;
			// Focus is given back only on the change to idle, only if it was taken temporarily,
			// and not while dial tone comes from the release key.
			if (phoneIdle && getApplicationProxy().isAppInFocus() && appFocusTemporary
					&& !isProvidDialTonefromReleaseKey)
			{
				notice("setPhoneIdle", "CallUi will return focus");

				getApplicationProxy().requestLoseAppFocus(
						IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
			}
		}
	}

	public boolean isPhoneIdle()
	{
		return phoneIdle;
	}

	public void setPhoneNoActiveCalls(boolean phoneNoCalls)
	{
		if (phoneNoActiveCalls != phoneNoCalls)
		{
			phoneNoActiveCalls = phoneNoCalls;
			// The native side is told only when the value changes.
			JniNativeQtApi.setPhoneNoActiveCalls(phoneNoActiveCalls);
		}
	}

	public boolean isPhoneNoActiveCalls()
	{
		return phoneNoActiveCalls;
	}

	public void setRegistered(boolean l_registered)
	{
		if (registered != l_registered)
		{
			registered = l_registered;

			notifyUpdateToView(1002);

			// Missed calls are announced only on the change to registered. Repeated calls with the
			// same value do nothing.
			if (registered)
			{
				// notify call history of missed calls
				ICallHistory history = (ICallHistory)SystemManager.getService(ICallHistory.class)
						.getInterface(ICallHistory.class);
				history.missedCallNotify();
			}
		}
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void setSessionVisible(boolean l_sessionVisible)
	{
		if (sessionVisible != l_sessionVisible)
		{
			sessionVisible = l_sessionVisible;
			notifyUpdateToView(1015);
		}
	}

	public boolean isSessionVisible()
	{
		return sessionVisible;
	}

	public Header getHeader()
	{
		return header;
	}

	protected void updateLine(int lineNumber)
	{
		notifyUpdateToView(256256 + lineNumber);
	}

	protected void clearSelection()
	{
		setFocusElement("HEADER");
		// The selected index is reset only while a call is in progress. When idle, it is kept.
		if (!phoneIdle)
		{
			setSelectedIndex(-1);
		}
	}

	protected void updateSession(CallNumberHandle callHandle, boolean updateDynamicFeatures)
	{
		int nuid = 0;
		SessionItemModel sessionModel;

		int index = 0;
		ListIterator it = getList().look().listIterator();

		while (it.hasNext())
		{
			sessionModel = (SessionItemModel)it.next();
			index++;
			// Only the first session with the matching call number is updated. The update id is
			// 512512 plus its 1-based list position, so the first session gives 512513.
			if (sessionModel.getCallNumber() == callHandle.callNumber.intValue())
			{
				// Softkeys are rebuilt for an off-hook session when requested. With simplified new
				// call, they are rebuilt while fewer than two digits are dialed.
				if (updateDynamicFeatures && sessionModel.getCallState() == CallControlState.OFFHOOK.getId())
				{
					refreshSoftkeys();
				} // simplified dialing: refresh softkeys while fewer than two digits are dialed
				else if (isSimplifiedNewCallEnabled())
				{
					if (sessionModel.getDirectoryNumber().length() < 2)
					{
						refreshSoftkeys();
					}
				}
				nuid = 512512 + index;
				notifyUpdateToView(nuid);
				break;
			}
		}
		sessionModel = null;
		it = null;
	}

	protected void inService()
	{
		debug("inService()", "enter. fullyRegistered=" + fullyRegisteredProperty.getValue());

		// Nothing changes until the phone is fully registered, so an early in-service event is
		// ignored rather than half applied.
		if (fullyRegisteredProperty.getValue() == false)
		{
			return;
		}

		focusElement = "HEADER";

		setRegistered(true);
		setSessionVisible(true);

		setDynamicFeatures(getFeatures());

		if (null != getLine(1))
		{
			theActiveFilter.setValue(1);
			notifyUpdateToView(256256);
		}

		// If either automatic date/time or automatic time zone is off, both are switched on. The
		// setting page is flagged first.
		if (!automaticDatetimeProp.getValue() || !automaticTimeZoneProp.getValue())
		{
			DateTimeSettingModel.isSetFromDifferentPage(true);
			automaticTimeZoneProp.setValue(Boolean.valueOf(true));
			automaticDatetimeProp.setValue(Boolean.valueOf(true));
		}
		// The value is flipped rather than set, so it changes on every call.
		dateTimeMenuUpdate.setValue(!dateTimeMenuUpdate.getValue());

		// raise the date/time flash flag
		String prefLogUIDatatime = "device.settings.config.datietime.flash";
		dateTimeFlashProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(prefLogUIDatatime);
		if (dateTimeFlashProp != null)
		{
			dateTimeFlashProp.setValue(Boolean.valueOf(true));
			dateTimeFlashProp.commit();
		}
	}

	/**
	 * Leaves service: unregisters the lines and, unless calls are preserved,
	 * hides the sessions and shows the home screen softkeys.
	 */
	protected void outOfService()
	{
		debug("outOfService()", "enter");

		setRegistered(false);

		LineKeyManager.getInstance().outOfService();

		getLineListModel().unregistered();

		// With call preservation on, sessions, the filter and the softkeys stay as they are. Lines
		// are still unregistered and the home feature set is still cleared.
		if (!callPreservationProperty.getValue())
		{
			setSessionVisible(false);
			theActiveFilter.setValue(-1);
			setDynamicFeatures(getHomeScreenFeatures());
		}

		homeFeatureSet = new Feature[0];

		appStatusModel.clearAppStatus();
	}

	protected void callPreservation(SessionItemModel model)
	{
		// The session is marked preserved even when call preservation is off. Focus and filtering
		// only follow when it is on.
		model.setPreservedCall(true);

		if (callPreservationProperty.getValue())
		{
			sendCloseFeatureToChildren(false, false, true);

			if (!getApplicationProxy().isAppInFocus())
			{
				getApplicationProxy().requestAppFocus();
			}

			theActiveFilter.setValue(model.getLineInstance());

			filterSessionList();
		}
	}

	private void callPreservationEnded()
	{
		if (callPreservationProperty.getValue())
		{
			setSessionVisible(false);
			iNotifier.hideToastNotification(LineListModel.callPreservationToast);
		}
	}

	/**
	 * Starts the softkey delay timer for view 0 or 1 unless it is already running.
	 */
	public void createFeatures(int viewID)
	{
		// Nothing is scheduled while unregistered or for views other than 0 and 1.
		if (isRegistered())
		{
			if ((viewID == 0) || (viewID == 1))
			{

				// A running timer is not restarted, so repeated calls during the delay do not push
				// the rebuild further out.
				if ((softkeyDelayTimer == Timer.NULL_TIMER) || !softkeyDelayTimer.getIsRunning())
				{
					softkeyDelayTimer = new Timer(timerProxy, DELAY_TIME_INTERVAL, 1, "softkeyDelayTimer");
				}
			}
		}
	}

	public int getViewID()
	{
		return viewID;
	}

	public void setViewID(int viewID)
	{
		this.viewID = viewID;
		handleOneSecondTimer();
		viewIdProperty.setValue(viewID);
		viewIdProperty.commit();
	}

	public void setHomeScreen(int screen)
	{
		IntegerProperty homeLine = null;
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.homescreen"))
		{
			homeLine = (IntegerProperty)SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.homescreen");
		}
		if (homeLine != null)
		{
			// When the home-screen property is 1 and the phone is registered, screen 1 is shown
			// whatever screen was requested.
			if ((homeLine.getValue() == 1) && isRegistered())
			{
				JniNativeQtApi.go2HomeScreen(1);
				if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
				{
					filterSessionList();
				}
			}
			else
			{
				JniNativeQtApi.go2HomeScreen(screen);
				// The session list is refiltered only when going to screen 1 with at least one
				// active call.
				if (screen == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
				{
					filterSessionList();
				}
			}
		}
		else
		{
			JniNativeQtApi.go2HomeScreen(screen);
			if (screen == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
			{
				filterSessionList();
			}
		}
	}

	public boolean isMoreSoftListState()
	{
		return moreSoftListState;
	}

	public void setMoreSoftListState(boolean moreSoftListState)
	{
		this.moreSoftListState = moreSoftListState;
	}

	public boolean isLineExpandState()
	{
		return lineExpandState;
	}

	public void setLineExpandState(boolean expand)
	{
		this.lineExpandState = expand;
		isLineExpandProperty.setValue(this.lineExpandState);
		isLineExpandProperty.commit();
	}

	public void selectFeatureSet(CallNumberHandle callID, Feature[] featureSet)
	{
		// keep the first feature set as the home screen backup
		if (!isIntializeHomeFeature)
		{
			hFeatureSet = featureSet;
			isIntializeHomeFeature = true;
		}
		callNumberHandle = callID;
		newFeatureSet = featureSet;

		homeFeatureSet = newFeatureSet;
		createFeatures(viewID);
	}

	private void setSelectedFeature()
	{
		if (!isRegistered())
		{
			debug("setSelectedFeature()", "Phone isn't registed, so ignore the feature set update");
			return;
		}
		debug("setSelectedFeature()",
				"Phone is registed, the length of featureSet is " + newFeatureSet.length + ", callNumberHandle is null?"
						+ (callNumberHandle == null) + ", focusElement:" + focusElement + ", selected index:"
						+ getSelectedIndex());
		SessionItemModel selectedSession = null;
		boolean isFeatureChanged = false;
		if (callNumberHandle == null)
		{
			if (focusElement.equals("HEADER") || getSelectedIndex() < 0)
			{
				isFeatureChanged = true;
				// QtProvider's line index is 0-based. Adding 1 gives the line number used by the
				// filter.
				int currentLine = QtProvider.getLineIndex() + 1;
				boolean isEstablished = isConnectedLine(currentLine);
				String prefLogDndAlert = "device.settings.config.dndcallalert";
				if (SystemManager.getPropertyManager().propertyExists(prefLogDndAlert))
				{
					dndCallAlert = (ByteProperty)SystemManager.getPropertyManager().getProperty(prefLogDndAlert);
				}
				// A masked call feature set is shown only for an established line whose DND call
				// alert is not 2. Otherwise the Exit or home softkeys are used.
				if (isEstablished && (dndCallAlert.getValue() != 2))
				{
					setDynamicFeatures(maskEmbraceSoftKeys(newFeatureSet));
				}
				else
				{
					if (isDFeatureLine(currentLine))
					{
						setDynamicFeatures(getExitFeaturesSet());
					}
					else
					{
						Feature[] featuresSkSet = getHomeFeaturesSet();

						if (viewID == 1)
						{
							featuresSkSet = tryToAddFavoritesSoftkey(featuresSkSet, "setSelectedFeature.no-call");
						}
						setDynamicFeatures(featuresSkSet);
					}
				}
			}
		}
		else
		{
			// If a child accepts the feature set, nothing is applied here. Otherwise it is applied
			// only when all calls are shown or the active filter is the call's line, and then only
			// if the selected session is that call.
			isFeatureChanged =
					sendSelectFeatureSetToChildren(callNumberHandle.callNumber, newFeatureSet) == true ? false : (
							areAllCallsShownOnCurrentFilter() ||
									(theActiveFilter.getValue() == callNumberHandle.getLineInstance()));
			if (isFeatureChanged)
			{
				selectedSession = (SessionItemModel)getSelectedEntry();
				if ((selectedSession != null) &&
						(selectedSession.getCallNumber() == callNumberHandle.callNumber.intValue()))
				{
					isFeatureChanged = true;
					setDynamicFeatures(maskEmbraceSoftKeys(newFeatureSet));
				}
				else
				{
					isFeatureChanged = false;
				}
			}
		}
		// When no feature set was applied on view 1, the softkeys are still refreshed so they
		// match the current state.
		if (!isFeatureChanged && (viewID == 1))
		{
			refreshSoftkeys();
			int isRefreshed = 0;
		}
	}

	public void callFeatureChanged(CallNumberHandle handle, CallFeature feature)
	{
		// Inbound off-hook changes are dropped before callHandle and callFeature are overwritten,
		// so those fields keep the last handled change.
		if (isInboundOffhook(feature))
		{
			debug("callFeatureChanged", "ignore inbound offhook conditions");

			return;
		}

		callHandle = handle;
		callFeature = feature;

		SessionItemModel item = (SessionItemModel)lineListModel.getSessionFromAllTable(handle);
		if (item != null)
		{
			debug("callFeatureChanged()",
					"process call state changed of the callSession[" + item.getIndex() + "] in line:" +
							item.getLineInstance() + ", theActiveFilter:" + theActiveFilter.getValue() +
							", call-peer-info:" + item.getDirectoryNumber() + " (" + item.getDisplayName() + ")");
		}

		if (null != item)
		{
			int prevCallState = item.getCallState();
			int callState = feature.getState();
			boolean isNewCall = true;

			processCallStateChanged(handle, item);
			debug("callFeatureChanged()",
					"prevCallState=" + CallControlState.getState(prevCallState).getName() + " callState=" +
							CallControlState.getState(callState).getName() + ",theActiveFilter:" +
							theActiveFilter.getValue() + ", callHandle.lineInstance:" + handle.lineInstance);
			// A repeated state does not refilter the list for a plain off-hook session (not
			// waiting for digits, no FAC/CMC, not simplified dialing) or for hold and hold
			// reverted. Those cases only update the session row.
			if (prevCallState == callState)
			{
				if (callState == CallControlState.OFFHOOK.getId())
				{
					if (!item.isWaitingForDigits() && !item.isFacCmcEnabled() && !item.isSimplifiedDialing())
					{
						debug("callFeatureChanged()", "OffHook state skip filterSessionList");
						isNewCall = false;
					}
				}
				else if ((callState == CallControlState.LOCALHOLD.getId()) ||
						(callState == CallControlState.HOLDREVERTED.getId()))
				{
					debug("callFeatureChanged()", "Hold/HoldReverted state skip filterSessionList");
					isNewCall = false;
				}
			}
			// intercom sessions always refilter the session list
			if (getLine(handle.lineInstance).getLineType() == 2)
			{
				isNewCall = true;
			}
			// A session on the visible filter that is neither in filteredSessions nor hidden is
			// new to the view, so the list must be refiltered.
			if (((handle.lineInstance == theActiveFilter.getValue()) || areAllCallsShownOnCurrentFilter()) &&
					!(filteredSessions.containsKey(new Integer(item.getCallNumber())) ||
							isSessionHidden(item)))
			{
				isNewCall = true;
			}
			if (isNewCall)
			{
				int count = QtProvider.getLineIndex();

				// Line type 2 filters by the current Qt line instead of the call's line.
				if (getLine(handle.lineInstance).getLineType() == 2)
				{
					debug("callFeatureChanged()", "[Intercom] filter session list by line index");
					filterSessionListByLineIndex(count + 1);
				}
				else
				{
					debug("callFeatureChanged()", "filter session list");
					filterSessionList();
				}
			}
			else
			{
				debug("callFeatureChanged()", "try to update softkeys on session");
				updateSession(handle, false);

			}
		}
		else
		{
			debug("callFeatureChanged", "null session item");
		}

		// This runs even when no session item was found. It updates the filter when the call's
		// line differs from the active filter or is beyond the device line count.
		if (theActiveFilter.getValue() != handle.getLineInstance() ||
				handle.getLineInstance() > DeviceLines.getLineCount())
		{
			updateFilterState(handle.getLineInstance());
		}
	}

	public void setCallStateIcon()
	{
		// The checks run in priority order: connected or off-hook, remote in use, local hold,
		// ringing or reverted, remote hold. If none matches, the icon is left unchanged.
		if (!CallAgent.getInstance().isConnected() && !CallAgent.getInstance().isOffHook())
		{
			if (isRemoteInUse() || (currState == CallControlState.REMOTEINUSE.getId()))
			{
				JniNativeQtApi.setCallState(7);
			}
			else
			{
				if (isLocalHeld())
				{
					//Local hold
					JniNativeQtApi.setCallState(5);
				}
				else
				{
					if (CallAgent.getInstance().isRinging() ||
							CallAgent.getInstance().isHoldReverted() ||
							CallAgent.getInstance().isParkReverted())
					{
						JniNativeQtApi.setCallState(1);
					}
					else
					{
						// Remote hold is not shown while currState is remote in use, even if
						// isRemoteHeld() is true.
						if ((isRemoteHeld() || currState == CallControlState.REMOTEHOLD.getId()) &&
								currState != CallControlState.REMOTEINUSE.getId())
						{
							//Remote hold
							JniNativeQtApi.setCallState(6);
						}
					}
				}
			}
		}
		else
		{
			//Connected or off hook
			JniNativeQtApi.setCallState(2);
		}
	}
}
