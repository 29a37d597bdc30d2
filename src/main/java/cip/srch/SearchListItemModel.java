package cip.srch;

import cip.comp.BLFListItemModel;
import cip.comp.ListItemType;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;

/**
 * An entry of a search list: a list item found by its label, whose number may be watched by a
 * busy lamp field subscription. The search list matches the typed keys against toString (the
 * label) and sorts the entries by label.
 */
public class SearchListItemModel extends BLFListItemModel implements Comparable
{
    /** The icon states of the busy lamp field of an entry, as the UI shows them. */
    public static final int BLF_ICON_UNKNOWN = 0;
    public static final int BLF_ICON_IDLE = 1;
    public static final int BLF_ICON_INUSE = 2;
    public static final int BLF_ICON_DND = 3;
    public static final int BLF_ICON_ALERTING = 4;

    /**
     * @param label the label of the entry, its search text.
     * @param blfData the subscription watching its number, or null.
     */
    public SearchListItemModel(String label, BLFSubscriptionData blfData)
    {
        super(ListItemType.TYPE_NORMAL, label, 0, label, "", blfData);
    }

    /**
     * @param state a BLFStates id.
     * @return the icon state of the busy lamp field for the UI.
     */
    protected int getBlfIconState(int state)
    {
        if (state == BLFStates.IDLE.getId())
        {
            return BLF_ICON_IDLE;
        }
        if (state == BLFStates.IN_USE.getId())
        {
            return BLF_ICON_INUSE;
        }
        if (state == BLFStates.DND.getId())
        {
            return BLF_ICON_DND;
        }
        if (state == BLFStates.ALERTING.getId())
        {
            return BLF_ICON_ALERTING;
        }
        return BLF_ICON_UNKNOWN;
    }

    /**
     * Entries sort by label, ignoring case.
     */
    public int compareTo(Object object)
    {
        String other = ((SearchListItemModel) object).getLabel();
        return String.valueOf(getLabel()).compareToIgnoreCase(String.valueOf(other));
    }

    /**
     * @return the label, the text the search matches.
     */
    public String toString()
    {
        return getLabel();
    }
}
