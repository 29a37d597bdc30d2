package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class listens for configuration changes to the Call Manager servers
 * and the device addressing on the phone and updates the display accordingly.
 */
public class CallManagerModel
	extends SLMenuModel
	implements IPropertyListener
{

	/**
	 * Page identifier.
	 */
	static final String pageId = "CallManagerMenu";


	CallAgentListProperty callAgentListProperty;
	IPAddressingModeProperty ipAddressModeProp;
	StringProperty ipv4AddressProp;
	StringProperty ipv6AddressProp;
	// wireless addresses
	StringProperty wipv4AddressProp;
	StringProperty wipv6AddressProp;
	DeviceAccessModeProperty deviceAccessModeProp;

	// holder for the feature set - BACK
	private Feature[] myFeatureSet = new Feature[3];


	private String activeServerTag;
	private String standbyServerTag;


	/**
	 * The leading space is part of the tag. getValues puts it in front of type 2 server values,
	 * and getInfo moves it onto the row label. It must stay identical in both places.
	 */
	private static final String SRST_TAG = " SRST";

	/**
	 * print out a phone debug message
	 *
	 * @param msg	message string
	 */
	private void debug( String msg )
	{
		if ( TraceDefaults.checkLevel( Level.DEBUG ) )
		{
			TraceDefaults.traceInterface.debug( "CallManagerModel", "?", msg );
		}
	}


	/**
	 * print out a phone informational message
	 *
	 * @param msg	message string
	 */
	private void info( String msg )
	{
		if ( TraceDefaults.checkLevel( Level.INFO ) )
		{
			TraceDefaults.traceInterface.info( "CallManagerModel", "?", msg );
		}
	}


	/**
	 * <code>CallManagerModel</code> constructor.
	 *
	 * @param title the title (unused, the title is fixed)
	 * @param backTarget the backTarget
	 */
	public CallManagerModel( String title, Feature backTarget )
	{
		// The title argument is ignored. The page title is always phrase 7119.
		super( pageId, backTarget );
		setTitle( PhraseTags.getPhraseText( 7119 ) );
	}


	/**
	 * Get the properties we listen to and populate the list.
	 */
	protected void initialize()
	{
		callAgentListProperty = (CallAgentListProperty) Property.getProperty( "device.settings.ccmlist" );
		callAgentListProperty.addListener( this );
		ipAddressModeProp = (IPAddressingModeProperty) Property.getProperty( "device.settings.config.ipaddressingmode" );
		ipAddressModeProp.addListener( this );
		ipv4AddressProp = (StringProperty) Property.getProperty( "device.settings.network.hostipaddress" );
		ipv4AddressProp.addListener( this );
		wipv4AddressProp = (StringProperty) Property.getProperty( "device.settings.wlan.network.hostipaddress" );
		wipv4AddressProp.addListener( this );
		ipv6AddressProp = (StringProperty) Property.getProperty( "device.settings.network.ipv6hostipaddress" );
		ipv6AddressProp.addListener( this );
		wipv6AddressProp = (StringProperty) Property.getProperty( "device.settings.wlan.network.ipv6hostipaddress" );
		wipv6AddressProp.addListener( this );

		// Listen for edge mode
		if ( Property.propertyExists( "device.settings.config.deploymode" ) )
		{
			deviceAccessModeProp = (DeviceAccessModeProperty) Property.getProperty( "device.settings.config.deploymode" );
			deviceAccessModeProp.addListener( this );
		}

		// theList must be set before updateInfo, because getInfo appends its rows to it.
		theList = getList();
		updateInfo();

		setDynamicFeatures( getFeatures() );
	}


	/**
	* Return a set of Features for the button bar.
	*
	* @return cip.app.Feature[]
	*/
	protected Feature[] getFeatures()
	{
		// Only slot 0 is filled. The same array is returned on every call, so a rebuild overwrites
		// BACK in place.
		myFeatureSet[0] = Features.createApplicationFeature( Features.BACK );
		return (myFeatureSet);
	}


	/**
	* Handle a Feature invocation
	*
	* @param feature cip.app.Feature
	* @param position int
	*/
	protected void featureInvoked( Feature feature, int position )
	{
		// Any feature other than BACK is ignored.
		if ( feature.getData().equals( Features.BACK ) )
		{
			removeMe();
		}
	}


	/**
	 * Listen for address, deploy mode and
	 * call agent list changes to update the list.
	 *
	 * @param property cip.props.Property
	 */
	public void propertyChanged( Property property )
	{
		final String propName = property.getName();

		info( "CallManagerModel => propertyChanged for " + propName );

		// Every listened property leads to the same full rebuild. The casts below rely on each
		// name belonging to that property type. Names not listed here are ignored.
		if ( propName.equals( "device.settings.ccmlist" ) )
		{
			updateInfo();
		}
		else if ( propName.equals( "device.settings.config.ipaddressingmode" ) )
		{
			final IPAddressingModeProperty valueProp = (IPAddressingModeProperty) property;
			debug( "CallManagerModel => propertyChanged for " + propName + ", value:" + valueProp.toString() );
			updateInfo();
		}
		else if ( propName.equals( "device.settings.network.hostipaddress" ) ||
				propName.equals( "device.settings.wlan.network.hostipaddress" ) )
		{
			final StringProperty valueProp = (StringProperty) property;
			debug( "CallManagerModel => propertyChanged for " + propName + ", value:" + valueProp.getValue() );
			updateInfo();
		}
		else if ( propName.equals( "device.settings.network.ipv6hostipaddress" ) ||
				propName.equals( "device.settings.wlan.network.ipv6hostipaddress" ) )
		{
			final StringProperty valueProp = (StringProperty) property;
			debug( "CallManagerModel => propertyChanged for " + propName + ", value:" + valueProp.getValue() );
			updateInfo();
		}
		else if ( propName.equals( "device.settings.config.deploymode" ) )
		{
			DeviceAccessModeProperty deployModeProp = (DeviceAccessModeProperty) property;
			debug( "CallManagerModel => propertyChanged for " + propName + ", value:" + deployModeProp.toString() );
			// Just get the info again. Right now We have edge mode or not,
			// so that means whether the domain shows up or not.
			updateInfo();
		}
	}


	/**
	 * Synchronized so a rebuild and its view notification are not interleaved between property
	 * callbacks and lifecycle refreshes.
	 */
	private synchronized void updateInfo()
	{
		getInfo();
		notifyUpdateToView( FIELD_REPLACE_LIST );
	}


	/**
	 * Handle a Property Removal
	 *
	 * @param prop	The property that was removed.
	 */
	public void propertyRemoved( Property prop )
	{
		// ignored
	}


	/**
	 * Handle a Property addition
	 *
	 * @param prop	The property being added.
	 */
	public void propertyAdded( Property prop )
	{
		// ignored
	}


	/**
	 * Rebuild the button bar and refresh the list.
	 */
	private void refreshUpgradeStatus()
	{
		setDynamicFeatures( getFeatures() );
		updateInfo();
	}


	/**
	 * Rebuild the list rows from the names (labels) and values.
	 */
	public void getInfo()
	{
		List names = getNames();
		List values = getValues();

		info( "getInfo() ipAddressModeProp=" + ipAddressModeProp + "(" + ipAddressModeProp.getValue() + ")" +
				",name-size:" + names.size() + ",values.size():" + values.size() );

		// A size mismatch is only traced. The row loop below still runs by the number of names.
		if ( names.size() != values.size() )
		{
			for ( int counter = 0; counter < names.size(); counter++ )
			{
				if ( TraceDefaults.checkLevel( Level.INFO ) )
				{
					TraceDefaults.traceInterface.info( getClass().getName(),
							"?",
							"getInfo() names[" + counter + "]=" + names.get( counter ).toString() );
				}
			}
			for ( int counter = 0; counter < values.size(); counter++ )
			{
				if ( TraceDefaults.checkLevel( Level.INFO ) )
				{
					TraceDefaults.traceInterface.info( getClass().getName(),
							"?",
							"getInfo() values[" + counter + "]=" + values.get( counter ).toString() );
				}
			}
		}

		try
		{
			// Clearing first makes each refresh replace the rows rather than append to them.
			removeAllElements();

			for ( int counter = 0; counter < names.size(); counter++ )
			{
				// move the srst prefix from the value to the name if it exists
				String rowName = names.get( counter ).toString();
				String rowValue = values.get( counter ).toString();
				// A value of " SRST host" becomes the label "<name> SRST" with the value "host".
				if ( rowValue.startsWith( SRST_TAG ) )
				{
					rowName += SRST_TAG;
					rowValue = rowValue.substring( SRST_TAG.length() );
				}

				Property valueColumnXML = null;
				// Row ids and positions follow the list index, giving callmanager0 at 0,
				// callmanager1 at 1 and so on.
				ListItemModel ccmModel =
						new ListItemModel( ListItemType.TYPE_VALUEMENU,	// ListItem Render Strategy type
							"callmanager" + counter,	// id
							counter,		// position
							rowName, // label
							rowValue, // label value
							// value column data
							valueColumnXML,
							true,
							false );
				theList.addLast( ccmModel );
			}
		}
		catch ( Throwable thr )
		{
			thr.printStackTrace();
		}
	}

	//
	//		Localizable Methods
	//

	/**
	 * Stuff the names (labels) into a list
	 */
	private List getNames()
	{
		List list = new ArrayList();
		list.add( PhraseTags.getPhraseText( 219 ) );
		list.add( PhraseTags.getPhraseText( 220 ) );
		list.add( PhraseTags.getPhraseText( 221 ) );
		list.add( PhraseTags.getPhraseText( 222 ) );
		list.add( PhraseTags.getPhraseText( 223 ) );
		// Edge mode is checked first, so it wins over huron mode. Either way at most one extra
		// label is added, matching the single domain value that getValues appends.
		if ( EdgeUtilities.isInEdgeMode() )
		{
			// If the phrase text is "???", only a warning is traced. The label is added either
			// way, so the name count still matches the value count.
			if ( !"???".equals( PhraseTags.getPhraseText( 5050 ) ) )
			{
				list.add( PhraseTags.getPhraseText( 5050 ) );
			}
			else
			{
				if ( TraceDefaults.checkLevel( Level.WARN ) )
				{
					TraceDefaults.traceInterface.warn( this.getClass().getName(),
							"?",
							"Phrase-id: 5050 has not been translated" );
				}
				list.add( PhraseTags.getPhraseText( 5050 ) );
			}
		}
		else if ( EdgeUtilities.isInHuronMode() )
		{
			list.add( PhraseTags.getPhraseText( 4993 ) );
		}
		return list;
	}


	/**
	 * Stuff the values into a list; at most five server rows,
	 * padded with empty strings, plus the domain in edge or huron mode.
	 */
	private List getValues()
	{
		List list = new Vector();
		// Exactly five server slots are always produced. With two usable servers there are two
		// strings and three "" entries.
		int topCount = 5;

		for ( int counter = 0; counter < callAgentListProperty.getListSize(); counter++ )
		{
			CallAgentListProperty.ListItem item = callAgentListProperty.getCcmItem( counter );
			String theString = "";

			// Types 0 and 2 use the name, or the V6 name when the name is empty. Status 2 appends
			// phrase 415 and status 1 appends phrase 416. Any other status adds nothing.
			if ( item.getTypeOrdinal() == 0 )
			{
				theString += ( !item.getName().equals( "" ) ? item.getName() : item.getV6Name() );

				if ( item.getStatusOrdinal() == 2 )
				{
					theString += ( " " + PhraseTags.getPhraseText( 415 ) );
				}
				else if ( item.getStatusOrdinal() == 1 )
				{
					theString += ( " " + PhraseTags.getPhraseText( 416 ) );
				}
			}
			else if ( item.getTypeOrdinal() == 2 )
			{
				theString = SRST_TAG + ( !item.getName().equals( "" ) ? item.getName() : item.getV6Name() );
				if ( item.getStatusOrdinal() == 2 )
				{
					theString += ( " " + PhraseTags.getPhraseText( 415 ) );
				}
				else if ( item.getStatusOrdinal() == 1 )
				{
					theString += ( " " + PhraseTags.getPhraseText( 416 ) );
				}
			}
			else
			{
				// Entries of other types are skipped without using up a slot.
				continue;
			}

			list.add( theString );
			// The loop stops after the fifth value, so later servers are never shown.
			if ( --topCount == 0 )
				break;
		}

		while ( topCount > 0 )
		{
			list.add( "" );
			topCount--;
		}

		// The domain comes after the five padded slots, so it lines up with the sixth label from
		// getNames.
		if ( EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode() )
		{
			list.add( NativeEdge.getDomain() );
		}

		return list;
	}


	//
	//		Lifecycle Handlers
	//

	/**
	 * Resume -- Register the property change listeners again
	 * and refresh the list.
	 */
	protected void resumeMe()
	{
		// The listeners were removed in pauseMe, so they are added back before the refresh picks
		// up any changes made while paused.
		callAgentListProperty.addListener( this );
		ipAddressModeProp.addListener( this );
		ipv4AddressProp.addListener( this );
		wipv4AddressProp.addListener( this );
		ipv6AddressProp.addListener( this );
		wipv6AddressProp.addListener( this );
		if ( deviceAccessModeProp != null )
		{
			deviceAccessModeProp.addListener( this );
		}
		// The button bar is rebuilt first, then the list is rebuilt and the view notified.
		refreshUpgradeStatus();
	}


	/**
	 * Pause -- Unregister the property change listeners.
	 */
	protected void pauseMe()
	{
		callAgentListProperty.removeListener( this );
		ipAddressModeProp.removeListener( this );
		ipv4AddressProp.removeListener( this );
		wipv4AddressProp.removeListener( this );
		ipv6AddressProp.removeListener( this );
		wipv6AddressProp.removeListener( this );
		if ( deviceAccessModeProp != null )
		{
			deviceAccessModeProp.removeListener( this );
		}
	}


	/**
	 * Dispose -- Unregister the property change listeners.
	 */
	protected void dispose()
	{
		callAgentListProperty.removeListener( this );
		ipAddressModeProp.removeListener( this );
		ipv4AddressProp.removeListener( this );
		wipv4AddressProp.removeListener( this );
		ipv6AddressProp.removeListener( this );
		wipv6AddressProp.removeListener( this );
		if ( deviceAccessModeProp != null )
		{
			deviceAccessModeProp.removeListener( this );
		}
	}
}
