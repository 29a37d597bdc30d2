package cip.callui;
import cip.app.Application;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.app.XsiAppHolder;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.ICallAgent;
import cip.callhist.ICallHistoryListener;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaResource;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.UriRegistry;
import cip.qt.JniNativeQtApi;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallUiModel extends SLComponentModel
   implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener {

   /** The line list model */
   private LineListModel lineListModel = null;

   /** The simplified call model */
   private SimplifiedCallModel simplifiedCallModel = null;

   /** Flag to indicate a new call is from offhook event */
   private boolean isOffHookEvent = false;

   /** The list of softkeys for the home screen */
   private Feature[] homeFeatureSet = new Feature[0];

   /** The active line filter */
   public IntegerProperty theActiveFilter = null;

   /** Flag to indicate registration status */
   private boolean registered = false;

   /** Cache of the filtered call sessions */
   private Map filteredSessions = null;

   /** The proxy subscribed to the hook switch resources */
   private Proxy featureProxy;

   /** Toast Message */
   private INotifier iNotifier;

   /** The shutter state of Video Camera */
   BooleanProperty cameraShutterStateProp = null;

   /** Current view */
   private int viewID = 0;

   /**
    * The interval is in milliseconds: 8 * 1000 gives 8000.
    */
   private int EXPAND_TIME_INTERVAL = 8 * 1000;

   private Timer expandViewTimer = Timer.NULL_TIMER;

   ByteProperty dndCallAlert;

   // flag to indicate MLPP call, used in featureInvoked()
   private boolean mlpp_Flag = false;

   // -----------------------------------------------------------
   // Handlers
   // -----------------------------------------------------------

   /**
    * Dispatches an invoked softkey feature
    *
    * @param feature the feature
    * @param focus The focus of the feature
    */
   public void featureInvoked(Feature feature, int focus) {
      // ---------------------------------------------
      // Intercept HOME screen FAVORITES invocation
      // ---------------------------------------------
      if (feature instanceof ApplicationFeature 
         && feature.getData().equals(Features.FAVORITES)) {
         // FAVORITES returns before the line-expand and call-state handling.
         UriRegistry.executeUri("Key:Favorites");
         return;
      }

      // An expanded line view is collapsed before any dispatch whenever a call is active on any
      // line.
      if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0  && isLineExpandState()) {
         JniNativeQtApi.setLineExpand(false);
      }

      // An exact class match, so subclasses of HookSwitchFeature take the softkey path in the else
      // branch instead.
      if (feature.getClass() == HookSwitchFeature.class) {
              
         // Hook switch events are ignored while the phone is not registered.
         if (!registered) {
           return;
         } else if ((feature instanceof CallControlFeature) 
            && feature.getData().equals(CallControlFeature.REDIAL)) {

            ICallAgent callAgent = (ICallAgent) SystemManager.getService(ICallAgent.class)
               .getInterface(ICallAgent.class);

            TraceDefaults.debug(getClass().getName(), "featureInvoked", "to redial");
            callAgent.featureInvoked(CallControlFeature.REDIAL, 0);

            return;
         }

         // Only offhook sets the flag. It is cleared when a non-hook feature arrives, not by
         // onhook.
         if ( ((String)feature.getData()).equals("offhookswitch")) {
            isOffHookEvent = true;
         }

         IntegerProperty prop = (IntegerProperty) Property.getProperty( 
               "device.settings.config.vendorconfig.sendkeyaction");  
         CallUiModel model = CallUi.getCallUIModel();

         // A successful speed dial or intercom dial takes precedence and stops the hook event from
         // being forwarded.
         if (toDialSpeedDialOrIntercom(1, 7, true, "featureInvoked")) {
            return;
         } 
         
         // The hook event reaches the line list only when sendkeyaction is 1 or the call state is
         // PARKREVERTED. Otherwise it is consumed here after setting the flag.
         if(prop.getValue() == 1 ||
            model.getCallState() == CallControlState.PARKREVERTED.getId()) {
               TraceDefaults.debug(getClass().getName(), "featureInvoked",
                     "to send offhook event to LineListModel");
               getLineListModel().featureInvoked(feature, 0);       
         }
      } else {
         isOffHookEvent = false;
         // Widget Focus and the item is not empty
         if (focusElement.equals("LIST") && getSelectedIndex() != -1) {
            if (feature.getData().equals(Features.ANSWER)) {                  
               SessionItemModel item = (SessionItemModel) getSelectedEntry();
               if(null != item && null != item.getCallCommandProxy()) {
                  mlpp_Flag = false;
                  item.getCallCommandProxy().featureInvoked(
                                     CallControlFeature.ANSWER, 0);                        
               }
            }

            SessionItemModel item = (SessionItemModel)getSelectedEntry();
            
            // Call detail opens the detail view unless the conference is handled by the conference
            // list, which needs CCM mode other than 1 and the list enabled.
            if(feature.equals(CallControlFeature.CALL_DETAIL) && 
               (!item.isConferenceCall() 
                  || (FeatureKeyHandler.getInstance().getCcmMode() == 1)
                  || (FeatureKeyHandler.isCnfListEnabled() == false))) {
               // A conference CALL_DETAIL with feature id 30 is handed to the call agent instead
               // of opening the detail view.
               if (item.isConferenceCall() && 
                  ((CallControlFeature)feature).getFeatureId() == 30) {
                  item.getCallCommandProxy().featureInvoked(
                          CallControlFeature.CALL_DETAIL, 0);
               } else {
                  openShowDetail();
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.SHOW_VIDEO)) {
               // A second SHOW_VIDEO does not open another window.
               if (!videoWindowExists()) {
                  item.setVideoHidden(false);

                  String callingNumber = item.getCallNumber();
                  debug("featureInvoked", "showVideo: open video");
                  openFullScreenVideo(callingNumber);
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.CANCEL)) {
               // CANCEL resets the session softkeys and returns without dispatching anything.
               closeSelection();
               return;
            } else {

               // Without a selected item or its proxy there is nothing to dispatch to.
               if(null == item || null == item.getCallCommandProxy()) { 
                  System.out.println("warnning: featureInvoked is " +
                     "not handled in CallUiModel");
                  return; 
               }
            
               // Only the exact CallControlFeature class is checked here. Any other feature goes
               // straight to the default dispatch.
               if (feature.getClass() == CallControlFeature.class) {
   
                  // If call BARGE or CBARGE is invoked
                  if (feature.equals(CallControlFeature.CBARGE)) {
                     invokeBarge(item, true);
                     return;
                  } else if (feature.equals(CallControlFeature.BARGE)) {
                     invokeBarge(item, false);
                     return;
                  } else if (feature.equals(CallControlFeature.PARK)) {
                     invokeCallPark();
                     return;
                  } else if (feature.equals(CallControlFeature.MCID)) {
                     invokeMCIDPrompt();
                     // The prompt opens before the MCID request is sent.
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.MCID,0);
                     return;
                  } else if (feature.equals(CallControlFeature.JOIN)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN,0);
                     processJoin(item);
                     return;
                  } else if (feature.equals(CallControlFeature.IDIVERT)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.IDIVERT,0);
                     return;
                  } else if (feature.equals(CallControlFeature.DIRTRFR)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.DIRTRFR,0);
                     processDirectXfer(item, feature);
                     return;
                  } else if (feature.equals(CallControlFeature.ACTIVE_CALLS)) {
                     // ACTIVE_CALLS sends JOIN to the call agent before the select-calls handling.
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN,0);
                     processJoinForSelectCalls(item);
                     return;
                  } else if (feature.equals(CallControlFeature.TRANSFER)) {
                     // A connected call starts a transfer. In any other state the transfer already
                     // in progress is completed with COMPLETE_TRSF and the selection is reset.
                     if (item.getCallState() == CallControlState.CONNECTED.getId()) {
                        if (item.isConferenceCall() 
                                   && (FeatureKeyHandler.getInstance().getCcmMode() == 1)) {
                           warn("processXferKey()",
                                   "SRST can't support to transfer one conference call");
                           return;
                        }
                        if (item.isIntercomCall()) {
                           warn("processXferKey()", "Can't support to transfer one intercom call.");
                           return;
                        }
                        item.getCallCommandProxy().featureInvoked(feature, focus);
                     } else {
                        int function = item.getCallFeature().getCallCause();
                        // Call cause 50 turns on the transfer complete preference
                        switch (function) {
                        case 50:
                           // The preference is written and committed only when it changes.
                           BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
                           .getProperty("device.prefs.transfercomplete");
                           if (!prop.getValue()) {
                              prop.setValue(true);
                              prop.commit();
                           }
                           break;
                        default:
                           break;
                        }
                        // Complete transfer
                        item.getCallCommandProxy().featureInvoked(
                                CallControlFeature.COMPLETE_TRSF, focus);
                        closeSelection();
                     }
                     return;
                  } else if (feature.equals(CallControlFeature.CONFERENCE)) {

                     // This has the same shape as transfer: a connected call starts a conference,
                     // and any other state completes it with COMPLETE_CONF.
                     if (item.getCallState() == CallControlState.CONNECTED.getId()) {
                        if (item.isConferenceCall() 
                                   && (FeatureKeyHandler.getInstance().getCcmMode() == 1)) {
                           warn("processXferKey()",
                                   "SRST can't support to transfer one conference call");
                           return;
                        }
                        if (item.isIntercomCall()) {
                           warn("processXferKey()", "Can't support to transfer one intercom call.");
                           return;
                        }
                        item.getCallCommandProxy().featureInvoked(feature, focus);
                     } else {
                        // Complete conferencing
                        item.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, focus);
                        closeSelection();
                     }
                     return;
                  } else if (((CallControlFeature) feature).getFeatureId() == 35) {
                     // This only flags the line key manager. The feature is still dispatched to
                     // the selected item below.
                     LineKeyManager.getInstance().setUserInvokeHlog(true);
                  } else if (feature.equals(CallControlFeature.NEW_CALL)) {
                     setPhoneNoActiveCalls(false);
                     // The filter is the line index plus one, so index 0 gives filter 1. The
                     // filter is left unchanged when the target line is a BLF or speed-dial line.
                     if ((theActiveFilter.getValue() - 1) != QtProvider.getLineIndex() && !isLine_BLF_SD( QtProvider.getLineIndex()+1)) {
                        theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
                     }
                     getLineListModel().featureInvoked(feature, 0);
                     return;
                  } else if (feature.equals(CallControlFeature.ANSWER)) {
                     // This counts the sessions on line instance 2. At three or more, the
                     // max-calls dialog opens and the answer is not dispatched.
                     int c_calls = 0;

                     if (bIsEmbraceLineSelected()) {
                        if (filteredSessions != null && filteredSessions.size() > 0) { // concurrent access
                           synchronized (filteredSessions) {
                              List sessions = new ArrayList(filteredSessions
                              .size());

                              Iterator i = filteredSessions.keySet().iterator();
                              while (i.hasNext()) {
                                 SessionItemModel model = (SessionItemModel) filteredSessions
                                 .get((Integer) i.next());
                                 if (model.getLineInstance() == 2) {
                                    ++c_calls;
                                 }
                              }
                           }
                        }
                        debug("featureInvoked", "current embrace calls = " + c_calls);
                        if (c_calls >= 3) {
                           EmbraceMaxCalls embraceMaxCallDlg = new EmbraceMaxCalls(
                                   (SessionItemModel) getSelectedEntry());
                           embraceMaxCallDlg.setView(new SLComponentView(embraceMaxCallDlg,
                                   new SessionListFullDisplay("")));
                           addChild(embraceMaxCallDlg);
                           openChild(embraceMaxCallDlg.getName());
                           return;
                        }
                     } else {
                        // Outside the embrace line, the active filter moves to the focused line
                        // before the answer is dispatched.
                        theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
                     }
                  } else if (feature.equals(CallControlFeature.ABBRDIAL)) {
                     // With simplified dialing, the speed-dial key is handled locally first and
                     // then dispatched.
                     if (item.isSimplifiedDialing()) {
                        simplifiedCallModel.handleSpeedDialKey(item);

                        item.getCallCommandProxy().featureInvoked(feature, focus);
                        return;
                     }
                  } else if( ((CallControlFeature) feature).getFeatureId() == 22 ) {
                     // Feature id 22 goes to the active session rather than the selected one.
                     // Without an active session it falls through to the selected item.
                     SessionItemModel item2 = getLineListModel().getActiveSession();
                     if(null != item2) {
                        item2.getCallCommandProxy().featureInvoked(feature, focus);
                        return;
                     }
                  }
               }

               // Dispatch to the call agent
               item.getCallCommandProxy().featureInvoked(feature, focus);
            }
         } else {
            // This is the header or no-selection path. Except for the early returns, features end
            // up at the line list model.
            if (feature.getClass() == CallControlFeature.class) {
            
               CallControlFeature ccf = (CallControlFeature) feature;

               if (ccf.getFeatureId() == 35) {
                  LineKeyManager.getInstance().setUserInvokeHlog(true);
               } else if (ccf.getFeatureId() == 17 
                  || ccf.getFeatureId() == 34
                  || ccf.getFeatureId() == 18
                  || ccf.getFeatureId() == 16) {
                  SessionItemModel item = getLineListModel().getActiveSession();
                  if (null != item) {
                     int state = item.getCallState();
                     if (state == CallControlState.DIALING.getId() 
                           || CallSessionFilter.isIntercomSession(item)) {
                        item.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
                     } else if (state != CallControlState.OFFHOOK.getId()) {
                        sendCloseFeatureToChildren(true);
                     }
                  }
               } else if(((CallControlFeature) feature).getFeatureId() == 22 ) {
                  SessionItemModel item = getLineListModel().getActiveSession();
                  if(null != item) {
                     item.getCallCommandProxy().featureInvoked(feature, focus);
                     return;
                  }
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.SELF_VIEW)) {
               // When the shutter property is false, a 3000 ms toast is shown instead of launching
               // the preview.
               if (!cameraShutterStateProp.getValue()) {
                  SLNotification notify = new SLNotification(1, 3000,
                        PhraseTags.getPhraseText(5061), "", 5);
                  iNotifier.startToastNotification(notify);
               } else {
                  ((SLApplicationManager)SystemManager
                     .getApplicationManager())
                     .appLaunchRequest("Cisco/VideoPreview", 4, null);
               }
               return;
            }

            if (feature.getData().equals(Features.EXIT)) {
               // Focus is restored according to whether any call is active before going to the
               // home screen.
               if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0) {
                  updateSoftKeyAndCallListOfLastConnectedSession();
               } else {
                  updateFocusOfSelectedLine();
               }
               JniNativeQtApi.go2HomeScreen(0);
               return;
            }

            // Before these dial-type features, the filter moves to the focused line and the user
            // is warned if that line forwards all calls.
            if (feature.equals(CallControlFeature.NEW_CALL)
                     || feature.equals(CallControlFeature.GROUP_PICKUP)
                     || feature.equals(CallControlFeature.CALL_FWD_ALL)) {
               setPhoneNoActiveCalls(false);

               if ((theActiveFilter.getValue() - 1) != QtProvider.getLineIndex()) {
                  theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
               }
               LineItemModel curLine = null;
               curLine = getLine(getLineIndexToDialWith());
               // Notify display call forward all off if the line
               // to dial with forwards all calls.
               if (null != curLine) {
                  if (curLine.isCallForwardAll()) {
                     notifyDisplayCfwdAllOff();
                  }
               }
            }
            getLineListModel().featureInvoked(feature, 0);
         }
      }
   }

   /**
    * Raises the XSI app that had focus before, when no call is active
    *
    * @param appName name used for tracing
    */
   public void changeAppFocus(String appName){
      // The previous application is raised only when it is an XsiAppHolder and no call is active
      // on any line.
      Application preApplication = ((SLApplicationManager)SystemManager
                  .getApplicationManager()).getApplicationPreInFocus();

      TraceDefaults.debug(getClass().getName(), "changeAppFocus", "" + appName
               + " => application:"
               + ((preApplication != null) ? preApplication.getClass().getName() : "null"));

      // re-open the XSI app that had focus before
      if(preApplication != null && preApplication instanceof XsiAppHolder) {
             // skip while a call is active
         if (CallAgent.getInstance().getNumActiveCallsOnAllLines() != 0) {
             return;
         }

         TraceDefaults.debug(getClass().getName(), "changeAppFocus",  "" + appName +
        		                   " => to re-open xsi app");

         ((XsiAppHolder)preApplication).raise();
      }
   }

   /*
    * Resets the softkeys of every session on the active line to RESUME and NEW_CALL
    */
   private void closeSelection() {
      // do nothing when the active line has no session
      Map sessions = getLineListModel().getSessionsMap(
               theActiveFilter.getValue());
      // An empty map leaves the softkeys untouched, with no refresh.
      if (sessions.size() > 0) {
         // focus session
         SessionItemModel model = null;
   
         // build softkey set
         Iterator it = sessions.keySet().iterator();
         // One array instance is handed to every session on the line.
         Feature[] features = new Feature[2];
         features[0] = CallControlFeature.RESUME.copy();
         features[0].setEnabled(true);
         features[1] = CallControlFeature.NEW_CALL.copy();
         features[1].setEnabled(true);
   
         // apply the softkey set to every session
         while (it.hasNext()) {
            model = (SessionItemModel) sessions.get((Integer) it.next());
            model.setFeatures(features);
         }
   
         refreshSoftkeys();
      }
   }

   /**
    * Park applies only to a connected active session, and child views are closed before the park
    * request is sent.
    */
   private void invokeCallPark() {
      SessionItemModel item = getLineListModel().getActiveSession();
      if(null != item) {
         // Do nothing if it is not in connected state
         if (item.getCallState() != CallControlState.CONNECTED.getId()) {
            return;
         }
         sendCloseFeatureToChildren(true, true, true);
   
         if (null != item.getCallCommandProxy()) {
            item.getCallCommandProxy().featureInvoked(CallControlFeature.PARK, 0);
         }
      }
   }

   // -----------------------------------------------------------
   // Accessors and Mutators
   // -----------------------------------------------------------

   /**
    * Gets the Simplified New Call status; always disabled
    */
   public boolean isSimplifiedNewCallEnabled() {
      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
               "device.settings.config.vendorconfig.simplifiednewcall");

      return false;
   }

   public void resourceAdded(ResourceReservation reservation, Resource resource) {
     // nothing todo
   }

   public void resourceRemoved(ResourceReservation reservation, Resource resource) {
     // nothing todo
   }


   /**
    * Only the hook switch resources are subscribed to the feature proxy.
    */
   public final void reservationGranted(ResourceReservation reservation, Resource resource) {
     if (resource.getName().equals("onhookswitch")
           || resource.getName().equals("offhookswitch")) {
         ((MediaResource)resource).subscribe(featureProxy);
     }
   }

   public final void reservationRevoked(ResourceReservation reservation, Resource resource,
           boolean release) {
     if (resource.getName().equals("onhookswitch")
           || resource.getName().equals("offhookswitch")) {
         ((MediaResource)resource).unsubscribe();
         // The reservation is yielded first and then marked requested again.
         reservation.yield();
         reservation.setRequested(true);
     }
   }

   public void missedCallUpdate(int lineInstance, int count) {
      LineItemModel lineItem = getLine(lineInstance);
      // Only lines with line key type 0 are tracked. The session list is refiltered only when the
      // line is the active one.
      if(lineItem != null && lineItem.getLineKeyType() == 0) {
         int originCallCount = lineItem.getMissedCallCount();
         lineItem.setMissedCallCount(count);
         if ((theActiveFilter.getValue()) == lineInstance) {
            filterSessionList();
         }
         // Notify the view only when the missed call count changed
         if (originCallCount != count) {
            // The view update code is 256256 plus the line instance, so line 3 gives 256259.
            notifyUpdateToView(256256 + lineInstance);
         }
      }
   }

   /**
    * The home set exists only for view 0 when registered: two slots, with slot 0 empty and slot 1
    * FAVORITES. Otherwise it is empty.
    */
   private Feature[] getHomeScreenFeatures() {
      Feature features[] = new Feature[0];
     // Add application features to default set
      if (viewID == 0) {
         if (isRegistered()) {
            features = new Feature[2];
            // the first slot stays empty
            features[1] = Features.createApplicationFeature(Features.FAVORITES);
         }
      }
      return features;
   }

   /**
    * View 0 gives the home set. List focus gives the selected item's masked features. Header focus
    * gives none when unregistered, the exit or call-forward set in view 1 without a connected call
    * or with dndCallAlert 2, and the masked home set otherwise.
    */
   protected Feature[] getFeatures() {
      Feature features[] = null;
      if (viewID == 0){
         features = getHomeScreenFeatures();
         return features;
      }
      SessionItemModel item = null;
      if (focusElement.equals("LIST")) {
         // The selected item will return null if the item is empty
         item = (SessionItemModel) getSelectedEntry();
         if (null != item) {
            // Retrieves features from session item
            features = maskEmbraceSoftKeys(maskSoftKeys(item.getFeatures()));
            return features;
         }
      } else if (focusElement.equals("HEADER")) {
         if(!isRegistered()) {
            TraceDefaults.notice(getClass().getName(), "getFeatures", 
                                       "to return no softkey");
            return new Feature[0];
         }
         if (viewID == 1) {
            // The line index plus one matches the active filter and line instance numbering used
            // in this class.
            int activeLine = QtProvider.getLineIndex()+1;

            // When the property does not exist, dndCallAlert keeps its previous value.
            if (Property.propertyExists("device.settings.config.dndcallalert")) {
               dndCallAlert = (ByteProperty) Property.getProperty(
                               "device.settings.config.dndcallalert");
            }
            if (!isConnectedLine(activeLine) || dndCallAlert.getValue() == 2) {
               if (isDFeatureLine(activeLine)) {
                  features = getExitFeaturesSet();
               } else {
                  features = getCallFrwdStateSoftkeys(activeLine, getHomeFeaturesSet());
                  features = tryToAddFavoritesSoftkey(features, 
                             "getFeatures.no-call");
               }
               return features;
            }
         }
         return maskEmbraceSoftKeys(homeFeatureSet);
      }
      // Widget's features are empty when
      // no one widget or item has focus
      return new Feature[0];
   }
   
   /**
    * Gets home screen softkeys
    * 
    * @return home Feature[]
    */
   public Feature[] getHomeFeaturesSet() {
      return maskEmbraceSoftKeys(FeatureKeyHandler.getInstance().
         getFeatureSet("HOME"));
   }
   
   /**
    * Only a running timer gets the interval, so a stopped timer is not started here.
    */
   public void resetExpandTimer() {
      if(expandViewTimer != null && expandViewTimer.getIsRunning()) {
         expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
      }
   }
   
   /**
    * Gets home screen exit softkeys
    * 
    * @return exit Feature[]
    */
   public Feature[] getExitFeaturesSet() {
      Feature[] features = new Feature[1];
      features[0] = Features.createApplicationFeature(Features.EXIT);
      return features;
   }

   /**
    * Handle the EMBRACE line softkey options
    */
   private Feature[] maskEmbraceSoftKeys(Feature[] features) {
      if (features == null) {
         return new Feature[0];
      }

      if (!bIsEmbraceLineSelected()) {
         return maskSoftKeys(features);
      }
      Feature feature = null;
      // Shallow copy of features
      List softkeyList = new ArrayList();

      int c_calls = getHFUTotalCall();
      // Presence needs both fewer than two calls and a connected hands-free unit. For example, one
      // call with the unit connected gives true, and two calls give false whatever the unit state.
      boolean presence = (c_calls < 2) && ((BooleanProperty) SystemManager.getPropertyManager()
               .getProperty("device.accessories.bt.hfuconnected")).getValue();
      for (int i = 0; i < features.length; i ++) {
         if (features[i] == null) {
            softkeyList.add(null);
            continue;
         }
         // initialise
         feature = null;
         // mask (start)
         if (features[i] instanceof CallControlFeature) {
            if (features[i].equals(CallControlFeature.NEW_CALL)) {
               // At two or more calls the NEW_CALL slot is emptied, not disabled, so its position
               // stays but shows no key.
               if (c_calls >= 2) {
                  softkeyList.add(null);
                  continue;
               } else {
                  /**
                   * disable NewCall feature when there is a ringin 
                   * call on embrace line.
                   */
                  LineListModel model = getLineListModel();

                  if (model != null) {
                     List sessionList = model.getAllSessions();                     
                     for (int j = 0; j < sessionList.size(); j++ ) {
                        SessionItemModel session = (SessionItemModel)(sessionList.get(j));
                        if (session.getLineInstance() == 2 
                              && session.getCallState() == CallControlState.RINGIN.getId()){
                           // A ringing session on line instance 2 disables a copy of NEW_CALL,
                           // keeping the slot visible but unusable.
                           feature = features[i].copy();
                           feature.setEnabled(false);
                        }
                     }
                  }
               }
            }
            // This is an identity check: only the homeFeatureSet array itself matches, not an
            // equal array such as the one getHomeFeaturesSet builds.
            if ((features == homeFeatureSet)) {
               if (i == 0) {
                  feature = CallControlFeature.REDIAL;
                  feature.setEnabled(presence);
               } else if (i == 1) {
                  feature = CallControlFeature.NEW_CALL;
                  feature.setEnabled(presence);
               } else {
                  feature = null;
               }
            }
         }
         // mask (end)
         if (feature != null) {
            softkeyList.add(feature);
         } else {
            // Entries of the home set that were not replaced are dropped rather than copied, so
            // the result can be shorter than the input and later softkeys move left.
            if (features != homeFeatureSet) {
               softkeyList.add(features[i]);
            }
         }
      }
      return (Feature[]) softkeyList.toArray(new Feature[] {});
   }
}
