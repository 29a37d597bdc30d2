/*
 * Wraps one WlanSsidInfo scan result as a list row. The SSID is the title, the BSSID is both the
 * item id and the display value, and the security note goes to the view as an extra JSON
 * attribute. Rows order by their combined signal code, so secured access points sort before open
 * ones, and within each group stronger signals come first.
 */
package cip.wlan;

import cip.comp.ListItemModel;
import cip.comp.QtProvider;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WlanSSIDListItemModel extends ListItemModel implements Comparable, Observer {
	protected static final int FIELD_NOTE = 8;

	public WlanSSIDListItemModel(int type, String title, Object data) {
		super(type, new String("" + ((WlanSsidInfo) data).getBssid()), 0, title, "", null, false, true, data);
	}

	public String getValue() {
		return ((WlanSsidInfo) getData()).getSignalLevel();
	}

	/**
	 * Compares the two-character codes from getSignalLevel as strings and inverts the result, so
	 * the higher code sorts first; for example "21" against "14" compares greater, returns -1, and
	 * the weak secured row precedes the strong open one.
	 */
	public int compareTo(Object listItemModel) {
		if (this == listItemModel) {
			return 0;
		}
		WlanSSIDListItemModel anotherSSID = (WlanSSIDListItemModel) listItemModel;
		String anotherInfo = ((WlanSsidInfo) anotherSSID.getData()).getSignalLevel();
		String thisInfo = ((WlanSsidInfo) this.getData()).getSignalLevel();
		int result = thisInfo.compareTo(anotherInfo);
		if (result == 0) {
			return 0;
		} else if (result < 0) {
			// this SSID list item is lower in the list.
			return 1;
		} else {
			// this SSID list item is higher in the list.
			return -1;
		}
	}

	public void update(Observable obj, Object arg) {
	}

	public String getDisplayValue() {
		return ((WlanSsidInfo) getData()).getBssid();
	}

	public String getNote() {
		return ((WlanSsidInfo)getData()).getNote();
	}

	protected List getAllAttrsInJson() {
		List jsonAttr = super.getAllAttrsInJson();
		jsonAttr.add(QtProvider.makeJsonAttribute("note", getNote()));
		return jsonAttr;
	}

	protected List getChangedAttrsInJson() {
		List jsonAttr = super.getChangedAttrsInJson();
		if ((this.changeMask & FIELD_NOTE) != 0) {
			jsonAttr.add(QtProvider.makeJsonAttribute("note", getNote()));
		}
		return jsonAttr;
	}
}
