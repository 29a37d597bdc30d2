/*
 * Accepts a pushed URI of the form ActivateAutomation:<dir>:<serverjar>:<clientjar>, fetches the
 * server jar and then the client jar over TFTP, and requests a hard reset once the client jar has
 * arrived. When the device.settings.fullyregistered property turns true, loadAutomationJars moves
 * two Automation jars found on the filesystem into the cache, opens them with a URLClassLoader and
 * instantiates cip.automation.AutomationManager. The web-access property gates new requests; when
 * it is switched off, the loaded manager is told to deregister its objects through reflection. The
 * name fields are shared between uriFired and handleTftpResponse, and a non-null loader blocks any
 * further download request.
 */
package cip.automationSvc;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.StatusProperty;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * AutomationService downloads the Automation jars on request and loads the automation manager from them.
 *
*/

public class AutomationService extends Module implements ITftpListener, IPropertyListener
{
	/**
	 * Instance of the loaded manager class and the target of the reflective deregisterObjects
	 * call; it stays null until loadAutomationJars succeeds.
	 */
	private Object _atrs = null;
	private BooleanProperty _webAccess = null;
	/**
	 * Class loaded from the jars; propertyChanged checks it for null before calling into _atrs.
	 */
	private Class	_autoClass=null;
	/**
	 * Set by loadAutomationJars and kept; while it is non-null, uriFired refuses new downloads.
	 */
	private URLClassLoader _loader=null;
	/**
	 * Queue-manager proxy passed to every tftpRequest as the callback, so transfer completions
	 * arrive in tftpRequest below.
	 */
	private ITftpListener.Proxy _asInterface=null;
	private ITftp _tftpInterface=null;
	/**
	 * One proxy serves both the web-access property and the fully-registered property;
	 * propertyChanged tells them apart by name.
	 */
	private IPropertyListener.Proxy _propertyListener=null;

	/**
	 * _dirName, srvrFileName and clientFileName hold the parts of the latest request and are read
	 * again by handleTftpResponse when the server jar completes, so a new request arriving between
	 * the two downloads changes which client file is fetched.
	 */
	private String _dirName = null;
	/**
	 * Names passed as the last tftpRequest argument; set in initialize and cleared in
	 * unInitialize.
	 */
	private String _srvrJarFileName = null;
	private String _clientJarFileName = null;
	private String srvrFileName = null;
	private String clientFileName = null;

	/**
	 * Starts true and is passed to each tftpRequest; it also selects which marker
	 * handleTftpResponse looks for to tell the client jar from the server jar.
	 */
	private static boolean needImageVerification = true;

	//callback...for the ActivateAutomation:<dir>:<serverfile>:<clientfile>
	private IUriListener theListener = new IUriListener(){
		// Splits the text after the first colon into dir:server:client. For
		// "ActivateAutomation:jars:Automation.jar:AutomationClient.jar" this gives _dirName
		// "jars", server "Automation.jar" and client "AutomationClient.jar"; for
		// "ActivateAutomation::A.jar:B.jar" the directory is empty. Any further colons stay in the
		// client name.
		public void uriFired( String uri, PendingElement response ) {
			//Upon every request first set the filenames to null
			_dirName = null;
			// Clearing all three first keeps values from an earlier request from passing the
			// completeness check below.
			srvrFileName = null;
			clientFileName = null;

			//do not run the tests again once the loader is set up;
			// the phone has to be reset first.
			if(_loader != null)
			{
				if( TraceDefaults.checkLevel( Level.NOTICE ) )
				TraceDefaults.traceInterface.notice(
				getClass().getName(),"?",
				"\n\n***AutomationService::UriListener::uriFired"+
				"--Automation JARs have been posted before."+
				" To post new Automation JARS, reset the phone.");

				response.addUriResponse(uri,
				"Automation JARS have been posted before!!! To post new Automation JARS, reset the phone.",
				6);
				return;
			}
			//don't do anything if webAccess is not enabled
			if(!_webAccess.getValue()){
				// Reads the cached property, which initialize must have set; propertyChanged
				// replaces it when the setting changes.
				response.addUriResponse
				 ( uri,"Web Access disabled, No automation test allowed !!!",6);
				return;
			}
			String filename = null;
			int index = uri.indexOf(':');
			if (index != -1){
				filename = uri.substring(index + 1,uri.length());
				if( TraceDefaults.checkLevel( Level.NOTICE ) )
				TraceDefaults.traceInterface.notice(
				getClass().getName(),"?",
				"\n***AutomationService::UriListener::uriFired--(URI:\""+filename+"\")"+"\n\n");
			}
			if(filename == null){
				response.addUriResponse
				 ( uri,"No Directory and filenames specified !!!",3);
				return;
			}
			int start = filename.indexOf(':');
			if(start != -1)
		 		_dirName = filename.substring(0,start);
			// When start is -1 the text has no colon, so this search also returns -1 and neither
			// file name is set.
			int end = filename.indexOf(':',start + 1);
			if(end != -1){
				srvrFileName = filename.substring(start + 1,end);
				clientFileName = filename.substring(end + 1,filename.length());
			}
			// A missing second colon leaves both file names null and lands here, as with
			// "ActivateAutomation:jars:Automation.jar".
			if(_dirName == null || srvrFileName == null
				|| clientFileName == null){
				response.addUriResponse
				 ( uri,"No Directory or Filenames specifeid !!!",3);
				return;
			}
			// Always true after the check above, so every complete request starts the server
			// download.
			if(_dirName != null){
				String manipulatedSourceFile = null;

				//an empty dirName means the files are requested
				//without a directory prefix
				if(_dirName.equals(""))
					manipulatedSourceFile = srvrFileName;
				else
					manipulatedSourceFile = _dirName+"/"+
					srvrFileName;
				StringBuffer destServerFileName = new StringBuffer("");
				destServerFileName.append(srvrFileName);

				String sourceAndDestinationString =
				"\n***AutomationService::UriListener::uriFired"+
				"--" + "(SourceDir:\""+_dirName+"\"";
				sourceAndDestinationString += ",SourceServerFile:\""
				+srvrFileName+"\"";
				sourceAndDestinationString += ",SourceClientFile:\""
				+clientFileName+"\"";
				sourceAndDestinationString += ",ManipulatedSourceServerFile:\""
				+manipulatedSourceFile+"\"";
				sourceAndDestinationString += ",DestServerFile:\""
				+destServerFileName+"\"";
				sourceAndDestinationString += ")\n\n";
				if( TraceDefaults.checkLevel( Level.NOTICE ) )
				TraceDefaults.traceInterface.notice(
				getClass().getName(),"?",sourceAndDestinationString);
				// Only the server jar is requested here; its completion in handleTftpResponse
				// starts the client download.
				_tftpInterface.tftpRequest( manipulatedSourceFile,
				destServerFileName.toString(), _asInterface, false,
				needImageVerification,_srvrJarFileName );
			}

			// This reply is sent as soon as the transfer is requested, before any transfer result
			// is known.
			response.addUriResponse(
			uri,"Start Automation Testing !!!",0 );
		}

		// Error notifications for the URI are ignored.
		public void uriFired( String uri, int errorType, PendingElement response ){ return;}
	};

	/**
	 * Binds the listener to the ActivateAutomation: prefix when the object is built.
	 */
	private final UriRegistryEntry myUri =
	new UriRegistryEntry( theListener, "ActivateAutomation:" );


	/**
	 * onPreload register with TraceCmd
	 */
	protected boolean onPreload()
	{
		// The category is registered only when the base preload succeeds; from then on setLevel
		// calls from the trace manager change the level that checkLevel compares against.
		boolean success =
		super.onPreload();
		if ( success )
		TraceDefaults.traceManager.registerCategory(
		TraceDefaults.category, TraceDefaults.listener );
		return success;
	}

	/**
	 * onLoad initialize
	 */
	protected boolean onLoad()
	{
		boolean success =
		super.onLoad();
		if ( success )
		initialize();
		return success;
	}

	/**
	 * onUnload deinitialize
	 */
	protected void onUnload()
	{
		// Listeners and proxies are removed before the trace category is unregistered and before
		// the base unload runs.
		unInitialize();
		TraceDefaults.traceManager.unregisterCategory
		( TraceDefaults.category );
		super.onUnload();
	}

	// perform initializations
	private void initialize()
	{
	    // The ITftp service must exist here; its interface is used by both download steps.
	    _tftpInterface=(ITftp)SystemManager.getService( cip.tftp.ITftp.class ).getInterface(cip.tftp.ITftp.class);
		// Wrapping this object in a queue-manager proxy means TFTP completions are delivered
		// through the module's queue rather than by a direct call.
		_asInterface =
		(ITftpListener.Proxy)getQueueManager().createProxy( new ITftpListener.Dispatcher( this ),
		ITftpListener.FAMILY );
		// Cast to BooleanProperty; uriFired reads its value on each request.
		_webAccess = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.webaccess" );
		_propertyListener = (IPropertyListener.Proxy)getQueueManager().createProxy( new IPropertyListener.Dispatcher( this ), IPropertyListener.FAMILY );
		_webAccess.addListener( _propertyListener );
		_srvrJarFileName = "Automation.jar";
		_clientJarFileName = "AutomationClient.jar";
		// Listening for the fully-registered property is what later triggers loadAutomationJars.
		SystemManager.getPropertyManager().addListener( _propertyListener,
                        "device.settings.fullyregistered" );
	}


	// perform de inits
	private void unInitialize()
	{
		SystemManager.getPropertyManager().removeListener( _propertyListener,
                        "device.settings.fullyregistered" );
		// Undoes initialize; the property proxy is detached from both properties before it is
		// removed from the queue manager.
		getQueueManager().removeProxy( _asInterface );
		_webAccess.removeListener( _propertyListener );
		getQueueManager().removeProxy( _propertyListener );
		_webAccess = null;
		_srvrJarFileName = null;
		_clientJarFileName = null;
		_tftpInterface = null;
	}

	/******************************************************************
	 *Vendor Config property change: Status the automation services
	 ******************************************************************/
	public void propertyChanged(Property property) {

		try
		{

		// Dispatches by property name because one proxy listens to both properties.
		if ( property.getName().equals(
			"device.settings.config.vendorconfig.webaccess") )
		{
			// Replacing the cached reference keeps uriFired reading the object that was just
			// reported.
			_webAccess = (BooleanProperty) property;
			// If Web Access not Enabled, stop Automation
			if( _webAccess.getValue() == false )
				if( _autoClass != null)
				{
                    if( TraceDefaults.checkLevel( Level.NOTICE ) )
                    TraceDefaults.traceInterface.notice( getClass().getName(),
                        "?","Stopping automation services" );
					// Calls the manager's no-argument deregisterObjects through reflection; a
					// missing method or a failure inside it lands in the catch below.
					_autoClass.getMethod( "deregisterObjects",null ).invoke(_atrs,null);
				}
		}
		else if( property.getName().equals( "device.settings.fullyregistered" ) )
		{
			boolean fullyRegistered = ( (BooleanProperty)property ).getValue();

			// Only a change to true loads the jars; a change to false does nothing here.
			if ( fullyRegistered )
			{
				//load automation jar here.
				loadAutomationJars();
			}
		}
		}
		catch(Exception e)
		{
			// Failures are traced only when DEBUG tracing is enabled and otherwise dropped.
			if( TraceDefaults.checkLevel( Level.DEBUG ) )
			TraceDefaults.traceInterface.printStackTrace( e );
		}
	}
	/**
	 * Property additions and removals need no action.
	 */
	public void 	propertyAdded(Property property){};
	public void 	propertyRemoved(Property property){};




	/************************************************************************
	 * Tftp Calback: Interface method implementing TFTP Listener
	 ***********************************************************************/
	public void 	tftpRequest( String fileName, String Status, int error )
	{
		// The second argument is logged as the destination name, and it is this value, not the
		// first, that handleTftpResponse examines.
		String sourceAndDestinationString =
		"\n***AutomationService::tftpRequest"+
		"--" + "(SourceFileName:\""+fileName+"\"";
		sourceAndDestinationString += ",DestFileName:\""
		+Status+"\"";
		sourceAndDestinationString += ",ErrorCode:"
		+error;
		sourceAndDestinationString += ")\n\n";
		if( TraceDefaults.checkLevel( Level.NOTICE ) )
		TraceDefaults.traceInterface.notice(
		getClass().getName(),"?",sourceAndDestinationString);
		// Because Status is passed as the name, the -AC- and Client checks run on that string.
		handleTftpResponse( Status, error );
	}


	//handle tftp Response
	private void handleTftpResponse(String filename,int status)
	{
		String filePath = null;

		try
		{
			if( TraceDefaults.checkLevel( Level.NOTICE ) )
			TraceDefaults.traceInterface.notice(
			getClass().getName(),"?","Filename is "+filename+
			"status:"+status );
			// Each case ends in a break, including both branches of the success case, so no case
			// falls into the next.
			switch(status)
			{
				// Codes 0 and 18 share the success path.
				case 0:
				case 18:
					{

						//server jar done: fetch the client jar or reset the phone
						if( TraceDefaults.checkLevel( Level.NOTICE ) )
							TraceDefaults.traceInterface.notice(
							getClass().getName(),"?","Loaded file "+filename+
							" successfully " );

						boolean downloadClientJar = false;
						// With verification on, a completed name without "-AC-" counts as the
						// server jar and starts the client download, while one containing "-AC-"
						// counts as the client jar and leads to the reset. With verification off
						// the marker is "Client" instead.
						if((filename.indexOf("-AC-") == -1) && needImageVerification)
						{
							downloadClientJar = true;
						}
						else
						if((filename.indexOf("Client") == -1) && !needImageVerification)
						{
							downloadClientJar = true;
						}
						if( TraceDefaults.checkLevel( Level.NOTICE ) )
						TraceDefaults.traceInterface.notice(
						getClass().getName(),"?",
						"\n***AutomationService::handleTftpResponse"+
						"--" + "(filename.indexOf(-AC-):"+filename.indexOf("-AC-")+
						",filename.indexOf(Client)"+filename.indexOf("Client")+
						",needImageVerification:"+needImageVerification+
						",downloadAutoClient:"+downloadClientJar+")"+"\n");
						if(downloadClientJar)
						{
							StringBuffer destClientFileName = new StringBuffer("");
							destClientFileName.append(clientFileName);
							String manipulatedSourceFile = null;

							// Relies on _dirName and clientFileName still holding the values from
							// the request that started the server download.
							if(_dirName.equals(""))
								manipulatedSourceFile = clientFileName;
							else
								manipulatedSourceFile = _dirName+"/"+
								clientFileName;
							String sourceAndDestinationString =
							"\n***AutomationService::handleTftpResponse"+
							"--" + "(SourceDir:\""+_dirName+"\"";
							sourceAndDestinationString += ",SourceServerFile:\""
							+srvrFileName+"\"";
							sourceAndDestinationString += ",SourceClientFile:\""
							+clientFileName+"\"";
							sourceAndDestinationString += ",ManipulatedSourceClientFile:\""
							+manipulatedSourceFile+"\"";
							sourceAndDestinationString += ",DestClientFile:\""
							+destClientFileName+"\"";
							sourceAndDestinationString += ")\n\n";
							if( TraceDefaults.checkLevel( Level.NOTICE ) )
							TraceDefaults.traceInterface.notice(
							getClass().getName(),"?",sourceAndDestinationString);
							// Uses the same listener proxy as the server request, so this
							// completion comes back into this method and takes the reset branch
							// once its name carries the client marker.
							_tftpInterface.tftpRequest( manipulatedSourceFile,
							destClientFileName.toString(), _asInterface, false,
							needImageVerification, _clientJarFileName );
							break;
						}
						else
						{
							if( TraceDefaults.checkLevel( Level.NOTICE ) )
							TraceDefaults.traceInterface.notice(
							getClass().getName(),"?",
							"Successfully downloaded Automation jars, requesting hard reset of phone");

							// After the reset, loading happens through propertyChanged when the
							// fully-registered property turns true.
							ResetService resetSvc = (ResetService)SystemManager.getService ( cip.sys.IReset.class ) ;
							resetSvc.hardResetRequest();
							break;
						}
					}
				// Each error case below logs a trace line and stores a localized phrase followed
				// by the file name in the status messages property.
				case 2:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","File not found "+filename );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(467)) + " " + filename);
						break;
					}
				case 4:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Access Error "+filename );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(468)) + " " + filename);
						break;
					}
				case 7:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Time out error" );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(403)) + " " + filename);
						break;
					}
				case 10:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Jar file Authorization failure "+filename );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(755)) + " " + filename);
						break;
					}
				case 9:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","CTL Not Found "+filename );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(735)) + " " + filename);
						break;
					}
				case 11:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Couldn't write file "+filename );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(405)) + " " + filename);
						break;
					}
				// Codes not listed reuse the same phrase as case 11.
				default:
					{
						if( TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Default case" );
						StatusProperty property = (StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages");
						property.persistValue(( PhraseTags.getPhraseText(405)) + " " + filename);
						break;
					}

			}
		}
		catch(Exception e)
		{
			// Any exception in the handling, such as a failed cast or lookup, is traced only at
			// DEBUG level.
			if( TraceDefaults.checkLevel( Level.DEBUG ) )
			TraceDefaults.traceInterface.printStackTrace( e );
		}
	}

	/**
	 * Runs each time the fully-registered property changes to true.
	 */
	private void loadAutomationJars()
	{
		TraceDefaults.traceInterface.debug(
		getClass().getName(),"?","loadAutomationJars" );
		String filePath = null;

		try
		{
			// Lists the directory that getActualPath returns for an empty name.
			filePath = FileSystem.getActualPath("");
			// get a list of Automation files
			File dir = new File(filePath);
			String [] list = dir.list(new FilenameFilter (){
				public boolean accept(File dir1, String name) {
					// Matches both Automation*.jar and AutomationClient*.jar names.
					return  (name.startsWith("Automation") &&
					name.endsWith("jar") );}
				});
				String autoJar = null;
				String autoClientJar = null;

				if(list != null)//found
				{
					//for each of the Automation Jar Check for AutomationClient
					for (int i=0;i<list.length;i++)
					{
						if( TraceDefaults.checkLevel( Level.NOTICE ) )
						{
							TraceDefaults.traceInterface.notice(
							getClass().getName(),"?",
							"Found Automation jar : "+list[i] );
						}

						// Only the first two listed names are considered, and File.list gives no
						// ordering guarantee. The client test comes first because a client name
						// also starts with "Automation"; for
						// ["AutomationClient.jar","Automation.jar"], entry 0 becomes the client
						// jar and entry 1 the server jar.
						if(list[i].startsWith("AutomationClient") && i < 2)
						{
							autoClientJar = list[i];
							continue;
						}
						if(list[i].startsWith("Automation") && i < 2)
						{
							autoJar = list[i];
						}
					}
				}
				else
				{
					if( TraceDefaults.checkLevel( Level.NOTICE ) )
					{
						TraceDefaults.traceInterface.notice(
						getClass().getName(),"?",
						"Did not find Automation jars in FLASH... nothing to do..." );
					}
				}

				// Both jars are required; with a null list or only one match, nothing is moved or
				// loaded.
				if (null == autoJar || null == autoClientJar)
					return;

				/* Move the Automation jars to CACHE. */
				String destinationJar =
				FileSystem.CACHE_FILESYSTEM + autoJar;
				String destinationJarClient =
				FileSystem.CACHE_FILESYSTEM + autoClientJar;

				// Source names are bare file names, moved into the directory named by
				// CACHE_FILESYSTEM.
				String sourceJar = "" + autoJar;
				String sourceJarClient = "" + autoClientJar;

				//rename file on file system
				FileUtil.fileMove(sourceJar,destinationJar);
				FileUtil.fileMove(sourceJarClient,destinationJarClient);

				if( TraceDefaults.checkLevel( Level.NOTICE ) )
				TraceDefaults.traceInterface.notice(
				getClass().getName(),"?","Successfully moved Automation jars to CACHE" );

				String filePath1=
				FileSystem.getActualPath(destinationJar);

				String filePath2=
				FileSystem.getActualPath(destinationJarClient);

				// load the Automation jar
				if(_loader == null)
				{
					// Both jars go on one class path, so classes in either can see each other,
					// with the system class loader as parent.
					URL[] arURL={new File(filePath1).toURL(),new File(filePath2).toURL()};
					// Once set, the loader is reused if this method runs again, and its presence
					// makes uriFired refuse new downloads.
					_loader = new URLClassLoader(arURL,ClassLoader.getSystemClassLoader());

					if(_loader == null && TraceDefaults.checkLevel( Level.ERROR ) )
						TraceDefaults.traceInterface.error(
						getClass().getName(),"?","Could not load jar file" );

					if( TraceDefaults.checkLevel( Level.NOTICE ) )
						TraceDefaults.traceInterface.notice(
						getClass().getName(),"?","Loader is fine" );
				}
				// The manager class is loaded by name and created with its no-argument
				// constructor; _atrs is what propertyChanged later deregisters.
				_autoClass = _loader.loadClass("cip.automation.AutomationManager");
				_atrs = _autoClass.newInstance();
				if( TraceDefaults.checkLevel( Level.NOTICE ) )
					TraceDefaults.traceInterface.notice(
						getClass().getName(),"?","Class is fine" );

				if(_atrs == null && TraceDefaults.checkLevel( Level.ERROR ))
					TraceDefaults.traceInterface.error(
					getClass().getName(),"?","Invalid jar file doesn't contain automation objects" );
		}
		catch(Exception e)
		{
			// log the failure and carry on
			TraceDefaults.traceInterface.printStackTrace( e );

		}
	}
}
