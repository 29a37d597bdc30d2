package cip.push;

import cip.display.EW;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.qt.JniNativeQtApi;
import cip.srvc.XsiMacro;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlResponseObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

/**
 * Single worker thread that takes PushElements off a bounded queue and runs them one at a time, in
 * arrival order.
 */
public class PushThread extends SystemThread
{
  private BlockingQueue queue;
  /**
   * Passed to the BlockingQueue as both of its size arguments.
   */
  private final int MAX_ELEMENTS = 10;

  //Constructor to initialize all data and call start() in our parent class.
  public PushThread()
  {
    //calls Our Parent's Constructor. 
    //We also pass our name in to identify our self.
    super(null, "PushThread");

    //instantiate a new BlockingQueue that will hold 
    //PushElement requests.
    queue = new BlockingQueue("PushThread", MAX_ELEMENTS, MAX_ELEMENTS, this);
    //start ourself up... onRun() will get called after a while
    start();
  }

  // Thread loop: services the BlockingQueue for as long as the thread is running.
  public void onRun()
  {
    //forever (while we're not dead)...
    while(isRunning())
    {
       try
       {
         //get the next service request.  First in, First Out
         Object o = queue.take();
         // A null from take() is skipped and the loop re-checks isRunning().
         if(o != null)
         {
           PushElement request = (PushElement)o;
           execute(request);
         }
       }
       catch(Exception e)
       {
         // Catching here keeps one failing request from ending the thread; the loop goes on to the
         // next element.
         TraceDefaults.traceInterface.printStackTrace(e);
       }
    }
  }


  // Turns the display on and clears the dark state preference.
  private void setDisplayOn()
  {
    BooleanProperty dark = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
    // Before the display manager has loaded there is no EW yet; it turns the display on as it loads.
    if (EW.getInstance() != null) {
      EW.getInstance().displayOn();
    }
    dark.setValue(false);
    dark.commit();

    JniNativeQtApi.setTakeAction(true);
  }



  //This function processes a Push Request and 
  //determines if it is an execute object or an xml object
  protected void execute(PushElement pushElement)
  {
    // Elements without a push request get no response. provokeShutDown enqueues an element built
    // from nulls, and it ends up here.
    if(pushElement.getPushRequest() == null)
    {
      return;
    }

    // The test below uses exact class equality, so a subclass of XmlExecuteObject takes the
    // xml-object path. So does a null object, which is answered there with an error.
    XmlDocument reqObject = pushElement.getPushRequest().getXmlObject();

    //if its a XmlExecuteObject...
    if(reqObject!=null && reqObject.getClass().equals(XmlExecuteObject.class))
    {
      XmlExecuteObject executeObject = (XmlExecuteObject)reqObject; 
      XmlExecuteItemElement executeItems[] = executeObject.getExecuteItems();

      // Sizes the PendingElement to one response per execute item. Every item that is not
      // dispatched adds its own error response below.
      int sz = executeItems.length;
      String url = new String();

      //construct a Pending Element object which is basically a wrapper around the
      //pending response object
      PendingElement pendingElement = new PendingElement(pushElement, sz);

      //register this PendingElement with the push service
      PushService.addRequestPending(pendingElement);


      //for all objects listed in the execute
      for(int i=0; i<executeItems.length; i++)
      {
        // Each item waits 100 ms first, including the first one, so an object with 3 items takes
        // at least 300 ms. An interrupt only cuts the wait short.
        try
        {
          //sleep for 100ms
          Thread.sleep(100);
        }
        catch(InterruptedException ie)
        {
        }

        //get the url to execute...
        url =  executeItems[i].getUrl();

        // Macros are rejected here with code 1 instead of being expanded.
        if (XsiMacro.isMacro(url))
        {
          //no macros in execute objects...
          if(TraceDefaults.checkLevel(Level.WARN))
          {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), 
                                              "?",
                                              "PushThread::execute--" +
                                              "(Macro:(" +
                                              url +
                                              ")not allowed in execute objects" +
                                              "),WILL NOT EXECUTE" + "\n");
          }

          //bogus uri response...
          pendingElement.addUriResponse(url, "Invalid URI", 1);
        }
        else
        {
          UriRegistryEntry entry = UriRegistry.search(url);

          //if a registered uri other than 'display' is executed then turn the
          //display on.
          if (entry != null && (entry.allowExternal || pushElement.getPushRequest().isInternalRequest)
              && !url.toLowerCase().startsWith("display"))
          {
            // Only a registered non-display URI that is accepted for this request turns the
            // display on.
            setDisplayOn();
          }

          //Is the uri valid?    
          if((entry == null) || !(entry.allowExternal || pushElement.getPushRequest().isInternalRequest))
          {
            // Refused when nothing is registered, or when the entry does not allow external
            // requests and the request was not built internally.
            pendingElement.addUriResponse(url, "URI not found", 6);
          }
          else
          {
            //if 'http'
            if(url.startsWith("http:"))
            {
              // Only http URIs pass the item priority to the entry.
              try
              {
                //dispatch an http request...
                entry.fireEntry(pendingElement, url, executeItems[i].getPriority());
              }
              catch(Exception e)
              {
                if(TraceDefaults.checkLevel(cip.logger.Level.NOTICE))
                {
                  TraceDefaults.traceInterface.printStackTrace(e);
                }
                pendingElement.addUriResponse(url, "URI Exception", 6);
              }
            }
            else  //uri isn't http.. assume phone request
            {
              try
              {
                //pendingElement
                entry.fireEntry(pendingElement, url);
              }
              catch(Exception e)
              {
                if(TraceDefaults.checkLevel(cip.logger.Level.NOTICE))
                {
                  TraceDefaults.traceInterface.printStackTrace(e);
                }
                //handle this gracefully
                pendingElement.addUriResponse(url, "URI Exception", 6);
              }
            }
          }
        }
      }

      //make sure at least one object exists that represents a response
      if(sz == 0)
      {
        pendingElement.addUriResponse("Execute object is empty", "null",  
                                        6);
      }
    }
    else             //its not an execute object
    {
      // Every non-execute request turns the display on, including one whose xml object is null.
      setDisplayOn();
      executeXmlObject(reqObject, pushElement);
    }
  }

  // Dispatches a non-execute xml object to its registered listener.
  private void executeXmlObject(XmlDocument xmlObject, PushElement pushElement)
  {
    //create a pending request object to track the response
    PendingElement pendingElement = new PendingElement(pushElement, 1);

    //register this pending request with the push service
    PushService.addRequestPending(pendingElement);

    //get the push response of this element
    PushResponse pushResponse = pushElement.getPushResponse();

    //null object from xml parser?
    if(xmlObject == null)
    {
      //add an error object to the response.
      XmlErrorObject errorObject = new XmlErrorObject(1);
      // A null object, for example after a parse failure, is answered with error object 1 and
      // status 400.
      pendingElement.addXmlResponse(errorObject, 400);
    }
    else
    {
      //Find the listener of the object from within the registry
      XmlRegistryEntry regEntry = XmlRegistry.search(xmlObject);

      if(regEntry != null)
      {
       try
       {
         //dispatch the object to its listener
         regEntry.fireEntry(xmlObject, pendingElement);
       }
       catch(Exception e)
       {
         if(TraceDefaults.checkLevel(cip.logger.Level.ERROR))
         {
           TraceDefaults.traceInterface.error(this.getClass().getName(), 
                                              "?", e.toString());
         }
         // This error is written straight to the PushResponse, not through the PendingElement.
         pushResponse.addResponseItem(0, xmlObject.toString(), "ERROR ", String.valueOf(6));
       }
      }
      else
      {
        //couldn't find a listener for the request...
        pushResponse.addResponseItem(0, "NULL", "ERROR NO LISTENER", String.valueOf(6));
      }
    }

    // sanity check: make sure the response holds at least one item
    if((pushResponse.responseObject instanceof XmlResponseObject) && 
       (((XmlResponseObject)pushResponse.responseObject).xmlToString().indexOf("ResponseItem") == -1))
    {
      // The check looks for the text "ResponseItem" in the serialized response. If none is there,
      // a SUCCESS item is added so the reply is never empty.
      pushResponse.addResponseItem(0, xmlObject.toString(), "SUCCESS",
                                   String.valueOf(0));
      TraceDefaults.traceInterface.crit(this.toString(), "executeXmlObject", "Response obj is empty. Created dummy response");
    }
  }

  protected void provokeShutDown()
  {
    // Enqueues an element with no request; execute drops it and the loop then re-checks
    // isRunning().
    enqueue(new PushElement(null, null, null));
  }

  protected void onUninitialize()
  {
    super.onUninitialize();
  }

  public void enqueue(PushElement element)
  {
    try
    {
      // If interrupted, the element is dropped and the caller is not told.
      queue.put(element);
    }
    catch(InterruptedException ie)
    {
    }
  }
}
