package cip.cfg;

import cip.io.FileSystem;
import cip.logger.Alarm;
import cip.logger.Alarmer;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.IReset;
import cip.sys.SystemManager;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Decides whether a new configuration file can be applied at once or needs a restart of the
 * phone first, keeps the file to apply after the restart, and reports the result of each
 * configuration download (TFTP errors, bad files, applied changes) as an alarm.
 * <p>
 * A change of the DF bit of a registered phone needs a restart: the file is stored in flash
 * (STORED_CONFIG_FILE), a load update reset is requested, and the configuration module applies
 * the stored file when it next starts. A change of the DF bit of a phone that is not registered
 * is applied at once, and the reset follows the apply.
 */
final class ConditionalRestart {

    /** The configuration file kept in flash for the apply after a restart. */
    static final String STORED_CONFIG_FILE = "storedconfig.cnf.xml";

    /** Dial plan version stamp last notified by the call control. */
    static String dpVersionFromNotify = "";

    /** Softkey file version stamp last notified by the call control. */
    static String skVersionFromNotify = "";

    private static boolean restartNeeded;
    private static boolean dfBitChanged;
    private static boolean registrationNeeded = true;
    private static boolean applyConfigAborted;

    private static int lastTftpStatus;
    private static String lastTftpError = "";
    private static int lastResult = Config.CONFIG_FILE_NO_CHANGE;

    private ConditionalRestart() {
    }

    /**
     * Compare a full configuration with the phone's current settings before it is applied.
     */
    static synchronized void comparePhoneProperties(XmlConfigObject cis) {
        dfBitChanged = false;
        if (cis.vendorConfig != null && Property.propertyExists("device.settings.config.vendorconfig.dfbit")) {
            boolean dfBit = ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.dfbit")).getValue();
            dfBitChanged = dfBit != (cis.vendorConfig.dfBit == 1);
        }
        boolean registered = Property.propertyExists("device.settings.fullyregistered")
            && ((BooleanProperty) Property.getProperty("device.settings.fullyregistered")).getValue();
        restartNeeded = dfBitChanged && registered;
        registrationNeeded = !registered || ipAddressingModeChanged(cis);
        TraceDefaults.notice(ConditionalRestart.class.getName(), "comparePhoneProperties",
                             "dfBitChanged=" + dfBitChanged + ", restartNeeded=" + restartNeeded
                             + ", registrationNeeded=" + registrationNeeded);
    }

    private static boolean ipAddressingModeChanged(XmlConfigObject cis) {
        String name = "device.settings.config.ipaddressingmode";
        if (!Property.propertyExists(name) || !(Property.getProperty(name) instanceof IntegerProperty)) {
            return false;
        }
        return ((IntegerProperty) Property.getProperty(name)).getValue() != cis.ipAddressingMode;
    }

    /** Returns true if the last compared configuration must wait for a restart. */
    static synchronized boolean isRestartNeeded() {
        return restartNeeded;
    }

    /** Returns true if the last compared configuration asks the phone to register again. */
    static synchronized boolean isRegistrationNeeded() {
        return registrationNeeded;
    }

    /** Returns true if an apply waits for a restart (a configuration is stored). */
    static synchronized boolean isApplyConfigAborted() {
        return applyConfigAborted;
    }

    /** Returns true if applying the last configuration changed the DF bit, so a reset must follow. */
    static synchronized boolean isDfBitChangedFromApplyConfig() {
        return dfBitChanged && !restartNeeded;
    }

    /**
     * Keep <i>document</i> in flash to apply it after the restart, and ask for the restart.
     */
    static void storeConfigObject(XmlDocument document) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(FileSystem.getActualPath(STORED_CONFIG_FILE)), "UTF-8");
            out.write(document.xmlToString());
            out.close();
        } catch (IOException e) {
            TraceDefaults.error(ConditionalRestart.class.getName(), "storeConfigObject", e.toString());
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the file is written or the error reported
                }
            }
        }
        synchronized (ConditionalRestart.class) {
            applyConfigAborted = true;
            lastResult = Config.CONFIG_FILE_DELAY_APPLYING_CHANGES;
        }
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest();
    }

    /**
     * The stored configuration has been applied (or deleted).
     */
    static synchronized void storedConfigApplied() {
        applyConfigAborted = false;
        restartNeeded = false;
    }

    /**
     * Note the result of processing a configuration file; a bad file is reported, the old
     * settings stay.
     */
    static synchronized void handleErrorInConfigFile(int result) {
        lastResult = result;
        if (result == Config.CONFIG_FILE_BAD_FORMAT) {
            TraceDefaults.error(ConditionalRestart.class.getName(), "handleErrorInConfigFile",
                                "configuration file not valid, the current settings stay");
        }
    }

    /**
     * Note a failed download of a configuration file.
     */
    static synchronized void processTftpErrorResponse(int status, String errorString) {
        lastTftpStatus = status;
        lastTftpError = errorString;
        lastResult = Config.CONFIG_FILE_BAD_FORMAT;
        TraceDefaults.warn(ConditionalRestart.class.getName(), "processTftpErrorResponse", errorString);
    }

    /**
     * Raise the alarm telling the result of the last configuration download.
     */
    static void sendResultAlarm(String from) {
        final String details;
        synchronized (ConditionalRestart.class) {
            details = "from=" + from + ", result=" + lastResult
                + (lastTftpStatus != 0 ? ", tftpStatus=" + lastTftpStatus + " " + lastTftpError : "");
            lastTftpStatus = 0;
            lastTftpError = "";
        }
        Alarmer.alarm(new Alarm("ConfigResult", details) {
        });
    }
}
