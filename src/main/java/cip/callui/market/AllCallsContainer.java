package cip.callui.market;

import cip.callagent.CallNumberHandle;
import cip.callui.OverviewDrawInfo;
import cip.callui.model6962.CallList6962View;
import cip.comp.AllCallsModel;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.ComponentView;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.g3.r2d.Skin;
import cip.util.List;

import java.util.Hashtable;

/**
 * container for managing allcallsmodel and view together.
 */
public class AllCallsContainer extends Component {
    ComponentController theController;
    /**
     * Created at field initialisation, so it already exists when the constructor body passes it to
     * setModel.
     */
    AllCallsModel allCallsModel = new AllCallsModel();

    public AllCallsContainer(TaskComponent.ApplicationProxy proxy) {
        super(new ComponentController("ALLCALLSCONTAINER"), proxy);
        ComponentFeature Features = new ComponentFeature("", false, 0, null);
        ComponentView aView;
        // Model 6162 gets CallList6962View and every other model gets LineView. Both wrap the same
        // kind of OverviewFullDisplay, built from the shared drawInfo.
        if(Skin.SNOOPY_MODEL == 6162){
           aView = new CallList6962View(new GuiControl(new OverviewFullDisplay(OverviewDrawInfo.drawInfo, Features)));
        }else{
           aView = new LineView(new GuiControl(new OverviewFullDisplay(OverviewDrawInfo.drawInfo, Features)));
        }
        this.setView(aView);
        this.setModel(allCallsModel);
    }


    /**
     *  Accessor to interact(signalling) with the model about new call
     * @param callNumberHandle as call handle
     * @param callAttributes as call attributes
     */
    public void callBegin(CallNumberHandle callNumberHandle, Hashtable callAttributes){
       // Passes straight to the model with no checks here, so null handles or attributes reach the
       // model unchanged.
       allCallsModel.callBegin(callNumberHandle, callAttributes);
    }

    /**
     *  Accessor to interact(signalling) with the model about call ends
     * @param callNumberHandle as call handle
     * @param callAttributes as call attributes
     */
    public void callEnd(CallNumberHandle callNumberHandle, Hashtable callAttributes){
       allCallsModel.callEnd(callNumberHandle, callAttributes);
    }

    /**
     * accessor to get all the callimpl list from the allcall model
     * @return the list containing callimpl objects
     */
    public final List getAllCalls(){
        return allCallsModel.getAllCalls();
    }

    /**
     * accessor to get all the count of overview calls
     * @return an integer array
     */
    public final int[] getCountOfAllCall(){
        // Returns whatever array the model computes. Its length and layout are set by
        // AllCallsModel.
        return allCallsModel.calcCallCountAllLine();
    }

}
