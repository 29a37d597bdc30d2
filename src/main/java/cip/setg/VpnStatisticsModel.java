/*
 * Shows the VPN state and statistics as a log list, and rebuilds its items when the VPN state
 * property changes. initialize registers the listener only if that property exists, builds the
 * items, and sets Back as the only soft key. dispose removes the listener under the same existence
 * check before the base cleanup. getText builds the displayed text from the VPN service's two
 * reports.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vpn.VpnServiceability;
import cip.vpn.VpnStateProperty;

/**
 * The VPN status page: the state of the VPN client, its user and its login, one a line, as the
 * VPN service reports them (VpnServiceability). It follows the changes of the VPN state.
 */
public class VpnStatisticsModel extends LogListModel
{
    private static final String pageId = "VpnStatistics";

    private Feature[] myFeatureSet;

    /**
     * Only a value change rebuilds the items; additions and removals of the property are ignored.
     */
    private final IPropertyListener stateListener = new IPropertyListener()
    {
        public void propertyChanged(Property prop)
        {
            setMenuItems(createMenuItems());
        }

        public void propertyAdded(Property prop)
        {
        }

        public void propertyRemoved(Property prop)
        {
        }
    };

    public VpnStatisticsModel()
    {
        super(pageId, null);
    }

    protected void initialize()
    {
        // If the state property is absent at this point, no listener is added and the page does
        // not follow later state changes.
        if (SystemManager.getPropertyManager().propertyExists(VpnStateProperty.PROPERTY_NAME))
            SystemManager.getPropertyManager().addListener(stateListener, VpnStateProperty.PROPERTY_NAME);
        setMenuItems(createMenuItems());

        // The key array is built once, and getFeatures hands back this same array each time.
        myFeatureSet = new Feature[1];
        myFeatureSet[0] = Features.createApplicationFeature(Features.BACK, 0);
        myFeatureSet[0].setEnabled(true);
        setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
        if (SystemManager.getPropertyManager().propertyExists(VpnStateProperty.PROPERTY_NAME))
            SystemManager.getPropertyManager().removeListener(stateListener, VpnStateProperty.PROPERTY_NAME);
        super.dispose();
    }

    protected void featureInvoked(Feature feature, int index)
    {
        // Back removes only this page, not the whole application.
        if (feature.getData().equals(Features.BACK))
            removeMe();
        else
            super.featureInvoked(feature, index);
    }

    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }

    /**
     * The lines of the VPN status and statistics, without their headings.
     */
    public String getText()
    {
        // Keeps only the tab-indented lines, trimmed, each ended with a newline. For example,
        // "Status\n\tState: Up\n" gives "State: Up\n". StringTokenizer skips empty lines, and an
        // empty report gives "".
        String report = VpnServiceability.getVpnStatus() + VpnServiceability.getVpnStatistics();
        StringBuffer text = new StringBuffer();
        java.util.StringTokenizer lines = new java.util.StringTokenizer(report, "\n");
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            if (line.startsWith("\t"))
                text.append(line.trim()).append("\n");
        }
        return text.toString();
    }
}
