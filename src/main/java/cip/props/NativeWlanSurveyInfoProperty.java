/*
 * Holds one WLAN survey result as indexed strings, refreshed through NativePropertyManager under
 * type 10, with a caller-supplied result index kept alongside. Named getters read fixed slots in
 * TAG_TABLE order. The four admission-control blocks share one set of offset getters, selected by
 * passing a block start constant. toXml writes the slots as a WLANSurvey element.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanSurveyInfoProperty extends StringListProperty implements XmlFrameable
{
	// Property type
	public final static int TYPE=10;

	/**
	 * The 100 slots back 45 tags; the getters reach at most index 44.
	 */
	private static int WLAN_SURVEY_LEN = 100;

	/**
	 * Set once in the constructor, and in this class only returned by getResultIdx.
	 */
	private int resultIdx;
	
	private final String TAG_TABLE[] = new String[]
	{
		"channel",
		"ap_name",
		"RSSI",
		"CU",
		"bssid",
		"ssid",
		"freq",
		"beacon_interval",
		"capability",
		"basic_rates",
		"optional_rates",
		"ht_mcs",
		"vht_rx_rate",
		"vht_tx_rate",
		"dtim_period",
		"country_code",
		"channels",
		"power_constraint",
		"power_limit",
		"station_count",
		"admission_capacity",
		"wmm_supp",
		"uapsd_supp",
		"proxy_arp",
		"ccx_version",
		"be_admission_control",
		"be_aifsn",
		"be_ecwmin",
		"be_ecwmax",
		"be_txoplimit",
		"bk_admission_control",
		"bk_aifsn",
		"bk_ecwmin",
		"bk_ecwmax",
		"bk_txoplimit",
		"vi_admission_control",
		"vi_aifsn",
		"vi_ecwmin",
		"vi_ecwmax",
		"vi_txoplimit",
		"vo_admission_control",
		"vo_aifsn",
		"vo_ecwmin",
		"vo_ecwmax",
		"vo_txoplimit"	
	};

	// Constructor requires proper index
	public NativeWlanSurveyInfoProperty(int resultIdx)
	{
		super(new String[WLAN_SURVEY_LEN]);
		this.resultIdx = resultIdx;
	}
	
	/**
	 * Each getter's index is its tag's position in TAG_TABLE, e.g. getFreqStr reads 6 ("freq") and
	 * getCCXVersionStr reads 24.
	 */
	public String getChannelStr() { return getValue(0);	}	
	public String getAPNameStr() { return getValue(1); }
	public String getRSSIStr() {return getValue(2); }
	/**
	 * Cuts a trailing "dB" when it is found after position 0: "-67dB" gives the substring "-67",
	 * so -67, while "-67" parses directly. Text that is not a plain integer before "dB", such as
	 * "-67 dB" with its space, throws NumberFormatException, and a null slot fails at indexOf.
	 */
	public int getRSSIInt() {
		String rssiStr = getRSSIStr();
		int idx = rssiStr.indexOf("dB");
		// The test is idx > 0, so a string starting with "dB" is parsed whole and throws.
		if (idx > 0) {
			return Integer.parseInt(rssiStr.substring(0, idx));
		} else {
			return Integer.parseInt(rssiStr);
		}
	}
	public String getCUStr() {return getValue(3); }	
	public String getBSSIDStr() { return getValue(4); }	
	public String getSSIDStr() { return getValue(5); }
	public String getFreqStr() { return getValue(6); }	
	public String getBeaconIntervalStr() { return getValue(7); }	
	public String getCapabilityStr() { return getValue(8); }	
	public String getBasicRatesStr() { return getValue(9); }	
	public String getOptionalRatesStr() { return getValue(10); }	
	public String getHTMCSStr() { return getValue(11); }	
	public String getVHTRxRateStr() { return getValue(12); }	
	public String getVHTTxRateStr() { return getValue(13); }	
	public String getDTIMPeriodStr() { return getValue(14); }	
	public String getCountryCodeStr() { return getValue(15); }	
	public String getChannelsStr() { return getValue(16); }	
	public String getPowerConstraintStr() { return getValue(17); }	
	public String getPowerLimitStr() { return getValue(18); }	
	public String getStationCountStr() { return getValue(19); }	
	public String getAdmissionCapacityStr() { return getValue(20); }	
	public String getWMMSupportStr() { return getValue(21); }	
	public String getUAPSDSupportStr() { return getValue(22); }	
	public String getProxyARPStr() { return getValue(23); }	
	public String getCCXVersionStr() { return getValue(24); }	

	// These are constants for admission control arrays
	public static final int AC_BEST_EFFORT = 25;
	/**
	 * Blocks are five slots apart (admission control, AIFSN, ECWmin, ECWmax, TXOP limit), so
	 * 25..44 covers all four categories.
	 */
	public static final int AC_BACKGROUND = 30;
	public static final int AC_VIDEO = 35;
	public static final int AC_VOICE = 40;

	/**
	 * Pass one of the AC_* constants; the getters add 0..4, e.g. getECWMaxStr(AC_VIDEO) reads 35 +
	 * 3 = 38, "vi_ecwmax". Any other int reads whatever slot it lands on.
	 */
	public String getAdmissionControlStr(int adjustedIndex) { return getValue(adjustedIndex+0); }	
	public String getAIFSNStr(int adjustedIndex) { return getValue(adjustedIndex+1); }	
	public String getECWMinStr(int adjustedIndex) { return getValue(adjustedIndex+2); }	
	public String getECWMaxStr(int adjustedIndex) { return getValue(adjustedIndex+3); }	
	public String getTxOPLimitStr(int adjustedIndex){ return getValue(adjustedIndex+4); }	

	public int getResultIdx()
	{
		return resultIdx;
	}

	public void clear()
	{
		NativePropertyManager.clearNativeStatProperty(TYPE);
	}
	
	public void update()
	{
		if(NativePropertyManager.updateNativeStatProperty(this, TYPE) < 0)
		{
			return;
		}
	}
	
	public void checkPropertyStore()
	{
		setPropertyChanged();
	}

	public void initItem(int index, String value)
	{
		// Stores the raw string, so getRSSIInt later parses exactly what was written here.
		setValue(index, value);
	}

	public void toXml(FileWriter toDevice)
	{
		// The element is named WLANSurvey, with tags and values read from this object at print
		// time.
		XmlFrameableListImpl xml = new XmlFrameableListImpl()
		{
			private static final String MY_TAG="WLANSurvey";
	
			protected String[] getTagList()
			{
				return NativeWlanSurveyInfoProperty.this.TAG_TABLE;
			}
	
			protected void printValue(FileWriter fs, int index)
			{
				fs.print(NativeWlanSurveyInfoProperty.this.getValue(index));
			}
	
			protected void printTagName(FileWriter toDevice)
			{
				toDevice.print(MY_TAG);
			}
		};
		// The version header precedes the element.
		toDevice.print(new XmlVersionString().xmlToString());
		xml.toXml(toDevice);
	}

}
