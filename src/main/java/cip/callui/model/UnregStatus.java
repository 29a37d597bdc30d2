package cip.callui.model;

import cip.callui.UnregStatusDrawInfo;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;

/**
 * Unregistration Status UI. this component displays Unregistration state of either ip address release or duplicated address
 */
public class UnregStatus extends Component {
	/**
	 * NAME is both the controller name used to find this component and the model name.
	 */
	private static final String NAME = "UnregStatus";

	/**
	 * Provides the name of this component
	 */
	public static String getComponentName() {
		return NAME;
	}

	
	/**
	 * Contains bootstrap data for UnregStatus.
	 */
	public static class MyData {

		/**
		 * All fields are public and mutable. They carry the title and which address condition is
		 * being shown.
		 */
		public String title_text;
	 	public boolean isIPAddrReleased;
	 	public boolean isIPv4AddrDuplicated;
	 	public boolean isIPv6AddrDuplicated;
	 	public boolean isDualModeAddrDuplicated;
		
	 	public MyData( String title_text, boolean isIPAddrReleased , 
	 			boolean isIPv4AddrDuplicated, boolean isIPv6AddrDuplicated,
	 			boolean isDualModeAddrDuplicated ) {
			this.title_text = title_text;
			this.isIPAddrReleased = isIPAddrReleased;
			this.isIPv4AddrDuplicated = isIPv4AddrDuplicated;
			this.isIPv6AddrDuplicated = isIPv6AddrDuplicated;
			this.isDualModeAddrDuplicated = isDualModeAddrDuplicated;
		}
	}
	
	
	/**
	 * Creates the component.
	 * @param env An environment providing access to various components.
	 * @param data The bootstrap data for the component.
	 */
    public UnregStatus(TaskComponent.ApplicationProxy env, Object data) {
       // Allow component to be found
        super(new ComponentController(NAME), env);
                
        // The bootstrap data travels inside a ComponentFeature with an empty label. The display
        // and the model share this same feature.
        ComponentFeature feature = new ComponentFeature("", false, 0, data );
       
        // Create  the MVC for this Component.
        UnregStatusFullDisplay fullDisplay = new UnregStatusFullDisplay(UnregStatusDrawInfo.drawInfo, feature);
        GuiControl control = new GuiControl(fullDisplay);
        UnregStatusView view = new UnregStatusView(control);
        UnregStatusModel model = new UnregStatusModel(
                                  NAME, feature);
        // The view is set before the model.
        this.setView(view);
        this.setModel(model);
    }
}
