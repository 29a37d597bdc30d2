/*
 * Lists nearby Bluetooth devices and then pairs with and connects to the one the user picks. The
 * first initialize() starts discovery through the shared BtUiEventManager and the native call,
 * then arms a timer. Each timerFired() cancels that timer. While isStopdiscovery() is false, it
 * appends newly found devices and re-arms the timer. Once it is true, it polls the manager's pair
 * result and then connects. getFeatures() builds the soft keys from the selected entry and the
 * accessory list. A pair key press swaps them for a cancel-only set for one call. Cancel, exit or
 * back stops discovery, clears the manager's list and removes this model.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class HeraclesBTDiscoveryModel extends BtDiscoverListModel {
    
    /**
     * Set after the first discoverDevices() so that showing the screen again does not restart
     * discovery; featureInvoked() clears it on cancel, so the next initialize() discovers again.
     */
    private boolean discovery_started = false;   

    /**
     * Set by startDiscovery() when the native call fails, which makes initialize() create its
     * timer with 10000 ms instead of 1000 ms; it only has that effect within the same initialize()
     * call, because both branches there clear it first.
     */
    private boolean discovery_error = false;
    
    private final int BT_DISCOVERY_INQUIRY_TIME = 10;
    
    /**
     * Joined with the list position to form each device item id, e.g. position 3 gives "BTList3".
     */
    private final String DISCOVERED_DEVICE_TYPE_ID_PREFIX = "BTList";
    
    private final String DISCOVERED_TIMER_NAME = "BTDiscoverListTimer";
    
    private final String BTPAIR_TIMER_NAME = "BTPairTimer";
    
    /**
     * Set by performDefaultAction() and cleared again inside getFeatures(), so only the next
     * getFeatures() call returns the cancel-only set.
     */
    private boolean pairSoftKeyPressed = false;
    
    public HeraclesBTDiscoveryModel(String id) {
        super(id);
        discovery_started = false;
        discovery_error = false;
        setTitle(PhraseTags.getPhraseText(7135));
    }
    
    /**
     * Clears the prompt only when the manager already has a connect result, before the base class
     * handles the connection.
     */
    protected void handleConnect() {
        if (getBtevent().IsConnectResultAvailable()) {
            removeStatusText();
        }
        
        // Call the base function for working code
        super.handleConnect();
    }

    /**
     * Returns three slots with slot 2 left null: slot 0 is cancel and slot 1 is pair. Pair is
     * enabled only when the selected entry is not at the manager's connected index and no matching
     * accessory reports itself connected. This path expects a selected entry whose data is a
     * BtDeviceInfo.
     */
    protected Feature[] getFeatures() {
        Feature[] ret = null;
        if(!pairSoftKeyPressed){
        ret = new Feature[3];
        ret[1] = Features.createApplicationFeature(Features.PAIR);
        
        int connectedIndex = getBtevent().getConnectedIndex();
        
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        int index = getList().get().indexOf(selectedItem);
        BtDeviceInfo btDeviceInfo = (BtDeviceInfo)selectedItem.getData();
        boolean connState = false;
        
        /* This loop is to check if the device is already connected */
        for(int j=0; j < AccessoryData.getDeviceListSize(); j++)
        {
            // For each accessory, the selected device's address is rebuilt as colon-separated
            // two-digit lowercase hex and compared with getMac() using case-sensitive equals. For
            // example, bytes {0x0A, -1} give "0a:ff", because -1 + 256 = 255 is "ff" and 10 is
            // "a", padded to "0a".
            AccDevDataIF tempDev = AccessoryData.getDeviceAt(j);
            byte [] macAdr = btDeviceInfo.getAddr();
            String addr = new String();
            int val1;
            for(int v =0; v< macAdr.length; v++) {
                // convert MAC Address format to string
                if(macAdr[v] < 0)
                    val1 = 256 + (int)macAdr[v];
                else
                    val1 = (int)macAdr[v];
                        
                String temp = (val1 > 0x0F) ? Integer.toHexString(val1):"0"+ Integer.toHexString(val1);
                addr = addr + temp;
                // Add the colons
                if ( v < (macAdr.length -1)) {
                    addr = addr + ":";
                }
            } 
            
            // Check if state is connected
            if( addr.equals(tempDev.getMac())&& tempDev.getDeviceType() == 8 )
            {
                // The cast relies on entries of type 8 being BTDevData; when several accessories
                // match, the last one in the list decides connState.
                connState = (( BTDevData)tempDev).isConnected();
            } 
        }
        
        if (connectedIndex != index && !connState) {
            ret[1].setEnabled(true);
        } else {
            ret[1].setEnabled(false);
        }
        ret[0] = Features.createApplicationFeature(Features.CANCEL);
        ret[0].setEnabled(true);
        } else {
            // The pair slot stays null, so only cancel is offered. Clearing the flag means the
            // next call builds the full set again.
            ret = new Feature[3];
            ret[0] = null;
            ret[1] = null;
            ret[0] = Features.createApplicationFeature(Features.CANCEL,0);
            ret[0].setEnabled(true);
            pairSoftKeyPressed = false;
        }
        
        return ret;
    }
    
    /**
     * Notification that the model has been created. Use this method to initialize
     * the model after it has been created.
     */
    protected void initialize()
    {
        // Only the first time the list is loaded, then the initialized will be true.
        if (!isInitialized()) {
            
            // Initialize the buttons
            Feature[] ret = new Feature[1];
            ret[0] = Features.createApplicationFeature(Features.CANCEL);
            setDynamicFeatures(ret);
            
            // The manager is a shared singleton, so it is fetched lazily here and again in
            // discoverDevices().
            if (getBtevent()== null) {
                setBtevent(BtUiEventManager.getInstance()); 
            }
            
            // show throbber only the first time, after setting the cancel button
            startThrobber();
        }
        
        if(!discovery_started) {
            discovery_error = false;
            discoverDevices();
            discovery_started = true;
        } else {
            /* when this screen is shown again, discovery is not restarted;
             * only the error flag is reset.
             */
            if (discovery_error == true) {
                discovery_error = false;
            }
        }
        
        // The dispatcher and proxy are created on the first initialize(), a new fade timer on every
        // one. The fade timer (1000 ms, or 10000 ms after a discovery error) drives timerFired(),
        // which polls the manager.
        if (getTheTimerProxy() == null) {
        setTheTimerDispatcher(new ITimerListener.Dispatcher(this));
        
        setTheTimerProxy((ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, getTheTimerDispatcher()));
        }
        
        setFadeTimer(new Timer(getTheTimerProxy(), discovery_error ? 10000L : 1000L, DISCOVERED_TIMER_NAME));

        // The prompt is set on every initialize(), including when the screen is shown again.
        setPrompt(PhraseTags.getPhraseText(7153), true);
            
        // need to notify the view that we've added a list
        notifyUpdateToView(9);
    }
    
    /**
     * Moves the manager into state 1, marks its thread as running and starts it. If start() throws
     * IllegalThreadStateException, as Thread.start does for a thread already started, the trace is
     * printed and discovery is still requested.
     */
    private void discoverDevices() {
        if (getBtevent() == null) {
            setBtevent(BtUiEventManager.getInstance());
        }
        
        getBtevent().setCurrentState(1);
        
        getBtevent().setThreadRun(true);
        try {
            getBtevent().start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
        
        startDiscovery();
        getBtevent().setDiscoveryState(false);
    }
    
    /**
     * A nonzero native status counts as failure. The running timer is cancelled and set to 10000
     * ms, and the error flag is raised so that initialize() builds its new timer with the longer
     * interval.
     */
    private void startDiscovery() {
        int status;
        status= jniNativeBt.btDiscoverDevices(BT_DISCOVERY_INQUIRY_TIME, false);
        if (status != 0) {
            if (cip.accessories.TraceDefaults.checkLevel(Level.ERROR)){
                cip.accessories.TraceDefaults.traceInterface.error(getClass().getName(), "accessories.bluetooth.JniCallFailed", 
                            "BT UI: JNI call to Discover devices Failed!! "); 
            }
            
            if (fadeTimer.getIsRunning() == true) {
                fadeTimer.cancel();
            }
            
            fadeTimer.setInterval(10000L);
            discovery_error = true;
            
        }
    }  
    /**
     * Disables the selected item so it cannot be picked again, clears the prompt, and opens a
     * full-screen HeraclesBTPairModel child for PIN entry.
     */
    private void openBtPair()
    {
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if (selectedItem == null) { return; } // the item may have been removed from the list
        selectedItem.setEnabled(false);
        selectedItem.setEditable(false);
        
        //updating the list
        updateListItem(selectedItem.getIndex());
            
        removeStatusText();
        HeraclesBTPairModel pairModel = new HeraclesBTPairModel("BTPair");
        new cip.comp.SLComponentView(pairModel, new cip.comp.SLFullDisplay("")); 
        addChild(pairModel);
        openChild(pairModel.getName());
    }

    /**
     * Any key first stops the polling timer and the throbber. Cancel, exit and back cancel the
     * native discovery if the manager thread runs, and cancel it again while the manager state is
     * below 3. They then clear the discovered list and remove this model, so the next initialize()
     * rediscovers from scratch.
     */
    protected void featureInvoked(Feature action, int index)
    {
        // Stopping the refresh timer
        fadeTimer.cancel();
        stopThrobber();
        if ((action.getData().equals(Features.CANCEL)) || (action.getData().equals(Features.EXIT))
                 || (action.getData().equals(Features.BACK)))
        {
            
         
            if((getBtevent() != null) && (getBtevent().getThreadRun()))
            {
                jniNativeBt.btCancelDiscovery();
                getBtevent().setThreadRun(false);
            }
            discovery_started = false;
            /* cancel discovery while the manager is still in an early state */
            if(getBtevent().getCurrentState() < 3)
            {
                jniNativeBt.btCancelDiscovery();
            }
            
            getBtevent().clearDiscoverList();
            removeMe();
        }
       
        else if (action.getData().equals(Features.PAIR))
        {
            // Pair with the selected device
            performDefaultAction();
        }     
     
    }

    /**
     * After the base action, the prompt appears only for a device other than the connected one.
     * Setting the flag before getFeatures() makes the soft keys cancel-only.
     */
    public void performDefaultAction()
    {
        super.performDefaultAction();
   
        // show the pairing prompt only if the selected device is not the connected one
        if (getBtevent().getConnectedIndex() != getSelectedIndex()) {
            setPrompt(PhraseTags.getPhraseText(4914), true);
        }
        pairSoftKeyPressed = true;
        setDynamicFeatures(getFeatures());
    }
    /**
     * The timer is cancelled on entry, and a new Timer is built wherever polling must continue. In
     * the pairing branch, a missing result re-polls every 1000 ms. A failure that needs a PIN
     * either raises an alert when the request count is 0 or opens the PIN screen. A failure
     * without a PIN removes this model. Success switches from pairing to connecting and connects
     * after a short wait.
     */
    public void timerFired(Timer timer)
    {
        fadeTimer.cancel();
        
        if (isStopdiscovery())
        {
            if(isPairingState())
            {
                if(!getBtevent().IsPairResultAvailable())
                {   
                    if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                        cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?", 
                                "BT UI: Pair Result Not available ");
                    }
                    fadeTimer = new Timer(getTheTimerProxy(), 1000L, BTPAIR_TIMER_NAME);
                }
                else
                {
                    if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                        String logStr = new StringBuffer().append("BT UI: PairResultAvailable is TRUE and btevent.getPairResult=").
                                append(getBtevent().getPairResult()).toString();
                        cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?",logStr);
                    }
                    stopThrobber();
                    removeStatusText();
                    if(!getBtevent().getPairResult())
                    {  
                        if(getBtevent().getNeedPIN())
                        {
                            // This branch is to check PIN request count and 
                            // open another PIN page
                            if (getBtevent().GetPINRequestCount() == 0)
                            {
                                clearStatusList();
                                openAlert();
                            }
                            else
                            {
                                openBtPair();
                            }
                        }
                        else
                        {
                            fadeTimer.cancel();
                            stopThrobber();
                            getBtevent().clearDiscoverList();
                            removeMe();
                        }
                    }
                    else
                    {
                        setPairingState(false);
                        setConnectingState(true);
	        		   	
                        if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                            cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                    "BT UI: Pairing Success - do connect ..  ");
                        }
	            	   
                        // wait a short delay before connecting
                        synchronized (getLock())  
                            {
        
                            // Waits on the shared lock for at least 100 ms in total. wait() can
                            // return early, so the remaining time is recomputed: if it wakes after
                            // 40 ms, the next wait is 60 ms. An interrupt clears the interrupt
                            // flag and the loop continues.
                            int  RECOMMENDED_BT_DELAY = 100;
                            long pauseInterval = RECOMMENDED_BT_DELAY;
                            long currentTime = System.currentTimeMillis();
                            long sysTarget = currentTime + pauseInterval;
                            while (currentTime < sysTarget)
                            {
                                try
                                {
                                    if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                                        cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                "BT UI: Recommended "+ pauseInterval + "ms delay before connect, started...");
                                    }
                                                    
                                    getLock().wait(pauseInterval);
                                }
                                catch (InterruptedException ignored)
                                {
                                    Thread.interrupted();
                                }
                                finally
                                {
                                    if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                                        cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                        "BT UI: Recommended "+ pauseInterval + "ms delay before connect, ended...");
                                    }
                                    currentTime = System.currentTimeMillis();
                                    if (currentTime < sysTarget)
                                    {
                                        pauseInterval = sysTarget - currentTime;
                                    }
                                }
                            }
                        } 
                        
                        getBtevent().doConnect(getBtevent().getSelectedIndex());
                    }
                }
            }
            
            // Runs in the same tick as doConnect(), because the success path has just set the
            // connecting state, and on any later tick that reaches this branch.
            if ((!isPairingState()) && (isConnectingState()))
            {
                handleConnect();
            }           
            
        }
    
        else           
        {
            // Appends only devices beyond the count already shown. For example, with 2 shown and a
            // manager count of 5, items for positions 2, 3 and 4 are added. Each new item is
            // disabled and not editable, with its BtDeviceInfo attached as data.
            if (getBtevent().getDeviceCnt() > getDevice_cnt()) {
                // add to list model when there device update
                for (int cnt = getDevice_cnt();  cnt < getBtevent().getDeviceCnt(); cnt++) {
                    BtDeviceInfo deviceInfo = getBtevent().btDeviceList[cnt];
                    
                    // Creating the menu item
            
                    ListItemModel model = new ListItemModel(ListItemType.TYPE_MENU, DISCOVERED_DEVICE_TYPE_ID_PREFIX+cnt, cnt, 
                                    deviceInfo.getName(), "", null, true, true);
                    
                    model.setData(deviceInfo);
                    model.setEnabled(false);
                    model.setEditable(false);
                    model.setLabelValue("");
                    getList().addLast(model);
                    
                    setDevice_cnt(getDevice_cnt() + 1);
                
                    if (cip.accessories.TraceDefaults.checkLevel(Level.DEBUG)){
                        String logStr = new  StringBuffer().append("chan: BtDiscoverListModel: create menuitem for ").
                            append(getBtevent().btDeviceList[cnt].getName()).toString();
                        cip.accessories.TraceDefaults.traceInterface.debug(getClass().getName(), "?",logStr);
                    }
                
                }
                    
                // The selection is saved before notifying the view and restored after it; the soft
                // keys are then rebuilt for that entry.
                int selectedIndex = getSelectedIndex();
                notifyUpdateToView(9);    
                setSelectedIndex(selectedIndex);
                
                setDynamicFeatures(getFeatures());
            }
        
            // This branch always re-arms a 1000 ms poll, whether or not new devices arrived.
            fadeTimer = new Timer(getTheTimerProxy(), 1000L, DISCOVERED_TIMER_NAME);
        }
    }
    
    /**
     * Sets the prompt to an empty string and then to null, both with the same flag, so that it is
     * removed.
     */
    private void removeStatusText()
    {
        setPrompt("", true);
        setPrompt(null, true); // Get rid of the string
    }


    /**
     * Clears the prompt before the base class removes the model.
     */
    protected void removeMe()
    {
        removeStatusText();
        super.removeMe();
    }


    /**
     * Clears the prompt before the base class disposes of the model.
     */
    protected void dispose()
    {
        removeStatusText();
        super.dispose();
    }


}
