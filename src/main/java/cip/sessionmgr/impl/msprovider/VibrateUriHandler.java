/*
 * Turns "Vibrate:" push URIs into timed vibration patterns. A lazily created singleton registers a
 * listener through the session manager's queue manager and looks up an integer vibration-control
 * property. disposal stops any vibration, unregisters and clears the singleton, so the next
 * getInstance builds a new one. The inner listener parses each URI into a vibrate duration, a
 * silence duration and a repeat count. It refuses the URI while a pattern runs, or while a call is
 * connected without the vibrate-on-call setting, and otherwise starts a java.util.Timer task
 * ticking every millisecond. Each tick runs under the listener's monitor and switches the control
 * property on or off until the count is reached.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.CallAgent;
import cip.logger.Level;
import cip.prefs.PowerManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class VibrateUriHandler {
    
    private SessionManagerImpl smgr = null;
    private UriRegistryEntry vibrateURIRequest = null;
    private IUriListener.Proxy vibrateUriProxy = null;
    private VibrateUriListener vibrateUriListener = null;
    private IntegerProperty controlVibration ;
    private InterfaceProxy propertyListener ;

    private static VibrateUriHandler handler = null ;

    /**
     * Creates the handler on first use. After disposal sets handler to null, the next call creates
     * and registers a fresh instance.
     */
    public static VibrateUriHandler getInstance(){
        if(handler == null){
            handler = new VibrateUriHandler();
        }
        return handler ;
    }
        
    private VibrateUriHandler(){
        this.smgr = SessionManagerImpl.getInstance();
        init();
    }
    
    
    private void init(){
        vibrateUriListener = new VibrateUriListener();
        // The listener is reached through a queue-manager proxy, and the registry entry binds that
        // proxy to the "Vibrate:" prefix.
        vibrateUriProxy = (IUriListener.Proxy) smgr.getQueueManager().createProxy(new IUriListener.Dispatcher(vibrateUriListener),IUriListener.FAMILY);
        vibrateURIRequest = new UriRegistryEntry(vibrateUriProxy, "Vibrate:");
        
        controlVibration = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.prefs.controlviberate");
    }
    
    /**
     * Stops vibration before removing the registration, so the control property is left at 0.
     */
    public void disposal(){
        vibrateUriListener.stopVibration() ;
        vibrateURIRequest.dispose() ;
        vibrateURIRequest = null ;
        smgr.getQueueManager().removeProxy(vibrateUriProxy) ;
        handler = null ;
    }
    
    
    private class VibrateUriListener implements IUriListener{
        
        private final int DEFAULT_VIBRATE_DURATION = 1000 ;
        private final int DEFAULT_SILENT_DURATION = 0 ;
        private final int DEFAULT_VIBRATE_COUNT = 1 ;
        
        /**
         * Pattern values in timer ticks, where one tick is one millisecond. They are set by
         * uriFired before vibrate is called.
         */
        int vibrateDuration ;
        int silenceDuration ;
        int count ;
        Timer timer = null ;
        /**
         * Set true by uriFired just before vibrate. It is cleared by stopVibration or when the
         * final cycle ends, and a tick that sees it false cancels its timer.
         */
        boolean isTimerRunning = false ;
        
        private ISessionListener sessionListener = new ISessionListener(){
            public void sessionUpdate(SessionEvent e){
                e.getID();
            }
        } ;
        
        VibrateUriListener(){
            
        }
        
        /**
         * Starts a new timer with zero delay and a 1 ms period, and stores it in timer. A running
         * task compares timer with its own, so replacing or clearing timer makes the old task
         * cancel itself on its next tick.
         */
        private boolean vibrate(){
            try{
                final Timer myTimer = new Timer();
                timer = myTimer;
                timer.schedule(new TimerTask() {
                    int runCount = 1;
                    int stopCount = 1;
                    int totalCount = 0;
                    
                    int msCount = 0 ;
                    
                    public void run() {
                        // Locks the same monitor as the synchronized uriFired and stopVibration,
                        // so a tick never interleaves with a stop or a new request.
                        synchronized (VibrateUriListener.this) {
                        if (timer != myTimer) {
                            myTimer.cancel();
                            return ;
                        }
                        
                        if(isTimerRunning == false) {
                            stopCount = 1;
                            runCount = 1;
                            timer.cancel();
                            timer = null ;
                            
                            TraceDefaults.traceInterface.notice(this.getClass().getName()
                                    , " ", "Request was stopped!!");
                            return ;
                        }
                        
                        // Every 2000th tick, starting with the first, notifies the power manager.
                        if(msCount%2000 == 0){
                            PowerManager.getInstance().notifyPowerManagerJni(1) ;
                        }
                        
                        // make the device run.
                        if (stopCount == 1 && runCount < vibrateDuration+1) {          // run device
                            controlVibration.setValue(2);
                            controlVibration.commit();
                            runCount++;
                        }
                        else if (stopCount < silenceDuration+1) {                  // stop device
                            controlVibration.setValue(0);
                            controlVibration.commit();
                            stopCount++;
                        }
                        else {                                                 // reset timer
                            
                            stopCount = 1;
                            runCount = 1;
                            totalCount++;
                            // once the requested count is reached, set output status 0.
                            if (totalCount >= count) {
                                controlVibration.setValue(0);
                                controlVibration.commit();
                                
                                timer.cancel();
                                timer = null ;
                                isTimerRunning = false ;
                                
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), " ", "Request done");
                            }
                        }
                        msCount++ ;
                        }
                    }
                }, 0, 1);
            } catch (Exception e) {
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), " ", "Exception in Vibrate" + e.getMessage() );
                    isTimerRunning = false ;
                    return false;
                }
            }
            return true ;
        }
        
        /**
         * Cancels any timer and always writes and commits 0, even when nothing was running.
         */
        private synchronized void stopVibration(){
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            controlVibration.setValue( 0 );
            controlVibration.commit();  
            isTimerRunning = false ;
        }
        
        
        
        /* (non-Javadoc)
         * @see cip.push.IUriListener#uriFired(java.lang.String, cip.push.PendingElement)
         */
        public synchronized void uriFired(String uri, PendingElement element) {

            // A stop request is handled before the busy check, so it works while a pattern is
            // running.
            if ("Vibrate:Stop".equals(uri)) {
                stopVibration() ;
                
                element.addUriResponse(uri, "Success",0);
                TraceDefaults.traceInterface.debug(this.getClass().getName(), " ", "Stop request");
                return ;
            }
            
            // A new pattern is accepted only when no pattern is flagged running and no timer
            // object exists. Otherwise the reply is Busy with code 1.
            if(!(isTimerRunning == false && timer == null)){
                element.addUriResponse(uri, new StringBuffer().append("Busy:").append(uri).toString(),
                        1);       
                TraceDefaults.traceInterface.notice(this.getClass().getName(), " ", "Busy: ignore new request");
                return ;
            }
            
            // During a connected call, a pattern runs only if the vibrate-on-call property exists
            // and is true. Otherwise the reply is Busy with code 0.
            if(hasConnectedCall() == true && vibrateOnCall() == false){
                element.addUriResponse(uri, "Busy",0);
                return ;
            }
            
            int idx  ;
            int vd = DEFAULT_VIBRATE_DURATION ;
            int sd = DEFAULT_SILENT_DURATION ;
            int c  = DEFAULT_VIBRATE_COUNT ;
            
            try {
                // vibrate duration time, silent duration time, count
                // vibrate:1000:1000:1

                // get idx of :
                idx = uri.indexOf(':') ;

                // split uri to each paramter
                String sub_uri = uri.substring(idx+1, uri.length()) ;

                // first token is vibrate duration
                idx = sub_uri.indexOf(':') ;
                // indexOf returns -1 when a colon is missing, and substring(0, -1) then throws.
                // For example, "Vibrate:1000" makes duration1 throw, so the catch block runs with
                // default values.
                String duration1 = sub_uri.substring(0,idx );
                String tmp = sub_uri.substring(idx+1, sub_uri.length()) ;

                // second token is silence duration
                idx = tmp.indexOf(':') ;
                String duration2 = tmp.substring(0, idx) ;                  
                String duration3 = tmp.substring(idx+1, tmp.length()) ;

                // A non-numeric token throws NumberFormatException, which also sends control to
                // the default pattern in the catch block.
                vd = Integer.parseInt(duration1) ;
                sd = Integer.parseInt(duration2) ;
                c = Integer.parseInt(duration3) ;

                // Each duration must be within 0 to 65536 and the count must not be negative. A
                // URI outside these limits is refused with code 1 and no default pattern is tried.
                if(vd < 0 || vd > 65536 ||
                        sd < 0 || sd > 65536 ||
                        c < 0 ){
                    element.addUriResponse(uri, new StringBuffer().append("Invalid Argument").append(uri).toString(),
                            1); 
                    return ;
                }
                
                vibrateDuration = vd ;
                silenceDuration = sd ;
                count = c ;
                
                // A count of 0 is treated as 1, so the pattern still runs once.
                if(count == 0){
                    // vibrates once only
                    count = 1 ;
                }

                // Both durations are raised to at least 500 ticks. For example, "Vibrate:100:0:3"
                // runs 500 on, 500 off, three times.
                if(vibrateDuration < 500 )  vibrateDuration  = 500 ;
                if(silenceDuration < 500 )  silenceDuration  = 500 ;

                TraceDefaults.traceInterface.notice(this.getClass().getName(), " ",
                        "vibrateDuration:"+vibrateDuration +
                        ", silenceDuration:" + silenceDuration + ", count:" + count );

                isTimerRunning = true ;
                if (TraceDefaults.traceInterface != null && TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), " ", "Start request");
                }
                if(vibrate()){
                    element.addUriResponse(uri, "Success",0);
                }
                else{
                    element.addUriResponse(uri, new StringBuffer().append("Invalid URI").append(uri).toString(),
                            1); 
                }
            }
            catch(Exception e){
                // The fallback pattern is 1000 ticks on, then silence raised from 0 to 500, played
                // once.
                vibrateDuration = DEFAULT_VIBRATE_DURATION ;
                silenceDuration = DEFAULT_SILENT_DURATION ;

                if(silenceDuration < 500 )  silenceDuration  = 500 ;
                count = 1 ;

                TraceDefaults.traceInterface.notice(this.getClass().getName(), " ",
                        "[default] vibrateDuration:"+vibrateDuration +
                        ", silenceDuration:" + silenceDuration + ", count:" + count );
                isTimerRunning = true ;
                if (TraceDefaults.traceInterface != null && TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), " ",
                            "Start request");
                }
                if(vibrate()){
                    element.addUriResponse(uri, "Success",0);
                }
                else{
                    element.addUriResponse(uri, new StringBuffer().append("Invalid URI").append(uri).toString(),
                            1); 
                }
            }
        }
        
        /**
         * False when no CallAgent instance exists, so vibration is then allowed.
         */
        private boolean hasConnectedCall(){
            if(CallAgent.getInstance() != null){
                return CallAgent.getInstance().hasConnectedCall() ;
            }
            return false ;
        }
        
        /**
         * A missing property counts as false, which blocks vibration during a connected call.
         */
        private boolean vibrateOnCall(){
            boolean vibrateOncall = false ;
            if(Property.propertyExists("device.settings.vibrate.oncall") == true){
                vibrateOncall = ((BooleanProperty)Property.getProperty("device.settings.vibrate.oncall")).getValue() ;
            }
            return vibrateOncall ;
        }

        /* (non-Javadoc)
         * @see cip.push.IUriListener#uriFired(java.lang.String, int, cip.push.PendingElement)
         */
        public void uriFired(String uri, int messageNumber,
                PendingElement element) {
            
        }

    }

}
