/*
 * The shared base for dialer screens. Keypad digits and backspace keep dialedString in step with
 * the shown input, and CALL or DIAL sends the whole string through a DialReservationProxy. The
 * proxy is created in initialize, so initialize must run before dial or dispose. The proxy reports
 * back through callComplete, callBusy, callError and emptyStrDialed. While active, the model swaps
 * in dialer keypad help indices and listens to the call-features property so CALL enablement
 * follows it.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.comp.Component;
import cip.comp.DrawFactoryIF;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.StringEnum;

public abstract  class DialerModel extends MenuModel implements IFeatureListener, DialReservationIF{

    protected DrawFactoryIF drawFactory;
	/**
	 * Set only by the help-id constructor; it decides which DialReservationProxy constructor
	 * initialize uses.
	 */
	private boolean haveHelpIds = false;
	private int [] lineHelpIds;
	/**
	 * This and headsetHelpId reach the proxy only when haveHelpIds is true.
	 */
	private int speakerHelpId = 2049;
	private int headsetHelpId = 2050;
    protected DialReservationProxy dialerReservation;
    protected CallFeaturesProperty callFeaturesEnabled;
	protected String dialedString = "";
	/**
	 * Set only by the third constructor; featureInvoked reads it after dialing.
	 */
	private boolean hasremotecall;

    /**
     * On each change it caches the new property and rebuilds the soft keys, so CALL enablement
     * tracks the value. It is added in activate and removed in deactivated.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener() {
        public void propertyAdded(Property p) {}
        public void propertyChanged(Property p) {
            callFeaturesEnabled = (CallFeaturesProperty) p;
            setDynamicFeatures(getFeatures());
        }
        public void propertyRemoved(Property p) {}
    };
		
	public DialerModel(String name,
        String title,
        String number,
        ItemComponentInterface theComponent,
        DrawFactoryIF theDrawInfo,
        Feature anchor) {
		
		super(name,
        	new MenuItems(name),
        	title,
        	theComponent,
        	anchor,
			2057,2058);
        drawFactory = theDrawInfo;
		dialedString = number;
		
			
		setFullData(this);
	}
	
	public DialerModel(String name,
        String title,
        String number,
        ItemComponentInterface theComponent,
		int totalLines,
        DrawFactoryIF theDrawInfo,
		int [] lineHelpIds,
		int speakerHelpId,
		int headsetHelpId,
        Feature anchor) {
		// Delegates for the common setup, then copies lineHelpIds so later changes to the caller's
		// array do not reach this model. A null array throws here.
		this(name,title,number,theComponent,theDrawInfo,anchor);
		
		haveHelpIds = true;
		this.speakerHelpId = speakerHelpId;
		this.headsetHelpId = headsetHelpId;
		this.lineHelpIds = new int[lineHelpIds.length];
		System.arraycopy(lineHelpIds,0,this.lineHelpIds,0,lineHelpIds.length);
	}

	public DialerModel(String name,
        String title,
        String number,
        ItemComponentInterface theComponent,
        DrawFactoryIF theDrawInfo,
		Feature anchor,boolean hasremotecall) {
		
		// Repeats the first constructor's setup and records hasremotecall; haveHelpIds stays
		// false.
		super(name,
        	new MenuItems(name),
        	title,
        	theComponent,
        	anchor,
			2057,2058);
			
		this.hasremotecall = hasremotecall;
        drawFactory = theDrawInfo;
		dialedString = number;
		
			
		setFullData(this);
	}
	
    public void setComponent(ItemComponentInterface remo) {
		this.theComponent = remo;
	}
	
    /**
     * The proxy is created and initialized before key events start and before the dial string is
     * handed to it. If the property lookup fails, the exception is swallowed and
     * callFeaturesEnabled stays null, so getFeatures and activate skip it.
     */
    protected void initialize() {
    	if (haveHelpIds) {
    		dialerReservation = new DialReservationProxy(this,lineHelpIds,speakerHelpId,headsetHelpId,getApplicationProxy());
    	} else {
        	dialerReservation = new DialReservationProxy(this,getApplicationProxy());
    	}
        dialerReservation.initialize();
		startKeyEvents();//must be called once before doing keydown events
		try {
		callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		} catch (PropertyException e) {
		}
		dialerReservation.setDialString(dialedString);
        super.initialize();
    }
    
    /**
     * Needs initialize to have run, since dialerReservation is set only there.
     */
    protected void dispose() {
        dialerReservation.dispose();
    }
    
	public void featureInvoked(Feature fi, int sk_type) {
		Object type = fi.getData();
        
        // Dispatches on the feature's data object: cancel closes the dialer, backspace or delete
        // trims, and dial or call places the call.
        if(type.equals(Features.CANCEL)) {
			removeMe();
		} else if (type.equals(Features.BKSP) || type.equals(Features.NEW_DELETE)) {
				// Trims only a non-empty string: "123" becomes "12". backspace() still runs when
				// the string is empty.
				if (dialedString.length() > 0) {
					dialedString = dialedString.substring(0,dialedString.length() - 1);
				}
				backspace();
        } else if (type.equals(Features.DIAL) || type.equals(Features.CALL)) {
			dial();
			// Only on that skin model does a remote-call dialer close itself right after dialing.
			if (Skin.SNOOPY_MODEL == 6162) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),
				"remote in use state (onhook dialing)",
                "hasremotecall:"+hasremotecall);
				if (hasremotecall) {
					removeMe();
				}	
			}
       }
	}
    
	protected void processKeyDownEvent(KeypadKey theKey) {
				// The key's text goes to both the input display and dialedString, so each digit
				// appears in both.
				String theSelectedDigit = theKey.toString();
				addCharacter(theSelectedDigit);
				dialedString += theSelectedDigit;
	}

	/**
	 * Index 0 stands for the typed string. Indices 1 to size-1 read the directory number of that
	 * list entry, and any other index gives "". For example, with three entries, index 2 reads
	 * entry 2 and index 3 returns without dialing. Only the emptiness of number gates the call;
	 * dial() sends getDialString().
	 */
	protected final void activate(int index) {
		List theData =  this.theList.look();
		String number = "";
		if (index > 0 && index < theData.size()) {
			number = ((DirData)((MenuItem)theData.get(index)).data).directoryNumber;
		} else if (index == 0) {
			number = dialedString;
		}
		
		if (number.length() == 0) {
			return;
		}
		
		dial();
	}

	/**
	 * Restores the default help indices. The null check lets pause happen before initialize.
	 */
	public void pauseMe() {
		setHelpIds(false);
        if(dialerReservation != null){
            dialerReservation.pause();
        }
	}

	public final void resumeMe() {
		setHelpIds(true);
        if(dialerReservation != null){
            // Registers again before resuming.
            dialerReservation.register();
            dialerReservation.resume();
        }
	}
    
     protected void deactivated() {
        setHelpIds(false);
        if (callFeaturesEnabled != null) {
            callFeaturesEnabled.removeListener(thePropertyListener);
        }
        super.deactivated();
     }
     
     protected void activate() {
        // Marks the model highlighted before the help indices and the listener are set up.
        highlited = true;
        setHelpIds(true);
        if (callFeaturesEnabled != null) {
            callFeaturesEnabled.addListener(thePropertyListener);
        }
        super.activate();
     }
     
	public void dial() {
        // Sends the whole string at once (en bloc), not digit by digit.
        dialerReservation.dialEnbloc(getDialString());
		System.out.println("dialing out: " + getDialString());
	}
    
    public void dial(final String eventPackage) {
        // Same as dial(), but also passes an event package to the proxy.
        dialerReservation.dialEnbloc(eventPackage, getDialString());
    }
	
	public boolean useKate() {
		return true;
	}
	
	public StringEnum getInputMode() {
		return KateProperty.KATE_TELEPHONE;
	}
	
    protected Feature[] getFeatures() {
		// Four soft key slots with slot 2 left empty. The delete key appears only while digits
		// exist. CALL follows the call-features property when that property is loaded.
		Feature [] features = new Feature[4];
		features[0] = Features.createApplicationFeature(Features.CANCEL, 2063);
		features[1] =  Features.createApplicationFeature(Features.CALL, 2059);
		if (callFeaturesEnabled != null) {
			features[1].setEnabled(callFeaturesEnabled.getValue());
		}
		features[2] = null;
		// Example: with "" the keys are CANCEL, CALL, empty, empty. After typing "5", slot 3
		// becomes NEW_DELETE with soft-key type 2. getFeatures runs again when the property
		// changes.
		features[3] = (dialedString.length() != 0 ? Features.createApplicationFeature(Features.NEW_DELETE,2061).setSKType(2) : null);
		return features;
	}

	public void callComplete() {
        // A finished call closes the dialer app.
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callBusy(Component c) {
        // The busy component becomes a child and is opened at once.
        addChild(c);
        openChild(c.getName());
	}

	public void callError() {
        // Shows phrase 532 for 3000, then gives up app focus.
        getApplicationProxy().startNotification(PhraseTags.getPhraseText(532), 3000, 0);        
        getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
	}

	/**
	 * An empty dial string places no call; the dialer stays as it is.
	 */
	public void emptyStrDialed() {
	}
	
    public InterfaceProxy subscribe(MessageFamily messageFamily,
                                    MessageSink messageSink) {
        return getApplicationProxy().subscribe(messageFamily, messageSink);
    }
     
    public void unsubscribe(InterfaceProxy interfaceProxy) {
        getApplicationProxy().unsubscribe(interfaceProxy);
    }
        
	/**
	 * true sets the dialer block 2068–2079, with STAR at 2079 and POUND at 2078. false restores
	 * the default block 2000–2011, with STAR at 2011 and POUND at 2010.
	 */
	protected void setHelpIds(boolean helpMode) {
		// Assign all dialpad, navkeypad help indices.
		if (helpMode) {
			getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(2068);
			getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(2069);
			getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(2070);
			getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(2071);
			getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(2072);
			getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(2073);
			getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(2074);
			getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(2075);
			getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(2076);
			getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(2077);
			getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(2079);
			getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(2078);
		} else {
			getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(2000);
			getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(2001);
			getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(2002);
			getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(2003);
			getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(2004);
			getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(2005);
			getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(2006);
			getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(2007);
			getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(2008);
			getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(2009);
			getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(2011);
			getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(2010);
		}
	}

	public String getValue() {
		return dialedString;
	}
	/**
	 * dial() sends whatever this returns, so a subclass can override it to change the number sent
	 * without touching dialedString.
	 */
	protected String getDialString() {
		return dialedString;
	}
}
