/*
 * Builds the media manager's task component from a controller, a model and a view around one
 * shared blank feature, then wires the controller to that model and view. It exposes the model's
 * volume level.
 */
package cip.mmgr;

import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.setg.DrawInfo;

public class MediaManagerComponent extends TaskComponent {

	private MediaManagerModel        theMediaManagerModel;
	private ComponentController      theMediaManagerController;

	public MediaManagerComponent(MediaManager ts) {
		super(null, null, new ComponentController("MediaManager"), ts, null);

		// The model and the MMFullDisplay both receive this same feature instance.
		ComponentFeature feature = new ComponentFeature("", false, 0, null);
	
		setModel(new MediaManagerModel(feature, ts));
	
		setView(new MediaManagerView(new GuiControl(new MMFullDisplay(
				DrawInfo.drawInfo, feature))));
		
		// getModel is cast back so getVolumeLevel can reach the model-specific method.
		theMediaManagerModel = (MediaManagerModel) getModel();
		theMediaManagerController = getController();

		// This must follow setModel and setView, because it passes on what they installed.
		theMediaManagerController.setModel(getModel());
		theMediaManagerController.setView(getView());
	}

	public int getVolumeLevel() {
		return theMediaManagerModel.getVolumeLevel();
	}

}
