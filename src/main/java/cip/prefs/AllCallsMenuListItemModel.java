package cip.prefs;

import cip.comp.ListItemModel;

/**
 * One row of the call filter menu. Its data is the AllCallsMenuData of the filter; the row shows
 * the filter name and, as its value, the description of the filter. The enabled flag marks the
 * active filter.
 */
public class AllCallsMenuListItemModel extends ListItemModel
{
    /**
     * @param type the ListItemType of the row.
     * @param label the filter name shown.
     * @param data the filter of the row.
     */
    public AllCallsMenuListItemModel(int type, String label, AllCallsMenuData data)
    {
        super(type, "filter" + data.getFilterIndex(), 0, label,
              data.getDescription() == null ? "" : data.getDescription(), null, false, false, data);
    }
}
