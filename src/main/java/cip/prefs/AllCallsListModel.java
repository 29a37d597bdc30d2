package cip.prefs;

import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * The lines of one call filter, opened from the call filter menu. Each row is a line of the
 * phone (the lines an attached key expansion module adds included); the enabled flag marks the
 * lines the filter shows.
 * <p>
 * The lines of a user filter are chosen here: Select toggles a line, Select all/Unselect all all
 * of them; the change goes into the filter property at once, Apply keeps it, Revert and Exit undo
 * it. No filter (-1) shows every line and the built-in filter (0) its own; both are read only.
 */
public class AllCallsListModel extends SLMenuModel
{
    static final String pageId = "CallNotificationList";

    private final long filterIndex;
    private AllCallsFilterProperty filterProp;

    /**
     * @param filterIndex the index of the filter shown.
     * @param filterLabel the name of the filter, the title of the page.
     */
    public AllCallsListModel(long filterIndex, String filterLabel)
    {
        super(pageId);
        this.filterIndex = filterIndex;
        setTitle(filterLabel);
    }

    /**
     * @return the index of the filter shown.
     */
    public long getFilterIndex()
    {
        return filterIndex;
    }

    private boolean isEditable()
    {
        return filterIndex > 0L && filterProp != null;
    }

    protected void initialize()
    {
        String name = AllCallsFilterProperty.getPropertyName(filterIndex);
        if (filterIndex >= 0L && SystemManager.getPropertyManager().propertyExists(name))
        {
            filterProp = (AllCallsFilterProperty) SystemManager.getPropertyManager().getProperty(name);
        }
        theList = getList();
        buildLineList();
        setSelectedIndex(0);
        setDynamicFeatures(getFeatures());
        updateWholeMenu();
    }

    /**
     * One row for each line of type 1 or 3 up to the last line the phone shows, by instance.
     */
    private void buildLineList()
    {
        removeAllElements();
        List lines = new ArrayList();
        Enumeration properties = null;
        try
        {
            properties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "buildLineList", e.toString());
            }
        }
        while (properties != null && properties.hasMoreElements())
        {
            Object property = properties.nextElement();
            if (property instanceof LineProperty)
            {
                LineProperty line = (LineProperty) property;
                if ((line.getLineType() == 1 || line.getLineType() == 3)
                    && line.getInstance() <= AllCallsMenuModel.getMaxLineNum())
                {
                    lines.add(line);
                }
            }
        }
        Collections.sort(lines, new Comparator() {
            public int compare(Object a, Object b)
            {
                return ((LineProperty) a).getInstance() - ((LineProperty) b).getInstance();
            }
        });
        for (int i = 0; i < lines.size(); i++)
        {
            LineProperty line = (LineProperty) lines.get(i);
            String label = line.getLabel();
            if (label == null || label.length() == 0)
            {
                label = line.getDn();
            }
            boolean selected = filterIndex == -1L || (filterProp != null && filterProp.isDNSelected(line.getDn()));
            ListItemModel item = new ListItemModel(ListItemType.TYPE_NORMAL, "line" + line.getInstance(), i,
                label, line.getDn(), null, selected, isEditable(), line.getDn());
            theList.addLast(item);
        }
    }

    /**
     * Marks the rows again from the filter property.
     */
    private void refreshRows()
    {
        for (int i = 0; i < getSize(); i++)
        {
            ListItemModel item = (ListItemModel) getListItem(i);
            item.setEnabled(filterProp.isDNSelected((String) item.getData()));
        }
        notifyUpdateToView(FIELD_LIST);
        setDynamicFeatures(getFeatures());
    }

    private boolean allSelected()
    {
        for (int i = 0; i < getSize(); i++)
        {
            if (!((ListItemModel) getListItem(i)).isEnabled())
            {
                return false;
            }
        }
        return true;
    }

    private void selectAll(boolean selected)
    {
        for (int i = 0; i < getSize(); i++)
        {
            filterProp.setDNSelected((String) ((ListItemModel) getListItem(i)).getData(), selected);
        }
        refreshRows();
    }

    /**
     * Select toggles the selected line of a user filter.
     */
    public void performDefaultAction()
    {
        if (!isEditable())
        {
            return;
        }
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item != null)
        {
            filterProp.setDNSelected((String) item.getData(), !item.isEnabled());
            refreshRows();
        }
    }

    protected void featureInvoked(Feature feature, int mode)
    {
        Object data = feature.getData();
        if (data.equals(Features.SELECTALL) && isEditable())
        {
            selectAll(true);
        }
        else if (data.equals(Features.UNSELECTALL) && isEditable())
        {
            selectAll(false);
        }
        else if (data.equals(Features.APPLY) && isEditable())
        {
            filterProp.commitPropertyAndNotify();
            removeMe();
        }
        else if (data.equals(Features.REVERT) && isEditable())
        {
            filterProp.revert();
            filterProp.notifyChanged();
            refreshRows();
        }
        else if (data.equals(Features.EXIT) || data.equals(Features.BACK))
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, mode);
        }
    }

    public Feature[] getFeatures()
    {
        if (!isEditable())
        {
            return PreferencesFeatureSets.backSet;
        }
        return allSelected() ? PreferencesFeatureSets.allCallsUnSelectSet : PreferencesFeatureSets.allCallsSelectSet;
    }

    /**
     * Changes that were not applied are undone.
     */
    protected void dispose()
    {
        if (filterProp != null && filterProp.hasChanged())
        {
            filterProp.revert();
            filterProp.notifyChanged();
        }
        filterProp = null;
        removeAllElements();
    }
}
