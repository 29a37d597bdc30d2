/*
 * Settings menu with two expansion-module entries, whose detail text follows each module's online
 * flag and load id. initialize subscribes to those four properties and adds both entries before
 * the base setup. propertyChanged rewrites the matching entry's text when one of them changes, and
 * dispose unsubscribes. Module 1 and module 2 sit at list positions 0 and 1, so the order of the
 * adds must match the indexes used in propertyChanged.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.List;

final class ExpStatMenuModel extends EditMenuModel
                             implements IPropertyListener
{

    /**
     * Uses the five-argument base constructor, so the inherited lock icon setting stays true.
     */
    public ExpStatMenuModel(String name, String sid, ItemComponentInterface ici, ComponentFeature cf)
    {
		super(name, new MenuItems("ExpModules"), sid, ici, cf);
    }

    /**
     * Both entries are added before super.initialize runs, which sets the soft keys and status.
     * Their status texts are computed once here and after that only refreshed by propertyChanged.
     */
    protected void initialize()
    {
	((BooleanProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.1")).addListener(this);
	((BooleanProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.2")).addListener(this);

	((StringProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.config.sidecar.addonmodule1.loadId")).addListener(this);
	((StringProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.config.sidecar.addonmodule2.loadId")).addListener(this);

	// add expansion modules
	MenuItem mi = new MenuItem(
	    PhraseTags.EXPANSION_MODULEd.toString(1),
	    getExp1Status(),
	    EditItem.class,
	    PhraseTags.getPhraseText(385),
	    DrawInfo.drawInfo,
	    1187);
	theMenu.itemMenuList.add(mi);
	MenuItem mi2 = new MenuItem(
	    PhraseTags.EXPANSION_MODULEd.toString(2),
	    getExp2Status(),
	    EditItem.class,
	    PhraseTags.getPhraseText(385),
	    DrawInfo.drawInfo,
	    1187);
	theMenu.itemMenuList.add(mi2);

	super.initialize();
    }

    protected void dispose()
    {
	// The base dispose runs first and removes the inherited lock listener. Then the model detaches
	// from the same four properties it joined in initialize.
	super.dispose();

	Property p;

	p = SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.1");
	p.removeListener(this);
	p = SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.2");
	p.removeListener(this);

	p = SystemManager.getPropertyManager().getProperty(
	    "device.settings.config.sidecar.addonmodule1.loadId");
	p.removeListener(this);
	p = SystemManager.getPropertyManager().getProperty(
	    "device.settings.config.sidecar.addonmodule2.loadId");
	p.removeListener(this);
    } 

    /**
     * Refreshes only the entry of the module that changed: module 1 properties update index 0, and
     * module 2 properties update index 1. Other names are ignored. The list must already hold both
     * entries.
     */
    public final void propertyChanged(Property p)
    {
	List ml = getList().get();
	if (p.getName().equals("device.settings.sidecar.online.1") ||
	    p.getName().equals("device.settings.config.sidecar.addonmodule1.loadId"))
	{
	    ((ListItemInterface) ml.get(0)).getFeature().setData(getExp1Status());
	}
	else if (p.getName().equals("device.settings.sidecar.online.2") ||
	    p.getName().equals("device.settings.config.sidecar.addonmodule2.loadId"))
	{
	    ((ListItemInterface) ml.get(1)).getFeature().setData(getExp2Status());
	}
    }

    public final void propertyAdded(Property p)
    {
    }

    public final void propertyRemoved(Property p)
    {
    }

    /**
     * Replaces the base layout whatever the label: Select in the first slot, Exit in the third,
     * and none in the middle.
     */
    protected void setMinFeatures()
    {
		Feature[] minFeatures = new Feature[3];
		minFeatures[0] = Features.createApplicationFeature(
		    Features.SELECT, 1016);
		minFeatures[1] = null;
		minFeatures[2] = Features.createApplicationFeature(
		    Features.EXIT, 1016);

		setDynamicFeatures(minFeatures);
    }

    /**
     * Builds the status text for module 1, checking three cases in order. Without a load id, one
     * phrase is used whatever the online flag says. With a load id and the module online, a phrase
     * is followed by a dash and the model number and device line formatted together. With a load
     * id while offline, a third phrase is used.
     */
    private String getExp1Status()
    {
	boolean connected = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.1")).getValue();
	Property p =
	    SystemManager.getPropertyManager().getProperty(
		"device.settings.config.sidecar.addonmodule1.loadId");
	// loadid is true when the configured load id string is not empty.
	boolean loadid = !((StringProperty) p).getValue().equals("");

	String text = "";
	if (!loadid)
	{
	    text = PhraseTags.getPhraseText(838);
	}
	else if (connected)
	{
	    text = PhraseTags.getPhraseText(836);
	    
	    text += "-" + PhraseTags.S_S_BUTTON_LINE.toString(((StringProperty) SystemManager.getPropertyManager().getProperty(
		"device.settings.sidecar.modelnumber.1")).getValue(), String.valueOf(((IntegerProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.sidecar.addonmodule1.deviceline")).getValue()));
	}
	else
	{
	    text = PhraseTags.getPhraseText(837);
	}

	return text;
    }

    /**
     * Same logic as getExp1Status, but it reads the module 2 properties.
     */
    private String getExp2Status()
    {
		boolean connected = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
	    "device.settings.sidecar.online.2")).getValue();
		Property p =
		    SystemManager.getPropertyManager().getProperty(
			"device.settings.config.sidecar.addonmodule2.loadId");
		boolean loadid = !((StringProperty) p).getValue().equals("");
	
		String text = "";
		if (!loadid)
		{
		    text = PhraseTags.getPhraseText(838);
		}
		else if (connected)
		{
			text = PhraseTags.getPhraseText(836);
			text += "-" + PhraseTags.S_S_BUTTON_LINE.toString(((StringProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.sidecar.modelnumber.2")).getValue(), String.valueOf(((IntegerProperty) SystemManager.getPropertyManager().getProperty(
			    "device.settings.sidecar.addonmodule2.deviceline")).getValue()));
		}
		else
		{
		    text = PhraseTags.getPhraseText(837);
		}
		
		return text;
    }
}
