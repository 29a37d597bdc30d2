package cip.go4;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.comp.Widget2DisplayIF;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.DrawInfo;
import cip.setg.StatusMsgItem;
import cip.setg.StatusProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.util.Iterator;

/**
 * The <code>StatusModel.java</code> class loads the collection
 * of status messages and and provides a facility for
 * viewing them all.
 */

public class StatusModel extends MenuModel implements Widget2DisplayIF {

    /** Used as the parent for all widgets.
     */
    protected WidgetWindow window;


    // whether there are status messages to show and clear
    boolean hasMsg = true;
    /**
     * Creates the StatusModel.
     * 
     * @param name name of component
     * @param items menu items that are part of the menu
     * @param label the label of this menu
     * @param dFactory the item component interface
     * @param theFeature recipient feature
	 */
    public StatusModel(String name,
                      MenuItems items,
                      String label,
                      ItemComponentInterface dFactory,
                      Feature theFeature) {
      super(name, items, label, dFactory, theFeature, 0,
	    1016);

	// The menu shown is rebuilt from the stored messages, independent of the items argument.
	theMenu = new MenuItems("Status Messages");


        StatusMsgItem noMsg = null;
        // now fill in the menu from the stored messages
        String[] msgs = ((StatusProperty) getProperty("device.settings.status.messages")).getValue();
        // hasMsg is false only for an empty array; an array holding only nulls still counts as
        // having messages.
        if(msgs.length == 0){
            hasMsg = false;
        }

	int i;
	int j;
        // The loop walks backwards, so the last stored message is listed first.
        for(i = msgs.length-1; i>= 0; i--)
        {
           if(msgs[i] != null)
           {
                // Each message is wrapped to the no-icon name width. Every wrapped line becomes
                // its own item, so one message can take several rows. A null or empty parse adds
                // nothing.
                String[] lines = Skin.FONT_MENUITEM.textParse(msgs[i],
                Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
		if (lines != null && lines.length != 0) {
		    for (j = 0; j < lines.length; j++) {
			MenuItem menuItem = new MenuItem(lines[j], // label
						     "", // reference
						     StatusMsgItem.class, // display component
						     label,
						     DrawInfo.drawInfo);
			theMenu.itemMenuList.add(menuItem);
		    }
		}
	    }
        }
    }

    /**
     * Looks up a property by name, returning null if it cannot be obtained.
     */
    private Property getProperty(String name){
        Property p = null;

        PropertyManagerServices manager = SystemManager.getPropertyManager();
        try {
            p = manager.getProperty(name);
        } catch (PropertyException e) {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(),
                            "?",
                            "Failed to get property: " + name);
        }

        return p;
    }

    /**
     * Returns the back feature and, if there are messages, the clear feature.
     */
    protected Feature[] getFeatures(){
        // The array always has two slots; slot 1 stays null when there are no messages.
        Feature[] features = new Feature[2];

        //back feature
        features[0] = Features.createApplicationFeature(Features.BACK,
                        1016).setSKType(1);
        if(hasMsg){
            //clear button feature
            features[1] = Features.createApplicationFeature(Features.CLEAR, 0);
        }
        return features;

    }

    /**
     * Disposes of the menu items and their contents.
     */
    protected void dispose() {
        // Each item is disposed before the list is cleared.
        Iterator i = theMenu.itemMenuList.listIterator();
        MenuItem itm;
        while(i.hasNext())
        {
            itm = (MenuItem)i.next();
            itm.dispose();
        }
        theMenu.itemMenuList.clear();
    }

    /**
     * Performs the items contained in this category when requested.
     *
     * @param performFeature the feature for which we are performing the task.
     * @param status The result status preferred for this feature
     */
    protected void featureInvoked(Feature performFeature, int status)
    {
	if (performFeature.getData().equals(Features.BACK)) {
	    removeMe();
	} else if (performFeature.getData().equals(Features.CLEAR)) {
	    StatusProperty p = (StatusProperty) getProperty("device.settings.status.messages");
	    // The stored list is emptied, marked changed and committed before the view is cleared and
	    // reactivated.
	    p.setValue(new String[0]); // empty the list
	    p.setPropertyChanged();
	    p.commit();
	    theMenu.itemMenuList.clear();
	    activate();

	    // This must be set before getFeatures is called, so the rebuilt soft keys leave out CLEAR.
	    hasMsg = false;
	    proxy.controlDynamicFeatures(getFeatures());
	}
    }
  public MessageQueueManager getQueueManager(){
  		return null;
  }
}
