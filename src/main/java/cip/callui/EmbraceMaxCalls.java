/*
 * Shows a menu page listing the calls other than a given target session, from which the user can
 * end one call. initialize() fills the list once from the line list model, and the END feature or
 * the default action invokes HFU_ENDANSWER on the selected session and then closes the page. Later
 * call events keep the page current: a change on a listed call drops it from the list, and closing
 * is done through removeMe(). CANCEL, BACK, a new-call session key, the target call going
 * inactive, or an unlisted call connecting also close the page.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * class EmbraceMaxCalls
 *
 * This class displays the list of calls when the maximum is reached and allows ending one of them
 */



public class EmbraceMaxCalls extends SLMenuModel implements cip.callui.CallUiChildIF {

    public final static String pageId = "SessionList";

    /**
     * Session excluded from the list, matched by call number; callFeatureChanged also closes the
     * page when this call goes inactive.
     */
    private SessionItemModel targetSession = null;
    private int targetFeature = -1;



    //static predefined block
    private static int [] _allowedStates =
                { CallControlState.LOCALHOLD.getId() ,
                CallControlState.REMOTEHOLD.getId() ,
                CallControlState.CONNECTED.getId() };


    /**
     * Static and shared, so every instance returns this same array from getFeatures(). Index 0 is
     * CANCEL and index 1 is a copy of END; featureInvoked() relies on that copy still being equal
     * to CallControlFeature.END.
     */
    protected static Feature []embraceFeatures = new Feature[2];
    static {

        embraceFeatures[0] = Features.createApplicationFeature( Features.CANCEL);
        embraceFeatures[0].setEnabled(true);
        embraceFeatures[1] = CallControlFeature.END.copy();
        embraceFeatures[1].setEnabled(true);
    }


    public EmbraceMaxCalls(SessionItemModel targetSession){
        super(pageId);
        setTitle(PhraseTags.getPhraseText(4982));
        setPrompt(PhraseTags.getPhraseText(4983));
        this.targetSession = targetSession;

        System.out.println("ActiveCallListModel::ActiveCallListModel() targetFeature=" +  targetFeature );
        
    }

    protected void initialize(){
    	
        LineListModel liListModel =  CallUi.getCallUIModel().getLineListModel();
        List l = new ArrayList();
        if (liListModel != null) {
            List singleLineList = liListModel.getAllSessions();

            for(int ii=0; ii<singleLineList.size(); ii++){

                // add every session on line 2 other than the target session
                // when line 2 is of type 3, sort it later
                
                if (targetSession.getCallNumber() != ((SessionItemModel)singleLineList.get(ii)).getCallNumber() &&
                    ((SessionItemModel)singleLineList.get(ii)).getLineInstance() == 2 &&
                    liListModel.getLine(2).getLineType() == 3) {
                	l.add(singleLineList.get(ii));
                }
            }
        }
        
        // Uses the natural ordering of SessionItemModel, so the elements must be mutually
        // Comparable or the sort throws ClassCastException.
        Collections.sort(l);

        for (int i = 0; i < l.size(); i++) {
            getList().addLast(l.get(i));
        }
        
        // The whole list is replaced in the view before index 0 is selected.
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setSelectedIndex(0);		
    }


    protected Feature[] getFeatures(){

        return embraceFeatures;
    }

    /**
     * Linear scan of the displayed items by call number. Returns the first match, or -1 when the
     * call is not listed.
     */
    private int lookForSession(int target){
        int retVal = -1;
        for(int ii=0; ii<getSize(); ii++){

            if(target == ((SessionItemModel)getListItem(ii)).getCallNumber()){
                retVal = ii;
                break;
            }
        }
        return retVal;
    }
    /**
     * A negative index is ignored. When the last remaining item would be removed, the page is
     * closed instead of being left empty.
     */
    private void removedSession(int index){
        if(index >= 0){
            if(getSize() == 1){
                closeFeature(true);
            }
            else{
                removeListItem( (SessionItemModel) getListItem(index), true);
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }
        }
    }
    /**
     * Returns false when nothing is selected, so callers leave the page open. Otherwise it traces
     * the selection and asks that session's command proxy to run HFU_ENDANSWER.
     */
    private boolean handleConsultFeature(){
        boolean retVal = false;
         SessionItemModel  dialedCallModel;
        if(getSelectedIndex() >= 0){
            dialedCallModel =  (SessionItemModel)getSelectedEntry();

            TraceDefaults.traceInterface.info(getClass().getName(),
                            "end call : " ,
                            "select item = " +
                            dialedCallModel.getCallId() +
                            " name =" +
                            dialedCallModel.getDisplayName() +
                            " index =" +
                            dialedCallModel.getIndex() +
                            " label = " + 
                            dialedCallModel.getLabel()  );
            dialedCallModel.getCallCommandProxy().featureInvoked(CallControlFeature.HFU_ENDANSWER,0);
            retVal = true;
        }
        return retVal;

    }

    public void performDefaultAction(){
        
        if(handleConsultFeature()){
            closeFeature(false);
        }
    }


    protected void featureInvoked(Feature feature, int index){
        // CANCEL and BACK are matched by feature data. END is matched by equality, and only for
        // CallControlFeature instances.
        if(feature.getData().equals(Features.CANCEL)
        	|| feature.getData().equals(Features.BACK)
        	){
                closeFeature(true);
        }
        else if(feature instanceof CallControlFeature){
            if(feature.equals(CallControlFeature.END)){
                if(handleConsultFeature()){
                    closeFeature(false);
                }
            }
        }
        else{
        	TraceDefaults.traceInterface.info(getClass().getName(),"featureInvoked():thefeature=" ,feature.toString());
        }
    }

    public void callFeatureChanged(int callNumber, CallFeature cf){

        // Any change on a listed call removes that call whatever its new state. The state checks
        // below apply only to calls not in the list.
        int index = lookForSession(callNumber);
        
        if(index >= 0) {
            removedSession(index);
        } else {
        
	        int state = cf.getState();
	
	        if(state == CallControlState.INACTIVE.getId()){
	            if(callNumber == targetSession.getCallNumber()){
	                closeFeature(true);
	            }
	        } else if(state == CallControlState.CONNECTED.getId()){
	            // A call outside the list that connects also closes the page, even if it is not
	            // the target.
	            closeFeature(true);
	        } else if(state == CallControlState.OFFHOOK.getId()){
	        } else if(state == CallControlState.RINGOUT.getId()){
	        } else if(state == CallControlState.PROCEEDING.getId()){
	        }
        }
    }

    public void selectFeatureSet(int featureSet, Feature[] features){
    	TraceDefaults.traceInterface.info(getClass().getName(),
    		                   "featureInvoked():selectFeatureSet=" ,
    		                   features != null ? "setLength:" + features.length:"null");

    }
    /**
     * The wait flag is not used; every path closes the page through removeMe().
     */
    public void closeFeature(boolean wait){
        removeMe();
    }

    public void sessionListFiltered(){

    }
    public boolean sessionKeyEvent(int sessionId, int id){
        // Only the idle new-call session closes the page, and false is returned in every case.
        if (sessionId == CallUiConstants.IDLE_SESSION_NEW_CALL_ID) {
            closeFeature(true);
        }
        
        return false;
    }


    public boolean callControlKeyEvent(int keyVal){
        
        return true;
        
    }  
    public void oneSecondTick(){

        // Refreshes the list field once per tick.
        notifyUpdateToView(FIELD_LIST);
       
    }
    
    public void alertShowing(boolean doingShowing) {

        // Highlighting is the inverse of doingShowing.
        if (doingShowing) {
            highlited = false;
        } else {
            highlited = true;
        }
    }
    
}
