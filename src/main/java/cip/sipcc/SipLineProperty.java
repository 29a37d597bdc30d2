package cip.sipcc;

import cip.cfg.SipPropertyNames;
import cip.sys.SystemManager;

/**
 * The SIP configuration of one line key, as the SIP profile gives it under
 * device.settings.config.sipprofile.sipline&lt;N&gt;.*: what the key is (featureID: 9 a line, 2 a
 * speed dial, 255 nothing), the line's names, proxy, port and voice mail (messages) number, and
 * its call waiting, auto answer, message waiting lamp and ring settings. A value the profile does
 * not give takes its default.
 * getInstance reads the profile each time, so the values are those of the moment.
 */
public final class SipLineProperty {

    /** The feature ids of a line key. */
    public static final int FEATURE_LINE = 9;
    public static final int FEATURE_SPEEDDIAL = 2;
    public static final int FEATURE_NONE = 255;

    /**
     * The auto answer setting of a line.
     */
    public static final class AutoAnswer {
        /** 0 off; 1 and 3 on (with headset, with speaker). */
        public final int autoAnsEnabled;
        public final int autoAnsMode;

        AutoAnswer(int autoAnsEnabled, int autoAnsMode) {
            this.autoAnsEnabled = autoAnsEnabled;
            this.autoAnsMode = autoAnsMode;
        }
    }

    public final int lineInstance;
    public final int featureID;
    public final String featureLabel;
    public final String name;
    public final String displayName;
    public final String proxy;
    public final int port;
    public final String speedDialNumber;
    public final String serviceUri;
    public final String messagesNumber;
    public final int abbreviatedIndex;
    public final boolean sharedLine;
    public final byte callWaiting;
    public final byte msgWaitingLampPolicy;
    public final byte ringSettingIdle;
    public final byte ringSettingActive;
    public final AutoAnswer autoAnswer;

    private SipLineProperty(int lineInstance) {
        this.lineInstance = lineInstance;
        String prefix = SipPropertyNames.SIP_LINE + lineInstance;
        featureID = getInt(prefix + SipPropertyNames.FEATURE_ID, FEATURE_NONE);
        featureLabel = getString(prefix + SipPropertyNames.FEATURE_LABEL);
        name = getString(prefix + SipPropertyNames.NAME);
        displayName = getString(prefix + SipPropertyNames.DISPLAY_NAME);
        proxy = getString(prefix + SipPropertyNames.PROXY);
        port = getInt(prefix + SipPropertyNames.PORT, 5060);
        speedDialNumber = getString(prefix + SipPropertyNames.SPEED_DIAL_NUMBER);
        serviceUri = getString(prefix + SipPropertyNames.SERVICE_URI);
        messagesNumber = getString(prefix + SipPropertyNames.MSGS_NUMBER);
        abbreviatedIndex = getInt(prefix + SipPropertyNames.INDEX, 0);
        sharedLine = getInt(prefix + SipPropertyNames.SHARED_LINE, 0) != 0;
        callWaiting = (byte) getInt(prefix + SipPropertyNames.CALL_WAITING, 1);
        msgWaitingLampPolicy = (byte) getInt(prefix + SipPropertyNames.MESSAGE_WAITING_LAMP_POLICY, 1);
        ringSettingIdle = (byte) getInt(prefix + SipPropertyNames.RING_SETTING_IDLE, 0);
        ringSettingActive = (byte) getInt(prefix + SipPropertyNames.RING_SETTING_ACTIVE, 0);
        autoAnswer = new AutoAnswer(getInt(prefix + SipPropertyNames.AUTOANSWER_ENABLED, 0),
                getInt(prefix + SipPropertyNames.AUTOANSWER_MODE, 0));
    }

    /**
     * The configuration of line key <i>lineInstance</i> (1-based).
     */
    public static SipLineProperty getInstance(int lineInstance) {
        return new SipLineProperty(lineInstance);
    }

    public static SipLineProperty getInstance(Integer lineInstance) {
        return getInstance(lineInstance.intValue());
    }

    /** The text of a property, "" when there is none. */
    private static String getString(String propertyName) {
        if (!SystemManager.getPropertyManager().propertyExists(propertyName)) {
            return "";
        }
        String value = SystemManager.getPropertyManager().getProperty(propertyName).toString();
        return value == null ? "" : value;
    }

    /** A property as a number (true counts 1), <i>def</i> when there is none or it is no number. */
    private static int getInt(String propertyName, int def) {
        String value = getString(propertyName).trim();
        if (value.length() == 0) {
            return def;
        }
        if (value.equals("true")) {
            return 1;
        }
        if (value.equals("false")) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
