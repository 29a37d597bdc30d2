/*
 * Shows a single text value full-screen under a title. setFullData stores the value from a
 * FullDisplayModelInformation and refreshes the title background. drawContent then rebuilds the
 * text widget through privateInit and renders it. fullOpen turns on keypad, navigation and feature
 * events and switches pattern matching off through the PatternIF service, fetching the service
 * there, so it must run before fullClose, fullHide, fullShow or fullDispose use it. Closing,
 * hiding and disposing switch matching back on; showing switches it off again.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PatternIF;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.sys.SystemManager;

public class BacklightFullDisplay extends FireboxFullDisplay {
  private String value="";
  private TextWidget newValue;
  /**
   * Set once privateInit has built newValue; it keeps hide, show and dispose from touching a
   * widget that was never created.
   */
  private boolean editFullInitialized = false;
  private BackgroundIF myResource;
  private PatternIF patternManager;
  private boolean reverseUI = false;


  public BacklightFullDisplay(DrawFactoryIF driver, Feature feature) {
		super(driver, feature);
    		    // Read once at construction; it sets the text alignment code in privateInit to 0
    		    // when reversed and 1 otherwise.
    		    reverseUI = cip.g3.r2d.Skin.isUserInterfaceReversed();
  }
	
  protected boolean showTitle() {
  	return true;
  }
  
  protected boolean showIcon() {
    	return true;
  }
 	
	
  protected void drawBackground() {
 	if (showTitle()) {
          fullDisplayResource.render(windowSurface, Point.ORIGIN);
        } else {
          backGroundResource.render(windowSurface, Point.ORIGIN);
        }

    	window.invalidate();
  }  
  
  protected void drawTitle() {
    // The background is repainted before the superclass draws the title over it.
    drawBackground();
    super.drawTitle();
  }
	
    
  public void drawContent() {
    // Rebuilds the widget on every draw so it shows the latest value from setFullData.
    privateInit();

    System.out.println(getClass().getName() + "  -----------------      "  + newValue.getText());
    cip.g3.r2d.Skin.showGraficPara(this.getClass().getName(),newValue.getRect());
    newValue.show();
    newValue.render(false);
    window.invalidate();
  }

		
  public void setFullData(Object value) {
    	
    System.out.println(getClass().getName() + " data " + value.getClass().getName());
    // value must be a FullDisplayModelInformation, or the cast throws ClassCastException.
    this.value = ((FullDisplayModelInformation)value).getValue();
    getTitle();
    setTitleIconBackground(titleBackground());
    System.out.println(getClass().getName() +  "********************** data value  " + this.value);
  }
    
  
	protected void fullInitialize() {
		
	}
  private void privateInit() {
    Rect contentRect;
    
    if (showTitle()) {
        myResource = fullDisplayResource;
        contentRect = new Rect(Skin.RECT_MODE_TITLE);
        contentRect.setY(contentRect.getHeight());
    } else {
		    myResource =  backGroundResource;
        contentRect = new Rect(window.getClientRect());
    }
    
    contentRect.setX(1);

    contentRect.setY(contentRect.getY() + 2);
        
    Rect editRect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), contentRect.getUpperLeft());
    editRect.setHeight(editRect.getHeight() + (Skin.RECT_MODE_TEXT.getHeight() * 2));
    System.out.println("EditFullDisplay Value"+value);
    cip.g3.r2d.Skin.showGraficPara("EditFullDisplay editRect",editRect);
    // The previous widget is disposed before its replacement, so repeated draws do not pile up
    // widgets.
    if (editFullInitialized) {
      newValue.dispose();
    }
    newValue = new TextWidget(this, window, verifyRect(editRect), value,reverseUI?0: 1, 0,  PaletteEntry.BLACK, Skin.FONT_TEXT);
	
    newValue.setBackground(myResource);
    newValue.hide(false);
		
    editFullInitialized = true;
  }
	
  protected void fullDispose() {
     
     if (editFullInitialized) {
       // Switches pattern matching back on before the widget is released and the flag is cleared.
       patternManager.patternMatch(true);

       newValue.dispose();
       
       editFullInitialized = false;
     }
    
  }
  
	
  protected void fullOpen() {
    theComponent.set(this);
    theComponent.receiveKeypadEvents(true);
    theComponent.receiveNavigationEvents(true);
    theComponent.receiveFeatureEvents(true);
    // The PatternIF service is looked up on each open, and matching is switched off while the
    // display is open.
    patternManager =  (PatternIF)SystemManager.getService(PatternIF.class).getInterface(PatternIF.class);
    patternManager.patternMatch(false);
  }
  
  protected void fullClose() {
    theComponent.receiveKeypadEvents(false);
    theComponent.receiveNavigationEvents(false);
    theComponent.receiveFeatureEvents(false);
    patternManager.patternMatch(true);
  }

  protected boolean showList() {
		return false;
  }
	

  protected void fullHide() {
  	
    
    if (editFullInitialized) {
      newValue.hide(false);
      patternManager.patternMatch(true);
    }
  }
	
  protected void fullShow() {
	    
    if (editFullInitialized) {
      patternManager.patternMatch(false);
    }
  }
  

  /**
   * Key events are received after fullOpen, but these handlers do nothing with them.
   */
  public void processKeyDown(KeypadKey key) {}

  public void processKeyUp(KeypadKey key) {}

  public boolean hasMaxChars() { return false; }

  public boolean supportsTouch() { return false; }

	
}
