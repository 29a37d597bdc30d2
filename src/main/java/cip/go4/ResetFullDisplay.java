/*
 * Full display that shows a single value in one text widget under the title; the value is taken
 * from a FullDisplayModelInformation passed to setFullData. The widget is built lazily on the
 * first drawContent call rather than in fullInitialize, and editFullInitialized records that it
 * exists. fullOpen fetches the PatternIF service and switches pattern matching off; fullClose,
 * fullHide and fullDispose switch it back on. Keypad events are captured, but the key handlers do
 * nothing.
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

public class ResetFullDisplay extends FireboxFullDisplay
{
	private String value = "";
	private TextWidget newValue;
	private boolean editFullInitialized = false;
	private BackgroundIF myResource;
	private PatternIF patternManager;
	private boolean isAlignCenter = false;
	
  public ResetFullDisplay(DrawFactoryIF drawFactory, Feature feature)
  {
    super(drawFactory, feature);
  }

  public ResetFullDisplay(DrawFactoryIF drawFactory, Feature feature, boolean alignCenter)
  {
    super(drawFactory, feature);
    isAlignCenter = alignCenter;
  }

	protected boolean showTitle () {return true;}
  protected boolean showIcon() { return true;}
  
  protected void drawBackground()
  {
    if (showTitle())
    {
      fullDisplayResource.render(windowSurface, Point.ORIGIN);
    }
    else
    {
      backGroundResource.render(windowSurface, Point.ORIGIN);
    }
    window.invalidate();
 }

	protected void drawTitle()
	{
		// The background is repainted first so the title draws on a fresh surface each time.
		drawBackground();
    super.drawTitle();
	}
  
	public void drawContent()
	{
		// Builds the value widget on first use; fullDispose resets the flag, so the next
		// drawContent rebuilds it.
		if(!editFullInitialized)
		{
			privateInit();
		}
		
		newValue.show();
		newValue.render(false);
		window.invalidate();
	}
	
  public void setFullData(Object data)
  {
    // data must be non-null, because getClass is called on it, and it must be a
    // FullDisplayModelInformation or the cast below throws.
    System.out.println(getClass().getName() + " data " + data.getClass().getName());

    FullDisplayModelInformation fmi = (FullDisplayModelInformation)data;
    value = fmi.getValue();

    setTitleIconBackground(titleBackground());
    
    System.out.println(getClass().getName() + " data value  " + value);
  }
  
  protected void fullInitialize()
  {
  	// Initialization is deferred until the content is first drawn.
  }
  
  private void privateInit()
  {
    Rect rc;
    
    // With a title, content starts below the title rectangle on the title-bar resource; without
    // one, it uses the whole client area on the plain background.
    if(showTitle())
    {
      myResource = fullDisplayResource;
      rc = new Rect(Skin.RECT_MODE_TITLE);
    	rc.setY(rc.getHeight());
    }
    else
    {
      myResource = backGroundResource;
      rc = new Rect(window.getClientRect());
    }
    
	  rc.setX(1);
	  rc.setY(rc.getY() + 2);

		// The edit rectangle takes the checked text-rectangle size at the computed upper-left
		// corner, then grows by two text-line heights.
		Rect editRect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), rc.getUpperLeft());
		editRect.setHeight(editRect.getHeight() + 2*Skin.RECT_MODE_TEXT.getHeight());
		System.out.println("EditFullDisplay Value" + value);
		Skin.showGraficPara("EditFullDisplay editRect", editRect);
		
		// The alignment code is 2 when centering is requested, otherwise 0 in right-to-left
		// layouts and 1 otherwise.
		newValue = new TextWidget(this, window, editRect, value, isAlignCenter ? 2 : reverseUI? 0:1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT);
		
		newValue.setBackground(myResource);
		newValue.hide(false);
		
		editFullInitialized = true;
	}
	
	protected void fullDispose()
	{
		// Pattern matching is restored and the widget released only if privateInit ran.
		if(editFullInitialized)
		{
			patternManager.patternMatch(true);
			newValue.dispose();
			editFullInitialized = false;
		}
	}
	
	/**
	 * Caches the PatternIF Class, which is filled on first use through classForName.
	 */
	static Class patternIfClass;
	
	protected void fullOpen()
	{
	  theComponent.set(this);
		theComponent.receiveKeypadEvents(true); //With this feature selected, we want to
														//get all kepress events so we can process them ourselves.
		theComponent.receiveNavigationEvents(true); // This full display also receive Navigation events.
		theComponent.receiveFeatureEvents(true);
		
		// Looks up the PatternIF service and its interface with the same cached Class.
		patternManager = (PatternIF) SystemManager.getService(patternIfClass == null ? (patternIfClass = classForName("cip.app.PatternIF")) :
      patternIfClass).getInterface(patternIfClass == null ? (patternIfClass = classForName("cip.app.PatternIF")) : patternIfClass);
		// Pattern matching stays off until fullClose, fullHide or fullDispose turns it back on.
		patternManager.patternMatch(false);
	}
	
	protected void fullClose()
	{
		theComponent.receiveKeypadEvents(false);
		theComponent.receiveNavigationEvents(false);
		theComponent.receiveFeatureEvents(false);
		patternManager.patternMatch(true);
	}
	
	protected boolean showList()
	{
		return false;
	}
	
	protected void fullHide()
	{
		if(editFullInitialized)
		{
			newValue.hide(false);
			patternManager.patternMatch(true);
		}
	}
	
  protected void fullShow()
  {
    // Pattern matching is switched off again on show only once the widget exists, matching
    // fullHide, which re-enables it under the same check.
    if(editFullInitialized)
    {
      patternManager.patternMatch(false);
    }
  }
  
  public boolean hasMaxChars()
  {
    return false;
  }
  
  public boolean supportsTouch()
  {
    return false;
  }
  
  public void processKeyDown(KeypadKey key)
  {
	  
  }

  public void processKeyUp(KeypadKey key)
  {
	  
  }



	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause, so callers need no checked-exception handling.
	 */
	static Class classForName(String cls) {
    try {
      return Class.forName(cls);
    } catch(ClassNotFoundException x) {
      throw (NoClassDefFoundError)
        new NoClassDefFoundError().initCause(x);
    }
  }
}
