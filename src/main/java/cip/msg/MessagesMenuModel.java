/*
 * Builds the messages list from the application data given at construction. initialize adds one
 * app-menu item per application, tagged with its index, then passes the configured URL to
 * invokeExternalUrl. It then sets the single Exit soft feature and selects the first entry.
 * Choosing an entry opens its application.
 */
package cip.msg;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.util.DoublyLinkedList;

import java.util.List;

/**
 * The list of the messages menu: one entry for each message application (the entry launches
 * it), then the messages URL of the configuration, if any.
 */
public final class MessagesMenuModel extends LaunchMenuModel {

    static final String pageId = "MessagesMenuRoot";

    /**
     * Starts empty so that a null list gives a menu with no application entries instead of failing
     * in initialize.
     */
    private ApplicationDataIF[] appList = new ApplicationDataIF[0];
    private Feature[] myFeatureSet;

    public MessagesMenuModel(List appArray, Url url) {
        super(pageId);
        if (appArray != null) {
            appList = (ApplicationDataIF[]) appArray.toArray(new ApplicationDataIF[0]);
        }
        // The cast means the url argument must be a ServicesUrl or null; any other Url subtype
        // throws ClassCastException here.
        this.url = (ServicesUrl) url;
    }

    protected Feature[] getFeatures() {
        // Built on first use and reused after, so repeated initialize calls share the same Exit
        // feature.
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[1];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        }
        return myFeatureSet;
    }

    protected void initialize() {
        cip.util.List list = new DoublyLinkedList();
        for (int i = 0; i < appList.length; i++) {
            // The tag is the array index, so entry 0 is the first application in the list handed
            // to the constructor.
            list.add(getExtAppListItem(appList[i], i));
        }
        setList(list);
        // Runs after setList, so entries from the external URL come after the application entries.
        invokeExternalUrl(url);
        setDynamicFeatures(getFeatures());
        setSelectedIndex(0);
    }

    protected String getExternalAppDisplayName() {
        return PhraseTags.getPhraseText(549);
    }

    protected ListItemModel getExtAppListItem(ApplicationDataIF app, int tag) {
        return new ListItemModel(ListItemType.TYPE_APPMENU, app.getApplicationId(), tag, app.getDisplayName(),
                app.getIconName(), null, true, false, app);
    }

    protected int getLaunchContext() {
        return 2;
    }

    /**
     * Opens the application of the selected entry.
     */
    public void performDefaultAction() {
        // With an empty list nothing is selected, and the action does nothing.
        if (getSelectedEntry() != null)
            openSelectedApp();
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
}
