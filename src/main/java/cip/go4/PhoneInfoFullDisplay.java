/*
 * A full-screen display that draws a background and an optional skin title bar, shows an icon and
 * title, and fills its body with a PhoneInfoListWidget. The underlying component gets keypad,
 * navigation and feature events between fullOpen and fullClose. Disposal clears that component, so
 * no open or close may follow it.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Skin;

public class PhoneInfoFullDisplay extends FireboxFullDisplay
{

  public PhoneInfoFullDisplay(DrawFactoryIF drawFactoryIF, Feature feature)
  {
    super(drawFactoryIF, feature);
    // Passes this display as the widget's List2DisplayIF source, so the list draws inside this
    // window.
    theWidget = new PhoneInfoListWidget(this);
  }

  protected boolean showIcon()
  {
    return true;
  }

  protected boolean showTitle()
  {
    return true;
  }

  protected void fullInitialize()
  {
    
  }

  protected void fullDispose()
  {
    // fullOpen and fullClose both use this reference, so neither may run after disposal.
    theComponent = null;
  }

  protected void fullOpen()
  {
    // Events are turned on here and off in fullClose by the same three calls, so keep the two
    // methods in step.
    theComponent.receiveKeypadEvents(true);
    theComponent.receiveNavigationEvents(true);
    theComponent.receiveFeatureEvents(true);
  }

  protected void fullClose()
  {
    theComponent.receiveKeypadEvents(false);
    theComponent.receiveNavigationEvents(false);
    theComponent.receiveFeatureEvents(false);
  }

  protected void fullShow()
  {
  }

  protected void fullHide()
  {
  }

  /**
   * Sets the title and shows it with a leading space.
   *
   * @param s the new title
   */
  public void setTitle(String s)
  {
    title.set(s);
    // The widget holds the padded text, so setting "Info" compares "Info" with " Info" and so sets
    // and redraws the widget again. A null title is stored but leaves the widget as it is.
    if (s != null && !s.equals(titleWidget.getText()))
    {
      // now pad it with a space
      titleWidget.setText(" " + s);
      draw();
    }
  }

  public void setFullData(Object data)
  {
    if (this.fullDisplayResource != null)
    {
    }
  }

  protected void drawBackground()
  {
    // The background is painted first and the title-bar rectangle over it when a skin resource
    // exists. Invalidating the window last makes the finished surface visible.
    backGroundResource.render(windowSurface, Point.ORIGIN);
    if (this.fullDisplayResource != null)
      fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR, windowSurface,
          Point.ORIGIN, 0);
    window.invalidate();
  }

  public void drawContent()
  {
  }

  protected boolean doFade()
  {
    return false;
  }
}
