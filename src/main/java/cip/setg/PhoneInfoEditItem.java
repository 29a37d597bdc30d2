/*
 * Factory for settings list items that show and edit one phone-information property. createItem
 * takes a MyData that gives the property, an item type, a menu name, a lock rule and a unit. The
 * settings mediator decides whether the item gets a full edit display, and createItemModel picks
 * the model class from the type string. Any other data yields the generic ItemModel with a control
 * that has no display.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.PhoneInfoEditItemDisplay;
import cip.l10n.FormattedPhrase;

/**
 *
 * Class to create item which can give access to change phone information
 * items.
 *
 * Items whose property can not be edited get no edit display.
 *
 */
public final class PhoneInfoEditItem
    extends MenuItemFactory
{
    /**
     * Class which contain the data and pass it to the element.
     */
    public final static class MyData
    {
        final String propertyName;
        final String type;
        final String menuName;
        final boolean requireUnlock;
        final FormattedPhrase unit;

        MyData(String propertyName, String type, String menuName, boolean requireUnlock, FormattedPhrase unit)
        {
            this.propertyName = propertyName;
            this.type = type;
            this.menuName = menuName;
            this.requireUnlock = requireUnlock;
            this.unit = unit;
        }
        /**
         * Defaults requireUnlock to true.
         */
        MyData(String propertyName, String type, String menuName, FormattedPhrase unit) {
            this(propertyName, type, menuName, true, unit);
        }
        /**
         * Leaves unit null.
         */
        MyData(String propertyName, String type, String menuName, boolean requireUnlock) {
            this(propertyName, type, menuName, requireUnlock, null);
        }


        /**
         * The third argument is stored as menuName; requireUnlock defaults to false and unit to
         * null.
         */
        public MyData(String propertyName, String type, String window)
        {
            this(propertyName, type, window, false, null);
        }
    }

    /**
     * createItemModel matches these type keys against MyData.type with exact, case-sensitive
     * equals. BACK_LIGHT_DURATION_ITEM includes its trailing space, so a type without that space
     * falls through to the generic model.
     */
    static final String MAC_ADDRESS_ITEM = "macaddress";

    static final String ITEM = "";
    static final String SEAMLESS_UPGRADE_ITEM = "seamless upgrade";

    static final String UPGRADE_ITEM = "upgrade";
    static final String DOMAIN_NAME_ITEM = "Domain Name";
    static final String BACK_LIGHT_ITME_ITEM = "Backlight On Time";
    static final String BACK_LIGHT_DURATION_ITEM = "Backlight On Duration ";
    static final String BACK_LIGHT_ITMEOUT_ITEM = "Backlight Idle Timeout";
    static final String BACK_LIGHT_NOT_ACTIVE_ITEM = "Days Backlight Not Active";
    static final String NEW_ITEM = "New Item";
    static final String ACTIVE_SERVER_ITEM = "Active Server";
    static final String STAND_BY_SERVER_ITEM = "Stand-by-Server";
    static final String UNIFIED_VIDEO_ITEM = "Unified Video Advantage";

    protected String getNamePrefix() {
        return "PHONE INFO EDITITEM";
    }

    /**
     * Every data object gets a component.
     */
    public boolean needComponent(Object data) {
        return true;
    }

    /**
     * Caches the MyData class, which is loaded on the first createItem call and reused afterwards.
     */
    static Class myDataClass;

    public Component createItem(Object data, String name, final TaskComponent.ApplicationProxy proxy, ComponentFeature myFeature)
    {
        GuiControl tempGui = null;
        ItemModel tempModel = null;
        // The test compares exact classes, so a subclass of MyData would take the generic branch.
        if (data.getClass() == (myDataClass!=null ? myDataClass : (myDataClass = loadClass("cip.setg.PhoneInfoEditItem$MyData")))) {
            if( SettingsMediatorFactory.getMediator().canBeEditable( ((MyData)data).propertyName ) == true ) {
                EditFullDisplay display = new EditFullDisplay(proxy.getDrawInfo(), myFeature);
                tempGui =  new GuiControl(display);
            } else {
                tempGui =  new GuiControl();
            }

            // menuName becomes the model's window argument and the caller's name becomes its
            // label.
            tempModel = createItemModel(((MyData)data).type, itemName, ((MyData)data).propertyName,   ((MyData)data).menuName, name, myFeature, ((MyData)data).requireUnlock, ((MyData)data).unit);
        } else {
            tempGui = new GuiControl();
            // Data of any other type gets the generic model and a control with no display.
            tempModel = new ItemModel(itemName, ITEM, name, myFeature);
        }
        return new Component(tempModel,  new ItemView(tempGui), new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF, ComponentFeature myFeature)
    {
        return new PhoneInfoEditItemDisplay(itemName, drawFactoryIF, myFeature);
    }

    /**
     * Each specialized model is built with its lock check off; only the generic ItemModel fallback
     * receives checkLock. For example, type "upgrade" yields UpgradeTimeModel with false, while
     * "Domain Name", which no branch matches, yields ItemModel with checkLock.
     */
    private static ItemModel createItemModel(String type, String itemName,String propertyName, String window,  String label, Feature feat, boolean checkLock, FormattedPhrase unit)
    {
        ItemModel toReturn= null;
        if(type.equals(UPGRADE_ITEM) ) {
            toReturn = new UpgradeTimeModel(itemName, propertyName, window, label,feat, false );
        } else if(type.equals(BACK_LIGHT_ITME_ITEM) ) {
            toReturn = new BacklightTimeModel(itemName, propertyName, window, label, feat, false );
        } else if(type.equals(BACK_LIGHT_DURATION_ITEM) ) {
            toReturn = new BacklightDurationModel(itemName, propertyName, window, label, feat, false );
        } else if(type.equals(BACK_LIGHT_ITMEOUT_ITEM) ) {
            toReturn = new BacklightTimeoutModel(itemName, propertyName, window, label, feat, false );
        } else if(type.equals(BACK_LIGHT_NOT_ACTIVE_ITEM) ) {
            toReturn = new BacklightNotActiveModel(itemName, propertyName, window, label, feat, false );
        }
        else if(type.equals(ACTIVE_SERVER_ITEM) ) {
            toReturn = new ActiveServerModel(itemName, propertyName, window, label, feat, false );
        }
        else if(type.equals(STAND_BY_SERVER_ITEM) ) {
            toReturn = new StandByServerModel(itemName, propertyName, window, label, feat, false );
        }  else if(type.equals(MAC_ADDRESS_ITEM) ) {
            toReturn = new MacAddressModel(itemName, propertyName, window, label,feat, false );
        }  else if(type.equals(NEW_ITEM) ) {
            toReturn = new NewItemModel(itemName, propertyName, window, label,feat, false );
        } else if(type.equals(UNIFIED_VIDEO_ITEM) ) {
            toReturn = new UnifiedVideoItemModel(itemName, propertyName, window, label,feat, false );
        } else {
            toReturn = new ItemModel(itemName, propertyName, window, label,feat, checkLock );
        }
        return toReturn;
    }

    /**
     * Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
     */
    static Class loadClass(String className)
    {
        // The inner catch wraps only ClassNotFoundException. The outer catch passes that error, or
        // any other Throwable from Class.forName, through rethrow unchanged.
        try {
            try {
                return Class.forName(className);
            }
            catch(ClassNotFoundException x) {
                throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x);
            }
        } catch (Throwable t) {
            throw rethrow (t);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave without being declared at the call site.
     * The RuntimeException return type lets callers write throw rethrow(t), so the compiler sees
     * that path end.
     */
    private static<T extends Throwable> RuntimeException rethrow (Throwable t)
            throws T {
        throw (T) t;
    }

}
