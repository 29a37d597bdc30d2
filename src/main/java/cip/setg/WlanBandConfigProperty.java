/*
 * An integer property for the WLAN band setting. It has yes/no checks for auto, 2.4-only and
 * 5.0-only values, and builds a display string from phrases, which toString returns.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public final class WlanBandConfigProperty extends IntegerProperty {

  /**
   * The no-argument constructor starts at WLAN_NO_BAND (-1). The auto-bias values 3 and 4 have no
   * check method and no display text here.
   */
  public static final int WLAN_NO_BAND = -1;
  public static final int WLAN_24_BAND_ONLY = 1;
  public static final int WLAN_50_BAND_ONLY = 2;
  public static final int WLAN_AUTO_BIAS_24_BAND = 3;
  public static final int WLAN_AUTO_BIAS_50_BAND = 4;
  public static final int WLAN_AUTO_BAND = 0;
  public static final int WLAN_MAX_BAND_TYPE = 6;

  public WlanBandConfigProperty() {
    this(WLAN_NO_BAND);
  }

  public WlanBandConfigProperty(int val) {
    super(val);
  }

  public WlanBandConfigProperty(Integer val) {
    super(val.intValue());
  }

  public boolean is24BandOnly() {
    return (getValue() == WLAN_24_BAND_ONLY)? true: false;
  }

  public boolean is50BandOnly() {
    return (getValue() == WLAN_50_BAND_ONLY)? true: false;
  }

   public boolean isAutoBand() {
    return (getValue() == WLAN_AUTO_BAND)? true: false;
  }

  /**
   * Returns "" for any value other than 0, 1 or 2, so -1 or 3 print as an empty string.
   */
  public String getConfiguredValue() {

     String bandSetting = "";

     if(isAutoBand()) {
         bandSetting = PhraseTags.getPhraseText(3652);
     }
     else if(getValue() == WLAN_24_BAND_ONLY) {
         bandSetting = PhraseTags.getPhraseText(3648);
     }
     else if(getValue() == WLAN_50_BAND_ONLY) {
         bandSetting = PhraseTags.getPhraseText(3649);
     }
     return bandSetting;
  }

  /**
   * Always reports version 1.
   */
  public final int getClassVersion() {
    return 1;
  }

  public String toString() {
    return getConfiguredValue();
  }
}
