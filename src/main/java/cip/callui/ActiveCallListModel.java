/*
 * Lists the calls that a ringing-out conference or transfer can be completed with. These are the
 * held sessions other than the target session, on lines allowed by the join-and-direct-transfer
 * setting, sorted by their natural order. A conference or transfer softkey, the select action or a
 * matching call control key calls handleConsultFeature, which sends COMPLETE_CONF or COMPLETE_TRSF
 * on the selected session before the page closes. callFeatureChanged removes sessions that go
 * inactive and closes the page when a call connects, the target call ends or another call starts.
 * targetFeature, set in the constructor, decides both the softkey set and which completion command
 * is sent.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.JoinAndDirectXferProperty;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveCallListModel extends SLMenuModel implements CallUiChildIF {
    /**
         * Unique Id for this Page. This is used by many parts of the system to
         * identify this page. This is also used by the XML file to set the data.
         */
        public static final String pageId = "SessionList";
        /**
         * The session whose conference or transfer is being completed; it is kept out of the list
         * and watched for going inactive.
         */
        private SessionItemModel targetSession = null;
        /**
         * The feature id of CONFERENCE selects conference behaviour; any other value is treated as
         * transfer.
         */
        private int targetFeature = -1; // default
        //The following is part of the Join and Direct Transfer feature.
        private static JoinAndDirectXferProperty joinAndDXferPro = (JoinAndDirectXferProperty)SystemManager.getPropertyManager().
        getProperty("device.settings.config.joinanddirecttransfer");

        protected static Feature[] confFeatures = new Feature[2];
        protected static Feature[] xferFeatures = new Feature[2];

        private final int DELAYED_REMOVE_INTERVAL = 1000;

        static {
            confFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
            confFeatures[1] = CallControlFeature.CONFERENCE.copy();
            confFeatures[1].setEnabled(true);
            xferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
            xferFeatures[1] = CallControlFeature.TRANSFER.copy();
            xferFeatures[1].setEnabled(true);
        }

        public ActiveCallListModel(SessionItemModel session, int targetFeature) {
            super(pageId);
            setTitle(PhraseTags.getPhraseText(4512));      
            setPrompt("");      
            this.targetSession = session;
            this.targetFeature = targetFeature;



        }

        /**
         * Builds the list once: each session from the line list model is kept only if it is held,
         * is not the target call and is on an allowed line; without a line list model the list
         * stays empty.
         */
        protected void initialize() {
            // Init data in list

            LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
            List list  = new ArrayList();
            if (lineListModel != null) {
              List list1 = lineListModel.getAllSessions();
              for (int i = 0; i < list1.size(); i++) {
                 SessionItemModel tmp = (SessionItemModel)list1.get(i);
                if (isAllowedState(tmp.getCallState())
                     && targetSession.getCallNumber() != tmp.getCallNumber()
                     && ActiveCallListModel.isAllowedLine(tmp.getLineInstance(),
                       targetSession.getLineInstance())) {
                    list.add(tmp);
                }
              }
            }
            // Sorting relies on the natural ordering of SessionItemModel.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                 getList().addLast(list.get(i));
            }
            notifyUpdateToView(FIELD_REPLACE_LIST);
            // The first entry is preselected so that completion has a target even if the user
            // never navigates.
            setSelectedIndex(0);
        }

        protected Feature[] getFeatures() {
            // Softkeys come from the key handler's RINGOUTCONF set for a conference target and
            // from RINGOUTXFER otherwise.
            if (targetFeature ==
                CallControlFeature.CONFERENCE.getFeatureId()) {
                return FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTCONF");
            } else {
                return FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTXFER");
            }

        }

        /**
         * Only the three hold states qualify; handleConsultFeature repeats this test at completion
         * time, since the call may have changed state after the list was built.
         */
        private boolean isAllowedState(int state) {

                boolean isAllowed = false;
                if (state == CallControlState.LOCALHOLD.getId()
                    || state == CallControlState.REMOTEHOLD.getId()
                    || state == CallControlState.HOLDREVERTED.getId()) {
                    isAllowed = true;
                }
                return isAllowed;
        }
        
        public static boolean isAllowedLine(int line, int line2)
        {
          boolean islineallowed = true;
          LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
          // line 2 of type 3 is never allowed as a target
          if((line == 2) && lineListModel.getLine(line).getLineType() == 3)
            return false;
          int value = joinAndDXferPro.getValue();
          if(value == 2)
            islineallowed = false;
          if(value == 1 && line != line2)
            islineallowed = false;
          return islineallowed;
        }//End: isAllowedLine()

        /*
         * if session is existed within list
         */
        private int lookForSession(int cucmCallId) {
            // Returns the index of the first list item with that call number, or -1 when none
            // matches.
            int cFlag = -1;
            for (int i = 0; i < getSize(); i++) {
                if (cucmCallId == ((SessionItemModel) getListItem(i)).getCallNumber()) {
                    cFlag = i;
                    break;
                }
            }
            return cFlag;

        }

        /*
         * destroy removed session
         */
        private void removedSession(int sessionIndex) {
            // A negative index means the session was not listed, so nothing happens; when the
            // session is the last entry, the whole page closes instead of showing an empty list.
            if (sessionIndex >= 0) {
                //if the list is only have one session item, close this page
                if (getSize() == 1) {
                    closeFeature(true);
                    return;
                }
                SessionItemModel testSession = (SessionItemModel) getListItem(sessionIndex);
                removeListItem(testSession,true);

                notifyUpdateToView(FIELD_REPLACE_LIST);
            }
        }

        /*
         * complete the conference or transfer with the selected session
         */
        private boolean handleConsultFeature() {
            // Returns true only when an entry is selected and is still held; otherwise nothing is
            // sent and callers keep the page open.
            boolean block = false;
            if (getSelectedIndex() >= 0) {
                SessionItemModel selectedSession = (SessionItemModel) getSelectedEntry();
                if (isAllowedState(selectedSession.getCallState())) {
                    if (targetFeature ==
                        CallControlFeature.CONFERENCE.getFeatureId()) {
                        selectedSession.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF,
                                0);

                    } else {
                        // Any target other than conference sends the transfer completion.
                        selectedSession.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF,
                                0);
                    }
                    block = true;
                }
            }
            return block;
        }

        /*
         * If user press scl(select call list), treat this as RINGCONF feature of
         * RINGOUTCONF event
         */
        public void performDefaultAction() {
            if (handleConsultFeature()) {
                closeFeature(false);
            }
        }

        /**
         * CANCEL and BACK close the page, CONFERENCE or TRANSFER completes with the selection, END
         * closes the page, CALLBACK is sent for the selected session and leaves the page open, and
         * everything else is deferred; features that are not call control features get an INFO
         * trace before being deferred.
         */
        protected void featureInvoked(Feature theFeature, int value) {

            if (theFeature.getData().equals(Features.CANCEL) ||
                theFeature.getData().equals(Features.BACK)) {
                //remove this page
                closeFeature(true);
            }                        
            else if( theFeature instanceof CallControlFeature ){
                if( theFeature.equals( CallControlFeature.CONFERENCE ) ||
                    theFeature.equals( CallControlFeature.TRANSFER ) ){
                    if (handleConsultFeature()) {
                        //remove this page
                        closeFeature(false);
                    }    
                }
                else if ( theFeature.equals( CallControlFeature.END) ){
                    closeFeature(true);
                }
                else if ( theFeature.equals( CallControlFeature.CALLBACK) ){
                    if (getSelectedIndex() >= 0) {
                        SessionItemModel selectedSession = (SessionItemModel) getSelectedEntry();
                        selectedSession.getCallCommandProxy().featureInvoked( CallControlFeature.CALLBACK, 0 );
                    }
                }
                else {
                    deferFeature( theFeature, value );
                }
            }
            else {
                info("featureInvoked()", "featureInvoked():thefeature=" + theFeature.toString());
                deferFeature( theFeature, value );
            }
        }

        /*
         * Handle call feature changes: sessions that became inactive or
         * remote in use are removed from the list; the page is closed when
         * a call connects, the target session ends or a new call starts.
         */
        public void callFeatureChanged(int cucmcallNumber, CallFeature callFeature) {

            int testnode = lookForSession(cucmcallNumber);

            int currentState = callFeature.getState();
            // Events for a listed session can only remove that entry or close the page on connect;
            // the else branch covers calls outside the list, including the target call.
            if (testnode >= 0) {
                if (currentState == CallControlState.INACTIVE.getId()
                    || currentState == CallControlState.REMOTEINUSE.getId()) {
                    removedSession(testnode);
                } else if (currentState == CallControlState.CONNECTED.getId()) {
                    //while RemoteHold->Connected, remove this page
                    closeFeature(true);
                }
            } else {
                if (currentState == CallControlState.INACTIVE.getId()) {
                    if (cucmcallNumber == targetSession.getCallNumber()) {
                        //if this session is removed, then close resume page,
                        // too
                        closeFeature(true);
                    }
                } else if (currentState == CallControlState.CONNECTED.getId()) {
                    //bad->O1 when fParkPick or remote hold->O1
                    closeFeature(true);
                } else if (currentState == CallControlState.OFFHOOK.getId()) {
                    // Going off-hook closes the page unless the event is for the current intercom
                    // session.
                    SessionItemModel intercomSession = CallUi.getCallUIModel()
                            .getLineListModel()
                            .getIntercomSesstion();
                    if (intercomSession == null) {
                        closeFeature(true);
                    } else {
                        if (cucmcallNumber != intercomSession.getCallNumber()) {
                            closeFeature(true);
                        }
                    }
                } else {
                    //there is a session which is talking with this phone
                    //without this phone's notification
                    SessionItemModel talkingSession = CallUi.getCallUIModel()
                            .getLineListModel().getSession(
                                    new Integer(cucmcallNumber));
                    if (talkingSession != null) {

                        // A known unlisted session closes the page when it has FAC/CMC enabled or
                        // is dialing, ringing out or proceeding; a known session in any other
                        // state, or an unknown session, leaves the page open.
                        if (talkingSession.isFacCmcEnabled() 
                           || currentState == CallControlState.DIALING.getId() 
                           || currentState == CallControlState.RINGOUT.getId() 
                           || currentState == CallControlState.PROCEEDING.getId()) {
                            closeFeature(true);
                        }
                    }
                }
            }

        }

        /**
                    * Only traces the requested feature set.
                    */
                public void selectFeatureSet(int requestedState, Feature fset[]) {
                    debug("selectFeatureSet()","featureSet---"+ ( ( fset!=null )
                                                                  ?"setLength:"+fset.length : "null" ) );
                }

                public void closeFeature(boolean sendConnectedEvents) {

                // Every close path simply removes the page, whatever sendConnectedEvents holds.
                removeMe();
                }

                /*****************************************************************************
         * Processes a focal sessionlist changed event.
         */
        public void sessionListFiltered(){}

        /** Processes a session key event. Closes this page on the back key. */
        public boolean sessionKeyEvent( int sessionId, int id ){
                // Closes the page when the session id equals IDLE_SESSION_NEW_CALL_ID, and returns
                // false in every case, including after closing.
                if(sessionId == CallUiConstants.IDLE_SESSION_NEW_CALL_ID)
                {
                        closeFeature(true);
                }
                return false;
        }

        /** Processes an incoming Call Control Key event. Completes the
         * conference or transfer on the matching key. */
        public boolean callControlKeyEvent(int keyPressCode) {
                // Key code 0 completes only a conference and key code 1 only a transfer, so code 1
                // on a conference page sends nothing; true is returned for every key code.
                if( keyPressCode == 0 &&
                    targetFeature ==
                    CallControlFeature.CONFERENCE.getFeatureId()) {
                    if(handleConsultFeature())
                                {
                                      closeFeature(false);
                                }
                } else if( keyPressCode == 1 &&
                           targetFeature ==
                           CallControlFeature.TRANSFER.getFeatureId()) {
                    if(handleConsultFeature())
                                {
                                      closeFeature(false);
                                }
                }
                return true;
        }
         /**
         * Refreshes the elapsed time display.
         */
        public void oneSecondTick() {
            notifyUpdateToView(FIELD_LIST);
        }

        /**
         * Removes the highlight while an alert is showing.
         */
        public void alertShowing(boolean showing) {
            if (showing) {
                this.highlited = false;
            }
            else {
                this.highlited = true;
            }
        }

         /**
          * Messages are built by the callers but are only sent when the trace level allows INFO;
          * debug below does the same for DEBUG.
          */
         private void info(String methodName, String message)
        {
          if(TraceDefaults.checkLevel(Level.INFO))
          {
            TraceDefaults.traceInterface.info(this.getClass().getName(), methodName, message);
          }

        }

        private void debug(String methodName, String message)
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), methodName, message);
          }

        }
}
