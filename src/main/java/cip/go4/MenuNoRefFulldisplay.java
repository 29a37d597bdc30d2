/*
 * Full-screen list display with a title bar, using a PhoneInfoListWidget for its list. The title
 * header gets a copy of the white throbber graphic while the upgrade service reports status 0, and
 * a plain title otherwise. Only the background and title are drawn here, since drawContent is
 * empty. Keypad, navigation and feature events are switched on in fullOpen and off in fullClose.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Skin;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;

public class MenuNoRefFulldisplay extends FireboxFullDisplay {

    /**
     * This copy is disposed in fullDispose; drawTitle makes separate copies for the header.
     */
    private AnimatedGraphic ani_icon =
        Skin.AG_THROBBER_WHITE.copy();
        

    /**
     * Constructor.
     * @param drawFactory
     * @param feature
     */
    public MenuNoRefFulldisplay(DrawFactoryIF drawFactory, Feature feature) {
        super(drawFactory, feature);
               
        // Sets the inherited theWidget to a PhoneInfoListWidget bound to this display.
        theWidget = new PhoneInfoListWidget(this);
    }
    
    protected boolean doFade() {
        return false;
    }

    protected boolean showTitle() {
        return true;
    }

    protected boolean showIcon() {
        return true;
    }
    
    protected boolean showHeaderIcon() {
        // The upgrade service is queried on every call and must be registered; status 0 shows the
        // header icon.
        IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class)
                .getInterface(IUpgradeService.class);
        UpgradeStatusIF upgradeStatus = upgradeService.getUpgradeStatus();
        cip.callui.TraceDefaults.traceInterface.info("MenuNoRefFulldisplay", "?", "MenuNoRefFulldisplay----------------showHeaderIcon--------upgradeStatus.getStatus()=" + upgradeStatus.getStatus());
        return upgradeStatus.getStatus()==0;
    }
        

    protected void drawBackground() {
        // Paints the background first, then the title-bar part of fullDisplayResource when
        // present, then invalidates the whole window.
        backGroundResource.render(windowSurface, Point.ORIGIN);
        if (fullDisplayResource != null) {
            fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR , windowSurface, Point.ORIGIN, 0);
      }
      window.invalidate();
    }
    
    public void setTitle(String title) {
        this.title.set(title);
        // The stored title is always updated, but the widget text, with a leading space, and the
        // redraw happen only for a non-null title that differs from the widget's text.
        if(title != null && !title.equals(titleWidget.getText())) {
            titleWidget.setText(" " + title);
            draw();
        }
    }
    
    protected void drawTitle(){
    	// With the header icon shown, setHeader gets the title and a fresh throbber copy; without
    	// it, the loader icon is hidden and the title widget is shown and rendered.
    	if (showTitle()) {
  		  if(showHeaderIcon()) {
  			setHeader(title.get(), Skin.AG_THROBBER_WHITE.copy());
  		  }
  		  else {
  		      loaderIconWidget.hide(false);
  		      title.get();
  		      titleWidget.show();
  		      titleWidget.render();
  		  }
  	}
}

    public void drawContent() {  		
    	
    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#setFullData(java.lang.Object)
     */
    public void setFullData(Object data) {
        // no data to set
    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#fullInitialize()
     */
    protected void fullInitialize() {
    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#fullDispose()
     */
    protected void fullDispose() {
        // Releases the throbber copy and drops the component reference.
        if(ani_icon != null) {
            ani_icon.dispose();
            ani_icon = null;
        }
        theComponent = null;

    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#fullOpen()
     */
    protected void fullOpen() {
    	// Keypad, navigation and feature events are turned on together; fullClose turns them off
    	// together.
    	theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);
    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#fullClose()
     */
    protected void fullClose() {
    	// The loader icon is hidden both here and in fullHide; events are switched off in the same
    	// order fullOpen switches them on.
    	if(loaderIconWidget != null) {
    		loaderIconWidget.hide(false);
    	}
    	theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
    }

    /* (non-Javadoc)
     * @see cip.comp.BaseFullDisplay#fullHide()
     */
    protected void fullHide() {
        if(loaderIconWidget != null) {
            loaderIconWidget.hide(false);
        }   
    }

   
    protected void fullShow() {
    }

}
