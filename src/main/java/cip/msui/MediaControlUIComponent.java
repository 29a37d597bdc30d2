/*
 * Builds the media-control task component from one shared ComponentFeature. The feature goes to
 * both the model and the full display inside the view, and a controller named "MediaManager" is
 * linked to that model and view.
 */
package cip.msui;

import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.setg.DrawInfo;

public class MediaControlUIComponent extends TaskComponent {

	public MediaControlUIComponent( MediaControlUI mmgr ) {
		super( null, null, new ComponentController( "MediaManager" ), mmgr, null);
		
		ComponentFeature cFeature = new ComponentFeature("",false,0,null);
		
		setModel( new MediaControlUIModel( cFeature, mmgr ));		
		setView( new MediaControlUIView( new GuiControl( new MediaControlUIFullDisplay( DrawInfo.drawInfo, cFeature ))));
		getController().setModel(getModel());
		getController().setView(getView());
	}
}
