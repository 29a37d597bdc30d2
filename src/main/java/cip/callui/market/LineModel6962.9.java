package cip.callui.market;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ICallListener;
import cip.callagent.ILineListener;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.BooleanValue;
import cip.util.List;
import java.util.Hashtable;

/**
 * Line model of the call UI. It builds the softkey set for each call state and turns line focus
 * requests into notifications to the parent model. ringinFeatureSet is static, so all instances
 * share one copy.
 */
public class LineModel6962 extends ComponentModel 
                             implements FocusCallInfoIF,LineModelAreaIF
{
    protected LineModelTool lineModelTool = null;
    // the line instance number of this line.
    private int lineInstance;
    // the line type of this line.
    private int lineType;
    // the title of TASK_BAR. 
    private String taskTitle = "";
    // record the connected call's Feature set.
    private Feature[] connectedFeatureSet = null;
    // record the feature set if the call is ringin.
    private static Feature[] ringinFeatureSet = null;
    // record the feature set if the call is remoteInuse.
    private Feature[] remoteFeatureSet = null;
    // record the feature set if the call is resume.
    private Feature[] resumeFeatureSet = null;
    // a buffer for predial.
    private StringBuffer dialBuffer = new StringBuffer(24);
    // true if the feature transfer or conference will be shown.
    boolean showConferenceFeature = false;
    

    // the weight of a line to get focus.
    private int weight = -1;
    // the initial weight time.
    private long weightInitTime = -1L;

    // whether the line may demand full focus.
    private boolean demandFocus = true;
    // the FeatureSets for every call state of this line.
    private Hashtable myFeatureSets;
    // the list of calls this line owns. 
    private List myCallOrder;
    // the callNumbers of all calls 
    private Integer[] newCallOrder;
    // multi-call properties of this line.
    private MultiCallProperty mcp;
    // record the app name which has the focus.
    public String inFocusAppName = "";
    
    protected boolean isForwarded;
    // indicate whether call preservation has changed
    private BooleanValue call_preservation_changed = new BooleanValue();

	/**
	 * MyCallListener6962 inner class
	 */
	private final class MyCallListener6962 implements ICallListener
	{
        /**
	     * The call's FeatureSets corresponding to the callState are selected
	     * and set to the call model.
	     * 
	     * The FeatureSets will be set to the Line model to display the softkeys. 
	     *
	     * @param cNh Call number identifying the original call.
	     * @param features Feature array indicating the feature set for the call
	     *        callstate.
	     * 
	     * @see cip.callagent.ICallListener#selectFeatureSet
	     */
        public final void selectFeatureSet(CallNumberHandle cNh, Feature[] features)
        {
        	// These two fields are cleared on every callback, even when the call is unknown and
        	// nothing else is done.
        	LineModel6962.this.connectedFeatureSet = null;
        	LineModel6962.this.showConferenceFeature = false;
        	Feature[] featureSet = null;
        	CallComponentFeature callFeature = getCallFeature(cNh);
            if (callFeature != null)
            {
            	Feature[] availFeatures = removeNullSoftkey(features);
                //update the table's data
                myFeatureSets.put(CallControlState.getState(callFeature.getState()), availFeatures);
                
                // Only the first feature labelled with phrase 105 is relabelled, and only while
                // OverviewModel.isForwarded is set and the call is OFFHOOK.
                if (OverviewModel.isForwarded && callFeature.getState() == CallControlState.OFFHOOK.getId()) {
                    for (int i = 0; i < availFeatures.length; i++) {
                        if (availFeatures[i] != null &&
                            availFeatures[i].getLabel().equals(PhraseTags.getPhraseText(105))) {
                            availFeatures[i].setLabel(PhraseTags.getPhraseText(1366));
                            break;
                        }
                    }
                }
                // On a line of type 2 with a non-empty list, the softkeys are built here and the
                // preservation and per-state handling below are skipped.
                if (LineModel6962.this.lineType == 2 && 
                    (availFeatures != null && availFeatures.length > 0))
                {
                    CallType callType = ((CallFeature)callFeature.getData()).getCallType();
                    int size = availFeatures.length;
                    // && binds tighter than ||. CONNECTED gets the extra DETAILS slot for any call
                    // type, while WHISPER gets it only for inbound calls.
                    if (callFeature.getState() == CallControlState.WHISPER.getId()
                            && callType == CallType.INBOUND ||
                            callFeature.getState() == CallControlState.CONNECTED.getId())
                        size++;
                    
                    featureSet = new Feature[size];
                    if (size != availFeatures.length)
                    {
                        // An inbound whisper call puts DETAILS first and shifts every offered
                        // feature up one slot. For example, 4 offered features give a 5-slot set
                        // with DETAILS at 0 and the features at 1..4. Connected calls append
                        // DETAILS at the end instead.
                        if (callFeature.getState() == CallControlState.WHISPER.getId()
                            && callType == CallType.INBOUND)
                        {
                            Feature feature = Features.createApplicationFeature(Features.DETAILS, 1016);
                            feature.setEnabled(true);
                            featureSet[0] = feature;
                            
                            for (int i=0; i < availFeatures.length; i++)
                            {
                                if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.END))
                                {
                                    // The label is changed on the offered Feature object itself,
                                    // so the same object stored in myFeatureSets shows the new
                                    // label too.
                                    availFeatures[i].setLabel(PhraseTags.getPhraseText(586));
                                }
                                else if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.ANSWER))
                                {
                                	// An ANSWER entry abandons the whole update, so neither the
                                	// call nor the line gets new softkeys. myFeatureSets already
                                	// holds the list, and END may already be relabelled.
                                	return;
                                }
                                featureSet[i+1] = availFeatures[i];
                            }
                        }
                        else
                        {
                            for (int i=0; i < availFeatures.length; i++)
                            {
                                if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.END))
                                {
                                    availFeatures[i].setLabel(PhraseTags.getPhraseText(787));
                                }
                                featureSet[i] = availFeatures[i];
                            }
                            Feature feature = Features.createApplicationFeature(Features.DETAILS, 1016);
                            feature.setEnabled(true);
                            featureSet[availFeatures.length] = feature;
                        }
                    }
                    else
                    {
                    	for (int i = 0; i < size; i++)
                    	{
                    		if (availFeatures[i] != null && 
                    				availFeatures[i].equals(CallControlFeature.BACKSPACE))
                    		{
                    			// Unlike the BACKSPACE relabel in the general path, this one also
                    			// sets the softkey type to 2.
                    			availFeatures[i].setSKType(2).setLabel(PhraseTags.getPhraseText(1466));
                    		}
                    		else if (availFeatures[i] != null && 
                    				 availFeatures[i].equals(CallControlFeature.END))
                    		{
                    			availFeatures[i].setLabel(PhraseTags.getPhraseText(586));
                    		}
                    		else if (availFeatures[i] != null && 
                    				 availFeatures[i].equals(CallControlFeature.ANSWER))
                    		{
                    			// As in the whisper branch, an ANSWER entry ends the update
                    			// without setting any softkeys.
                    			return;
                    		}
                    		featureSet[i] = availFeatures[i];
                    	}
                    }
                    if (featureSet != null)
                    {
                        callFeature.setDynamicFeatures(featureSet);
                        // If the call is highlited and line is opened,
                        // set the feature of the line.
                        if ((opened) && (isHighlitedCall(cNh)))
                        {
                    		setDynamicFeatures(featureSet);
                        }
                    }
                }
                else
                {
                	// A preserved call gets a single ENDCALL softkey. Clearing the preserved flag
                	// first means the next callback for this call takes the normal path, unless
                	// call_preservation_changed still reads modified and true.
                	if(callFeature.isPreserved() || 
                    		(LineModel6962.this.call_preservation_changed.modified() &&
                    				LineModel6962.this.call_preservation_changed.get())) //for call preservation
                	{
    	            		callFeature.setPreserved(false);
    	        				featureSet = new Feature[1];
    	        				featureSet[0] = Features.createApplicationFeature(Features.ENDCALL);
                            	callFeature.setDynamicFeatures(featureSet);
                                //If the call is high lited and line is opened,
                                // re-set softkeys
                                if ((opened) && (isHighlitedCall(cNh)))
                                {
                                    setDynamicFeatures(featureSet);
                                }
                	}
                	else
                	{
                        // For a HOLDREVERTED call, the set is passed through updateFeatureSet only
                        // when no feature carries phrase 1468. Otherwise the offered list is used
                        // unchanged.
                        if (callFeature.getState() == CallControlState.HOLDREVERTED.getId())
                        {
                        	boolean flag = true;
                        	for (int i = 0; i < availFeatures.length; i++)
                        	{
                        		if (availFeatures[i].getLabel().equals(PhraseTags.getPhraseText(1468)))
                        		{
                        			flag = false;
                        			break;
                        		}
                        	}
                        	if (flag)
                        	{
                        		featureSet = updateFeatureSet(cNh, availFeatures);
                        		callFeature.setDynamicFeatures(featureSet);
                        		//If the call is high lited and line is opened,
                        		// re-set softkeys
                        		if ((opened) && (isHighlitedCall(cNh)))
                        		{
                        			setDynamicFeatures(featureSet);
                        		}   
                        	}
                        	else
                        	{
                        		featureSet = availFeatures;
                        		callFeature.setDynamicFeatures(featureSet);
                        		//If the call is high lited and line is opened,
                        		// re-set softkeys
                        		if ((opened) && (isHighlitedCall(cNh)))
                        		{
                        			setDynamicFeatures(featureSet);
                        		}                                	
                        	}
                        	// HOLDREVERTED handling ends here, so none of the state checks below
                        	// apply to it.
                        	return;
                        }
                        
	                    else if (callFeature.getState() == CallControlState.CONNECTED.getId() || 
	                               callFeature.getState() == CallControlState.LOCALHOLD.getId())
	                    {
                            // A connected call on a line with more than one call gets two spare
                            // slots, and every other case gets one. Slots left unfilled stay null
                            // when passed to updateFeatureSet.
                            if (myCallOrder.size() > 1 && 
                            callFeature.getState() == CallControlState.CONNECTED.getId())
	                            featureSet = new Feature[availFeatures.length+2];
                            else
                                featureSet = new Feature[availFeatures.length+1];
                        
                            // Null entries are skipped, so j counts only the features actually
                            // copied.
                            for (int i = 0,j = 0; i < availFeatures.length && j < featureSet.length; i++)
                            {
                            	if (availFeatures[i] != null)
                            	{
                            		featureSet[j++] = availFeatures[i];
                            	}
                                // SWAP is inserted right after the fifth copied feature, and only
                                // with exactly two calls, the call connected and no remote-in-use
                                // call. For example, 7 features with two calls give 9 slots:
                                // features at 0..4, SWAP at 5, the rest at 6..7, and slot 8 null.
                                // With fewer than five features, no SWAP is added.
                                if (j == 5 && myCallOrder.size() == 2 &&  
	                                callFeature.getState() == CallControlState.CONNECTED.getId() &&
	                                !hasRemoteinuseCall())
	                            {
	                            	featureSet[j++] = Features.createApplicationFeature(Features.SWAP);
	                            }
                            }
                            
	                        // connectedFeatureSet records the offered list, without SWAP and
	                        // without the changes made by updateFeatureSet.
	                        if (callFeature.getState() == CallControlState.CONNECTED.getId())
	                            connectedFeatureSet = availFeatures;
	                        
                            featureSet = updateFeatureSet(cNh, featureSet);
                            callFeature.setDynamicFeatures(featureSet);
    	                // If the call is high lited and line is opened,
    	                // set the feature of the line.
                        	if ((opened) && (isHighlitedCall(cNh)))
                        	{
                        		setDynamicFeatures(featureSet); 
                        	}
                   }
                   else
                        {
		                    // For a remote-in-use call, every feature whose label starts with
		                    // phrase 167 is dropped.
		                    if (CallControlState.getState(callFeature.getState()) == CallControlState.REMOTEINUSE)
		                    {	
		                        boolean includ = false;
		                    	for (int i = 0; i < availFeatures.length; i++)
		                    	{
		                    	    if (availFeatures[i].getLabel().startsWith(
		                    	            PhraseTags.getPhraseText(167)))
		                    	    {
		                    	        includ = true;
		                    	        break;
		                    	    }
		                    	}
		                    	if (includ)
		                    	{
		                    	    // The array is sized for exactly one match. If more match, the
		                    	    // loop bound on j prevents overflow and the trailing slots
		                    	    // stay null.
		                    	    remoteFeatureSet = new Feature[availFeatures.length - 1];
		                    	    
		                    	    for (int i = 0, j = 0; i < availFeatures.length && j < remoteFeatureSet.length; i++)
	                    	        {
		                    	        if (availFeatures[i].getLabel().
		                    	                startsWith(PhraseTags.getPhraseText(167)))
		                    	            continue;
		                    	        else
		                    	            remoteFeatureSet[j++] = availFeatures[i];
	                    	        }
		                    	}
		                    	else
		                    	{
		                    	    remoteFeatureSet = new Feature[availFeatures.length];
		                    	    
		                    	    for (int i = 0; i < availFeatures.length; i++)
		                    	        remoteFeatureSet[i] = availFeatures[i];
		                    	}
		                    	// Remote-in-use features go to the call only. The line softkeys
		                    	// are not touched, even for a highlighted call on an open line.
		                    	callFeature.setDynamicFeatures(remoteFeatureSet);
	                			return;
		                    }

	                    	featureSet = new Feature[availFeatures.length];
	                        for (int i=0; i < availFeatures.length; i++)
	                        {
	                            if (availFeatures[i] != null && 
	                            		availFeatures[i].equals(CallControlFeature.BACKSPACE))
	                            {
	                                availFeatures[i].setLabel(PhraseTags.getPhraseText(1466));
	                            }
	                            featureSet[i] = availFeatures[i];
	                        }
	                        // The FAC/CMC set replaces featureSet, but featureSet only reaches the
	                        // softkeys in the OFFHOOK branch below. The ringing and other branches
	                        // use availFeatures, so there neither this set nor the BACKSPACE
	                        // relabel above takes effect.
	                        if (callFeature.isFacCmcStarted())
	                        {
	                        	featureSet = new Feature[3];
	                        	featureSet[0] = Features.createApplicationFeature(Features.NEW_DELETE).setSKType(2);
	                        	featureSet[1] = Features.createApplicationFeature(Features.CANCEL);
	                        	featureSet[2] = Features.createApplicationFeature(Features.SUBMIT);
	                        }

	                        if (callFeature.getState() == CallControlState.OFFHOOK.getId())
	                        {
	                            callFeature.setDynamicFeatures(featureSet);
    	                    // If the call is high lited and line is opened,
    	                    // set the feature of the line.
                        	    if ((opened) && (isHighlitedCall(cNh)))
                        	    {
                        	        setDynamicFeatures(featureSet); 
                                }
	                        }
                        	else if (needShowRinginSoftkeySet() &&
                        			!hasHiddenCall(cNh))
                        	{
                        		setRinginSoftkeySet(availFeatures, callFeature);
                        	}
                        	else
                        	{
		                        // Only RESUME and NEW_CALL, matched by label, are kept for a
		                        // remote-hold call. The array holds at most one of each.
		                        if (CallControlState.getState(callFeature.getState()) == CallControlState.REMOTEHOLD && 
		                                	  (availFeatures != null && availFeatures.length > 0))
		                	    {
                                    boolean newCall =  false;
		                            for (int i = 0 ; i < availFeatures.length; i++) 
		                            {
									    if (availFeatures[i].getLabel().equals(
											    CallControlFeature.NEW_CALL.getLabel()))
                                        {
                                            newCall= true;
                                            break;
                                        }
		                            }
		                            if (newCall)
		                                resumeFeatureSet = new Feature[2];
		                            else
		                                resumeFeatureSet = new Feature[1];
		                        
		                            for (int i = 0, j = 0; i < availFeatures.length; i++)
		                            {
		                                if (availFeatures[i].getLabel().
		                                        equals(CallControlFeature.RESUME.getLabel()) ||
		                                    availFeatures[i].getLabel().
		                                        equals(CallControlFeature.NEW_CALL.getLabel()))
		                                {
		                                    resumeFeatureSet[j++] = availFeatures[i];
		                                }
		                            }
		                        }
		                        if (CallControlState.getState(callFeature.getState()).equals(CallControlState.RINGIN) && 
		                                	  (availFeatures != null && availFeatures.length > 0))
		                        {
		                            // When element 5 of calcCallCount() is zero, the ringing
		                            // call's softkeys are left unchanged.
		                            if (calcCallCount()[5] == 0)
		                            {
		                                return;
		                            }
		                            // ringinFeatureSet is a copy, so later edits to availFeatures
		                            // do not change it. Being static, it is overwritten by any
		                            // line that rings.
		                            ringinFeatureSet = new Feature[availFeatures.length];
		                            for (int i = 0; i < availFeatures.length; i++)
		                                ringinFeatureSet[i] = availFeatures[i];
		                        }
	                            callFeature.setDynamicFeatures(availFeatures);
	                		// If the call is high lited and line is opened,
	                		// set the feature of the call.
	                			if ((opened) && (isHighlitedCall(cNh)))
	                			{
	                				setDynamicFeatures(availFeatures); 
	                			}
                        	}
                        }
                    }
                }
            }
        }
        /**
	     * The method will be called by the Call Agent layer when it wishes the
	     * UI to start intercepting digits.
	     * 
	     */
	    public void startDigitIntercept(CallNumberHandle callNumberHandle)
		{
        	// On a type 2 line, a keypad listener that is already registered is kept as is, and
        	// the dial buffer is not cleared.
        	if (OverviewContainer.isKeyPadListenerRegistered() && 
        			lineType == 2)
        	{
        			return;
        	}
        	// The local buffer and the call's dial buffer are both emptied before digits are
        	// routed to the call's command proxy.
        	dialBuffer.setLength(0);
            getCallFeature(callNumberHandle).setDialBuffer("", false);
            OverviewContainer.registerKeyPadListener(
                    getCallFeature(callNumberHandle).getCallCommandProxy());
            OverviewContainer.enablePacifier();
            startKeyEvents();
		}
	    
	    /**
	     * The method will be called by the Call Agent layer when it wishes the
	     * UI to stop intercepting digits.
	     * 
	     */
	    public void stopDigitIntercept(CallNumberHandle callNumberHandle)
		{
        	// This unregisters the same proxy that startDigitIntercept registered for the call.
        	OverviewContainer.unregisterKeyPadListener(
                    getCallFeature(callNumberHandle).getCallCommandProxy());
            OverviewContainer.disablePacifier();
		}
        /**
         * Requests a featureList must be selected and
         * presented to the user.
         * 
         * The featureList is only presented when the line is opened and the
         * call is high litted; otherwise the request is ignored.
         * 
         * @param cNh Call number identifying the original associated call.
         * @param clf featureList containing the ComponentFeatures table. 
         */ 
        public final void selectFeatureList(CallNumberHandle cNh,
                CallControlFeatureList clf)
        {
        	CallComponentFeature callFeature = getCallFeature(cNh);
            if (callFeature != null)
            {
                // If the call is high lited and line is opened,
                // set the feature of the call.
                if (opened) 
                {
                	if (isHighlitedCall(cNh)) 
                	{
                		// A missing list or feature set is logged and ignored, and no child is
                		// opened.
                		if (clf == null)
                		{
                			TraceDefaults.traceInterface.debug(
                					getClass().getName(), "?", 
                					"LineModel: selectFeatureList: featureList is null");
                			return;
                		}
                		else if (clf.getFeatureSet() == null)
                		{
                			TraceDefaults.traceInterface.debug(
                					getClass().getName(), "?", 
                					"LineModel: selectFeatureList: feature set is null");
                			return;
                		}
                		CallControlFeatureListUI featureListUI = 
                			new CallControlFeatureListUI();
                		ComponentFeature featureList = new 
                		ComponentFeature(clf.getLabel(), true, 0, null);
                		Component child = featureListUI.createItem(clf, 
                				getApplicationProxy(), featureList, cNh, callFeature);
                		addChild(child);
                		openChild(child.getName());
                	}
                }
            }
        }
        
    	/**
    	 * Presents the received authorizationFeature to the user.
    	 * 
    	 * FAC/CMC requests open the FAC/CMC dialog, FAC_AUTH_NONE closes it,
    	 * any other request is presented only when the line is opened and the
    	 * call is high litted.
    	 *    	
    	 * @param cNh Call number identifying the original associated call.
    	 * @param item The authorizationFeature to present.
    	 */        	
        public final void presentAuthorizationRequest(CallNumberHandle cNh,
        		AuthorizationFeature item)
        {
        	CallComponentFeature callFeature = getCallFeature(cNh);
        	if (callFeature == null)
        	{
        		return;
        	}
 	    	  
        	if ((item.getAuthType() == AuthorizationFeature.FAC_AUTH_TYPE) ||
        			(item.getAuthType() == AuthorizationFeature.CMC_AUTH_TYPE))
        	{
        		// An open FAC/CMC dialog is removed first, so at most one exists. The dial number
        		// is saved only when no dialog was open and the line is highlighted.
        		Component child = getChildByName(FacCmcFactory.getName());

        		if (child != null)
        		{
        			removeChild(child);
        		}
        		else
        		{
        			if (LineModel6962.this.highlited) 
        			{
        				getCall(cNh).saveDialNumberFacCmc();
        			}
        		}

        		// While a transfer or conference model is showing, no dialog opens. FacCmcStarted
        		// is still set, so an OFFHOOK call switches to the FAC/CMC softkeys.
        		if (!(OverviewModel6962.isShowingTransferModel() ||
        				OverviewModel6962.isShowingConferenceModel()))
        		{
                    FacCmcFactory facCmcFactory 
                       = new FacCmcFactory();

                    ComponentFeature listTItem = new ComponentFeature(FacCmcFactory.getName(), true, 0, "");

                    Component facCmcChild = facCmcFactory.createItem(
                    			new FacCmcFactory.MyData(callFeature, item), 
                    			"", 
                    			getApplicationProxy(), 
                    			listTItem);
                    
                    addChild(facCmcChild);

                    openChild(facCmcChild.getName());

        		}
        				
        		callFeature.setFacCmcStarted(true);
        	}
        	else if (item.getAuthType() == AuthorizationFeature.FAC_AUTH_NONE)
        	{
        		callFeature.setFacCmcStarted(false);
        		taskTitle = "";
                setTaskBar();
                
            	//if back button press close the child iff we are showing child
            	Component child = getChildByName(FacCmcFactory.getName());                		
            	
            	// With transfer or conference showing there is no dialog to close. An OFFHOOK or
            	// PROCEEDING call is still marked finished and its listeners are told.
            	if ((OverviewModel6962.isShowingTransferModel() ||
            			OverviewModel6962.isShowingConferenceModel()) &&
            			child == null)
            	{
            		if ((CallControlState.getState(callFeature.getState()) 
                                    == CallControlState.OFFHOOK) ||
                                    (CallControlState.getState(callFeature.getState()) 
                                            == CallControlState.PROCEEDING))
                                   {
                                        callFeature.setFacCmcFinished(true);
                                        callFeature.changed();
                                   }	
            	}
            	
            	
                // Closing the dialog also hides the window mode and reactivates this model. The
                // finished mark applies only to OFFHOOK and PROCEEDING calls.
                if (child != null)
                {
                    if ((CallControlState.getState(callFeature.getState()) 
                                == CallControlState.OFFHOOK) ||
                    		(CallControlState.getState(callFeature.getState()) 
                                == CallControlState.PROCEEDING))
                    {
                        callFeature.setFacCmcFinished(true);
                        callFeature.changed();
                    }
      
                    
                    removeChild(child);
                    Skin.WINDOW_MODE.hide();
                    activate();
                }
            	
        	}
        	else
        	{
        		
	    	  // If the call is high litted and line is opened,
	    	  // present an item.
	    	  if (opened) 
	    	  {
	    		  if (isHighlitedCall(cNh)) 
	    		  {
	    			  CallItemAuthorizationUI childUI = 
	    				  new CallItemAuthorizationUI();
	    			  ComponentFeature authorFeature = new 
	    			  ComponentFeature(item.getLabel(), true, 0, null);
	    			  Component child = childUI.createItem(item, 
	    					  item.getSatusLine(), getApplicationProxy(), 
	    					  authorFeature, cNh, callFeature);
	    			  addChild(child);
	    			  openChild(child.getName());
	    		  }
	    	  }
        	}
        }
	}
	/**
	 * MyLineListener inner class
	 * 
	 * @see setLineWeight        
	 * @see alternate      
	 * @see callOrder 
     */
    protected class MyLineListener implements ILineListener
    {
    	/**
         * Request for the UI to assume the line focus.
         * 
         * notify a line focus parent to show the line with the focus.
         * notify a line model parent to display the line focus.
         * 
         * @param goFullFocus A flag to indicate whether to get full focus.
     	 * @param indexValue The LineWeight set for the focus option.
         * @param initTime The initial time of this line weight. 
         */        
        public void activate(boolean goFullFocus, int indexValue, long initTime)
        {     
        	// We should block the line focus here if we are showing
        	//  conference/transfer
        	if (OverviewModel6962.isShowingConferenceModel() 
        			|| OverviewModel6962.isShowingTransferModel()
        			|| OverviewModel6962.isShowingCrossLinePrompts()
        			|| OverviewModel6962.isShowingCandidateCallsList()
        			|| OverviewModel6962.isShowingTransferInfoModel()
        			)
        	{
        		System.out.println("[LineModel6962.MyLineListener.activate], cannot override active dialog!");
        		return;
        	}
        	// The weight is recorded only once no dialog blocks the request. A blocked request
        	// keeps the previous weight and sends nothing.
        	LineModel6962.this.weight = indexValue;
        	LineModel6962.this.weightInitTime = initTime;

        	// While another application holds focus, the request is sent as 3146496 whatever
        	// goFullFocus says. A null name falls through to the goFullFocus check. Both paths
        	// then send the call-preservation notification.
        	if(LineModel6962.this.inFocusAppName != null 
        			&& !LineModel6962.this.inFocusAppName.equals("callui") 
        			&& !LineModel6962.this.inFocusAppName.equals(""))
        	{
        		LineModel6962.this.notifyParentModel(3146496, this, LineModel6962.this.getName());
        	}
        	else
            if (goFullFocus && LineModel6962.this.demandFocus)
            {
                LineModel6962.this.notifyParentModel(3146496, 
                		this, LineModel6962.this.getName());
            }
            else
            {
                LineModel6962.this.notifyParentModel(3146529, 
                		this, LineModel6962.this.getName());
            }
            // call preservation
        	LineModel6962.this.notifyParentModel(3146565, 
        																			this, LineModel6962.this.getName());
        }
        /**
         * Request for the UI to release the line focus.
         */
        public final void deactivate()
        {           
        	TraceDefaults.traceInterface.debug(getClass().getName(), "deactivate()", "isRegistered msg"
        	+OverviewModel6962.isRegistered);
        	// -1 is the value a line has before any weight is set.
        	weight = -1;
            weightInitTime = -1L;
            // When all conditions hold but this is not the focus line, only the call-preservation
            // notification is sent.
            if ((isAllRemoveInuse()) && (myCallOrder.size() > 0) && 
               	    isPrimaryLine() && OverviewModel6962.isRegistered)
      	    {
      	    	// only we have call, we are primary line and registered.	
                if (isFocusLine() && !OverviewModel6962.isMCVM &&
                        !getMissedPageState() && !PredialModel.isPreDial)
                {
                    LineModel6962.this.notifyParentModel(3146496, this, 
                        			    LineModel6962.this.getName());
                }
                else if (isFocusLine())
                {
                    LineModel6962.this.notifyParentModel(3146247, 
                		    this, LineModel6962.this.getName());
                }
            }
            else
            {
                LineModel6962.this.notifyParentModel(3146247, 
            		    this, LineModel6962.this.getName());
            }
            // call preservation
        	LineModel6962.this.notifyParentModel(3146551, 
        																		this, LineModel6962.this.getName());
        }
        /**
         * Request for the UI to indicate local focus.
         * 
         * @param indexValue The LineWeight set for a alternate option.
         * @param initTime The initial time of this line weight.
         */
        public void alternate(int indexValue, long initTime)
        {            
        	// Without line keys, alternate requests are ignored, and the weight and barge
        	// selection stay unchanged.
        	if (DeviceInputCapabilities.numberOfLineKeys() == 0)
        	{
        		return;
        	}
        	// Equivalent to: opened, app in focus and not all calls remote-in-use. Then the line
        	// already shows, so the weight and barge selection are cleared.
        	if ((opened && getApplicationProxy().isAppInFocus()) && 
                    !(opened && isAllRemoveInuse()) )
            {
                weight = -1;
                weightInitTime = -1L;
                OverviewModel6962.setLineIdOfSelectToBarge(-1);
                LineModel6962.this.notifyParentModel(3146502, this, 
            			    LineModel6962.this.getName());
            }
            else
            {
                weight = indexValue;
                weightInitTime = initTime;
                OverviewModel6962.setLineIdOfSelectToBarge(lineInstance);
            	// A barge confirm dialog open for another line is handed over to this line instead
            	// of a plain activation.
            	if(OverviewModel6962.isShowingBargeConfirmDialog() 
            			&& OverviewModel6962.getLineIdOfBargeConfirmDialog() 
            			!= lineInstance)
            	{
            		System.out.println("[alternate] - notify OPEN_CROSSLINE BARGE_CONFIRM DIALOG_6962...");
	            	LineModel6962.this.notifyParentModel(3146566,
	            			this, LineModel6962.this.getName());
            	}
            	else
            	{
            		System.out.println("[alternate] - notify ACTIVATE_DEMAND...");
            		LineModel6962.this.notifyParentModel(3146496, 
            				this, LineModel6962.this.getName());
            	}
            }
        }
        /**
         * Set the line weight 
         * @param indexValue
         * @param initTime
         */
        public void setLineWeight(int indexValue, long initTime)
        {
        	weight = indexValue;
        	weightInitTime = initTime;
        }
        /**
         * Enforce an update of arbitrary line related visualization due to
         * an update of the line callOrder.
         *
         * @param cOrder The call index list representing the call order.
         * @param isUpdate unused.
         */      
        public void callOrder(CallOrderArray cOrder,boolean isUpdate)
        {   
        	// Nothing is updated when the order has not changed.
        	if (!cOrder.equals(newCallOrder))
        	{
        		// copy call order back to line model
	            newCallOrder = cOrder.callOrderArray;
	            
	            // The total is taken after newCallOrder is replaced, so it reflects the new order.
	            mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
            
	            // The call list is not rebuilt while cross-line prompts are showing.
	            if (!OverviewModel6962.isShowingCrossLinePrompts()) 
	            {
	            	updateCallList();
	            }
	            
	            if (OverviewModel6962.isShowingTransferInfoModel())
	            {
	            	// The parent is told only while the transfer info model is showing and this
	            	// line has a ringing call.
	            	if(LineModel6962.this.lineModelTool.getCallerListByState(
	            			LineModel6962.this.myCallOrder,CallControlState.RINGIN) != null)
	            	{
	            		LineModel6962.this.notifyParentModel(3146034);
	            	}
	            }
        	}
        }
    }
}
