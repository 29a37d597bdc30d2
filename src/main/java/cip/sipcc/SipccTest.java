/*
 * Lazily created singleton whose demo method reads the MAC address and host IP properties. It
 * reports them to the trace log, only when INFO tracing is on, and always to standard output. It
 * then logs and prints a fixed completion message.
 */
package cip.sipcc;

import cip.logger.Level;
import cip.props.ByteArrayProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Singleton class that fetches the IP address and MAC address.
 *
 */
public class SipccTest
{
    private static SipccTest         instance;

    private SipccTest()
    {
	}

	public static SipccTest getInstance()
		{
		// The instance is created on the first call and the same object is returned after that.
		if(instance == null)
			{
			instance = new SipccTest();
			}
		return instance;
		}

	public void demo()
	{
		ByteArrayProperty macAddress = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress");
		StringProperty hostInfo = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress");
		String s;

        if(TraceDefaults.checkLevel(Level.INFO))
        {
			// The MAC address is formatted with the property's own toString, not with its byte
			// value.
			s = "init and start C side modules... hostIP=" + hostInfo.getValue() + " MacAddr=" + macAddress.toString();
            TraceDefaults.tr.info(getClass().getName(), " ", s);
        }

        System.out.println("init and start C side modules... hostIP=" + hostInfo.getValue() + " MacAddr=" + macAddress.toString());

		s = "NativeCC.intCC() returned!!!!!!!!!!!!";
        // Unlike the first message, this one is logged without checking the INFO level.
        TraceDefaults.tr.info(getClass().getName(), " ", s);
        System.out.println("NativeCC.intCC() returned!!!!!!!!!!!!");
	}

}
