/*
 * Full-screen display whose left and right navigation keys step the adjust model's level down and
 * up.
 */
package cip.ddp;

import cip.comp.SLFullDisplay;

public class CiscoHeadsetAdjustFullDisplay extends SLFullDisplay {
   
    /**
     * CiscoHeadsetAdjustFullDisplay constructor.
     */
    public CiscoHeadsetAdjustFullDisplay(String name) {
        super(name);
    }
    
    protected void left() {
        HeadsetUtils.debug(getClass().getName(), "left", "turn down");
        // The cast assumes this display's view wraps a CiscoHeadsetAdjustModel, which is how the
        // microphone gain page pairs them.
        CiscoHeadsetAdjustModel adjustModel = (CiscoHeadsetAdjustModel)getView().getModel();           
		        adjustModel.turnDown();
    }
            
    protected void right() {
        HeadsetUtils.debug(getClass().getName(), "right", "ture up");
		CiscoHeadsetAdjustModel adjustModel = (CiscoHeadsetAdjustModel)getView().getModel();
		        adjustModel.turnUp();
    }
}
