/*
 * Drives headset onboarding, offboarding and user-menu association against a configured boarding
 * web service. A caller passes an action to boardingRequest, which runs checkHeadsetBoardingReady,
 * fills the service's URL template with the device hostname, headset serial number and action, and
 * sends a GET through HeadsetServicesManager. The reply arrives in boardingResponse or
 * boardingErrorResponse, both of which clear the in-progress flag. An XML display reply opens a
 * boarding window in the Headset app and may start a refresh timer, while an execute reply issues
 * further requests or URI commands. setHeadsetController and setHeadsetApp must be called first,
 * because both objects are used without null checks.
 */
package cip.headset;

import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.edge.EdgeUtilities;
import cip.http.HttpClientResponse;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

public class HeadsetBoardingManager implements ITimerListener {

	/**
	 * Created lazily by getInstance, and the one instance is then shared by all callers.
	 */
	private static HeadsetBoardingManager headsetBoardingManager = null;
	private HeadsetController headsetController;
	private Headset headsetApp;
	private HeadsetServicesManager headsetServicesManager;
	private PropertyManagerServices propertyManager;
	/**
	 * Set when readiness fails only because the phone is busy, for actions other than associate,
	 * and cleared by a later check that finds the phone idle.
	 */
	private boolean boardingWaitPhoneIdle = false;
	/**
	 * True while the last readiness check found service discovery in progress; any check that gets
	 * past the discovery step resets it.
	 */
	private boolean boardingWaitDiscoverDone = false;
	/**
	 * Set once readiness passes in boardingRequest, and cleared by boardingResponse or
	 * boardingErrorResponse.
	 */
	private boolean boardingRequestInProgress = false;
	/**
	 * Read from the controller only for onboard and associate. Offboard reuses the serial from an
	 * earlier onboard or associate, and readiness fails while it is still the empty string.
	 */
	private String headsetSn = "";
	/**
	 * Holds the last action passed to checkHeadsetBoardingReady, even when that check fails. It is
	 * reused for the URL, the window id and the no-argument boardingRequest.
	 */
	private String action = "";
	private String boardingUrl = "";

	public static final String ACTION_ONBOARD = "headsetconnect";
	public static final String ACTION_OFFBOARD = "headsetdisconnect";
	public static final String ACTION_ASSOCIATE = "usermenuconnect";

	// url parameters
	private static final String URL_PARAM_ACTION = "{action}";
	private static final String URL_PARAM_DEVICE = "{devicename}";
	private static final String URL_PARAM_HEADSETSN = "{headsetsn}";

	/**
	 * The refresh timer and its proxy are created on first use in handleRefreshHeader and released
	 * in dispose.
	 */
	private Timer refreshTimer;
	private ITimerListener.Proxy timerProxy;
	private MessageQueueManager queueManager;
	private String refreshUrl;
	private String boardingWindowId;

	private HeadsetBoardingManager() {
		headsetServicesManager = HeadsetServicesManager.getInstance();
		propertyManager = SystemManager.getPropertyManager();
	}

	public static HeadsetBoardingManager getInstance() {
		if (headsetBoardingManager == null) {
			headsetBoardingManager = new HeadsetBoardingManager();
		}
		return headsetBoardingManager;
	}

	/**
	 * Does nothing when no timer exists. Once released, a later refresh header creates a new
	 * timer.
	 */
	public void dispose() {
		if (isRefreshTimerInitialized()) {
			refreshTimer.cancel(); // cancel timer
			refreshTimer = null;
			queueManager.removeProxy(timerProxy);
			timerProxy = null;
		}
	}

	/**
	 * Timer callbacks are sent through a message queue proxy that dispatches them back to
	 * timerFired and timerCanceled on this instance.
	 */
	private void initializeRefreshTimer() {
		queueManager = SystemManager.getApplicationManager().getQueueManager();
		timerProxy = (ITimerListener.Proxy) queueManager.createProxy(
				new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
		refreshTimer = new Timer(timerProxy, "refreshTimer");
	}

	private boolean isRefreshTimerInitialized() {
		return null != refreshTimer;
	}

	public String getBoardingUrl() {
		return boardingUrl;
	}

	public String getRefreshUrl() {
		return refreshUrl;
	}

	public void setHeadsetController(HeadsetController controller) {
		headsetController = controller;
	}

	public void setHeadsetApp(Headset app) {
		headsetApp = app;
	}

	public boolean isBoardingWaitPhoneIdle() {
		return boardingWaitPhoneIdle;
	}

	public boolean isBoardingWaitDiscoverDone() {
		return boardingWaitDiscoverDone;
	}

	public boolean isBoardingRequestInProgress() {
		return boardingRequestInProgress;
	}

	/**
	 * Checks each condition in turn and returns false at the first one that fails. For example,
	 * with headsetconnect while the phone is in a call, it sets boardingWaitPhoneIdle and returns
	 * false; a later check with the phone idle clears the flag and goes on to read the serial
	 * number.
	 */
	public boolean checkHeadsetBoardingReady(String action) {
		this.action = action;

		if (EdgeUtilities.isInMraMode() || EdgeUtilities.isInEdgeMode()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"MRA or Edge mode not support");
			return false;
		}

		// check whether the dongle is Cisco Sunkist Dongle
		if (headsetController.isCiscoSunkistDongle()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"Sunkist dongle not supported");
			return false;
		}

		// check whether service discovering is still in progress
		if (headsetServicesManager.isDiscoverInProgress()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"Service discovering is in progress");
			boardingWaitDiscoverDone = true;
			return false;
		} else {
			boardingWaitDiscoverDone = false;
		}

		// check boarding service enabled
		if (!headsetServicesManager.isBoardingServiceEnabled()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"boarding service is not enabled");
			return false;
		}

		// check phone registration
		if (!PhoneHelper.isRegistered()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"PHone is not registered");
			return false;
		}

		// check pending upgrade
		if (HeadsetController.isUpgradePending()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"Upgrade pending (downloading load file, show notification window, etc)");
			return false;
		}

		// check any upgrading in progress
		if (HeadsetHelper.isCiscoHeadsetUpgrading()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"Upgrade in progress");
			return false;
		}

		// check phone idle state
		if (!PhoneHelper.isIDLE()) {
			HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady",
					"phone is not idle");
			// Associate requests never set or clear the idle-wait flag.
			if (!this.action.equals(ACTION_ASSOCIATE)) {
				boardingWaitPhoneIdle = true;
				HeadsetUtils.debug(getClass().getName(),
						"checkHeadsetBoardingReady",
						"boardingWaitPhoneIdle set to true");
			}
			return false;
		} else if (boardingWaitPhoneIdle && !this.action.equals(ACTION_ASSOCIATE)) {
			boardingWaitPhoneIdle = false;
			HeadsetUtils.debug(getClass().getName(),
					"checkHeadsetBoardingReady",
					"boardingWaitPhoneIdle set to false");
		}

		// get headset serial number
		if (this.action.equals(ACTION_ONBOARD)
				|| this.action.equals(ACTION_ASSOCIATE)) {
			if (!HeadsetHelper.isCiscoHeadsetConnected2()) {
				HeadsetUtils
						.warn(
								getClass().getName(),
								"checkHeadsetBoardingReady",
								"Action is onboard or associate, but no cisco headset is connected");
				return false;
			}
			headsetSn = headsetController.getHeadsetSerialNumber();
		}
		if (headsetSn.equals("")) {
			HeadsetUtils.warn(getClass().getName(),
					"checkHeadsetBoardingReady", "serial number is empty");
			return false;
		}

		return true;
	}

	public void boardingRequest(String actionStr) {
		HeadsetUtils.debug(getClass().getName(), "boardingRequest",
				"[Enter], actionStr: " + actionStr);

		if (!checkHeadsetBoardingReady(actionStr)) {
			HeadsetUtils.warn(getClass().getName(), "boardingRequest",
					"headset boarding is not ready");
			HeadsetUtils.debug(getClass().getName(), "boardingRequest",
					"[Exit]");
			return;
		}

		// The flag is set before the 200 ms pause and the request, and an interrupted sleep is
		// ignored.
		boardingRequestInProgress = true;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}

		// get template boarding url
		String templateUrl = headsetServicesManager.getBoardingServiceUrl();
		HeadsetUtils.debug(getClass().getName(), "boardingRequest",
				"template boarding Url: " + templateUrl);

		// construct boarding url
		String deviceName = ((StringProperty) propertyManager
				.getProperty("device.settings.network.hostname")).getValue();
		// Placeholders and values are matched by position, so both arrays must keep the same
		// order. For example, a template containing {action} sent with headsetconnect gets
		// headsetconnect in its place.
		String urlParams[] = { URL_PARAM_DEVICE, URL_PARAM_HEADSETSN,
				URL_PARAM_ACTION };
		String urlValues[] = { deviceName, headsetSn, action };

		boardingUrl = StringUtil.replaceMultipleText(templateUrl, urlParams,
				urlValues);
		HeadsetUtils.notice(getClass().getName(), "boardingRequest",
				"assembled boarding Url: " + boardingUrl);

		// init the boarding http request
		HeadsetUtils.debug(getClass().getName(), "boardingRequest",
				"init the boarding http request");
		headsetServicesManager.httpReq(boardingUrl, "GET",
				"", "");

		HeadsetUtils.debug(getClass().getName(), "boardingRequest", "[Exit]");
	}

	/**
	 * Repeats the request with the action stored by the last readiness check.
	 */
	public void boardingRequest() {
		boardingRequest(action);
	}

	public void boardingResponse(HttpClientResponse response, String body) {
		// The flag is cleared first, so every return path below leaves it false.
		boardingRequestInProgress = false;

		if (body.length() == 0) {
			HeadsetUtils.notice(getClass().getName(), "boardingResponse",
					"body length is 0, so do nothing");
			return;
		}

		// 12 is the content-type id for xml
		if (response.getMime() != 12) {
			HeadsetUtils.error(
					getClass().getName(),
					"boardingResponse",
					"unexpected content-type id: " + response.getMime()
							+ ", only accept id: "
							+ 12 + " for xml");
			return;
		}

		XmlDocument xmlDoc = XsiUtils.processXmlResponse(response);
		if (xmlDoc == null) {
			HeadsetUtils.error(getClass().getName(), "boardingResponse",
					"xml parse failed");
			return;
		}

		String appDataId = "";
		if (xmlDoc instanceof XmlDisplayableObject) {

			// For example, the headsetconnect action gives the window id "headset boarding
			// headsetconnect", which timerFired later uses to look up the window.
			appDataId = "headset boarding " + action;

			HeadsetUtils
					.notice(getClass().getName(), "boardingResponse",
							"launch the headset boarding app, appDataId: "
									+ appDataId);
			headsetApp.launchBoardingWindow((XmlDisplayableObject) xmlDoc, appDataId);

			// handle any "Refresh" header
			handleRefreshHeader(response, appDataId);

		} else if (xmlDoc instanceof XmlExecuteObject) {
			XmlExecuteItemElement items[] = ((XmlExecuteObject) xmlDoc)
					.getExecuteItems();
			// Items are handled in array order. Each http or https URL overwrites boardingUrl and
			// sends a new GET, so boardingUrl ends up holding the last such URL; any other URL is
			// run as a command through UriRegistry.
			for (int i = 0; i < items.length; i++) {

				String url = items[i].getUrl();
				if (url.startsWith("http:") || url.startsWith("https:")) {
					HeadsetUtils.notice(getClass().getName(),
							"boardingResponse", "request url: " + url);
					boardingUrl = url;
					headsetServicesManager.httpReq(boardingUrl,
							"GET", "", "");
				} else {
					HeadsetUtils.notice(getClass().getName(),
							"boardingResponse", "execute command: " + url);
					UriRegistry.executeUri(url);
				}
			}

		} else {

			HeadsetUtils.error(getClass().getName(), "boardingResponse",
					"format not supported");
		}
	}

	public void boardingErrorResponse(HttpRequestContext context) {
		HeadsetUtils.error(getClass().getName(), "boardingErrorResponse",
				"error happen when invoking boarding http request");
		boardingRequestInProgress = false;
	}

	/**
	 * A refresh is set up only when the response carries both a refresh time and a refresh URL.
	 * The URL and window id are stored for timerFired, and the interval is taken from the response
	 * with a second argument of 1.
	 */
	private void handleRefreshHeader(HttpClientResponse response,
			String windowId) {

		if (response.haveRefreshTimer() && response.haveRefreshUrl()) {
			refreshUrl = response.getRefreshPath();
			boardingWindowId = windowId;
			HeadsetUtils.notice(getClass().getName(), "handleRefreshHeader",
					"start refreshTimer, url: " + refreshUrl + ", time: "
							+ response.getRefreshTime());
			if (!isRefreshTimerInitialized()) {
				initializeRefreshTimer();
			}
			refreshTimer.setInterval(response.getRefreshTime(),
					1);
		} else {
			HeadsetUtils.debug(getClass().getName(), "handleRefreshHeader",
					"no refresh header");
		}
	}

	/**
	 * Re-requests the refresh URL only while the boarding window with the stored id is still
	 * running; otherwise it cancels the timer, which stays allocated until dispose.
	 */
	public final void timerFired(Timer timer) {
		HeadsetUtils.notice(getClass().getName(), "timerFired",
				"refresh request timer fired");
		if (headsetApp.isBoardingWindowRunning(boardingWindowId)) {
			HeadsetUtils.notice(getClass().getName(), "timerFired",
					"init the refresh http request");
			headsetServicesManager.httpReq(refreshUrl,
					"GET", "", "");
		} else {
			HeadsetUtils.notice(getClass().getName(), "timerFired",
					"refresh http request not needed");
			refreshTimer.cancel();
		}
	}

	/**
	 * Cancellation needs no handling here, because timerFired and dispose manage the timer state
	 * themselves.
	 */
	public final void timerCanceled(Timer timer) {
	}
}
