package cip.dir;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.go4.Go4Application;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.DrawInfo;
import cip.srvc.ServicesUrl;
import cip.srvc.XsiOverview;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Application behind the Key:CallHistory, Init:CallHistory and speed dial URIs. The URI's query
 * picks which list the overview container opens with.
 */
public final class CallHistory extends Go4Application implements IUriListener
{

    /**
     * Matched with equals in uriFired, so a query suffix on this URI is not recognised.
     */
    public static final String SPEED_DIAL_URI = "Internal:SpeedDial";
    private UriRegistryEntry speedDialUri;

    /**
     * URI proxy, which is used to create and dispatch URI related events.
     */
    private IUriListener.Proxy uriListenerProxy;

    /**
     * Uri registry entry for handling Key:CallHistory requests.
     */
    private UriRegistryEntry callHistoryUri;

    /**
     * Uri registry entry for handling Init:CallHistory requests.
     */
    private UriRegistryEntry initCallHistoryUri;

    /**
     *  Application Menu
     */
    private MenuItem theItem;


    /** Feature supported by this manager. */
    private ApplicationFeature feature = new ApplicationFeature("Call History",
            2, true, 0, null);

    /**
     * Missed Call list property
     */
    private CallHistoryProperty missedHistory;

    /**
     * Missed Call property name
     */
    private String missedCallPropertyName;

    /**
     * The line instance that is used to query the missed call related to a line
     */
    private int lineInstance = 0;

    /**
     * Missed / Placed call display mode
     */
    public static final String CALL_HISTORY_SHOW_MODE =
            "device.settings.config.historymode";

    /**
     * Display mode showing only the missed calls.
     */
    public static final int SHOW_MISSED_CALLS = 0;

    /**
     * Display mode showing all calls.
     */
    public static final int SHOW_ALL_CALLS = 1;

    /**
     * Property that is set while the call history list has been opened.
     */
    public static final String CALL_HISTORY_CHECK_MODE =
            "device.settings.histroycheck";

    /**
     * Call History mode
     * "Key:CallHistory"        ---> NORMAL_MODE
     * "Key:CallHistory?placed" ---> PLACED_CALL_MODE
     * "Key:CallHistory?missed" ---> MISSED_CALL_MODE
     */
    private int callHistoryMode = 0;
    /**
     * Set by uriFired from the URI query and read by getContextTopLevelMenuItem when the list is
     * next loaded.
     */
    public static final int NORMAL_MODE      = 0;
    public static final int PLACED_CALL_MODE = 1;
    public static final int MISSED_CALL_MODE  = 2;

    /**
     * Creates a new instance of the CallHistory.
     */
    public CallHistory()
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),
                "?", "Call History Constructor");
        }
    }

    /**
     * Called after the application has been preloaded successfully.
     *
     * @return true if preload was successful, false otherwise.
     */
    protected final boolean onPreload()
    {
        // URI registrations and properties are set up only when the base preload succeeds. On
        // failure the false result is returned and none of these fields are assigned.
        boolean rv = super.onPreload();

        if (rv == true)
        {

            // Every registry entry below shares this proxy, which queues URI events and delivers
            // them to uriFired.
            uriListenerProxy =  (IUriListener.Proxy)getQueueManager().
                createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);

            callHistoryUri = new UriRegistryEntry(uriListenerProxy,
                    "Key:CallHistory");

            initCallHistoryUri = new UriRegistryEntry(uriListenerProxy,
                    "Init:CallHistory");
            speedDialUri = new UriRegistryEntry(uriListenerProxy,
                            SPEED_DIAL_URI, false);

            //For Missed/Placed Call display mode
            if ( !SystemManager.getPropertyManager().propertyExists(CALL_HISTORY_SHOW_MODE))
            {
                // property does not exist, so try to add it.
                IntegerProperty newProp = new IntegerProperty(SHOW_ALL_CALLS);
                try
                {
                    // A failed add is only traced; preload still reports success.
                    SystemManager.getPropertyManager().addProperty(newProp,
                            CallHistory.CALL_HISTORY_SHOW_MODE, true);
                }
                catch (PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(),
                            "?", "Failed to add property: " + CALL_HISTORY_SHOW_MODE);
                    }
                }
            }

            // A new check-mode property starts false. An existing one is reset to false below, so
            // an opened flag from before the preload does not persist; callHistory sets it true.
            if ( !SystemManager.getPropertyManager().propertyExists(CALL_HISTORY_CHECK_MODE))
            {
                // property does not exist, so try to add it.
                BooleanProperty newProp = new BooleanProperty(false);
                try
                {
                    SystemManager.getPropertyManager().addProperty(newProp,
                            CallHistory.CALL_HISTORY_CHECK_MODE, true);
                }
                catch (PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(),
                            "?", "Failed to add property: " + CALL_HISTORY_CHECK_MODE);
                    }
                }
            }
            //This property is used to handle the Opened history list
            else
            {
                // The stored property is assumed to be a BooleanProperty.
                BooleanProperty property = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(CALL_HISTORY_CHECK_MODE);
                property.setValue(false);
                property.commit();
            }

            missedCallPropertyName = "device.calls.missed";
            // Assigned only here; getLineMissedCallNum reads it to count missed calls per line.
            missedHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(missedCallPropertyName);

        }

        return rv;
    }


    /**
     * Creates and initializes the overview container of this application.
     */
    protected boolean myAppLoad()
    {
        // Each call builds a new container with a placeholder menu item and replaces the view and
        // model. callHistory calls this again whenever the application is not active.
        theTaskContainer = new XsiOverview(this,
            DrawInfo.drawInfo, new MenuItem("",null, null, "", null, 0, 0));
        overviewView = (OverviewView)theTaskContainer.getView();
        overviewModel = (OverviewModel)theTaskContainer.getModel();

        theTaskContainer.initialize();
        return true;
    }

     protected void myAppUnload()
     {
         // The entries are disposed before the proxy they were created with is removed from the
         // queue manager.
         callHistoryUri.dispose();
         initCallHistoryUri.dispose();
         speedDialUri.dispose();
         getQueueManager().removeProxy(uriListenerProxy);
     }

    /**
     * Returns the resource name used to load resources for this application.
     *
     * @return resource name used for loading.
     */
     protected String getResourceName()
     {
         return "callhistory";
     }

     /**
      * Returns the feature associated with this application.
      *
      * @return The feature associated with this application.
      */
      protected ApplicationFeature getResourceFeature()
      {
          return (feature);
      }

     /**
      * Returns the init URI used to initialize this application.
      *
      * @return init URI used to initialize this application.
      */
     protected String getInitUri()
     {
         return "Init:CallHistory";
     }

     /**
      * Called when the application's feature has been invoked.
      *
      * @param obj - the feature that was invoked.
      */
     protected void featureInvoked(Feature obj)
     {
         callHistory();
     }


    /**
     * Set help texts. Overridden to implement Shell method.
     */
    protected void setHelpIds()
    {
    }

    protected Object getDynamicFeatureBundle()
    {
        return DrawInfo.drawInfo.getDynamicFeatureBundle();
    }

    public int getBundleId()
    {
        return DrawInfo.drawInfo.getBundleId();
    }


    /**
     * Overridden.
     */
    public void uriFired(String uri, PendingElement pendingEl)
    {
        String portion = null;

         // Prefixes are tested longest first. "Key:CallHistory" prefixes every variant, and
         // "Key:CallHistory?missed&line=3" also starts with "Key:CallHistory?missed", so
         // reordering would pick the wrong branch.
         if( uri.startsWith("Key:CallHistory?placed") )
         {
            callHistoryMode = PLACED_CALL_MODE;
            callHistory();
         }
         else if( uri.startsWith("Key:CallHistory?missed&line=") )
         {
            portion = "Key:CallHistory?missed&line=";
            try
            {
                // For "Key:CallHistory?missed&line=3" this leaves "3", so lineInstance becomes 3.
                // An empty or non-numeric remainder throws NumberFormatException.
                String temp = uri.substring(portion.length());
                lineInstance = Integer.valueOf(temp).intValue();
            }
            catch (NumberFormatException e)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                        "?","Failed to get the line instance from uri string: " + uri);
                }
                // Returns without changing the mode, opening the list or adding a URI response.
                return;
            }
            callHistoryMode = MISSED_CALL_MODE;
            callHistory();
         }
         else if( uri.startsWith("Key:CallHistory?missed") )
         {
            // A bare missed request clears any line chosen by an earlier request, so the list is
            // not filtered by a stale line.
            lineInstance = 0;
            callHistoryMode = MISSED_CALL_MODE;
            callHistory();
         }
         else if( uri.startsWith("Key:CallHistory") )
         {
            callHistoryMode = NORMAL_MODE;
            callHistory();

         }
         else if( uri.startsWith("Init:CallHistory") )
         {
            ((CallHistoryProperty)
             Property.getProperty("device.calls.all")).clear();
         }
         //to handle the speed dial uri
        else if( uri.equals(SPEED_DIAL_URI) )
        {
            // Focus is given up before the overview's menu item is replaced with the speed dial
            // menu and the application is raised again.
            if(this.isActive())
            {
                this.requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            }

            MenuItem menuItem =
                      new MenuItem(PhraseTags.getPhraseText(825),
                      "device.callagent.speeddials",
                       SpeedDialMenu.class,
                      PhraseTags.getPhraseText(763), DrawInfo.drawInfo,
                      2081);

            overviewModel.setMenuItem(menuItem);
            this.raise();
            pendingEl.addUriResponse(uri, "Success", 0);
            return;
        }

        // Reached by every URI that does not return early, including one that matches no branch.
        pendingEl.addUriResponse( uri, "Success", 0);
     }

     /**
      * Overridden.
      */
     public void uriFired(String uri, int init, PendingElement el)
     {
         // The init argument is ignored; handling is the same as the two-argument form.
         uriFired(uri, el);
     }

    /**
     * Called to handle the key:CallHistory request.
     */
    protected void callHistory()
    {
        // Acts as a toggle: a request while the list has focus closes it instead of showing it.
        if( isInFocus() )
        {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else
        {
            if( !isActive() )
            {
                // The top-level item depends on callHistoryMode, so the mode must be set before
                // this call. featureInvoked reuses whatever mode was last set.
                myAppLoad();// not loaded yet -reloading the application
                String name = "Call History";
                MenuItems items = new MenuItems(name);
                ServicesUrl url = null;
                overviewModel.activateInForeground(true);
                theItem = getContextTopLevelMenuItem(items, url);
                overviewModel.setMenuItem(theItem);
                this.raise();

                // The check-mode flag is set true on both paths whenever the list is brought up.
                BooleanProperty property = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(CALL_HISTORY_CHECK_MODE);
                property.setValue(true);
                property.commit();
            }
            else
            {// application is loaded,
                // The menu is not rebuilt here, so a mode set by the latest URI takes effect only
                // when the application is next loaded.
                this.raise();

                BooleanProperty property = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(CALL_HISTORY_CHECK_MODE);
                property.setValue(true);
                property.commit();
            }
        }
    }


    /**
      * Returns the MenuItem to be used at the top level of the XsiServices
      * Overview container, depending on the current call history mode.
      *
      * @param menuItems The menu items of the parent menu.
      * @param menuChoice The services URL of the parent menu, may be null.
      *
      * @return The MenuItem to be used at the top level of the XsiServices
      * Overview container.
      */
     protected MenuItem getContextTopLevelMenuItem(MenuItems menuItems,
                                                   ServicesUrl menuChoice)
     {
         String resourceName;
         DirItemData data;
         MenuItem menuItem = null;

        //check for CallHistory Mode
         if(callHistoryMode == PLACED_CALL_MODE)
         {
             // Placed calls are shown for no particular line: index 0, count 0, no line feature.
             CallHistoryMenu.MyData dataMenu =
             new CallHistoryMenu.MyData(0, 0, null, callHistoryMode);
             return new MenuItem("",
             dataMenu,
             CallHistoryMenu.class, "",
             DrawInfo.drawInfo);
         }
         else if(callHistoryMode == MISSED_CALL_MODE)
         {
             LineFeature lineFeature = null;

             // A lineInstance of 0 means no line was requested, so no lookup is made.
             if(lineInstance != 0)
             {
                 lineFeature = getLineFeature(lineInstance);
             }

             // A requested line that is not found falls through to the unfiltered missed list
             // rather than failing.
             if(lineInstance != 0 && lineFeature != null)
             {
               String lineDn = lineFeature.getDn();
               // The count uses the instance and directory number of the line feature that was
               // found.
               int numMissedCall = getLineMissedCallNum(lineFeature.getInstance(), lineDn);

               CallHistoryMenu.MyData dataMenu = new CallHistoryMenu.MyData(lineInstance, numMissedCall, lineFeature, callHistoryMode);
               return new MenuItem("",
                                   dataMenu,
                                   CallHistoryMenu.class, "",
                                   DrawInfo.drawInfo);
             }
             else
             {
               //Otherwise the call history is shown without a missed call count.
               CallHistoryMenu.MyData dataMenu =
               new CallHistoryMenu.MyData(0, 0, null, callHistoryMode);
               return new MenuItem("",
                                   dataMenu,
                                   CallHistoryMenu.class, "",
                                           DrawInfo.drawInfo);
             }
         }
         else
         {
             // Normal mode opens the per-line menu, built from the parent menu items and URL.
             resourceName = PhraseTags.CALL_HISTORY_LINE.toString(0);
             data = new DirItemData(menuItems, menuChoice);
             menuItem = new MenuItem(resourceName,
                                     data, CallHistoryLineMenu.class,
                                     PhraseTags.getPhraseText(502), DrawInfo.drawInfo, 0);
         }
         return menuItem;
     }

       /**
       * Get the line feature from the line registry property subtree.
       *
       * @param instance  The instance of line
       *
       * @return instance of line feature if it is found; otherwise, return null.
       */
      private LineFeature getLineFeature(int instance)
      {

          LineProperty line;
          Enumeration  registeredLines   = null;

          try
          {
              // A lookup failure is treated the same as having no registered lines, so null is
              // returned.
              registeredLines  = SystemManager.getPropertyManager().getProperties(
                  "device.callagent.lines.*");
          }
          catch(PropertyException e)
          {
              registeredLines = null;
          }


          if( registeredLines != null)
          {
              while (registeredLines.hasMoreElements() == true)
              {
                  // Get the line propery
    			  line = (LineProperty)registeredLines.nextElement();

    			  // match a line of type 1 whose feature has the given instance
                  if (line.getLineType() == 1
                      && line.getLineFeature() != null
                      && line.getLineFeature().getInstance() == instance )
                  {
                      return line.getLineFeature();
                  }
              }
          }

          return null;
       }

     /**
       * Traverse the missed call list, get total number of missed call which is related to the
       * input line.
       *
       * @param lineIndex  The index of the line
       * @param lineDn     The directory number of the line
       **/

     private int getLineMissedCallNum(int lineIndex, String lineDn)
     {
        //get the missed call history
    	 CallHistoryProperty missed = missedHistory;
         int numCalls = 0;
         int numMissedCalls = 0 ;

         // An entry counts only if both its line index and its directory number match. For entries
         // (1,"100"), (1,"200") and (2,"100"), index 1 with "100" gives 1. An empty list gives 0.
         CallHistoryProperty.CallHistoryItem[] callHist = missed.getCalls();
         numCalls = callHist.length;
         for (int i =0; i < numCalls; i++)
         {
           if (callHist[i].getLineIndex() == lineIndex && callHist[i].getDn().equals(lineDn))
           {
                numMissedCalls++;
           }
         }
         return numMissedCalls;
     }
}
