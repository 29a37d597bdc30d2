package cip.xsi;

import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XmlSoftKeyElement Object that holds information about a single soft-key element.
 */
public final class XmlSoftKeyElement extends XmlElement {
	/**
	 * Name is bounded 0 to 32, and URL and URLDown 0 to 256. All three are optional and default to
	 * "".
	 */
	private static final String NAME     = "Name";
	private static final String URL      = "URL";
	private static final String URL_DOWN = "URLDown";
	private static final String POSITION = "Position";

	/**
	 * Returns the xml nodes associated with this element
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// This is read on every call, so the accepted Position range follows the current model
		// number setting. indexOf matches "8821" anywhere in the value.
		StringProperty modelNumber = 
			(StringProperty) SystemManager.getPropertyManager().getProperty( "device.settings.modelnumber" );

		// 8821 models also accept position -1
		if (modelNumber.getValue().indexOf("8821") != -1){	
			
			// Position is required and may be -1 to 16 here.
			return new XmlNodeFactory[] {
			            new StringValue.ElementFactory(NAME    , false, 0, 32, ""),
			            new StringValue.ElementFactory(URL     , false, 0, 256, ""),
			            new IntegerValue.ElementFactory(POSITION, true , -1, 16),
			            new StringValue.ElementFactory(URL_DOWN, false, 0, 256, "")	
			};
		}
		else{
			
			// Position is required and must be 1 to 16, so -1 is rejected for other models.
			return new XmlNodeFactory[] {
					new StringValue.ElementFactory(NAME    , false, 0, 32, ""),
					new StringValue.ElementFactory(URL     , false, 0, 256, ""),
					new IntegerValue.ElementFactory(POSITION, true , 1, 16),
					new StringValue.ElementFactory(URL_DOWN, false, 0, 256, "")
			};
		}
	}

	/**
	 * Answers the name of the soft-key.
	 * @return A <code>String</code> representing the name of the soft-key.
	 */
	public final String getName() { 
		try {
			return getStringElement( NAME );
		} catch ( final IllegalArgumentException iae ) {
			return "";
		}
	}

	/**
	 * Answers the URL of the soft-key.
	 * @return A <code>String</code> representing the URL.
	 */
	public final String getUrl() { 
		try {
			return getStringElement( URL );
		} catch ( final IllegalArgumentException iae ) {
			return "";
		}
	}
	
	/**
	 * Answers the URLDown value of the soft-key.
	 * @return A <code>String</code> representing the URLDown value.
	 */
	public final String getUrlDown() { 
		try {
			return getStringElement( URL_DOWN );
		} catch ( final IllegalArgumentException iae ) {
			return "";
		}
	}


	/**
	 * Answers the position of the soft-key.
	 * @return An <code>int</code> representing the position of the soft-key.
	 */
	public final int getPosition() { return getIntegerElement( POSITION ); }

	/**
	 * Creates the element for the given path name.
	 * @param pathName An <code>XmlPathName</code> path identifying the soft-key node.
	 */
	public XmlSoftKeyElement( final XmlPathName pathName ) {
		super( pathName );
	}
}
