package cip.callagent;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.sipcc.Dialer;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.xml.XmlQueryStringFrameable;
import cip.xml.XmlQueryStringFrameableImpl;
import java.util.Vector;


public final class CallAgent extends Module

  implements ICallAgent,
             IPatternListener,
             ICti,
             CallAgentServiceIF,
             IFeatureListener,
             IRingerArbitrator,
             IRingerArbitratorListener,
             XmlQueryStringFrameable,
             CallAgentInfoIF
{


  /*
   PRIVATE DECLARATIONS
   */

  /**
   * An instance of the CallControlListenerIF
   */

  private CallControlListenerIF callControlListener;

  /**
   * The device to server transport.
   */

  private Device2ServerTransportIF d2sTrans;

  /**
   * An instance of the local CallAgentApi
   */

  private ICallAgent.Proxy theCallAgentProxy;

  /**
   * An instance of the local ringer arbitrator proxy
   */

  private IRingerArbitrator.Proxy theRingerArbitratorProxy;

  /**
   * An instance that provides the reset services.
   */

  private IReset resetService;


  private boolean isRegistered=false;

  /**
   * Indicates that call state is preserved in Huron edge.
   */
  private boolean callPreserved = false;


 
  private ICtiListener.Proxy ctiListener;

  private ResetService.ResetStatusData resetData;

  /**
   * Lines are looked up by index, directory number or call handle. Index 1 is the default line for
   * dialing.
   */
  private final LineList theLines = new LineList();
    
  /*************************************************************************************/


  /**
   CALL TO DIALER
   These functions are send to the dialer so that the user
   can use the dialer to make and manipulate calls.
   */

  /**
   Dials the string on the off hook line, or on line 1 if there is no
   off hook line or the off hook line is of type 2.
   */


  public void callEnbloc(String dialString)
  {
    Line l;

    //if there are no off hook calls on the line, put the enblock
    //string on the first line
    if ( (l = theLines.getOffHookLine()) == null ||
                ( l != null && l.getLineFeature().getLineType() == 2 ) )
    {
      l = (Line)theLines.get(1);
    }

    // With no CTI listener registered, nothing is dialed and no status is reported.
    if (ctiListener != null)
    {
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        // NEW_CALL is invoked before the digits are sent, so the digits go to the new call.
        featureInvoked(CallControlFeature.NEW_CALL,0);
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }


  public void callEnbloc(String dialString, CtiDispatchFeature feature)
  {
    Line l;

    // Unlike callEnbloc(String), an off-hook line of any type is used here.
    l = theLines.getOffHookLine();
    if (l == null) // no off hook lines, default to line 1
    {
      l = (Line)theLines.get(1);
    }

    callEnbloc(l.getDn(), dialString, feature);
  }

  /**
   Dials the string on the line with the given directory number.

   @param dn The directory number of the line to dial on.
   @param dialString The digits to dial.
   */

  public void callEnbloc(String dn, String dialString)
  {

    Line l;

    l = (Line)theLines.get(dn);

    if (ctiListener != null)
    {
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        Line line = (Line)theLines.get(dn);
        line.originateCall();
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }

  /**
   Dials the string on the line with the given index.

   @param line The index of the line to dial on.
   @param dialString The digits to dial.
   */

  public void callEnbloc(int line, String dialString)
  {

    Line l = (Line)theLines.get(line);

    if (ctiListener != null)
    {

      // A whispering line rejects the dial with ERROR_WHISPER before any call is made.
      if(l.isWhispering()){
        ctiListener.callStatus(l.isWhispering() ? ICtiListener.CtiResultCodes.ERROR_WHISPER: ICtiListener.CtiResultCodes.ERROR,
                               CallInfo.NULL_CALL_INFO,
                               CallControlState.INACTIVE, "");  
        return;
      }
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        Line theLine = (Line)theLines.get(line);
        theLine.originateCall();
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        // This overload also continues a call that is already DIALING, not only one that is
        // OFFHOOK.
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK
            || l.getConnectedCall().getState() == CallControlState.DIALING)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }

  /**
   <pre>
   <b>Description</b>:
     dial event from cti apllication.
   <pre>
   */

  public void callEnbloc(String dn, String dialString, CtiDispatchFeature feature)
  {
    
    Line l = (Line)theLines.get(dn);
    Call call = l.getConnectedCall();
    // With a connected call, HOLD and END start a new call on the line before dialing. CONFERENCE
    // and TRANSFER only invoke the feature. Any other feature dials without invoking anything. The
    // digits are always dialed, and this path does not check ctiListener.
    if(call != null){
      if(feature == CtiDispatchFeature.CALL_DISPATCH_HOLD){
        call.featureInvoked(CallControlFeature.HOLD, 0);
        l.originateCall();
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE){
        call.featureInvoked(CallControlFeature.CONFERENCE, 0);
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER){
        call.featureInvoked(CallControlFeature.TRANSFER, 0);
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_END){
        call.featureInvoked(CallControlFeature.END, 0);
        Line theLine = (Line)theLines.get(dn);
        theLine.originateCall();
      }
      callControlListener.dialEnbloc(dialString, ctiListener);
    } else {
      Line theLine = (Line)theLines.get(dn);
      theLine.originateCall();
      callControlListener.dialEnbloc(dialString, ctiListener);
    }
  }

  /**
   <pre>
   <b>Description</b>:
     dial the string on the given line; line 0 dials on a new call.
   <pre>
   */

  public void callEnblocOnLine(int lineId, String dialString)
  {
    if (ctiListener != null)
    {
      Call[] whisperCalls;
      // While any call is in whisper, CTI dialing is refused with ERROR_WHISPER, unless the
      // RT-like soft key template is in use.
      if ( (whisperCalls = getCallsByState( CallControlState.WHISPER )).length > 0 &&
                ! DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() )
      {
        ctiListener.callStatus(  ICtiListener.CtiResultCodes.ERROR_WHISPER,
                                 CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "" );
        return;
      }

      //IF we are already off hook and line 0 or the line of the off hook call
      //was passed in, we stick with that call.
      //ELSE a new call is started on the requested line.

      //was there an off hook call when we were called?
      Call[] offhookCalls;
      // Only the first off-hook call found is considered.
      if  ( (offhookCalls = getCallsByState(CallControlState.OFFHOOK)).length > 0 )
      {
        //there is an offHook call
        Call theCall = offhookCalls[0];
        // Line 0 or the off-hook call's own line instance keeps dialing on that existing call
        // rather than starting a new one.
        if (lineId == 0
            || lineId == theCall.getCallHandle().getLineInstance() ) // if it's the line we're originating on, go ahead and do it there
        {
          Dialer.getInstance().setEnblocDialing();
          callControlListener.dialEnbloc(dialString, ctiListener,
                                         theCall.getCallHandle(), theCall.getCallState());
          return;
        }

        //the current call is not on the line that the dialed string is intended for
        if (lineId == 0)
        {
          //the enblocString is intended for the primary line
          createCall();
          callControlListener.dialEnbloc(dialString, ctiListener);
        }
        else //the enblockString is not intended for the primary line
        {
          Line theLine;
          theLine = (Line)theLines.get(lineId);

          //mark that there is a new call
          theLine.originateCall();
          
          // Enbloc mode is set on the dialer before the digits are handed over, on every path that
          // dials.
          Dialer.getInstance().setEnblocDialing();
          //key off of the line type
          if(theLine.getLineFeature().getLineType()==3)
          {
            callControlListener.dialOnLine (dialString, ctiListener, 3);
          }
          else
          {
            callControlListener.dialEnbloc(dialString, ctiListener);
          }
        }



        return;
      }

      //else..
      //there is no off hook call, so we need to start a new call
      if(lineId == 0)
      {
        //if line zero was requested then use the primary line
        createCall();
        Dialer.getInstance().setEnblocDialing();
        callControlListener.dialEnbloc(dialString, ctiListener);
        return;
      }


      //else a real line must have been requested
      Line theLine;
      theLine = (Line)theLines.get(lineId);

      //lines of type 3 do not originate a call before dialing
      if(theLine.getLineFeature().getLineType()!=3)
      {
        theLine.originateCall();
      }
      
      
      //key off of the line type
      Dialer.getInstance().setEnblocDialing();
          
      if(theLine.getLineFeature().getLineType()==3)
      {
        callControlListener.dialOnLine(dialString,ctiListener,3);
      }
      else
      {
        callControlListener.dialEnbloc(dialString,ctiListener);
      }
    }
  }



  /**
   Returns true if the maximum number of calls is not reached on the line, or if
   the vendorconfig new-call rollover is enabled and a line is available for
   rollover, and false otherwise. A "no channel available" notice is displayed
   when false is returned.
   */

  private boolean isCallAllowed(Line callingLine)
  {
    // Only when the line has reached its call limit does the rollover setting matter.
    if (JPlatUi.getMncReached(callingLine.getLineFeature().getInstance () ))
    {
      try
      {
        //check if the vendorconfig new-call rollover is configured or not
        BooleanProperty vcProp =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.config.vendorconfig.newcallrollover");
        if (vcProp.getValue()
            && findAvailableLine(callingLine.getLineFeature().getInstance()) != null)
        {
          //rollover allowed and a line was found
          return true;
        }
        notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
        return false;
      }
      catch (NoSuchPropertyException e)
      {
        notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
        return false;
      }
    }
    //MNC not reached
    return true;
  }

  /***************************************************************************
   AUDIBLE FEEDBACK
   */

  /**
   * Get audible feedback status.
   */

  public boolean isAudibleFeedbackDisabled ()
  {
    Line theLine;
    Call theCall;
    theLine = theLines.getOffHookLine();
    // With no off-hook line, or no connected call, the dialer-level setting decides. With a
    // connected call, the call handle's setting decides. In both, 0 means disabled.
    if (theLine == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
      }
      if (callControlListener.getAudibleFeedback() == 0) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                             "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
        }
        return true; // not off hook line, not DIALER keyfeedback, turn off feedback.
      } else {
        return false;
      }

    }
    theCall = theLine.getConnectedCall();
    if (theCall == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
      }
      if (callControlListener.getAudibleFeedback() == 0) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                             "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
        }
        return true; // no calls, not DIALER keyfeedback, turn off feedback
      } else {
        return false;
      }
    }
    if (theCall.getCallHandle().getAudibleFeedback() == 0) { // Disabled is 0
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
      }
      return true;
    }
    return false;
  }


  /***************************************************************************
   DIRECT ACCESS
   */

  /**
   This function gives the CTI a handle by which it can control the methods
   of the call agent.

   @return The handle to this instances CallAgentApi.
   */

  public ICallAgent getCallAgentServiceApi()
  {
    return theCallAgentProxy;
  }


  protected IRingerArbitrator getRingerArbitrator()
  {
    return theRingerArbitratorProxy;
  }



  /***************************************************************************/

  /**
   Parses a UserData, UserDataSoftKey, UserCallData or UserCallDataSoftKey URI,
   runs the soft key (if any) and sends the user data to the server.
   */

  private void parseUri(String uri, PendingElement pe)
  {
    if (uri.startsWith("UserData:"))
    {
      int iChpn;
      // Format is "UserData:<chpn>:<udata>". For example, "UserData:12:abc" gives chpn "12" and
      // udata "abc". With only one colon, i == j, chpn is empty and parseInt throws
      // NumberFormatException.
      int i = uri.indexOf(':');
      int j = uri.lastIndexOf(':');
      String chpn = uri.substring(i + 1, j);
      String udata = uri.substring(j + 1, uri.length());

      iChpn = Integer.parseInt(chpn);

      d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE,iChpn, 0, udata);
    }
    else if (uri.startsWith("UserDataSoftKey:"))
    {
      // Format is "UserDataSoftKey:<macro>:<chpn>:<udata>". For example, "UserDataSoftKey:K:3:xyz"
      // runs macro "K" and sends "xyz" on 3.
      String softKey =  uri.substring("UserDataSoftKey:".length());

      String macroName = softKey.substring(0, softKey.indexOf(':'));
      softKey = softKey.substring(softKey.indexOf(':') + 1, softKey.length());


      String chpn = softKey.substring (0, softKey.lastIndexOf(':'));
      String udata = softKey.substring (softKey.lastIndexOf(':') + 1, softKey.length());

      int iChpn = Integer.parseInt(chpn);

      // The macro runs before the user data is sent.
      UriRegistry.executeMacro("SoftKey:" + macroName);


      d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE,iChpn, 0, udata);
    }
    else if (uri.startsWith("UserCallData:"))
    {
      // Format is "UserCallData:<chpn>:<a>:<b>:<connId>:<udata>". Each pass takes the text between
      // the first two colons, then keeps uri from the second colon onward, so the next field again
      // follows a leading ':'. For example, "UserCallData:5:1:2:9:hi" gives 5, 1, 2, 9, a
      // LineHandle(1, 2) and udata "hi". Fewer than five colons makes substring throw, and a
      // non-numeric field makes parseInt throw.
      String[] vArgs = new String[4];
      for (int i = 0; i < 4; i++)
      {
        int p1 = uri.indexOf (':');
        int p2 = uri.indexOf(':', p1 + 1);
        vArgs[i] = uri.substring(p1 + 1, p2);
        uri = uri.substring(p2, uri.length());
      }
      int iChpn = Integer.parseInt(vArgs[0]);
      LineHandle lh = new LineHandle(Integer.parseInt(vArgs[1]),Integer.parseInt(vArgs[2]));
      int iConnId = Integer.parseInt(vArgs[3]);
      // Only the text after the last colon is sent, so any colon inside the user data cuts off
      // what comes before it.
      String udata = uri.substring(uri.lastIndexOf(':') + 1, uri.length());

      d2sTrans.deviceToUserData(lh,iChpn, iConnId, udata);
    }
    else if (uri.startsWith("UserCallDataSoftKey:"))
    {
      String[] vArgs = new String[4];
      String softKey =  uri.substring("UserCallDataSoftKey:".length());
      // p is the colon after the macro name. uri keeps that colon so the loop below starts on a
      // leading ':' as it does for UserCallData.
      int p = softKey.indexOf(':');
      String macroName = softKey.substring(0, p);
      uri = softKey.substring(p, softKey.length());
      for (int i = 0; i < 4; i++)
      {
        int p1 = uri.indexOf (':');
        int p2 = uri.indexOf(':', p1 + 1);

        vArgs[i] = uri.substring(p1 + 1, p2);
        uri = uri.substring(p2, uri.length());
      }
      int iChpn = Integer.parseInt(vArgs[0]);
      LineHandle lh = new LineHandle(Integer.parseInt(vArgs[1]),Integer.parseInt(vArgs[2]));
      int iConnId = Integer.parseInt(vArgs[3]);
      String udata = uri.substring(uri.lastIndexOf(':') + 1);
      // The soft key runs before the user data is sent to the server.
      UriRegistry.executeUri("SoftKey:" + macroName);
      d2sTrans.deviceToUserData(lh,iChpn, iConnId, udata);
    }
  }


  /*------- Webdiag Interface ------------------------------------------------------*/
  public void toXml(FileWriter writer, int fmtLvl)
  {
    new XmlQueryStringFrameableImpl()
    {
      private static final String MY_TAG = "CiscoIPPhoneCallLineInfo";

      protected void printValue(FileWriter fw, int n)
      {
        new PromptElement().toXml(fw);
        new NotifyElement().toXml(fw);
        new StatusElement().toXml(fw);

        Line theLine;

        // n is the line index. The prompt, notify and status elements are always written, even
        // when there is no such line.
        theLine = (Line)theLines.get(n);


        if (theLine != null)
          theLine.toXml(fw);
      }

      protected void printTagName(FileWriter writer) { writer.print(MY_TAG); }
    }.toXml(writer, fmtLvl);
  }
  /*--------------------------------------------------------------------------------*/

  /*
               CALL PRESERVATION
  */

  public boolean existPreservationHeldCall()
  {
    // Both conditions must hold: preservation in Huron edge, and a locally held call on some line.
    return EdgeUtilities.isPreservedInHuron() && theLines.isLocalHeld();
  }

  public boolean isPreservationHeldCall(Call call)
  {
    return EdgeUtilities.isPreservedInHuron() && call.getCallState() == CallControlState.LOCALHOLD;
  }

  public final boolean getCallAgentState()
  {
    return isRegistered;
  }

  /*------- Other Public Interface -------------------------------------------------*/
  /**
  Interrogate the device to find information about the line with the indicated index.
  @param n The requested line
  @return The LineInfoIF representing the information about the line or null if there is no such line.
  */
  public LineInfoIF getLine (int n)
  {
    if ((theLines.get(n) != null) && (theLines.get(n) instanceof LineInfoIF))
      return (LineInfoIF) theLines.get(n);
    else
      return null;
  }


  /**
  Interrogate the device to find out what lines we support.
  @return An array of type LineInfoIF objects representing each of the lines that we support.
  */
  public LineInfoIF[] getAllLines ()
  {
    Vector tmp = theLines.getAllLines();
    Vector v = new Vector();
    Line l = null;
    for (int i=0;i<tmp.size();i++)
    {
      l = (Line)tmp.elementAt(i);
      // Null entries are dropped, so array positions need not match line numbers.
      if (l!=null)
        v.addElement((LineInfoIF)l);
    }

    LineInfoIF[] lii = new LineInfoIF[v.size()];
    v.copyInto(lii);

    return lii;
  }


  /**
  Interrogate the device to find out what all calls exist on all lines.
  @return An array of type CallInfoIF objects representing each of the calls we know about.
  */
  public CallInfoIF[] getAllCallsOnAllLines ()
  {
    Vector tmp = new Vector();
    CallInfoIF[] cii=null;
    LineInfoIF[] lii = getAllLines();

    for (int i=0;i<lii.length;i++)
    {
      cii = lii[i].getAllCalls();
      for (int j=0; j<cii.length;j++)
      {
        tmp.addElement((Object)cii[j]);
      }
    }
    cii = new CallInfoIF[tmp.size()];
    tmp.copyInto(cii);
    return cii;
  }

  /**
  Like getAllCallsOnAllLines, but includes private calls and the elements are
  sorted by call reference from low to high.
  @return An array of type CallInfoIF objects representing each of the calls we know about.
  */

  public CallInfoIF[] getAllCallsOnAllLinesSortByRef()
  {

      Vector tmp = new Vector();
      Vector v = new Vector();
      CallInfoIF[] cii=null;
      LineInfoIF[] lii = getAllLines();

      for (int i=0;i<lii.length;i++)
      {
        cii = lii[i].getAllCallsIncludePrivate();
        for (int j=0; j<cii.length;j++)
        {
          tmp.addElement((Object)cii[j]);
        }
      }


      //sorting, get MIN value first (selection sort)
      while (tmp.size()>0)
      {
        int index = 0;

        for (int k=0; k<tmp.size();k++)
        {

          //search for min value
          if ( (((CallInfoIF)tmp.elementAt(index)).getCallHandle().getValue() & 0x0000FFFF) >
               (((CallInfoIF)tmp.elementAt(k)).getCallHandle().getValue() & 0x0000FFFF) )
          {
            index = k;
          }
        }
        //add min to the vector.
        v.addElement(tmp.elementAt(index));
        //remove the item from the tmp.
        tmp.remove(index);
      }

      //done.
      cii = new CallInfoIF[v.size()];
      v.copyInto(cii);
      return cii;
  }

  /**
   * Get all active calls on all lines.
   * This includes regular calls as well as calls which are in a (local) hold state.
   * @return int   Number of proxies for active calls on all lines.
   */
  public int getNumActiveCallsOnAllLines ()
  {
    // -1 would mark a missing call list. getAllCallsOnAllLines always returns an array, so callers
    // here get 0 or more.
    int numActiveCalls = -1;
    CallInfoIF[] proxies;
    proxies = getAllCallsOnAllLines();
    if (proxies != null)
    {
      numActiveCalls = 0;
      for (CallInfoIF ciif : proxies) {
          CallControlState state = ciif.getCallState();
          // Off-hook states, connected, both hold states, remote-in-use, ringout and whisper count
          // as active. Every other state is left out.
          if (state.isOffhook() || state == CallControlState.CONNECTED ||
              state == CallControlState.LOCALHOLD || state == CallControlState.REMOTEHOLD ||
              state == CallControlState.REMOTEINUSE || state == CallControlState.RINGOUT ||
              state == CallControlState.WHISPER)
          {
              numActiveCalls += 1;
          }
      }
    }
    return numActiveCalls;
  }

  /*------- End Other Public Interface ----------------------------------------- */

  static Class class$cip$callagent$CallAgentInfoIF;
  
  public Interface getInterface(Class intf) {
    // The Class object is looked up once and kept in the static field. Any other interface is
    // answered by Module.
    if (intf.equals(class$cip$callagent$CallAgentInfoIF == null ?
                    (class$cip$callagent$CallAgentInfoIF = class$("cip.callagent.CallAgentInfoIF")) : class$cip$callagent$CallAgentInfoIF)) {
      return (CallAgentInfoIF)this;
    }
    return super.getInterface(intf);
  }
  
  /*
               CALL PRESERVATION
  */

  /**
   * Marks that call state is being preserved.
   */
  protected void callPreservationActive()
  {
      callPreserved = true;
  }

  /*
     Reset handler
  */
  private void doReset()
  {

      // These branches only trace the reset state. They do not change what happens below.
      if (resetData != null && !resetData.isResetRequested() && !resetData.isResetPending()
                    && resetData.isRegistrationPaused())
      {
            TraceDefaults.traceInterface.debug("","",
                        "----- ready to failover");

      }
      else if (resetData != null)
      {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","resetData:"+resetData
                                               +", requested:"+resetData.isResetRequested()
                                               +", pending:"+resetData.isResetPending()
                                               +", paused:"+resetData.isRegistrationPaused()
                                             );

      }
      else
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","null resetData");

      // On a daisy-capable device whose device.daisy.role0 is 2, this returns before resetReady
      // and keeps resetData.
      if (DeviceNetworkCapabilities.supportsDaisy ())
      {
          IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
              "device.daisy.role0");
          if (prop.getValue() == 2)
          {
              return;
          }
      }
      // resetData is cleared after reporting ready, so the next reset request starts with no stale
      // status.
      resetService.resetReady();
      resetData = null;
  }


  /*
     Get if we have a call in conferenceconsult state
  */
  public CallHandle getConfConsultedCall ()
  {
    // Returns the first conference-consulted call in line order, or null when none exists.
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isConfConsulted())
          return cifiArray[i].getCallHandle();
      }
    }
    return null;
  }

  public CallHandle getTrsfConsultedCall ()
  {
    // Returns the first transfer-consulted call in line order, or null when none exists.
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isTrsfConsulted())
          return cifiArray[i].getCallHandle();
      }
    }
    return null;
  }

  public CallControlState getConfConsultedCallState ()
  {
    // Returns the state of the first conference-consulted call, or null when none exists.
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isConfConsulted())
          return cifiArray[i].getCallState();
      }
    }
    return null;
  }


  public CallControlState getTrsfConsultedCallState ()
  {
    // Returns the state of the first transfer-consulted call, or null when none exists.
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isTrsfConsulted())
          return cifiArray[i].getCallState();
      }
    }
    return null;
  }

  public void setOnhookReason(CallHandle callHandle, int onhookReason)
  {
    Line line = (Line)theLines.get(callHandle);
    Call call = null;
    // Active calls are searched first, then calls already moved to idle, so a reason can still be
    // set just after a call ends.
    if(line.get(callHandle) != Call.NULL_CALL)
    {
      call = (Call)line.get(callHandle);
    }
    else if (line.getCallByCallHandleInIdle(callHandle) != null)
    {
      call = line.getCallByCallHandleInIdle(callHandle);
    }

    if(call != null)
    {
      call.setOnhookReason(onhookReason);
      if(TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(),"setOnhookReason","callHandle value = " + callHandle.getValue()
                                              + " onhookReason = "+ onhookReason);
    }
    else
    {
      if(TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.traceInterface.error(this.getClass().getName(),"setOnhookReason","callHandle value = " + callHandle.getValue()
                                           + " get NULL_CALL!!");
    }
  }
}
