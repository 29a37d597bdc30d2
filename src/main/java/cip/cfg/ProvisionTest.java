package cip.cfg;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ProvisionTest class tests the access of the functions in provision with ITftp service and 
 * parsing ITftp download file with parser service.
 *
 */
public class ProvisionTest implements ITftpListener
{
	
	/**
	 * Created on the first getInstance call and reused afterwards. The check is not synchronized,
	 * so the first call should come from a single thread.
	 */
	private static ProvisionTest instance = null;
    // save address of the class cip.tftp.ITftp on the first request
    static Class iTftpClass;
	//-------------------------------------------------------------------------
	// Functions
	//-------------------------------------------------------------------------

    /** Private constructor */
	private ProvisionTest()
	{
    	
	}
	
	/** @return the one and only ProvisionTest instance */
	public static ProvisionTest getInstance ()
	{
		if (null == instance)
		{
			instance = new ProvisionTest ();
		}
		
		return instance;
	}

	/**
	 * Demo method which invoked when launch provision application. 
	 */
	public void demo( ) 
	{
		// The callback proxy is created before the request is sent, so the TFTP response can reach
		// tftpRequest on this listener.
		System.out.println("########## start demo for provision ###########");
		
		// setup the tftp call back.
		ITftpListener.Proxy tftpProxy = (ITftpListener.Proxy) SystemManager.getModule("demo")
						   .getQueueManager().createProxy(
						   new ITftpListener.Dispatcher(this),
						   ITftpListener.FAMILY);
		System.out.println("tftp callback installed...");
		// cip.tftp.ITftp
		ITftp tftp = (ITftp) SystemManager.getService((iTftpClass == null) ? (iTftpClass = classForName("cip.tftp.ITftp")) : iTftpClass).getInterface((iTftpClass == null) ? (iTftpClass = classForName("cip.tftp.ITftp")) : iTftpClass);
	
		System.out.println("tftp service initialized...");
		
		System.out.println("set tftp address ...");
		
        // config file name is SEP<hostname>.cnf.xml, or XMLDefault.cnf.xml if the hostname is unavailable
        String configFileName = null;

        // determine the config file name that will be requested in the TFTP request
        try
        {
            // A missing hostname property throws PropertyException, and the name falls back to
            // XMLDefault.cnf.xml. For example, host ABC gives SEPABC.cnf.xml. A null value would
            // give SEPnull.cnf.xml through string concatenation.
            StringProperty profile = (StringProperty)SystemManager.
                    getPropertyManager().getProperty(
                            "device.settings.network.hostname");
            String host_name = profile.getValue();
            System.out.println("property[host_name]="+host_name);
            configFileName = "SEP" + host_name + ".cnf.xml";
        }
        catch(PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug("", "?",
                        "Get hostname failed: " + e.toString());
            }
        
            configFileName = "XMLDefault.cnf.xml";
        }
        System.out.println("**** config file name = " + configFileName);
        System.out.println("request config file...");
        // The download is written under the RAM file system prefix with the same name, so the
        // local copy stays separate from the remote name.
        String tmpFilename = FileSystem.RAM_FILESYSTEM + configFileName;
        
        // Is the file enciphered?
        BooleanProperty propEncr = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.encrConfig");
    
        // The trace text is built only when NOTICE is enabled. The request below passes tftpProxy,
        // so the result comes back through tftpRequest.
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice("", "?",
                    "Requesting CONFIG file from TFTP Service(1)");
        }
        
        // send the request
		tftp.tftpRequest(configFileName,
                         tmpFilename,
                         tftpProxy, false, 0);
    }
	
	// ITftpListener method
	public void tftpRequest(String name, String fileName, int status)
    {
        // Called through the proxy installed in demo once the request completes. All handling is
        // delegated to handleTftpResponse.
        handleTftpResponse(name, fileName, status);
    }
	// Delete the specified config
	private final void deleteConfigFile(String fileNameIn)
	{
	        if(fileNameIn == null) 
	        {
	            if(TraceDefaults.checkLevel(Level.WARN)) 
	            {
	                TraceDefaults.traceInterface.warn(this.getClass().getName(),
	                        "?",
	                   "fileNameIn Parameter is NULL");	   	                 
	            }
	            return;
	        }
		
	        boolean result = FileUtil.deleteFile(fileNameIn);
	        
	        if(TraceDefaults.checkLevel(Level.NOTICE)) 
	        {
	             TraceDefaults.traceInterface.notice(this.getClass().getName(),	          
	            		 "?", "DELETE ConfigFile:(" + fileNameIn + 
	            		 ")" + "WAS " + (result? "SUCCESSFUL":"UNSUCCESSFUL")); 
	        }
	}

	/**
     * Internal method which processes information when the tftp services responds
     *
     */
	private void handleTftpResponse (String name, String fileName, int status)
    {
		String requestFilename = name;
		int    tftpStatus = 0;
		
		if (TraceDefaults.checkLevel(Level.NOTICE))
        {
			TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?",	"Config handleTftpResponse, status="+
                                 status+ " for file="+fileName);
        }
		System.out.println("+++++++++++++ tftp response return status: " + status);

		// status 0 or 18: parse the downloaded config file
        if( status == 0 || status == 18 )
        {
        	// Only status 0 and 18 lead to parsing. Any other status is traced and printed, and
        	// nothing else happens.
        	System.out.println("parse downloaded file...");
			XmlDocument parseConfig = parseFile(fileName);

			// A null document means the file was missing or failed to parse. parseFile has already
			// traced the error.
			if(null != parseConfig)
				System.out.println("parse return secucess!");
			
        }
        
    }

	 /**
     * Internal method which parses the passed file name
     *
     */
	protected XmlDocument parseFile(String fileName)
	{
		  XmlDocument document = null;
		  // Each call builds its own parser. clearCaches below releases its caches whether or not
		  // parsing succeeded.
		  XmlParser parser = new XmlParser (XmlNonXsiConstants.SUPPORTED_OBJECTS);
	        
		  InputStream configIS = null;
		  try
		  {
			  // read the file from its actual path
			  configIS = new FileInputStream(FileSystem.getActualPath(fileName));
  
			  if(configIS != null)
                     document = parser.parse(configIS, true);
              
		  }
		  catch (FileNotFoundException fnfe) 
          {
			  // A missing file is traced at ERROR and null is returned. The stream was never
			  // opened.
			  TraceDefaults.traceInterface.error(this.getClass().getName(),
                      "?", "File not found");	   	                 
          }
		  catch (XmlParserException parseE)
          {
			  if( configIS != null )
              {
				  try 
                  {
	                  configIS.close();
                  }
                  catch (IOException e)
                  {
	                  e.printStackTrace();
                  }  // try/catch
              }

			  TraceDefaults.traceInterface.error(this.getClass().getName(),
                      "?", "ERROR PARSING CONFIG file:"+fileName);
		  }  // try/catch
		  
		  // Reached after a successful parse and after either caught exception. Uncaught runtime
		  // exceptions skip it.
		  parser.clearCaches();
         
		  // close the input stream
          // ignore errors during close, 
          // there is nothing that can be done 
          if( configIS != null )
          {
              try
              {
                  configIS.close();
              }
              catch (IOException e)
              {
                  e.printStackTrace();
              }  // try/catch
          }
     
      	// Null if the file is missing or fails to parse; otherwise the parsed document.
      	return document;
	}
	
    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName (String className)
    {
    	Class theClass = null;

        try
        {
    	       theClass = Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
    		   // Rethrows the missing class as an Error with the original exception as its cause,
    		   // so callers need no checked-exception handling.
    		   throw (Error) new NoClassDefFoundError().initCause (e);
        }

    	return theClass;
    }
}
