/*
 * Builds a fixed demo page of five list rows: a DHCP toggle and four IPv4 address rows holding
 * hard-coded strings. initialize builds the rows, hands them to setList and installs the features
 * from getFeatures. featureInvoked then handles input: SELECT flips the DHCP toggle, EXIT and BACK
 * remove the page, and every other feature is deferred. dispose empties the list, and
 * createChildModel returns null for every entry.
 */
package cip.comp;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class DemoSettingsEthIPv4Model extends SLComponentModel
{
    /** Page id */
    static final String pageId = "demoSettingsEthIPv4";

    /** Constructor */
    public DemoSettingsEthIPv4Model()
    {
        super(pageId);
    }

    /** Do Nothing */
    protected void pauseMe()
    {
        // Do nothing.
    }

    /** Do Nothing */
    protected void resumeMe()
    {
        // Do nothing.
    }

    /** Inicjalizacja */
    protected void initialize()
    {
        // Rows are added in the order they are built, and the finished list is handed over once
        // through setList.
        List entries = new DoublyLinkedList();
        ListItemModel entry;

        // The id "dhcp" is the only one featureInvoked checks for SELECT, so renaming it stops the
        // toggle from working; its BooleanProperty starts as true.
        entry = new ListItemModel(
            ListItemType.TYPE_TOGGLE,
            "dhcp",
            0,
            PhraseTags.getPhraseText(7083),
            PhraseTags.getPhraseText(7088),
            new BooleanProperty(true),
            true,
            true);

        entries.add(entry);

        // Each address row wraps its fixed text in a fresh StringProperty, so this page reads no
        // stored setting for these values.
        entry = new ListItemModel(
            ListItemType.TYPE_IPV4_ADDR,
            "ip",
            1,
            PhraseTags.getPhraseText(7084),
            PhraseTags.getPhraseText(7084),
            new StringProperty("10.74.37.118"),
            false,
            false);

        entries.add(entry);

        entry = new ListItemModel(
            ListItemType.TYPE_IPV4_ADDR,
            "subnet",
            1,
            PhraseTags.getPhraseText(7085),
            PhraseTags.getPhraseText(7085),
            new StringProperty("255.255.255.0"),
            false,
            false);

        entries.add(entry);

        entry = new ListItemModel(
            ListItemType.TYPE_IPV4_ADDR,
            "tftp1",
            1,
            PhraseTags.getPhraseText(7086),
            PhraseTags.getPhraseText(7086),
            new StringProperty("10.74.63.67"),
            true,
            true);

        entries.add(entry);

        entry = new ListItemModel(
            ListItemType.TYPE_IPV4_ADDR,
            "tftp2",
            1,
            PhraseTags.getPhraseText(7087),
            PhraseTags.getPhraseText(7087),
            new StringProperty("10.74.63.69"),
            true,
            true);

        entries.add(entry);

        setList(entries);

        // Installs the four enabled features built by getFeatures as this page's dynamic features.
        setDynamicFeatures(getFeatures());
    }

    /** Zwolnienie zasobów */
    protected void dispose()
    {
        // Clears the list that setList installed in initialize.
        theList.get().clear();
    }

    /** Obsluga akcji; SELECT przelacza DHCP */
    protected void featureInvoked(Feature feature, int eventType)
    {
        if (feature.getData().equals(Features.SELECT))
        {
            ListItemModel entry = (ListItemModel)getSelectedEntry();
            // getSelectedEntry may return null when nothing is selected. Selecting any row other
            // than the DHCP row does nothing.
            if ((entry != null) && entry.getId().equals("dhcp"))
            {
                BooleanProperty property = (BooleanProperty) entry.getProperty();
                // Stores the negated value, so true becomes false and the reverse. setListItem
                // then puts the entry back at the selected index so the row shows the new value.
                property.setPersistentValue(new BooleanProperty(!property.getValue()));
                setListItem(getSelectedIndex(), entry);
            }
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            removeMe();
        }
        else if (feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else
        {
            // Everything else goes to deferFeature, including APPLY, REVERT and BACKSPACE from
            // getFeatures.
            deferFeature(feature, eventType);
        }
    }

    /** Tworzy model */
    protected SLComponentModel createChildModel(ListItemModel entry)
    {
        return null;
    }

    /** Zwraca tablice akcji wlasciwych dla tego modelu */
    protected Feature[] getFeatures()
    {
        // All four features are created with a second argument of 0 and enabled at once.
        Feature[] _features = new Feature[4];

        _features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        _features[0].setEnabled(true);
        _features[1] = Features.createApplicationFeature(Features.APPLY, 0);
        _features[1].setEnabled(true);
        _features[2] = Features.createApplicationFeature(Features.REVERT, 0);
        _features[2].setEnabled(true);
        _features[3] = Features.createApplicationFeature(Features.BACKSPACE, 0);
        _features[3].setEnabled(true);

        return _features;
    }
}
