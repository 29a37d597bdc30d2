/*
 * Shows four read-only rows for the user and network locale names and their versions, each read
 * from a localization property. initialize registers this as listener on all four, sets the title
 * and builds the rows. Any change rebuilds the list through setMenuItems, with no separate
 * notifyUpdateToView call. dispose removes the four listeners and then calls the superclass.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class LocaleModel extends SLMenuModel implements IPropertyListener {

    static final String pageId = "LocaleMenu";

    /**
     * One slot, filled with BACK by getFeatures.
     */
    private Feature[] myFeatureSet = new Feature[1];

    private StringProperty userLocaleName;
    private StringProperty networkLocaleName;
    private StringProperty userLocaleVersion;
    private StringProperty networkLocaleVersion;

    public LocaleModel() {
        super(pageId,null);
    }

    /**
     * The four properties are cast to StringProperty, so one registered under another type fails
     * here. They must be assigned before propertyChanged or dispose can run.
     */
    protected void initialize()
    {
        userLocaleName = (StringProperty) Property.getProperty("device.settings.config.localization.userlocale.name");
        userLocaleName.addListener(this);
        networkLocaleName = (StringProperty) Property.getProperty("device.settings.config.localization.networklocale.name");
        networkLocaleName.addListener(this);
        userLocaleVersion = (StringProperty) Property.getProperty("device.settings.config.localization.userlocale.version");
        userLocaleVersion.addListener(this);
        networkLocaleVersion = (StringProperty) Property.getProperty("device.settings.config.localization.networklocale.version");
        networkLocaleVersion.addListener(this);

        theList = getList();

        setTitle(PhraseTags.getPhraseText(7277));
        updateInfo();
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
    	myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
    	return myFeatureSet;
    }

    private synchronized void updateInfo()
    {
    	// A new list is built on each call, so a rebuild replaces the rows instead of adding to
    	// them.
    	List theItems = new DoublyLinkedList();

        // Rows use fixed keys and indices that start at 1, not 0, running from 1 for the user
        // locale to 4 for the network locale version.
        ListItemModel model = new ListItemModel(ListItemType.TYPE_VALUEMENU, "userLocale", 1,
                                                PhraseTags.getPhraseText(566),
                                                userLocaleName.getValue(), null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_VALUEMENU, "networkLocale", 2,
                                  PhraseTags.getPhraseText(567),
                                  networkLocaleName.getValue(), null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_VALUEMENU, "userLocaleVersion", 3,
                                  PhraseTags.getPhraseText(632),
                                  userLocaleVersion.getValue(), null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_VALUEMENU, "networkLocaleVersion", 4,
                                  PhraseTags.getPhraseText(633),
                                  networkLocaleVersion.getValue(), null, true, false);
        theItems.add(model);

    	setMenuItems(theItems);
    }

    /**
     * Whichever property changed, all four rows are rebuilt from the current values.
     */
    public void propertyChanged(Property prop)
    {
    	updateInfo();
    }

    public void propertyRemoved(Property p)
    {
     	 //do nothing
    }

    public void propertyAdded(Property p)
    {
     	 //do nothing
    }

    /**
     * Removes all four listeners before the superclass cleanup.
     */
    protected void dispose()
    {
    	userLocaleName.removeListener(this);
        networkLocaleName.removeListener(this);
        userLocaleVersion.removeListener(this);
        networkLocaleVersion.removeListener(this);
    	super.dispose();
    }
}
