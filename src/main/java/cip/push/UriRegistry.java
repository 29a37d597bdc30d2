package cip.push;

import cip.logger.Level;
import cip.props.StringProperty;
import cip.srvc.XsiMacro;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XsiConstants;

import java.util.Hashtable;
import java.util.ListIterator;

/**
 * Static-only registry that maps URIs of the form key:service to UriRegistryEntry objects.
 */
public class UriRegistry
{
  /*
     Design: This registry is a Hashtable of Hashtables. The key of the root hashtable
     is the part of the URI before the ':' (e.g. "RTP" for all "RTP:" requests).
     The inner hashtable is keyed with the service (the part after the ':') and holds
     the corresponding UriRegistryEntry.  Not all requests include a service.
     A URI Request with a service, i.e. RTP:Messages, first tries to find a direct
     mapping to a UriRegistryEntry with this full service request; if no mapping is
     found, the listener registered under the empty service is returned.

     On model 8821 devices, non-RTP keys and a few known services are lowercased
     before they are stored or looked up.
  */

  private static Hashtable registry = new Hashtable();

  /**
   * Default listener for executeUri(String). It only traces the response text.
   */
  private static IPushListener thePushListener = new IPushListener()
  {
    public void pushResponse(PushElement pushElement)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        String traceString = "Got response : ";
        XmlBaseRspObject xmlResponse = pushElement.getPushResponse().responseObject;
        traceString += (xmlResponse != null ? xmlResponse.xmlToString() : "NULL");
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", traceString);
      }
    }
  };

  private final static String CLASS_NAME = "UriRegistry";

  private UriRegistry() {}

  /**
   * After dispose, executeUri(String) passes a null listener.
   */
  public static void dispose()
  {
    registry.clear();
    thePushListener = null;
  }

  /**
   * The first registration for a key and service wins. Later ones for the same pair leave the
   * stored entry in place. URIs without ':' are ignored.
   */
  protected static void register(String uri, UriRegistryEntry entry)
  {
    Hashtable serviceTable = null;
    String origUri = uri;
    int index = uri.indexOf(":");

    //Is the uri valid?    
    if(index == -1)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "URI not valid. Missing ':' " + uri);
      }
      return;
    }
    
    String key = uri.substring(0, index);                                    //key is what's before the ':' ... ex: 'RTP'

    String service = ""; 

    //if 'RTP:' ... no service request.
    if(index == uri.length())
    {
      service = "";
    }
    else
    {
      // "RTP:" gives an empty service, which is the key's default entry; "RTP:Messages" gives
      // "Messages".
      service = uri.substring(index + 1, uri.length());

    }
    // The model is read on every call, so the case rules below follow the current property value.
    String modelNumber =  ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.modelnumber"))).getValue();

    //model 8821: normalise the case of keys and services
    if((modelNumber != null) && (modelNumber.indexOf("8821") >=0))
    {
      //lowercase every key except 'RTP'
      if(!key.startsWith("RTP"))
      {
        // Only keys starting with "RTP" keep their case: "Key:Speaker" is stored under "key".
        key = key.toLowerCase();
      }
      //hashtable exists?
      if(registry.containsKey(key))
      {
        serviceTable = (Hashtable)registry.get(key);
      }
      else
      {
        serviceTable = new Hashtable();
      }
      //lowercase these known services
      if((key.equals("init") && service.equalsIgnoreCase("CallHistory")) ||
          (key.equals("device") && service.equalsIgnoreCase("Unlock")) ||
          (key.equals("key") && service.equalsIgnoreCase("Speaker")) ||
          (key.equals("key") && service.equalsIgnoreCase("Services")) ||
          (key.equals("init") && service.equalsIgnoreCase("Services")))
      {
        // Matching here ignores case, as in search and unRegisterUri. So "key:Speaker" and
        // "key:SPEAKER" are both stored as "speaker".
        service = service.toLowerCase();
      }
      // An existing entry is never replaced.
      if(!serviceTable.containsKey(service))
      {
        serviceTable.put(service, entry);
      }

      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(CLASS_NAME, "?", "UriRegistryEntry for " + origUri + " added.");
      }
      // Putting back a table that is already stored changes nothing; a new table is stored only
      // now.
      registry.put(key, serviceTable);
    }
    //any other model
    else
    {

      if(registry.containsKey(key))
      {
        serviceTable = (Hashtable)registry.get(key);
      }
      else
      {
        serviceTable = new Hashtable();
      }
      if(!serviceTable.containsKey(service))
      {
        serviceTable.put(service, entry);
      }

      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(CLASS_NAME, "?", "UriRegistryEntry for " + origUri + " added.");
      }
      registry.put(key, serviceTable);
    }
  }

  /**
   * Returns the exact key and service entry if one exists. Otherwise it returns the key's default
   * (empty service) entry, or null.
   */
  protected static UriRegistryEntry search(String uri)
  {
    UriRegistryEntry retEntry = null;

    //Is the uri valid?    
    if(uri == null)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "URI search failed. URI " + String.valueOf(uri) + " not valid.");
      }
      return null;
    }

    String origUri = uri;

    //strip out any extra stuff...
    int index = uri.indexOf("?");
    // Drops the query part: "RTP:Messages?id=1" is looked up as "RTP:Messages". A '?' at position
    // 0 is kept.
    if(index > 0)                        //must be more than just '?'
    {
      uri = uri.substring(0, index);
    }

    //find the separator between key and service
    index = uri.indexOf(":");

    //Is the uri valid?    
    if(index == -1)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "URI search failed. URI " + uri + " not valid.");
      }
      return null;
    }

    //key is what's before the ':' ... ex: 'RTP' or 'http'
    String key = uri.substring(0, index); 


    String service = ""; 
    //if 'RTP:' ... no service request.
    if(index == uri.length())
    {
      service = "";
    }
    else												//get the service
    {
      service = uri.substring(index + 1, uri.length());
    }
    String modelNumber =  ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.modelnumber"))).getValue();

    String firmwareRelease = "";
    //model 8821: normalise the case of keys and services
    if((modelNumber != null) && (modelNumber.indexOf("8821") >=0))
    {
      //lowercase every key except 'RTP'
      if(!key.startsWith("RTP"))
      {
        // Lookups on other models are case-sensitive for both key and service.
        key = key.toLowerCase();
      }
      //get the list of objects for this key
      Hashtable serviceTable = (Hashtable)registry.get(key);

      //no more list?
      if(serviceTable == null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.debug(CLASS_NAME, "?", "URI search failed. URI " + uri + " not found.");
        }
        return null;
      }
      //lowercase these known services
      if((key.equals("init") && (service.equalsIgnoreCase("CallHistory"))) ||
          (key.equals("device") && service.equalsIgnoreCase("Unlock")) ||
          (key.equals("key") && service.equalsIgnoreCase("Speaker")) ||  
          (key.equals("key") && service.equalsIgnoreCase("Services")) || 
          (key.equals("init") && service.equalsIgnoreCase("Services")))
      {
        // Any case of these services is accepted, so "key:SPEAKER" finds the entry stored as
        // "speaker".
        service = service.toLowerCase();
      }

      //serivce exact match?
      if(!serviceTable.containsKey(service))
      {
        // if not, get the default listener for the requested
        // application (i.e. search for RTP and return the
        // default 'RTP' application listener)
        retEntry = (UriRegistryEntry)serviceTable.get("");
      }
      else
      {
        // Services not listed above keep their case, so "init:messages" does not match
        // "init:Messages" and falls back to the default entry.
        retEntry = (UriRegistryEntry)serviceTable.get(service);
      }
    }
    else
    {
      //get the list of objects for this key
      Hashtable serviceTable = (Hashtable)registry.get(key);

      //no more list?
      if(serviceTable == null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.debug(CLASS_NAME, "?", "URI search failed. URI " + uri + " not found.");
        }
        return null;
      }

      //serivce exact match?
      if(!serviceTable.containsKey(service))
      {
        // if not, get the default listener for the requested
        // application (i.e. search for RTP and return the
        // default 'RTP' application listener)
        retEntry = (UriRegistryEntry)serviceTable.get("");
      }
      else
      {
        retEntry = (UriRegistryEntry)serviceTable.get(service);
      }
    }

    if(TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(CLASS_NAME, "?", "URI search successful. " + origUri);
    }
    return retEntry;
  }

  // Returns whether the entry registered for the uri allows external requests.
  public static boolean allowExternal(String uri)
  {
    UriRegistryEntry entry = search(uri);

    // URIs with no entry count as not allowing external requests.
    return entry!= null? entry.allowExternal : false;
  }

  /**
   * Wraps one URL in a one-item execute document and parses it back. Returns null if parsing fails
   * or the root is not exactly XmlExecuteObject.
   */
  protected static XmlExecuteObject createXmlExecuteObject(String priority, String url)
  {
    XmlExecuteObject xmlObj = null;
    String xmlString;
    StringBuffer sbuf = new StringBuffer();

    // convert the URL to a valid XML string
    String xmlUrl = XmlUtil.encode(url);

    sbuf.append("<CiscoIPPhoneExecute>\r\n");
    // The URL is XML-encoded so quotes and '&' cannot break the attribute; priority is inserted as
    // given.
    sbuf.append(" <ExecuteItem Priority=\"" + priority + "\" URL=\"" + xmlUrl + "\"/> ");
    sbuf.append("</CiscoIPPhoneExecute>\r\n");

    xmlString = sbuf.toString();

    if(TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info("UriRegistry", "?", "string=" + xmlString);
    }

    XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

    try
    {
      //Parse the xml string to an xmlObject.
      XmlDocument xmlReqObject = parser.parseString(xmlString, true);
      if(xmlReqObject.getClass() == XmlExecuteObject.class)
      {
        xmlObj = (XmlExecuteObject)xmlReqObject;
      }
    }
    catch(XmlParserException pe)
    {
      TraceDefaults.traceInterface.error("UriRegistry", "?","Failed to create internal Execute Object ");
    }

    return xmlObj;
  }



  ///////////////////////////////////////////////////////////////////////////////
  // Method:      executeMacro()
  // Requires:    string containing a list of uri's
  // Returns:     nothing
  // Description: parses a macro string and executes each uri in order.
  ///////////////////////////////////////////////////////////////////////////////
  public static void executeMacro(String macroString)
  {
    // An empty macro does nothing, and so does one XsiMacro reports as invalid.
    if(macroString.equals(""))
      return;

    XsiMacro macro = new XsiMacro(macroString);

    if (macro.isValid() == false)
      return;

    ListIterator li = macro.getUriList().listIterator();

    while(li.hasNext())
    {
      // Each URI is pushed as its own request, in list order, with the default listener.
      UriRegistry.executeUri((String)li.next());
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Method:      executeUri()
  // Requires:    string containing a uri to execute
  // Returns:     nothing
  // Description: executes the requested uri using the default push listener
  ////////////////////////////////////////////////////////////////////////////////
  public static void executeUri(String uri)
  {
    executeUri(uri, thePushListener);
  }


  ////////////////////////////////////////////////////////////////////////////////
  // Method:      executeUri()
  // Requires:    A push listener will be called on completion if desired.
  // Returns:     nothing
  // Description: This function constructs a request and sends it to the Push Service
  // for execution.  The request is marked as internally generated.
  ///////////////////////////////////////////////////////////////////////////////////
  public static void executeUri(String uri, IPushListener theListener)
  {
    // URIs that nothing handles are dropped here and never reach the push service. The lookup
    // ignores any query, but the full URI is sent.
    UriRegistryEntry entry = UriRegistry.search(uri);
    if(entry == null)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info("UriRegistry", "executeUri", "Didn't execute " + uri + ". No listener.");
      }
      return;
    }

    if(TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info("UriRegistry", "executeUri", "Executing " + uri + ". ");
    }

    // Priority "0". The request is then marked internal, so PushThread accepts entries that do not
    // allow external requests.
    XmlExecuteObject xmlExecObject = createXmlExecuteObject("0", uri);

    //Build the pushRequest and pushReponse objects.
    PushRequest pushRequest = new PushRequest(xmlExecObject, true);  //True = internal request
    PushResponse pushResponse = new PushResponse(0);

    //Create a push element with the request  and response objects.
    ((IPush)SystemManager.getService(IPush.class).getInterface(IPush.class)).pushRequest(new PushElement(pushRequest, pushResponse, theListener));
  }

  /**
   * Removes only the entry stored under the entry's own URI, using the same case rules as lookup.
   * An emptied service table stays in the registry.
   */
  protected static void unRegisterUri(UriRegistryEntry entry)
  {
    Hashtable serviceTable = null;
    UriRegistryEntry removedEntry = null;
    String uri = entry.getUri();
    int index = uri.indexOf(":");

    //Is the uri valid?    
    if(index == -1)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Dispose failed. URI " + uri + " not valid.");
      }
      return;
    }
    //key is what's before the ':' ... ex: 'RTP'
    String key = uri.substring(0, index);

    String service = ""; 

    //if 'RTP:' ... no service request.
    if(index == uri.length())
    {
      service = "";
    }
    else
    {
      service = uri.substring(index + 1, uri.length());
    }
    String modelNumber =  ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.modelnumber"))).getValue();

    //model 8821: normalise the case of keys and services
    if((modelNumber != null) && (modelNumber.indexOf("8821") >=0))
    {
      //lowercase every key except 'RTP'
      if(!key.startsWith("RTP"))
      {
        key = key.toLowerCase();
      }

      //hashtable exists?
      serviceTable = (Hashtable)registry.get(key);

      //if table wasn't found...
      if(serviceTable == null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Dispose failed. UriRegistryEntry " + uri + " not found.");
        }
        return;
      }
      //lowercase these known services
      if((key.equals("init") && service.equalsIgnoreCase("CallHistory")) ||
          (key.equals("device") && service.equalsIgnoreCase("Unlock")) ||
          (key.equals("key") && service.equalsIgnoreCase("Speaker")) ||
          (key.equals("key") && service.equalsIgnoreCase("Services")) ||
          (key.equals("init") && service.equalsIgnoreCase("Services")))
      {
        service = service.toLowerCase();
      }
      //remove the entry.
      removedEntry = (UriRegistryEntry) (serviceTable.get(service) == entry ? serviceTable.remove(service) : null);


      //if we actually deleted an entry...
      if(removedEntry != null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Successfully disposed. UriRegistryEntry " + uri);
        }
      }
      //entry didn't exist?
      else
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Dispose failed. Error removing UriRegistryEntry" + uri);
        }
      }
    }
    //any other model
    else
    {
      //hashtable exists?
      serviceTable = (Hashtable)registry.get(key);

      //if table wasn't found...
      if(serviceTable == null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Dispose failed. UriRegistryEntry " + uri + " not found.");
        }
        return;
      }
      removedEntry = (UriRegistryEntry) (serviceTable.get(service) == entry ? serviceTable.remove(service) : null);


      //if we actually deleted an entry...
      if(removedEntry != null)
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Successfully disposed. UriRegistryEntry " + uri);
        }
      }
      //entry didn't exist?
      else
      {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
          TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Dispose failed. Error removing UriRegistryEntry" + uri);
        }
      }
    }
  } 
}
