/*
 * Keeps a neighbor list as flat strings: an SSID, a count, then five fields for each of up to 40
 * neighbors, refreshed through NativePropertyManager under type 14. Slot n of the value array
 * pairs with TAG_TABLE[n], and toXml prints each pair inside one WLANAPInformation element. Here
 * update does no reformatting, so values are written out as delivered.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanNLInfoProperty extends StringListProperty implements XmlFrameable
{
	// Property type
	public static final int TYPE = 14;

	/**
	 * 40 neighbors × 5 fields + 2 header slots = 202, matching TAG_TABLE's 202 entries.
	 */
	private static int MAX_NEIGHBORS = 40;
	/**
	 * Neighbor k's fields sit at 2 + 5k through 2 + 5k + 4; for example, neighbor 3's rssi is at 2
	 * + 15 + 3 = 20, tag "rssi3".
	 */
	private static int MAX_ELEMENTS = 5;

	// SSID and count, then five tags per neighbor
	private final String TAG_TABLE[] = new String[]
		{
			"ssid", "count",
			"channel0", "name0", "bssid0", "rssi0", "cu0",
			"channel1", "name1", "bssid1", "rssi1", "cu1",
			"channel2", "name2", "bssid2", "rssi2", "cu2",
			"channel3", "name3", "bssid3", "rssi3", "cu3",
			"channel4", "name4", "bssid4", "rssi4", "cu4",
			"channel5", "name5", "bssid5", "rssi5", "cu5",
			"channel6", "name6", "bssid6", "rssi6", "cu6",
			"channel7", "name7", "bssid7", "rssi7", "cu7",
			"channel8", "name8", "bssid8", "rssi8", "cu8",
			"channel9", "name9", "bssid9", "rssi9", "cu9",
			"channel10", "name10", "bssid10", "rssi10", "cu10",
			"channel11", "name11", "bssid11", "rssi11", "cu11",
			"channel12", "name12", "bssid12", "rssi12", "cu12",
			"channel13", "name13", "bssid13", "rssi13", "cu13",
			"channel14", "name14", "bssid14", "rssi14", "cu14",
			"channel15", "name15", "bssid15", "rssi15", "cu15",
			"channel16", "name16", "bssid16", "rssi16", "cu16",
			"channel17", "name17", "bssid17", "rssi17", "cu17",
			"channel18", "name18", "bssid18", "rssi18", "cu18",
			"channel19", "name19", "bssid19", "rssi19", "cu19",
			"channel20", "name20", "bssid20", "rssi20", "cu20",
			"channel21", "name21", "bssid21", "rssi21", "cu21",
			"channel22", "name22", "bssid22", "rssi22", "cu22",
			"channel23", "name23", "bssid23", "rssi23", "cu23",
			"channel24", "name24", "bssid24", "rssi24", "cu24",
			"channel25", "name25", "bssid25", "rssi25", "cu25",
			"channel26", "name26", "bssid26", "rssi26", "cu26",
			"channel27", "name27", "bssid27", "rssi27", "cu27",
			"channel28", "name28", "bssid28", "rssi28", "cu28",
			"channel29", "name29", "bssid29", "rssi29", "cu29",
			"channel30", "name30", "bssid30", "rssi30", "cu30",
			"channel31", "name31", "bssid31", "rssi31", "cu31",
			"channel32", "name32", "bssid32", "rssi32", "cu32",
			"channel33", "name33", "bssid33", "rssi33", "cu33",
			"channel34", "name34", "bssid34", "rssi34", "cu34",
			"channel35", "name35", "bssid35", "rssi35", "cu35",
			"channel36", "name36", "bssid36", "rssi36", "cu36",
			"channel37", "name37", "bssid37", "rssi37", "cu37",
			"channel38", "name38", "bssid38", "rssi38", "cu38",
			"channel39", "name39", "bssid39", "rssi39", "cu39"
		};

	public NativeWlanNLInfoProperty()
	{
		super(new String[MAX_NEIGHBORS*MAX_ELEMENTS+2]);
		// Every slot starts as an empty string, so neighbor slots that are never filled print as
		// empty rather than null.
		for (int i = 0; i < MAX_NEIGHBORS*MAX_ELEMENTS + 2; i++)
		{
			setValue(i, "");
		}
	}

	public void clear()
	{
		NativePropertyManager.clearNativeStatProperty(TYPE);
	}
	
	public void update()
	{
		// Only refreshes the values; the call's return value is ignored.
		NativePropertyManager.updateNativeStatProperty(this, TYPE);
	}
	
	public void checkPropertyStore()
	{
		setPropertyChanged();
	}

	public void initItem(int index, String value)
	{
		setValue(index, value);
	}

	public void toXml(FileWriter toDevice)
	{
		// Tags and values are read from this object when printed, under element name
		// WLANAPInformation.
		XmlFrameableListImpl xml = new XmlFrameableListImpl()
		{
			private static final String MY_TAG="WLANAPInformation";
	
			protected String[]getTagList()
			{
				return NativeWlanNLInfoProperty.this.TAG_TABLE;
			}
	
			protected void printValue(FileWriter fs, int index)
			{
				fs.print(NativeWlanNLInfoProperty.this.getValue(index));
			}
	
			protected void printTagName(FileWriter toDevice)
			{
				toDevice.print(MY_TAG);
			}
		};
		// The version header is printed before the element.
		toDevice.print(new XmlVersionString().xmlToString());
		xml.toXml(toDevice);
	}

}
