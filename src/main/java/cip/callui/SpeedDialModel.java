package cip.callui;

import cip.app.Feature;
import cip.callagent.ICall;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The list of speed dials ("SpeedDial") opened by the abbreviated dial softkey of a dialing window.
 * Dial sends the number of the selected speed dial to the call being dialed, or, without a call,
 * invokes the speed dial, which places a call to it.
 */
public class SpeedDialModel extends SLMenuModel
{
    private final ICall callCommandProxy;
    private final int callNumber;
    /** The speed dial features, in list order. */
    private final ArrayList speedDials = new ArrayList();

    /**
     * @param feature the feature that opened the list, or null.
     * @param callCommandProxy the call being dialed, or null.
     * @param callNumber the number of that call, or 0.
     */
    public SpeedDialModel(Feature feature, ICall callCommandProxy, int callNumber)
    {
        super("SpeedDial", feature);
        this.callCommandProxy = callCommandProxy;
        this.callNumber = callNumber;
    }

    /**
     * Lists the speed dials (device.callagent.speeddials.*) in the order of their keys.
     */
    protected void initialize()
    {
        speedDials.clear();
        try
        {
            Enumeration e = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
            while (e.hasMoreElements())
            {
                SpeedDialProperty property = (SpeedDialProperty) e.nextElement();
                int at = 0;
                while (at < speedDials.size()
                    && ((SpeedDialFeature) speedDials.get(at)).getPosition() <= property.getSpeedDialFeature().getPosition())
                {
                    at++;
                }
                speedDials.add(at, property.getSpeedDialFeature());
            }
        }
        catch (PropertyException e)
        {
            TraceDefaults.debug(getClass().getName(), "initialize", e.toString());
        }
        Object[] items = new Object[speedDials.size()];
        for (int i = 0; i < items.length; i++)
        {
            SpeedDialFeature sd = (SpeedDialFeature) speedDials.get(i);
            items[i] = new ListItemModel(ListItemType.TYPE_NORMAL, String.valueOf(i), i, sd.getLabel(),
                sd.getDestinationAddress(), null, true, false);
        }
        setMenuItems(items);
        setSelectedIndex(items.length > 0 ? 0 : -1);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
        if (speedDials.isEmpty())
        {
            return new Feature[] {Features.createApplicationFeature(Features.EXIT)};
        }
        return new Feature[] {Features.createApplicationFeature(Features.EXIT),
            Features.createApplicationFeature(Features.CALL)};
    }

    protected void featureInvoked(Feature feature, int eventType)
    {
        if (Features.CALL.equals(feature.getData()))
        {
            performDefaultAction();
        }
        else if (Features.EXIT.equals(feature.getData()))
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }

    /**
     * Dials the selected speed dial.
     */
    public void performDefaultAction()
    {
        int index = getSelectedIndex();
        if (index < 0 || index >= speedDials.size())
        {
            return;
        }
        SpeedDialFeature sd = (SpeedDialFeature) speedDials.get(index);
        if (callCommandProxy != null && callNumber != 0)
        {
            String number = sd.getDestinationAddress();
            for (int i = 0; i < number.length(); i++)
            {
                callCommandProxy.dialCharacter(number.charAt(i));
            }
        }
        else
        {
            sd.invoke();
        }
        removeMe();
    }
}
