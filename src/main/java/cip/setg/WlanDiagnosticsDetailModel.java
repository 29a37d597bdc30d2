/*
 * Builds a multi-line, localized text report about one scanned access point from the survey object
 * given to the constructor. initialize puts a single Back feature in the feature array, sets the
 * menu items and title, and then publishes the features. getText reads the survey object again on
 * every call and writes one "label: value" line per field. It shows the BSSID when the AP name is
 * empty, and passes the yes/no flags through localizeYesNo. The report ends with four parameter
 * blocks that differ only in their heading and in the integer passed to the getters.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.NativeWlanSurveyInfoProperty;

public class WlanDiagnosticsDetailModel extends LogListModel {
  // feature set
  private Feature[] myFeatureSet = new Feature[1];

  /**
   * Survey result this page shows; it is set once in the constructor and read by every getText
   * call, so a null passed in makes getText throw NullPointerException.
   */
  private NativeWlanSurveyInfoProperty infoProp = null;

  static final String pageId = "WLANDiagnosticsDetails";

  public WlanDiagnosticsDetailModel(NativeWlanSurveyInfoProperty surveyInfoProperty) {
    super(WlanDiagnosticsDetailModel.pageId, null);
    this.infoProp = surveyInfoProperty;
  }

  protected void initialize() {
    // The slot must be filled before setDynamicFeatures(getFeatures()) below, or the page would
    // publish a null feature.
    myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);

    // initialize the list
    theList = getList();
    setMenuItems(createMenuItems());
    setTitle(PhraseTags.getPhraseText(861), true);
    setDynamicFeatures(getFeatures());
  }

  /**
   * Compares case-sensitively against two spellings each, so "1" gives phrase 583 and "0" gives
   * phrase 584, while "yes" or "true" fall through to "???"; a null value throws because equals is
   * called on it.
   */
  private String localizeYesNo(String value) {
    String localizedString = "";
    if (value.equals("Yes") || value.equals("1")) {
      localizedString = PhraseTags.getPhraseText(583);
    } else if (value.equals("No") || value.equals("0")) {
      localizedString = PhraseTags.getPhraseText(584);
    } else {
      // Marker for any value that is neither yes nor no, so an unexpected value shows up in the
      // report instead of being hidden.
      localizedString = "???";
    }
    return localizedString;
  }

  protected Feature[] getFeatures() {
    return myFeatureSet;
  }

  /**
   * Getter results are appended as returned, so a getter that returns null writes the text "null",
   * while lines that call equals on a value (the AP name here, the flags in localizeYesNo) throw
   * instead.
   */
  public String getText() {
    String info = "";

    info += PhraseTags.getPhraseText(3850) + ": ";
    // With an empty AP name the first line falls back to the BSSID, so the BSSID then appears
    // twice, here and on the next line; a null name throws NullPointerException.
    if (infoProp.getAPNameStr().equals("")) {
      info += infoProp.getBSSIDStr() + "\n";
    } else {
      info += infoProp.getAPNameStr() + "\n";
    }

    info += PhraseTags.getPhraseText(7313) + ": " + infoProp.getBSSIDStr() + "\n";
    info += PhraseTags.getPhraseText(3718) + ": " + infoProp.getSSIDStr() + "\n";

    info += PhraseTags.getPhraseText(3851) + ": " + infoProp.getFreqStr() + "\n";
    info += PhraseTags.getPhraseText(3860) + ": " + infoProp.getChannelStr() + "\n";
    info += PhraseTags.getPhraseText(3852) + ": " + infoProp.getRSSIStr() + "\n";
    info += PhraseTags.getPhraseText(3855) + ": " + infoProp.getBeaconIntervalStr() + "\n";
    info += PhraseTags.getPhraseText(3856) + ": " + infoProp.getCapabilityStr() + "\n";
    info += PhraseTags.getPhraseText(3859) + ": " + infoProp.getBasicRatesStr() + "\n";
    info += PhraseTags.getPhraseText(3858) + ": " + infoProp.getOptionalRatesStr() + "\n";
    info += PhraseTags.getPhraseText(4931) + ": " + infoProp.getHTMCSStr() + "\n";
    info += PhraseTags.getPhraseText(4933) + ": " + infoProp.getVHTRxRateStr() + "\n";
    info += PhraseTags.getPhraseText(4932) + ": " + infoProp.getVHTTxRateStr() + "\n";
    info += PhraseTags.getPhraseText(3861) + ": " + infoProp.getDTIMPeriodStr() + "\n";
    info += PhraseTags.getPhraseText(3862) + ": " + infoProp.getCountryCodeStr() + "\n";
    info += PhraseTags.getPhraseText(3863) + ": " + infoProp.getChannelsStr() + "\n";
    info += PhraseTags.getPhraseText(3864) + ": " + infoProp.getPowerConstraintStr() + "\n";
    info += PhraseTags.getPhraseText(3865) + ": " + infoProp.getPowerLimitStr() + "\n";
    info += PhraseTags.getPhraseText(3866) + ": " + infoProp.getCUStr() + "\n";
    info += PhraseTags.getPhraseText(3867) + ": " + infoProp.getStationCountStr() + "\n";
    info += PhraseTags.getPhraseText(3868) + ": " + infoProp.getAdmissionCapacityStr() + "\n";
    // Only these three flags and the admission-control flags below go through localizeYesNo; every
    // other value is shown raw.
    info +=
        PhraseTags.getPhraseText(3869) + ": " + localizeYesNo(infoProp.getWMMSupportStr()) + "\n";
    info +=
        PhraseTags.getPhraseText(3870) + ": " + localizeYesNo(infoProp.getUAPSDSupportStr()) + "\n";
    info += PhraseTags.getPhraseText(3872) + ": " + localizeYesNo(infoProp.getProxyARPStr()) + "\n";
    info += PhraseTags.getPhraseText(3874) + ": " + infoProp.getCCXVersionStr() + "\n";
    // A line holding a single space separates the general fields from the first block.
    info += " \n";

    // The four blocks below repeat the same five labels and differ only in the heading phrase and
    // the integer passed to each getter (25, 30, 35, 40); a new block needs all five lines copied
    // with its own argument.
    info += PhraseTags.getPhraseText(4199) + ": " + PhraseTags.getPhraseText(3697) + "\n";
    info +=
        PhraseTags.getPhraseText(4200) + ": " + localizeYesNo(infoProp.getAdmissionControlStr(25)) + "\n";

    info += PhraseTags.getPhraseText(4201) + ": " + infoProp.getAIFSNStr(25) + "\n";
    info += PhraseTags.getPhraseText(4202) + ": " + infoProp.getECWMinStr(25) + "\n";
    info += PhraseTags.getPhraseText(4203) + ": " + infoProp.getECWMaxStr(25) + "\n";
    info += PhraseTags.getPhraseText(4204) + ": " + infoProp.getTxOPLimitStr(25) + "\n";
    info += " \n";

    info += PhraseTags.getPhraseText(4199) + ": " + PhraseTags.getPhraseText(3696) + "\n";
    info +=
        PhraseTags.getPhraseText(4200) + ": " + localizeYesNo(infoProp.getAdmissionControlStr(30)) + "\n";

    info += PhraseTags.getPhraseText(4201) + ": " + infoProp.getAIFSNStr(30) + "\n";
    info += PhraseTags.getPhraseText(4202) + ": " + infoProp.getECWMinStr(30) + "\n";
    info += PhraseTags.getPhraseText(4203) + ": " + infoProp.getECWMaxStr(30) + "\n";
    info += PhraseTags.getPhraseText(4204) + ": " + infoProp.getTxOPLimitStr(30) + "\n";
    info += " \n";

    info += PhraseTags.getPhraseText(4199) + ": " + PhraseTags.getPhraseText(3698) + "\n";
    info +=
        PhraseTags.getPhraseText(4200) + ": " + localizeYesNo(infoProp.getAdmissionControlStr(35)) + "\n";

    info += PhraseTags.getPhraseText(4201) + ": " + infoProp.getAIFSNStr(35) + "\n";
    info += PhraseTags.getPhraseText(4202) + ": " + infoProp.getECWMinStr(35) + "\n";
    info += PhraseTags.getPhraseText(4203) + ": " + infoProp.getECWMaxStr(35) + "\n";
    info += PhraseTags.getPhraseText(4204) + ": " + infoProp.getTxOPLimitStr(35) + "\n";
    info += " \n";

    info += PhraseTags.getPhraseText(4199) + ": " + PhraseTags.getPhraseText(3699) + "\n";
    info +=
        PhraseTags.getPhraseText(4200) + ": " + localizeYesNo(infoProp.getAdmissionControlStr(40)) + "\n";

    info += PhraseTags.getPhraseText(4201) + ": " + infoProp.getAIFSNStr(40) + "\n";
    info += PhraseTags.getPhraseText(4202) + ": " + infoProp.getECWMinStr(40) + "\n";
    info += PhraseTags.getPhraseText(4203) + ": " + infoProp.getECWMaxStr(40) + "\n";
    // The last block gets no trailing separator, so the text ends with a single newline.
    info += PhraseTags.getPhraseText(4204) + ": " + infoProp.getTxOPLimitStr(40) + "\n";

    return info;
  }
}
