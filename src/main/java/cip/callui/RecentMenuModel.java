package cip.callui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Menu with three entries in a fixed order: voiceMail at index 0, then missedCalls and recents.
 * While it is open it listens to two properties and keeps the voicemail entry's enabled state in
 * step with them.
 */
public class RecentMenuModel extends SLMenuModel implements IPropertyListener
{

    static final String pageId = "HomeRecents";

    /**
     * Construct a new application menu component model.
     */
    public RecentMenuModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(4510));
    }

    /**
     * Initialize a new application menu component model.
     */
    protected void initialize()
    {
        // The result is cast without a null check, so this property must exist before the menu is
        // initialized.
        BooleanProperty fAccessVVM = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessvoicemail");

        boolean enabled = fAccessVVM.getValue();

        isReg = bLineAvailable();

        List menuItems = new DoublyLinkedList();

        // The enabled value passed here is replaced just below by the line check. At start-up,
        // the voicemail entry is enabled only when a line is available and access is on.
        ListItemModel itemModel = createListItem(ListItemType.TYPE_APPMENU, "voiceMail", 0,PhraseTags.getPhraseText(1470), "voicemail", null, enabled, false);
        if(!isReg)
        {
            itemModel.setEnabled(false);

        }
        else
        itemModel.setEnabled(enabled);

        menuItems.add(itemModel);
        menuItems.add(createListItem(ListItemType.TYPE_APPMENU, "missedCalls", 1, PhraseTags.getPhraseText(344), "missed", null, true, false));
        menuItems.add(createListItem(ListItemType.TYPE_APPMENU, "recents", 2, PhraseTags.getPhraseText(1334), "recents", null, true, false));

        setList(menuItems);
        // Selection starts on the voicemail entry even when that entry is disabled.
        setSelectedIndex(0);
        setDynamicFeatures(getFeatures());

        // Listeners are added only after setList, so propertyChanged can always find the
        // "voiceMail" item.
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.accessvoicemail");
        SystemManager.getPropertyManager().addListener(this, "device.sessionui.activefilter");
        // Set on initialize and resumeMe and cleared on dispose, so this flag stays true for as
        // long as this menu is open.
        JniNativeQtApi.setsettingAppOpen(true);
    }

    /**
     * Perform virtual dispose.
     */
    protected void dispose()
    {
        JniNativeQtApi.setsettingAppOpen(false);
        // These must remove exactly the two listeners added in initialize, with the same names.
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.accessvoicemail");
        SystemManager.getPropertyManager().removeListener(this, "device.sessionui.activefilter");
        super.dispose();
    }

    /**
     * Dial voicemail when the voicemail entry is selected.
     */
    public void greenDial()
    {
        // Only the voicemail entry reacts to the green key. This assumes an entry is selected.
        if( ((ListItemModel) getSelectedEntry()).getId().equals("voiceMail") )
        {
            dialVM();
        }
    }

    /**
     * Invoke the voicemail message feature of the first message property.
     */
    protected void dialVM()
    {
        // Only when voicemail access is enabled and visual voicemail is not subscribed

        BooleanProperty fAccessVVM = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessvoicemail");

        if(!isVvmSubscribed()
           && fAccessVVM.getValue())
        {
            // Always uses message property 0, whichever line is otherwise in use.
            MessageProperty selectedVMProp = (MessageProperty) SystemManager.getPropertyManager().getProperty(MessageProperty.createPropertyName(0));
            selectedVMProp.getMessageFeature().invoke();
        }
        
    }

    /**
     * Construct a child of the current component.
     *
     * @param item The item that was selected.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Voicemail dials at once and returns null, so no child opens. Missed calls and recents
        // both open a LineMenuModel and differ only in its title.
        if( item.getId().equals("voiceMail") )
        {
            dialVM();
            return null;
        }
        else if( item.getId().equals("missedCalls") )
        {
            LineMenuModel retval = new LineMenuModel(PhraseTags.getPhraseText(1342));
            SLComponentView view = new SLComponentView(retval,new SLFullDisplay(""));
            return retval;
        }
        else if( item.getId().equals("recents") )
        {
            LineMenuModel retval = new LineMenuModel("");
            SLComponentView view = new SLComponentView(retval,new SLFullDisplay(""));
            return retval;
        }
        else
        {
            return null;
        }
    }

    /**
     * Static, so every instance shares the most recent result of bLineAvailable.
     */
    private static boolean isReg = false;

    /**
     * Determines if any one of the lines are available.
     */
    private boolean bLineAvailable()
    {
        boolean retval = false;
        Enumeration lineIt = null;
        try
        {
            // If the line properties or the fullyregistered property cannot be read, this counts
            // as no line available and isReg is set to false.
            lineIt = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch(PropertyException refe)
        {
            isReg = retval;
            return retval;
        }

        boolean settingsFullyRegistered = false;
        try
        {
            settingsFullyRegistered = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue();
        }
        catch(PropertyException refe)
        {
            isReg = retval;
            return retval;
        }

        if(lineIt != null)
        {
            // Only a line of type 1 counts, and the first one found ends the scan. A null
            // enumeration counts as no lines.
            while(lineIt.hasMoreElements())
            {
                LineProperty curLine = (LineProperty)lineIt.nextElement();
                if(curLine.getLineType() == 1)
                {
                    retval = true;
                    break;
                }
            }
        }

        // check global mode if line is available
        isReg = retval && settingsFullyRegistered && CallUi.getCallUIModel().getLineIndexToDialWith() >= 0;
        return isReg;
    }

    protected Feature[] getFeatures()
    {
        // Exit is the only feature offered on this menu.
        Feature[] featureList ={Features.createApplicationFeature(Features.EXIT)};

        return featureList;
    }

    protected void resumeMe()
    {
        JniNativeQtApi.setsettingAppOpen(true);
        super.resumeMe();
    }

    protected void featureInvoked(Feature feature,int itemIndex)
    {

        // Both Exit and Back close the app. Any other feature runs the default action on the
        // selected entry.
        if(feature.getData().equals(Features.EXIT)
           || feature.getData().equals(Features.BACK))
        {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else
        {
            performDefaultAction();
        }

    }

    /**
     * Called when a property is changed.
     * @param changedProperty The Property that changed.
     */
    public void propertyChanged(Property changedProperty)
    {
        // Each property sets the voicemail entry independently, so the one that changed last
        // decides. An access change ignores registration, and a filter change ignores the access
        // setting.
        if(changedProperty.getName().equals("device.settings.config.vendorconfig.accessvoicemail"))
        {
            BooleanProperty fAccessVVM = (BooleanProperty)changedProperty;
            ListItemModel vvmItem;

            vvmItem = (ListItemModel)getListItem("voiceMail");

            if(fAccessVVM.getValue()){
               vvmItem.setEnabled(true);
            }
            else{
                vvmItem.setEnabled(false);
            }    
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
        else if(changedProperty.getName().equals("device.sessionui.activefilter"))
        {
            
            // Called for its side effect. It refreshes isReg, which is read just below.
            bLineAvailable();

            ListItemModel vvmItem;
            vvmItem = (ListItemModel)getListItem("voiceMail");
            if(isReg)
            {

               vvmItem.setEnabled(true);
            }
            else
            {
               
                vvmItem.setEnabled(false);

            }
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Called when a property is added.
     * @param newProperty The Property that was added.
     */
    public void propertyAdded(Property newProperty)
    {
    }

    /**
     * Called when a property is removed.
     * @param oldProperty The Property that was removed.
     */
    public void propertyRemoved(Property oldProperty)
    {
    }

    /**
     * Verify VVM subscription status by checking whether the configured phone services
     * contain the visual voicemail application URL.
     */
    private boolean isVvmSubscribed()
    {
        boolean isSubscribed = false;
        XmlProperty servicesProperty = null;

        //Get the services configured on the phone out of phoneservices property
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
        {
            // propertyExists is checked first, so a missing phoneservices property leaves the
            // result false.
            servicesProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        }

        if(servicesProperty != null)
        {
            XmlServicesObject configuredServices = (XmlServicesObject)servicesProperty.getValue();
            //if provisioning type is "1", then always return false.
            if(configuredServices != null && !configuredServices.getProvisioningType().equals("1"))
            {
                Iterator services = configuredServices.getServiceIter();
                while(services.hasNext())
                {
                    // The first service with category "0" and the matching URL prefix ends the
                    // scan.
                    XmlServiceObject service = (XmlServiceObject)services.next();
                    //if any of the configured service urls matches the visual voicemail application, it is subscribed
                    if(service.getCategory().equals("0") && service.getUrl().startsWith("Application:Cisco/VisualVoiceMail"))
                    {
                        isSubscribed = true;
                        break;
                    }
                }
            }
        }

        return isSubscribed;
    }
}
