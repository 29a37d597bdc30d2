/*
 * Keeps the softkey set shown by the Qt UI in step with the frame's softkeys and turns key presses
 * into feature invocations. The frame and input manager report through an ISoftKeyListener proxy
 * made by the queue manager, and softkeySetChanged stores each new set, stamps it with a fresh
 * callbackToken and pushes full or per-slot updates to QtProvider. A key press goes through
 * processSoftKey, which forwards it to QtProvider with the token; invokeSoftKey takes an index,
 * event type and token, drops events whose token no longer matches, and maps the rest to down, up
 * or repeat invocations guarded by the shared isDown flag. Pushed "Key:Soft" URIs are replayed as
 * a down and up pair, and sets larger than one page are paged through visibleIndex, with the last
 * slot given to the "more" key.
 */
package cip.app;

import cip.callui.CallUi;
import cip.comp.QtProvider;
import cip.go4.Features;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.userio.ISoftKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.DoublyLinkedList;

import java.util.Hashtable;
import java.util.Vector;

public class AppFrameSoftkeyBar implements IFeatureListener, FireboxSoftkeyListener, ISoftKeyListener, IUriListener {

    public static final int   MAX_NUM_SOFTKEYS      = 12;
    /**
     * Assigned once in the static block below, 2 on a model whose number contains "8821" and 4
     * otherwise; it bounds the URI map, the registry entries and the paging arithmetic.
     */
    public static int         NUM_SOFTKEYS_PER_SET;
    public static final int   MAX_SOFTKEY_SETS      = 4;

    private static final String URI_SOFTKEY           = "Key:Soft";
    private static final String URI_SOFTKEY_ONE       = "Key:Soft1";
    private static final String URI_SOFTKEY_TWO       = "Key:Soft2";
    private static final String URI_SOFTKEY_THREE     = "Key:Soft3";
    private static final String URI_SOFTKEY_FOUR      = "Key:Soft4";
    /**
     * Maps a softkey URI to its 1-based ordinal, but only for the first NUM_SOFTKEYS_PER_SET URIs,
     * so on a two-key model "Key:Soft3" has no entry and uriFired answers it as invalid.
     */
    private static final Hashtable URI_SOFTKEY_MAP         = new Hashtable();
    private static final String[] URI_SOFTKEY_LIST     = {
        URI_SOFTKEY_ONE, URI_SOFTKEY_TWO, URI_SOFTKEY_THREE, URI_SOFTKEY_FOUR, };

    static {
        // the 8821 model shows two softkeys per set, all other models four
        Property property = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        if (property != null) {
            String value = ((StringProperty) property).getValue();
            if (value != null && value.indexOf("8821") >= 0) {
                NUM_SOFTKEYS_PER_SET = 2;
            } else {
                NUM_SOFTKEYS_PER_SET = 4;
            }
        } else {
            NUM_SOFTKEYS_PER_SET = 4;
        }
        // NUM_SOFTKEYS_PER_SET is at most 4, the length of URI_SOFTKEY_LIST, so the index stays in
        // range.
        for (int i = 0; i < NUM_SOFTKEYS_PER_SET; i++) {
            URI_SOFTKEY_MAP.put(URI_SOFTKEY_LIST[i], new Integer(i + 1));
        }
    }

    private InputManager        inputManager;

    /**
     * Starts as an empty array rather than null, so the release loop in softkeySetChanged can read
     * its length before any set has arrived.
     */
    private FireboxSoftkey[]  softkeys                = new FireboxSoftkey[0];
    /**
     * Count of slots up to the last non-null softkey, so trailing null slots are not paged or
     * shown.
     */
    private int               softkeysNum 		  = 0;
    /**
     * Index of the first softkey on the current page; it advances in steps of NUM_SOFTKEYS_PER_SET
     * - 1 because one slot per page holds the "more" key.
     */
    private int               visibleIndex            = 0;
    
    /**
     * Its onInvoke does nothing; pressing it only pages, which processSoftKey handles, and its
     * label is rewritten to one dot per page.
     */
    private Feature           more           		  = new Feature("..", true, 0, null) {
                                                             protected void onInvoke(int mode) {
                                                             }
                                                         };

    private MessageQueueManager queueManager;
    private ISoftKeyListener softkeyListener;
	private final IUriListener uriListener;
	private DoublyLinkedList uriList = new DoublyLinkedList();
    /**
     * Shared by down, up and release so that each press gives at most one down invocation followed
     * by one up or release invocation.
     */
    private boolean isDown = false;

    /**
     * Empty until the first set change, after which it holds the time in milliseconds when the
     * current set was stored.
     */
    private String callbackToken = "";
    private boolean softkeyBarVisibility = true;
    private Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    private String modelNumber = (theProperty != null) ? ((StringProperty)theProperty).getValue() : null;
    
    public String getCallbackToken() {
    	return callbackToken;
    }
    
    public AppFrameSoftkeyBar(AppFrame frame) {
        queueManager = frame.getQueueManager();
    	inputManager = 
    		(InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        // The proxy is registered with both the frame and the input manager, so their softkey
        // callbacks reach this object through the queue manager rather than directly.
        softkeyListener = (ISoftKeyListener) queueManager.createProxy(new ISoftKeyListener.Dispatcher(this),
            ISoftKeyListener.FAMILY);
        frame.addSoftkeyListener(softkeyListener);
    	inputManager.addListener(softkeyListener);
        uriListener = (IUriListener) queueManager.createProxy(new IUriListener.Dispatcher(this),
            IUriListener.FAMILY);
        // One registry entry per softkey in a set, "Key:Soft1" up to "Key:Soft2" or "Key:Soft4"
        // depending on the model.
        for (int i = 0; i < getNumSoftkeys(); i++) {
            uriList.add(new UriRegistryEntry(uriListener, URI_SOFTKEY_LIST[i]));
        }
    }

	public AppFrameSoftkey createMenuItem(int label, String description) {
		return new AppFrameSoftkey(label, description);
	}
	
	void dispose() {
	}
    
	public int getNumSoftkeys() {
		return NUM_SOFTKEYS_PER_SET;
	}

	/**
	 * Scans from the end for the last non-null slot; for [a, null, b, null] it returns 3, and for
	 * an all-null array it returns 0.
	 */
	private int getSoftkeysNum() {
		// return the real number of softkeys, up to the last non-null one
		int num = 0;
        int sks_length = softkeys.length - 1;
        for (int i = sks_length; i >= 0; i--) {
            if (softkeys[i] != null) {
                num = i + 1;
                break;
            }
        }
		return num;
	}
    public Feature[] getVisibleFeatures() {
        return null;

    }

    public Feature[] getDisplayedVisibleFeatures() {
        Feature[] features = new Feature[0];
        int firstSoftkeyToShow;
        
        // In the "more" list state paging is skipped and every slot of the set is returned.
        if(CallUi.getCallUIModel().isMoreSoftListState())
        { 
        	return getAllFeatures();
        }
        if (softkeyBarVisibility && softkeys != null && softkeys.length > 0) {
            Vector vFeatures = new Vector();
            synchronized (softkeys) {
                // start at the current page
                firstSoftkeyToShow = visibleIndex;
   

                // do as many softkeys as will fit...
                for (int i = firstSoftkeyToShow; i < softkeysNum; i++) {
                    FireboxSoftkey softkey = this.softkeys[i];

                    // this handles the case where not all features are populated
                    // in this case we should show a disabled spot
                    if (softkey == null || softkey.getFeature() == null) {
                        vFeatures.addElement(Feature.NULL_FEATURE);
                    } else {
                        vFeatures.addElement(softkey.getFeature());
                    }
                    
                    // When the whole set fits on one page every slot up to softkeysNum is shown
                    // and no "more" key is added.
                    if (softkeysNum <= NUM_SOFTKEYS_PER_SET) { 
                    	// softkeys number is not more than the number per set,  e.g. 4
                    	continue;
                    }  	
                    
                    // Stops after NUM_SOFTKEYS_PER_SET - 1 entries; with 4 per set, 7 softkeys and
                    // visibleIndex 0, indices 0, 1 and 2 are added and the loop breaks at i = 2,
                    // leaving the fourth slot for "more".
                    if (i >= firstSoftkeyToShow + NUM_SOFTKEYS_PER_SET - 2)
                    { 
                    	// no more space in this set, the last slot is for the "more" key
                       break;
                    }
                }
             
                if( softkeysNum > NUM_SOFTKEYS_PER_SET)
                {
                	String moreStr = "";
                	
                	// Pages hold NUM_SOFTKEYS_PER_SET - 1 softkeys each; 7 softkeys with 4 per set
                	// gives ceil(7 / 3) = 3 pages and the label "...".
                	int totalPageNum =  (int) Math.ceil((double)softkeysNum/(double)(NUM_SOFTKEYS_PER_SET - 1));
                	
                	for(int i=0; i<totalPageNum; i++)
                	{    
                		moreStr = moreStr + '.';
                	}	
                	more.setLabel(moreStr);

               		vFeatures.addElement(more);
                }
                
                
                features = new Feature[vFeatures.size()];
                vFeatures.copyInto(features);
            }
        }
        return features;
    }

    /**
     * Only a visible softkey found in the current set is updated; release runs first so a press
     * held on it ends with a release invocation before the Qt slot is redrawn.
     */
    public synchronized void softkeyChanged(FireboxSoftkey sk) {
        if (sk.isVisible() && softkeys != null) {
            for (int i = 0; i < softkeys.length; i++) {
                if (softkeys[i] != null && softkeys[i].equals(sk)) {
                    release(sk);
                    QtProvider.updateSoftkey(i, sk);
                    break;
                }
            }
        }
    }

    /**
     * Same-length sets are compared slot by slot: a slot whose look changed while both sides stay
     * non-null is updated in Qt alone, while a null on either side or a change in length forces a
     * full set push and a return to the first page.
     */
    public synchronized void softkeySetChanged(FireboxSoftkey[] nSoftkeys) {
        // Check to see if they look != from the ones we already have
        boolean changed = false;
        boolean changeFullSoftkeySet = false;
        
        if (softkeys != null && nSoftkeys != null && softkeys.length == nSoftkeys.length) {
            for (int i = 0; i < nSoftkeys.length; i++) {
                if (!softkeyLookSame(softkeys[i], nSoftkeys[i])) {
                    changed = true;
                    if (softkeys[i] == null || nSoftkeys[i] == null)
                    {
                        // No longer same set as before, must set full softkey set
                        changeFullSoftkeySet = true;
                        break; 
                    }
                    else
                    {
                        QtProvider.updateSoftkey(i, nSoftkeys[i]);
                    }
                }
                
                // A different softkey object that looks the same still counts as a change, so the
                // set is stored under a new token without any Qt update.
                if (softkeys[i] != null && !softkeys[i].equals(nSoftkeys[i])) {
                    changed = true;
                }
            }
        } else {
            changed = true;
            changeFullSoftkeySet = true;
        }

        if (changed) {
            // Create a unique token identifying this softkey set
            callbackToken = String.valueOf(System.currentTimeMillis());

            // release the old softkeys first
            for (int i = 0; i < softkeys.length; i++) {
                FireboxSoftkey sk = softkeys[i];
                if (sk != null) {
                    release(sk);
                }
            }

            softkeys = nSoftkeys;
            softkeysNum = getSoftkeysNum();
            
            // After a slot-by-slot update visibleIndex is kept, so the current page stays in
            // place.
            if (changeFullSoftkeySet)
            {
            	visibleIndex = 0;

            	// Finally push new softkeys to qt
            	QtProvider.setSoftkeySet(nSoftkeys);
            }
        }
    }

    // the bundle belongs to drawn softkeys; the Qt UI draws its own
    public void softkeySetChanged(FireboxSoftkey[] nSoftkeys, cip.g3.r2d.ResourceBundle.SoftKeyBundle bundle) {
        softkeySetChanged(nSoftkeys);
    }

    /**
     * The same reference, including both null, counts as the same look; exactly one null does not;
     * otherwise label, enabled state, RTL flag, code, mode, type, icon and disabled icon must all
     * match.
     */
    private boolean softkeyLookSame(FireboxSoftkey origSoftkey, FireboxSoftkey newSoftkey) {
        if (origSoftkey == newSoftkey) {
            return true;
        }
        if (origSoftkey != null && newSoftkey != null) {
            if (!(origSoftkey.getFeature().getLabel().equals(newSoftkey.getFeature().getLabel())
                && origSoftkey.isEnabled() == newSoftkey.isEnabled()
                && origSoftkey.getFeature().isRtl() == newSoftkey.getFeature().isRtl()
                && origSoftkey.getFeature().getCode() == newSoftkey.getFeature().getCode()
                && origSoftkey.getFeature().getMode() == newSoftkey.getFeature().getMode()
                && origSoftkey.getFeature().getType() == newSoftkey.getFeature().getType()
                && origSoftkey.getFeature().getIcon().equals(newSoftkey.getFeature().getIcon()) && origSoftkey
                .getFeature().getDisabledIcon().equals(newSoftkey.getFeature().getDisabledIcon()))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void softkeyInvoked(FireboxSoftkey sk) {
    }

    public void featureInvoked(Feature f, int mode) {
    }

    /**
     * Process a softkey action
     * @param key key index. valid range is [1 .. numSoftkeys]
     * @param action: down, up or repeat 
     */
    public synchronized void processSoftKey(int key, KeyAction action) {
    	if (TraceDefaults.checkLevel(Level.INFO)) {
            StringBuffer sb = new StringBuffer("processSoftkey ");
            sb.append(key);
			sb.append( (action == KeyAction.DOWN) ? " DOWN " : ((action == KeyAction.UP) ? " UP "  : ((action == KeyAction.REPEAT) ? " REPEAT ": " RELEASE ")));
            String tempstr = sb.toString();
            StringBuffer sb2 = new StringBuffer(tempstr);
            sb2.append("IN");           
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", sb2.toString());
        }
		
        // Callers pass a 1-based key; QtProvider and the paging test below use the 0-based index.
        key--; // convert the ordinal to an index
        
        // Event codes 0, 1 and 2 match the types invokeSoftKey expects; any action other than
        // DOWN, UP or REPEAT keeps code 0.
        int eventtype = 0;
        
        if (action == KeyAction.DOWN) {
            eventtype = 0;
        } else if (action == KeyAction.UP) {
            eventtype = 1;
        } else if (action == KeyAction.REPEAT) {
            // Repeat events are forwarded only on a model whose number contains "8821" and dropped
            // silently on all others.
            if(!(modelNumber != null && modelNumber.indexOf("8821") >= 0))  // repeat event for 8821 only
            {
                return;
            }
            eventtype = 2;
            
        }

        QtProvider.softkeyEvent(key, eventtype, callbackToken);

        // when the "more" key is released, advance to the next page of softkeys

        if (action == KeyAction.UP && softkeysNum > NUM_SOFTKEYS_PER_SET
            && key == Math.min(softkeysNum - visibleIndex, NUM_SOFTKEYS_PER_SET - 1))
        {
            visibleIndex = visibleIndex + (NUM_SOFTKEYS_PER_SET - 1);
            if(visibleIndex >= softkeysNum)
            { 
               	// reset visibleIndex to default state
            	visibleIndex = 0;
            }
        }
    }

    public synchronized void showSoftkeyBar(boolean show) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "showSoftkeyBar " + show);
        }
        // Qt is told only when the visibility actually changes; while hidden, both feature getters
        // return an empty array.
        if (this.softkeyBarVisibility != show) {
            this.softkeyBarVisibility = show;
            QtProvider.showSoftkeyBar(show);
        }
    }
  
    public synchronized void invokeSoftKey(int index, int type, String clientToken) {
        // index is the index of softkey
        // type is the event type, 0 is down, 1 is up, 2 is repeat
		
        // The token no longer matches, so the softkey set has been replaced since this event was
        // raised; the index may lie beyond the new set.
        if (callbackToken != null && !callbackToken.equals(clientToken)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "invokeSoftKey: softkeys are changed, do not invoke the softkey feature");
            }
            return;
        }

        // The index is used without a range check; it is trusted only because the token matched
        // the current set.
        FireboxSoftkey softkey = softkeys[index];
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "invokeSoftKey " + softkey.getFeature().getLabel() + ", type="  + type);
        }
        
        if (softkey.isEnabled()) {
            switch (type) {
            case 0: // down event
                down(softkey);
                break;
            case 1: // up event
                up(softkey); 
                break;
            case 2: // repeat event
            	repeat(softkey);
                break;
            default:
            }
        } else { // softkey is disabled
            // For a disabled softkey only a down event is passed on, to disabledSoftkeyPressed,
            // which does nothing.
            if (type ==0) { 
                disabledSoftkeyPressed();
            }
        }
    }

    /**
     * Invokes mode 4 only if a down was seen first, so a stray up is ignored.
     */
    private void up(FireboxSoftkey softkey) {
        if (isDown) {
                isDown = false;
                softkey.invoke(4);
            }
    }

    /**
     * Invokes mode 2 once; further downs are ignored until an up or release clears isDown.
     */
    private void down(FireboxSoftkey softkey) {
        if (!isDown) {
                isDown = true;
                softkey.invoke(2);
            }
    }

    /**
     * Mode 16 ends a pending press when its softkey or the whole set is replaced before the up
     * arrives.
     */
    private void release(FireboxSoftkey softkey) {
            if (isDown) {
                isDown = false;
                softkey.invoke(16);
            }
    }
    
    /**
     * On the 8821 model only a feature whose data equals Features.BKSP is invoked, with mode 0;
     * other models invoke every repeat with mode 8.
     */
    void repeat(FireboxSoftkey softkey) {
          if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
          {                  
              if(softkey.getFeature().getData().equals(Features.BKSP))
                  softkey.invoke(0);
          }
          else
              softkey.invoke(8);
                          
      }

    private void disabledSoftkeyPressed() {
    }

// push URI listening
    public void uriFired(String uri, int priority, PendingElement pe) {
    	
    }
    
	/**
	 * URIs not starting with "Key:Soft" are answered "Success" without any action, and a prefixed
	 * URI missing from the map, such as plain "Key:Soft", gets "Invalid URI" with code 1.
	 */
	public void uriFired(String uri, PendingElement pe) {
		// handle pushed key uri
		Integer skNum;
		boolean ok;
		
		ok = true;
    	
		if (uri.startsWith(URI_SOFTKEY)) {
            skNum = (Integer)URI_SOFTKEY_MAP.get(uri);   // take uri, get value out of map
            if (skNum == null) {
                // unknown softkey uri
                ok = false;
            } else {
            	// A known URI replays a full press, down then up, each reported to the input
            	// manager as user activity after processSoftKey has run.
            	processSoftKey(skNum, KeyAction.DOWN);
            	inputManager.userActivity(5, skNum, KeyAction.DOWN);
            	processSoftKey(skNum, KeyAction.UP);
            	inputManager.userActivity(5, skNum, KeyAction.UP);
            }
		}
		
		if (ok)
        	pe.addUriResponse(uri, "Success", 0);
        else
        	pe.addUriResponse(uri, "Invalid URI", 1);
	}
	
	// returns the features of all softkeys in the current set
	public Feature[] getAllFeatures() {
		Feature[] features = new Feature[0];
        // Unlike the paged getter this covers the whole array, so trailing null slots appear as
        // NULL_FEATURE, and it runs without locking the array.
        if (softkeyBarVisibility && softkeys != null && softkeys.length > 0) {
            Vector vFeatures = new Vector();
            // do all softkeys
            for (int i = 0; i < softkeys.length; i++) {
                FireboxSoftkey softkey = this.softkeys[i];
                if (softkey != null) {
                    vFeatures.addElement(softkey.getFeature());
                } else {
                    vFeatures.addElement(Feature.NULL_FEATURE);
                }
            }
            features = new Feature[vFeatures.size()];
            vFeatures.copyInto(features);
        }
        
		return features;
	}
	
	// selects the given item in the focused overview menu or one of its children
	public void highlightItem(String menuName, int featureIndex) {
		SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();		
		Application app = manager.getApplicationInFocus();
		// Nothing happens unless the focused application is an SLApplication.
		if (app instanceof SLApplication){
			 SLApplication slapp = (SLApplication) app;
			 OverviewView ovw = slapp.getOverviewView();
			 // When the overview's own name matches, its selection is set and the manager is asked
			 // to re-send the softkey set for the focused environment, if there is one.
			 if (ovw.getModel().getName().equals(menuName)) {
				 ovw.getModel().setSelectedIndex(featureIndex);
				 SLApplicationEnvironment sle = (SLApplicationEnvironment) manager.getEnvironmentInFocus();
				 if(sle != null)
				 manager.softkeySetChanged(sle, true);					 
				 return;
			 }
			 
			 // Children are checked only when the focused overview's own name does not match; the
			 // matching child takes the selection.
			 String[] names = ovw.getModel().getChildrenByNames();
			 if (names.length > 0) {
				 // The loop does not stop at a match, so every child with that name gets the
				 // selection and its own softkey refresh.
				 for (int i = 0; i < names.length; i++) {
					 if (names[i].equals(menuName)) {
						 ovw.getModel().getChild(names[i]).setSelectedIndex(featureIndex);
						 SLApplicationEnvironment sle = (SLApplicationEnvironment) manager.getEnvironmentInFocus();
						 if(sle != null)
						 manager.softkeySetChanged(sle, true);
					 }
				 }
			 }
		}		
	}
}
