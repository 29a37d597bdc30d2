/*
 * Shows a read-only page of fourteen multiline rows: six unsecured and six secured configuration
 * URLs, the idle timer and the proxy server URL. initialize looks up each property, registers as
 * its listener, sets the title and builds the rows. Any property change rebuilds the whole list
 * from the current values and notifies the view. dispose removes all fourteen listeners before
 * handing over to the superclass.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Uses one listener for all fourteen properties and does not check which one changed.
 */
public class HttpInfoModel extends SLMenuModel implements IPropertyListener {

    /**
     * Page identifier passed to the superclass; no feature object is passed.
     */
    static final String pageId = "HTTPMenu";

    /**
     * One slot, filled with BACK by getFeatures.
     */
    Feature[] myFeatureSet = new Feature[1];

    StringProperty unsecDirectoriesProp;
    StringProperty unsecServicesProp;
    StringProperty unsecMessagesProp;
    StringProperty unsecInformationProp;
    StringProperty unsecAuthenticationProp;
    StringProperty unsecIdleProp;
    StringProperty secDirectoriesProp;
    StringProperty secServicesProp;
    StringProperty secMessagesProp;
    StringProperty secInformationProp;
    StringProperty secAuthenticationProp;
    StringProperty secIdleProp;
    /**
     * The only numeric value on the page; its row shows it as decimal text.
     */
    IntegerProperty idleTimeoutProp;
    StringProperty proxyProp;

    public HttpInfoModel() {
        super(pageId,null);
    }

    /**
     * Each property is cast to the type its row expects, so a property registered under another
     * type fails here with a ClassCastException. Every field is assigned here, and dispose and
     * propertyChanged rely on all of them, so initialize must run before them.
     */
    protected void initialize() 
    {
        unsecDirectoriesProp = (StringProperty) Property.getProperty("device.settings.config.unsec_directoriesurl");
        unsecDirectoriesProp.addListener(this);
        unsecServicesProp = (StringProperty) Property.getProperty("device.settings.config.unsec_servicesurl");
        unsecServicesProp.addListener(this);
        unsecMessagesProp = (StringProperty) Property.getProperty("device.settings.config.unsec_messagesurl");
        unsecMessagesProp.addListener(this);
        unsecInformationProp = (StringProperty) Property.getProperty("device.settings.config.unsec_informationurl");
        unsecInformationProp.addListener(this);
        unsecAuthenticationProp = (StringProperty) Property.getProperty("device.settings.config.unsec_authenticationurl");
        unsecAuthenticationProp.addListener(this);
        unsecIdleProp = (StringProperty) Property.getProperty("device.settings.config.unsec_idleurl");
        unsecIdleProp.addListener(this);
        secDirectoriesProp = (StringProperty) Property.getProperty("device.settings.config.sec_directoriesurl");
        secDirectoriesProp.addListener(this);
        secServicesProp = (StringProperty) Property.getProperty("device.settings.config.sec_servicesurl");
        secServicesProp.addListener(this);
        secMessagesProp = (StringProperty) Property.getProperty("device.settings.config.sec_messagesurl");
        secMessagesProp.addListener(this);
        secInformationProp = (StringProperty) Property.getProperty("device.settings.config.sec_informationurl");
        secInformationProp.addListener(this);
        secAuthenticationProp = (StringProperty) Property.getProperty("device.settings.config.sec_authenticationurl");
        secAuthenticationProp.addListener(this);
        secIdleProp = (StringProperty) Property.getProperty("device.settings.config.sec_idleurl");
        secIdleProp.addListener(this);
        idleTimeoutProp = (IntegerProperty) Property.getProperty("device.settings.config.idletimer");
        idleTimeoutProp.addListener(this);
        proxyProp = (StringProperty) Property.getProperty("device.settings.config.proxyserverurl");
        proxyProp.addListener(this);

        // Kept in step with the superclass list, although rows are installed through setMenuItems.
        theList = getList();

        // Title comes from a localized phrase.
        setTitle(PhraseTags.getPhraseText(7307));
        updateInfo();
        // Features are set only after the first rebuild, so the rows are present when the BACK key
        // appears.
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() 
    {
    	myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
    	return myFeatureSet;
    }

    /**
     * Builds a brand-new list on every call and installs it as a whole, so rows are never appended
     * twice. Synchronized so that concurrent change callbacks rebuild one at a time. All values
     * are read first, then turned into rows in a fixed order that differs from the order the
     * fields are declared in.
     */
    private synchronized void updateInfo()
    {
    	List theItems = new DoublyLinkedList();
        // Row counter: each row uses its current value for both key and index and then increments
        // it.
        int i = 0;
        String unsecDirProp = unsecDirectoriesProp.getValue();
        String unsecServiceProp = unsecServicesProp.getValue();
        String unsecMessageProp = unsecMessagesProp.getValue();
        String unsecInformProp = unsecInformationProp.getValue();
        String unsecAuthProp = unsecAuthenticationProp.getValue();
        String unsecIdleProperty = unsecIdleProp.getValue();
        String secDirProp = secDirectoriesProp.getValue();
        String secServiceProp = secServicesProp.getValue();
        String secMessageProp = secMessagesProp.getValue();
        String secInformProp = secInformationProp.getValue();
        String secAuthProp = secAuthenticationProp.getValue();
        String secIdleProperty = secIdleProp.getValue();
        int idleTimeoutProperty = idleTimeoutProp.getValue();
        String proxyPropValue = proxyProp.getValue();

        // Trace with i = 0: the key becomes "httpinfo0", i++ passes 0 as the index and leaves i at
        // 1. The empty check gives back the property value whether or not it is empty.
        ListItemModel model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(533),
                unsecAuthProp.equals("") ? "" : unsecAuthProp, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(225),
                unsecDirProp.equals("") ? "" : unsecDirProp, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(228),
                unsecIdleProperty.equals("") ? "" : unsecIdleProperty, null, true, false);
        theItems.add(model);


       // Fourth row, key "httpinfo3"; the integer is joined with "" to give text, so 30 is shown
       // as "30".
       model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7351),
                idleTimeoutProperty+"", null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(224),
                unsecInformProp.equals("") ? "" : unsecInformProp, null, true, false);
        theItems.add(model);


        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(226),
                unsecMessageProp.equals("") ? "" : unsecMessageProp, null, true, false);
        theItems.add(model);

        // The proxy URL sits between the unsecured messages and services rows, as row seven with
        // key "httpinfo6".
        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7352),
                proxyPropValue.equals("") ? "" : proxyPropValue, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(227),
                unsecServiceProp.equals("") ? "" : unsecServiceProp, null, true, false);
        theItems.add(model);

        // Secured URLs start here at key "httpinfo8" and run to "httpinfo13" for the last row.
        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7345),
                secAuthProp.equals("") ? "" : secAuthProp, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7347),
                secDirProp.equals("") ? "" : secDirProp, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7350),
                secIdleProperty.equals("") ? "" : secIdleProperty, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7346),
                secInformProp.equals("") ? "" : secInformProp, null, true, false);
        theItems.add(model);


        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7348),
                secMessageProp.equals("") ? "" : secMessageProp, null, true, false);
        theItems.add(model);

        model = new ListItemModel(ListItemType.TYPE_MULTILINE_VALUE_MENU, "httpinfo"+i, i++, PhraseTags.getPhraseText(7349),
                secServiceProp.equals("") ? "" : secServiceProp, null, true, false);
        theItems.add(model);

    	// Replaces the whole menu with the freshly built list.
    	setMenuItems(theItems);
    }

    /**
     * Every change, whichever property it comes from, rebuilds all fourteen rows and then tells
     * the view to refresh.
     */
    public void propertyChanged(Property prop) 
    {
    	updateInfo();
    	notifyUpdateToView();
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
     * Removes the listener from every property registered in initialize before the superclass
     * cleanup runs.
     */
    protected void dispose()
    {
    	unsecDirectoriesProp.removeListener(this);
        unsecServicesProp.removeListener(this);
        unsecMessagesProp.removeListener(this);
        unsecInformationProp.removeListener(this);
        unsecAuthenticationProp.removeListener(this);
        unsecIdleProp.removeListener(this);
        secDirectoriesProp.removeListener(this);
        secServicesProp.removeListener(this);
        secMessagesProp.removeListener(this);
        secInformationProp.removeListener(this);
        secAuthenticationProp.removeListener(this);
        secIdleProp.removeListener(this);
        idleTimeoutProp.removeListener(this);
        proxyProp.removeListener(this);

    	super.dispose();
    }
}
