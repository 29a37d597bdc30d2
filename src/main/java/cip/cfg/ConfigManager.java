package cip.cfg;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlDocument;

import java.io.File;

/**
 * The module that owns provisioning. It creates the configuration of the phone's protocol
 * (ConfigFactory.createConfig) on its own queue and drives it: the configuration's properties
 * are created at preload; at load it applies a configuration kept in flash for after a restart,
 * if there is one, and fetches the configuration file from the configuration server. It serves
 * IConfig and registers the cip.cfg trace category and the "show capabilities" command.
 */
public class ConfigManager extends Module implements IConfig {

    /** The default headset configuration file on the configuration server. */
    static final String HEADSET_CONFIG_FILE = "defaultheadsetconfig.json";

    private Config config;
    private IConfig configProxy;
    private ITftpListener.Proxy headsetTftpListener;

    public ConfigManager() {
    }

    /* Values of the vendor configuration */

    /**
     * Returns the application URL of the configuration.
     */
    public static String getApplicationURL() {
        return Config.applURL;
    }

    /**
     * Returns the application button timer of the configuration.
     */
    public static int getApplicationButtonTimer() {
        return Config.applButtonTimer;
    }

    /**
     * Returns the application button priority of the configuration.
     */
    public static int getApplicationButtonPriority() {
        return Config.applButtonPriority;
    }

    /* Module */

    protected boolean onPreload() {
        TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
        TraceDefaults.traceManager.registerCmd(DeviceOtherCapabilities.showCapabilities,
                                               DeviceOtherCapabilities.showCapabilitiesListener);
        config = ConfigFactory.createConfig(getQueueManager());
        config.preload();
        configProxy = (IConfig) getQueueManager().createProxy(new IConfig.Dispatcher(this), IConfig.FAMILY);
        SystemManager.registerService(IConfig.class, this);
        return true;
    }

    protected boolean onLoad() {
        headsetTftpListener = (ITftpListener.Proxy) getQueueManager().createProxy(
            new ITftpListener.Dispatcher(new ITftpListener() {
                public void tftpRequest(String remoteFileName, String localFileName, int status) {
                    headsetConfigFetched(localFileName, status);
                }
            }), ITftpListener.FAMILY);
        config.load();
        applyStoredConfig();
        config.updateConfig();
        return true;
    }

    protected void onUnload() {
        SystemManager.unregisterService(IConfig.class);
        config.shutdown();
        getQueueManager().removeProxy(headsetTftpListener);
        getQueueManager().removeProxy(configProxy);
        TraceDefaults.traceManager.unregisterCmd(DeviceOtherCapabilities.showCapabilities);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        super.onUnload();
    }

    public Interface getInterface(Class iface) {
        if (iface.equals(IConfig.class)) {
            return configProxy;
        }
        return super.getInterface(iface);
    }

    /**
     * Apply the configuration that waited for a restart (ConditionalRestart), then delete it.
     */
    private void applyStoredConfig() {
        if (!new File(FileSystem.getActualPath(ConditionalRestart.STORED_CONFIG_FILE)).isFile()) {
            return;
        }
        TraceDefaults.notice(getClass().getName(), "applyStoredConfig", "applying the configuration kept for after the restart");
        Config.isApplyingConfigFromFlash = true;
        XmlDocument document = config.parseFile(ConditionalRestart.STORED_CONFIG_FILE, false, true);
        SipConfig.deleteConfigFileInFlash();
        config.processConfigObject(document, true);
    }

    /* IConfig, on this module's queue */

    public void deleteConfig(boolean resetPsnt) {
        TraceDefaults.notice(getClass().getName(), "deleteConfig", "resetPsnt=" + resetPsnt);
        config.deleteConfig(resetPsnt);
    }

    public void updateCtlFile() {
        TraceDefaults.notice(getClass().getName(), "updateCtlFile", "fetching the configuration again");
        config.updateConfig();
    }

    public void updateHeadsetConfigFile() {
        ITftp tftp = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
        tftp.tftpRequest(HEADSET_CONFIG_FILE, FileSystem.CACHE_FILESYSTEM + HEADSET_CONFIG_FILE, headsetTftpListener, false);
    }

    private void headsetConfigFetched(String localFileName, int status) {
        if (status == 0 || status == 18) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "updateHeadsetConfigFile",
                    HEADSET_CONFIG_FILE + " fetched to " + FileSystem.getActualPath(localFileName));
            }
        } else {
            TraceDefaults.warn(getClass().getName(), "updateHeadsetConfigFile",
                               SipConfig.tftpErrorString(status, HEADSET_CONFIG_FILE));
        }
    }
}
