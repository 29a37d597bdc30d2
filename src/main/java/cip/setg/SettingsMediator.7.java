package cip.setg;

import cip.app.INotifier;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.vpn.VpnStateProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Abstract base for erasing and resetting device settings; each erase request is picked by an item
 * ID string, and IDs not handled here go to onErase.
 */
public abstract class SettingsMediator implements ValidatorIF {
    /**
     * Selects the WLAN profile entry in the WlanConstants per-profile arrays.
     */
    private int profileIndex = 0;
    /**
     * When true, erase steps still clear data but skip their own DHCP, reset and status-message
     * handling and fall through to onErase.
     */
    boolean isFactoryReset = false;
    private boolean isClearTrustList = false;
    private ISecurity security;


    /**
     * True re-commits the WLAN profile's TFTP addresses and false the wired ones. Empty addresses
     * and those holding a pending provisional value are skipped; the rest are marked changed
     * before commit even though their value is unchanged.
     */
    private void setTftpsChanged(boolean b) {

        if (b) {

            StringProperty property1 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]);

            StringProperty property2 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]);

            if ((!property1.getValue().equals("")) && (!property1.getProvisionalIF().hasProvisionalValue())) {
                property1.setPropertyChanged();
                property1.commit();
            }

            if ((!property2.getValue().equals("")) && (!property2.getProvisionalIF().hasProvisionalValue())) {
                property2.setPropertyChanged();
                property2.commit();
            }
        } else {

            // Wired Tftp Addresses
            StringProperty property1 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    "device.settings.network.tftpaddress1");
            StringProperty property2 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    "device.settings.network.tftpaddress2");

            if ((!property1.getValue().equals("")) && (!property1.getProvisionalIF().hasProvisionalValue())) {
                property1.setPropertyChanged();
                property1.commit();
            }

            if ((!property2.getValue().equals("")) && (!property2.getProvisionalIF().hasProvisionalValue())) {
                property2.setPropertyChanged();
                property2.commit();
            }

        }

    }

    /**
     * The marker file is written and closed before the reboot is requested. Write failures are
     * only printed, so the reboot is requested even when the file could not be written.
     */
    void factory() {
        String command = "reset=1";
        FileOutputStream fos = null;

        try {
            File file = new File("/usr/local/resetallfromUI");
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] bMsg = command.getBytes();
            fos.write(bMsg);
            fos.flush();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            try {

                if (fos != null) fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();

    }

    /**
     * Erasing is refused while a call or an upgrade is in progress.
     */
    public final boolean isErasable() {
        return (!anActiveCallIsUnderway() && !anUpgradeIsUnderway());
    }

    /**
     * Returns the message to show for the erase. Under a factory reset, the Network, DeviceConfig
     * and CTL/ITL branches return nothing themselves and the result comes from onErase.
     */
    final String erase(String erasableItemID, String displayId) {

        IpStacksStateProperty ipStacksStateProperty = null;
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.ipaddressingmode");
        BooleanProperty eraseProperty = null;
        String eraseMessage;

        if (erasableItemID.equals("Network") || erasableItemID.equals("IPv4 Configuration") ||
                erasableItemID.equals("IPv6 Configuration")) {
            // Only a full Network erase writes the stacks state directly. The per-family erases
            // instead restart DHCP on the other family and commit the stacks state after the erase
            // flag.
            if (erasableItemID.equals("Network")) {
                ((IpStacksStateProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipstacksstate")).setValue(-100, -100);

                setTransition2DualStackAfterSaveSettings(false);
                setDualStack(false);

            } else {
                setDualStack(false);
            }
            if (erasableItemID.equals("IPv6 Configuration")) {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(

                        "device.settings.network.ipv6eraseconfiguration");
                BooleanProperty dhcp4Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.dhcpenabled");
                BooleanProperty dhcpReleased4Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.dhcpaddressreleased");
                ipStacksStateProperty = (IpStacksStateProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
                // Erasing IPv6 keeps IPv4 working. A DHCP IPv4 address that has not been released
                // is renewed, and static IPv4 takes the other reDhcp path.
                if (ipAddressingMode.ipV4ModeValid()) {
                    if (dhcp4Property.getValue()) {
                        if (!dhcpReleased4Property.getValue()) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                                        "V6 Erase is Invoked. V4 DHCP is also Restarted");
                            }
                            ipStacksStateProperty.reDhcp(0, -99);
                        }
                    } else {
                        ipStacksStateProperty.reDhcp(-1, -99);
                    }
                }
                eraseMessage = "Erasing IPV6 Network Settings";
            } else if (erasableItemID.equals("IPv4 Configuration")) {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(

                        "device.settings.network.ipv4eraseconfiguration");
                BooleanProperty dhcp6Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6dhcpenabled");
                BooleanProperty dhcpReleased6Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6dhcpaddressreleased");
                ipStacksStateProperty = (IpStacksStateProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

                // Mirror of the IPv6 case: erasing IPv4 renews or re-applies the IPv6 side when
                // IPv6 mode is valid.
                if (ipAddressingMode.ipV6ModeValid()) {
                    if (dhcp6Property.getValue()) {
                        if (!dhcpReleased6Property.getValue()) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                                        "V4 Erase is Invoked. V6 DHCP is also Restarted ");
                            }
                            ipStacksStateProperty.reDhcp(-99, 0);
                        }
                    } else {
                        ipStacksStateProperty.reDhcp(-99, -1);
                    }
                }
                eraseMessage = "Erasing IPV4 Network Settings";
            } else {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.eraseconfiguration");
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                            "Erasing both V4 and V6 Settings");
                }
                eraseMessage = "Erasing Network Settings";
            }
            // The erase flag is committed as true, and only the local value goes back to false.
            // The stored value keeps the request, and the local value is ready for the next erase.
            eraseProperty.setValue(true);
            notice("to clear network-information");
            eraseProperty.commit();
            eraseProperty.setValue(false);

            // For Network the local stays null, so the stacks state set above is not committed
            // here.
            if (!erasableItemID.equals("Network")) {
                if (ipStacksStateProperty != null) {
                    ipStacksStateProperty.commit();
                }
            }

            // Under a factory reset no message is returned and onErase is still called.
            if (!isFactoryReset)
                return eraseMessage;

        } else if (erasableItemID.equals("DeviceConfig")) {
            // Skipped entirely under a factory reset. Otherwise the config is deleted, a fast DHCP
            // is requested and the reset cause is recorded. A failure to record the cause is
            // printed and does not stop the erase.
            if (!isFactoryReset) {
                ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).deleteConfig(false);
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(
                        ResetService.DhcpOptions.DHCP_FAST);

                try {
                    IntegerProperty ip = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");
                    if (ip != null) {
                        ip.setValue(519);
                        ip.commit();
                    }
                } catch (PropertyException e) {
                    System.out.println("Error in setting the property : " + e.toString());
                }
                return PhraseTags.ERASING_S.toString(displayId);
            }

        } else if (erasableItemID.equals("CTL") || erasableItemID.equals("ITL")) {
            // The trust list is erased even during a factory reset; only the DHCP or soft-reset
            // follow-up is skipped then.
            security.eraseCTL();


            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid")).setValue(true);

            if (!isFactoryReset) {
                // A fast DHCP is used only when the device supports re-DHCP and no VPN is
                // connected; otherwise a soft reset is requested.
                if (DeviceNetworkCapabilities.supportsReDHCP() && (!VpnStateProperty.isVpnConnected())) {
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
                } else {
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
                }

                return PhraseTags.getPhraseText(1163);
            }
        }
        return onErase(erasableItemID, displayId);
    }

    /**
     * Always ends in a hard reset, whether or not the network settings were erased.
     */
    public void resetNeworkSettings(boolean preserveStaticIp) {
        // Set first so the steps below run with the reset flagged as intentional.
        EdgeUtilities.resettingNetwork = true;  // signals that the network is being reset on purpose

        // Stays 0 (wired) when WLAN is unsupported or the active-interface property is missing.
        // Any other value reads the DHCP flags of the WLAN profile.
        int activeInterface = 0;
        if (DeviceNetworkCapabilities.supportsWlan() &&
                Property.propertyExists("device.settings.network.activeinterface")) {
            activeInterface = ((IntegerProperty) Property.getProperty(
                    "device.settings.network.activeinterface"))
                    .getValue();
        }

        BooleanProperty dhcpEnableProperty = null;
        BooleanProperty dhcpV6EnableProperty = null;
        if (activeInterface == 0) {
            dhcpEnableProperty = (BooleanProperty) Property.getProperty(
                    "device.settings.network.dhcpenabled");

            dhcpV6EnableProperty = (BooleanProperty) Property.getProperty(
                    "device.settings.network.ipv6dhcpenabled");
        } else {
            dhcpEnableProperty = (BooleanProperty) Property.getProperty(
                    WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            dhcpV6EnableProperty = (BooleanProperty) Property.getProperty(
                    WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
        }

        // The static address is kept only when both IPv4 and IPv6 DHCP are off. If either uses
        // DHCP, the whole network configuration is erased.
        if (preserveStaticIp && !dhcpEnableProperty.getValue() && !dhcpV6EnableProperty.getValue()) {
            notice("[resetNeworkSettings ]preserve static ip for ipv4 and ipv6 (i.e. not to reset network)");
        } else {
            notice("[resetNeworkSettings] to reset network settings");
            erase("Network", PhraseTags.getPhraseText(492));
        }

        EdgeUtilities.resetNetworkSettings();

        notice("[resetNeworkSettings] to reset phone");
        // The reset type is recorded before the hard reset is requested.
        PropertyHelper.createIntegerProperty("device.status.vm.resettype",
                4409, true, false);
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();
    }

    /**
     * Erases the network settings only; unlike the overload, no reset is requested.
     */
    public final void resetNeworkSettings() {
        erase("Network", PhraseTags.getPhraseText(492));
    }

    public final void showingToastNotification(String message) {
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class)).startToastNotification(new SLNotification(1, 3000, message, message, 4));
    }
    private void resetWlanSecurity() {
        BooleanProperty bProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.security.reset");
        bProp.setValue(true);
        bProp.commit();
        bProp.setValue(false); // Only set back local value to false.
    }

    public void resetSecurity() {
        resetWlanSecurity();
    }

    /**
     * EMCC mode is forced off before the trust list is erased.
     */
    public final void eraseCTL() {
        BooleanProperty emccEnableProp = (BooleanProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.config.emccmode");

        if (emccEnableProp.getValue()) {
            security.setSecurityEMCCStatus(0);
            debugtrace("[eraseCTL], force set EMCC Mode(" +
                    emccEnableProp.getValue() + ")to SecD");
        }

        security.eraseCTL();

        // The toast is shown once per request, and the flag is cleared after it.
        if (isClearTrustList) {
            showingToastNotification(PhraseTags.getPhraseText(5096));
            isClearTrustList = false;
        }

        if (Property.propertyExists("device.settings.security.ctlinfo")) {
            // Before updating the CtlInfo we need to reset the config-request from
            // sipcc
            if (SipConfig.configFetchRequested()) {
                debugtrace("[eraseCTL] to reset config-request from sipcc before update CTL");
                SipConfig.resetConfigRequest();
            }
            CtlInfoProperty ctlInfo = (CtlInfoProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
            debugtrace("[eraseCTL] to update " + "CtlInfoProperty after erase TL");
            ctlInfo.update();
        }

        // Same follow-up as the CTL/ITL branch of erase, skipped during a factory reset.
        if (!isFactoryReset) {
            if (DeviceNetworkCapabilities.supportsReDHCP() && (!VpnStateProperty.isVpnConnected())) {
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
            } else {
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
            }
        }
    }

    /**
     * A pending provisional value wins over the committed one. A missing property reads as false.
     */
    boolean getBooleanPropValue(String id) {
        boolean bVal = false;
        if (SystemManager.getPropertyManager().propertyExists(id)) {
            BooleanProperty bProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(id);
            if (bProp.getProvisionalIF().hasProvisionalValue()) {
                bVal = ((Boolean) bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
            } else {
                bVal = bProp.getValue();
            }
        }
        return bVal;
    }
}
