package cip.prefs;

/**
 * Data of one row of the call filter menu: the index of the filter (-1 for no filter, 0 for the
 * built-in filter, 1 and up for the user filters, -2 for the create-new row), its label and its
 * description.
 */
public class AllCallsMenuData
{
    private final long filterIndex;
    private String filterLabel;
    private final String description;

    /**
     * @param filterIndex the index of the filter of the row.
     * @param filterLabel the name of the filter.
     * @param description the text shown under the name, or null for none.
     */
    public AllCallsMenuData(long filterIndex, String filterLabel, String description)
    {
        this.filterIndex = filterIndex;
        this.filterLabel = filterLabel;
        this.description = description;
    }

    public long getFilterIndex()
    {
        return filterIndex;
    }

    public String getFilterLabel()
    {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel)
    {
        this.filterLabel = filterLabel;
    }

    public String getDescription()
    {
        return description;
    }
}
