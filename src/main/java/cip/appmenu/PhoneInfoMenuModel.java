/*
 * Builds a four-entry menu whose entries each open a detail page, and closes the application on
 * Back. initialize fills the list with four menu items, each tagged with a string id and a
 * position, then installs a single Back feature. When an entry is selected, createChildModel
 * matches its id and builds the matching child model with a full-display view attached.
 * featureInvoked reacts to Back or Exit by asking the application proxy to close the whole
 * application.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * PhoneInfo Menu
 *
 * 	<pre>
 * 	Device Info
 * 	Model Info
 * 	Firmware Version
 * 	Problem Report
 *				 </pre>
 */
public class PhoneInfoMenuModel extends SLMenuModel {
    /**
     * Page identifier handed to the superclass constructor; the model-info child page uses its own
     * id.
     */
    static final String pageId = "PhoneInfo";

    public PhoneInfoMenuModel() {
        super(pageId);
    }

    protected void initialize() {
        List list = new DoublyLinkedList();

        // Each item's id string must match a branch in createChildModel, or selecting it yields no
        // child page; the third argument is the position, 0 to 3 in display order.
        list.add(
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "idDeviceInfo",
                0,
                PhraseTags.getPhraseText(7012),
                "",
                null,
                true,
                false));
        list.add(
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "idModelInfo",
                1,
                PhraseTags.getPhraseText(7013),
                "",
                null,
                true,
                false));
        list.add(
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "idFirmwareVersion",
                2,
                PhraseTags.getPhraseText(384),
                "",
                null,
                true,
                false));
        list.add(
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "idProblemReport",
                3,
                PhraseTags.getPhraseText(5020),
                "",
                null,
                true,
                false));
        setList(list);
        // Features are set after the list is installed, so Back is the only feature this page
        // offers.
        setDynamicFeatures(getFeatures());
    }

    /**
     * Dispatches on the selected item's id; an id with no matching branch returns null.
     */
    protected SLComponentModel createChildModel(ListItemModel listItemModel) {
        if (listItemModel.getId().equals("idDeviceInfo")) {
            DeviceInfoMenuModel theList =
                new DeviceInfoMenuModel(
                    PhraseTags.getPhraseText(7012),
                    null);
            theList.setView(
                new SLComponentView(theList, new SLFullDisplay("")));
            return theList;
        } else if (listItemModel.getId().equals("idModelInfo")) {
            PhoneInfoModel theList = new PhoneInfoModel(PhraseTags.getPhraseText(3620), null);
            new SLComponentView(theList, new SLFullDisplay(""));
            return theList;
        } else if (listItemModel.getId().equals("idFirmwareVersion")) {
            FirmwareInfoModel theList =
                new FirmwareInfoModel(
                    PhraseTags.getPhraseText(384),
                    null);
            theList.setView(
                new SLComponentView(theList, new SLFullDisplay("")));
            return theList;
        } else if (listItemModel.getId().equals("idProblemReport")) {
            // The problem report page is a shared instance, not a new object, so each selection
            // attaches a fresh view to that same model.
            ProblemReportInfoModel theList =
                ProblemReportInfoModel.getInstance();
            theList.setView(
                new SLComponentView(theList, new SLFullDisplay("")));
            return theList;
        }
        return null;
    }

    protected Feature[] getFeatures() {
        Feature[] myFeatureSet = new Feature[1];

        myFeatureSet[0] =
            Features.createApplicationFeature(Features.BACK);
        return myFeatureSet;
    }

    protected void featureInvoked(Feature f, int eventType) {


        // Exit and Back both close the whole application here, whereas the model-info child page's
        // Back removes only that page.
        if (f.getData().equals(Features.EXIT) || f.getData().equals(Features.BACK)) {
            getApplicationProxy().requestCloseApp(
                IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);

        }
    }

}
