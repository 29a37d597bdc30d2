package cip.srvc;

import cip.app.Feature;
import cip.comp.BLFListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.snf.BLFSubscriptionData;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;

/**
 * A directory page (XmlDirectoryObject): one list item for each DirectoryEntry, showing the
 * name and number, whose busy lamp (BLF) state the primary line may watch. Choosing an entry
 * dials its number. Its default soft keys are Dial, Update (Next with a refresh URL), EditDial
 * and Exit.
 */
final class XsiDirectoryResponse extends XsiResponseAdapter implements MenuIF
{
    /** The response type of a directory page. */
    static final int RESPONSE_TYPE = 6;

    /** The line instance whose number subscribes to the BLF state of the entries. */
    private static final int SUBSCRIBING_LINE_INSTANCE = 1;

    /** The menu the entries were built into. */
    private MenuIF menu = MenuResponse.NULL_MENU_RESPONSE;

    XsiDirectoryResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    /**
     * Builds the entries into the list, then shows the title, prompt and soft keys of the page.
     */
    void processResponse()
    {
        if (xsiDispObject == null)
        {
            return;
        }
        XmlDirectoryObject.DirectoryEntry[] entries = ((XmlDirectoryObject) xsiDispObject).getDirectoryEntries();
        String subscriber = DialerFeature.instanceToDn(SUBSCRIBING_LINE_INSTANCE);
        List list = new DoublyLinkedList();
        for (int i = 0; i < entries.length; i++)
        {
            String telephone = entries[i].getTelephone();
            BLFListItemModel item = new BLFListItemModel(ListItemType.TYPE_BLFITEM, "dir" + i, i,
                                                         entries[i].getName(), telephone,
                                                         new BLFSubscriptionData(subscriber, telephone));
            item.setData(telephone.length() > 0 ? "Dial:" + telephone : "");
            list.addLast(item);
        }
        menu = new MenuResponse(list, this);
        super.processResponse();
        setSelectedIndex(0);
        setDefaultSoftKeys(new Feature[] { feature(Features.DIAL), null, feature(Features.EDIT_DIAL), feature(Features.EXIT) });
        update(SLComponentModel.FIELD_REPLACE_LIST);
    }

    /**
     * Dial and Select dial the selected entry; EditDial opens its number for editing.
     */
    void featureInvoked(Feature entryFeat, int softkeyListType)
    {
        Object data = entryFeat.getData();
        if (data == Features.DIAL || data == Features.SELECT)
        {
            activate(getSelectedIndex());
        }
        else if (data == Features.EDIT_DIAL)
        {
            Object item = get(getSelectedIndex());
            if (item instanceof ListItemModel)
            {
                String telephone = ((ListItemModel) item).getLabelValue();
                super.featureInvoked(new EditDialFeature(telephone == null ? "" : telephone), softkeyListType);
            }
        }
        else
        {
            super.featureInvoked(entryFeat, softkeyListType);
        }
    }

    public void setMenuReference(MenuResponse menuResponse)
    {
        menu = menuResponse;
    }

    public void activate(int index)
    {
        menu.activate(index);
    }

    public ListItemModel getActivatedItem()
    {
        return menu.getActivatedItem();
    }

    public void childRemoved(String childName)
    {
        menu.childRemoved(childName);
    }

    public void initialize()
    {
        menu.initialize();
    }

    public void dispose()
    {
        menu.dispose();
        menu = MenuResponse.NULL_MENU_RESPONSE;
        super.dispose();
    }

    public boolean menuFeatureInvoked(Feature feature, int featureIndex)
    {
        return menu.menuFeatureInvoked(feature, featureIndex);
    }

    public void onItemSelected(Object item)
    {
        menu.onItemSelected(item);
    }

    public boolean isDialableItemSelected(int selectedIndex)
    {
        return menu.isDialableItemSelected(selectedIndex);
    }
}
