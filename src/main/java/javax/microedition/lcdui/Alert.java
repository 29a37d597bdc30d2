package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.Skin;
import cip.midp.lcdui.AlertData;
import cip.midp.lcdui.FormFullDisplay;
import cip.midp.lcdui.FormModel;
import cip.midp.lcdui.IAlertListener;
import cip.midp.lcdui.ItemData;
import cip.midp.lcdui.ListView;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * An Alert is a Screen that shows data to the user and waits
 * for a certain period of time before proceeding to the next Displayable.
 */
public class Alert extends Screen {
    
    /**
     * Constant for use as an indefinite timeout value.
     */
    public static final int FOREVER = -2;
    
    /**
     * The default command to all Alerts.
     */
    public static final Command DISMISS_COMMAND = new Command("Ok", Command.OK, 0);
    
    /**
     * Used when no command listener is set; forwards commands to the
     * display's default handling.
     */
    final CommandListener DEFAULT_LISTENER = new CommandListener() {
        // Instance field rather than static because it reaches this alert's alertData;
        // onSetCurrent installs it when no listener was set.
        public void commandAction(Command c, Displayable d) {
            alertData.theDisplay.defaultCommand(c, d);
        }
    };
    
    /**
     * The default amount of time that Alerts are posted.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    
    /**
     * Prefix passed to createComponentName when the component is built.
     */
    private static final String COMPONENT_TYPE = "MIDP_Alert-";
    
    private AlertData alertData = new AlertData();
    
    private FormModel theModel;
    
    /**
     * One StringItem per wrapped line of text; replaced whenever updateContents rebuilds the
     * items.
     */
    private StringItem [] stringItems = null;
    
    private FormFullDisplay theFullDisplay;
    
    /**
     * All four type icons load the same resource, so every typed alert without its own image shows
     * the same picture.
     */
    private static Image alertErrorImage = Image.createImage("/icons/Blank.png", true);
    private static Image alertInfoImage = Image.createImage("/icons/Blank.png", true);
    private static Image alertWarningImage = Image.createImage("/icons/Blank.png", true);
    private static Image alertAlarmImage = Image.createImage("/icons/Blank.png", true);
    
    private IAlertListener.Proxy theAlertProxy;
    /**
     * theAlertProxy is assigned only in createProxies; the public setters fail if it has not run.
     */
    private IAlertListener theAlertListener;
    
    private ITimerListener.Proxy timerProxy;
    private ITimerListener timerListener;
    private Timer timer;
    
    /**
     * Creates a new Alert with the given title and no text, image or type.
     * @param alertTitle string to be displayed in TitleBar; may be <code>null</code>
     * @see javax.microedition.lcdui.Alert#Alert(String, String, Image, AlertType)
     */
    public Alert(String alertTitle ) {
        this( alertTitle, null, null, null );
    }
    
    /**
     * Creates a new Alert with the given title, text, image and AlertType.
     * If no image is given, the type determines the icon shown.
     *  @param alertTitle string to be displayed in TitleBar; may be <code>null</code>
     *  @param alertText text to be included in the alert
     *  @param alertImage image to be included in the alert; may be <code>null</code>
     *  @param type the <code>AlertType</code> to be applied; may be <code>null</code>
     */
    public Alert(String alertTitle, String alertText, 
            Image alertImage, AlertType type ) {
        alertData.title = alertTitle;
        alertData.text = alertText;
        // A caller image is wrapped in an ImageItem; null leaves room for the type icon chosen in
        // updateContents.
        alertData.imageItem = alertImage==null ? null : createImageItem( alertImage );
        alertData.type = type;
        initialize(alertData);
        displayableProxy.addCommand_sync( DISMISS_COMMAND );
        // Starts at DEFAULT_TIMEOUT, 5000 ms, going through the same proxy path as a caller's
        // setTimeout.
        setTimeout( DEFAULT_TIMEOUT );
    }



    /**
     * Sets the text of the <code>Alert</code>.  May 
     * be <code>null</code>
     * @param newString <code>text</code> string
     */
    public void setString(String newString) {
   	// Routed through the alert proxy so setStringImpl runs via the dispatcher built in
   	// createProxies.
   	theAlertProxy.setString_sync(newString);
    }

    private void setStringImpl(String newString) {
        String[] result = null;
        ItemData data = null;
        int strindex = 0;
        String tmpstr = null;

        alertData.text = newString;
        // Null or empty text is not parsed, so result stays null and the branch below is skipped.
        if ( !(newString == null || newString.equals("")) ) {
            // Wraps the text into lines that fit the width of the menu item name area.
            result = Skin.FONT_MENUITEM.textParse(newString, Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        }

        if (result != null) {
            // Same line count: only changed lines are rewritten in place. For example, 3 lines
            // before and 3 after reuse the items, while 3 before and 4 after rebuild everything.
            if ( stringItems != null && (result.length == stringItems.length) ) {
                // update existing string Items array
                for (int n = 0 ; n < result.length; n++) {
                    StringItem strDum = new StringItem(null, result[n], Item.PLAIN);
                    if ( !strDum.getText().equals(stringItems[n].getText()) ) {
                        if (theModel != null) {
                            theModel.updateDynamicFeatures(false);
                        }
                        stringItems[n].setText( strDum.getText() );
                    }
                }
            } else {
                updateContents();
            }
        } else {
            stringItems = null;
            updateContents();
        }
        // New text can change scrolling, which updateTimeout reads.
        updateTimeout();
    }

    
    /**
     * Gets the text of the <code>Alert</code>.
     * @return The text of the <code>Alert</code>.
     */
    public String getString() {
        return alertData.text;
    }
    
    /**
     * Gets the timeout set on this Alert.
     * @return The timeout for this Alert. FOREVER is returned for alerts that
     * stay up until they are dismissed.
     */
    public int getTimeout() {
        return alertData.actualTimeout;
    }
    
    /**
     * Sets the timeout used in this Alert.
     * @param newTimeout The timeout to use for this Alert. FOREVER means to keep this 
     * Alert up until the a user dismisses it.
     * @exception java.lang.IllegalArgumentException Thrown if the timeout is 
     * not FOREVER and is not a positive number.
     */
    public void setTimeout(int newTimeout) {
        // Accepts any positive value or FOREVER (-2); 0, -1 and other negatives throw.
        if ( newTimeout<1 && newTimeout!=FOREVER ) {
            throw new IllegalArgumentException("Timeout value must be non-negative or Alert.FOREVER");
        }
        theAlertProxy.setTimeout_sync(newTimeout);
    }
    
    private void setTimeoutImpl(int newTimeout) {
        // The preferred value is kept apart from actualTimeout, which updateTimeout may override
        // with FOREVER.
        alertData.preferredTimeout = newTimeout;
        updateTimeout();
    }
    
    /**
     * Gets the default timeout used for all <code>Alerts</code>.
     * @return The default timeout for an <code>Alert</code>.
     * @see #setTimeout(int)
     */
    public int getDefaultTimeout() {
        // Always 5000, whatever setTimeout was given.
        return DEFAULT_TIMEOUT;
    }
    
    /**
     * Gets the <code>AlertType</code> returning a reference to a
     * <code>AlertType</code>. Returns <code>null</code> if no
     * <code>AlertType</code> is set.
     * @return The AlertType for this alert or <code>null</code> 
     * if no AlertType is set.
     */
    public AlertType getType() {
        return alertData.type;
    }
    
    /**
     * Sets the AlertType for this <code>Alert</code>.
     * @param newType The new AlertType for this Alert. A null type indicates
     * to use no type.
     * @see #getType()
     */
    public void setType(AlertType newType) {
        theAlertProxy.setType_sync(newType);
    }
    
    private final void setTypeImpl(AlertType newType) {
        alertData.type = newType;
        updateContents();
    }
    
    /**
     * Gets the indicator used with this Alert. The Gauge
     * may be null, which means no indicator is used.
     * @return The Gauge used as an indicator, or null if no
     * indicator is used.
     */
    public Gauge getIndicator() {
        return alertData.gauge;
    }
    
    /**
     * Sets the indicator used with this Alert. The Gauge may 
     * be null, which means no indicator is used. Gauges that 
     * are in use should not be on a Form.  They must not be interactive.
     * @param newIndicator The new Gauge to use for this Alert.
     * @exception java.lang.IllegalArgumentException Thrown if the Gauge
     * is interactive or is in use on a Form.
     * @see #getIndicator()
     * @see javax.microedition.lcdui.Gauge
     */
    public void setIndicator(Gauge newIndicator) {
        // An indicator must be non-interactive and have no commands, listener, label, locked size
        // or non-default layout. A gauge whose parentScreen is another screen is rejected; one
        // already on this alert passes.
        if ( newIndicator != null && (newIndicator.isInteractive() 
                || (newIndicator.parentScreen!=null 
                && newIndicator.parentScreen!=this)
                || newIndicator.itemData.commands.size()!=0
                || newIndicator.itemData.cmdListener!=null
                || newIndicator.getLabel()!=null
                || newIndicator.itemData.heightLocked
                || newIndicator.itemData.widthLocked
                || newIndicator.itemData.layout!=Item.LAYOUT_DEFAULT 
                ) ) {
            throw new IllegalArgumentException("Gauge does not meet requirements for Alert indicators");
        }
        theAlertProxy.setIndicator_sync(newIndicator);
    }
    
    private void setIndicatorImpl( Gauge newIndicator ) {
        if ( newIndicator==null ) {
            // remove existing gauge
            if ( alertData.gauge != null ) {
                // Clearing the back-links lets the gauge pass the parentScreen check for another
                // alert later.
                alertData.gauge.parentScreen = null;
                alertData.gauge.itemData.theParent = null;
                alertData.gauge = null;
            }
        } else {
            alertData.gauge = newIndicator;
            alertData.gauge.parentScreen = this;
        }
        updateContents();
        updateTimeout();
    }
    
    /**
     * Gets the image used with this <code>alert</code>.
     * <p>
     * Returns <code>null</code> if there is no image or
     * <code>Image</code> is <code>null</code>
     * @return The image used for this Alert, or <code>null</code> if no
     * image is used.
     * @see #setImage(Image)
     */
    public Image getImage( ) {
        return ( alertData.imageItem==null ? null : 
            alertData.imageItem.getImage() );
    }
    
    /**
     * Sets an image used with this <code>Alert</code>. 
     * The <code>Image</code> may be <code>null</code>, 
     * which means no image is used.
     * @param img The <code>Image</code> to use.
     * @see #getImage()
     * @see #setString(String)
     */
    public void setImage(Image img) {
        theAlertProxy.setImage_sync(img);
    }
    
    private void setImageImpl(Image img) {
        if ( img==null ) {
            alertData.imageItem = null;
            updateContents();
        } else if ( alertData.imageItem == null ) {
            alertData.imageItem = createImageItem(img);
            updateContents();
        } else {
            // An image item already exists, so only its image is swapped and the item list is not
            // rebuilt.
            if ( theModel!=null ) {
                theModel.updateDynamicFeatures(false);
            }
            alertData.imageItem.setImage( img );
        }
        updateTimeout();
    }
    
    private ImageItem createImageItem( Image theImage ) { 
        // Centered with a line break after; the alt text is shown in place of an image that does
        // not fit.
        return new ImageItem(null, theImage, Item.LAYOUT_CENTER 
        | Item.LAYOUT_NEWLINE_AFTER, "<Alert Image too large>"); 
    }

    /**
     * Rebuilds items in the order icon, gauge, text lines; getItemIndex relies on formItems and
     * model positions matching.
     */
    private void updateContents() {
        alertData.formItems.removeAllElements();
        if (theModel != null) {
            theModel.deleteAllItems();
        }

        ImageItem iIcon = null;
        // A caller image wins over the type icon; CONFIRMATION and unknown types get no icon.
        if ( alertData.imageItem != null ) {
            iIcon = alertData.imageItem;
        } else {
            if ( alertData.type != null ) {
                if ( alertData.type.equals(AlertType.ERROR) ) {
                    iIcon = createImageItem( alertErrorImage );
                } else if ( alertData.type.equals(AlertType.INFO) ) {
                    iIcon = createImageItem( alertInfoImage );
                } else if ( alertData.type.equals(AlertType.WARNING) ) {
                    iIcon = createImageItem( alertWarningImage );
                } else if ( alertData.type.equals(AlertType.ALARM) ) {
                    iIcon = createImageItem( alertAlarmImage );
                }
            } 
        }
        
           
        if (iIcon != null) {
            iIcon.parentScreen = this;
            alertData.formItems.addElement(iIcon.itemData);
        }
        if (alertData.gauge != null) {
            alertData.formItems.addElement(alertData.gauge.itemData);
        }
            
        String[] result = null;
        if ( !(alertData.text == null || alertData.text.equals("")) ) {
            result = Skin.FONT_MENUITEM.textParse(alertData.text, Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        }

        if (result != null) {
            if (stringItems != null) {
                stringItems = null;
            }
            stringItems = new StringItem[result.length];
            for (int n = 0 ; n < result.length; n++) {
                StringItem strDum = new StringItem(null, result[n], Item.PLAIN);
                strDum.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
                alertData.formItems.addElement(strDum.itemData);
                stringItems[n] = strDum;
                stringItems[n].parentScreen = this;
            }
        }
        
        // Before createComponent runs, theModel is null and only formItems is filled;
        // createComponent calls this again to push them.
        if (theModel != null) {
            for (int n = 0 ; n < alertData.formItems.size(); n++) {
                theModel.updateDynamicFeatures(false);
                ItemData data = (ItemData)alertData.formItems.elementAt(n);
                theModel.setItem(n,
                        data, true);
            }
            // Dynamic updates are switched back on only after every item has been set.
            theModel.updateDynamicFeatures(true);
        }
    }
    
    void createListeners() {
	super.createListeners();
	theAlertListener = new IAlertListener() {
            public void setTimeout_sync(int newTimeout) {
		setTimeoutImpl(newTimeout);
            }

            public void setType_sync(AlertType newType) {
		setTypeImpl(newType);
            }

            public void setString_sync(String newString) {
		setStringImpl(newString);
            }

            public void setImage_sync(Image img) {
		setImageImpl(img);
            }

            public void setIndicator_sync(Gauge newIndicator) {
		setIndicatorImpl( newIndicator );
            }
        };
    }

    void createProxies() {
	super.createProxies();
        IAlertListener.Dispatcher dispatcher = new IAlertListener.Dispatcher(theAlertListener);
        theAlertProxy = (IAlertListener.Proxy) theMidletInfo.messageQueue.createProxy(dispatcher, IAlertListener.FAMILY);
	theAlertProxy.setSynchronousTarget(dispatcher, theMidletInfo.messageQueueThread);
        new FinalizeObject(this, theMidletInfo.messageQueue, theAlertProxy);
    }
    
    Component createComponent() {
            String componentName = createComponentName(COMPONENT_TYPE);
            // theFullDisplay must exist before updateTimeout below, which asks it whether content
            // is scrolling.
            theFullDisplay = new FormFullDisplay(theMidletInfo.drawInfo, theFeature);

            // pass NULL list item renderer to list view
            ListItemDisplay renderer = ListItemDisplay.NULL_ITEM_DISPLAY;
            GuiControl listControl = new GuiControl(renderer, theFullDisplay);
            ListView listView = new ListView( listControl );
            theModel = new FormModel( componentName, theFeature, theFullDisplay, listView );
            Component component = new Component(theModel, listView, 
                    new ComponentController(componentName), theMidletInfo.appProxy );
            theFullDisplay.initialize();
            updateContents();
            updateTimeout();
            return component;
    }

    void onAddCommand( Command cmd ) {
        // drop the default dismiss command once another command has been added
        if ( alertData.commands.size()>1 
             && (Command) alertData.commands.elementAt(0)==DISMISS_COMMAND ) {
            removeCommandImpl( DISMISS_COMMAND );
        }
        updateTimeout();
    }
    
    void onRemoveCommand( Command cmd ) {
        // add dismiss_command if empty
        if ( alertData.commands.size()==0 ) {
            addCommandImpl( DISMISS_COMMAND );
        }
        updateTimeout();
    }
    
    void onSetCurrent() {
        super.onSetCurrent();
        // only start a timer for a finite timeout
        if ( alertData.actualTimeout > 0 ) {
            startTimer();
        }
        if ( alertData.theCommandListener == null ) {
            alertData.theCommandListener = DEFAULT_LISTENER;
        }
        // play audio associated with alert type 
        if ( alertData.type != null && alertData.theDisplay.isShown() ) {
            alertData.type.playSound( alertData.theDisplay );
        }
    }

    void itemDataChanged( Item item, Object fieldId ) {
        if (theModel != null) {
            theModel.itemDataChanged( getItemIndex(item), fieldId );
        }
    }

    /**
     * Returns -1 when the item is not part of this alert.
     */
    private int getItemIndex(Item item) {
        for (int n = 0; n < alertData.formItems.size(); n++) {
            if ( ((ItemData) alertData.formItems.elementAt(n)).theItem == item ) {
                return n;
            }
        }
        return -1;
    }
    
    private void startTimer() {
        // The timer and its proxy are built once and reused; each later call only re-arms the
        // existing timer with the current actualTimeout.
        if ( timer==null ) {
            timerListener = new ITimerListener() {
                public void timerFired(Timer tmr) {
                    timerExpired();
                }
                public void timerCanceled(Timer tmr) {
                }
            };
            timerProxy = (ITimerListener.Proxy) theMidletInfo.messageQueue.createProxy( 
                    new ITimerListener.Dispatcher(timerListener), ITimerListener.FAMILY );
            timer = new Timer(timerProxy, "AlertTimer");
            new FinalizeObject(this, theMidletInfo.messageQueue, timerProxy);
            new FinalizeObject(this, timer);
        }
        timer.setInterval( alertData.actualTimeout, 1 );
    }
    
    /**
     * Leaves timer null so the next startTimer builds a fresh timer and proxy.
     */
    private void disposeTimer() {
        if ( timer!=null ) {
            timer.cancel();
            timer = null;
            theMidletInfo.messageQueue.removeProxy(timerProxy);
        }
    }
    
    void onSetPrevious() {
        super.onSetPrevious();
        // only dispose timer
        disposeTimer();
    }
    
    /**
     * On expiry the first command is delivered as if selected; any Throwable goes to MIDletManager
     * instead of escaping the timer callback.
     */
    private void timerExpired() {
        try {
            if ( alertData.theCommandListener != null ) {
                alertData.theCommandListener.commandAction( 
                    (Command) alertData.commands.elementAt(0), this);
            }
            disposeTimer();
        }
        catch( Throwable t ) {
            MIDletManager.handleException( t );
        }
        
    }
    
    /**
     * Example: preferred 5000 with two commands gives FOREVER; one command and no scrolling gives
     * 5000. A finite value does not restart a running timer; it takes effect on the next
     * startTimer.
     */
    private void updateTimeout() {
        // set timeout forever if more than one command or fullcustom is scrolling
        alertData.actualTimeout = ( (alertData.commands.size() > 1 ) ||
            ( theFullDisplay!=null && theFullDisplay.isScrolling()) ? 
                FOREVER : alertData.preferredTimeout );
        // if the new value is FOREVER just dispose the timer
        if ( alertData.actualTimeout == FOREVER ) {
            disposeTimer();
        }
    }

    void dispose() {
        // The timer goes first so it cannot fire after the alert proxy is removed.
        disposeTimer();
        theMidletInfo.messageQueue.removeProxy(theAlertProxy);
        super.dispose();
    }

}
