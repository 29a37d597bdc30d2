/*
 * A line model whose only added behaviour is relighting the line LED each time a call feature on
 * this line changes.
 */
package cip.callui.model;

import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callui.market.LineModel;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;

public class SnoopyLineModel extends LineModel {

	public SnoopyLineModel(ILine line, LineFeature lineFeature,	ComponentFeature theFeature, ItemComponentInterface theComponent) {
		super(line, lineFeature, theFeature, theComponent);
	}

	protected void onCallFeatureChanged(CallNumberHandle handle, CallFeature callFeature) {
		// Passes the inherited call order together with the changed call feature, so the helper
		// gets both the line position and the new call data.
		lineModelTool.lightLineLed(myCallOrder,callFeature);
	}
}
