package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;

/**
 * One line of the ring menu: the label of the line with the name of the ring it uses as value.
 * Its data is the RingMenuData of the line.
 */
public class RingMenuListItemModel extends ListItemModel
{
    private final String fullyQualifiedDn;
    private final int position;

    /**
     * @param id the id of the row.
     * @param index its position in the menu.
     * @param label the label of the line.
     * @param data the line and its ring.
     * @param fullyQualifiedDn the directory number of the line.
     * @param position the position of the line key of the line.
     */
    public RingMenuListItemModel(String id, int index, String label, RingMenuData data,
                                 String fullyQualifiedDn, int position)
    {
        super(ListItemType.TYPE_VALUEMENU, id, index, label, ringName(data.getRingNumber()), null, true,
              false, data);
        this.fullyQualifiedDn = fullyQualifiedDn;
        this.position = position;
    }

    /**
     * @return the name of ring <i>ringNumber</i> of the ring list property, or "" without one.
     */
    private static String ringName(int ringNumber)
    {
        if (!SystemManager.getPropertyManager().propertyExists("device.preferences.rings.info"))
        {
            return "";
        }
        RingListProperty rings =
            (RingListProperty) SystemManager.getPropertyManager().getProperty("device.preferences.rings.info");
        if (ringNumber < 0 || ringNumber >= rings.getValue().length || rings.getValue(ringNumber) == null)
        {
            return "";
        }
        return rings.getValue(ringNumber).getDisplayName();
    }

    /**
     * @return the directory number of the line.
     */
    public String getFullyQualifiedDn()
    {
        return fullyQualifiedDn;
    }

    /**
     * @return the position of the line key of the line.
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * @return the name of the ring the line uses now, so that a ring chosen for it shows.
     */
    protected String getValue()
    {
        if (!SystemManager.getPropertyManager().propertyExists(LineRingProperty.PROPERTY_NAME))
        {
            return super.getValue();
        }
        LineRingProperty lines =
            (LineRingProperty) SystemManager.getPropertyManager().getProperty(LineRingProperty.PROPERTY_NAME);
        return ringName(lines.get(((RingMenuData) getData()).getLineNumber()));
    }
}
