/*
 * Component feature that, for keys it wants, invokes its Feature data directly with its help index
 * when help is pending; otherwise, or with no help manager, the base invoke runs.
 */
package cip.callui;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.sys.SystemManager;

public class LineComponentFeature extends ComponentFeature {
	
	public LineComponentFeature(String name, boolean status, int helpId, Object data) {
		// status is ignored: true is always passed.
		super(name,true,helpId,data);
	}

	public void invoke(int p_key) {
    	if(wantsInvocation(p_key)) {
    		if (SystemManager.getHelpManager() != null) {
    			if (SystemManager.getHelpManager().isHelpPending()) {
					((Feature) getData()).setHelpIndex(getHelpIndex());
					((Feature) getData()).invoke();
				} else {
					super.invoke(p_key);
				}
    		} else {
    			super.invoke(p_key);
    		}
	    }
	}
}
