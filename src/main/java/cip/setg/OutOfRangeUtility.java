/*
 * Singleton that reacts to WLAN range properties. It listens to the out-of-range status, the
 * vendor alert-interval setting and the IP-in-range setting. From these it starts or stops the
 * shared alert timer and passes a range flag to the native call-control layer. On creation it
 * caches the alert interval, registers itself as a listener and creates the alert-tone session
 * that OORAlertTimer plays. The LED methods drive a status LED property, gated by a
 * coverage-indicator setting that is created as true when absent.
 */
package cip.setg;

import cip.callui.TraceDefaults;
import cip.comp.SLFullDisplay;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;

public class OutOfRangeUtility  extends SLFullDisplay implements IPropertyListener
{
	/**
	 * The shared OORAlertTimer singleton, which startBeep and stopBeep drive.
	 */
	private OORAlertTimer timer = null;

	/**
	 * Interval code passed to startOORAlertTimer. It is refreshed on every vendor-setting change,
	 * so a new value applies only at the next start.
	 */
	private int oorValue;

    private int ipInRangeValue;

	IntegerProperty oorProperty = null;

	IntegerProperty ledProperty = null;

    IntegerProperty ipInRangeProperty = null;

	/**
	 * True after startLed has written 0 to the LED property; it makes stopLed restore 1 only once.
	 */
	boolean ledStatus = false;

	static OutOfRangeUtility outOfRangeUtility = null;

	BooleanProperty ledCvgIndicator = null;

    /**
     * One slot, filled by createOutOfRangeURI and read by getOutOfRangeAlertSession.
     */
    private Session[] outOfRangeSessions = null ;

    public static final int MAX_NUMBER_OUTOFRANGE=1;

	private SessionManagerImpl sessionMgr = null;

    static Class sessionManagerImplClass;

    /**
     * Created on first use; construction registers the listeners and creates the alert session.
     */
    public static OutOfRangeUtility getOutOfRangeUtility()
	{
		if (outOfRangeUtility == null)
		{
			outOfRangeUtility = new OutOfRangeUtility();
		}
		return outOfRangeUtility;
	}

    public Session[] createOutOfRangeURI()
    {
        if(outOfRangeSessions == null)
        {
            outOfRangeSessions = new Session[1];
        }

        String sUri = "file://" +
       "token/alert_tone.raw" +
        "?" +
        "cadence" +
        "=" +
        12 +
        "&" +
        "loop_count" +
        "=" +
        0;

        // Requires sessionMgr, which the constructor assigns before calling this.
        outOfRangeSessions[0] = sessionMgr.createSession(sUri);

        return outOfRangeSessions;
    }

	public Session getOutOfRangeAlertSession()
    {
        // Reads slot 0 directly; OORAlertTimer uses this session's id when it plays the ringer.
        return outOfRangeSessions[0];
    }

	private OutOfRangeUtility()
	{
		super("OutOfRangeAlertUtility");
		timer = OORAlertTimer.getOORAlertTimer();
		oorProperty = (IntegerProperty) SystemManager.getPropertyManager().
									  getProperty("device.settings.wlan.outOfRange");
		ledProperty = (IntegerProperty) SystemManager.getPropertyManager().
									  getProperty("device.status.wlan.phoneOperationalLedStatus");
         ipInRangeProperty = (IntegerProperty) SystemManager.getPropertyManager().
                                          getProperty("device.settings.network.ipInRange");
		// Read at startup so that startBeep has an interval before any change event arrives.
		oorValue = ((IntegerProperty)SystemManager.getPropertyManager().
					getProperty("device.settings.config.vendorconfig.outofrangealert")).getValue();
        ipInRangeValue = ((IntegerProperty)SystemManager.getPropertyManager().
                                    getProperty("device.settings.network.ipInRange")).getValue();

		TraceDefaults.traceInterface.info(getClass().getName(),
					   " ",
					   "oorValue = " + oorValue + " ipInRangeValue = " + ipInRangeValue);
		// Registration happens after the properties are fetched, because a callback needs them.
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.outOfRange");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.outofrangealert");
        SystemManager.getPropertyManager().addListener(this, "device.settings.network.ipInRange");
        sessionMgr = (SessionManagerImpl) SystemManager.getService((sessionManagerImplClass != null) ? sessionManagerImplClass
                                       : (sessionManagerImplClass = loadClass ("cip.sessionmgr.impl.SessionManagerImpl")));
        // Placed last because it depends on sessionMgr, which is assigned just above.
        createOutOfRangeURI();
	}

	public int getOutOfRangeStatus()
	{
		return oorProperty.getValue();
	}

	public void propertyChanged(Property property)
	{
		int oorNotifyValue;
        int ipInRangeNotifyValue;

		TraceDefaults.traceInterface.info
			(getClass().getName(), " ", "property name: " + property.getName());
		// The three name checks are independent and case-insensitive, and each re-reads the
		// current value from the property manager.
		if(property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.outofrangealert"))
		{
			oorValue = ((IntegerProperty)SystemManager.getPropertyManager().
						getProperty("device.settings.config.vendorconfig.outofrangealert")).getValue();
			TraceDefaults.traceInterface.info(getClass().getName(), " ", "oorValue = " + oorValue);
		}
		if(property.getName().equalsIgnoreCase("device.settings.wlan.outOfRange"))
		{
			oorNotifyValue = ((IntegerProperty)SystemManager.getPropertyManager().
							  getProperty("device.settings.wlan.outOfRange")).getValue();
			TraceDefaults.traceInterface.info(getClass().getName(),
						   " ",
						   "oorNotifyValue = " + oorNotifyValue);
			// Only a value of 1 starts the alert; every other value stops it.
			if(oorNotifyValue == 1)
			{
				startBeep();
			}
			else
			{
				stopBeep();
			}
		}
        if(property.getName().equalsIgnoreCase("device.settings.network.ipInRange"))
    	{
			ipInRangeNotifyValue = ((IntegerProperty)SystemManager.getPropertyManager().
							  getProperty("device.settings.network.ipInRange")).getValue();
			TraceDefaults.traceInterface.info(getClass().getName(),
						   " ",
						   "ipInRangeNotifyValue = " + ipInRangeNotifyValue);
			// The flag is inverted: an ipInRange value of 0 passes 0x1, and any other value passes
			// 0x0.
			if(ipInRangeNotifyValue == 0)
			{
                NativeCCAPIDeviceJni.CCAPIDevicesetWlanOOR(0x1);
			}
			else
			{
                NativeCCAPIDeviceJni.CCAPIDevicesetWlanOOR(0x0);
			}
    	}
	}

	public void propertyAdded(Property property)
	{
	}

	public void propertyRemoved(Property property)
	{
	}

	public void startLed()
	{
		// Creates the indicator setting as true and commits it if it does not exist; otherwise it
		// reuses the existing one.
		if (!SystemManager.getPropertyManager().propertyExists("device.settings.display.ledcvgindicator"))
		{
			ledCvgIndicator = new BooleanProperty(true);
			SystemManager.getPropertyManager().
				addProperty((Property)ledCvgIndicator,"device.settings.display.ledcvgindicator",true);
			ledCvgIndicator.setValue(true);
			ledCvgIndicator.commit();
		}
		else
		{
			ledCvgIndicator = (BooleanProperty) SystemManager.getPropertyManager().
				getProperty("device.settings.display.ledcvgindicator");
		}

		if(ledCvgIndicator != null)
		{
			// With the indicator true and the LED not yet set, it writes 0. With the indicator
			// false and the LED set, stopLed restores 1. Other combinations change nothing.
			if((ledStatus == false) && (ledCvgIndicator.getValue() == true))
			{
				ledProperty.setValue(0);
				ledProperty.commit();
				ledStatus = true;
			}
			else if((ledStatus == true) && (ledCvgIndicator.getValue() == false))
			{
				stopLed();
			}
		}
	}

	public void stopLed()
	{
		// Restores 1 only if startLed set the LED, so repeated calls commit nothing.
		if(ledStatus == true)
		{
			ledProperty.setValue(1);
			ledProperty.commit();
			ledStatus = false;
		}
	}

	public void startBeep()
	{
		// Uses the cached interval code; OORAlertTimer stops any running schedule before starting
		// the new one.
		timer.startOORAlertTimer(oorValue);
	}

	public void stopBeep()
	{
		timer.stopOORAlertTimer();
	}

static Class loadClass (String className)
{
	try {
		return (java.lang.Class.forName (className));
	} catch (java.lang.ClassNotFoundException e) {
		throw ((java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e));
	}
		}
}
