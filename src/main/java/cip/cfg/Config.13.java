package cip.cfg;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;

/**
 * Abstract configuration base that registers for property, TFTP, timer and upgrade events; the
 * nested helper merges the vendor, common and enterprise sources.
 */
abstract class Config implements IPropertyListener, ITftpListener,
    ITimerListener, IUpgradeListener {

    /* Multi-Level Configurations  */

    private final static class MultiLevelConfig {

        /**
         * Looks up the value for a key in the vendor, common and enterprise
         * configurations, in that order of precedence.
         *
         * @param key int
         * @param vendorConfig XmlVendorConfigObject
         * @param commonConfig XmlVendorConfigObject
         * @param enterpriseConfig XmlVendorConfigObject
         * @return the first value received, or the key's default when none
         *         of the configurations holds one
         */

        public static String getMultiLevelStr(int key,
                                              XmlVendorConfigObject vendorConfig,
                                              XmlVendorConfigObject commonConfig,
                                              XmlVendorConfigObject
                                              enterpriseConfig) {

            // Stays empty when the first test fails but every level still equals the sentinel
            // text, because then no branch below assigns a value.
            String retVal = "";
            // "NOT_RCVD" marks a level that was not consulted. It survives only when that config
            // object is null or the key is unknown, which keeps a real empty value distinct from
            // an absent level.
            String vendor = "NOT_RCVD";
            String common = "NOT_RCVD";
            String enterprise = "NOT_RCVD";
            // Per-key fallback, used only when all three levels are absent. With no configs, key
            // 27 gives "24:00", key 26 gives "00:00", key 18 gives "false" and every other key
            // gives "".
            String defaultVal = "";

            // Every case follows one pattern: a null config keeps its sentinel, otherwise that
            // config's getter result replaces it. Cases differ only in the getter called and the
            // default set.
            switch (key) {
                case 6:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getLoadServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getLoadServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getLoadServer();
                    defaultVal = "";
                    break;

                            case 56:
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getLogServer();
                                common = (commonConfig == null) ? common :
                                    commonConfig.getLogServer();
                                enterprise = (enterpriseConfig == null) ?
                                    enterprise : enterpriseConfig.getLogServer();
                                defaultVal = "";
                                break;

                case 7:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getIPv6LoadServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getIPv6LoadServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getIPv6LoadServer();
                    defaultVal = "";
                    break;

                case 70:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getIPv6LogServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getIPv6LogServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getIPv6LogServer();
                    defaultVal = "";
                    break;

                case 18:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEnableMuteFeature();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEnableMuteFeature();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEnableMuteFeature();
                    defaultVal = "false";
                    break;

                case 25:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWEnablePSP();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWEnablePSP();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWEnablePSP();
                    defaultVal = "";
                    break;

                case 26:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWPhoneOnTime();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWPhoneOnTime();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWPhoneOnTime();
                    defaultVal = "00:00";
                    break;

                case 27:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWPhoneOffTime();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWPhoneOffTime();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWPhoneOffTime();
                    defaultVal = "24:00";
                    break;

                case 29:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWDomain();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWDomain();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWDomain();
                    defaultVal = "";
                    break;

                case 30:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWSecret();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWSecret();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWSecret();
                    defaultVal = "";
                    break;

                case 32:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWAllowOverrides();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWAllowOverrides();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWAllowOverrides();
                    defaultVal = "";
                    break;

                case 31:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWEnableAudibleAlert();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWEnableAudibleAlert();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWEnableAudibleAlert();
                    defaultVal = "";
                    break;

                case 46:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDefaultWallpaperFile();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDefaultWallpaperFile();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDefaultWallpaperFile();
                    defaultVal = "";
                    break;

                case 55:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getLogProfile();
                    common = (commonConfig == null) ? common :
                        commonConfig.getLogProfile();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getLogProfile();
                    defaultVal = "";
                    break;

                case 78:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getPRTURL();
                    common = (commonConfig == null) ? common :
                        commonConfig.getPRTURL();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getPRTURL();
                    defaultVal = "";
                    break;

                case 79:
                    TraceDefaults.traceInterface.debug("Config", "?",
                        "case QED_CONTROLLED_ADMIN_PASSWORD");

                    // Each level's value is read into the merge unmasked; only its trace line is
                    // masked, and only for levels whose config object exists.
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getQedControlledAdminPassword();

                    // the password itself is never written to the trace
                    if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "vendor=****");
                    }
                    common = (commonConfig == null) ? common :
                        commonConfig.getQedControlledAdminPassword();
                    if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "common=****");
                    }

                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getQedControlledAdminPassword();
                    if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "enterpriseConfig=****");
                    }
                    defaultVal = "";

                    break;

                case 92:
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                       TraceDefaults.traceInterface.debug("Config", "?",
                              "case QED_CONTROLLED_ADMIN_PASSWORD");
                    }
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getSpecialNumbers();
                    // The check keeps the message string from being built unless DEBUG tracing is
                    // on. Unlike the password case, these values are traced in full.
                    if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "vendor=" + vendor);
                    }
                    common = (commonConfig == null) ? common :
                        commonConfig.getSpecialNumbers();
                    if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "common=" + common);
                    }

                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getSpecialNumbers();
                    if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "enterpriseConfig=" + enterprise);
                    }
                    defaultVal = "";
                    break;

                            case 91:
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "case QED_CONTROLLED_ADMIN_PASSWORD");
                                }
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getApplicationURL();
                                // Traced only for a non-null config; a null level keeps the
                                // sentinel and produces no trace line.
                                if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "vendor=" + vendor);
                                }
                                common = (commonConfig == null) ? common :
                                    commonConfig.getApplicationURL();
                                if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "common=" + common);
                                }

                                enterprise = (enterpriseConfig == null) ? enterprise :
                                    enterpriseConfig.getApplicationURL();
                                if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "enterpriseConfig=" + enterprise);
                                }
                                defaultVal = "";
                                break;

                            case 100:
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getThumbButton1();
                                // Traced under its own tag so the three levels' values for this
                                // key can be compared in the log.
                                if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "vendor=" + vendor);
                                }
                                common = (commonConfig == null) ? common :
                                    commonConfig.getThumbButton1();
                                if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "common=" + common);
                                }

                                enterprise = (enterpriseConfig == null) ? enterprise :
                                    enterpriseConfig.getThumbButton1();
                                if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "enterprise=" + enterprise);
                                }
                                defaultVal = "";
                                break;

                // Unknown keys leave all three sentinels in place, so the result is this empty
                // default whichever configs are present.
                default:
                    vendor = "NOT_RCVD";
                    common = "NOT_RCVD";
                    enterprise = "NOT_RCVD";
                    defaultVal = "";
                    break;

            }

            // This compares by reference. Every fallback assignment above uses the same literal,
            // and Java interns identical string literals, so a level whose config was null still
            // holds exactly that object. The checks below use equals instead, so a getter that
            // returns text equal to the sentinel counts as not received.
            if (vendor == "NOT_RCVD" && common == "NOT_RCVD" &&
                enterprise == "NOT_RCVD") {
                /* none of object populated, return default */
                retVal = defaultVal;
            } else if (!vendor.equals("NOT_RCVD")) {
                retVal = vendor;
            } else if (!common.equals("NOT_RCVD")) {
                // Reached only when the vendor level was absent, so common takes precedence over
                // enterprise.
                retVal = common;
            } else if (!enterprise.equals("NOT_RCVD")) {
                // Reached only when both vendor and common were absent.
                retVal = enterprise;
            }

            return retVal;
        }

    };

}
