package cip.prefs;

import cip.callagent.LineProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.List;

/**
 * Keeps the call filters: the properties of the filters (AllCallsFilterProperty), the list of
 * the user filters (device.prefs.linefilter.availableindexes) and the index of the active filter
 * (device.prefs.linefilter.selectedindex: -1 for none, 0 for the built-in filter, 1 and up for
 * a user filter).
 * <p>
 * The built-in filter (index 0) holds the lines that the configuration names in
 * device.prefs.defaultstr.linefilter (directory numbers separated by commas) and that the phone
 * has; it is built again when the phone registers. The user filters are kept in the persistent
 * store.
 */
public final class AllCallsFilterManager
{
    static final String SELECTED_INDEX = "device.prefs.linefilter.selectedindex";
    static final String AVAILABLE_INDEXES = "device.prefs.linefilter.availableindexes";
    static final String DEFAULT_FILTER_STRING = "device.prefs.defaultstr.linefilter";

    /** The most filters the user can make. */
    static final int MAX_USER_FILTERS = 5;

    private static AllCallsFilterManager instance;

    private AllCallsFilterManager()
    {
    }

    public static synchronized AllCallsFilterManager getInstance()
    {
        if (instance == null)
        {
            instance = new AllCallsFilterManager();
        }
        return instance;
    }

    private static PropertyManagerServices propertyManager()
    {
        return SystemManager.getPropertyManager();
    }

    // ------------------------------------------------------------------ properties

    /**
     * Creates the properties of the filters: the active index, the list of the user filters,
     * the built-in filter and each user filter, with their stored values.
     */
    public void preloadProperties()
    {
        PropertyManagerServices pm = propertyManager();
        if (!pm.propertyExists(SELECTED_INDEX))
        {
            pm.addProperty(new LongProperty(-1L), SELECTED_INDEX, true);
        }
        if (!pm.propertyExists(AVAILABLE_INDEXES))
        {
            pm.addProperty(new AllCallsAvailableFilterProperty(), AVAILABLE_INDEXES, true);
        }
        String builtInName = AllCallsFilterProperty.getPropertyName(0L);
        if (!pm.propertyExists(builtInName))
        {
            pm.addProperty(new AllCallsFilterProperty(0L, PhraseTags.getPhraseText(4770)), builtInName, false);
        }
        List indexes = getAvailableFilters().getAvailableFilterList();
        for (int i = 0; i < indexes.size(); i++)
        {
            long index = ((Long) indexes.get(i)).longValue();
            String name = AllCallsFilterProperty.getPropertyName(index);
            if (!pm.propertyExists(name))
            {
                pm.addProperty(new AllCallsFilterProperty(index, ""), name, true);
            }
        }
    }

    /**
     * Builds the built-in filter from the configuration and the lines the phone has now; an
     * active filter that no longer exists gives way to the default filter.
     */
    public void loadProperties()
    {
        preloadProperties();
        PropertyManagerServices pm = propertyManager();
        String config = "";
        if (pm.propertyExists(DEFAULT_FILTER_STRING))
        {
            config = ((StringProperty) pm.getProperty(DEFAULT_FILTER_STRING)).getValue();
        }
        java.util.Vector dns = new java.util.Vector();
        int start = 0;
        while (config != null && start <= config.length())
        {
            int comma = config.indexOf(',', start);
            String dn = (comma < 0 ? config.substring(start) : config.substring(start, comma)).trim();
            if (dn.length() > 0 && isLineDn(dn) && !dns.contains(dn))
            {
                dns.addElement(dn);
            }
            if (comma < 0)
            {
                break;
            }
            start = comma + 1;
        }
        String[] list = new String[dns.size()];
        dns.copyInto(list);
        AllCallsFilterProperty builtIn = getFilter(0L);
        builtIn.setDNs(list);
        builtIn.commit();

        long selected = getSelectedIndex();
        if ((selected == 0L && !builtIn.hasLines())
            || (selected > 0L && !getAvailableFilters().contains(selected)))
        {
            selectDefaultFilter();
        }
    }

    /**
     * Removes every filter property, as a factory reset asks.
     */
    public void removeProperties() throws PropertyException
    {
        propertyManager().removeProperties("device.prefs.linefilter*");
    }

    // ------------------------------------------------------------------ filters

    private AllCallsAvailableFilterProperty getAvailableFilters()
    {
        return (AllCallsAvailableFilterProperty) propertyManager().getProperty(AVAILABLE_INDEXES);
    }

    private AllCallsFilterProperty getFilter(long filterIndex)
    {
        String name = AllCallsFilterProperty.getPropertyName(filterIndex);
        if (name == null || !propertyManager().propertyExists(name))
        {
            return null;
        }
        return (AllCallsFilterProperty) propertyManager().getProperty(name);
    }

    private long getSelectedIndex()
    {
        if (!propertyManager().propertyExists(SELECTED_INDEX))
        {
            return -1L;
        }
        return ((LongProperty) propertyManager().getProperty(SELECTED_INDEX)).getValue();
    }

    /**
     * @return true if the user made as many filters as there may be.
     */
    public boolean isFilterUptoLimit()
    {
        return getAvailableFilters().getAvailableFilterList().size() >= MAX_USER_FILTERS;
    }

    /**
     * Makes a new user filter without lines.
     *
     * @return the new filter, or null when the limit is reached.
     */
    public AllCallsFilterProperty createNewFilter()
    {
        if (isFilterUptoLimit())
        {
            return null;
        }
        long index = nextFreeIndex();
        return addFilter(index, PhraseTags.getPhraseText(4771) + " " + index, new String[0]);
    }

    /**
     * Makes a new user filter with the lines of the filter <i>filterIndex</i>.
     *
     * @return the new filter, or null when the limit is reached or there is no such filter.
     */
    public AllCallsFilterProperty duplicateFilter(long filterIndex)
    {
        AllCallsFilterProperty source = getFilter(filterIndex);
        if (source == null || isFilterUptoLimit())
        {
            return null;
        }
        long index = nextFreeIndex();
        return addFilter(index, source.getFilterName() + " " + index, source.getDNs());
    }

    private long nextFreeIndex()
    {
        long index = 1L;
        while (getAvailableFilters().contains(index))
        {
            index++;
        }
        return index;
    }

    private AllCallsFilterProperty addFilter(long index, String name, String[] dns)
    {
        AllCallsFilterProperty filter = new AllCallsFilterProperty(index, name);
        filter.setDNs(dns);
        propertyManager().addProperty(filter, AllCallsFilterProperty.getPropertyName(index), true);
        filter.commit();
        getAvailableFilters().addFilterIndex(index);
        return filter;
    }

    /**
     * Removes the user filter <i>filterIndex</i>; the built-in filter stays.
     */
    public void deleteFilter(long filterIndex)
    {
        if (filterIndex <= 0L)
        {
            return;
        }
        getAvailableFilters().removeFilterIndex(filterIndex);
        String name = AllCallsFilterProperty.getPropertyName(filterIndex);
        if (propertyManager().propertyExists(name))
        {
            propertyManager().removeProperty(name);
        }
    }

    /**
     * Makes the built-in filter active, or no filter when it has no lines.
     */
    public void selectDefaultFilter()
    {
        AllCallsFilterProperty builtIn = getFilter(0L);
        LongProperty selected = (LongProperty) propertyManager().getProperty(SELECTED_INDEX);
        selected.setValue(builtIn != null && builtIn.hasLines() ? 0L : -1L);
        selected.commit();
    }

    /**
     * @return true if a filter is active.
     */
    public boolean isFilterEnabled()
    {
        return getSelectedIndex() >= 0L && getFilter(getSelectedIndex()) != null;
    }

    /**
     * @return true if the active filter shows the line with directory number <i>dn</i>.
     */
    public boolean isDNSelected(String dn)
    {
        if (!isFilterEnabled())
        {
            return false;
        }
        return getFilter(getSelectedIndex()).isDNSelected(dn);
    }

    /**
     * @return true if a call on the line with directory number <i>dn</i> is announced: with no
     *         active filter every line is, else the lines of the active filter are.
     */
    public boolean showAlertNotification(String dn)
    {
        return !isFilterEnabled() || isDNSelected(dn);
    }

    /**
     * @return true if a line of the phone has the directory number <i>dn</i>.
     */
    private static boolean isLineDn(String dn)
    {
        Enumeration lines = null;
        try
        {
            lines = propertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(AllCallsFilterManager.class.getName(), "isLineDn", e.toString());
            }
        }
        while (lines != null && lines.hasMoreElements())
        {
            Property property = (Property) lines.nextElement();
            if (property instanceof LineProperty && dn.equals(((LineProperty) property).getDn()))
            {
                return true;
            }
        }
        return false;
    }
}
