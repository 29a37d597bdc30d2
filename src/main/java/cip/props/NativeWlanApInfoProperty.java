/*
 * Holds one access point's WLAN information as indexed strings, refreshes them through
 * NativePropertyManager under type 9, and turns raw flags and numbers into display text. TAG_TABLE
 * gives the XML tag for each index. PHRASE_TABLE, built once per instance, gives a localized label
 * for the same index, so both tables and the value slots must stay aligned. The update method
 * pulls fresh values, then walks the tags in order, so a flag read early in the walk (the WMM flag
 * at index 20) decides how later slots are rewritten. toXml writes the current values, formatted
 * or not, as one XML element.
 */
package cip.props;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanApInfoProperty extends StringListProperty implements XmlFrameable
{
	// Property type
	public static final int TYPE = 9;

	/**
	 * The backing array has 100 slots, but update and init_phraseTable only handle the 48 indexes
	 * named in TAG_TABLE.
	 */
	private static int WLAN_AP_INFO_LEN = 100;

	// Index of specific values
	private static final int BE_ACI_AIFSN_AC = 22;
	private static final int BK_ACI_AIFSN_AC = 28;
	private static final int VI_ACI_AIFSN_AC = 34;
	private static final int VO_ACI_AIFSN_AC = 40;
	/**
	 * The value 45 ends the last block, so the range 22..45 used in update spans all four
	 * categories; each start constant (22, 28, 34, 40) points at its block's "_aci" tag, one slot
	 * before the "_AC" tag.
	 */
	private static final int VO_TXOPLimit = 45;

	/**
	 * Filled by an instance method during field initialization, so phrase text is looked up once
	 * per object when it is built; the method uses only static constants and PhraseTags, not
	 * TAG_TABLE, which is initialized after this field.
	 */
	public String PHRASE_TABLE[] = init_phraseTable();
	/**
	 * Equals TAG_TABLE's 48 entries; the phrase table is sized from it and indexed in parallel
	 * with the tags.
	 */
	public static final int TOTAL_NUM_ENTRIES = 48;

	/**
	 * Position in this array is the value index: "frequency" is 2, "wmmSupported" is 20,
	 * "proxyArp" is 46. The update method matches on these names, and toXml emits them as child
	 * tags.
	 */
	private final String[] TAG_TABLE = new String[]
		{ 
			"name",
			"macAddr",
			"frequency",
			"currentChannel",
			"lastRSSI",
			"beaconInterval",
			"capability",
			"basicRateMap",
			"rateBitMap",
			"htMcs",
			"vhtRxMcs",
			"vhtTxMcs",
			"dtimPeriod",
			"countryString",
			"channels24",
			"powerConstraint",
			"power",
			"channelUtilization",
			"stationCount",
			"availableAdmissionCapacity",
			"wmmSupported",
			"uapsdSupported",
			"BE_ACI_AIFSN_aci",
			"BE_ACI_AIFSN_AC",
			"BE_ACI_AIFSN",
			"BE_ECWmin_ECWmax_min",
			"BE_ECWmin_ECWmax_max",
			"BE_TXOPLimit",
			"BK_ACI_AIFSN_aci",
			"BK_ACI_AIFSN_AC",
			"BK_ACI_AIFSN",
			"BK_ECWmin_ECWmax_min",
			"BK_ECWmin_ECWmax_max",
			"BK_TXOPLimit",
			"VI_ACI_AIFSN_aci",
			"VI_ACI_AIFSN_AC",
			"VI_ACI_AIFSN",
			"VI_ECWmin_ECWmax_min",
			"VI_ECWmin_ECWmax_max",
			"VI_TXOPLimit",
			"VO_ACI_AIFSN_aci",
			"VO_ACI_AIFSN_AC",
			"VO_ACI_AIFSN",
			"VO_ECWmin_ECWmax_min",
			"VO_ECWmin_ECWmax_max",
			"VO_TXOPLimit",
			"proxyArp",
			"ccxVerNum",
		};

	public NativeWlanApInfoProperty()
	{
		super(new String[WLAN_AP_INFO_LEN]);
	}
	
	public void clear()
	{
		// Only TYPE is passed, not this object, so the clearing is done entirely by
		// NativePropertyManager.
		NativePropertyManager.clearNativeStatProperty(TYPE);
	}
	
	public void update()
	{
		// Fresh values must be fetched first, because the loop below rewrites them in place.
		NativePropertyManager.updateNativeStatProperty(this, TYPE);
		
		// Set while passing index 20 ("wmmSupported"), before the admission-control range starting
		// at 22, so that range is formatted only when WMM is reported as "1".
		boolean wirelessSupported = false;

		// Do some special formatting for some arrays
		for (int i = 0; i < TAG_TABLE.length; i++)
		{
			// A PropertyException on one index is swallowed by the catch below, which leaves that
			// slot as it was and goes on with the next index.
			try
			{
				if (TAG_TABLE[i].equalsIgnoreCase("wmmSupported")) {
					// Reads the raw flag before the Yes/No branch below replaces this same slot
					// with phrase text; a null value compares unequal and leaves the flag false.
					if ("1".equalsIgnoreCase(getValue(i))) {
						wirelessSupported = true;
					}
				}

				// Wireless access category admission control arrays
				if ((i >= BE_ACI_AIFSN_AC) && (i <= VO_TXOPLimit)) {
					// Only formatted when WMM is supported
					if (wirelessSupported) {

						System.err.println("Wireless supported" + TAG_TABLE[i]);

						// Set the labels for admission control arrays
						if (i == BE_ACI_AIFSN_AC) {
							// Each start constant's slot (the "_aci" tag) is overwritten with a
							// category label, e.g. i = 28 gets phrase 3696.
							setValue(i, PhraseTags.getPhraseText(3697));
						} else if (i == BK_ACI_AIFSN_AC) {
							setValue(i, PhraseTags.getPhraseText(3696));
						} else if (i == VI_ACI_AIFSN_AC) {
							setValue(i, PhraseTags.getPhraseText(3698));
						} else if (i == VO_ACI_AIFSN_AC) {
							setValue(i, PhraseTags.getPhraseText(3699));

						// Admission control 1=yes, 0=No
						} else if (TAG_TABLE[i].equalsIgnoreCase("BE_ACI_AIFSN_AC") ||
							TAG_TABLE[i].equalsIgnoreCase("BK_ACI_AIFSN_AC") ||
							TAG_TABLE[i].equalsIgnoreCase("VI_ACI_AIFSN_AC") ||
							TAG_TABLE[i].equalsIgnoreCase("VO_ACI_AIFSN_AC") )
						{
							// "1" becomes phrase 583; anything else, including null, becomes 584.
							setValue(i, ("1".equalsIgnoreCase(getValue(i)) ?
								PhraseTags.getPhraseText(583) : PhraseTags.getPhraseText(584)));
						}
					}

				// Yes/No values
				} else if (
					TAG_TABLE[i].equalsIgnoreCase("wmmSupported") ||
					TAG_TABLE[i].equalsIgnoreCase("uapsdSupported") ||
					TAG_TABLE[i].equalsIgnoreCase("proxyArp") )
				{
					// Same 583/584 mapping for indexes 20, 21 and 46.
					setValue(i, ("1".equalsIgnoreCase(getValue(i)) ?
						PhraseTags.getPhraseText(583) : PhraseTags.getPhraseText(584)));

				} else if (TAG_TABLE[i].equalsIgnoreCase("frequency"))
				{
					// Appends phrase 4087's text to the raw value, e.g. "5180" becomes "5180"
					// followed by that text.
					setValue(i, getValue(i) + PhraseTags.getPhraseText(4087));
				
				} else if (
					TAG_TABLE[i].equalsIgnoreCase("powerConstraint") ||
					TAG_TABLE[i].equalsIgnoreCase("power"))
				{
					// powerConstraint (15) and power (16) get phrase 4088's text appended.
					setValue(i, getValue(i) + PhraseTags.getPhraseText(4088));
				}

			}
			catch (PropertyException pe)
			{
			}
		}
	}
	
	public void checkPropertyStore()
	{
		// Only calls setPropertyChanged; no values are read or written here.
		setPropertyChanged();
	}

	public void initItem(int index, String value)
	{
		// Writes one raw slot at the given index with no formatting.
		setValue(index, value);
	}

	public void toXml(FileWriter toDevice)
	{
		// The anonymous framer reads tags and values from this object at print time, so it outputs
		// whatever update last left in the slots, under element name WLANAPInformation.
		XmlFrameableListImpl xml = new XmlFrameableListImpl()
		{
			private static final String MY_TAG="WLANAPInformation";
	
			protected String[] getTagList()
			{
				return NativeWlanApInfoProperty.this.TAG_TABLE;
			}
	
			protected void printValue(FileWriter fs, int index)
			{
				fs.print(NativeWlanApInfoProperty.this.getValue(index));
			}
	
			protected void printTagName(FileWriter toDevice)
			{
				toDevice.print(MY_TAG);
			}
		};
		// The XML version string is printed before the element body, so it leads the output.
		toDevice.print(new XmlVersionString().xmlToString());
		xml.toXml(toDevice);
	}

    public String[] getPhrases()
    {
        // Returns the instance's own array, not a copy, so a caller's changes show up in later
        // calls.
        return PHRASE_TABLE;
    }

    public String[] init_phraseTable()
    {
        // Index i holds the label for TAG_TABLE[i]; both have 48 entries.
        String[] phTable = new String[TOTAL_NUM_ENTRIES];
        phTable[0] = PhraseTags.getPhraseText(3850);
        phTable[1] = PhraseTags.getPhraseText(3854);
        phTable[2] = PhraseTags.getPhraseText(3851);
        phTable[3] = PhraseTags.getPhraseText(3860);
        phTable[4] = PhraseTags.getPhraseText(3852);
        phTable[5] = PhraseTags.getPhraseText(3855);
        phTable[6] = PhraseTags.getPhraseText(3856);
        phTable[7] = PhraseTags.getPhraseText(3859);
        phTable[8] = PhraseTags.getPhraseText(3858);
        phTable[9] = PhraseTags.getPhraseText(4931);
        phTable[10] = PhraseTags.getPhraseText(4933);
        phTable[11] = PhraseTags.getPhraseText(4932);
        phTable[12] = PhraseTags.getPhraseText(3861);
        phTable[13] = PhraseTags.getPhraseText(3862);
        phTable[14] = PhraseTags.getPhraseText(3863);
        phTable[15] = PhraseTags.getPhraseText(3864);
        phTable[16] = PhraseTags.getPhraseText(3865);
        phTable[17] = PhraseTags.getPhraseText(3866);
        phTable[18] = PhraseTags.getPhraseText(3867);
        phTable[19] = PhraseTags.getPhraseText(3868);
        phTable[20] = PhraseTags.getPhraseText(3869);
        phTable[21] = PhraseTags.getPhraseText(3870);

		// aci starts at 22 and advances 24 times, filling 22..45. Phrases 4199..4204 repeat once
		// per category block, so each block gets the same six labels.
		int aci = BE_ACI_AIFSN_AC;

        phTable[aci++] = PhraseTags.getPhraseText(4199);
        phTable[aci++] = PhraseTags.getPhraseText(4200);
        phTable[aci++] = PhraseTags.getPhraseText(4201);
        phTable[aci++] = PhraseTags.getPhraseText(4202);
        phTable[aci++] = PhraseTags.getPhraseText(4203);
        phTable[aci++] = PhraseTags.getPhraseText(4204);
        phTable[aci++] = PhraseTags.getPhraseText(4199);
        phTable[aci++] = PhraseTags.getPhraseText(4200);
        phTable[aci++] = PhraseTags.getPhraseText(4201);
        phTable[aci++] = PhraseTags.getPhraseText(4202);
        phTable[aci++] = PhraseTags.getPhraseText(4203);
        phTable[aci++] = PhraseTags.getPhraseText(4204);
        phTable[aci++] = PhraseTags.getPhraseText(4199);
        phTable[aci++] = PhraseTags.getPhraseText(4200);
        phTable[aci++] = PhraseTags.getPhraseText(4201);
        phTable[aci++] = PhraseTags.getPhraseText(4202);
        phTable[aci++] = PhraseTags.getPhraseText(4203);
        phTable[aci++] = PhraseTags.getPhraseText(4204);
        phTable[aci++] = PhraseTags.getPhraseText(4199);
        phTable[aci++] = PhraseTags.getPhraseText(4200);
        phTable[aci++] = PhraseTags.getPhraseText(4201);
        phTable[aci++] = PhraseTags.getPhraseText(4202);
        phTable[aci++] = PhraseTags.getPhraseText(4203);
        phTable[aci++] = PhraseTags.getPhraseText(4204);

        // Indexes 46 and 47 follow the range just filled and match "proxyArp" and "ccxVerNum".
        phTable[46] = PhraseTags.getPhraseText(3872);
        phTable[47] = PhraseTags.getPhraseText(3874);

        return phTable;
    }
    
}
