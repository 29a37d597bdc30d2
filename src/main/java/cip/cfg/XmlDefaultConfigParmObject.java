/*
 * Holds the default configuration values read from an XML document. getXmlNodeMap extends the
 * parent document's node map with one complex call manager group element and a set of string
 * elements. After parsing, the getters read those elements back by name. Each string getter
 * returns an empty string when getStringElement throws IllegalArgumentException, so callers
 * receive "" instead of an exception.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 *
 * A instance of this class holds the values read from the
 * default configuration XML document
 *
 */
public final class XmlDefaultConfigParmObject extends XmlDocument
{
	/**
	 * Element names used both to register factories in getXmlNodeMap and to look values up in the
	 * getters, so each name must match in both places.
	 */
	private final static String CALL_MGR_GRP = "callManagerGroup";
	/**
	 * The auto-registration entry is the only string factory given "enabled" as its last argument;
	 * every other string factory gets an empty string.
	 */
	private final static String AUTO_REG = "autoRegistration";
	private final static String AUTO_REG_NAME = "autoRegistrationName";

	/**
	 * The load constants name the load entries, and the factory list and getters refer to these
	 * constants rather than repeating the text.
	 */
	private final static String LOAD_7960 = "loadInformation00007";
	private final static String LOAD_7970 = "loadInformation30006";
	private final static String LOAD_COMMUNICATOR   = "loadInformation30016";
	private final static String LOAD_MAKAHA61 = "loadInformation30018";
	private final static String LOAD_STCROIX = "loadInformation119";
	private final static String LOAD_MAKAHA41 = "loadInformation115";
	private final static String LOAD_TURBOCHARGE = "loadInformation307";
	private final static String LOAD_GOPED = "loadInformation348";
	private final static String LOAD_MAKAHA61GE = "loadInformation308";
	private final static String LOAD_MAKAHA41GE = "loadInformation309";
	private final static String LOAD_TURBOPROP = "loadInformation369";
	private final static String LOAD_CAFFREYS62G = "loadInformation404";
	private final static String LOAD_CAFFREYS42G = "loadInformation434";
	private final static String LOAD_BEAMISH65G = "loadInformation436";
	private final static String LOAD_BEAMISH45G = "loadInformation435";
	private final static String LOAD_MURPHY75G = "loadInformation437";
	private final static String LOAD_7938 = "loadInformation659";
	private final static String LOAD_6922 = "loadInformation621";
	private final static String LOAD_6942 = "loadInformation622";
	private final static String LOAD_6962 = "loadInformation623";
	private final static String LOAD_6946 = "loadInformation624";
	private final static String LOAD_8841 = "loadInformation683";
	private final static String LOAD_8851 = "loadInformation684";
	private final static String LOAD_8851NR = "loadInformation36232";
	private final static String LOAD_8861 = "loadInformation685";
	private final static String LOAD_8811 = "loadInformation36217";
	private final static String LOAD_7821 = "loadInformation621";
	private final static String LOAD_7841 = "loadInformation622";
	private final static String LOAD_7861 = "loadInformation623";
	private final static String LOAD_7845 = "loadInformation624";
	private final static String LOAD_8871 = "loadInformation36222";
	private final static String LOAD_8881 = "loadInformation36221";
	private final static String LOAD_8845 = "loadInformation36224";
	private final static String LOAD_8865 = "loadInformation36225";
	private final static String LOAD_7811 = "loadInformation36213";
	private final static String LOAD_8821 = "loadInformation36216";



	/**
	 * Return the map of nodes to use for parsing this document
	 */
	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		// The parent's factories are combined with this class's list through
		// XmlNodeFactory.combine, so parsing covers both sets. A new load entry needs both a
		// factory here and a getter below that use the same constant.
		return ( XmlNodeFactory.combine(super.getXmlNodeMap(),
						new XmlNodeFactory [] {
		new ComplexElementFactory( CALL_MGR_GRP, XmlCallManagerGroupObject.class, 0, 1),
		new StringValue.ElementFactory( AUTO_REG, false, 0, 33, "enabled"),
		new StringValue.ElementFactory( AUTO_REG_NAME, false, 0, 33, ""),

		new StringValue.ElementFactory( LOAD_7960, false, 0, 65, ""),

		new StringValue.ElementFactory( LOAD_7970, false, 0, 65, ""),
		new StringValue.ElementFactory( LOAD_COMMUNICATOR, false, 0, 65, ""),
		new StringValue.ElementFactory( LOAD_MAKAHA61, false, 0, 33, ""),

		new StringValue.ElementFactory( LOAD_STCROIX, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_MAKAHA41, false, 0, 33, ""),


		new StringValue.ElementFactory( LOAD_TURBOCHARGE, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_GOPED, false, 0, 33, ""),


		new StringValue.ElementFactory( LOAD_MAKAHA61GE, false, 0, 33, ""),

		new StringValue.ElementFactory( LOAD_MAKAHA41GE, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_TURBOPROP, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_CAFFREYS62G, false, 0, 33, ""),

		new StringValue.ElementFactory( LOAD_CAFFREYS42G, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_BEAMISH65G, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_BEAMISH45G, false, 0, 33, ""),

		new StringValue.ElementFactory( LOAD_MURPHY75G, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_7938, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_6922, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_6942, false, 0, 33, ""),
       	new StringValue.ElementFactory( LOAD_6962, false, 0, 33, ""),
       	new StringValue.ElementFactory( LOAD_6946, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8841, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8851, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8851NR, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8845, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8865, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8861, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8811, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_7821, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_7841, false, 0, 33, ""),
       	new StringValue.ElementFactory( LOAD_7861, false, 0, 33, ""),
       	new StringValue.ElementFactory( LOAD_7811, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8871, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8881, false, 0, 33, ""),
		new StringValue.ElementFactory( LOAD_8821, false, 0, 33, "")

	}));
	}

// get
	public final XmlCallManagerGroupObject getCallMgrGrp()
	{
		// Looks the group up by its literal name, which equals CALL_MGR_GRP, and casts the result
		// to XmlCallManagerGroupObject. Unlike the string getters, it has no fallback for an
		// exception.
		return ( (XmlCallManagerGroupObject)getElement( "callManagerGroup" ));
	}


	/**
	 * Returns the AUTO_REG text, or "" if getStringElement throws IllegalArgumentException.
	 */
	public final String getAutoregConf()
	{
		try {
			return ( this.getStringElement( AUTO_REG ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Same lookup for AUTO_REG_NAME, returning "" on IllegalArgumentException.
	 */
	public final String getAutoregName()
	{
		try {
			return ( this.getStringElement( AUTO_REG_NAME ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Reads the LOAD_7960 entry, with the empty string covering an IllegalArgumentException from
	 * getStringElement.
	 */
	public final String getLoad7960()
	{
		try {
			return ( this.getStringElement( LOAD_7960 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Reads LOAD_7970, or "" on IllegalArgumentException.
	 */
	public final String getLoad7970()
	{
		try {
			return ( this.getStringElement( LOAD_7970 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Reads LOAD_COMMUNICATOR, with "" as the fallback.
	 */
	public final String getLoadCommunicator()
	{
		try {
			return ( this.getStringElement( LOAD_COMMUNICATOR ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_MAKAHA61, returning "" when the lookup throws IllegalArgumentException.
	 */
	public final String getLoadMakha61()
	{
		try {
			return ( this.getStringElement( LOAD_MAKAHA61 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Reads LOAD_STCROIX, or "" on IllegalArgumentException.
	 */
	public final String getLoadStCroix()
	{
		try {
			return ( this.getStringElement( LOAD_STCROIX ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_MAKAHA41, with "" as the fallback.
	 */
	public final String getLoadMakaha41()
	{
		try {
			return ( this.getStringElement( LOAD_MAKAHA41 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Reads LOAD_TURBOCHARGE, or "" on IllegalArgumentException.
	 */
	public final String getLoadTurboCharge()
	{
		try {
			return ( this.getStringElement( LOAD_TURBOCHARGE ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_GOPED, with "" as the fallback.
	 */
	public final String getLoadGoped()
	{
		try {
			return ( this.getStringElement( LOAD_GOPED ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_MAKAHA61GE, returning "" on IllegalArgumentException.
	 */
	public final String getLoadMakha61GE()
	{
		try {
			return ( this.getStringElement( LOAD_MAKAHA61GE ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_MAKAHA41GE, with "" as the fallback.
	 */
	public final String getLoadMakha41GE()
	{
		try {
			return ( this.getStringElement( LOAD_MAKAHA41GE ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Reads LOAD_TURBOPROP, or "" on IllegalArgumentException.
	 */
	public final String getLoadTurboProp()
	{
		try {
			return ( this.getStringElement( LOAD_TURBOPROP ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_CAFFREYS62G, with "" as the fallback.
	 */
	public final String getLoadCaffreys62G()
	{
		try {
			return ( this.getStringElement( LOAD_CAFFREYS62G ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_CAFFREYS42G, returning "" on IllegalArgumentException.
	 */
	public final String getLoadCaffreys42G()
	{
		try {
			return ( this.getStringElement( LOAD_CAFFREYS42G ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_BEAMISH65G, even though the getter name drops the G, with "" as the fallback.
	 */
	public final String getLoadBeamish65()
	{
		try {
			return ( this.getStringElement( LOAD_BEAMISH65G ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_BEAMISH45G, returning "" on IllegalArgumentException.
	 */
	public final String getLoadBeamish45()
	{
		try {
			return ( this.getStringElement( LOAD_BEAMISH45G ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_MURPHY75G, with "" as the fallback.
	 */
	public final String getLoadMurphys75G()
	{
		try {
			return ( this.getStringElement( LOAD_MURPHY75G ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_7938 rather than a constant named after the getter, returning "" on
	 * IllegalArgumentException.
	 */
	public final String getLoadBeignet()
	{
		try {
			return ( this.getStringElement( LOAD_7938 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_6922, with "" as the fallback.
	 */
	public final String getLoadSnoopyPlus22()
	{
		try {
			return ( this.getStringElement( LOAD_6922 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	
	/**
	 * Backed by LOAD_6942, returning "" on IllegalArgumentException.
	 */
	public final String getLoadSnoopyPlus42()
	{
		try {
			return ( this.getStringElement( LOAD_6942 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_6962, with "" as the fallback.
	 */
	public final String getLoadSnoopyPlus62()
	{
		try {
			return ( this.getStringElement( LOAD_6962 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}
	
	/**
	 * Backed by LOAD_6946, returning "" on IllegalArgumentException.
	 */
	public final String getLoadSnoopyPlus46()
	{
		try {
			return ( this.getStringElement( LOAD_6946 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_8841, with "" as the fallback.
	 */
	public final String getLoadBigeasy41()
	{
		try {
			return ( this.getStringElement( LOAD_8841 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_8851, returning "" on IllegalArgumentException.
	 */
	public final String getLoadBigeasy51()
	{
		try {
			return ( this.getStringElement( LOAD_8851 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_8851NR, with "" as the fallback.
	 */
	public final String getLoadBigeasy51NR()
	{ 
		try {
			return ( this.getStringElement( LOAD_8851NR ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}
	/**
	 * Backed by LOAD_8861, returning "" on IllegalArgumentException.
	 */
	public final String getLoadBigeasy61()
	{
		try {
			return ( this.getStringElement( LOAD_8861 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_8811, with "" as the fallback.
	 */
	public final String getLoadBigeasy11()
	{
		try {
			return ( this.getStringElement( LOAD_8811 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}
	
	/**
	 * Backed by LOAD_7821, returning "" on IllegalArgumentException.
	 */
	public final String getLoadSnoopyPlus21()
	{
		try {
			return ( this.getStringElement( LOAD_7821 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	
	/**
	 * Backed by LOAD_7841, with "" as the fallback.
	 */
	public final String getLoadSnoopyPlus41()
	{
		try {
			return ( this.getStringElement( LOAD_7841 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_7861, returning "" on IllegalArgumentException.
	 */
	public final String getLoadSnoopyPlus61()
	{
		try {
			return ( this.getStringElement( LOAD_7861 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_7811, with "" as the fallback.
	 */
	public final String getLoadSnoopyPlus11()
	{
		try {
			return ( this.getStringElement( LOAD_7811 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_8871, returning "" on IllegalArgumentException.
	 */
	public final String getLoadBigeasyvideo71()
	{
		try {
			return ( this.getStringElement( LOAD_8871 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_8881, with "" as the fallback.
	 */
	public final String getLoadBigeasyvideo81()
	{
		try {
			return ( this.getStringElement( LOAD_8881 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}
	
	/**
	 * Backed by LOAD_8845, returning "" on IllegalArgumentException.
	 */
	public final String getLoadBigeasyvideo45()
	{
		try {
			return ( this.getStringElement( LOAD_8845 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}


	/**
	 * Backed by LOAD_8865, with "" as the fallback.
	 */
	public final String getLoadBigeasyvideo65()
	{
		try {
			return ( this.getStringElement( LOAD_8865 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

	/**
	 * Backed by LOAD_8821, returning "" on IllegalArgumentException.
	 */
	public final String getLoadHeracles21()
	{
		try {
			return ( this.getStringElement( LOAD_8821 ));
		} catch(IllegalArgumentException ex){
			return "";
		}
	}

/**
 * Constructor
 */
public XmlDefaultConfigParmObject( XmlPathName call_name ) {  super ( call_name ); }

}
