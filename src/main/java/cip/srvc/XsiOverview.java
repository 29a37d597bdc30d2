package cip.srvc;

import cip.app.AppUri;
import cip.app.Application;
import cip.app.IApplicationListener;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.DrawFactoryIF;
import cip.go4.MenuItem;
import cip.go4.Overview;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Enumeration;

/**
 * This class is the Overview of the XSI feature. It manages the coordinator,
 * the replacement belt, node pruning and the activation and deactivation of
 * nodes. It also handles the timers.
 */
public final class XsiOverview extends Overview {
   /**
    * Names passed to each Timer at creation; clearAppTimer logs timerName when a timer matches no
    * field.
    */
   private static final String APPREQUESTFOCUS_TIMER_NAME = "AppRequestFocusTimer";
   private static final String APPRELEASEFOCUS_TIMER_NAME = "AppReleaseFocusTimer";
   private static final String APPMINIMIZE_TIMER_NAME     = "AppMinimizeTimer";
   private static final String APPCLOSE_TIMER_NAME        = "AppCloseTimer";
   
   /**
    * Fallback interval in milliseconds, one minute, used when Timer rejects a computed remaining
    * interval.
    */
   private static final long   DEFAULT_TIMER_VALUE          = 60000;

   XsiCoordinator coordinator;
        
   // the timer value used to activate the AppRequestFocusTimer
   private long appRequestFocusTimerValue;  
   // the timer value used to activate the AppReleaseFocusTimer
   private long appReleaseFocusTimerValue;   
   // the timer value used to activate the AppMinimizeTimer
   private long appMinimizeTimerValue;  
   // the timer value used to activate the AppCloseTimer
   private long appCloseTimerValue;

   // the timer used for the user to request the focus.
   private Timer appRequestFocusTimer = Timer.NULL_TIMER;
   // the timer used for the user to release the focus.
   private Timer appReleaseFocusTimer = Timer.NULL_TIMER;
   // the timer used for the user to minimize the current focused
   // Application.
   private Timer appMinimizeTimer     = Timer.NULL_TIMER;
   // the timer used for the user to close the current focused
   // Application.
   private Timer appCloseTimer        = Timer.NULL_TIMER;

   // the timer proxy.
   private final ITimerListener.Proxy timerProxy;
   
   // the time stamp of when the last user interacted with the local OC.
   private long lastLocalUserInteractionTime = System.currentTimeMillis();

   // indicate if the given external Application id is found in the table
   boolean inactiveExternalAppIdFound = false;
   // indicate if the given model is found in the table
   boolean matchingModelFound         = false;

   // indicate if node pruning is currently happening.
   boolean nodePruning                = false;

   /**
    * The instance to synchronize all modifications. Synchronization is per
    * instance.
    */
   private final Object syncObject = new Object();

   /**
    * Create the Overview for the application, the draw factory interface,
    * and the up scenario menu.
    */   
   public XsiOverview(final Application app,
                      final DrawFactoryIF dFactory,
                      final MenuItem upScenarioMenu) {
      // Uses the default group listener.
      this(app, dFactory, upScenarioMenu, true);
   }

   /**
    * Create the Overview for the application, the draw factory interface,
    * up scenario menu, and depending on the value of the given boolean,
    * whether or not the default group listener should be used or not.
    * It creates the coordinator, sets the coordinator in it,
    * and subscribes the timer listener.
    */    
   public XsiOverview(final Application app,
                      final DrawFactoryIF dFactory,
                      final MenuItem upScenarioMenu,
                      final boolean addDefaultGroupListener) {
      super(app, dFactory, addDefaultGroupListener,
            new XsiOverviewModel(upScenarioMenu, addDefaultGroupListener));

      // create and set the coordinator.
      this.coordinator = new XsiCoordinator(app.getAppId());
      // Gives the coordinator a reference to this Overview. The timer proxy is subscribed after
      // this, and every Timer created later is bound to that proxy.
      this.coordinator.set(this);
              
      // subscribe the proxy.
      this.timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
            ITimerListener.FAMILY,new ITimerListener.Dispatcher(new MyTimerListener()));
   }
   
   /**
    * Removes the first entry from the replacement belt.
    * This means that the Component holding this entry
    * has to be removed from the top Component.
    * The oldest element in the replacement belt is located at the
    * top Component.
    * This action is required when the replacement belt
    * (I.e. list displayed in Xsi Menu) is "full".
    */
   final void removeOldest() {
      // The whole swap runs under syncObject, so the handlers that walk from topComponent wait
      // until it is done. Java locks are reentrant, so the nested nodePrunedHandler call can take
      // the same lock again.
      synchronized(syncObject) {
          final Component tc = ((XsiOverviewModel) getModel()).topComponent;
          final Enumeration children=
            ((XsiOverviewModel) getModel()).topComponent.getModel().getChildren();
          // With an empty belt nothing is removed and only an error is logged.
          if(children.hasMoreElements()) {
             final Component oldestComponent= (Component)children.nextElement();
            
             // The oldest child is added to this Overview's model before the old top is removed.
             // It becomes the new topComponent below.
             getModel().addChild(oldestComponent);
            
             tc.getView().setDisposeAll(true);
            
             // The whole sub tree of the oldest has to be removed.
             // In order to disconnect the subtree from deactivation
             // nodePruning is set to true and the model
             // is used for node pruning.
             nodePruning = true;
             // Runs while topComponent still refers to the old top, so the pruning walk starts
             // from the tree that is being removed. The old top itself is skipped by that walk.
             nodePrunedHandler((XsiModel)tc.getModel());
             // While nodePruning is true, deactivatedHandler returns at once. Any deactivation
             // callbacks that arrive before the flag is reset below therefore send no events.
             getModel().removeChild(tc);
            
             // The new top is assigned.
             oldestComponent.getController().setParent(getController());
             ((XsiOverviewModel) getModel()).topComponent=oldestComponent;
             nodePruning = false;
          } else{
             if (TraceDefaults.checkLevel(Level.ERROR)){
                TraceDefaults.traceInterface.error(this.getClass().getName(),"?",
                   "XsiOverview::removeOldest--( **** There is no more Element ***  " +
                   ",thread:"+Thread.currentThread().getName()+")\n");
               }
          }
      }
   }

   /**
    * This keeps track of the last user interaction with the local OC.
    */
   void userInteraction() {
      // Read by the release, minimize and close idle checks. The field starts at construction
      // time, so before any interaction idle time counts from creation.
      lastLocalUserInteractionTime = System.currentTimeMillis();
   }

   /**
    * Intercept the call to track user interaction and then call the super
    * class's method.
    */
   public void openApp() {
      userInteraction();
      super.openApp();
   }

   /**
    * Intercept the call to track user interaction, clear all open timers
    * and then call the super class's method.
    */
   public void closeApp() {
      userInteraction();
      synchronized (syncObject) {
         // All four timers are cancelled before super.closeApp runs.
         clearAllTimers();
      }
      super.closeApp();
   }

   /**
    * Intercept the call to resume the app, track the user interaction, and
    * if the leaf node represents an External User Interface
    * Application and "needsToActivate" then request for its focus. 
    */
   public void resumeApp() {
      // Unlike the other overrides, super runs first and the interaction is recorded after it.
      super.resumeApp();
      userInteraction();

      synchronized (syncObject) {
         final Component leaf = getLeafNode();
         if (leaf != null) {
            final ComponentModel m = leaf.getModel();
            if (m instanceof XsiModel) {
               final XsiModel leafModel = (XsiModel) m;
            
               if (leafModel.needToActivate()) {
                  // Only a leaf that reports needToActivate is sent event 1. Its pending
                  // request-focus timer is cancelled first, so the delayed request does not follow
                  // the immediate one.
                  clearAppTimer(appRequestFocusTimer);
                  leafModel.onExternalAppEventHandler(1);
               }
            }
         }
      }
   }

   /**
    * Intercept the call to pause the app, track the user interaction, and
    * notify the leaf node if it represents an External User Interface
    * Application.
    */   
   public void pauseApp() {
      userInteraction();

      synchronized (syncObject) {
         // the leaf External Application is told to release its focus
         clearAppTimer(appReleaseFocusTimer);
         // Only the release timer is cancelled here; any other pending timers stay armed. All of
         // this happens before super.pauseApp.
         executeEventHandler(0);
      }
      super.pauseApp();
   }

   /**
    * Intercept the call to minimize the app, track the user interaction, and
    * notify the leaf node if it represents an External User Interface
    * Application.
    */   
   public void minimizeApp() {
      userInteraction();

      synchronized (syncObject) {
         clearAppTimer(appMinimizeTimer);
         // Same pattern as pauseApp, using event 2 and the minimize timer, before
         // super.minimizeApp.
         executeEventHandler(2);
      }
      super.minimizeApp();
   }
   
   /**
    * Dispose of all open timers before disposing.
    */
   public void dispose() {
      synchronized (syncObject) {
         clearAllTimers();
      }

      // Timers are cancelled before the proxy is unsubscribed, and both happen before
      // super.dispose.
      getApplicationProxy().unsubscribe(timerProxy);

      super.dispose();
   }

   /**
    * Callback for a Component Model being activated.
    * @param model the model to activate
    */
   public void activatedHandler(final ComponentModel model) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::activatedHandler--(ourModelName:" +
            model.getName()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject) {
         // Every tree change cancels pending focus, minimize and close timers, so a delayed
         // request does not fire after the tree has changed.
         clearAllTimers();
         
         final Component parentNode=traverseTreeAndGetParentNode(model);
         // Models not on the current last-child path are ignored. Timers have already been cleared
         // by this point.
         if (!matchingModelFound) return;
         
         if (parentNode == null) {
            // The Root Model just needs the activationHandler since
            // it can never be pruned.
            if (model instanceof XsiModel) {
               final XsiModel ourModel = (XsiModel)model;
               final String ourChildExternalAppId
                  = ourModel.getChildExternalAppId();
               final String ourExternalAppId
                  = ourModel.getExternalAppId();
               
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                     "XsiOverview::activatedHandler--(ourChildExternalAppId:" +
                     ourChildExternalAppId+
                     ",ourExternalAppId:"+ourExternalAppId+
                     ",thread:"+ Thread.currentThread().getName()+")\n");
               }
               // The root is sent event 1 unless its recorded child id equals its own id. An empty
               // child id always triggers the event.
               if (ourChildExternalAppId.equals("") ||
                   !ourExternalAppId.equals(ourChildExternalAppId)) {
                  ourModel.onExternalAppEventHandler(1);
               }
            }
         } else {
            final ComponentModel parentModel = parentNode.getModel();
            if (parentModel instanceof XsiModel &&
                model instanceof XsiModel) {
               final XsiModel parentsModel = (XsiModel)parentModel;
               final XsiModel ourModel = (XsiModel)model;
               final String parentsChildExternalAppId
                  = parentsModel.getChildExternalAppId();
               final String parentsExternalAppId
                  = parentsModel.getExternalAppId();
               final String ourChildExternalAppId
                  = ourModel.getChildExternalAppId();
               final String ourExternalAppId
                  = ourModel.getExternalAppId();
               
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                     "XsiOverview::activatedHandler--(" +
                     "parentsChildExternalAppId:" +
                     parentsChildExternalAppId+
                     ",parentsExternalAppId:"+parentsExternalAppId+
                     ",ourChildExternalAppId:"+ourChildExternalAppId+
                     ",ourExternalAppId:"+ourExternalAppId+
                     ",thread:"+ Thread.currentThread().getName()+")\n");
               }
               // A node with no recorded child writes its own id into the parent's child id. Event
               // 1 is skipped when parent and node share the id. Example: both are "a"; the
               // parent's child id becomes "a" and no event is sent. parentsChildExternalAppId is
               // read only for the trace.
               if (ourChildExternalAppId.equals("")) {
                  parentsModel.setChildExternalAppId(ourExternalAppId);
                  if (!parentsExternalAppId.equals(ourExternalAppId)) {
                     ourModel.onExternalAppEventHandler(1);
                  }
               } else if (!ourExternalAppId.equals(ourChildExternalAppId)) {
                  // With a recorded child id, event 1 is sent unless that id equals the node's own
                  // id.
                  ourModel.onExternalAppEventHandler(1);
               }
            }
         }
      }
   }
   
   /**
    * Callback for a Component Model being pruned.
    * @param prunedXsiModel the model being pruned
    */
   public void nodePrunedHandler(final XsiModel prunedXsiModel) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::nodePrunedHandler--(ourModelName:" +
            prunedXsiModel.getName()+
            ",prunedXsiModel:"+prunedXsiModel+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject) {
         clearAllTimers();
         
         // Before data has to be removed updates of the external
         // Applications have to be checked.
         final Component topNode=
            ((XsiOverviewModel) getModel()).topComponent;
         Component child,parentNode=topNode,node=topNode;

         // Which External Application is the last one, Xsi is
         // still connected to?
         inactiveExternalAppIdFound = false;
         // The top node is never compared, because parentNode is still topNode on the first pass.
         // The leaf is never compared either, because no child follows it. So a true flag means an
         // intermediate node of the path still carries the pruned id. Unlike
         // getLeafNodeAndSetInactiveApp, this walk stops at the first match.
         while ( node != null) {
            child = null;
            if( node.getModel().hasChildren()) {
               for( final Enumeration children = 
                  node.getModel().getChildren(); children.hasMoreElements(); 
                  child = (Component)children.nextElement());
            }
            parentNode = node;
            node       = child;
            if (node != null && parentNode != topNode &&
                !inactiveExternalAppIdFound) {
               final ComponentModel parentNodeModel = parentNode.getModel();
               if (parentNodeModel instanceof XsiModel) {
                  inactiveExternalAppIdFound =
                     ((XsiModel)parentNodeModel).compareExternalAppId(
                        prunedXsiModel.getExternalAppId());
               }
            }
            if (inactiveExternalAppIdFound) break;
         }
         // inactiveExternalAppIdFound means, that this inactive
         // External Application is still used by another node of the
         // tree. Then no call of the External Application is necessary.
         final String currentActiveExternalAppId
            = getCurrentActiveExternalAppId();

         if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
               "XsiOverview::nodePrunedHandler--(prunedXsiModelName:" +
               prunedXsiModel.getName()+
               ",prunedXsiModelAppId:"+prunedXsiModel.getExternalAppId()+
               ",inactiveExternalAppIdFound:"+inactiveExternalAppIdFound+
               ",currentActiveExternalAppId:"+currentActiveExternalAppId+
               ",thread:"+ Thread.currentThread().getName()+")\n");
         }
         // The pruned application is sent event 3 only when it is neither the current leaf's
         // application nor held by an intermediate node. Example: the path is top, X("b"),
         // leaf("c"). With pruned id "b" the flag is true and no event is sent; with pruned id "d"
         // event 3 is sent.
         if (!prunedXsiModel.getExternalAppId().equals(
             currentActiveExternalAppId)) {
            if (!inactiveExternalAppIdFound) {
                  prunedXsiModel.onExternalAppEventHandler(3);
            }
         }
      }
   }

   /**
    * Callback for a Component Model being deactivated.
    * @param model the model being deactivated
    */
   public void deactivatedHandler(final ComponentModel model) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::deactivatedHandler--(ourModelName:" +
            model.getName()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject) {
         // deactivations while node pruning is active must not be
         // handled.
         if (nodePruning) return;
         
         // Reached only outside pruning; during pruning the timers are left as they are.
         clearAllTimers();
         
         final Component parentNode=traverseTreeAndGetParentNode(model);
         if (!matchingModelFound) return;
         
         if (parentNode == null) {
            // The Root Model is unhighlighted and removed from the
            // scenario.
            if (model instanceof XsiModel) {
               final XsiModel ourModel = (XsiModel)model;
               // The root is sent 0 and then 3 in that order, with no highlight or sharing checks.
               ourModel.onExternalAppEventHandler(0);
               ourModel.onExternalAppEventHandler(3);
            }
         } else {
            final ComponentModel parentModel = parentNode.getModel();
            if (parentModel instanceof XsiModel &&
                model instanceof XsiModel) {
               final XsiModel parentsModel = (XsiModel)parentModel;
               final XsiModel ourModel = (XsiModel)model;

               final String parentsChildExternalAppId
                  = parentsModel.getChildExternalAppId();
               final String parentsExternalAppId
                  = parentsModel.getExternalAppId();
               final String ourChildExternalAppId
                  = ourModel.getChildExternalAppId();
               final String ourExternalAppId
                  = ourModel.getExternalAppId();
               
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                     "XsiOverview::deactivatedHandler--(" +
                     "parentsChildExternalAppId:" +
                     parentsChildExternalAppId+
                     ",parentsExternalAppId:"+parentsExternalAppId+
                     ",ourChildExternalAppId:"+ourChildExternalAppId+
                     ",ourExternalAppId:"+ourExternalAppId+
                     ",thread:"+ Thread.currentThread().getName()+")\n");
               }
               // De activated nodes have to be unhighlighted in
               // order to disjoint them from its parent node.
               if (!ourExternalAppId.equals(parentsExternalAppId)) {
                  // Event 0 is sent only to a highlighted node whose id differs from its parent's.
                  // A node that shares its parent's id keeps its highlight.
                  if (ourModel.isHighlited()) {
                     ourModel.onExternalAppEventHandler(0);
                  }
               }
               // Now it has to be assured, that only the last node
               // deletes the app
               getLeafNodeAndSetInactiveApp(ourExternalAppId);
               // Only the flag from the walk above is used; the returned leaf is discarded. Event
               // 3 is sent only when no node above the leaf carries this id.
               if (!inactiveExternalAppIdFound) {
                  ourModel.onExternalAppEventHandler(3);
               }
            }
         }
      }
   }

   /**
    * Callback for an old Component Model being replaced.
    * @param oldModel the model to be replaced
    */
   public void oldReplacementHandler(final ComponentModel oldModel){
      synchronized(syncObject) {
         clearAllTimers();
      }
   }
   
   /**
    * Callback for an new Component Model replacing.
    * @param newModel the new replacement model
    */
   public void newReplacementHandler(final ComponentModel newModel) {
      // The argument must be an XsiModel; any other model throws ClassCastException inside the
      // lock. Unlike oldReplacementHandler, this handler does not clear timers.
      synchronized(syncObject) {
         ((XsiModel)newModel).onExternalAppEventHandler(1);
      }
   }
   
   /** 
    * This is the child Node Update callback function.
    * (Drill-down menu scenario)
    */
   public void childUpdateHandler(final ComponentModel model) {
      if (TraceDefaults.checkLevel(Level.DEBUG)){
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::childUpdateHandler--(ourModelName:" +
            model.getName()+
            ",thread:"+Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject) {
         clearAllTimers();
      
         final Component parentNode = traverseTreeAndGetParentNode(model);

         // Unmatched models are ignored after the timers have been cleared.
         if (!matchingModelFound) return;
         
         // Look for parent Model
         if (parentNode == null) {
            // No parent --> ROOT Model
            if (model instanceof XsiModel) {
               final XsiModel ourModel=(XsiModel)model;
               
               final String ourChildExternalAppId
                  = ourModel.getChildExternalAppId();
               final String ourExternalAppId
                  = ourModel.getExternalAppId();
               
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                     "XsiOverview::childUpdateHandler--(" +
                     "ourChildExternalAppId:" +ourChildExternalAppId+
                     ",ourExternalAppId:"+ourExternalAppId+
                     ",thread:"+ Thread.currentThread().getName()+")\n");
               }
               // The root and non-root branches apply the same rule: a highlighted node whose
               // recorded child id differs from its own id is sent event 0. An empty child id
               // counts as different unless the node's own id is also empty.
               if (!ourExternalAppId.equals(ourChildExternalAppId)) {
                  // Something has to be unhighligthed
                  if (ourModel.isHighlited()) {
                     ourModel.onExternalAppEventHandler(0);
                  }
               }
            }
         } else {
            if (model instanceof XsiModel) {
               final XsiModel ourModel=(XsiModel)model;
               final String ourChildExternalAppId
                  = ourModel.getChildExternalAppId();
               final String ourExternalAppId
                  = ourModel.getExternalAppId();
               
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                     "XsiOverview::childUpdateHandler--(ourChildExternalAppId:" +
                     ourChildExternalAppId+
                     ",ourExternalAppId:"+ourExternalAppId+
                     ",thread:"+ Thread.currentThread().getName()+")\n");
               }
               if (!ourExternalAppId.equals(ourChildExternalAppId)) {
                  if (ourModel.isHighlited()) {
                     ourModel.onExternalAppEventHandler(0);
                  }
               }
            }
         }
      }
   }

   /**
    * Used to send a request to the external application indicated in
    * the App URI.
    *
    * @param uri the AppUri sent to indicate the External Application
    *    in which the route is based on
    */
   public final void processAppRequestFocus(final AppUri uri) {

      if (TraceDefaults.checkLevel(Level.DEBUG)){
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::processAppRequestFocus--(Name:" +
            this.getName()+
            ",Uri:"+uri.toString()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject){
         // If the uri AppId is empty, then send the request to whichever
         // application is in focus, i.e. the current leaf node.
         boolean applicationFound = false;
         String ext_app_id = uri.getExternalAppId();
         // An empty id in the URI targets the current leaf. getCurrentActiveExternalAppId returns
         // "" when there is no leaf or when the leaf model is not an ExternalAppContainerIF.
         if(ext_app_id.equals(""))
            ext_app_id=getCurrentActiveExternalAppId();

         // If the uri AppId is not empty and the current leaf node is empty,
         // then a valid AppId was never situated so send the request
         // UNKNOWN_EXTERNAL_APP.
         if(ext_app_id.equals("")) {
            // With no id to act on, the request is answered as unknown without walking the tree.
            uri.setUnKnownExternalAppResponse();
            return;
         }

         // look for the External Application
         Component leafNode=getLeafNodeAndSetInactiveApp(ext_app_id);
        
         // if the node is an External Application, then it will aways be
         // a leaf node. So if it is not a leaf node, then it is not
         // an external application
         if(leafNode != null) {
            // Only the leaf's own id counts as found. A match further up the path only sets
            // inactiveExternalAppIdFound.
            final ComponentModel model = leafNode.getModel();
            if(model instanceof XsiModel) {
               applicationFound = ((XsiModel) model).compareExternalAppId(
                  ext_app_id);
            }
         }

         // The requested external Application has been found
         if(applicationFound) {
            switch(uri.getPriority()) {
               // HIGH priority immediately sets the focus to the 
               // application.
               case 0: {
                  getApplicationProxy().requestAppFocus();
                  uri.setSuccessResponse();
                  break;
               }
               // NORMAL priority sets the focus after uri.getIdleTime()
               // milliseconds.
               case 1: {
                  // The handler checks idle time at once. It requests focus immediately if the
                  // application has already been idle long enough; otherwise it arms the timer for
                  // the remainder.
                  appRequestFocusTimerValue = uri.getIdleTime();
                  handleAppRequestFocusTimer();
                  uri.setSuccessResponse();
                  break;
               }
               // LOW priority sets the focus only when the local OC's user
               // is not interacting with the current focused Application.
               case 2: {
                  // LOW priority measures idle time from the application manager's last user
                  // interaction, not from lastLocalUserInteractionTime as the other three requests
                  // do. No timer is armed: if the idle time is too short nothing happens, and
                  // success is still reported.
                  appRequestFocusTimerValue = uri.getIdleTime();
                  // see if it can be set now.
                  long idle = System.currentTimeMillis() - 
                              SystemManager.getApplicationManager().
                                 getLastUserInteractionTime();

                  // If the idle time is exceeded, send a request for the 
                  // focus.
                  if (idle >= appRequestFocusTimerValue) {
                     getApplicationProxy().requestAppFocus();
                  }

                  uri.setSuccessResponse();
                  break;
               }
               default: {
                  // invalid priority configuration.
                  if (TraceDefaults.checkLevel(Level.WARN)){
                     TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                        "XsiOverview::processAppRequestFocus--" +
                        "(Invalid Priority in URI-(" + uri.getUri()+
                        ")\n");
                  }
                  // An unsupported priority is answered the same way as an unknown application.
                  uri.setUnKnownExternalAppResponse();
                  break;
               }
            }
         } else {
            // An id found only above the leaf yields the inactive response; an id not found
            // anywhere yields unknown.
            if(inactiveExternalAppIdFound)
               uri.setInactiveExternalAppResponse();
            else
               uri.setUnKnownExternalAppResponse();
         }
      }
   }

   /**
    * Used to send a request to the external application indicated in
    * the App URI.
    *
    * @param uri the AppUri sent to indicate the External Application
    *    in which the route is based on
    */
   public final void processAppReleaseFocus(final AppUri uri) {

      if (TraceDefaults.checkLevel(Level.DEBUG)){
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::processAppReleaseFocus--(Name:" +
            this.getName()+
            ",Uri:"+uri.toString()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject){
         // if the uri AppId is empty, send the request to whichever
         // application is in focus.
         boolean applicationFound = false;
         String ext_app_id = uri.getExternalAppId();
         if(ext_app_id.equals("")) {
            ext_app_id=getCurrentActiveExternalAppId();
         }
         
         // If the uri AppId is not empty and the current leaf node is empty,
         // then a valid AppId was never situated so send the request
         // UNKNOWN_EXTERNAL_APP.
         if(ext_app_id.equals("")) {
            uri.setUnKnownExternalAppResponse();
            return;
         }
         
         // look for the External Application
         Component leafNode = getLeafNodeAndSetInactiveApp(ext_app_id);

         // if the node is an External Application, then it will aways be
         // a leaf node. So if it is not a leaf node, then it is not
         // an external application
         if(leafNode != null) {
            final ComponentModel model = leafNode.getModel();
            if(model instanceof XsiModel) {
               applicationFound = ((XsiModel) model).compareExternalAppId
                  (ext_app_id);
            }
         }
         
         // The requested external Application has been found.
         if(applicationFound) {
            switch(uri.getPriority()) {
               // HIGH priority immediately releases focus
               case 0: {
                  // ensure the application is in focus.
                  if(getApplicationProxy().isAppInFocus()) {
                     getApplicationProxy().requestLoseAppFocus( 
                        IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE); 
                  }
                  uri.setSuccessResponse();
                  break;
               }
                  // NORMAL priority releases focus after
                  // uri.getIdleTime() milliseconds.
               case 1: {
                  appReleaseFocusTimerValue = uri.getIdleTime();                 
                  handleAppReleaseFocusTimer();
                  uri.setSuccessResponse();
                  break;
               }
               // LOW priority releases focus only when the local OC's user
               // isn't interacting with the current focused Application.
               case 2: {
                  // LOW priority releases only when there has been enough local idle time.
                  // Otherwise nothing is released and no timer is armed, yet success is reported.
                  appReleaseFocusTimerValue = uri.getIdleTime();
                  // see if it can be released now.
                  long idle = System.currentTimeMillis() - 
                     lastLocalUserInteractionTime;

                  if (idle >= appReleaseFocusTimerValue) {
                     // Only release the focus if the Application still
                     // owns it.
                     if (getApplicationProxy().isAppInFocus()) {
                        getApplicationProxy().requestLoseAppFocus(
                           IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                     }
                  }                  
                  uri.setSuccessResponse();
                  break;
               }
               default: {
                  // invalid priority configuration.
                  if (TraceDefaults.checkLevel(Level.WARN)){
                     TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                        "XsiOverview::processAppReleaseFocus--" +
                        "(Invalid Priority in URI-(" + uri.getUri()+
                        ")\n");
                  }
                  uri.setUnKnownExternalAppResponse();
                  break;
               }               
            }
         } else {
            if(inactiveExternalAppIdFound)
               uri.setInactiveExternalAppResponse();
            else
               uri.setUnKnownExternalAppResponse();
         }
      }
   }


   /**
    * Used to send a request to the external application indicated in
    * the App URI.
    *
    * @param uri the AppUri sent to indicate the External Application
    *    in which the route is based on
    */
   public final void processAppMinimize(final AppUri uri) {

      if (TraceDefaults.checkLevel(Level.DEBUG)){
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::processAppMinimize--(Name:" +
            this.getName()+
            ",Uri:"+uri.toString()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject){
         boolean applicationFound = false;
         String ext_app_id = uri.getExternalAppId();
         // if the uri AppId is empty, send the request to whichever
         // application is in focus.
         if(ext_app_id.equals("")) {
            ext_app_id=getCurrentActiveExternalAppId();
         }
         
         // If the uri AppId is not empty and the current leaf node is empty,
         // then a valid AppId was never situated so send the request
         // UNKNOWN_EXTERNAL_APP.
         if(ext_app_id.equals("")) {
            uri.setUnKnownExternalAppResponse();
            return;
         }

         // look for the External Application
         Component leafNode=getLeafNodeAndSetInactiveApp(ext_app_id);
         
         // if the node is an External Application, then it will aways be
         // a leaf node. So if it is not a leaf node, then it is not
         // an external application
         if(leafNode != null) {
            final ComponentModel model = leafNode.getModel();
            if(model instanceof XsiModel) {
               applicationFound = ((XsiModel) model).compareExternalAppId(
                  ext_app_id);
            }
         }
         
         // The requested external Application has been found.
         if(applicationFound) {
            switch (uri.getPriority()) {
               // HIGH priority immediately minimizes the external Application
               case 0: {
                  getApplicationProxy().requestMinimizeApp();
                  uri.setSuccessResponse();
                  break;
               }
               // NORMAL priority minimizes the external Application after
               // uri.getIdleTime() milliseconds.
               case 1: {
                  appMinimizeTimerValue = uri.getIdleTime();
                  handleAppMinimizeTimer();
                  uri.setSuccessResponse();
                  break;
               }
               // LOW priority minimizes the external Application only if the 
               // local OC isn't being interacted with
               case 2: {
                  appMinimizeTimerValue = uri.getIdleTime();
                  // check if the Application can be minimized now.
                  long idle = System.currentTimeMillis() - 
                              lastLocalUserInteractionTime;

                  // uri.getIdleTime() is the same value just stored in appMinimizeTimerValue.
                  if (idle >= uri.getIdleTime()) {
                     getApplicationProxy().requestMinimizeApp();
                  }

                  uri.setSuccessResponse();
                  break;
               }
               default: {
                  // invalid priority configuration.
                  if (TraceDefaults.checkLevel(Level.WARN)){
                     TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                      "XsiOverview::processAppMinimize--" +
                      "(Invalid Priority in URI-(" + uri.getUri()+
                      ")\n");
                  }
                  uri.setUnKnownExternalAppResponse();
                  break;
               }
            }
         } else {
            if(inactiveExternalAppIdFound)
               uri.setInactiveExternalAppResponse();
            else
               uri.setUnKnownExternalAppResponse();
         }
      }
   }

   /**
    * Used to send a request to the external application indicated in
    * the App URI.
    *
    * @param uri the AppUri sent to indicate the External Application
    *    in which the route is based on
    */
   public final void processAppClose(final AppUri uri) {

      if (TraceDefaults.checkLevel(Level.DEBUG)){
         TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
            "XsiOverview::processAppClose--(Name:" +
            this.getName()+
            ",Uri:"+uri.toString()+
            ",thread:"+ Thread.currentThread().getName()+")\n");
      }
      synchronized(syncObject){
         // if the uri AppId is empty, send the request to whichever application is in focus
         boolean applicationFound = false;
         String ext_app_id = uri.getExternalAppId();
         if(ext_app_id.equals("")) {
            ext_app_id=getCurrentActiveExternalAppId();
         }
         
         // If the uri AppId is not empty and the current leaf node is empty,
         // then a valid AppId was never situated so send the request
         // UNKNOWN_EXTERNAL_APP.
         if(ext_app_id.equals("")) {
            uri.setUnKnownExternalAppResponse();
            return;
         }

         Component leafNode = getLeafNodeAndSetInactiveApp(ext_app_id);
         
         // if the node is an External Application, then it will aways be
         // a leaf node. So if it is not a leaf node, then it is not
         // an external application
         if (leafNode != null) {
            final ComponentModel model = leafNode.getModel();
            if (model instanceof XsiModel) {
               applicationFound = ((XsiModel) model).compareExternalAppId(
                  ext_app_id);
            }
         }
         
         // The requested external Application has been found.
         if(applicationFound) {
            switch(uri.getPriority()) {
               // HIGH priority immediately closes the external Application
               case 0: {
                  getApplicationProxy().requestCloseApp(
                     IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                  uri.setSuccessResponse();
                  break;
               }
               // NORMAL priority closes the external Application after
               // uri.getIdleTime() milliseconds.
               case 1: {
                  appCloseTimerValue = uri.getIdleTime();
                  
                  handleAppCloseTimer();
                  uri.setSuccessResponse();
                  break;
               }
               // LOW priority closes the external Application only if the 
               // local OC isn't being interacted with
               case 2: {
                  // Like the other LOW cases, no timer is armed when the idle time is too short.
                  appCloseTimerValue = uri.getIdleTime();
                  // check if the Application can be closed now.
                  long idle = System.currentTimeMillis() - 
                              lastLocalUserInteractionTime;

                  if (idle >= appCloseTimerValue) {
                     getApplicationProxy().requestCloseApp(
                        IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                  }
                  uri.setSuccessResponse();
                  break;
               }
               default: {
                  // invalid priority configuration.
                  if (TraceDefaults.checkLevel(Level.WARN)){
                     TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                        "XsiOverview::processAppClose--" +
                        "(Invalid Priority in URI-(" + uri.getUri()+
                        ")\n");
                  }
                  uri.setUnKnownExternalAppResponse();
                  break;
               }
            }
         } else {
            if(inactiveExternalAppIdFound)
               uri.setInactiveExternalAppResponse();
            else
               uri.setUnKnownExternalAppResponse();
         }
      }
   }

   /**
    * Retrieves the External Application id of the leaf node Application
    * model.
    * @return the leaf nodes' application id
    */
   public final String getCurrentActiveExternalAppId(){
      String externalAppId = "";

      synchronized(syncObject) {
         Component leafNode = getLeafNode();
         if (leafNode != null) {
            final ComponentModel m = leafNode.getModel();
            if(m instanceof ExternalAppContainerIF) {
               // Returns directly from inside the lock; the "" fallback applies in every other
               // case. The lock is reentrant, so calls from synchronized handlers work.
               return((ExternalAppContainerIF)m).getExternalAppId();
            }
         }
      }
      
      return(externalAppId);
   }


   /**
    * Walks down the last children to find the leaf node of a Graph 
    * (i.e. DATA Structure TREE)
    */
   private Component getLeafNode() {
      final Component topNode = ((XsiOverviewModel) getModel()).topComponent;
      Component parentNode = topNode;

      Component child, node = topNode;

      // Follows the last child at each level. The empty-bodied for loop leaves child holding the
      // final element of the enumeration, or null when there are no children. Example: top has
      // children A and B, B has child C, and C has none; the walk goes top, B, C and returns C. It
      // returns the top itself when the top has no children, and null only when topComponent is
      // null.
      while (node != null) {
         child = null;
         if (node.getModel().hasChildren()) {
            for (final Enumeration children = node.getModel().getChildren();
                 children.hasMoreElements();
                 child = (Component) children.nextElement())
            { /* nothing to do here */ }
         }
         parentNode = node;
         node = child;
      }

      return (parentNode);
   }

   /**
    * Walks down the last children to find the leaf node of a Graph 
    * (i.e. DATA Structure TREE).
    * Input is an external Application id.
    * Set class boolean inactiveExternalAppIdFound, to indicate that
    * an inactive External Application is related with the
    * returning node model.
    */
   private Component getLeafNodeAndSetInactiveApp(
      final String activeExternalAppId) {
      
      // Reset on every call. The flag is a result that callers read straight after this method
      // returns, while still holding syncObject.
      inactiveExternalAppIdFound=false;

      final Component topNode= 
         ((XsiOverviewModel) getModel()).topComponent;
      Component parentNode = topNode;

      Component child, node = topNode;

      // This is the same last-child walk as getLeafNode, but whenever a child exists its parent is
      // compared with the given id. So every node on the path except the leaf is checked, the top
      // included. The flag latches at the first match and the walk still continues to the leaf.
      // Callers compare the returned leaf themselves. A true flag with a non-matching leaf means
      // the id sits higher up the path.
      while (node != null) {
         child = null;
         if (node.getModel().hasChildren()) {
            for (final Enumeration children = node.getModel().getChildren();
                 children.hasMoreElements();
                 child = (Component) children.nextElement())
            { /* nothing to do here */ }
         }
         parentNode = node;
         node       = child;
         if (node != null && !inactiveExternalAppIdFound) {
            final ComponentModel parentNodeModel = parentNode.getModel();
            if (parentNodeModel instanceof XsiModel) {
               inactiveExternalAppIdFound =
                  ((XsiModel)parentNodeModel).compareExternalAppId(
                     activeExternalAppId);
            }
         }
         
      }

      return (parentNode);
   }

   /**
    * Performs a tree traversal and returns the parent node of the component
    * model.
    * A side effect is that it also indicates if the related Component Model has been
    * found in the tree.
    */
   private Component traverseTreeAndGetParentNode(final ComponentModel model) {

      Component     parentNode = null;
      matchingModelFound = false;
      
      // Look in Observer Tree to find the parent node of object
      final Component topNode=((XsiOverviewModel) getModel()).topComponent;
      Component node=topNode;
      
      // Uses identity, not equals, so only the very instance passed in counts as a match. Only the
      // last-child path is searched, so a model in an earlier sibling subtree is never found. The
      // returned parent is null both when the match is the top node and when nothing matched;
      // matchingModelFound tells the two apart.
      while (node != null) {
         if (node.getModel() == model) {
            matchingModelFound = true;
            break;
         }
         final Enumeration children = node.getModel().getChildren();
         
         Component child = null;
         while (children.hasMoreElements()) {
            child = (Component)children.nextElement();
         }
         parentNode = node;
         node = child;
      }

      return(parentNode);
   }
   
   /**
    * Performs a tree traversal and executes
    * an Event Handler call to the leaf node if Xsi Model.
    * argument EXTERNAL_APP_EVENT.
    */
   private void executeEventHandler(final int externalAppEvent) {
      // Only the leaf receives the event, and only when its model is an XsiModel; otherwise
      // nothing happens. Callers hold syncObject.
      final Component leafNode = getLeafNode();
      if (leafNode != null) {
         final ComponentModel m = leafNode.getModel();
         if (m instanceof XsiModel) {
            ((XsiModel)m).onExternalAppEventHandler(externalAppEvent);
         }
      }
   }
   
   /**
    * Clears a timer so that it will not fire according to its schedule
    * any more. The timer must be cleared if the Application has another
    * State as the XSI is waiting for.
    * 
    * @param timer The timer to be cancelled.
    */
   private void clearAppTimer(final Timer timer) {
      // The argument is matched by equals against the four fields, and the matching field's timer
      // is cancelled. A timer that matches none of them is only logged. The fields keep their
      // instance after cancelling, and the set methods later reuse it through setInterval.
      Timer t = null;

      // the timers are all examined and cancelled if necessary
      if (timer.equals(appRequestFocusTimer)) {
         t = appRequestFocusTimer;
      } else if (timer.equals(appReleaseFocusTimer)) {
         t = appReleaseFocusTimer;
      } else if (timer.equals(appMinimizeTimer)) {
         t = appMinimizeTimer;
      } else if (timer.equals(appCloseTimer)) {
         t = appCloseTimer;
      } else {
         if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
               "XsiOverview-clearAppTimer:" +
               "Request to clear Invalid Timer-(" +
               timer.timerName + ")\n");
         }
         return;
      }
      t.cancel();
   }
   
   /**
    * Called when the AppRequestFocusTimer has fired or has been created.
    */
   private void handleAppRequestFocusTimer() {
      // see if the application should take the focus now.

      long lastInteraction;
      lastInteraction = 
         SystemManager.getApplicationManager().getLastUserInteractionTime();
      
      // Example: appRequestFocusTimerValue is 10000 and the last interaction was 4000 ms ago, so
      // idle is 4000 and the timer is set to 6000. When it fires, this same check runs again. An
      // interaction in between therefore re-arms the timer for a fresh remainder instead of
      // requesting focus.
      long idle = System.currentTimeMillis() - lastInteraction;
      
      // if not idle long enough, set for another time.
      if (idle >= appRequestFocusTimerValue) {
         getApplicationProxy().requestAppFocus();
      } else {
         try{
            // If Timer rejects the computed interval with IllegalArgumentException, the timer is
            // armed for DEFAULT_TIMER_VALUE (60000 ms) and the idle check repeats then.
            setAppRequestFocusTimer(appRequestFocusTimerValue - idle);
         } catch (final IllegalArgumentException e) {
            // fall back to the default interval
            setAppRequestFocusTimer(DEFAULT_TIMER_VALUE);
         }
      }
   }

   /**
    * Sets the appRequestFocusTimer to fire in the given time.
    * 
    * @param time The time in milliseconds.
    */
   private void setAppRequestFocusTimer(final long time) {
      // Timer.NULL_TIMER marks a timer that was never created. The first call creates it on
      // timerProxy so that its firing reaches MyTimerListener; later calls only change the
      // interval of the same instance.
      if (appRequestFocusTimer.equals(Timer.NULL_TIMER)) {
         appRequestFocusTimer =
            new Timer(timerProxy, time,
                      1,
                      APPREQUESTFOCUS_TIMER_NAME);
      } else {
         appRequestFocusTimer.setInterval(time);
      }
   }

   /**
    * Called when the AppReleaseFocusTimer has fired or has been created.
    */
   private void handleAppReleaseFocusTimer() {
      // check if the focus can be released now.
      long idle = System.currentTimeMillis() - 
                  lastLocalUserInteractionTime;
      
      // if not idle long enough, set for another time.
      if (idle >= appReleaseFocusTimerValue) {
         // Only release the focus if the Application still owns it.
         if (getApplicationProxy().isAppInFocus()) {
            getApplicationProxy().requestLoseAppFocus(
               IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
         }
      } else {
         // Idle time here is measured locally. openApp, closeApp, resumeApp, pauseApp and
         // minimizeApp reset it, so release, minimize and close wait for the local user, not for
         // the application manager's interaction time.
         try{
            setAppReleaseFocusTimer(appReleaseFocusTimerValue - idle);
         } catch (IllegalArgumentException e) {
            // fall back to the default interval
            setAppReleaseFocusTimer(DEFAULT_TIMER_VALUE);
         }
      }
   }
   
   /**
    * Sets the appReleaseFocusTimer to fire in the given time.
    * 
    * @param time The time in milliseconds.
    */
   private void setAppReleaseFocusTimer(final long time) {
      if (appReleaseFocusTimer.equals(Timer.NULL_TIMER)) {
         appReleaseFocusTimer = 
            new Timer(timerProxy,time,
                      1,
                      APPRELEASEFOCUS_TIMER_NAME);
      } else {
         appReleaseFocusTimer.setInterval(time);
      }
   }

   /**
    * Called when the AppMinimizeTimer has fired or has been created.
    */
   private void handleAppMinimizeTimer() {
      // check if the Application can be minimized now.
      long idle = System.currentTimeMillis() - 
                  lastLocalUserInteractionTime;
      
      // if not idle long enough, set for another time.
      if (idle >= appMinimizeTimerValue) {
         getApplicationProxy().requestMinimizeApp();
      } else {
         try {
            setAppMinimizeTimer(appMinimizeTimerValue - idle);
         } catch (final IllegalArgumentException e) {
            // fall back to the default interval
            setAppMinimizeTimer(DEFAULT_TIMER_VALUE);
         }
      }
   }
   
   /**
    * Sets the appMinimizeTimer to fire in the given time.
    * 
    * @param time The time in milliseconds.
    */
   private void setAppMinimizeTimer(final long time) {
      if (appMinimizeTimer.equals(Timer.NULL_TIMER)) {
         appMinimizeTimer= new Timer(timerProxy,time,
                                     1,
                                     APPMINIMIZE_TIMER_NAME);
      } else {
         appMinimizeTimer.setInterval(time);
      }
   }

   /**
    * Called when the AppCloseTimer has fired or has been created.
    */
   private void handleAppCloseTimer() {
      // Check if the Application can be closed now.
      long idle = System.currentTimeMillis() - 
                  lastLocalUserInteractionTime;
      
      // If not idle long enough, set for another time.
      if (idle >= appCloseTimerValue) {
         getApplicationProxy().requestCloseApp(
            IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
      } else {
         try {
            setAppCloseTimer(appCloseTimerValue - idle);
            
         } catch (final IllegalArgumentException e) {
            // fall back to the default interval
            setAppCloseTimer(DEFAULT_TIMER_VALUE);
         }
      }
   }

   /**
    * Sets the appCloseTimer to fire in the given time.
    * 
    * @param time The time in milliseconds.
    */
   private void setAppCloseTimer(final long time) {
      if (appCloseTimer.equals(Timer.NULL_TIMER)) {
         appCloseTimer=new Timer(timerProxy,time,
                                 1,
                                 APPCLOSE_TIMER_NAME);
      } else {
         appCloseTimer.setInterval(time);
      }
   }
   
   /**
    * Clears all open timers.
    */
   private void clearAllTimers() {
      // Every caller shown holds syncObject; this method does not take the lock itself.
      clearAppTimer(appRequestFocusTimer);
      clearAppTimer(appReleaseFocusTimer);
      clearAppTimer(appMinimizeTimer);
      clearAppTimer(appCloseTimer);
   }
   
   /**
    * This class provides the callback for the timers firing.
    */
   private final class MyTimerListener implements ITimerListener {
      MyTimerListener() { }

      public void timerFired(final Timer timer) {
         // Runs under syncObject, so a firing timer cannot interleave with the tree handlers or
         // with URI requests. Timers are told apart by equals against the current fields. A timer
         // that matches none of them is ignored.
         synchronized(syncObject) {
            // determine which timer fired and process.
            if (timer.equals(XsiOverview.this.appRequestFocusTimer)) {
               handleAppRequestFocusTimer();
            } else if (timer.equals(XsiOverview.this.
                                    appReleaseFocusTimer)) {
               handleAppReleaseFocusTimer();
            } else if (timer.equals(XsiOverview.this.
                                    appMinimizeTimer)) {
               handleAppMinimizeTimer();
            } else if (timer.equals(XsiOverview.this.
                                    appCloseTimer)) {
               handleAppCloseTimer();
            }
         }
      }

      /**
       * Cancellation needs no action here.
       */
      public void timerCanceled(final Timer timer) { }
   }
}
