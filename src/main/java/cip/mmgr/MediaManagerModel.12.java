package cip.mmgr;

import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.callagent.CallHandle;
import cip.comp.TaskContainerModel;
import cip.io.FileSystem;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringTokenizer;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
/**
 * MediaManagerModel
 * The internal implementation of the MediaManager.
 */
public class MediaManagerModel extends TaskContainerModel

// Export over media interface updates to the remainder of the system.
    implements MediaManagerModelInformation,

// Listen for events from other remote sources in the system
    IFeatureListener, IUserActivityListener,

// Accept XML frames from other remote sources in the system
               XmlFrameable,

// Export interfaces to local clients in application
    IVieo, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerPrivate,
    IMediaManagerStreaming, Service

{
// Access to Media Manager Interface
    private MediaManager theMediaManager;

// Text for trigger for stream stoppage.  Specifies source of stop request
    private String streamStopTrigger = "user";

// Tx and Rx streaming active
    private boolean srvTxActive;
    private boolean srvRxActive;

// Set once an RTPRx/RTPMRx stream has been started
    private boolean srvRxUriFired;

// Multicast Rx and Tx
    private boolean srvMRxActive;
    private boolean srvMTxActive;

// Is a call active?
    private boolean activeCall;

// Set when we are starting a call.
    private boolean callStartInProgress;

// Volume requested by RTPRx/RTPMRx, -1 if none
    private short volumeRequested = -1;

// The reservation for ringer
    private ResourceReservation ringerReservation;

//-------------------------------------------------------------------------
/**
 * Concrete implementation of IUriListener for RTPRx/RTPMRx. 
 * This handles the IUriListener for RTPRx/RTPMRx. This
 * will accept all the parameter necessary for a creation
 * of an egress channel.
 * It will also accept the Stop parameter which closes the stream.
 */
    private class RTPRxUriListener implements IUriListener {
// ------------------------------
// The following attributes below are used within the scope of this class only,
// and are recycled between uri's
// ------------------------------

// Name of  RTPRx/RTPMRx command
        private String theCommand;
                                                                                   
// IP address parsed
        private int ipAddress;

        private short ipPort;
        private short usedIpPort;

// Next port handed out when none is given
        private short autoIpPort = 20480;

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle a RTPRX/RTPMRx uri
 *
 * @param uri URI fired
 * @param responseCode Response Code
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not used
        }

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle a RTPRX/RTPMRx uri
 *
 * @param uri URI fired
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
            String blah = "";
            String portStr = "";
            String volumeStr = "";

            ipPort    = 0;
            usedIpPort = 0;
            ipAddress = 0;

            Object tokens = null;
            String tmpStr;

// Parse URI.
// It starts with RTPRx or RTPMRx, optionally followed by a host (plain or with a "//" prefix)
// and further port and volume fields.  A host of "Stop" ends the receive stream.
// Without a port, one is picked here and returned in the response.
                                                                        
// First nibble must be "RTPRx" or "RTPMRx"
            String tmpUri = uri; 
            StringTokenizer tk = new StringTokenizer(tmpUri, ":");
            int count = tk.countTokens();
            if (count < 2) {
                pe.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }

            if (tk.hasMoreElements()) {
                theCommand = (String) tk.nextToken();
                if (!((theCommand.equals("RTPRx")) || (theCommand.equals("RTPMRx")))) {
                    pe.addUriResponse(uri, "Invalid Command", 1);
                    return;
                }
            }

// Host string as given in the URI, used to locate the port and volume fields
            String ipAddrStr = "";

            if (tk.hasMoreElements()) {
// Get the next string, if it is "Stop", then tear down and leave
// Errors should be returned and throwdown as needed
                String temp = (String)tk.nextToken();

                if (temp.startsWith("//")) {
// Punt first two
                    temp = temp.substring("//".length());
                }

// You call mean you want to stop it, ok, fine, we stop it.
                if (temp.equals("Stop")) {
// If not active, well, say no
                    if ((srvRxActive == false) && (srvMRxActive == false)) {
                        pe.addUriResponse(uri, "Rx Not active", 1);
                        return;
                    }
// Set app stop trigger
                    streamStopTrigger = "application";
// Go take it down bubba, get some rest, kay?
                    cleanUpStreamingUri(true, false);
                    pe.addUriResponse(uri, "Success", 0);
                    mediaMgrSm.execute(24);
                    return;
                }

// OK now, there can be an IP, let's see.
// HMMM, there should always be an IP, so....
                ipAddress = NetUtil.dottedIpToInt(NetUtil.getIPv4HostByName(temp, true));
                if (ipAddress == 0) {
                    pe.addUriResponse(uri, "IP Address is invalid", 1);
                    return;
                }
            
// If we have more strings, they may be port and volume, and there may be more
// if this is a Multicast
                if (tk.hasMoreElements() == false) {
                    if (theCommand.equals("RTPMRx")) {
                        pe.addUriResponse(uri,  "Port is required for Multicast", 1);
                        return;
                    }
                }
                ipAddrStr = temp;
            }
           
// A receive stream must be stopped before another one is opened.
            if ((srvRxActive != false) || (srvMRxActive != false)) {
                pe.addUriResponse(uri,  "Rx already active", 1);
                return;
            }

// Pick out port and volume info.
            portStr = "";
            volumeStr = "";

// If there are more tokens in the parser, then this is RTPRx/RTPMRx
// with parms. So, pick out the advanced tokens to go.
            if (tk.hasMoreElements()) {
// Port and volume are present, or should be, so first
// we will create a string
                blah = (String) uri.substring(uri.indexOf(ipAddrStr) + ipAddrStr.length() + 1);
                blah = blah.trim();
                tk = new StringTokenizer(blah, ":", true);
            
// Pick out the element
                tmpStr = (String) tk.nextToken();
// Parse out port and volume.
                switch (tk.countTokens() - 1)
                {
                case 0:
                        portStr = tmpStr;
                        break;

                case 1:
// Have a port or a volume?
                        if (Character.isDigit(tmpStr.charAt(0)) == true) {
                            portStr = tmpStr;
                        }
                        else {
// No port, no problem, pick up the volume
                            volumeStr = (String) tk.nextToken();
                        }
                        break;

// OK, baby, get the port and the volume
                case 2:
                        portStr = tmpStr;
                        tk.nextToken();
                        volumeStr = (String) tk.nextToken();
                        break;

// Blow out for all other cases.
                default:
                        pe.addUriResponse(uri, "Invalid Syntax", 1);
                        return;
                }
            }

// Parse out port
            if (portStr.equals("") == false) {
                try {
                    this.ipPort = Short.parseShort(portStr);
                    if (((this.ipPort < 20480) || (this.ipPort > 32768)) && (this.ipPort != 0)) {                                           
                        pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                    if ((this.ipPort % 2) != 0) {
                        pe.addUriResponse(uri, "Port not even", 1);
                        return;
                    }
                }
// Couple 'o catches
                catch (NumberFormatException nfe) { 
                   try {
                       if (Integer.parseInt(portStr) == 32768) {
                           ipPort = -32768;
                       } else {
                           pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                           return;
                       }
                   }
                   catch (NumberFormatException nfe2) {
                       pe.addUriResponse(uri, "Port invalid", 1);
                       return;
                   }
               }   
            }

// Parse out volume
            if (volumeStr.equals("") == false) {
                try {
                    volumeRequested = Short.parseShort(volumeStr);
                    if ((volumeRequested < 0)
                        || (volumeRequested > 100)) {
                        volumeRequested = -1;
                        pe.addUriResponse(uri, "Volume invalid", 1);
                        return;
                    }
// If an active call, no volume for you
                    if (activeCall) {
                        volumeRequested = -1;
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                              "RTPRx/RTPMRx volume ignored (active call underway)");
                        }
                    }
                }
                catch (NumberFormatException ex) {
                    pe.addUriResponse(uri, "Volume invalid", 1);
                    return;
                }
            }

// Herein a choice has to be made, if no port specified,
// we -must- come up with it here and report it.
            boolean portAssigned = false;
            if (ipPort == 0) {
// Take the next automatic port
                ipPort = autoIpPort;
// Increment by two
                autoIpPort += 2;
// Outside range - wrap around to the lowest port
                if (autoIpPort >= 32767) {
                    autoIpPort = 20480;
                }
                portAssigned = true;
            }

// Check resources, too.
            if (allowRTPTxOrRx(uri, pe) == false) {
                return;
            }

// Now open the channel, reporting a failure on exception
            try {
                IpAddress ipaTmp = new IpAddress(ipAddress);
// Open the right type of Rx, Multicast or Unicast, don't worry, be happy
                if (theCommand.equals("RTPMRx")) {
                    openHootNHollerEgressChannel(1, -1, 4, 20, ipaTmp, ipPort, 3);
                    srvMRxActive = true; 
                    pe.addUriResponse(uri, "Success", 0);
                }
                else {
                    usedIpPort = openEgressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 4, 20, ipPort,
                                                   new IpAddress(0), new int[1], 0, 0, 
                                                   (short)0, (short)0, new byte[0], new byte[0], 0,
                                                   MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    srvRxActive = true;
// Return the port used when it was picked here
                    pe.addUriResponse(uri, portAssigned ? ((usedIpPort == -32768) ? "32768": String.valueOf(usedIpPort)) : 
                                          "Success", 0);
                }
// Get it rolling
                srvRxUriFired = true;
                mediaMgrSm.execute(23);                          
            }
            catch (MediaManagerException mme) {
                pe.addUriResponse(uri, "Create Stream Failed", 1);
                return;
            }
        }
    }

//-----------------------------------------------------------------------
/**
 * Concrete implementation of IUriListener for RTPTx/RTPMTx. 
 * This will handle the parsing of the uri.
 */
    private class RTPTxUriListener implements IUriListener {
// ------------------------------
// The following attributes below are used within the scope of this class only,
// and are recycled between uri's
// ------------------------------

// Name of command 
        private String theCommand;
// IP address parsed
        private int ipAddress;
// Port parsed
        private short ipPort;

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle RTPTx/RTPMTx uri
 *
 * @param uri URI fired
 * @param responseCode Response Code
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not used
        }

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle RTPTX/RTPMTx uri
 *
 * @param uri URI fired
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
            ipPort = 0;
            ipAddress = 0;

//  grab the url parameters
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                  "Got: " + uri);
            }

// Parse operations.  They can be:
//                      RTPTx:IP:RTPPort
//                      RTPTx:Stop (or the // format)
//                      RTPMTx as above
                                                                                
// We parse the string to get the IP and the port.
            StringTokenizer tk = new StringTokenizer(uri, ":");
            if ((tk.countTokens() != 2) &&
                (tk.countTokens() != 3)) {
                pe.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }
                                                                                
// Grab command 
            theCommand = (String) tk.nextToken();
            if (!((theCommand.equals("RTPTx")) || (theCommand.equals("RTPMTx")))) {
                pe.addUriResponse(uri, "Invalid Command", 1);
                return;
            }

// If in call go away
            if (activeCall) {
                pe.addUriResponse(uri, "RTPTx and RTPMTx are rejected during an active call", 7);
                return;
            }

// Grab the IP 
            String str = (String) tk.nextToken();
            if (str.startsWith("//")) {
                str = str.substring("//".length());
            }
                  
// Check for STOP command
            if (str.equals("Stop")) {
// Trigger stop
                streamStopTrigger = "application";
                cleanUpStreamingUri(false, true);
                pe.addUriResponse(uri, "Success", 0);
                mediaMgrSm.execute(22);
                return;
            }

            String ipAddrStr = NetUtil.getIPv4HostByName(str, true);
            ipAddress = NetUtil.dottedIpToInt(ipAddrStr);
            if (ipAddress == 0) {
                pe.addUriResponse(uri, "IP Address is invalid", 1);
                return;
            }

// Port is required
            if (tk.hasMoreElements() == false) {
                pe.addUriResponse(uri, "Port is required for TX", 1);
                return;
            }
                                                                                
// If MTx, address should be in range
            if ((theCommand.equals("RTPMTx") == true) && (NetUtil.isMulticastMediaRequest(ipAddress)) == false) {
                pe.addUriResponse(uri, "IP is outside multicast range (224.0.0.0 to 239.255.255.255)", 1);
                return;
            }

// Create the IP address
            IpAddress ipaAddr = new IpAddress(ipAddress);

// Grab the port
            str = (String) tk.nextToken();
            try {
                ipPort = Short.parseShort(str);
                if ((ipPort < 20480) || (ipPort > 32768)) {
                    pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                    return;
                }
                                                                                           
                if ((ipPort % 2) != 0) {
                        pe.addUriResponse(uri, "Port not even", 1);
                        return;
                }
            }
            catch (NumberFormatException nfe) { 
                try {
                    if (Integer.parseInt(str) == 32768) {
                        ipPort = -32768;
                    } else {
                        pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                }
                catch (NumberFormatException nfe2) {
                    pe.addUriResponse(uri, "Port invalid", 1);
                    return;
                }
            }   
                                                                                                                                                      
// Response status when trying to RTPxx during streaming
            if ((srvTxActive != false) || (srvMTxActive != false)) {
                pe.addUriResponse(uri, "Tx already active", 1);
                return;
            }

// Check resources
            if (allowRTPTxOrRx(uri, pe) == false) {
                return;
            }

// Fire the open based on if MC or not
            try {
                if (theCommand.equals("RTPMTx")) {
// Open a MC Tx
                    openHootNHollerIngressChannel(1, -1, 4, 20, ipaAddr, ipPort, false);
                    srvMTxActive = true; 
                }
                else {
                    openIngressChannel(1, -1, CallHandle.NO_CALL_HANDLE, ipaAddr, ipPort, 4,
                                       20, false, 184, 0, (short)0, (short)0, new byte[0],
                                       new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    srvTxActive = true; 
                }

// Stream opened
                pe.addUriResponse(uri, "Success", 0);
// Notify the state machine
                mediaMgrSm.execute(21);                          
            }
            catch (MediaManagerException mme) {
                    pe.addUriResponse(uri, "Create Stream Failed", 1);
            }
        }
    }

//-----------------------------------------------------------------------
/**
 * PlayListener
 * Specific instantiation of a Play Uri Listener for Ringer.
 */
    private class PlayUriListener implements IUriListener {
// The TFTP interface for getting files from the server
        private final ITftp tftpInterface;
// Full filename being played
        private String fullPlayRingerFilename;
// Is this internal (not from URI)
        private boolean isInternal;
// File stream used to load the Ringer for play
        private FileInputStream theFileStream;
// The reservation
        private final ResourceReservation ringerReservation;
// Yield pending?
        private boolean ringerReservationYieldRequest;
// Ringer active?
        private boolean ringerActive;
//
// Just a queue for the ringers
        private final List playReqList;


//------------------------------------------------------------------------
/**
 * Inner class for play requests. Just a container for some data items in play
 */
        private final class PlayRequest {
            String uri;
            PendingElement element;
            String playRingerFilename;
        }

// Private dispatcher for ringer complete events    
      
        private IMediaRingerRequestListener.Dispatcher ringerCompleteDispatcher;
      
        private IMediaRingerRequestListener.Proxy ringerProxy;

//------------------------------------------------------------------------
/**
 * IMediaRingerRequestListener for Ringer queue idenfifier complete
 */
        private final IMediaRingerRequestListener theRingerCompleteListener = new IMediaRingerRequestListener() {

            public void ringerCompleted(MediaRingerRequest req)
            {
    
                if (ringerReservationYieldRequest) {
                    ringerReservation.yield();
                    ringerReservationYieldRequest = false;
                }
// closeRing uses theFileStream to close
                closeRing();

                PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest)playReqList.getFirst();
                if (oos != null) {
                    oos.element.addUriResponse(oos.uri, "Success", 0);
                    RemoveRequestFromQueue();
                }

//  allowed another ringer
                ringerActive = false;

                ringerReservation.setRequested(false);
              
                kickStartReq();
            }
        };

//------------------------------------------------------------------------
/**
 * PlayListener Ringer Reservation Listener
 */

        private IResourceListener reservationListener = new IResourceListener() {

            public void resourceAdded(ResourceReservation r, Resource res) {
                                                                                
// We dont care when a resource is added
                                                                                
            }
                                                                                
            public void resourceRemoved(ResourceReservation r, Resource res) {
                                                                                
// We dont track resource changes
                                                                                
            }

            public void reservationGranted(ResourceReservation r, Resource res) {
              

                if (callStartInProgress) {
                    ringerReservation.yield();
                    ringerActive = false;
                }
                else if (r.equals(ringerReservation)) {
                    playRing();
                }
            }

            public void reservationRevoked(ResourceReservation r, Resource res,boolean k) {
                if (r.equals(ringerReservation)) {
                    if (ringerActive) {
                        ringerReservationYieldRequest = true;
                    } 
                    else {
                        ringerReservation.yield();
                        ringerReservationYieldRequest = false;    
                    }
                }
            }
        };


//------------------------------------------------------------------------
/**
 * ITftpListener for listening for our TFTP file arrivals
 */
        private final ITftpListener tftpListener = new ITftpListener() {

            public void tftpRequest(String remoteHost, String localFileName, int status)
            {
// Status 0 or 18 means the file can be played
                PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest)playReqList.getFirst();
               
                if ((status == 0) || (status == 18)) {
                    String f1 = FileSystem.getActualPath(localFileName);
                    processAndPlayTheFile(f1);
                }
                else {
// TFTP error
                    closeRing();
                    (new File(FileSystem.getActualPath(localFileName))).delete();
                    if (oos != null) {
                        oos.element.addUriResponse(oos.uri, "TFTP Error",
                                                   3);
                    }
                    RemoveRequestFromQueue();
// allowed another ringer
                    ringerActive = false;
                    kickStartReq();
                }
            }
        };

//------------------------------------------------------------------------
/**
 * Cstor for the Play Uri Listener.  Set up ringer complete listener and disp.
 */
        PlayUriListener()
        {
            playReqList = new DoublyLinkedList();

// For TFTP GET Operation
            tftpInterface = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
// Set up reservation for the ringer resource
            ringerReservation = SystemManager.getResource("mediamanager.ringer.resource").
                createReservation(reservationListener, 15);
            ringerCompleteDispatcher =
                new IMediaRingerRequestListener.Dispatcher(theRingerCompleteListener);
            ringerProxy = (IMediaRingerRequestListener.Proxy)theMediaManager.getQueueManager().
                createProxy(ringerCompleteDispatcher, IMediaRingerRequestListener.FAMILY);
        }

//-----------------------------------------------------------------------
/**
 * setIsInternal
 * Set method for is Internal flag to override the interal flag in our listener when
 * setting up.  Used for Internal ringer
 */
        public void setIsInternal(boolean IsInternal)
        {
            isInternal = IsInternal;
        }

//-----------------------------------------------------------------------
/**
 * dispose
 * called when media manager takes down so this does not linger and cause trouble
 */
        private void dispose()
        {
// Take down our reservation and proxy
            ringerReservation.dispose();
            theMediaManager.getQueueManager().removeProxy(ringerProxy);
        }

//-----------------------------------------------------------------------
/**
 * closeRing
 * close the current input stream for ringer file
 */
        private void closeRing()
        {
// Close the existing stream if necessary
            if (theFileStream != null) {
                try {
                    theFileStream.close();
                }
                catch (IOException ioe) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(ioe);
                    }
                }
            }
        }

//-----------------------------------------------------------------------
/**
 * playRing
 * When the successful TFTP of a ringer is done, or demand after existing ringer on playback,
 * thie routine is called to start another ringer
 */
        private boolean playRing() 
        {
            if (fullPlayRingerFilename != null) {
// Build the ringer request for the loaded file
                MediaRingerRequest rr = new MediaRingerRequest(ringerProxy, 2,
                                                               2,
                                                               2, fullPlayRingerFilename, 0);
// The file name is consumed by this request
                fullPlayRingerFilename = null;
// Start the ringer
                rr.startRinger();
                return true;
            }
            else {
// No file name - just prevents launch, in this case ignored
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(toString(), "playRing",
                                                       "fullPlayRingerFilename null");
                }
                return false;
            }
        }

//-----------------------------------------------------------------------
/**
 * processAndPlayTheFile
 * Standard fireup file and play
 *
 * @param filePath Path for the file for playback
 */
        private void processAndPlayTheFile(String filePath)
        {
            PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest) playReqList.getFirst();

            try {
// Close the stream
                closeRing();

                theFileStream= new FileInputStream(filePath);

// Save the full path file name for playback when ringer resource grants this
                fullPlayRingerFilename = filePath;
// if reservation already granted, we have no delay
                if (ringerReservation.isGranted()) {
                        playRing();
                }
                else {
                    ringerReservation.setRequested(true);
                }
            }
            catch (IOException ioe) {
// The file could not be opened, report the error and drop the request
                closeRing();
                if (oos != null) {
                    if (isInternal == false) {
                        oos.element.addUriResponse(oos.uri,  "TFTP Error", 3);
                    }
                }
                RemoveRequestFromQueue();

// allowed another ringer
                ringerActive = false;

// In case updated
                kickStartReq();
            }
        }

//-----------------------------------------------------------------------
/**
 * kickStartReq
 * Pull the next ringer from the Q if it exist.
 */
        private void kickStartReq()
        {

// Only kick start if we are in a defined system
            if (ringerReservation != null) {
    
                synchronized (playReqList) { 
         
                    PlayUriListener.PlayRequest sos;
                    sos = (PlayUriListener.PlayRequest) playReqList.getFirst();
                    if (sos != null) {
                        if (ringerActive != true) {
                            ringerActive = true;
                            if (isInternal == false) {
                                String playBackName = sos.playRingerFilename;
// In case there is a path attached to name
                                if (sos.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()) 
                                    != -1) {
                                    String fpath = sos.playRingerFilename.substring(0,
                                                    sos.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()));

                                    char c = FileSystem.getDirectorySeparator().charAt(0);
                                    int idx = sos.playRingerFilename.lastIndexOf(c);
                                    String fname = sos.playRingerFilename.substring(idx + 1);
                                    playBackName = fpath + fname;
                                }

                                tftpInterface.tftpRequest(
                                    sos.playRingerFilename,
                                    (FileSystem.CACHE_FILESYSTEM + playBackName),
                                     tftpListener);
                            }
                            else {
                                processAndPlayTheFile(sos.playRingerFilename);
                            }
                        }
                    }
                    else {
// Nothing to process, so - tell the world!
                        ringerReservation.setRequested(false);
                    }
                }
            }
        }

//-----------------------------------------------------------------------
/**
 * AddReqToQueue
 * Add URI requests from Server to the end of the Q
 *
 * @param theUri URI to add to Queue
 * @param pe Pending Element associated with URI to add top queue
 * @param playFilename Filename for play
 */
        private void AddReqToQueue(String theUri, PendingElement pe, String playFilename)
        {

            PlayUriListener.PlayRequest sos = null;

            synchronized (playReqList) {
                sos = new PlayUriListener.PlayRequest();
                sos.uri  = theUri;
                sos.element = pe;
                sos.playRingerFilename = playFilename;
                playReqList.add(sos);
            }
        }

//-----------------------------------------------------------------------
/**
 * RemoveRequestFromQueue
 *  Pull current request out of Q.
 */
        private void RemoveRequestFromQueue() {
            synchronized (playReqList) {
                    playReqList.removeFirst();
            }
        }

//------------------------------------------------------------------------
/**
 * uriFired with a response code. Not Implemented
 *
 * @param uri The URI
 * @param responseCode The Response Code
 * @param pe The Pending Element for this URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not implemented
        }

//------------------------------------------------------------------------
/**
 * When URI is triggered, trigger the TFTP action for the playback url.
 *
 * @param uri The URI
 * @param pe The Pending Element for this URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
// The ringer file name follows the first colon

            int idx = uri.indexOf(':');
            String rf = null;
            if (idx != -1) {
		rf = uri.substring(idx+1, uri.length());
		if ( rf.equals("") != true) {
                    AddReqToQueue(uri, pe, rf);
                    kickStartReq();
                }
                else {
                    closeRing();
                    if (isInternal == false) {
                        pe.addUriResponse(uri, "Bad Ringer name", 1);
                    }
                }
            }
            else {
                    closeRing();
                    if (isInternal == false) {
                        pe.addUriResponse(uri, "Bad Ringer name", 1);
                    }
                    else {
// May be bad, so trace it
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                              "Invalid PlayInternal URI " + uri);
                        }
                    }
            }
        }
    }
}
