package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;

/**
 * One ring of the ring list of a line. Its data is the RingItemData of the ring; the enabled
 * flag marks the ring the line uses.
 */
public class RingListItemModel extends ListItemModel
{
    /**
     * @param id the id of the row.
     * @param index its position in the list.
     * @param label the name of the ring.
     * @param labelValue the value shown with it.
     * @param enabled whether the line uses this ring.
     * @param data the ring.
     */
    public RingListItemModel(String id, int index, String label, String labelValue, boolean enabled,
                             RingItemData data)
    {
        super(ListItemType.TYPE_NORMAL, id, index, label, labelValue, null, enabled, true, data);
    }
}
