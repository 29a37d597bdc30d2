/*
 * Models one key binding: a Key element restricted to a fixed set of twenty key names, plus URL
 * and URLDown strings. The getters turn lookup failures (IllegalArgumentException) into empty
 * strings. getKeyValue translates the key name into the character or token it stands for. Keypad
 * keys map to their digit or symbol, and KeyEnd and PushToTalk map to their own names. Every other
 * value, including the navigation keys and an empty key, maps to the empty string.
 */
package cip.xsi;

import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlKeyElement extends XmlElement {

	private static final String KEY = "Key";
	private static final String URL = "URL";
	private static final String URL_DOWN = "URLDown";

	/**
	 * Keypad names are built from this prefix, so KEYPADSTAR is "KeyPadStar" and KEYPADONE is
	 * "KeyPad1". getKeyValue compares against these exact strings.
	 */
	private static final String PREFIX_KEYPAD = "KeyPad";
	private static final String KEYPADONE = PREFIX_KEYPAD + "1";
	private static final String KEYPADTWO = PREFIX_KEYPAD + "2";
	private static final String KEYPADTHREE = PREFIX_KEYPAD + "3";
	private static final String KEYPADFOUR = PREFIX_KEYPAD + "4";
	private static final String KEYPADFIVE = PREFIX_KEYPAD + "5";
	private static final String KEYPADSIX = PREFIX_KEYPAD + "6";
	private static final String KEYPADSEVEN = PREFIX_KEYPAD + "7";
	private static final String KEYPADEIGHT = PREFIX_KEYPAD + "8";
	private static final String KEYPADNINE = PREFIX_KEYPAD + "9";
	private static final String KEYPADZERO = PREFIX_KEYPAD + "0";
	private static final String KEYPADSTAR = PREFIX_KEYPAD + "Star";
	private static final String KEYPADPOUND = PREFIX_KEYPAD + "Pound";
	private static final String NAVUP = "NavUp";
	private static final String NAVDOWN = "NavDown";
	private static final String NAVRIGHT = "NavRight";
	private static final String NAVLEFT = "NavLeft";
	private static final String NAVSELECT = "NavSelect";
	private static final String NAVBACK = "NavBack";
	private static final String KEYEND = "KeyEnd";
	private static final String PUSHTOTALK = "PushToTalk";

	/**
	 * Each enum wraps the matching name. VALID_KEY_VALUES passes these enums to the Key factory,
	 * while getKeyValue works on the plain strings obtained through toString().
	 */
	private static final StringEnum ENUM_KEYPADONE = new StringEnum(KEYPADONE);
	private static final StringEnum ENUM_KEYPADTWO = new StringEnum(KEYPADTWO);
	private static final StringEnum ENUM_KEYPADTHREE = new StringEnum(KEYPADTHREE);
	private static final StringEnum ENUM_KEYPADFOUR = new StringEnum(KEYPADFOUR);
	private static final StringEnum ENUM_KEYPADFIVE = new StringEnum(KEYPADFIVE);
	private static final StringEnum ENUM_KEYPADSIX = new StringEnum(KEYPADSIX);
	private static final StringEnum ENUM_KEYPADSEVEN = new StringEnum(KEYPADSEVEN);
	private static final StringEnum ENUM_KEYPADEIGHT = new StringEnum(KEYPADEIGHT);
	private static final StringEnum ENUM_KEYPADNINE = new StringEnum(KEYPADNINE);
	private static final StringEnum ENUM_KEYPADZERO = new StringEnum(KEYPADZERO);
	private static final StringEnum ENUM_KEYPADSTAR = new StringEnum(KEYPADSTAR);
	private static final StringEnum ENUM_KEYPADPOUND = new StringEnum(KEYPADPOUND);
	private static final StringEnum ENUM_NAVUP = new StringEnum(NAVUP);
	private static final StringEnum ENUM_NAVDOWN = new StringEnum(NAVDOWN);
	private static final StringEnum ENUM_NAVRIGHT = new StringEnum(NAVRIGHT);
	private static final StringEnum ENUM_NAVLEFT = new StringEnum(NAVLEFT);
	private static final StringEnum ENUM_NAVSELECT = new StringEnum(NAVSELECT);
	private static final StringEnum ENUM_NAVBACK = new StringEnum(NAVBACK);
	private static final StringEnum ENUM_KEYEND = new StringEnum(KEYEND);
	private static final StringEnum ENUM_PUSHTOTALK = new StringEnum(PUSHTOTALK);

	/**
	 * Holds all twenty names declared above: twelve keypad keys, six navigation keys, KeyEnd and
	 * PushToTalk. A name added above must also be added here for the Key factory to receive it.
	 */
	private static final StringEnum[] VALID_KEY_VALUES =
		new StringEnum[] {
			ENUM_KEYPADONE,
			ENUM_KEYPADTWO,
			ENUM_KEYPADTHREE,
			ENUM_KEYPADFOUR,
			ENUM_KEYPADFIVE,
			ENUM_KEYPADSIX,
			ENUM_KEYPADSEVEN,
			ENUM_KEYPADEIGHT,
			ENUM_KEYPADNINE,
			ENUM_KEYPADZERO,
			ENUM_KEYPADSTAR,
			ENUM_KEYPADPOUND,
			ENUM_NAVUP,
			ENUM_NAVDOWN,
			ENUM_NAVRIGHT,
			ENUM_NAVLEFT,
			ENUM_NAVSELECT,
			ENUM_NAVBACK,
			ENUM_KEYEND,
			ENUM_PUSHTOTALK};

	/**
	 * Unlike the displayable objects, this map is not combined with a superclass map, so only Key,
	 * URL and URLDown are declared.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] {
			new StringEnumValue.ElementFactory(KEY, true, VALID_KEY_VALUES),
            new StringValue.ElementFactory(URL, true, 0, 256),
            new StringValue.ElementFactory(URL_DOWN, false, 0, 256, "")
		};
	}

	public final String getKey() {
		try {
			return getStringEnumElement(KEY).toString();
		} catch (final IllegalArgumentException iae) {	
			// An IllegalArgumentException from the lookup becomes "", which getKeyValue in turn
			// maps to "".
			return "";
		}
	}

	public final String getUrl() {
		try {
			return getStringElement(URL);
		} catch (final IllegalArgumentException iae) {	
			return "";
		}
	}
	
	public final String getUrlDown() {
		try {
			return getStringElement(URL_DOWN);
		} catch (final IllegalArgumentException iae) {	
			return "";
		}
	}	

	/**
	 * Uses chained comparisons against getKey(). For example, "KeyPadPound" returns "#", "KeyPad0"
	 * returns "0", "KeyEnd" returns "KeyEnd", and "NavUp" falls through every test to "".
	 */
	public final String getKeyValue() {
		final String key = getKey();
		if (key.equals(KEYPADZERO)) return "0";
		if (key.equals(KEYPADONE)) return "1";
		if (key.equals(KEYPADTWO)) return "2";
		if (key.equals(KEYPADTHREE)) return "3";
		if (key.equals(KEYPADFOUR)) return "4";
		if (key.equals(KEYPADFIVE)) return "5";
		if (key.equals(KEYPADSIX)) return "6";
		if (key.equals(KEYPADSEVEN)) return "7";
		if (key.equals(KEYPADEIGHT)) return "8";
		if (key.equals(KEYPADNINE)) return "9";
		if (key.equals(KEYPADSTAR)) return "*";
		if (key.equals(KEYPADPOUND)) return "#";
		// KeyEnd and PushToTalk are the only non-keypad names given a value, and each is returned
		// unchanged.
		if (key.equals(KEYEND)) return KEYEND;
		if (key.equals(PUSHTOTALK)) return PUSHTOTALK;

		return "";
	}

	public XmlKeyElement(final XmlPathName pathName) {
		super(pathName);
	}

}
