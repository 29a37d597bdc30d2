package cip.setg;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.DeviceNetworkCapabilities;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Started as a Wi-Fi model (the cip.model setting), the settings menu offers WLAN setup; the
 * name of a WLAN profile is edited, saved and read back in the profile list; a failed WLAN
 * authentication that the Wi-Fi driver reports opens the WLAN sign-in, which stores the
 * credentials; a profile's SSID typed on its WLAN setup page finds the site survey results of that
 * SSID in the admin settings' WLAN diagnostics.
 */
class WlanSetupTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty(SystemManager.MODEL_PROPERTY, "8861");
        UiTestSupport.boot();
    }

    @Test
    void profileNameIsEditedSavedAndReadBack() throws Exception {
        assertEquals("8861", PropertyHelper.getStringPropertyValue("device.settings.modelnumber"));
        assertTrue(DeviceNetworkCapabilities.supportsWlan());
        int mark = UiTestSupport.mark();
        UiTestSupport.key("settings");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"settingsmenu\"", "\"Cisco/WlanSetup\""}));
        DeviceConsole.execute("touch item settingsmenu 1");
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("Cisco/WlanSetup"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiMenu\""}));
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanSetupMenu\""}));
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanProfileNameSetting\""}));
        UiTestSupport.key("2");
        UiTestSupport.key("3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateListItem(\"WlanProfileNameSetting\"", "\"value\":\"ad\""}));
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiMenu\"", "\"labelName\":\"ad\""}));
        assertEquals("ad", PropertyHelper.getStringPropertyValue(WlanConstants.WLAN_PROFILE_NAME[0]));
        // the saved page goes back to the profile's menu (closed before that, the setup loses the focus)
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WlanSetupMenu\")"}));
    }

    @Test
    void signInOpensWhenTheDriverReportsAFailedAuthentication() throws Exception {
        closeAll();
        // profile 3: an SSID and PEAP security, enabled
        PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[2], "CorpNet");
        PropertyHelper.commitIntegerProperty(WlanConstants.WLAN_SECURITY_MODE[2], WlanSecConfigProperty.WLAN_SECURITY_MODE_PEAP_MSCHAPV2);
        PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[2], true);
        try {
            int mark = UiTestSupport.mark();
            DeviceConsole.execute("wlan 3 failed");
            assertTrue(UiTestSupport.awaitFocus("Cisco/WlanSignIn"));
            // an untouched page keeps Sign In disabled; its alert shows over it
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[589]\",\"[1483]\"", "[true,false,"}));
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"WLAN Auth error\")"}));
            mark = UiTestSupport.mark();
            DeviceConsole.execute("touch softkey 3");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WlanSignIn\")"}));
            // user name "ad", then the password "gj"
            UiTestSupport.key("select");
            type("23");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"userid\"", "\"value\":\"ad\"", "\"showKate\":false"}));
            UiTestSupport.key("down");
            UiTestSupport.key("select");
            type("45");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"passwd\"", "\"value\":\"**\"", "\"showKate\":false"}));
            DeviceConsole.execute("touch softkey 2");
            assertTrue(UiTestSupport.awaitFocus("callui"));
            assertEquals("ad", PropertyHelper.getStringPropertyValue("device.settings.wlan.username"));
            assertEquals("gj", PropertyHelper.getStringPropertyValue("device.settings.wlan.passwd"));
            // a second failure opens it again; a connection reported while it is open closes it
            mark = UiTestSupport.mark();
            DeviceConsole.execute("wlan 3 failed");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"WLAN Auth error\")"}));
            mark = UiTestSupport.mark();
            DeviceConsole.execute("touch softkey 3");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WlanSignIn\")"}));
            DeviceConsole.execute("wlan 3 connected");
            assertTrue(UiTestSupport.awaitFocus("callui"));
            // a profile with WPA2-PSK security opens no sign-in
            PropertyHelper.commitIntegerProperty(WlanConstants.WLAN_SECURITY_MODE[2], WlanSecConfigProperty.WLAN_SECURITY_MODE_PSK);
            assertEquals("wlan: profile 3 (CorpNet, security mode 2) failed", DeviceConsole.execute("wlan 3 failed"));
            Thread.sleep(1000);
            assertEquals("callui", UiTestSupport.shortNameInFocus());
        } finally {
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[2], "");
            PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[2], false);
        }
    }

    @Test
    void siteSurveyResultsReachTheWlanDiagnostics() throws Exception {
        // the other tests leave WLAN sign-in, WLAN setup and the settings menu open, in any order
        closeAll();
        // WLAN setup: profile 1's SSID typed on its page, saved, and the profile enabled
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 1");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiMenu\""}));
        // multi-tap: C is the sixth letter of key 2; p after r on key 7 waits for the r to be taken
        ssidTypedAndSaved(0, new String[] {"222222666777", "766666338"}, new String[] {"Cor", "CorpNet"});
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[7143]\")"}));
        DeviceConsole.execute("touch softkey 2");
        // the profile's soft key turns to Disable
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[1467]\",\"[1124]\""}));
        DeviceConsole.execute("touch softkey 1");
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        // admin settings, Diagnostics, WLAN
        DeviceConsole.execute("touch item settingsmenu 3");
        UiTestSupport.selectOpens("Cisco/AdminSettings", "AdminSetting");
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item AdminSetting 3");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Diagnostics\""}));
        DeviceConsole.execute("key down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AlertModel\")"}));
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WLANDiagnostics\")"}));
        // two results for CorpNet and one for another SSID
        mark = UiTestSupport.mark();
        DeviceConsole.execute("stats 10.0 2 -60");
        DeviceConsole.execute("stats 10.0 4 00:11:22:33:44:01");
        DeviceConsole.execute("stats 10.0 5 CorpNet");
        DeviceConsole.execute("stats 10.1 2 -40");
        DeviceConsole.execute("stats 10.1 4 00:11:22:33:44:02");
        DeviceConsole.execute("stats 10.1 5 CorpNet");
        DeviceConsole.execute("stats 10.2 2 -50");
        DeviceConsole.execute("stats 10.2 4 00:11:22:33:44:03");
        assertEquals("stats 10.2[5] = GuestNet", DeviceConsole.execute("stats 10.2 5 GuestNet"));
        assertEquals(3, PropertyHelper.getIntegerPropertyValue("device.statistics.wlan.sitesurvey"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANDiagnostics\"",
                "\"enabled\":true,\"editable\":false,\"value\":\"CorpNet\""}));
        DeviceConsole.execute("touch item WLANDiagnostics 0");
        UiTestSupport.key("select");
        // the profile's results, strongest first; the other SSID's is not among them
        String results = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANDiagnosticsProfile\""});
        assertNotNull(results);
        assertTrue(results.indexOf("00:11:22:33:44:02") >= 0);
        assertTrue(results.indexOf("00:11:22:33:44:02") < results.indexOf("00:11:22:33:44:01"));
        assertEquals(-1, results.indexOf("00:11:22:33:44:03"));
    }

    @Test
    void eachProfilesSsidIsTypedOnItsOwnPage() throws Exception {
        wlanSetupOpened();
        try {
            // profile 2's SSID first, then profile 1's; the second is enabled
            ssidTypedAndSaved(1, new String[] {"23"}, new String[] {"ad"});
            int mark = UiTestSupport.mark();
            DeviceConsole.execute("touch softkey 2");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setPrompt(\"AlertModel\", \"[9155: [7004]1]\")"}));
            DeviceConsole.execute("touch softkey 2");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[1467]\",\"[1124]\""}));
            assertTrue(PropertyHelper.getBooleanPropertyValue(WlanConstants.WLAN_PROFILE_ENABLED[1]));
            ssidTypedAndSaved(0, new String[] {"45"}, new String[] {"gj"});
            assertEquals("ad", PropertyHelper.getStringPropertyValue(WlanConstants.WLAN_SSID[1]));
        } finally {
            // the other tests start from profiles with no SSID, disabled
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[0], "");
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[1], "");
            PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[1], false);
        }
    }

    @Test
    void eachProfilesPowerSaveOnCallIsToggledOnItsOwnPage() throws Exception {
        wlanSetupOpened();
        try {
            // profile 2's page, then profile 1's: its fourth row toggles on select
            for (int profile = 1; profile >= 0; profile--) {
                profileConfigOpened(profile);
                int mark = UiTestSupport.mark();
                UiTestSupport.key("down");
                UiTestSupport.key("down");
                UiTestSupport.key("down");
                UiTestSupport.key("select");
                assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateListItem(\"WiFiWlanConfig\", 3", "\"value\":\"true\""}));
                // Cancel, Discard, then back twice
                DeviceConsole.execute("touch softkey 1");
                assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[586]\",\"[7260]\"]"}));
                mark = UiTestSupport.mark();
                DeviceConsole.execute("touch softkey 2");
                assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[1467]\",\"[1123]\""}));
                DeviceConsole.execute("touch softkey 1");
                assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WlanSetupMenu\")"}));
                mark = UiTestSupport.mark();
                DeviceConsole.execute("touch softkey 1");
                assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WiFiMenu\")"}));
            }
        } finally {
            PropertyHelper.commitBooleanProperty(WlanConstants.CALL_POWER_SAVE[0], false);
            PropertyHelper.commitBooleanProperty(WlanConstants.CALL_POWER_SAVE[1], false);
        }
    }

    /**
     * Closes the applications in front of the call screen and waits until each has ended its
     * close (an application raised again while its close is in progress is not raised).
     */
    private static void closeAll() throws Exception {
        final cip.app.SLApplicationManager manager = (cip.app.SLApplicationManager) SystemManager.getApplicationManager();
        final String[] closed = {"Cisco/WlanSetup", "Cisco/WlanSignIn", "settingsmenu"};
        for (int i = 0; i < 20 && !"callui".equals(UiTestSupport.shortNameInFocus()); i++) {
            manager.closeApplication(UiTestSupport.shortNameInFocus());
            Thread.sleep(250);
        }
        assertTrue(UiTestSupport.awaitFocus("callui"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                for (int i = 0; i < closed.length; i++) {
                    cip.app.Application app = manager.getRunningAppByAppId(closed[i]);
                    if (app != null && app.getEnvironment() != null && app.getEnvironment().isBeingClosed()) {
                        return false;
                    }
                }
                return true;
            }
        }));
    }

    /** Closes the applications in front of the call screen and opens WLAN setup from the settings menu. */
    private static void wlanSetupOpened() throws Exception {
        closeAll();
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 1");
        UiTestSupport.selectOpens("Cisco/WlanSetup", "WiFiMenu");
    }

    /** From the profile list, opens the profile's WLAN configuration (the third entry of its menu). */
    private static void profileConfigOpened(int profile) throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item WiFiMenu " + profile);
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanSetupMenu\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiWlanConfig\""}));
    }

    /**
     * From the profile list, types each part of <i>keys</i> on the profile's SSID page and waits
     * for the field to show the text of that part, sets and saves the last, and goes back to the list.
     */
    private static void ssidTypedAndSaved(int profile, String[] keys, String[] texts) throws Exception {
        String ssid = texts[texts.length - 1];
        profileConfigOpened(profile);
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanSetting\"", "\"enabled\":true"}));
        for (int i = 0; i < keys.length; i++) {
            type(keys[i]);
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"value\":\"" + texts[i] + "\"", "\"showKate\":false"}));
        }
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[586]\",\"[579]\""}));
        assertEquals(ssid, PropertyHelper.getStringPropertyValue(WlanConstants.WLAN_SSID[profile]));
        DeviceConsole.execute("touch softkey 2");
        // saved, the page is set again before its Back is taken
        int saved = UiTestSupport.markAfter(mark, new String[] {"QT setSoftkeySet([\"[1467]\",null,null]"});
        assertNotNull(UiTestSupport.screenLine(saved, new String[] {"QT setList(\"WiFiWlanConfig\""}));
        DeviceConsole.execute("touch softkey 1");
        // the menu's Back is taken once its softkeys are updated on the page shown
        int menu = UiTestSupport.markAfter(mark, new String[] {"QT showPage(\"WlanSetupMenu\")"});
        assertTrue(menu > 0);
        assertNotNull(UiTestSupport.screenLine(menu, new String[] {"QT updateSoftkey(1, \"[570]\""}));
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WiFiMenu\")"}));
    }

    /**
     * The Wi-Fi driver reports the profile it connected with: phone information's WLAN page shows
     * that profile, not the first enabled one.
     */
    @Test
    void phoneInformationShowsTheConnectedProfile() throws Exception {
        closeAll();
        PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[0], "First");
        PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[1], "Second");
        PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[0], true);
        PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[1], true);
        try {
            DeviceConsole.execute("wlan 2 connected");
            UiTestSupport.settingsMenuOpened();
            DeviceConsole.execute("touch item settingsmenu 4");
            UiTestSupport.selectOpens("Cisco/PhoneInfo", "PhoneInfo");
            int mark = UiTestSupport.mark();
            UiTestSupport.key("select");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"DeviceInfo\""}));
            UiTestSupport.key("down");
            UiTestSupport.key("down");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"DeviceInfo\", 2)"}));
            UiTestSupport.key("select");
            String page = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANMenu\""});
            assertNotNull(page);
            assertTrue(page.indexOf("\"value\":\"Second\"") > 0, page);
        } finally {
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[0], "");
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[1], "");
            PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[0], false);
            PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[1], false);
            closeAll();
        }
    }

    @Test
    void ssidIsEditableOnlyWhileWifiIsOn() {
        SettingsMediator mediator = SettingsMediatorFactory.getMediator();
        cip.props.Property wifi = cip.props.Property.getProperty("device.settings.wlan.onoff");
        assertTrue(mediator.isEditable(WlanConstants.WLAN_SSID[0]));
        wifi.getProvisionalIF().setProvisionalValue(Boolean.FALSE);
        try {
            assertFalse(mediator.isEditable(WlanConstants.WLAN_SSID[0]));
        } finally {
            wifi.getProvisionalIF().revertProvisionalValue();
        }
    }

    /**
     * A static WLAN IPv4 address with no gateway reaches only its own subnet: a DNS server in
     * another subnet is refused, for addresses from 128.0.0.0 up too.
     */
    @Test
    void staticAddressWithoutGatewayRefusesADnsServerInAnotherSubnet() {
        SettingsMediator mediator = SettingsMediatorFactory.getMediator();
        String[] names = {WlanConstants.WLAN_HOST_IP[0], WlanConstants.WLAN_SUBNET_MASK[0], WlanConstants.WLAN_DNS_SERVER_1[0]};
        String[] values = {"192.168.1.10", "255.255.255.0", "192.168.2.1"};
        mediator.setProfileIndex(0);
        try {
            for (int i = 0; i < names.length; i++) {
                cip.props.Property.getProperty(names[i]).getProvisionalIF().setProvisionalValue(values[i]);
            }
            assertEquals(cip.l10n.PhraseTags.getPhraseText(401), mediator.canCommit("WlanIPv4Setting"));
        } finally {
            for (int i = 0; i < names.length; i++) {
                cip.props.Property.getProperty(names[i]).getProvisionalIF().revertProvisionalValue();
            }
        }
    }

    /** Presses the keypad keys, one a character of <i>keys</i>. */
    private static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            UiTestSupport.key(keys.substring(i, i + 1));
        }
    }
}
