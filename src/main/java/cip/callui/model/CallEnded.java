/*
 * Builds a component around the given data: the constructor wraps it in an unlabelled feature,
 * then builds a full display, view and model from that feature, choosing the draw information by
 * Skin.SNOOPY_MODEL.
 */
package cip.callui.model;

import cip.callui.LineDrawInfo;
import cip.callui.model6962.CallEnd6962DrawInfo;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.g3.r2d.Skin;

public class CallEnded extends Component {

    private final static String NAME="CallEnded";
    public static String getComponentName() {
        return NAME;
    }

    public CallEnded(TaskComponent.ApplicationProxy app, Object featData) {
        super( new ComponentController(NAME), app);
        // This one feature instance is shared by the display and the model.
        ComponentFeature dynFeat=new ComponentFeature("", false, 0, featData);

        CallEndedFullDisplay fDisplay = new CallEndedFullDisplay((Skin.SNOOPY_MODEL==6162)?CallEnd6962DrawInfo.drawInfo: LineDrawInfo.drawInfo, dynFeat);
		CallEndedView myView = new CallEndedView(new GuiControl(fDisplay));
        
        setView(myView);
        CallEndedModel model=new CallEndedModel(NAME, dynFeat);
        setModel(model);
    }

    /**
     * Line details passed as feature data; lineLabel is package-private, unlike the other two
     * fields.
     */
    public static class MyData {
         String lineLabel;
		 public int lineInstance;
		 public String lineName;
         public MyData(String lineLbl, int lineInstance, String lineName) {
			 this.lineInstance = lineInstance;
             this.lineLabel=lineLbl;
			 this.lineName = lineName;
         }
     }

}
