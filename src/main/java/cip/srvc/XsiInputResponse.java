package cip.srvc;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.KateProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlInputObject;

/**
 * An input form (XmlInputObject): one input item for each InputItem, starting with its default
 * value, typed in the mode its InputFlags name (a P flag hides the text). Submit requests the
 * form's URL with each value added to the query string under its QueryStringParam. Its default
 * soft keys are Submit, backspace and Cancel. As a menu (MenuIF), the field that becomes the
 * selection is edited (XsiModel.performDefaultAction); choosing a field starts nothing else.
 */
final class XsiInputResponse extends XsiResponseAdapter implements MenuIF
{
    /** The response type of an input form. */
    static final int RESPONSE_TYPE = 7;

    /** The input items of the form, in the order of the InputItems. */
    private InputItemModel[] fields = new InputItemModel[0];

    XsiInputResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    /**
     * Returns the keypad mode of the input flags: A text, T telephone, N number, E equation,
     * U upper case, L lower case.
     */
    private static StringEnum getInputMode(String flags)
    {
        if (flags.startsWith("T"))
        {
            return KateProperty.KATE_TELEPHONE;
        }
        if (flags.startsWith("N"))
        {
            return KateProperty.KATE_NUMERIC;
        }
        if (flags.startsWith("E"))
        {
            return KateProperty.KATE_DECIMAL;
        }
        if (flags.startsWith("U"))
        {
            return KateProperty.KATE_UPPER;
        }
        if (flags.startsWith("L"))
        {
            return KateProperty.KATE_LOWER;
        }
        return KateProperty.KATE_ALPHA;
    }

    /**
     * Builds the input items into the list, then shows the title, prompt and soft keys.
     */
    void processResponse()
    {
        if (xsiDispObject == null)
        {
            return;
        }
        XmlInputObject.InputItem[] items = ((XmlInputObject) xsiDispObject).getInputItems();
        List list = new DoublyLinkedList();
        fields = new InputItemModel[items.length];
        for (int i = 0; i < items.length; i++)
        {
            String flags = items[i].getInputFlags();
            InputItemModel field;
            if (flags.indexOf('P') != -1)
            {
                field = new StringPasswordModel("input" + i, i, null);
                field.setInputMode(getInputMode(flags));
                field.setLabel(items[i].getDisplayName());
                field.setData(items[i].getDefaultValue());
            }
            else
            {
                field = new InputItemModel("input" + i, i, items[i].getDisplayName(), items[i].getDefaultValue(),
                                           getInputMode(flags), null, false, false, false);
            }
            fields[i] = field;
            list.addLast(field);
        }
        setList(list, false);
        super.processResponse();
        setSelectedIndex(0);
        setDefaultSoftKeys(new Feature[] { feature(Features.SUBMIT), Features.createBackspaceFeature(), feature(Features.CANCEL) });
        update(SLComponentModel.FIELD_REPLACE_LIST);
    }

    /**
     * Submit sends the form, backspace deletes in the field edited, Select edits the selected
     * field, and Cancel leaves the form unless a request runs (which it cancels).
     */
    void featureInvoked(Feature entryFeat, int softkeyListType)
    {
        Object data = entryFeat.getData();
        if (data == Features.SUBMIT)
        {
            submit();
        }
        else if (data == Features.BKSP)
        {
            backspace();
        }
        else if (data == Features.SELECT)
        {
            requestEditForSelectedListItem();
        }
        else if (data == Features.CANCEL && !isRequestPending())
        {
            sendRemoveMeEvent();
        }
        else
        {
            super.featureInvoked(entryFeat, softkeyListType);
        }
    }

    /**
     * Requests the form's URL with the values of the fields.
     */
    private void submit()
    {
        XmlInputObject.InputItem[] items = ((XmlInputObject) xsiDispObject).getInputItems();
        Url url = new Url(((XmlInputObject) xsiDispObject).getUrl());
        for (int i = 0; i < items.length && i < fields.length; i++)
        {
            url.setQueryStringArgument(items[i].getQueryStringParam(), fields[i].getDataString(), true);
        }
        makeHttpRequest(url);
    }

    /**
     * Input on the form's fields stops before the form goes.
     */
    public void dispose()
    {
        notifyResponseDispose();
        fields = new InputItemModel[0];
        super.dispose();
    }

    public void setMenuReference(MenuResponse menuResponse)
    {
    }

    public void activate(int index)
    {
    }

    public ListItemModel getActivatedItem()
    {
        return null;
    }

    public void childRemoved(String childName)
    {
    }

    public void initialize()
    {
    }

    public boolean menuFeatureInvoked(Feature feature, int featureIndex)
    {
        return false;
    }

    public void onItemSelected(Object item)
    {
    }

    public boolean isDialableItemSelected(int selectedIndex)
    {
        return false;
    }
}
