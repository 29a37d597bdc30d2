/*
 * Integer codes for the kinds of list row, numbered 0 through 25. ListItemModel keeps one in its
 * type field and sends it as the "type" attribute of its full JSON object.
 */
package cip.comp;

/**
 * <p>
 * This class defines the list item types.
 */

public class ListItemType {
    /**
     * TYPE_NORMAL is the default that ListItemModel uses when no type is passed to its
     * constructor.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_MENU = 1;
    public static int TYPE_TEXTFILED = 2;
    public static int TYPE_TOGGLE = 3;
    public static int TYPE_IPV4_ADDR = 4;
    public static int TYPE_IPV6_ADDR = 5;
    public static int TYPE_VALUE = 6;
    public static int TYPE_APPMENU = 7;
    public static int TYPE_BLANK = 8;
    public static int TYPE_VALUEMENU = 9;
    public static int TYPE_CALLHISTORY = 10;
    public static int TYPE_TRUSTINFO = 11;
    public static int TYPE_CALLDETAIL = 12;
    public static int TYPE_SESSIONITEM = 13;
    public static int TYPE_ICONITEM = 14;
    public static int TYPE_ICONMENUITEM = 15;
    public static int TYPE_XSIMENU = 16;
    public static int TYPE_TEXTFILED_WITHPREFIX = 17;
    public static int TYPE_ICONTOGGLEITEM = 18;
    public static int TYPE_VVM_MSG = 19;
    public static int TYPE_NOTEITEM = 20;
    public static int TYPE_BLFITEM = 21;
    public static int TYPE_SEGMENTAL_INPUT = 22;
    public static int TYPE_WLANPROFILE_LISTITEM = 23;
    public static int TYPE_INPUTFIELD_WITH_NOLABEL = 24;
    public static int TYPE_MULTILINE_VALUE_MENU = 25;
}
