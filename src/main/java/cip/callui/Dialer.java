/*
 * A Component assembled entirely in its constructors: each builds a ComponentController named
 * "Dialer", one ComponentFeature, a PredialBLFFullDisplay wrapped in a GuiControl and DialerView,
 * and a PredialModel bound to that view and feature. The view is set before the model, and the
 * model is constructed with that same view.
 */
package cip.callui;

import cip.callui.model6962.MissedCallVMDrawInfo;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.dir.DialerView;
import cip.g3.r2d.Skin;

/**
 * A Dialer is the main "phone" Component
 */
public final class Dialer extends Component {

    /**---------------------------------------------------------------------------------------------
     * Constructs a Dialer object
     * @param parentUIComponentProxy parent component
     * @param itemName component name
     *
     */
    public Dialer(TaskComponent.ApplicationProxy parentUIComponentProxy, String itemName) {
        super(new ComponentController(NAME), parentUIComponentProxy);
      
        // One feature instance is shared by the display and the model, so both see the same
        // settings.
        ComponentFeature fture = new ComponentFeature("", false, 0, null);
        PredialBLFFullDisplay bfd = new PredialBLFFullDisplay(LineDrawInfo.drawInfo, fture);
        final DialerView dialerView = new DialerView(new GuiControl(bfd));

        setView(dialerView);
        DrawFactoryIF drawInfo = LineDrawInfo.drawInfo;
        PredialModel dialModel = new PredialModel(NAME, itemName, dialerView, drawInfo, fture);

        setModel(dialModel);    
    }  
    
    /**
     * Same assembly as the first constructor, plus a visible flag passed on to the model; the
     * display's draw info depends on Skin.SNOOPY_MODEL.
     */
    public Dialer(TaskComponent.ApplicationProxy parentUIComponentProxy, String itemName, boolean visible) {
        super(new ComponentController(NAME), parentUIComponentProxy);
      
        ComponentFeature fture = new ComponentFeature("", false, 0, null);
        PredialBLFFullDisplay bfd;
        // Model 6162 displays with the missed call / voicemail draw info
		if(Skin.SNOOPY_MODEL == 6162){
			 bfd = new PredialBLFFullDisplay(MissedCallVMDrawInfo.drawInfo, fture);
		}else {
			 bfd = new PredialBLFFullDisplay(LineDrawInfo.drawInfo, fture);
		}
		
        final DialerView dialerView = new DialerView(new GuiControl(bfd));

        setView(dialerView);
        // The model always uses LineDrawInfo, even when the display above was given
        // MissedCallVMDrawInfo.
        DrawFactoryIF drawInfo = LineDrawInfo.drawInfo;
        PredialModel dialModel = new PredialModel(NAME, itemName, dialerView, drawInfo, fture,visible);

        setModel(dialModel);    
    }


    /**
     * Name of the component
     */
     private static final String NAME = "Dialer"; 
}
