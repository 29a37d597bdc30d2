package cip.go4;

import cip.app.Feature;
import cip.app.State;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.Item;
import cip.comp.ItemComponentInterface;
import cip.comp.ItemDisplayInfoIF;
import cip.comp.ListItemDisplay;
import cip.comp.ListItemInterface;
import cip.comp.TaskComponent;

/**
 * The MenuItem class is the concrete implementation of an Item for a menu entry.
 * Display work is delegated to a lazily created list item display.
 */
public final class MenuItem extends Item implements ListItemInterface, ItemDisplayInfoIF {

    // The drawInfo is used to create the item display
    // when necessary. See getItemDisplay() for details.
    protected final DrawFactoryIF drawInfo;  //The drawFactory used to create the item display.

    // Need only a single item display.
    private ListItemDisplay menuItemDisplay;

    // The registered view, passed on to the item display once it exists.
    private ItemComponentInterface theComponentView;

  	/**
     * The application proxy used when the item component is created.
     */
    private TaskComponent.ApplicationProxy appProxy;

    // The model which contains this item
	private ComponentModel menu;
	/**
	 * This flag is consulted only while no item display exists. Once one exists, isLoaded() asks
	 * the display instead.
	 */
	private boolean isLoaded = false;
	/** The menu name. */
	private String menuName;

	// Whether the component's widget uses this item's display
    private boolean componentUsesItemDisplay = true;

	/**
	 * Creates a MenuItem object.
	 *
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 */
	public MenuItem( String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory) {
	    // Uses id 0 and no option or state codes.
	    this(0, itemName, data, viewClass, status, iconFactory, 0);
	}

	public MenuItem( String itemName, Object data, Class viewClass, String status,String title, DrawFactoryIF iconFactory) {
	    this(0, itemName, data, viewClass, status, title, iconFactory, 0, 0);
	}

	/**
	 * Creates a MenuItem object.
	 *
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 * @param  state              The option codes for the item.
	 */
	public MenuItem( String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int state) {
	    this(0, itemName, data, viewClass, status, iconFactory, state, 0);
	}
	public MenuItem( String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int state, String title) {
	    this(0, itemName, data, viewClass, status, title, iconFactory, state, 0);
	}

	/**
	 * Creates a MenuItem object.
	 *
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 * @param  opionCodes         The option codes for the item.
	 * @param  stateCodes         The state codes for the item.
	 */
	public MenuItem( String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int opionCodes, int stateCodes) {
	    this(0, itemName, data, viewClass, status, iconFactory, opionCodes, stateCodes);
	}

	/**
	 * Creates a MenuItem object.
	 *
	 * @param  id                 The id of this item.
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 */
	public MenuItem( int id, String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory) {
	    this(id, itemName, data, viewClass, status, iconFactory, 0);
	}

	/**
     * Creates a MenuItem object whose id is taken from the given state.
     */
    public MenuItem( State state, String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory) {
        // The state's id becomes the item id, so state must not be null.
        this(state.getId(), itemName, data, viewClass, status, iconFactory, 0);
    }
    /**
     * Creates a MenuItem object whose id is taken from the given state.
     */
    public MenuItem( State state, String itemName, Object data, Class viewClass, String status, String title, DrawFactoryIF iconFactory) {
        this(state.getId(), itemName, data, viewClass, status, title,iconFactory, 0, 0);
    }

    /**
     * Creates a MenuItem object.
     * @param  id                 The id of this item.
     * @param  itemName           The name of the item.
     * @param  data               The data of the item.
     * @param  viewClass          The view class of the item.
     * @param  status             The status of the item.
     * @param  iconFactory        The factory used to create the item display.
     * @param  opionCodes         The option codes for the item.
     */
    public MenuItem( int id, String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int opionCodes) {
        this(id, itemName, data, viewClass, status, iconFactory, opionCodes, 0);
    }

    /**
     * Creates a MenuItem object whose id is taken from the given state.
     *
     * @param opionCodes         The option codes for the item.
     */
    public MenuItem( State state, String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int opionCodes) {
        this(state.getId(), itemName, data, viewClass, status, iconFactory, opionCodes, 0);
    }

	/**
	 * Creates a MenuItem object with a menu name.
	 *
	 * @param  id                 The id of this item.
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 * @param  opionCodes         The option codes for the item.
	 * @param  stateCodes         The state codes for the item.
	 * @param  menuName           The menu name.
	 */
	public MenuItem( int id, String itemName, Object data, Class viewClass, String status, DrawFactoryIF iconFactory, int opionCodes, int stateCodes,String menuName) {
	    // Only this constructor sets menuName. All the others leave it null, and getMenuId then
	    // returns null.
	    this(id, itemName, data, viewClass, status, iconFactory, opionCodes, stateCodes);
	    this.menuName = menuName;
	}

    /**
     * Creates a MenuItem object.
     *
     * @param  id                 The id of this item.
     * @param  itemName           The name of the item.
     * @param  data               The data of the item.
     * @param  viewClass          The view class of the item.
     * @param  status             The status of the item.
     * @param  drawInfo           The factory used to create the item display.
     * @param  opionCodes         The option codes for the item.
     * @param  stateCodes         The state codes for the item.
     */
    public MenuItem( int id, String itemName, Object data, Class viewClass, String status, DrawFactoryIF drawInfo, int opionCodes, int stateCodes) {
        super(data, viewClass, status,
        		  new ComponentFeature(itemName, true, id, data, opionCodes, stateCodes));
        // The factory is only kept here. The item display is built lazily on the first
        // getItemDisplay call.
        this.drawInfo = drawInfo;
    }

	/**
	 * Creates a MenuItem object with a title.
	 *
	 * @param  id                 The id of this item.
	 * @param  itemName           The name of the item.
	 * @param  data               The data of the item.
	 * @param  viewClass          The view class of the item.
	 * @param  status             The status of the item.
	 * @param  title              The title of the item.
	 * @param  iconFactory        The factory used to create the item display.
	 * @param  opionCodes         The option codes for the item.
	 * @param  stateCodes         The state codes for the item.
	 */
	public MenuItem( int id, String itemName, Object data, Class viewClass, String status, String title, DrawFactoryIF iconFactory, int opionCodes, int stateCodes) {
	    // Same as the constructor above, but the title is passed into the ComponentFeature as
	    // well.
	    super(data, viewClass, status, new ComponentFeature(itemName, true, id,title, data, opionCodes, stateCodes));
	    this.drawInfo = iconFactory;
	}

	/**
	 * The component is created once and cached. It is added to the menu model only on that first
	 * creation, and only if setMenu was called earlier. A menu set later never receives it.
	 */
	public Component getItemComponent(TaskComponent.ApplicationProxy appProxy) {
		if (menuComponent == null) {
			menuComponent = getItemFactory().createItem(data, status, appProxy, feature);
			if(menu != null) {
				menu.addChild(menuComponent);
			}
		}
		// This runs on every call, not just the first. If no item display exists yet, it builds
		// one.
		if(componentUsesItemDisplay) {
			menuComponent.getWidget().setItemDisplay(getItemDisplay());
		}
		return menuComponent;
	}

	public void setComponentUsesItemDisplay(boolean use) {
		componentUsesItemDisplay = use;
	}

   /**
     * This method returns the ListItemDisplay for the list item. This method
     * creates a list item display if a display is not yet created, registers
     * the view, if one is set (this view is used for notification), and
     * returns the list item display.
     * @return the list item display.
     */
    public ListItemDisplay getItemDisplay() {
        if(menuItemDisplay == null) {
              // Create the item display through the MenuItemFactory.
              menuItemDisplay =((MenuItemFactory)getItemFactory()).createItemDisplay(drawInfo, feature);
              menuItemDisplay.initialize();
              if(((MenuItemFactory)getItemFactory()).needComponent(data)) {
              	// The appProxy field is passed as is, so it is null unless setApplicationProxy was
              	// called before the first display is built.
              	getItemComponent(appProxy);
				register(menuComponent.getView());

				// The view only gets feature events; keypad and navigation events are switched off
				// for it.
				ComponentView v = menuComponent.getView();
				v.receiveFeatureEvents(true);
				v.receiveNavigationEvents(false);
				v.receiveKeypadEvents(false);
	        }
              // Registers the view for notification.
              if(theComponentView !=null) {
                  menuItemDisplay.register(theComponentView);
              }
        }
        return menuItemDisplay;
    }

    /**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
	 */
	public void draw() {
		// Like every delegate below, this builds the item display on first use.
		getItemDisplay().draw();
	}

	/**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
     *
	 * @param   status        The draw status.
	 * @return  the drawing information
	 * @see     cip.comp.ListItemDisplay#draw(int)
	 */
	public DrawInformation draw(int status) {
		return getItemDisplay().draw(status);
	}

	/**
	 * Delegates to the <code>ListItemDisplay</code> method of the same name.
     *
	 * @param dci The drawing information
	 * @return the new drawing information
	 */
	public DrawInformation draw(int status,DrawInformation dci) {
		return getItemDisplay().draw(status, dci);
	}

	/**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
     *
	 * @param dci The drawing information
	 * @return the new drawing information
	 */
	public DrawInformation draw(DrawInformation dci) {
		return getItemDisplay().draw(dci);
	}

	/**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
     * @see     cip.comp.ListItemDisplay#processLoseFocus()
     */
	public void processLoseFocus() {
		getItemDisplay().processLoseFocus();
	}

	/**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
     * @see     cip.comp.ListItemDisplay#processGainFocus()
     */
	public void processGainFocus() {
		getItemDisplay().processGainFocus();
	}

	/**
	 * Delegates to the <code>ListItemDisplay</code> method of the same name.
	 * @param status
	 * @param dci DrawInformation of the item
	 * @return DrawInformation of the new item.
	 */
	public DrawInformation processGainFocus(int status,DrawInformation dci) {
		return getItemDisplay().processGainFocus(status, dci);
	}

	/**
     * Delegates to the <code>ListItemDisplay</code> method of the same name.
     *
     * @param dci DrawInformation of the item
     * @return DrawInformation of the new item.
     * @see     cip.comp.ListItemDisplay#processGainFocus(DrawInformation)
     */
	public DrawInformation processGainFocus(DrawInformation dci) {
		return getItemDisplay().processGainFocus(dci);
	}

	/**
	 * Delegates to the <code>ListItemDisplay</code> method of the same name.
     * @see     cip.comp.ListItemDisplay#hide ()
	 */
	public void hide() {
		getItemDisplay().hide();
	}

	/**
	 * Delegates to the <code>ListItemDisplay</code> method of the same name.
     * @see     cip.comp.ListItemDisplay#show ()
	 */
	public void show() {
		getItemDisplay().show();
	}

	/**
	 * Delegates to the <code>ListItemDisplay</code> method of the same name.
     * @see     cip.comp.ListItemDisplay#activate ()
	 */
	public void activate() {
		getItemDisplay().activate();
	}

	/**
	 * Returns the complete drawing information of the item display.
     * @param dci The DrawInformation
     * @return DrawInformation of the complete item.
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation dci) {
		return getItemDisplay().getDrawCompleteInformation(dci);
	}

	/**
	 * Gets the name attribute of the MenuItem object
	 *
	 * @return    The name value
	 */
	public String getName() {
		// The name comes from the factory's itemName, not from the feature label, so setLabel does
		// not change it.
		return ((MenuItemFactory) getItemFactory()).itemName;
	}

	/**
	 * Sets the label of the item's feature.
	 * @param  newItemName   The new item's name.
	 */
    public void setLabel(String newItemName) {
	   // Only the feature changes. An existing item display is not redrawn here.
	   feature.setLabel(newItemName);
	}

	/**
	 * Sets the data of the item's feature.
	 * @param  data   The data.
	 */
	public void setData(Object data) {
	   feature.setData(data);
	}

	/**
	 * Sets the state of the item's feature.
	 * @param  state   The state.
	 */
	public void setState(int state) {
	   feature.setState(state);
	}

	/**
	 * Sets the state of the item's feature.
	 * @param  state   The state.
	 */
	public void setState(State state) {
	   feature.setState(state.getId());
	}

	/**
	 * This method sets a reference to a view, which is also
	 * registered with the item display.
	 * @param theComponentView the view object.
	 */
    public final void register(ItemComponentInterface theComponentView) {
        // Before the display exists, the view is only stored. getItemDisplay registers it once the
        // display is created.
        if(menuItemDisplay !=null) {
            menuItemDisplay.register(theComponentView);
        }
        this.theComponentView = theComponentView;
    }

    /**
	 * Disposes the item and its item display.
	 */
	public final void dispose() {
		// After clearItemDisplay, a later delegate call builds a fresh item display.
		super.dispose();
		clearItemDisplay();
	}

    /**
     * This method disposes the item display and sets it to null.
     */
    public final void clearItemDisplay() {
        // A second call does nothing, because the reference is already null.
        if (menuItemDisplay != null) {
        	menuItemDisplay.dispose();
        	menuItemDisplay = null;
        }
    }

    /**
     * This method returns the feature of this item.
     * @return the feature.
     */
    public final Feature getFeature() {
        return feature;
    }

    /**
     * This method returns the status text of this item.
     * @return the status.
     */
    public String getStatusText() {
    	return status;
    }

    /**
     * This method returns true if the passed data is contained in this item.
     * @return  true, if the data is contained in this item's display
     */
    public boolean contains(Object data) {
        // This builds the item display if needed, even for a plain lookup.
        return getItemDisplay().contains(data);
    }

    /**
     * This method sets the application proxy object.
     *
     * @param appProxy The application service proxies.
     */
    public void setApplicationProxy(TaskComponent.ApplicationProxy appProxy) {
        this.appProxy = appProxy;
    }

    /**
     * Sets the model which contains this item.
     */
    public void setMenu(ComponentModel menu) {
    	// This must be called before the first getItemComponent for the component to be added to
    	// this model.
    	this.menu = menu;
    }

	public void load() {
		isLoaded = true;
		// The flag is set first, then the item display is built if absent and loaded.
		getItemDisplay().load();
	}

	public boolean isLoaded() {
		// The null check avoids building a display just to answer the query.
		if(menuItemDisplay != null) {
			return getItemDisplay().isLoaded();
		}
		else {
			return isLoaded;
		}
	}

	public boolean unLoad() {
		isLoaded = false;
		// With no display, this returns true without creating one.
		if(menuItemDisplay != null) {
			return getItemDisplay().unLoad();
		}
		return true;
	}

	public boolean supportsLoading(){
		return ((MenuItemFactory) getItemFactory()).supportsLoading();
	}

	public String getMenuId() {
		return menuName;
	}

	public void stopIconAnimationRender() {
	}

	public void startIconAnimationRender() {
	}

    public DrawInformation draw(int option, int status, DrawInformation info) {
         return getItemDisplay().draw(option, status, info);
    }

    public DrawInformation processGainFocus(int status, int option, DrawInformation info) {
        return getItemDisplay().processGainFocus( status, option, info);
    }
}
