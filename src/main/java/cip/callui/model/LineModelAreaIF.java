/*
 * Contract for reading a line model's data: labels, weight and its start time, dial string, line
 * instance, command sink, call order and feature sets. Two getDynamicFeatures overloads pick
 * features by abstract call state or by a specific call handle.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.callagent.ILine;
import cip.callui.market.LineModelTool;
import cip.util.List;

public interface LineModelAreaIF
{
	Feature[] getDynamicFeatures(CallControlState abstractState);
	
	String getLineLabel();

	/**
	 * @return the connected party label
	 */
	String getOriginalConnectedCallLabel();

	void needActivateAfterRemovingChild(boolean needToActivateChild);
	
	int getWeight();
	long getWeightInitTime();
	String getDialString();
	int getLineInstance();
	Feature[] getResumeFeatureSet();
	ILine getLineCommandSink();
	List getMyCallOrder();
	LineModelTool getLineModelTool();
	Feature[] getDynamicFeatures(CallNumberHandle callHandle);
}
