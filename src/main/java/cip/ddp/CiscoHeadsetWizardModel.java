/*
 * Runs the headset firmware check and upgrade behind the My Cisco Headset page. When the page is
 * activated in the detected state, it downloads a firmware config file over TFTP and compares the
 * offered version with the current one. It then either downloads and installs a firmware image or
 * starts a close countdown. One 8 second timeout timer guards both downloads, and the TFTP
 * listeners act only while it runs. Changes to the upgrade status property drive the failure
 * countdown, or turn the USB ports off and start a reboot timer that turns them back on. The timer
 * proxy and property manager set up in initialize are used by every later timer and listener call.
 */
package cip.ddp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.setg.USBPortStatusProperty;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;

/**
 * The model for the My Cisco Headset wizard page. It checks the headset firmware
 * over TFTP, starts an upgrade when a newer version is offered, and lets the user
 * exit or open the setup page. After a check or a failed upgrade the page closes
 * itself after a 10 second countdown.
 */
public class CiscoHeadsetWizardModel extends SLComponentModel implements IPropertyListener, ITimerListener
{
    /**
     * timerFired tells the four timers apart only by comparing timer.timerName with these strings,
     * so each timer must be created with its matching name.
     */
    private static final String HEADSET_UPGRADE_TIMEOUT_TIMER = "headset_upgrade_timeout_timer";
    private static final String HEADSET_UPGRADE_FAIL_CLOSE_APP_TIMER = "headset_upgrade_fail_close_app_timer";
    private static final String HEADSET_CONFIGURED_CLOSE_APP_TIMER = "headset_configured_close_app_timer";
    private static final String HEADSET_UPGRADE_REBOOT_TIMER = "headset_upgrade_reboot_timer";
    /**
     * Each timer field starts as Timer.NULL_TIMER, so the getIsRunning checks below can run before
     * a real timer exists, without a null test.
     */
    private Timer headset_upgrade_timeout_timer = Timer.NULL_TIMER;
    private Timer headset_upgrade_fail_close_app_timer = Timer.NULL_TIMER;
    private Timer headset_configured_close_app_timer = Timer.NULL_TIMER;
    private Timer headset_upgrade_reboot_timer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerProxy;
    private ITftpListener firmwareConfigTftpListener;
    private ITftpListener firmwareTftpListener;
    /**
     * closeAppCount counts down from this value, one step per one-second tick; reaching
     * CLOSE_APP_COUNT_TO_ONE_SECOND shows the last-second phrase and reaching CLOSE_APP_TIMEOUT
     * closes the page. UPGRADE_TIMEOUT is in seconds and is multiplied by 1000 when the timer is
     * created.
     */
    private final int CLOSE_APP_COUNT_DEFAULT = 10;
    private final int CLOSE_APP_COUNT_TO_ONE_SECOND = 1;
    private final int CLOSE_APP_TIMEOUT = 0;
    private final int UPGRADE_TIMEOUT = 8;
    /**
     * Shared by both close countdowns, so only one of them should run at a time for the count to
     * stay correct.
     */
    private int closeAppCount = CLOSE_APP_COUNT_DEFAULT;
    private PropertyManagerServices propertyManager = null;
    private Feature[] noReadyFatureSet = null;
    private Feature[] setupFeatureSet = null;

    public CiscoHeadsetWizardModel()
    {
        super("WiredHeadsetWizard");
    }

    protected Feature[] getFeatures()
    {
        // Depends on the headset states being ordered numerically: any state below UPGRADED counts
        // as not ready.
        if (HeadsetUtils.getUsbHeadsetState() < HeadsetUtils.WIRED_HEADSET_STATE_UPGRADED)
        {
            // headset not ready yet: only an undefined softkey is shown
            return noReadyFatureSet;
        }

        return setupFeatureSet;
    }

    private void prepareSoftkeyset()
    {
        if (setupFeatureSet == null)
        {
            setupFeatureSet = new Feature[4];
            setupFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            setupFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);
            setupFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
            setupFeatureSet[3] = Features.createApplicationFeature(Features.SETUP);           
        }

        if (noReadyFatureSet == null)
        {
            noReadyFatureSet = new Feature[1];
            noReadyFatureSet[0] = Features.createApplicationFeature(Features.UNDEFINED);
        }
    }

    protected void initialize()
    {
        HeadsetUtils.debug(getClass().getName(), "initialize", "access in it");
        // Resets the countdown so a page opened again after an interrupted countdown starts from
        // 10.
        if (closeAppCount != CLOSE_APP_COUNT_DEFAULT)
            closeAppCount = CLOSE_APP_COUNT_DEFAULT;
        prepareSoftkeyset();
        setTitle(PhraseTags.getPhraseText(5330));
        // The proxy is subscribed only once; every Timer below is built on it, so it must exist
        // before any timer is started.
        if (timerProxy == null)
        {
            timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(
                    this));
        }
        // Only a reboot timer still running from earlier is replaced, by a new single 500 ms tick
        // on the current proxy.
        if (headset_upgrade_reboot_timer.getIsRunning())
        {
            // restart a reboot timer left over from an earlier opening of this page
            headset_upgrade_reboot_timer.cancel();
            headset_upgrade_reboot_timer = new Timer(timerProxy, 500, 1, HEADSET_UPGRADE_REBOOT_TIMER);
        }

        if (propertyManager == null)
        {
            propertyManager = SystemManager.getPropertyManager();
        }
        // Registered on each initialize and removed in dispose; propertyChanged handles only the
        // state and upgrade status names.
        propertyManager.addListener(this, "device.accessories.usb.cisco.headset.state");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetupgradestatus");
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int pos)
    {
        Object featureData = feature.getData();
        // EXIT and BACK both close the page, SETUP opens the config child, and any other feature
        // such as UNDEFINED is only logged.
        if (featureData.equals(Features.EXIT) || featureData.equals(Features.BACK))
        {
            exitApp();
        }
        else if (featureData.equals(Features.SETUP))
        {
            setup();
        }
        else
        {
            HeadsetUtils.debug(getClass().getName(), "featureInvoked", "undefined feature in this page");
        }
    }
    /**
     * This page has no list items, so it never builds child models.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    /**
     * Both close countdowns are cancelled first so a later tick cannot call exitApp again after
     * the close request. The headset state is set back to CONFIGING.
     */
    private void exitApp()
    {
        if (headset_upgrade_fail_close_app_timer.getIsRunning())
            headset_upgrade_fail_close_app_timer.cancel();
        if (headset_configured_close_app_timer.getIsRunning())
            headset_configured_close_app_timer.cancel();
        HeadsetUtils.setUsbHeadsetState(HeadsetUtils.WIRED_HEADSET_STATE_CONFIGING);
        // close My Cisco Headset page
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }

    /**
     * Same cancelling and state reset as exitApp, then a config model is given a full-display view
     * and opened as a child page.
     */
    private void setup()
    {
        if (headset_upgrade_fail_close_app_timer.getIsRunning())
            headset_upgrade_fail_close_app_timer.cancel();
        if (headset_configured_close_app_timer.getIsRunning())
            headset_configured_close_app_timer.cancel();
        HeadsetUtils.setUsbHeadsetState(HeadsetUtils.WIRED_HEADSET_STATE_CONFIGING);
        HeadsetUtils.debug(getClass().getName(), "setup", "start to open config page");
        CiscoHeadsetConfigModel model = new CiscoHeadsetConfigModel();
        new SLComponentView(model, new SLFullDisplay(model.getName()));
        addChild(model);
        openChild(model.getName());
    }

    /**
     * A firmware check starts only when the state is exactly DETECTED; the prompt is set
     * afterwards, so it reflects the state at that moment.
     */
    protected void activated(final int mode)
    {
        HeadsetUtils.debug(getClass().getName(), "activated", "activated is showing");
        super.activated(mode);
        if (HeadsetUtils.getUsbHeadsetState() == HeadsetUtils.WIRED_HEADSET_STATE_DETECTED)
            checkFirmwareVersion();
        setPrompt(getHeadsetPrompt(), true);
    }

    /**
     * Removes the three listeners and stops the timeout and close timers. The reboot timer is left
     * alone; initialize restarts it if it is still running when the page opens again.
     */
    protected void dispose()
    {
        super.dispose();       
        propertyManager.removeListener(this, "device.accessories.usb.cisco.headset.state");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetupgradestatus");
        if (headset_upgrade_timeout_timer.getIsRunning())
            headset_upgrade_timeout_timer.cancel();
        if (headset_upgrade_fail_close_app_timer.getIsRunning())
            headset_upgrade_fail_close_app_timer.cancel();
        if (headset_configured_close_app_timer.getIsRunning())
            headset_configured_close_app_timer.cancel();
    }

    /* ********Firmware upgrade****************************start */
    private void checkFirmwareVersion()
    {
        // A new listener is made for each check. The timeout timer is created only if it is not
        // already running, so repeated checks share one 8000 ms deadline, which also covers the
        // firmware download that may follow.
        String headsetConfigXmlfile = HeadsetUtils.getHeadsetFirmwareConfigFile();
        String headsetConfigTftpPath = HeadsetUtils.getHeadsetFirmwareConfigPath();
        firmwareConfigTftpListener = new firmwareConfigTftpListener();
        if (!headset_upgrade_timeout_timer.getIsRunning())
            headset_upgrade_timeout_timer = new Timer(timerProxy, UPGRADE_TIMEOUT * 1000, 1,
                    HEADSET_UPGRADE_TIMEOUT_TIMER);
        HeadsetUtils.requestHeadsetUpgradeFile(headsetConfigXmlfile, headsetConfigTftpPath, firmwareConfigTftpListener);
    }

    /**
     * Ignores any response that arrives after the timeout timer has stopped, either by firing or
     * by being cancelled.
     */
    class firmwareConfigTftpListener implements ITftpListener
    {
        public void tftpRequest(String localFileName, String remoteFileName, int errCode)
        {
            if (headset_upgrade_timeout_timer.getIsRunning())
                processFirmwareConfigTftpResponse(localFileName, remoteFileName, errCode);
        }
    }

    class firmwareTftpListener implements ITftpListener
    {
        public void tftpRequest(String localFileName, String remoteFileName, int errCode)
        {

            // Same guard as the config listener: a firmware download that finishes after the
            // timeout is dropped.
            if (headset_upgrade_timeout_timer.getIsRunning())
                processFirmwareTftpResponse(localFileName, remoteFileName, errCode);
        }
    }

    private final void processFirmwareConfigTftpResponse(String localFileName, String remoteFileName, int errCode)
    {
        HeadsetUtils.debug(getClass().getName(), "Download ciscoheadsetfirmware.xml from TFTP", " errorCode: "
                + errCode);
        // Error codes 0 and 18 both count as a finished download, 2 means the file was not found,
        // and any other code counts as a failure.
        if (errCode == 0 || errCode == 18)
        {
            // success download file
            String headsetFirmwareFile = HeadsetUtils.getHeadsetFirmwareFile();
            String headsetFirmwarePath = HeadsetUtils.getHeadsetFirmwarePath();
            // The offered version is read from the downloaded config file named by remoteFileName
            // and checked against the version the headset reports now.
            String headsetUpgradeVersion = HeadsetUtils.getHeadsetUpgradeVersion(remoteFileName);
            String headsetCurrentVersion = HeadsetUtils.getHeadsetCurrentVersion();
            firmwareTftpListener = new firmwareTftpListener();
            // When an upgrade is needed, the timeout timer keeps running to guard the firmware
            // download. Otherwise it is stopped and the configured countdown begins.
            if (HeadsetUtils.isUpgradeHeadset(headsetUpgradeVersion, headsetCurrentVersion))
            {
                HeadsetUtils.requestHeadsetUpgradeFile(headsetFirmwareFile, headsetFirmwarePath, firmwareTftpListener);
                HeadsetUtils.IS_UPGRADE = false;
            }
            else
            {
                cancelUpgradeTimeoutTimer();
                startConfiguredCloseAppTimer();
            }
        }
        else if (errCode == 2)
        {
            // file not found
            HeadsetUtils.setFileNotFoundStatusMessages();
            // A missing config file sets its status messages and then closes like an up-to-date
            // headset, not like a failure.
            cancelUpgradeTimeoutTimer();
            startConfiguredCloseAppTimer();
        }
        else
        // Upgrade failed
        {
            cancelUpgradeTimeoutTimer();            
            startUpgradeFailCloseAppTimer();         
        }
    }

    /**
     * The timeout timer is stopped before the result is checked, so it stops whether the download
     * worked or failed.
     */
    private final void processFirmwareTftpResponse(String localFileName, String remoteFileName, int errCode)
    {
        HeadsetUtils.debug(getClass().getName(), "Download Cisco_Creek_Patch.ptc from TFTP", " errorCode: " + errCode);
        cancelUpgradeTimeoutTimer();
        if (errCode == 0 || errCode == 18)
        {
            // The remote name is turned into a local file path before it is handed to the native
            // upgrade call.
            upgradeSoftware(FileSystem.getActualPath(remoteFileName));
        }
        else
        // download file failed
        {
            startUpgradeFailCloseAppTimer();
        }
    }

    private void upgradeSoftware(String filename)
    {
        // The state is set to UPGRADING before the native call, so getHeadsetPrompt shows the
        // upgrading text while it runs.
        HeadsetUtils.setUsbHeadsetState(HeadsetUtils.WIRED_HEADSET_STATE_UPGRADING);
        JniNativeMsApi.usbHeadsetUpgrade(filename);
    }

    /* ********Timer****************************start */
    
    private void handleCloseAppTimer(String preStr)
    {
        String prompt = "";
        // The count is decremented before the switch. Starting from 10, ticks one to eight show 9
        // down to 2 seconds, tick nine shows the one-second phrase, and tick ten reaches 0, which
        // closes the page and resets the count to 10.
        closeAppCount--;
        switch (closeAppCount)
        {
        case CLOSE_APP_TIMEOUT:
            exitApp(); // force to close the app
            closeAppCount = CLOSE_APP_COUNT_DEFAULT;
            break;
        case CLOSE_APP_COUNT_TO_ONE_SECOND:
            // Each tick puts the setup softkeys back, replacing the single undefined key shown
            // while the headset is not ready.
            setDynamicFeatures(setupFeatureSet);
            prompt = preStr + PhraseTags.getPhraseText(5351);
            setPrompt(prompt, true);
            break;
        default:
            setDynamicFeatures(setupFeatureSet);
            prompt = preStr + PhraseTags.SETUP_TIMEOUT_IN_SECONDS_PROMPT.toString(closeAppCount);
            setPrompt(prompt, true);
            break;
        }
    }

    /**
     * Dispatches by timer name. Both close countdowns share handleCloseAppTimer and differ only in
     * the text placed before the seconds.
     */
    public void timerFired(Timer timer)
    {
        String title_text = "";
        String prompt = "";
        String timerName = timer.timerName;
        if (timerName.equals(HEADSET_UPGRADE_TIMEOUT_TIMER))
        {
            HeadsetUtils.debug(getClass().getName(), "ciscoheadset", " Upgrade timeout");
            // Sets the upgrade status to -2, the value handleHeadsetUpgradeStauts treats as a
            // timeout and answers with the failure countdown.
            HeadsetUtils.setHeadsetUpgradeStatus(-2);
        }
        else if (timerName.equals(HEADSET_UPGRADE_FAIL_CLOSE_APP_TIMER))
        {
            // The failure title phrase plus a space is put before each countdown prompt.
            title_text = PhraseTags.getPhraseText(5399);
            prompt = title_text + " ";
            handleCloseAppTimer(prompt);
        }
        else if (timerName.equals(HEADSET_CONFIGURED_CLOSE_APP_TIMER))
        {
            handleCloseAppTimer("");
        }
        else if (timerName.equals(HEADSET_UPGRADE_REBOOT_TIMER))
        {
            // re-enable the USB ports that were disabled after the upgrade
            enableUSBPort("device.settings.config.vendorconfig.usb1status");
            enableUSBPort("device.settings.config.vendorconfig.usb2status");
        }
    }

    public void timerCanceled(Timer timer)
    {
        // Calls cancel again on the timer being reported as cancelled.
        timer.cancel();
    }

    private void cancelUpgradeTimeoutTimer()
    {
        if (headset_upgrade_timeout_timer.getIsRunning())
            headset_upgrade_timeout_timer.cancel();
    }

    private void startUpgradeFailCloseAppTimer()
    {
        // Does nothing while a countdown is running, so a second failure does not restart the
        // count. The timer fires 10 times at 1000 ms, once for each step of closeAppCount.
        if (!headset_upgrade_fail_close_app_timer.getIsRunning())
            headset_upgrade_fail_close_app_timer = new Timer(timerProxy, 1000, 10, HEADSET_UPGRADE_FAIL_CLOSE_APP_TIMER);
    }

    private void startConfiguredCloseAppTimer()
    {
        if (!headset_configured_close_app_timer.getIsRunning())
            headset_configured_close_app_timer = new Timer(timerProxy, 1000, 10, HEADSET_CONFIGURED_CLOSE_APP_TIMER);
    }

    private void disableUSBPort(String usbPort)
    {
        // Only a port that is enabled is switched to 211 and committed, and only then is the 500
        // ms reboot timer started. With both ports enabled, the field holds the timer from the
        // second call.
        USBPortStatusProperty property = (USBPortStatusProperty) Property.getProperty(usbPort);
        if (property.isEnabled())
        {
            property.setValue(211);
            property.commit();
            headset_upgrade_reboot_timer = new Timer(timerProxy, 500, 1, HEADSET_UPGRADE_REBOOT_TIMER);
        }
    }

    private void enableUSBPort(String usbPort)
    {
        // Writes 210 and commits without checking the current value, so both ports are written
        // whenever the reboot timer fires.
        USBPortStatusProperty property = (USBPortStatusProperty) Property.getProperty(usbPort);
        property.setValue(210);
        property.commit();
    }
    
    /* *********Timer****************************end */
    
    private String getHeadsetPrompt()
    {
        String mPrompt = "";
        int state = HeadsetUtils.getUsbHeadsetState();

        // Only DETECTED and UPGRADING have prompt text; every other state clears the prompt to an
        // empty string.
        switch (state)
        {
        case HeadsetUtils.WIRED_HEADSET_STATE_DETECTED:
            mPrompt = PhraseTags.getPhraseText(5335);
            break;
        case HeadsetUtils.WIRED_HEADSET_STATE_UPGRADING:
            mPrompt = PhraseTags.getPhraseText(5336);
            break;
        default:
        }
        return mPrompt;
    }

    /**
     * Refreshes the prompt for the current headset state.
     */
    private void handleHeadsetState()
    {
        setPrompt(getHeadsetPrompt(), true);
    }
    
    /* ****************************************IPropertyListener************************************************************/
    public void propertyChanged(Property property)
    {
        String propertyName = property.getName();
        HeadsetUtils.debug(getClass().getName(), "propertyChanged", " propertyName=" + propertyName);
        // Headset state changes only refresh the prompt, and upgrade status changes go to the
        // status handler.
        if (propertyName.equals("device.accessories.usb.cisco.headset.state"))
        {
            handleHeadsetState();
        }
        else if (propertyName.equals("device.settings.mediamanager.usbheadsetupgradestatus"))
        {
            handleHeadsetUpgradeStauts(property);
        }
        else
            // not a watched property
            HeadsetUtils.warn(getClass().getName(), "propertyChanged", "it is not my interested properties");
    }

    public void propertyAdded(Property property)
    {
        ;
    }

    public void propertyRemoved(Property property)
    {
        ;
    }
    
    private void handleHeadsetUpgradeStauts(Property property)
    {
        // -2 starts the failure countdown, 0 or -1 turns the USB ports off, and any other value
        // changes nothing before the reset below.
        if (((IntegerProperty) property).getValue() == -2)
        {
            // upgrade timed out
            cancelUpgradeTimeoutTimer();
            startUpgradeFailCloseAppTimer();                  
        }
        else if (((IntegerProperty) property).getValue() == 0
                || ((IntegerProperty) property).getValue() == -1)
        {
            // Each port is turned off separately; the reboot timer they start turns both back on
            // after 500 ms.
            disableUSBPort("device.settings.config.vendorconfig.usb1status");
            disableUSBPort("device.settings.config.vendorconfig.usb2status");    
        }
        // reset the status so the next change is reported again
        ((IntegerProperty) property).setValue(5);
    }
}
