/*
 * Base class for Form items: it keeps each item's label, layout, sizes, commands and command
 * listener in an ItemData and passes changes to the owning Form or Alert. Each public mutator
 * checks its arguments and the item's kind and parent, then calls the matching method on a proxy
 * from the MIDlet's message queue. The proxy's dispatcher hands that call to the listener from
 * createListeners, whose methods run the private Impl methods that write the data. Subclasses
 * extend createListeners and createProxies, calling super first, and must call initialize after
 * setting itemData and before any setter.
 */
package javax.microedition.lcdui;

import cip.midp.lcdui.FormItemDisplay;
import cip.midp.lcdui.IItemListener;
import cip.midp.lcdui.ItemData;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.SystemThreadGroup;

    // Item class is the superclass of all visual components
    // that can be contained in a Form.

	public abstract class Item
	    { 

    // LayoutPolicy constants

public static final int LAYOUT_DEFAULT        = 0;

public static final int LAYOUT_LEFT           = 1;

public static final int LAYOUT_RIGHT          = 2;

/**
 * Equals LAYOUT_LEFT | LAYOUT_RIGHT (1 | 2), so horizontal alignment occupies the two low bits.
 */
public static final int LAYOUT_CENTER         = 3;

public static final int LAYOUT_TOP            = 16;

public static final int LAYOUT_BOTTOM         = 32;

/**
 * Equals LAYOUT_TOP | LAYOUT_BOTTOM (16 | 32), so vertical alignment occupies bits 4 and 5.
 */
public static final int LAYOUT_VCENTER        = 48;

public static final int LAYOUT_NEWLINE_BEFORE = 256;

public static final int LAYOUT_NEWLINE_AFTER  = 512;

public static final int LAYOUT_SHRINK         = 1024;

public static final int LAYOUT_EXPAND         = 2048;

public static final int LAYOUT_VSHRINK        = 4096;

public static final int LAYOUT_VEXPAND        = 8192;

/**
 * 1 << 14 is 16384 (0x4000), the highest bit accepted by LAYOUT_VALIDATION_MASK.
 */
public static final int LAYOUT_2 = 1 << 14;

/**
  * Appearance Modes
  */
public static final int PLAIN = 0;

public static final int HYPERLINK = 1;

public static final int BUTTON = 2;
        
/**
  * The LayoutPolicy mask (only checked in setLayout)
  */
static int LAYOUT_VALIDATION_MASK = LAYOUT_CENTER | LAYOUT_TOP | LAYOUT_EXPAND | 
  LAYOUT_VEXPAND | LAYOUT_VCENTER | LAYOUT_BOTTOM | LAYOUT_VSHRINK | LAYOUT_SHRINK | 
  LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER | LAYOUT_LEFT | LAYOUT_RIGHT | LAYOUT_2; //0x7F33

/**
 * Setters check this screen for the Gauge-in-Alert case, and notifications go only to a Form or
 * Alert held here. While it is null, changes are only stored in itemData and the parent checks are
 * skipped.
 */
Screen parentScreen;
FormItemDisplay itemDisplay;
ItemData itemData;
private IItemListener.Proxy theItemProxy;
/**
 * Read from the current thread's group when the item is created, so an Item must be built on a
 * thread whose group is a SystemThreadGroup carrying MIDletInfo, or the casts throw
 * ClassCastException. Its message queue builds every proxy.
 */
MIDletInfo midletInfo = (MIDletInfo)
			((SystemThreadGroup) Thread.currentThread().getThreadGroup()).
					getData();
    // Instantiate to subclasses only
	Item()
		{
		}
	
	// Add a command to the Item.
    // Throws NPEx if command = null
    public void addCommand(Command command)
        { 
        if (command == null) 
        	throw new NullPointerException("Command cannot be null");
        if ( (parentScreen != null) && (this instanceof Gauge) && (parentScreen instanceof Alert) )
            {
            throw new IllegalStateException("Gauges contained in Alerts cannot have Item commands");
            }
         if (this instanceof Spacer)
            {
            throw new IllegalStateException("Cannot add Commands to Spacers");
            }
        theItemProxy.addCommand_sync(command);                       
        }
    
    private void addCommandImpl(Command cmd)
        { 
        // A command already in the list is ignored, so adding it twice neither duplicates it nor
        // notifies the Form again.
        if (itemData.commands.indexOf(cmd) != -1)
            return;
        itemData.commands.addElement (cmd);
        this.updateMenuItemCommands();
        // Hook for subclasses; Item's version does nothing.
        this.onAddCommand(cmd);
        }

    public void setDefaultCommand(Command command)
        { 
        if (this instanceof Spacer)
            {
            throw new IllegalStateException("Cannot add Commands to Spacers");
            }
        if ( (parentScreen != null) && (this instanceof Gauge) && (parentScreen instanceof Alert) )
            {
            throw new IllegalStateException("Cannot set Default Command for Gauges contained in Alerts");
            }
        theItemProxy.setDefaultCommand_sync(command);
        }
   
    private void setDefaultCommandImpl(Command command)
        { 

        // A null command only clears the default, and the command stays in the list.
        if (command == null)
            {
            itemData.defaultCommand = null;
            }
        else
            {
            // A default command not yet listed is first added through the public addCommand, which
            // repeats the Spacer and Gauge-in-Alert checks and goes through the proxy again.
            if (itemData.commands.indexOf(command) == -1)
                this.addCommand(command);
            itemData.defaultCommand = command;
            }

        }

    public void removeCommand(Command cmd)
        {     
            // A null command is silently ignored here, whereas addCommand throws
            // NullPointerException.
            if (cmd == null)
                return;
            theItemProxy.removeCommand_sync(cmd);
        }
        
    private void removeCommandImpl(Command cmd)
        { 
        // Removing a command that isn't listed leaves the list unchanged but still notifies the
        // Form and calls onRemoveCommand.
        itemData.commands.removeElement(cmd);
        // Clearing the default here keeps defaultCommand pointing at a listed command or null.
        if (itemData.defaultCommand == cmd)
            itemData.defaultCommand = null;
        this.updateMenuItemCommands();
        this.onRemoveCommand(cmd);
        }
    
    public void setItemCommandListener(ItemCommandListener listener)
        { 
        if ( (parentScreen != null) && (this instanceof Gauge) && (parentScreen instanceof Alert) )
            {
            throw new IllegalStateException("Cannot set listener for Gauges contained in Alerts");
            }
        theItemProxy.setItemCommandListener_sync(listener);                 
        }
    
    private void setItemCommandListenerImpl(ItemCommandListener listener)
        { 
        itemData.cmdListener = listener;
        }
    
    /**
      * Label methods
      */
    public void setLabel(String label)
        { 
        // The Spacer and Gauge-in-Alert checks run only once the item has a parent; Spacer
        // overrides setLabel to throw in every case.
        if (parentScreen != null) 
            {
            if (this instanceof Spacer)
                {
                throw new IllegalStateException("Spacers cannot have labels");
                }
            if ( (this instanceof Gauge) && (parentScreen instanceof Alert) )
                {
                throw new IllegalStateException("Cannot set label for Gauges contained in Alerts");
                }
            }
        theItemProxy.setLabel_sync(label);
        }
    
    private void setLabelImpl(String label)
        { 
        itemData.label = label;
        itemDataChanged();
        }
    
    public String getLabel()
        { 
    	return itemData.label;
        }
    
    public void setLayout(int layout)
        { 
        if ( (parentScreen != null) && (this instanceof Gauge) && (parentScreen instanceof Alert) )
            {
            throw new IllegalStateException("Cannot set layout for Gauges contained in Alerts");
            }
        // Any bit outside the mask 0x7F33 is rejected. For example, 0x0113 (LAYOUT_CENTER |
        // LAYOUT_TOP | LAYOUT_NEWLINE_BEFORE) passes, while 4 gives 4 & 0x7F33 = 0 and throws.
        if ((layout & Item.LAYOUT_VALIDATION_MASK) != layout)
            throw new IllegalArgumentException("Illegal value for layout directives");
        theItemProxy.setLayout_sync(layout);
        }
    
    private void setLayoutImpl(int layout)
        { 
        itemData.layout = layout;
        itemDataChanged();
        }
    
    /**
      * Layout
      */
	public int getLayout()
        { 
        return itemData.layout;
        }
    
    public int getMinimumWidth()
        {
        return itemData.minWidth;
        }
    
    public int getMinimumHeight()
        {
        return itemData.minHeight;
        }

    public int getPreferredWidth()
        {
        return itemData.prefWidth;
        }
    
    public int getPreferredHeight()
        { 
        return itemData.prefHeight;
        }
    
    // IllegalArgEx if width < -1 or height < -1
    // IllegalStateEx for Gauges contained in Alerts
    // -1 unlocks the dimension, any other value locks it
    // to the given preferred size
    public void setPreferredSize(int width, int height)
        {
        if ( (parentScreen != null) && (this instanceof Gauge) && (parentScreen instanceof Alert) )
            {
            throw new IllegalStateException("cannot set preferred size for Gauges contained in Alerts");
            }

        // -1 means unlock, any value below it is rejected, and 0 or more locks the dimension.
        if ( (width < -1) || (height < -1) )
            {
            throw new IllegalArgumentException("Invalid preferred width or height");
            }
                
        theItemProxy.setPreferredSize_sync(width, height);
        }
    
    private void setPreferredSizeImpl(int width, int height)
        {
        /* -1 is used to notify that the dimension has been unlocked  */
        if (width == -1)
            {
            // Unlocking keeps the previous prefWidth. For example, setPreferredSize(-1, 40) leaves
            // prefWidth as it was, sets heightLocked and makes prefHeight 40. While a dimension is
            // unlocked, Spacer.setMinimumSizeImpl copies the minimum into it.
            itemData.widthLocked = false;
            }
        else
            {
            itemData.widthLocked = true;
            itemData.prefWidth = width;
            }

        /* -1 is used to notify that the dimension has been unlocked  */
        if (height == -1)
            {
            itemData.heightLocked = false;
            }
        else
            {
            itemData.heightLocked = true;
            itemData.prefHeight = height;
            }
        itemDataChanged();
        }

    public void notifyStateChanged()
        { 
        // Only a Form owner is accepted; notifyStateChangedImpl then casts parentScreen to Form
        // and passes this item to Form.notifyStateChanged.
        if (!(parentScreen instanceof Form))
            {
            throw new IllegalStateException("Item must be owned by a Form when calling notifyStateChanged()");
            }
        theItemProxy.notifyStateChanged();
        }
    
    private final void notifyStateChangedImpl()
        {
        ((Form)parentScreen).notifyStateChanged(this);
        }
    
        
    final void itemDataChanged()
        {
        itemDataChanged(null);
        }
    
    /**
     * extraData reaches the parent unchanged: the no-argument form sends null, and
     * StringItem.setTextImpl sends the new text. With no Form or Alert parent, nothing is
     * notified.
     */
    final void itemDataChanged(Object extraData)
        {
        if (parentScreen instanceof Form)
            ((Form)parentScreen).itemDataChanged(this, extraData);
        else if (parentScreen instanceof Alert)
            ((Alert)parentScreen).itemDataChanged(this, extraData);
        }
	
	final void updateMenuItemCommands()
		{
		// Only a Form is told of command changes; an item in an Alert or without a parent just
		// keeps the updated list.
		if (parentScreen instanceof Form) ((Form)parentScreen).itemCommandsChanged(this);
		}
	
	// Instantiate the item's events
	void initialize()
		{
		// Listeners must exist before proxies, because each createProxies wraps its listener in a
		// Dispatcher. Subclass overrides call super first, so the base and subclass proxies are
		// both built here.
		createListeners();
		createProxies();
		}


	private IItemListener theItemListener;

	
	// Package private so that subclasses can add their own listeners
	void createListeners()
		{
		 theItemListener = new IItemListener()
			 {
		      
			 public void addCommand_sync(Command command)
			     { 
			     addCommandImpl(command);
			     }
			    
			     
		     public void removeCommand_sync(Command command)
		         { 
		         removeCommandImpl(command);
		         }
		     
		        
		        public void setDefaultCommand_sync(Command command)
		            { 
		            setDefaultCommandImpl(command);
		            }
		         
		        
		        public void setItemCommandListener_sync(ItemCommandListener cmdListener)
		            { 
		            setItemCommandListenerImpl(cmdListener);
		            }
		            
		            
		            public void setLabel_sync(String label)
		                { 
		                setLabelImpl(label);
		                }
		                
		                
		                public void setLayout_sync(int layout)
		                    { 
		                    setLayoutImpl(layout);
		                    }

		                    
		                    public void setPreferredSize_sync(int width, int height)
		                        { 
		                        setPreferredSizeImpl(width, height);
		                        }
		                        
		                        
		                        public void notifyStateChanged()
		                            { 
		                            notifyStateChangedImpl();
		                            }
		                        	
		                        
		                        };

		}
	
	// Instantiate the item's proxies
	void createProxies()
		{
		IItemListener.Dispatcher 
		dispatcher = new IItemListener.Dispatcher(theItemListener);
		theItemProxy = 
			(IItemListener.Proxy)midletInfo.messageQueue.
					createProxy(dispatcher, IItemListener.FAMILY);
		theItemProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
		new FinalizeObject(this, midletInfo.messageQueue, theItemProxy);
		}
	
	// Package-private so that subclasses can override
	//   (useful for Item subclasses that contain other Items)
	void onAddCommand(Command cmd)
		{ //Does nothing but exist
		}
		
	void onRemoveCommand(Command cmd)
		{ //Does nothing but exist
		}
	
	void dispose()
	    {
	    // Only the base proxy is removed here; subclasses remove their own after calling
	    // super.dispose.
	    midletInfo.messageQueue.removeProxy(theItemProxy);
	    }
		    }
