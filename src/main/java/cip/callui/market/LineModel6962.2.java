package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerList6962;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.ConferenceModel;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.PrecedenceList;
import cip.callui.model.TransferFactory;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.push.UriRegistry;
import cip.setg.DrawInfo;
import cip.setg.Item;
import cip.sipcc.JPlatUi;
import cip.toast.Toast;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Line model for one line instance. It routes features to the highlighted call and opens or closes
 * this line's child dialogs.
 */
public class LineModel6962 extends ComponentModel
implements FocusCallInfoIF, LineModelAreaIF
{
   private int lineInstance;
   private String lineLabel = "";
   private List myCallOrder;
   private InputModeProperty inputModeProperty; 
   protected LineModelTool lineModelTool = null; 
   protected boolean isForwarded;
   protected boolean hasPressedFwdAll;
   /**
    * Static, so setting it on one line affects every line model.
    */
   public static boolean show_all_call_list = false;
   private String conferenceName;
   public boolean callerInfoException = false;
   public boolean callerNextPrevious = false;
   /**
    * Static, so every line model shares it. Enabled features are packed at the front and any
    * remaining slots are null.
    */
   public static Feature[] remoteinuseFeatureSet = null;
   private Component conferenceComponent;
	
   /**
    * Routes a feature to the highlighted call. Some features are rerouted, deferred, debounced or
    * shown as a list. If nothing stops it, the feature is dispatched and then handled further by
    * its data value.
    */
   public final void featureInvoked(Feature feature, int i)
   {   	  	
      // The meet-me flag is set on every invocation, before any early return, including when no
      // call is highlighted.
      if (feature.equals(CallControlFeature.MEET_ME_CONF))
      {
        OverviewModel6962.isMeetMe = true;    
      }
      else
      {
      	OverviewModel6962.isMeetMe = false;
      }

      CallComponentFeature callFeature = getCallFeature(highlitedName);

      // Without a call for the highlighted name, nothing else is done.
      if(callFeature == null){
      	return;
      }
      
      // invoking a feature on the line leaves the missed page state
      if(getMissedPageState())
      {
      	 setMissedPageState(false);
      }
      
      
      // Deferred features skip the debounce and all routing below, but the missed page state has
      // already been cleared.
      if( getFocusCallState() == CallControlState.REMOTEINUSE )
      {

          deferFeature( feature, i);
          return;
      }

      // debounce the new call key
      if(feature.equals(CallControlFeature.NEW_CALL))
      {
        long newTime = System.currentTimeMillis();
        // The shared timestamp is updated even when a press is ignored. Presses at 1000, 1500 and
        // 2200 ms give gaps of 500 and 700, so the second press is dropped and the third goes
        // through.
        long debounceValue = newTime - OverviewModel.oldTimeFlag;
        OverviewModel.oldTimeFlag = newTime;

        // If shorter time then threshold then ignore this invocation
        if(debounceValue <= 600L)
        {
            return;
        }
      }

      // check if "END" is valid feature or not
	  boolean bInvalidEndCall = false;
	  // An END that is not valid skips every branch below and the final dispatch, so it is only
	  // traced.
	  if (feature.equals(CallControlFeature.END) &&
	      !isCallControlFeatureValid(callFeature, (CallControlFeature) feature))
	  {
		  bInvalidEndCall = true;
		  if(TraceDefaults.checkLevel(Level.INFO)){
			  TraceDefaults.traceInterface.info(this.toString(), "featureInvoked",
					  "feature=" + feature.toString() + " line=" + lineInstance + " highlited=" + highlitedName
					  + " invalidEndCall=" + bInvalidEndCall);
		  }
	  }
	  else
	  {
		  // the line has reached its maximum number of calls: new call rollover
		  if (JPlatUi.getMncReached(this.lineInstance) && feature.equals( CallControlFeature.NEW_CALL))
		  {
			  boolean newcallrollover = ((BooleanProperty)
			     (Property.getProperty("device.settings.config.vendorconfig.newcallrollover"))).getValue();
			  TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "line:" + this.lineInstance + ", new call! rollover: " + newcallrollover);
			  int returnLine = -1;
			  if ( newcallrollover )
			  {
				  // rollover to next available line
				  returnLine = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
			  } 
			  // When rollover is off, returnLine stays -1, so this reduces to "no line was found".
			  // Either way NEW_CALL never reaches a line that is at its maximum number of calls.
			  if ( (newcallrollover && (returnLine == -1) )|| (!newcallrollover) )
			  {
			  	Toast toast = new Toast();
			    toast.setContent(PhraseTags.getPhraseText(1094));
			    showNotifyToast(toast);
			  }
			  return;
		  } else if (JPlatUi.getMncReached(this.lineInstance) && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) {
			  boolean newcallrollover = ((BooleanProperty)
				     (Property.getProperty("device.settings.config.vendorconfig.newcallrollover"))).getValue();
			  TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "offhook! rollover: " + newcallrollover + ", line:" + this.lineInstance);
			  boolean iscallindisplay = false;
			  int returnLine = -1;
			  // A non-zero count at index 4 blocks rollover on off-hook.
			  if(((OverviewModel.allCalls.getCountOfAllCall())[4]>0))
			  {
				  iscallindisplay=true;
			  }
			  // If rollover finds a line, the OFFHOOK is consumed here. Otherwise it falls through
			  // to the final dispatch on this line, with no toast.
			  if ( !iscallindisplay && newcallrollover )
			  {
				  // rollover to next available line
				  returnLine = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
				  if ( returnLine != -1 ) {
				      return;
				  } 
			  }
		  }
		  else if ((feature.equals(CallControlFeature.CONFERENCE)) ||
		      (feature instanceof CallControlFeature
		       && feature.getData() != null
		       && (((Integer)feature.getData()).intValue() == 104||((Integer)feature.getData()).intValue() == 101)))
		  {
		      conferenceInvoked();

		      return;
		  }
		  else if(feature.equals(CallControlFeature.RESUME))
		  {
		      // RESUME on a hold-reverted call is swallowed and never dispatched.
		      if(getFocusCallState() == CallControlState.HOLDREVERTED)
		      {
		          return ;
		      }
		  }
		  else if(feature.equals(CallControlFeature.TRANSFER))
		  {
		      transferInvoked();
		      return;
		  }
		  else if(feature instanceof CallControlFeature && feature.getData() != null
		      && ((Integer)feature.getData()).intValue() == 31)
		  {
		      //show allcall list
		      int[] countofall = OverviewModel6962.allCalls.getCountOfAllCall();
		      // With counts 3 and 1 the difference is 2, so the list is shown. With 2 and 1 the
		      // feature goes straight to the highlighted call.
		      if((countofall[0] - countofall[3]) > 1)
		      {
		          show_all_call_list = true;
		          notifyParentModel(3146500,
		                LineModel6962.this,
		                feature);
		      }
		      else
		          callFeature.getCallCommandProxy().featureInvoked(feature, 0);
		      return;
		  }
		  else
		  if(getFocusCallState() == CallControlState.HOLDREVERTED &&
		      (feature.equals(CallControlFeature.ANSWER) ||
		       feature instanceof CallControlFeature && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) )
		  {
		      // The call gets RESUME here and then, because this branch does not return, the
		      // original ANSWER or OFFHOOK is still sent by the final dispatch below.
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  }
		  else
		  if(getFocusCallState() == CallControlState.LOCALHOLD && callFeature.isIsholdreverted() &&
		      (feature.equals(CallControlFeature.ANSWER) ||
		       feature instanceof CallControlFeature && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) )
		  {
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  }
		  else
		  if(((LineFeature)getFeature().getData()).getIsReverted() && feature.getData() != null && feature.getData().equals(Features.ANSWER)) {
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  } else
		  // answering with more than one counted call shows the call list
		  if( feature.equals(CallControlFeature.ANSWER) ){	
		      // When more than one call is counted at index 4, ANSWER opens the call list instead
		      // of answering directly.
		      if( (OverviewModel6962.allCalls.getCountOfAllCall())[4]>1 ){			
		          show_all_call_list = true;
		          notifyParentModel(3146500,	
		                LineModel6962.this,
		                feature);			
		      }else{
		          callFeature.getCallCommandProxy().featureInvoked(feature, 0);
		      }		
		      return;
		  }
		  // no join from a held call
		  else if((feature instanceof CallControlFeature) && (feature.getLabel().equals(PhraseTags.getPhraseText(178)) || feature.getLabel().equals(CallControlFeature.JOIN.getLabel())))
		  {
		      CallControlState state = CallControlState.getState(callFeature.getState());
		      if (state.equals(CallControlState.LOCALHOLD) || state.equals(CallControlState.REMOTEHOLD)) {
		          return;
		      }
		  }
	  }

	  // if invalid endcall then prevent the feature from reaching CallComponent
      if (!bInvalidEndCall) {
         callFeature.getCallCommandProxy().featureInvoked(feature, 0);

         Object data = feature.getData();
	     if(data != null) {
	         if(data.equals(Features.ALPHA))
	         {
	            inputModeProperty.setInputMode(1);//alpha
	            inputModeProperty.commit();
	         }
	         else if(data.equals(Features.NUMERIC))
	         {
	            inputModeProperty.setInputMode(0);//numeric
	            inputModeProperty.commit();
	         }
	         else if(data.equals(Features.SWAP))
	         {
				// The call order is refreshed first so that a call created just before this
				// feature is included.
				updateCallList();  //for handle new call then swap
				ListIterator iter = myCallOrder.listIterator();
				// Swap acts only with exactly two calls. The other call is found by reference
				// against the highlighted one, then resumed if held or answered if ringing.
				if(myCallOrder.size() == 2) {
				    while(iter.hasNext()){
				    	CallList6962ItemDisplay call = (CallList6962ItemDisplay) iter.next();
						if(call != getCall(highlitedName)){
						    CallComponentFeature feature2 = (CallComponentFeature)call.getFeature();
						    CallControlState state = CallControlState.getState(feature2.getState());
						    if(state == CallControlState.LOCALHOLD || state == CallControlState.REMOTEHOLD || state == CallControlState.HOLDREVERTED ) {
								feature2.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
						    }else if(state == CallControlState.RINGIN){
						    	feature2.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
						    }
						}
					}
				}
	         }
	         else if(data.equals(Features.CALLLIST))
	         {
				updateCallList();  //for handle new call then callerlist
				if(myCallOrder.size() > 1){
				    //create a CallerList6962 to display the caller list
					MenuItems menuItems = new MenuItems("CallerList");
				    CallerList6962 callerList = new CallerList6962();
				    // The caller list is built over the current call order, with RESUME as its
				    // action.
				    ComponentFeature feat = new ComponentFeature("Caller List", true, 0, new CallerList6962.MyData(CallControlFeature.RESUME, myCallOrder, 1, lineInstance, lineLabel));
				    Component callerListItem = callerList.createItem(menuItems, "", getApplicationProxy(), feat);
				    // Activate the application and reserve the idle token before the child is
				    // added and opened. openChild looks the child up by name, so addChild must
				    // come first.
				    getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
				    getApplicationProxy().reserveIdleToken(true);
				    highlited = false;
				    addChild(callerListItem);
				    openChild(callerListItem.getName());
				}
	         }
	         else if(data.equals(Features.ASSIP))
	         {
				updateCallList();  //for handle new call then assip
				ListIterator iter = myCallOrder.listIterator();
				MenuItems menuItems = new MenuItems("PrecedenceList");
				CallComponentFeature offhookFeature = null;
				// If several calls are off-hook, the last one wins. If none is, all four items
				// carry a null feature.
				while(iter.hasNext()){
				    CallList6962ItemDisplay call = (CallList6962ItemDisplay) iter.next();
				    CallControlState state = CallControlState.getState(((CallComponentFeature)call.getFeature()).getState());
				    if(state == CallControlState.OFFHOOK){
				        offhookFeature = (CallComponentFeature)call.getFeature();
				    }
				}
				MenuItem menuItem1 = new MenuItem("Precedence-1-Prioirty", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem1);
				MenuItem menuItem2 = new MenuItem("Precedence-2-Override", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem2);
				MenuItem menuItem3 = new MenuItem("Precedence-3-Flash", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem3);
				MenuItem menuItem4 = new MenuItem("Precedence-4-Flash Override", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem4);
				PrecedenceList precedenceList = new PrecedenceList();
				ComponentFeature feat = new ComponentFeature("Precedence List", true, 0, null);
				Component precedenceListItem = precedenceList.createItem(menuItems, "", getApplicationProxy(), feat);
				getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
				getApplicationProxy().reserveIdleToken(true);
				highlited = false;
				addChild(precedenceListItem);
				openChild(precedenceListItem.getName());
	         }
	         else if(data.equals(Features.DETAILS))
	         {
	            this.handleCallDetail(callFeature);
	         }
	         else if(data.equals(Features.NEW_DELETE))
	         {
	            callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BACKSPACE, 0);
	         }
	         else if(data.equals(Features.SUBMIT))
	         {
	            UriRegistry.executeUri("Key:KeyPadPound");
	         }
	         else if(data.equals(Features.ENDCALL) || data.equals(Features.CANCEL))
	         {
	            callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
	         }
	         else if(data.equals(Features.NEW_CALL))
	         {
	            // NEW_CALL was already dispatched above, so in SRST the call receives it a second
	            // time.
	            if(OverviewModel6962.isSRST)
	            {
	               callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.NEW_CALL, 0);
	            }
	         }
	     }
      }
   }
   
   /*
    * Handles the actions sent to this line model.
    */
   protected final void myPerformAction(int action, Object source, Object data)
   {   	   
      switch(action){
        case 3145763:
          // data must be a CallControlFeature. The user interaction is reported only after the
          // feature has been handled.
          featureInvoked((CallControlFeature)data, 0);
          userInteraction();
          break;

      	case 3145784:
          callerNextPrevious = true;
          ((Component2ControlIF)data).previous();
          break;

        case 3145785:
          // Moving to the next caller clears callerInfoException; moving to the previous one does
          // not.
          callerInfoException = false;
          callerNextPrevious = true;
          ((Component2ControlIF)data).next();
          break;

        case 3145989:
          // Unboxing fails with NullPointerException if data is null.
          isForwarded = (Boolean)data;
          hasPressedFwdAll = true;
          notifyParentModel(3146550);
          break;

        case 3145990:
        {
          // barge into the remote-in-use call
          List remoteInUseCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE);
          // Only the first remote-in-use call is barged.
          if (remoteInUseCalls != null) {
              ((CallComponentFeature)remoteInUseCalls.get(0)).getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
          }
          break;
        }

        case 3146001:
          notifyParentModel(3146022);
          break;

        case 3146006:
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
            }

            removeCandidateCallsList(false);

            break;

        case 3146007:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CONFIRM_DIALOG");
           }
           removeConfirmDialog();    
           break;                  
         
        case 3146008:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CROSSLINE_PROMPTS");
           }
     
           removeCrossLinePrompts(false);
     
           break;

        case 3146009:
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CANDIDATECALLS_LIST");
            }

            // A missing child is only traced; nothing else happens.
            if(!reopenChildByName(CandidateCallsList.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CandidateCallsList.getName());

            break;

        case 3146016:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFIRM_DIALOG");
            }

            if(!reopenChildByName(ConfirmDialog.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConfirmDialog.getName());

            break;

        case 3146017:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CROLSSLINE_PROMPTS");
            }

            if(!reopenChildByName(CrossLinePrompts.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CrossLinePrompts.getName());

            break;     

        case 3146018:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFERENCE_MODEL");
            }

            if(!reopenChildByName(ConferenceFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());

            break;        

        case 3146019:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_TRANSFER_MODEL");
            }

            if(!reopenChildByName(TransferFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());

            break;        

        case 3146023:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_CONFERENCE_MODEL");
            }

            if(!closeChildByName(ConferenceFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());

            break;    

        case 3146024:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
            }

            if(!closeChildByName(TransferFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());

            break;    

        case 3146032:
        {
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle ACTIVATE_CANDIDATECALLS_LIST");
            }

            Component listItem = getChildByName(CandidateCallsList.getName());

            // The same action code is forwarded to the child list, if one exists.
            if(listItem != null)
                listItem.getModel().performAction(3146032, this, null);

            break;
        }

        case 3146034:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_INFO_MODEL");
           }
           removeTransInfoDialog();    
           break;

        case 3146035:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
           }
    
           removeTransferDialog();
    
           break;

        case 3146050:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
           }
           removeBargeConfirmDialog(false);
    
           break;

        case 3146053:

         if(TraceDefaults.checkLevel(Level.DEBUG)){
             TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CALLERDETAILS");
         }

         removeCallerDetails();

         break;

        case 3146505:
          // offer the held calls once a call has ended
          if (needAutoShowListAfterEndCall()) {
              // The candidate list is built only from locally held calls.
              createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), 3);
          }
          break;

        case 3146549:
        {
          // keep only the enabled features for the remote-in-use call
          Feature[] features = (Feature[])data;
          if (features != null) {
              // The array is sized to the full input, so disabled or null entries leave trailing
              // null slots. Five features with three enabled give three entries followed by two
              // nulls. Null data keeps the previous set.
              remoteinuseFeatureSet = new Feature[features.length];
              int count = 0;
              for (int index = 0; index < features.length; index++) {
                  if (features[index] != null && features[index].getEnabled()) {
                      remoteinuseFeatureSet[count++] = features[index];
                  }
              }
              break;
          }
          TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "remoteinuseFeatureSet is null");
          break;
        }

        case 3146562:
          // conferenceComponent must already be set and hold a ConferenceModel. The invoked
          // feature is recorded before the conference child is opened.
          setOriginalConnectedCallInfo(((ConferenceModel)conferenceComponent.getModel()).getInvokedFeature());
          this.openChild(conferenceName);
          OverviewModel6962.showConferenceModel(this.lineInstance);  
          break;                        
        //do nothing
        default:
          break;
        }
   }
}
