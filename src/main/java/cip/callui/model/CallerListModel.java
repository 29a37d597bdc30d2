/*
 * Shows a pick list of calls for one call-control action (answer, resume, pick up, divert,
 * transfer, conference or barge) and sends the chosen command to the selected call. The
 * constructor copies the triggering feature, the call list, line position, input type and label
 * from the parent's data. initialize and later call updates run createCallList, which uses
 * updateCallListTpye to count call states, choose the list type or decide no list is needed, and
 * then fill the menu with the calls that fit that type. Events arriving through myPerformAction
 * add, refresh or remove calls and so rebuild the menu. After a command is sent, the list stays
 * open until the affected call changes state or a timer fires, and both paths end in myRemoveMe.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.market.LineModel;
import cip.callui.market.OverviewModel;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.setg.CallerItem;
import cip.setg.DrawInfo;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Menu for prompting the user which
 * call feature to apply to.
 */
public class CallerListModel extends MenuModel {

    /**
     * The feature that opened the list; its value (ANSWER, RESUME, BARGE, TRANSFER, CONFERENCE, or
     * one carrying data 31) drives updateCallListTpye, which during initialization may replace it
     * with RESUME or BARGE for the rest of the list's life.
     */
    private CallControlFeature ccf;
    /**
     * Current list kind, one of the TYPE_ constants; it keeps its last value whenever
     * updateCallListTpye returns early, and it selects the title, soft keys, item filter and
     * command.
     */
    private int callerListType = TYPE_RESUME;
    /**
     * Zero marks the list covering all lines: updateCallList then reads every call from
     * OverviewModel and labels get a line suffix; any other value keeps the list to the given
     * line.
     */
    private int linePosition;
    private String lineLabel;

    /**
     * Calls in display order, held in a new list so that adds and removals here do not change the
     * parent's list.
     */
    private List myCallOrder = null;
    /**
     * Set by updateCallListTpye; false makes createCallList close the list instead of filling it.
     */
    private boolean showCallerList = false;
    /**
     * True only while initialize runs, which lets updateCallListTpye apply its first-build rules.
     */
    private boolean preinit = false;
    /**
     * Must be INPUT_TYPE_LINEKEY or INPUT_TYPE_SOFTKEY for any list to show; a soft key also
     * changes the first build's resume choice.
     */
    private int inputType = -1;

    /**
     * Call whose state change will close the list after a command, with its state captured when
     * the command was sent.
     */
    protected CallComponentFeature waitCallFeature = null;
    protected int orignState = -1;

    public static final int INPUT_TYPE_LINEKEY = 1;
    public static final int INPUT_TYPE_SOFTKEY = 2;
    /**
     * List kinds chosen by updateCallListTpye; each one selects a title, action soft keys, a state
     * filter for items and the command sent.
     */
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_RESUME = 2;
    public static final int TYPE_REMOTE_RESUME = 3;
    public static final int TYPE_PICK_UP = 4;
    public static final int TYPE_REMOTE_PICK_UP = 5;
    public static final int TYPE_CONFERENCE = 6;
    public static final int TYPE_TRANSFER = 7;
	public static final int TYPE_DIVERT = 8;
    public static final int TYPE_BARGE = 9;

    private static final int NO_CLOSE = -1;
    private static final int CLOSE_TYPE_ANY_FEATURE_CHANGE = 1;
    private static final int CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE = 2;
    /**
     * Pending close mode checked by removeMeWithCallChanged: none, any call event, or a state
     * change of waitCallFeature.
     */
    private int closeType = NO_CLOSE;

    /**
     * One flag object shared by every menu item's call feature, so setting or resetting it during
     * a rebuild reaches all items at once.
     */
    private BooleanValue isPrecedenceList = new BooleanValue(false);

    private ITimerListener.Proxy timerEventProxy;

    private Timer myTimer;

    /**
     * Both timer outcomes close the list; on firing, the expired timer is dropped first so
     * timerDispose does not cancel it again.
     */
    private ITimerListener myTimerListener = new ITimerListener() {
        public void timerFired(Timer timer) {
            if (myTimer != Timer.NULL_TIMER) {
                myTimer = Timer.NULL_TIMER;
            }
            myRemoveMe();
        }

        public void timerCanceled(Timer timer) {
            myRemoveMe();
        }
    };

    /** Constructor. */
    CallerListModel(
            MenuItems enterController,
            String label,
            String title,
            ItemComponentInterface component,
            Feature parent
    ) {
        super(label, enterController, title, component, parent);
        theComponent = component;
        highlited = true;

        // All settings come from the parent feature's data, which must be CallerList.MyData; the
        // call list is copied, and an empty one yields null.
        ccf = ((CallerList.MyData)parent.getData()).ListState;
        myCallOrder = newCallList(((CallerList.MyData)parent.getData()).callList);
        linePosition = ((CallerList.MyData)parent.getData()).linePosition;
        inputType = ((CallerList.MyData)parent.getData()).inputType;
        lineLabel = ((CallerList.MyData)parent.getData()).lineLabel;
    }

    /**
     * Copies the entries into a new DoublyLinkedList; an empty source, or a copy that ends up
     * empty, returns null rather than an empty list.
     */
    private List newCallList(List callList) {

        List result = new DoublyLinkedList();
        ListIterator iter = callList.listIterator();

        if (callList.size() > 0) {
            while (iter.hasNext()) {
                result.add(iter.next());
            }
            if (result.size() > 0) {
                return result;
            }
        }
        return null;
    }

    /**
     * preinit brackets the first build so updateCallListTpye may redirect ccf and use its
     * first-build choices; the timer is set up before the menu is filled, and the menu is filled
     * before super.initialize runs.
     */
    protected void initialize() {
        preinit = true;
        timerInitialize();
        createCallList();
        super.initialize();
        preinit = false;
    }

    protected void activate() {
        // Tells the overview which line's list is open; myRemoveMe resets this marker to -1.
        OverviewModel.showCallerList(linePosition);
        super.activate();
    }

    /**
     * Picks the title phrase for the current list type: transfer and conference titles take an
     * empty argument and are set at once, other types insert lineLabel, and answer or divert on
     * line position zero use a phrase fetched by its number. An unknown type leaves the title
     * empty.
     */
    protected void setTitle() {

        String strTitle = "";
        if (callerListType == TYPE_ANSWER) {

            if(linePosition == 0) {
                strTitle = PhraseTags.getPhraseText(1439);
            } else {
                strTitle = PhraseTags.SELECT_CALL_TO_ANSWER_S.toString(lineLabel);
            }

        } else if (callerListType == TYPE_RESUME) {
            
            strTitle = PhraseTags.SELECT_CALL_TO_RESUME_S.toString(lineLabel);

        } else if (callerListType == TYPE_REMOTE_RESUME) {

            strTitle = PhraseTags.SELECT_CALL_TO_RESUME_S.toString(lineLabel);

        } else if (callerListType == TYPE_TRANSFER) {            

            strTitle = PhraseTags.SELECT_CALL_TO_TRANSFER_TO_S.toString("");

            setTitle(strTitle);
            return;

        } else if (callerListType == TYPE_CONFERENCE) {

            strTitle = PhraseTags.SELECT_CALL_TO_CONFERENCE_WITH_S.toString("");
     
            setTitle(strTitle);
            return;

        } else if ((callerListType == TYPE_PICK_UP) || (callerListType == TYPE_REMOTE_PICK_UP) ) {

            strTitle = PhraseTags.SELECT_CALL_TO_PICK_UP_S.toString(lineLabel);

        } else if (callerListType == TYPE_DIVERT) {

            if(linePosition == 0) {
                strTitle = PhraseTags.getPhraseText(1440);
            } else {

                strTitle = PhraseTags.SELECT_CALL_TO_DIVERT_S.toString(lineLabel);
            }
        } else if (callerListType == TYPE_BARGE) {

            strTitle = PhraseTags.SELECT_CALL_TO_BARGE_S.toString(lineLabel);
        }

        if(linePosition == 0) {
            setTitle(strTitle);
        } else {
            setTitle(strTitle);
        }
    }

    /**
     * Returns three soft-key slots: Cancel first, the action for the list type second, and Divert
     * third only for pick-up lists; slots with no key stay null.
     */
    protected Feature[] getFeatures() {

        Feature[] features = {null, null, null};

        features[0] = Features.createApplicationFeature(Features.CANCEL, 1016);
        features[0].setEnabled(true);

        if (callerListType == TYPE_RESUME) {

            features[1] = Features.createApplicationFeature(Features.RESUME, 1016);
            features[1].setEnabled(true);
        } else if (callerListType == TYPE_REMOTE_RESUME) {
            
            features[1] = Features.createApplicationFeature(Features.RESUME, 1016);
            features[1].setEnabled(true);

        } else if (callerListType == TYPE_ANSWER) {

            features[1] = Features.createApplicationFeature(Features.ANSWER, 1016);
            features[1].setEnabled(true);

        } else if (callerListType == TYPE_PICK_UP) { //2 feature keys

            features[1] = Features.createApplicationFeature(Features.SELECT, 1016);
            features[1].setEnabled(true);

            features[2] = Features.createApplicationFeature(Features.DIVERT, 1016);
            features[2].setEnabled(true);

        } else if (callerListType == TYPE_DIVERT) {

            features[1] = Features.createApplicationFeature(Features.DIVERT, 1016);
            features[1].setEnabled(true);

        } else if (callerListType == TYPE_REMOTE_PICK_UP || callerListType == TYPE_BARGE) {

            features[1] = Features.createApplicationFeature(Features.SELECT, 1016);
            features[1].setEnabled(true);

        } else if (callerListType == TYPE_CONFERENCE) {

            features[1] = Features.createApplicationFeature(Features.CONFERENCE, 1016);
            features[1].setEnabled(true);

        } else if (callerListType == TYPE_TRANSFER) {

            features[1] = Features.createApplicationFeature(Features.TRANSFER, 1016);
            features[1].setEnabled(true);
        }
        return features;
    }

    /**
     * A navigation select acts on the highlighted call, chosen first by list type and then by call
     * state, while each soft key runs its own command. Cancel closes at once; the other paths send
     * a command to the highlighted call, and most then arm a delayed close through
     * willRemoveMeWaitCallChanged.
     */
    protected void featureInvoked(Feature theFeature, int i) {

        CallComponentFeature ccFeature = null;
        CallControlState state = null;
        if (theFeature instanceof NavigationFeature) {

            // The highlighted menu item's data holds the call feature the command goes to; with
            // none there is nothing to act on.
            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature == null) {
                return;
            }

            state = CallControlState.getState(ccFeature.getState());

            // Conference and transfer lists send their own command whatever the call's state;
            // other types fall through to a choice by state: ringing answers, any hold state
            // resumes, and a remote call in use is barged.
            if (callerListType == TYPE_CONFERENCE) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
                // Arms the close: the list goes once this call reports a state different from now,
                // or when the timer fires.
                willRemoveMeWaitCallChanged(ccFeature);

            } else if (callerListType == TYPE_TRANSFER) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
                willRemoveMeWaitCallChanged(ccFeature);

            } else if (callerListType == TYPE_DIVERT) {
                // Divert sends ccf, the Divert key's feature that opened this list, as the command.
                ccFeature.getCallCommandProxy().featureInvoked(this.ccf, 0);

            } else if (ccFeature != null && state == CallControlState.RINGIN) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                willRemoveMeWaitCallChanged(ccFeature);

            } else if (ccFeature != null && (state == CallControlState.LOCALHOLD ||
                                             state == CallControlState.REMOTEHOLD ||
                                             state == CallControlState.HOLDREVERTED)) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                willRemoveMeWaitCallChanged(ccFeature);

            } else if (ccFeature != null && state == CallControlState.REMOTEINUSE) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
                willRemoveMeWaitCallChanged(ccFeature);
            }

        } else if (theFeature.getData().equals(Features.CANCEL)) {

            // Cancel sends no command and closes immediately, clearing the all-calls flag for
            // divert and answer lists.
            super.deactivated();
            if (callerListType == TYPE_DIVERT || callerListType == TYPE_ANSWER) {
                LineModel.show_all_call_list = false;
            }
            myRemoveMe();

        } else if (theFeature.getData().equals(Features.RESUME)) {

            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature != null) {
                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            }

            super.deactivated();
            willRemoveMeWaitCallChanged(ccFeature);

        } else if (theFeature.getData().equals(Features.TRANSFER)) {

            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature != null) {
                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
            }
            super.deactivated();
            willRemoveMeWaitCallChanged(ccFeature);

        } else if (theFeature.getData().equals(Features.CONFERENCE)) {

            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature != null) {
                // The Conference soft key sends JOIN, whereas a navigation select in a conference
                // list sends CONFERENCE.
                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN, 0);
            }
            super.deactivated();
            willRemoveMeWaitCallChanged(ccFeature);

        } else if (theFeature.getData().equals(Features.SELECT)) {

            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;
            state = CallControlState.getState(ccFeature.getState());

            // Select picks the command from the call's state just as the navigation path does,
            // then deactivates and arms the close.
            if (ccFeature != null && state == CallControlState.RINGIN) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
            } else if (ccFeature != null && (state == CallControlState.LOCALHOLD ||
                                             state == CallControlState.REMOTEHOLD ||
                                             state == CallControlState.HOLDREVERTED)) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);

            } else if (ccFeature != null && state == CallControlState.REMOTEINUSE) {

                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
            }

            super.deactivated();
            willRemoveMeWaitCallChanged(ccFeature);

        } else if (theFeature.getData().equals(Features.ANSWER)) {

            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature != null){
                ccFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
            }

            super.deactivated();
            willRemoveMeWaitCallChanged(ccFeature);

        } else if (theFeature.getData().equals(Features.DIVERT)) {

            // Divert only sends the command; the menu is neither deactivated nor set to close
            // here.
            ccFeature = ((CallerItem.MyData)((MenuItem)getListItem(highlitedName)).data).callFeature;

            if (ccFeature != null){
                // The Divert key's event 31, also in the pick-up list, where ccf is resume.
                CallControlFeature divert = CallControlFeature.IDIVERT;
                divert.setData(new Integer(31));
                ccFeature.getCallCommandProxy().featureInvoked(divert, 0);
            }
        }
    }

    /**
     * Replaces the call order and rebuilds; the all-lines list (position zero) ignores the
     * argument and takes every call from OverviewModel.
     */
    protected void updateCallList(List callList) {        

        if(linePosition != 0) {
            myCallOrder = callList;
        } else {

            myCallOrder = OverviewModel.allCalls.getAllCalls();
        }
        createCallList();
    }

    /**
     * First checks whether this event completes a pending close, in which case the timer is
     * cancelled and nothing is rebuilt. Otherwise a known call triggers a rebuild, an unknown call
     * is appended only if it is not INACTIVE, and an unknown inactive call is ignored.
     */
    protected void updateCall(cip.callui.CallItemDisplay call) {

        if (removeMeWithCallChanged((CallComponentFeature)(call.getFeature()))) {
            return;
        }

        CallControlState state = CallControlState.getState(((CallComponentFeature)(call.getFeature())).getState());

        if (myCallOrder.contains(call)) {
            createCallList();
        } else {
            if (state != CallControlState.INACTIVE) {
                myCallOrder.add(call);
                createCallList();
            }
        }
    }

    /**
     * Same pending-close check as updateCall; otherwise the menu is rebuilt only when the call was
     * actually in the order.
     */
    protected void removeCall(cip.callui.CallItemDisplay call) {

        if (removeMeWithCallChanged((CallComponentFeature)(call.getFeature()))) {
            return;
        }

        if (myCallOrder.remove(call)) {
            createCallList();
        }
    }

    /**
     * Rebuilds the whole menu from myCallOrder: the type is recomputed first so the title and
     * filter match the current call states, and a list with no purpose closes itself.
     */
    protected void createCallList() {

        // Resetting the shared flag also resets it for every call feature that received it in an
        // earlier build.
        isPrecedenceList.set(false);
        theMenu.itemMenuList.clear();
        updateCallListTpye();
        setTitle();

        ListIterator iter = myCallOrder.listIterator();
        cip.callui.CallItemDisplay call = null;
        MenuItem menuItem;
        String label;
        CallControlState state;

        if (showCallerList) {

            while (iter.hasNext()) {

                call = (cip.callui.CallItemDisplay)iter.next();
                state = CallControlState.getState(((CallComponentFeature)call.getFeature()).getState());
                // The precedence flag is ORed over every call in the order, including calls that
                // the filter below leaves out or that have no label.
                isPrecedenceList.set(isPrecedenceList.get() || isPrecedenceCall((CallComponentFeature)call.getFeature()));

                // Calls with no feature or call data get no label and so no item.
                if(null == (label = getListLable(call))) {
                    continue;
                }

                // Each list type keeps only calls in the states its command applies to: divert
                // takes all but in-use, off-hook and ring-out calls; answer takes ringing; resume
                // local or reverted hold; remote resume remote hold; pick-up either hold or
                // ringing; remote pick-up remote hold or in use; conference and transfer local or
                // reverted hold; barge in use.
                if (callerListType == TYPE_DIVERT) {

                    if(!(state == CallControlState.REMOTEINUSE || state == CallControlState.OFFHOOK || state == CallControlState.RINGOUT)) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }

                } else if (callerListType == TYPE_ANSWER) {

                    if (state == CallControlState.RINGIN) {

                        // Answer and resume items are built without the call state, unlike the
                        // items of the other list types.
                        menuItem = new MenuItem(label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }
                    
                } else if (callerListType == TYPE_RESUME) {

                    if (state == CallControlState.HOLDREVERTED ||
                        state == CallControlState.LOCALHOLD) {

                        menuItem = new MenuItem(label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }

                } else if (callerListType == TYPE_REMOTE_RESUME) {
                
                    if (state == CallControlState.REMOTEHOLD) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }

                } else if (callerListType == TYPE_PICK_UP) {

                    if (state == CallControlState.LOCALHOLD ||
                        state == CallControlState.HOLDREVERTED ||
                        state == CallControlState.RINGIN) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }

                } else if (callerListType == TYPE_REMOTE_PICK_UP) {

                    if (state == CallControlState.REMOTEHOLD ||
                        state == CallControlState.REMOTEINUSE) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }

                } else if (callerListType == TYPE_CONFERENCE ||
                           callerListType == TYPE_TRANSFER) {

                    if (state == CallControlState.LOCALHOLD ||
                        state == CallControlState.HOLDREVERTED) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }
                } else if (callerListType == TYPE_BARGE) {

                    if (state == CallControlState.REMOTEINUSE) {

                        menuItem = new MenuItem(state,
                                label,
                                new cip.setg.CallerItem.MyData((CallComponentFeature)call.getFeature() , callerListType),
                                CallerItem.class,
                                "", DrawInfo.drawInfo, 1261);

                        theMenu.itemMenuList.add(menuItem);
                    }
                }
            }

            // A second pass wires each kept item to the application proxy, this menu and the
            // component, and hands it the shared precedence flag before the new list is installed.
            iter = theMenu.itemMenuList.listIterator();
            List myList = new DoublyLinkedList();
            MenuItem anItem;
            while(iter.hasNext()) {
                anItem = (MenuItem)iter.next();
                anItem.setApplicationProxy(getApplicationProxy());
                anItem.setMenu(this);
                anItem.register(theComponent);
                setMenuItemPrecedence(anItem, isPrecedenceList);
                myList.add(anItem);
            }
            setList(myList);
        } else {
            // Nothing to show: the all-lines list also clears the all-calls flag before closing.
            if (linePosition == 0) {
                LineModel.show_all_call_list = false;
            }
            myRemoveMe();
        }
    }

    /**
     * Counts the calls by state, adjusts ccf during the first build, then sets callerListType and
     * showCallerList from ccf and the counts.
     */
    protected void updateCallListTpye() {

        ListIterator iter = null;
        CallControlState state = null;

        int holdCount = 0;
        int remoteHoldCount = 0;
        int ringInCount = 0;
        int connectedCount = 0;
        int InUseCount = 0;

        // Only line-key or soft-key input with a known feature can show a list.
        if ((inputType != INPUT_TYPE_LINEKEY && inputType != INPUT_TYPE_SOFTKEY) || ccf == null) {
            showCallerList = false;
            return;
        }

        iter = myCallOrder.listIterator();

        while (iter.hasNext()) {

            state = CallControlState.getState(((CallComponentFeature)((cip.callui.CallItemDisplay)iter.next()).getFeature()).getState());
            // Local and reverted hold both count as held; off-hook, ring-out, inactive and other
            // states are not counted.
            if (state == CallControlState.LOCALHOLD ||
                state == CallControlState.HOLDREVERTED) {

                holdCount++;

            } else if (state == CallControlState.REMOTEHOLD) {

                remoteHoldCount++;

            } else if (state == CallControlState.RINGIN) {

                ringInCount++;

            } else if (state == CallControlState.CONNECTED) {

                connectedCount++;

            } else if (state == CallControlState.REMOTEINUSE) {

                InUseCount++;
            }
        }

        // First build only: a transfer or conference request with a ringing call becomes a resume
        // request, and a resume request with nothing ringing or held but some remotely held or
        // in-use call becomes a barge request. The new ccf stays for later rebuilds.
        if (preinit) {
            if (ccf.equals(CallControlFeature.TRANSFER) ||
                    ccf.equals(CallControlFeature.CONFERENCE)){
                if (ringInCount > 0) {
                    ccf = CallControlFeature.RESUME;
                }

            } else if (ccf.equals(CallControlFeature.RESUME)) {

                if(ringInCount + holdCount <= 0 && remoteHoldCount + InUseCount > 0) {
                    ccf = CallControlFeature.BARGE;
                }
            }
        }

        // Divert needs at least one ringing, held, remotely held or connected call; one connected
        // call alone is enough.
        if (ccf instanceof CallControlFeature && ((Integer) ccf.getData()).intValue() == 31) {

            if (ringInCount + holdCount + remoteHoldCount + connectedCount < 1) {
                showCallerList = false;
                return;
            }
            showCallerList = true;
            callerListType = TYPE_DIVERT;

        } else if (ccf.equals(CallControlFeature.ANSWER)) {

            if (ringInCount < 1) {
                showCallerList = false;
                return;
            }
			showCallerList = true;
			callerListType = TYPE_ANSWER;

        } else if (ccf.equals(CallControlFeature.TRANSFER)) {

            if (holdCount < 1) {
                showCallerList = false;
                return;
            }
            showCallerList = true;
            callerListType = TYPE_TRANSFER;

        } else if (ccf.equals(CallControlFeature.CONFERENCE)) {

            if (holdCount < 1) {
                showCallerList = false;
                return;
            }
            showCallerList = true;
            callerListType = TYPE_CONFERENCE;

        } else if (ccf.equals(CallControlFeature.RESUME)) {

            if (ringInCount + holdCount < 1) {
                showCallerList = false;
                return;
            }

            // Example: a soft key with 1 ringing and 2 held calls gives a resume list on the first
            // build, but the same counts on a later rebuild give a pick-up list because a call is
            // ringing.
            if (inputType == INPUT_TYPE_SOFTKEY && preinit && holdCount > 0) {
                callerListType = TYPE_RESUME;
            } else if (ringInCount == 0 && holdCount > 0) {
                callerListType = TYPE_RESUME;
            } else {
                callerListType = TYPE_PICK_UP;
            }
            showCallerList = true;

        } else if (ccf.equals(CallControlFeature.BARGE)) {

            if (remoteHoldCount + InUseCount < 1) {
                showCallerList = false;
                return;
            }

            // Example: 2 remotely held and 1 in use gives remote resume on the first build and
            // remote pick-up later; 1 and 1 gives remote pick-up; 0 remotely held gives barge.
            if (remoteHoldCount == 0) {
                callerListType = TYPE_BARGE;
            } else if (InUseCount == 0) {
                callerListType = TYPE_REMOTE_RESUME;
            } else if (remoteHoldCount > 1 && InUseCount > 0 && preinit) {
                callerListType = TYPE_REMOTE_RESUME;
            } else {
                callerListType = TYPE_REMOTE_PICK_UP;
            }
            showCallerList = true;
        } else {
            // Any other feature shows no list.
            showCallerList = false;
        }
    }

    /**
     * Builds the item text from the call's parties, using the name and falling back to the number
     * when the name is empty; returns null when the call, its feature or its call data is missing.
     * Forwarded calls show the caller, and while ringing also the original party through the
     * S_FOR_S phrase; inbound calls show the calling party, outbound calls the called party, and
     * other types an empty label.
     */
    protected String getListLable(cip.callui.CallItemDisplay call) {

            String lab = "";

            if(call == null) {
                return null;
            }

            CallComponentFeature commptFeature = (CallComponentFeature)call.getFeature();
            if(commptFeature == null) {
                return null;
            }

            CallFeature callFeature = (CallFeature)commptFeature.getData();
            if(callFeature == null) {
                return null;
            }
            CallType callType = callFeature.getCallType();
            if(callType == CallType.FORWARD) {

                String party1, party2;

                party1 = callFeature.getCallInfo().callingParty.partyName.equals("") ?
                    callFeature.getCallInfo().callingParty.partyNumber :
                    callFeature.getCallInfo().callingParty.partyName;

                party2 = callFeature.getOriginalParty().partyName.equals("") ?
                    callFeature.getOriginalParty().partyNumber :
                    callFeature.getOriginalParty().partyName;

                if(CallControlState.getState(commptFeature.getState()) == CallControlState.RINGIN)
                    lab = PhraseTags.S_FOR_S.toString(party1, party2);
                else
                    lab = party1;
            } else if (callType == CallType.INBOUND) {

                 lab = callFeature.getCallInfo().callingParty.partyName.equals("") ?
                    callFeature.getCallInfo().callingParty.partyNumber :
                    callFeature.getCallInfo().callingParty.partyName;
            } else if (callType == CallType.OUTBOUND) {

                 lab = callFeature.getCallInfo().calledParty.partyName.equals("") ?
                    callFeature.getCallInfo().calledParty.partyNumber :
                    callFeature.getCallInfo().calledParty.partyName;
            }
            if (linePosition != 0) {
                return lab;
            } else {
                lab = lab + "(Line " + call.getLineInstance() + ")";
                return lab;
            }
    }

    /**
     * Routes the list's events: navigation select acts like a feature press, delete and update
     * events patch one call, and close-all arms a close on the next call event.
     */
    protected void myPerformAction(int action, Object source, Object data) {
        switch(action) {
            case CallUiHmvcEvents.NAV_SELECT:
                featureInvoked((Feature)data, 0);
                break;
            case CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL:
                removeCall((cip.callui.CallItemDisplay)data);
                break;
            case CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL:
                updateCall((cip.callui.CallItemDisplay)data);
                break;
            case CallUiHmvcEvents.CLOSE_ALL_CALL_LIST:
                willRemoveMeWaitCallChanged();
                break;
        }
    }

    /**
     * True for the PRIORITY, OVERRIDE, FLASH, FLASH_OVERRIDE and EXEC_OVERRIDE levels; a missing
     * call, call data or precedence counts as not precedence.
     */
    private boolean isPrecedenceCall(CallComponentFeature call) {
        if(call == null) {
            return false;
        }

        CallFeature callFeature = (CallFeature)call.getData();
        if(callFeature == null) {
            return false;
        }

        CallPrecedence callPrecedence = callFeature.getCallPrecedence();
        if(callPrecedence == null) {
            return false;
        } else if (callPrecedence.equals(CallPrecedence.PRIORITY) ||
            callPrecedence.equals(CallPrecedence.OVERRIDE) ||
            callPrecedence.equals(CallPrecedence.FLASH) ||
            callPrecedence.equals(CallPrecedence.FLASH_OVERRIDE) ||
            callPrecedence.equals(CallPrecedence.EXEC_OVERRIDE)) {
            return true;
        }
        return false;
    }

    /**
     * Gives the item's call feature the shared flag object itself, not its current value, so later
     * resets and updates reach it; items without CallerItem data or a call feature are left alone.
     */
    private void setMenuItemPrecedence(MenuItem menuItem, BooleanValue isPrecedenceList) {
        if(!(menuItem == null || menuItem.data == null || !(menuItem.data instanceof cip.setg.CallerItem.MyData) || ((cip.setg.CallerItem.MyData)(menuItem.data)).callFeature == null || isPrecedenceList == null)) {
            ((cip.setg.CallerItem.MyData)(menuItem.data)).callFeature.isPrecedenceList = isPrecedenceList;
        }
    }

    /**
     * Clears the overview's open-list marker with -1 and, for answer lists, the all-calls flag
     * before removing the menu.
     */
    public void myRemoveMe() {
        OverviewModel.showCallerList(-1);
        if (callerListType == TYPE_ANSWER) {
            LineModel.show_all_call_list = false;
        }
        removeMe();
    }

	/**
	 * Records the call and its state at command time and starts the timer; removeMeWithCallChanged
	 * later closes the list when an event for this call shows a different state, otherwise the
	 * timer does.
	 */
	protected void willRemoveMeWaitCallChanged(CallComponentFeature call) {
        closeType = CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE;
        this.waitCallFeature = call;
        this.orignState = call.getState();
        startTime();
       
    }

    /**
     * Closes on the very next call update or removal, or when the timer fires.
     */
    protected void willRemoveMeWaitCallChanged() {
        closeType = CLOSE_TYPE_ANY_FEATURE_CHANGE;
        startTime();    
    }

    /**
     * && binds tighter than ||, so this matches any event in any-change mode, or in specific mode
     * only the awaited call with a changed state. Example: a held call is resumed, orignState
     * holds the hold state, and an update showing connected matches. On a match the timer is
     * cancelled and the mode reset, so only one event matches.
     */
    protected boolean removeMeWithCallChanged(CallComponentFeature call) {

        if (closeType == CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE &&
            waitCallFeature != null && waitCallFeature.equals(call) && orignState != call.getState() ||
            closeType == CLOSE_TYPE_ANY_FEATURE_CHANGE) {

            // The listener's timerCanceled also routes to myRemoveMe.
            cancelTime();
            closeType = NO_CLOSE;
            return true;
        }
        return false;
    }
    
    /**
     * Subscribes a dispatcher for myTimerListener on the application proxy and binds the timer to
     * that subscription; this must run before startTime or cancelTime use myTimer.
     */
    private void timerInitialize() {
        timerEventProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(myTimerListener));

        myTimer = new Timer(timerEventProxy, "removeCallerListModel.myTimer");
    }

    /**
     * Sets an interval of 500 on the shared timer, whose expiry closes the list through
     * myTimerListener.
     */
    private void startTime() {
        myTimer.setInterval(500L);
    }
    
    /**
     * Cancels the timer and drops it to NULL_TIMER so timerDispose does not cancel it again.
     */
    private void cancelTime() {
        myTimer.cancel();
        myTimer = Timer.NULL_TIMER;
    }

    /**
     * Each step is guarded, so after cancelTime or a fired timer only the proxy is unsubscribed,
     * and a second run does nothing.
     */
    private void timerDispose() {
        if (myTimer != Timer.NULL_TIMER) {
            myTimer.cancel();
            myTimer = Timer.NULL_TIMER;
        }
		if (timerEventProxy != null) {
			getApplicationProxy().unsubscribe(timerEventProxy);
			timerEventProxy = null;
		}
    }

    /**
     * Releases the timer and its subscription before clearing the list.
     */
    protected void dispose() {
        timerDispose();
        clearList();
    }

}
