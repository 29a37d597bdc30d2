/*
 * Starts and stops RTP audio streams in response to push URIs, with at most one receive and one
 * transmit stream at a time. A single handler, created lazily, builds two listener objects: one
 * for receive commands (RTPRx, RTPMRx) and one for transmit commands (RTPTx, RTPMTx). Each
 * listener is wrapped in a queue-manager proxy and paired with its URI prefixes. When a URI fires,
 * the listener parses it with parseUri into command, address, port, volume and audio fields,
 * checks them one by one, and answers through the PendingElement with a text and a code. The
 * receive and transmit sessions are static fields shared by both listeners and the static helpers,
 * so stopping one side clears the global streaming state and the wake lock only when the other
 * side is idle too.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.msui.MediaControlUI;
import cip.prefs.RingerOutputProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.pwrman.PowerManagerJni;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.setg.MediaStreamingProperty;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.util.StringTokenizer;
import cip.util.StringUtil;

import com.cisco.sessionapi.Session;

/**
 * Builds on MsRTPHandler, whose static rxSession, txSession and activeHandler fields and whose
 * session helpers it uses; the constructor is private, so instances come only from getInstance.
 */
public class MsUriRTPHandler extends MsRTPHandler {

  /**
   * Frame size passed to both createRtpTxSession and createRtpRxSession.
   */
  public static final int DEFAULT_FRAME_SIZE = 20;

  /* audio path for rtp stream */
  private static final int AUDIO_PATH_SPEAKER         = 1;
  /**
   * The dock code replaces AUDIO_PATH_SPEAKER whenever MediaControlUI reports a dock connected
   * while the speaker path is chosen.
   */
  private static final int AUDIO_PATH_DOCK            = 8;
  private static final int AUDIO_PATH_HANDSET         = 3;
  private static final int AUDIO_PATH_HEADSET         = 2;
  /**
   * Used instead of AUDIO_PATH_HEADSET_OUT when the enabled headset is a headphone and a dock is
   * connected.
   */
  private static final int AUDIO_PATH_HEADPHONE_DOCK  = 10;
  private static final int AUDIO_PATH_HEADSET_OUT     = 5;
  
  public static final int HEADSET_WIRED_ANALOG = 1;
  public static final int HEADSET_BT           = 3;
  
  /**
   * Singleton set by getInstance and cleared by disposal; while it is null, the static helpers
   * return null or do nothing.
   */
  private static MsUriRTPHandler uriHandler = null;
  /**
   * Each entry pairs a listener proxy with a URI prefix: both receive entries share the receive
   * proxy and both transmit entries share the transmit proxy, and disposal disposes all four.
   */
  private UriRegistryEntry rTPRxURIRequest = null;
  private UriRegistryEntry rTPTxURIRequest = null;
  private UriRegistryEntry rTPMRxURIRequest = null;
  private UriRegistryEntry rTPMTxURIRequest = null;

  /**
   * Created in init before the registry entries that hold them; each proxy wraps one listener
   * through an IUriListener dispatcher.
   */
  private InterfaceProxy uriRxListenerProxy;
  private InterfaceProxy uriTxListenerProxy;

  /**
   * Parsed form of one command URI; every text field starts as an empty string, so the listeners
   * test for absent fields with equals("").
   */
  private class RTPUriObject {

    private String cmd;
    private String ip;
    private String port;
    private String volume;
    /** 
     * selectedAudio: "0" speaker, "1" headset, "2" keeps the current audio path.
     */
    private String selectedAudio;
    /**
     * Number of fields parseUri recognized: one for the command, one when any text follows the
     * first colon, and one more for each port, volume and audio field found; the listeners use it
     * to reject malformed URIs.
     */
    private int tokenCount;

    /**
     * IPv6 addresses also contain this separator, which is why parseUri finds the address by
     * position and brackets instead of by splitting.
     */
    public static final String SEPERATOR = ":";

    /**
     * Every parse starts from this object; for null or blank input it is returned unchanged with a
     * token count of 0, which both listeners answer as Invalid Syntax.
     */
    public RTPUriObject() {
      this("", "", "", "", "");
    }

    public RTPUriObject(String cmd, String ip, String port, String volume,
        String selectedAudio) {
      this.cmd = cmd;
      this.ip = ip;
      this.port = port;
      this.volume = volume;
      this.selectedAudio = selectedAudio;
      this.tokenCount = 0;
    }

    public String getCmd() {
      return this.cmd;
    }

    public void setCmd(String cmd) {
      this.cmd = cmd;
    }

    public String getIp() {
      return this.ip;
    }

    public void setIp(String ip) {
      this.ip = ip;
    }

    public String getPort() {
      return this.port;
    }

    public void setPort(String port) {
      this.port = port;
    }

    public String getVolume() {
      return this.volume;
    }

    public void setVolume(String volume) {
      this.volume = volume;
    }

    public String getSelectedAudio() {
      return this.selectedAudio;
    }

    public void setSelectedAudio(String selectedAudio) {
      this.selectedAudio = selectedAudio;
    }

    public int getTokenCount() {
      return this.tokenCount;
    }

    public void setTokenCount(int tokenCount) {
      this.tokenCount = tokenCount;
    }

    /**
     * Debug text logged by both listeners after parsing, e.g. "RTPTx:Stop" prints cmd=RTPTx,
     * ip=Stop, port=, volume=, selectedAudio=, tokenCount=2.
     */
    public String toString() {

      StringBuffer buf = new StringBuffer();

      buf.append("cmd=");
      buf.append(cmd);
      buf.append(", ip=");
      buf.append(ip);
      buf.append(", port=");
      buf.append(port);
      buf.append(", volume=");
      buf.append(volume);
      buf.append(", selectedAudio=");
      buf.append(selectedAudio);
      buf.append(", tokenCount=");
      buf.append(tokenCount);

      return buf.toString();
      
    }
  }

  /**
   * Builds the handler on the first call and returns the same one until disposal clears it;
   * building it creates the listeners and registry entries.
   */
  public static MsUriRTPHandler getInstance() {
    if (uriHandler == null) {
      uriHandler = new MsUriRTPHandler(  );
    }
    return uriHandler;
  }

  /**
   * Returns null before the handler has been created, otherwise the shared receive session field
   * as it stands.
   */
  public static Session getRTPRxSession() {
    if (uriHandler==null) return null;

    return uriHandler.rxSession;
  }

  public static Session getRTPTxSession() {
    if (uriHandler==null) return null;

    return uriHandler.txSession;
  }
  
  /**
   * Takes the activity lock only while at least one session is open, so callers must store the new
   * session before calling it.
   */
  public static void provideWakeLock() {
    if (uriHandler==null) return;

    if (uriHandler.rxSession==null && uriHandler.txSession==null) return;

    PowerManagerJni.pmpSetActivityLock(7, 6);
  }

  /**
   * Drops the activity lock only once both sessions are null, so stopping one side keeps the lock
   * while the other side still streams.
   */
  public static void releaseWakeLock() {
    if (uriHandler==null) return;

    if (uriHandler.rxSession==null && uriHandler.txSession==null) {
      PowerManagerJni.pmpUnsetActivityLock(7, 6);
    }
  }

  /**
   * smgr must be set before init, which asks it for the queue manager; msprovider must be set
   * before any URI fires, because both listeners answer Failed with code 6 when it is null.
   */
  private MsUriRTPHandler() {
    smgr = SessionManagerImpl.getInstance();
    msprovider = (MsProvider) smgr.getProvider("MSPROVIDER");
    init();

    // the streaming icon property does not exist on every model
    if (SystemManager.getPropertyManager().propertyExists("device.sessionui.personaicon")) {
      streamingIconProperty = (IntegerProperty) 
        SystemManager.getPropertyManager().getProperty("device.sessionui.personaicon");
    }
  }

  /**
   * Each listener is created once and its proxy reused for two prefixes, so one UriRTPRxHdr
   * instance serves both RTPRx and RTPMRx and one UriRTPTxHdr serves both transmit commands.
   */
  private void init() {

    UriRTPRxHdr rTPRxProxyHdr = new UriRTPRxHdr(this);
    UriRTPTxHdr rTPTxProxyHdr = new UriRTPTxHdr(this);

    this.uriRxListenerProxy = smgr.getQueueManager().createProxy(
        new IUriListener.Dispatcher(rTPRxProxyHdr), IUriListener.FAMILY);
    this.uriTxListenerProxy = smgr.getQueueManager().createProxy(
        new IUriListener.Dispatcher(rTPTxProxyHdr), IUriListener.FAMILY);

    rTPRxURIRequest = new UriRegistryEntry(
                       (IUriListener.Proxy) uriRxListenerProxy,   "RTPRx:");
    rTPTxURIRequest = new UriRegistryEntry(
                       (IUriListener.Proxy) uriTxListenerProxy,   "RTPTx:");
    rTPMRxURIRequest = new UriRegistryEntry(
                       (IUriListener.Proxy) uriRxListenerProxy,   "RTPMRx:");
    rTPMTxURIRequest = new UriRegistryEntry(
                       (IUriListener.Proxy) uriTxListenerProxy,   "RTPMTx:");
  }

  /**
   * Disposes the four registry entries and clears the singleton so the next getInstance builds a
   * new handler; the session fields are left as they are.
   */
  public void disposal() {
    rTPMRxURIRequest.dispose();
    rTPMRxURIRequest = null;

    rTPMTxURIRequest.dispose();
    rTPMTxURIRequest = null;

    rTPRxURIRequest.dispose();
    rTPRxURIRequest = null;
    rTPTxURIRequest.dispose();
    rTPTxURIRequest = null;

    uriHandler = null;
  }

  public RTPUriObject parseUri(final String uri) {

    // note: ipv6 address includes ':'
    //  sample:
    //   RTPRx:[::ff 1111:1111:1111:1111::fc]:1234:80:0

    RTPUriObject obj = new RTPUriObject();
    if (uri == null || uri.trim().equals("")) {
      return obj;  // return an object with everything "" & token count of 0
    }

    int tokenCount = 0;
    String temp = "";

    // usage: uri = "RTPRx:ip:port:volume:audio"
    // parse the uri
    StringTokenizer tokens = new StringTokenizer(uri, RTPUriObject.SEPERATOR);
    if (tokens.hasMoreTokens()) {
      obj.setCmd((String)tokens.nextToken());
      tokenCount++;

      //search the ip address
      temp = "";
      int startIx = -1;
      int endIx = -1;
      String ip = "";

      // The address is found by its position in the raw URI rather than with the tokenizer,
      // because a tokenizer would split an IPv6 address at its own colons.
      int ix = uri.indexOf(RTPUriObject.SEPERATOR);
      // Any text after the first colon counts as the address field before its form is known, so
      // "RTPTx:Stop" yields ip Stop and a count of 2.
      if (ix>-1 && uri.length()>(ix+1)) {
        tokenCount++;
        ip = uri.substring(ix+1);

        if (ip.startsWith("//") == true) {
          ip = ip.substring(2);
        }

        startIx = ip.indexOf("[");
        endIx = ip.indexOf("]");

        // Bracketed IPv6 addresses keep their brackets: "[fe80::1]:20480:50:0" becomes
        // "[fe80::1]", and with nothing after the closing bracket the text from the opening
        // bracket is kept.
        if (startIx > -1 && endIx > -1 && endIx > startIx) {

          // Extract this IPV6 address
          if (ip.length() > (endIx+1)) {
            ip = ip.substring(startIx, endIx+1);
          } else {
            ip = ip.substring(startIx);
          }

        } else {

          // Is it IPV4 ?
          startIx = ip.indexOf(":");
          if (startIx > -1) {
            ip = ip.substring(0, startIx);
          }
        }

        temp = ip;
      }
      obj.setIp(temp.trim());

      // if ip is ipv6
      boolean ipv6 = false;
      temp = obj.getIp();
      // Only an address that still starts with "[" and ends with "]" after trimming takes the IPv6
      // branch below.
      if (!temp.equals("") && temp.startsWith("[") && temp.endsWith("]")) {
        ipv6 = true;
      }

      temp = "";
      // Every parse reads this property, so it must exist before any URI is parsed.
      String modelNumber = 
        ((StringProperty)SystemManager.getPropertyManager().getProperty(
          "device.settings.modelnumber")).getValue(); 

      if (ipv6) {
      
        // Remaining fields come from the text after the first "]" in the URI; for
        // "RTPRx:[fe80::1]:20480:50:0" that bracket is at index 14, leaving ":20480:50:0".
        ix = uri.indexOf("]");
        if ( uri.length()>(ix+1) ) {        

          // On these models the text after the colon is split at every colon, and one to three
          // fields are taken by position as port, volume and audio; blank fields are skipped and
          // not counted, and any other number of fields sets nothing.
          if ((modelNumber != null) &&
              (modelNumber.indexOf("8821") >=0)) {

            temp = uri.substring(ix+1);
            ix = temp.indexOf(":");
            if (ix > -1) {

              //check if port is available first
              temp = temp.substring(ix+1);    
              
              String[] tokens2 = StringUtil.split(temp, 
                                        RTPUriObject.SEPERATOR.charAt(0));
              switch ( tokens2.length ) {
                case 1:
                  if (!tokens2[0].trim().equals("")) {
                    obj.setPort(tokens2[0].trim());
                    tokenCount++;
                  }
                  break;
                case 2:
                  if (!tokens2[0].trim().equals("")) {
                    obj.setPort(tokens2[0].trim());
                    tokenCount++;
                  }

                  if (!tokens2[1].trim().equals("")) {
                    obj.setVolume(tokens2[1].trim());
                    tokenCount++;
                  }
                  break;
                case 3:
                  if (!tokens2[0].trim().equals("")) {
                    obj.setPort(tokens2[0].trim());
                    tokenCount++;
                  }

                  if (!tokens2[1].trim().equals("")) {
                    obj.setVolume(tokens2[1].trim());
                    tokenCount++;
                  }

                  if (!tokens2[2].trim().equals("")) {
                    obj.setSelectedAudio(tokens2[2].trim());
                    tokenCount++;
                  }
                  break;
                default:
                  break;
              }
            }

          } else {
            
            // Other models walk the text with the tokenizer; if the first token is blank, the next
            // one is taken as the port. Port and audio are trimmed here, but the volume is stored
            // as the tokenizer returns it.
            StringTokenizer tok = 
                         new StringTokenizer(uri.substring(ix+1), ":");

            if (tok.hasMoreTokens()) {            

              String token = (String)tok.nextToken();
              if (!token.trim().equals("")) {

                //first token is the port
                obj.setPort(token.trim());
                tokenCount++;

                if (tok.hasMoreTokens()) {
                  obj.setVolume( (String)tok.nextToken() );
                  tokenCount++;
                  if (tok.hasMoreTokens()) {
                    token = (String)tok.nextToken();
                    obj.setSelectedAudio(token.trim());
                    tokenCount++;
                  }
                }

              } else {
                
                //empty first token, the next one is the port
                if (tok.hasMoreTokens()) {
                  token = (String)tok.nextToken();
                  obj.setPort(token.trim());
                  tokenCount++;

                  if (tok.hasMoreTokens()) {
                    obj.setVolume( (String)tok.nextToken() );
                    tokenCount++;

                    if (tok.hasMoreTokens()) {
                      token = (String)tok.nextToken();
                      obj.setSelectedAudio(token.trim());
                      tokenCount++;
                    }
                  }
                }
              }
            }

          }
        }
      }
      else {
	//IPV4 case
	//optional 'port:volume:audio' tokens
        if ((modelNumber != null) &&
            (modelNumber.indexOf("8821") >=0)) {
	  // The port text starts at the first colon at or after the place where the address text first
	  // occurs in the URI; the split fields are read as in the IPv6 branch, and a result outside
	  // one to three fields matches no case.
	  int endix = uri.indexOf(obj.getIp());
	  String temps = uri.substring(endix);
	  int portix = temps.indexOf(":");
	  
	  if ( portix > -1 )     
	  {
	     String port = temps.substring(portix+1);
      	     String[] tokens2 = StringUtil.split(port, RTPUriObject.SEPERATOR.charAt(0));

	     switch ( tokens2.length ) 
	     {
	         case 1:
		       if (!tokens2[0].trim().equals("")) 
		       {
	      		    obj.setPort(tokens2[0].trim());
	        	    tokenCount++;
	      	       }
		       break;
		 case 2:
		       if (!tokens2[0].trim().equals("")) 
		       {
	      		    obj.setPort(tokens2[0].trim());
	        	    tokenCount++;
	      	       }

		       if (!tokens2[1].trim().equals("")) 
		       {
	        	     obj.setVolume(tokens2[1].trim());
		             tokenCount++;
	      	       }
	
	        	break;
	
	         case 3:
		       if (!tokens2[0].trim().equals("")) 
		       {
	        	     obj.setPort(tokens2[0].trim());
			     tokenCount++;
	      	       }

		       if (!tokens2[1].trim().equals("")) 
		       {
	      	             obj.setVolume(tokens2[1].trim());
			     tokenCount++;
	      	       }
	
		       if (!tokens2[2].trim().equals("")) 
		       {
	      		     obj.setSelectedAudio(tokens2[2].trim());
			     tokenCount++;
	      	       }
		
		  break;

	     } //end switch
          }
	 
	} else 
	{
		// Tokenizes the whole URI and skips the command and address tokens by position, so port,
		// volume and audio are the third, fourth and fifth tokens; only audio is trimmed.
		StringTokenizer tok = new StringTokenizer(uri, ":");

	      if (tok.hasMoreTokens()) {
                String token = (String)tok.nextToken();
                if (tok.hasMoreTokens()) {
                  token = (String)tok.nextToken();
                  if (tok.hasMoreTokens()) {
                    obj.setPort( (String)tok.nextToken() );
                    tokenCount++;
                    if (tok.hasMoreTokens()) {
                      obj.setVolume( (String)tok.nextToken() );
                      tokenCount++;
                      if (tok.hasMoreTokens()) {
                        token = (String)tok.nextToken();
                        obj.setSelectedAudio(token.trim());
                        tokenCount++;
                      }
                    }
                  }
                }
              }
	}
      }

      // Reached only when the tokenizer yields a first token; otherwise the returned object keeps
      // its starting count of 0.
      obj.setTokenCount(tokenCount);
      return obj;
    }

    return obj;
  }

  /**
   * Handles RTPTx and RTPMTx. The checks run in a fixed order: other handler active, syntax,
   * command, Stop, open session or connected call, call-features property, address validity and
   * support, local address, multicast, port, and session again. Each failure answers once and
   * returns, so only a request that passes every check opens a stream.
   */
  private class UriRTPTxHdr implements IUriListener {
    /**
     * Reset to 0 on each request and set from the parsed port before the session is created.
     */
    private int ipPort;
    private MsUriRTPHandler rtpHandler;

    public UriRTPTxHdr(MsUriRTPHandler rtpHandler) {
      this.rtpHandler = rtpHandler;
    }

    /**
     * The push-ID overload does nothing; all transmit handling is in the two-argument form.
     */
    public void uriFired(String uri, int pushID, PendingElement pendingElement) {
    }

    public void uriFired(String uri, PendingElement pendingElement) {

      // Check whether the media stream is taken by a different app
      if (MsRTPHandler.activeHandler!=null &&
          !(MsRTPHandler.activeHandler instanceof MsUriRTPHandler)) {
        // A different MsRTPHandler subclass holding the stream blocks the request with code 7,
        // while this class may add a Tx alongside its own Rx.
        info(this.getClass().getName(),
             "MsUriRTPHandler:UriRTPRxHdr:uriFired:"+
             "different application is using streaming");
        pendingElement.addUriResponse(uri, "different application is using it.", 7);
        return;
      }

      RTPUriObject obj = rtpHandler.parseUri(uri);
      debug( this.getClass().getName(), 
             "MsUriRTPHandler:"+
             "UriRTPTxHdr:uriFired:uri=\"" + uri+"\" -> \n"+obj);

      this.ipPort = 0;

      // check there are enough tokens
      if (obj.getTokenCount() == 2 || obj.getTokenCount() == 3) {
        if ( obj.getCmd().equals("RTPTx")==true ||
             obj.getCmd().equals("RTPMTx")==true   ) {

          // Check to see if off streaming was requested
          if (obj.getIp().equals("Stop")==true) {
            // Stop is handled before address checks because "Stop" is not an address; txSession is
            // cleared before releaseWakeLock so that method can tell whether Rx is still open.
            closeRTPSession(MsUriRTPHandler.txSession);
            pendingElement.addUriResponse(uri, "Success", 0);
            // keep track of Tx
            MsUriRTPHandler.txSession = null;
          
            // Global streaming ends only when the receive side is also idle.
            if (MsUriRTPHandler.rxSession == null) {
              //no more streaming
              MsRTPHandler.activeHandler = null;

              MediaStreamingProperty.getProp();
              MediaStreamingProperty.stop();
            }

            MsUriRTPHandler.releaseWakeLock();
            return;
          }

          // RTPTx should not work during an active call
          if ( txSession == null && 
               CallAgent.getInstance().getConnectedCall()==null ) {

            CallFeaturesProperty callFeaturesProp = (CallFeaturesProperty)
              SystemManager.getPropertyManager()
                .getProperty("device.callagent.callfeaturesenabled");
          
            if (callFeaturesProp.getValue() == true) {

              // Verify IP address
              IpAddress ipa = new IpAddress(obj.getIp());
              if (ipa.isValid() == false) {
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:IP Address "+
                       "\""+obj.getIp()+"\" is invalid" );
                pendingElement.addUriResponse(uri, "Invalid IP Address", 1);
                return;
              }

              // An address that is valid but that the phone cannot use is answered with a message
              // naming its family, both with code 1.
              if (ipa.isAddressSupported() == false) {
                if (ipa.isIpV6Address() == true) {

                  debug( this.getClass().getName(), 
                         "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                         "is rejected because Phone's IPv6 "+
                         "stack is not ready" );                
                  pendingElement.addUriResponse(uri, "Phone's IPv6 stack is not ready", 1);
                } else {

                  debug( this.getClass().getName(), 
                         "MsUriRTPHandler:UriRTPRxHdr:uriFired:"+
                         "is rejected because phone's IPv4 "+
                         "stack is not ready" );
                  pendingElement.addUriResponse(uri, "Phone's IPv4 stack is not ready", 1);
                }
                return;
              }

              // Fetched in the same address family as the destination and passed to
              // createRtpTxSession with it.
              IpAddress local = IpAddress.getLocalAddress(ipa.getAddressFormat());
              if (local == null) {
                pendingElement.addUriResponse(uri, "failed to get local address", 1);
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "failed to get local address");
                return;
              }
              
              // Verify that if this is a multicast Tx that the dest address
              // is a multicast address
              if (obj.getCmd().equals("RTPMTx") == true) {
                if (ipa.isMulticastAddress() == false) {
                  pendingElement.addUriResponse(uri, "not one multicast address", 1);
                  debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "address is not one multicast address");
                  return;
                }
              }

              // port validation, even and within 20480 - 32768  
              if (obj.getPort().equals("")) {
                pendingElement.addUriResponse(uri, "Port is required for TX", 1);
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "Port is required for TX");
                return;
              }
          
              boolean bInvalid    = false;

              try {
              	// Examples: 20480 and 32768 pass, 20481 fails as not even, 32770 fails as out of
              	// range, and a non-numeric port such as "abc" gets the same out-of-range message.
              	this.ipPort = Integer.parseInt(obj.getPort());
              	if(this.ipPort < 20480 || this.ipPort > 32768) {
                  pendingElement.addUriResponse(uri, 
                                   "Port is out of range (20480 to 32768)", 1);
                  debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "Port is out of range (20480 to 32768)");
                  bInvalid    = true;
                } else if(this.ipPort%2 != 0) {
                  pendingElement.addUriResponse(uri, "Port not even", 1);
                  debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "Port not even");
                  bInvalid    = true;
                }

              } catch (NumberFormatException e) {
                pendingElement.addUriResponse(uri, 
                                 "Port is out of range (20480 to 32768)", 1);
                debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                     "Port is out of range (20480 to 32768)");
                bInvalid    = true;
              }

              // Handle the errors and exceptions if any
              if (bInvalid) {
              	return;
              }

              if (txSession != null) {
                pendingElement.addUriResponse(uri, "Tx already active", 1);
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "Tx already active");
                return;
              }

              if (msprovider != null) {
                // The multicast flag comes from the command name; for RTPMTx the address was
                // already required to be multicast.
                boolean TxMulticast = obj.getCmd().equals("RTPMTx");
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                       "localAddress="+local+", "+
                       "destAddress="+ipa );

                // Stored in the shared static field before start so that provideWakeLock and the
                // icon state see it; a null result leaves txSession null and is answered with code
                // 1.
                MsUriRTPHandler.txSession = 
                  rtpHandler.createRtpTxSession(ipa.toStringForUri(), ipPort,
                                                local.toStringForUri(), TxMulticast,
                                                4,
                                                DEFAULT_FRAME_SIZE, false, 0xb8, 0,
                                                pendingElement, uri);
			                                             
                if (txSession == null) {
                  pendingElement.addUriResponse(uri, "Failed to create a Tx stream", 1);
                  debug( this.getClass().getName(), 
                         "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                         "Failed to create a Tx stream");
                } else {

                  txSession.start();
                  pendingElement.addUriResponse(uri, "Success", 0);

         	          // indicate StreamingIcon state: 2 Tx only, 3 Tx and Rx
                  int aState;
                  if (MsUriRTPHandler.rxSession == null) {
                    aState = 2;
                  } else {
                    aState = 3;
                  }
			    
                 	MsRTPHandler.displayStreamingIcon(aState);

                  // Marks this handler as active, which the guard at the top of each listener
                  // accepts; Stop clears it only once both sessions are null.
                  activeHandler = MsUriRTPHandler.uriHandler;

                  MediaStreamingProperty.getProp();
                  MediaStreamingProperty.start();

                  MsUriRTPHandler.provideWakeLock();
                }

              } else {
                pendingElement.addUriResponse(uri, "Failed", 6);
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:Failed.");
              }

            } else {
              pendingElement.addUriResponse(uri, "no audio path active", 7);
              debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                     "RTPTx and RTPMTx are rejected because"+
                     " no audio path is active");
            }

          }
          else { // txSession != null || CallAgent.getInstance().getConnectedCall()!=null
            // Reached when a Tx session is already open or when a call is connected, so both cases
            // share this reply and code 7.
            pendingElement.addUriResponse(uri, "Tx is already active", 7);
            debug( this.getClass().getName(), 
                   "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                   "RTPTx and RTPMTx are rejected during"+
                   " an active call");
          }
        }
        else { 
          debug( this.getClass().getName(), 
                 "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
                 "Invalid command "+obj.getCmd());

          pendingElement.addUriResponse(uri, "Invalid Command", 1);
        }
      } else { 
        debug( this.getClass().getName(), 
               "MsUriRTPHandler:UriRTPTxHdr:uriFired:"+
               "Invalid syntax");

        pendingElement.addUriResponse(uri, "Invalid Syntax", 1);
      }
    }
  }

  
  /**
   * Handles RTPRx and RTPMRx. Unlike Tx, it runs during a connected call and drops only the volume
   * there. It also accepts a missing port by assigning one, chooses the audio path before
   * validating, and may answer with the local address and assigned port instead of Success.
   */
  private class UriRTPRxHdr implements IUriListener {
    private int ipPort;
    /**
     * Automatic port counter for requests without a port; it lives in the single receive listener,
     * so it carries over between requests of both receive commands.
     */
    private short autoIpPort = 20480;
    private MsUriRTPHandler rtpHandler;

    public UriRTPRxHdr(MsUriRTPHandler rtpHandler) {
      this.rtpHandler = rtpHandler;
    }

    public void uriFired(String uri, int pushID, PendingElement pendingElement) {
    }

    public void uriFired(String uri, PendingElement pendingElement) {

      // Check whether the media stream is taken by a different app
      if (MsRTPHandler.activeHandler!=null &&
          !(MsRTPHandler.activeHandler instanceof MsUriRTPHandler)) {
        info(this.getClass().getName(),
             "MsUriRTPHandler:UriRTPRxHdr:uriFired:"+
             "different application is using streaming");
        pendingElement.addUriResponse(uri, "different application is using it.", 7);
        return;
      }
      // refuse Rx while a CME intercom call is being set up
      if(InputManager.cmeIntercomCalled)
      {
        pendingElement.addUriResponse(uri, "CME intercom caller rejects RTPRx.", 7);
        return;
      }

      RTPUriObject obj = rtpHandler.parseUri(uri);
      debug( this.getClass().getName(), 
             "MsUriRTPHandler:"+
             "UriRTPRxHdr:uriFired:uri=\"" + uri+"\" -> \n"+obj);
      TraceDefaults.traceInterface.debug("MsUriRTPHandler"+"UriRTPRxHdr:uriFired:uri=",
          "?",uri+"->"+obj);
      
      // look up the audio path to use when streaming starts
      int audioPath     = -1;
      // Both values are worked out before the syntax checks, so they are computed even for Stop or
      // rejected URIs; -1 remains when no branch below sets them.
      int headsetValue  = -1;

      String selectedAudio = obj.getSelectedAudio();
      // Audio field "0": an enabled speaker gives the dock path when a dock is connected and the
      // speaker path otherwise; a disabled speaker gives the handset.
      if (selectedAudio.equals("0"))
      { 
        if (MediaControlUI.getInstance().isSpeakerEnabled())
        {
          if (MediaControlUI.getInstance().isDockConnected())
          {
            audioPath = AUDIO_PATH_DOCK;
          }
          else
          {
            audioPath = AUDIO_PATH_SPEAKER;
          }
        }
        else
          audioPath = AUDIO_PATH_HANDSET;
      }
      else if (selectedAudio.equals("1"))
      {
        
        // Audio field "1": an enabled headset gives AUDIO_PATH_HEADSET, or for a headphone the
        // dock or headset-out path, with the default headset value; if it is not connected the
        // handset is used and headsetValue goes back to -1; a disabled headset also means handset.
        if (MediaControlUI.getInstance().isHeadsetEnabled())
        {           
          audioPath = AUDIO_PATH_HEADSET;
          if (MediaControlUI.getInstance().isHeadsetIsHeadphone())
          {
            if (MediaControlUI.getInstance().isDockConnected())
              audioPath = AUDIO_PATH_HEADPHONE_DOCK;
            else
              audioPath = AUDIO_PATH_HEADSET_OUT;
            
          }
          
          headsetValue = MediaControlUI.getInstance().curDefaultHeadset();
          if (!MediaControlUI.getInstance().isHeadsetConnected())
          {
            //headset enabled but not connected: use the handset
            TraceDefaults.traceInterface.debug("MsUriRTPHandler"+"UriRTPRxHdr:uriFired:",
                "?","headset not connected.");
            audioPath = AUDIO_PATH_HANDSET;
            headsetValue = -1;                        
          }
          
        }
        else
          audioPath = AUDIO_PATH_HANDSET;
      }
      else if (selectedAudio.equals(""))
      {
        //if selectedAudio is empty, audio path is controlled by
        //the Ringer Output preference:
        RingerOutputProperty routMode = (RingerOutputProperty)SystemManager.getPropertyManager().getProperty("device.preferences.ringeroutput");
        // No audio field: the ringer output preference decides. Value 0 tries the headset; if that
        // fails, or for any other value, the speaker is tried; if neither works, the handset is
        // used. Example: value 0 with a disabled headset and an enabled speaker without a dock
        // gives AUDIO_PATH_SPEAKER.
        boolean validAudio = false;
        if (routMode.getValue() == 0) //set to headset:
        {
          if (MediaControlUI.getInstance().isHeadsetConnected())
          {
            if (MediaControlUI.getInstance().isHeadsetEnabled())
            {
              if (MediaControlUI.getInstance().isHeadsetIsHeadphone())
              {
                if (MediaControlUI.getInstance().isDockConnected())
                  audioPath = AUDIO_PATH_HEADPHONE_DOCK;
                else
                  audioPath = AUDIO_PATH_HEADSET_OUT;
              }
              else  //headset
              {
                audioPath = AUDIO_PATH_HEADSET;
              }
              
              headsetValue = MediaControlUI.getInstance().curDefaultHeadset();
              validAudio = true;
            }          
          }
        }
        
        if (validAudio == false || routMode.getValue() == 1)  //speaker mode:
        {
          if (MediaControlUI.getInstance().isSpeakerEnabled())
          {
            validAudio = true;
            if (MediaControlUI.getInstance().isDockConnected())
            {
              audioPath = AUDIO_PATH_DOCK;
            }
            else
            {
              audioPath = AUDIO_PATH_SPEAKER; 
            }
          }          
        }
        
        if (validAudio == false)
        {
          audioPath = AUDIO_PATH_HANDSET;
        }        
      }
            
      TraceDefaults.traceInterface.debug("MsUriRTPHandler"+"UriRTPRxHdr:uriFired:audioPath=",
          "?","" + audioPath+", headsetValue="+""+headsetValue);
              
      this.ipPort = 0;

      // check there are enough tokens
      if (obj.getTokenCount() >= 2) {
        if ( obj.getCmd().equals("RTPRx")==true ||
             obj.getCmd().equals("RTPMRx")==true   ) {

          // Check to see if off streaming was requested
          if (obj.getIp().equals("Stop")==true) {
            // As for Tx, Stop comes before validation, and rxSession is cleared before
            // releaseWakeLock so the lock is dropped only if Tx is idle as well.
            closeRTPSession(MsUriRTPHandler.rxSession);
            pendingElement.addUriResponse(uri, "Success", 0);
            // keep track of Rx
            MsUriRTPHandler.rxSession = null;
          
            if (MsUriRTPHandler.txSession == null) {
              //no more streaming
              MsRTPHandler.activeHandler = null;

              MediaStreamingProperty.getProp();
              MediaStreamingProperty.stop();
            }

            MsUriRTPHandler.releaseWakeLock();
            return;
          }

          CallFeaturesProperty callFeaturesProp = (CallFeaturesProperty)
            SystemManager.getPropertyManager()
              .getProperty("device.callagent.callfeaturesenabled");

          // When the call-features property is false the request is refused with code 7; no
          // connected-call check is made on this side.
          if ( callFeaturesProp.getValue() == true ) {

            // Verify IP address
            IpAddress ipa = new IpAddress(obj.getIp());
            if ( ipa.isValid() == false ) {
              debug( this.getClass().getName(), 
                     "MsUriRTPHandler:"+
                     "UriRTPRxHdr:uriFired:Invalid IP Address: "+
                     "\""+obj.getIp()+"\"" );
              pendingElement.addUriResponse(uri, "Invalid IP Address", 1);
              return;
            }
              
            // Is IP address is of what is supported
            if ( ipa.isAddressSupported() == false ) {
              if (ipa.isIpV6Address() == true) {
                  
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:"+
                       "UriRTPRxHdr:uriFired:is rejected because "+
                       "phone's IPv6 stack is not ready" );
                pendingElement.addUriResponse(uri, "Phone's IPv6 stack is not ready", 1);
              } else {
                
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:"+
                       "UriRTPRxHdr:uriFired:is rejected because "+
                       "phone's IPv4 stack is not ready" );
                pendingElement.addUriResponse(uri, "Phone's IPv4 stack is not ready", 1);
              }
              return;
            }
              
            // Verify that if this is a multicast Rx that the dest address is
            // a multicast address
            if (obj.getCmd().equals("RTPMRx") == true) {
              if (ipa.isMulticastAddress() == false) {
                pendingElement.addUriResponse(uri, "not one multicast address", 1);
                debug( this.getClass().getName(), 
                     "MsUriRTPHandler:"+
                     "UriRTPRxHdr:uriFired:address is not "+
                     "one multicast address");      
                return;
              }
            }
              
            IpAddress local = null;
            String localIP = "";

            // Fetched for both commands but required only for unicast; multicast passes the group
            // address to createRtpRxSession instead, so a null local address is tolerated there.
            local = IpAddress.getLocalAddress(ipa.getAddressFormat());
            // the local address is only checked for unicast Rx
            if( obj.getCmd().equals("RTPRx") ) {
              if ( local == null ) {
                  
                pendingElement.addUriResponse(uri, "failed to get local address", 1);
                debug( this.getClass().getName(), 
                     "MsUriRTPHandler:"+
                     "UriRTPRxHdr:uriFired:failed to get local address");
                return;
              }

              // localIP is filled only when the requested address differs from the phone's own,
              // compared as integers for IPv4 and with compareIPv6Address for IPv6; it is then
              // sent back in the success reply.
              if ( ipa.isIpV6Address() == false ) {
                  
                if ( NetUtil.dottedIpToInt(local.toString()) != 
                     NetUtil.dottedIpToInt(obj.getIp()) ) {
                  localIP = local.toStringForUri();
                } 
              } else {
                if (IpAddress.compareIPv6Address(local.toString(), ipa.toString()) == false) {
                  localIP = local.toStringForUri();
                }
              }
            }
            
            // This check follows address validation, so a bad address is reported as such even
            // while Rx is active.
            if (MsUriRTPHandler.rxSession!= null) {
              
              debug( this.getClass().getName(), 
                     "MsUriRTPHandler:"+
                     "UriRTPRxHdr:uriFired:rxSession exists.");
              pendingElement.addUriResponse(uri, "Rx is already active", 1);
              return;
            }

            // port validation, even and within 20480 - 32768
            if( obj.getPort().equals("") == false ) {
              
              // Unlike Tx, a missing port is allowed and leaves ipPort at 0 for automatic
              // assignment; a given port must pass the same test, e.g. 20482 passes and 20483 does
              // not.
              boolean isInvalidPort = false;
              debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPRxHdr:uriFired:portString=" +
                     obj.getPort());

              try {
                this.ipPort = Integer.parseInt(obj.getPort());
                if(this.ipPort < 20480 || this.ipPort > 32768) {
                  
                  pendingElement.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                  isInvalidPort = true;
                } else if (this.ipPort % 2 != 0) {
                  
                  pendingElement.addUriResponse(uri, "Port not even", 1);
                  isInvalidPort = true;
                }

              } catch (NumberFormatException e) {
                
                pendingElement.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                isInvalidPort = true;
              }

              if (isInvalidPort) {
                return;
              }
            }


            // Stays empty for an explicit port, so only an assigned port is echoed in the reply.
            String portString = "";
            // get port Number when no port number specified
            if ( this.ipPort == 0 ) {
              
              // the short counter turns negative once it passes 32767
              if ( autoIpPort >= 32767 || autoIpPort < 20480 ) {
                autoIpPort = 20480;
              }
              // Worked sequence: requests get 20480, 20482 and so on; after 32766 is handed out,
              // the addition wraps the counter and the next request starts again at 20480.
              this.ipPort = autoIpPort;
              
              portString = "" + this.ipPort;
              autoIpPort += 2;
            }

            // Volume is optional and must parse as a short from 0 to 100: "50" is kept, while
            // "101" and "abc" are refused as Volume invalid before any session exists.
            if( obj.getVolume().equals("")==false ) {
                
              debug( this.getClass().getName(), 
                   "MsUriRTPHandler:UriRTPRxHdr:uriFired:volString=" +
                   obj.getVolume());
              try {
                  
                volumeRequested = Short.parseShort(obj.getVolume());
                if( volumeRequested < 0 || volumeRequested > 100 ) {
                  volumeRequested = -1;
                  pendingElement.addUriResponse(uri, "Volume invalid", 1);
                  return;
                }
                
                // the requested volume is ignored during an active call
                if ( CallAgent.getInstance().getConnectedCall() != null ) {
                  volumeRequested = -1;
                  info(this.getClass().getName(), "RTPRx/RTPMRx "+
                  		"volume ignored (active call underway)");  
                }
                
              } catch (NumberFormatException e) {
                pendingElement.addUriResponse(uri, "Volume invalid", 1);
                return;
              }
            }
         
            System.out.println("MsUriRTPHandler:UriRTPRxHdr:uriFired:volume=" +
                               volumeRequested);
            debug( this.getClass().getName(), 
                 "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream");
            if (msprovider != null) {
              // Multicast receives on the validated group address and unicast on the phone's local
              // address; the requested unicast address serves only for validation and the localIP
              // comparison.
              boolean RxMulticast=obj.getCmd().equals("RTPMRx");
              
              debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPRxHdr:uriFired:validated ipAddress=" +
                     "" + (RxMulticast ? ipa : local));
              MsUriRTPHandler.rxSession = 
                rtpHandler.createRtpRxSession( (RxMulticast ? 
                                                ipa.toStringForUri() : local.toStringForUri()), 
                                               ipPort, RxMulticast, 
                                               4,
                                               DEFAULT_FRAME_SIZE, pendingElement, uri);

              if (MsUriRTPHandler.rxSession != null) {
              
                debug( this.getClass().getName(), 
                       "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx"+
                       " stream succeeded.");
                // The session is started before the audio path is switched and before the reply is
                // sent.
                MsUriRTPHandler.rxSession.start();
                
                // "2" keeps the current audio path
                if (!selectedAudio.equals("2"))
                {
                  // Any other unrecognized audio field also reaches this call, with audioPath
                  // still -1.
                  MediaControlUI.getInstance().setActiveAudioPath(audioPath, headsetValue);
                }

                // Reply examples: a unicast request naming another host with no port answers
                // "<local>:20480"; the same request with port 20482 answers "<local>"; a request
                // with a port that names the phone's own address answers Success.
                String response;
                if (localIP.equals("") != true) {
                
                  response = localIP;
                  if (portString.equals("") != true) {
                    response += ":" + portString;
                  }
                } else if (portString.equals("") != true) {
                  response = portString;
                } else {
                  response = "Success";
                }
                pendingElement.addUriResponse(uri, response, 0);
            
                debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPRxHdr:uriFired:start Rx"+
                     " stream succeeded.");
              
                // indicate StreamingIcon state: 1 Rx only, 3 Tx and Rx
                int aState;
                if (MsUriRTPHandler.txSession==null) {
                  aState = 1;
                } else {
                  aState = 3;
                }
              
                displayStreamingIcon(aState);

                // Set only after the session has started, and cleared by Stop once both sessions
                // are null.
                activeHandler = MsUriRTPHandler.uriHandler;

                MediaStreamingProperty.getProp();
                MediaStreamingProperty.start();

                // Called after rxSession is stored, since provideWakeLock does nothing while both
                // sessions are null.
                MsUriRTPHandler.provideWakeLock();

              } else {

                debug( this.getClass().getName(), 
                     "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx"+
                     " stream failed.");
                // A null session from createRtpRxSession and a null msprovider both answer Failed
                // with code 6.
                pendingElement.addUriResponse(uri, "Failed", 6);
              }
            } else {
              pendingElement.addUriResponse(uri, "Failed", 6);
            }
          } else {
            pendingElement.addUriResponse(uri, "no audio path active", 7);
            debug( this.getClass().getName(), 
                 "MsUriRTPHandler:UriRTPRxHdr:uriFired:"+
                 "RTPRx and RTPMRx are rejected because"+
                 " no audio path is active");
          }
        } else {
          debug( this.getClass().getName(), 
                 "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid Command");
      
          pendingElement.addUriResponse(uri, "Invalid Command", 1);
        }
      } else {
        info(this.getClass().getName(), 
             "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid syntax");
        pendingElement.addUriResponse(uri, "Invalid Syntax", 1);
      }
    }
  } // end class UriRTPRxHdr
}
