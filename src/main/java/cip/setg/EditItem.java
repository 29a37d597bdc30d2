/*
 * Builds the entries of the settings lists. Given a MyData descriptor, createItem picks an
 * ItemModel subclass by the descriptor's type string and joins it with an ItemView and a
 * ComponentController into one Component. The view gets a full edit display only when the settings
 * mediator reports the property as editable; otherwise it gets a bare GuiControl. Any other data
 * object yields a plain ItemModel built with the ITEM key. createItemDisplay supplies the row that
 * is drawn for the entry in the list.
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
import cip.go4.SettingItemDisplay;
import cip.l10n.FormattedPhrase;

public final class EditItem extends MenuItemFactory
{
    // ItemModels:
    static final String STRING_ITEM = "string";
    static final String INTEGER_ITEM = "integer";
    static final String BOOLEAN_ITEM = "boolean";
    static final String NEW_BOOLEAN_ITEM = "newboolean";
    static final String IP_ADDRESS_ITEM = "ipaddress";
    static final String IPV6_ADDRESS_ITEM = "ipv6address";
    static final String SHORT_ITEM = "short";
    static final String VLAN_ITEM = "vlan";
    static final String LOGGING_ITEM = "logging";
    static final String INTEGER_UNIT_ITEM = "integerunit";
    /**
     * Key passed by createItem to the four-argument ItemModel constructor when the data is not a
     * MyData.
     */
    static final String ITEM = "";

    /**
     * These keys are matched in createItemModel the same way as the ones above. The match is exact
     * and case-sensitive, so a caller's type string must equal the constant exactly, including the
     * space in the domain-name key.
     */
    static final String DOMAIN_NAME_ITEM = "Domain Name";
    static final String VPN_EN_DIS_ITEM = "vpnendis";
    static final String VPN_CLEAR_ITEM = "vpnclear";
    static final String VPN_CONCENTRATOR_ITEM = "vpnconcentrator";

    static final String EXP_ITEM = "expmic";

    /**
     * Immutable descriptor passed as data to createItem. propertyName names the setting and type
     * selects the model in createItemModel. menuName is forwarded as the item's menu key.
     * requireUnlock becomes the final boolean argument for the types that accept it. unit reaches
     * only the integerunit and expmic models.
     */
    public static final class MyData
    {
        final String propertyName;
        final String menuName;
        final String type;
        final boolean requireUnlock;
        final FormattedPhrase unit;

        MyData(String p, String t, String m, boolean r, FormattedPhrase u)
        {
            propertyName = p;
            type = t;
            menuName = m;
            requireUnlock = r;
            unit = u;
        }

        /**
         * Any descriptor built with a unit through this form has requireUnlock set to true.
         */
        MyData(String p, String t, String m, FormattedPhrase u)
        {
            this(p, t, m, true, u);
        }

        /**
         * No unit is given here, so the integerunit and expmic models then receive null.
         */
        MyData(String p, String t, String m, boolean r)
        {
            this(p, t, m, r, null);
        }

        /**
         * The only public form: requireUnlock is false and there is no unit.
         */
        public MyData(String p, String t, String m)
        {
            this(p, t, m, false, null);
        }
    }

    protected String getNamePrefix()
    {
        return "EDITITEM";
    }

    /**
     * Every entry from this factory asks for a component, whatever its data.
     */
    public boolean needComponent(Object data)
    {
	return true;
    }

    public Component createItem(Object data, String sid, TaskComponent.ApplicationProxy proxy, ComponentFeature cf)
    {
        ItemModel lim;
        GuiControl guiCtrl;
        if (data.getClass() == MyData.class)
        {
            // The editable check goes through the shared mediator. When it fails, the entry gets a
            // GuiControl with no full display attached.
            if (((SettingsMediatorFactory.getMediator()).canBeEditable(((MyData)data).propertyName)))
            {
                EditFullDisplay efull = new EditFullDisplay(proxy.getDrawInfo(), cf);
                guiCtrl = new GuiControl(efull);
            }
            else
            {
                guiCtrl = new GuiControl();
            }

            // itemName is the factory's inherited name. The descriptor's propertyName becomes the
            // model's baseName, which some models use to look the property up again.
            lim = createItemModel(
                    ((MyData)data).type, itemName, ((MyData)data).propertyName,
                    ((MyData)data).menuName, sid, cf, ((MyData)data).requireUnlock,
                    ((MyData)data).unit
                                 );
        }
        else
        {
            guiCtrl = new GuiControl();
            lim = new ItemModel(itemName, ITEM, sid, cf);
        }

        // Both branches end in the same assembly: the model, an ItemView over the chosen
        // GuiControl, and a controller keyed by itemName.
        ItemView idv = new ItemView(guiCtrl);
	ComponentController im = new ComponentController(itemName);
	return new Component(lim, idv, im, proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature cf)
    {
	return new SettingItemDisplay(itemName, dfif, cf);
    }

    /**
     * Maps modelType to an ItemModel subclass by exact string comparison. An unknown type falls
     * through to the base ItemModel. Only the short, logging, integerunit, VPN, expmic and
     * fallback branches forward theControl; the others always pass false. Example: type
     * "integerunit" with unit u builds IntegerUnitItemModel(name, baseName, menuName, sid,
     * feature, theControl, u).
     */
    private static ItemModel createItemModel(final String modelType, final String name, final String baseName,
            final String menuName, final String sid, final Feature feature, final boolean theControl, final FormattedPhrase unit)
    {
        ItemModel lim;
        // modelType must not be null, because equals is called on it.
        if (modelType.equals(STRING_ITEM))
        {
            lim = new StringItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(DOMAIN_NAME_ITEM))
        {
            lim = new DomainNameItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(INTEGER_ITEM))
        {
            lim = new IntegerItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(BOOLEAN_ITEM))
        {
            lim = new BooleanItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(NEW_BOOLEAN_ITEM))
        {
            lim = new BooleanEnDisItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(IP_ADDRESS_ITEM))
        {
            lim = new IpItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if (modelType.equals(IPV6_ADDRESS_ITEM))
        {
            lim = new Ipv6ItemModel(name, baseName, menuName, sid, feature, false);
        }
        else if(modelType.equals(SHORT_ITEM))
        {
        	lim = new ShortItemModel(name, baseName, menuName,sid, feature , theControl);
        }
	    else if(modelType.equals(VLAN_ITEM))
	    {
	    	lim = new VlanItemModel(name, baseName, menuName,sid, feature, false);
	    }
	    else if(modelType.equals(LOGGING_ITEM))
	    {
	    	lim = new LoggingDisplayModel(name, baseName, menuName,sid, feature , theControl);
	    }
	    else if (modelType.equals(INTEGER_UNIT_ITEM))
	    {
		    lim = new IntegerUnitItemModel(name, baseName, menuName, sid, feature, theControl, unit);
        }
        else if (modelType.equals(VPN_EN_DIS_ITEM))
        {
            lim = new VpnEnDisItemModel(name, baseName, menuName,sid, feature, theControl);
        }
        else if (modelType.equals(VPN_CLEAR_ITEM))
        {
            lim = new VpnClearItemModel(name, baseName, menuName,sid, feature, theControl);
        }
        else if (modelType.equals(VPN_CONCENTRATOR_ITEM))
        {
            lim = new VpnConcentratorItemModel(name, baseName, menuName,sid, feature, theControl);
        }
        else if (modelType.equals(EXP_ITEM))
        {
		    lim = new ExpStatusItemModel(name, baseName, menuName, sid, feature, theControl, unit);
        }
        else
        {
            // Reached for any unrecognised type, including ITEM.
            lim = new ItemModel(name, baseName, menuName, sid, feature, theControl);
        }

        return lim;
    }
}
