/*
 * Full-screen display for a pending request. The title is chosen from phrase texts, and the
 * content area shows either a prompt text or an animated throbber with a request text.
 * fullInitialize builds the three widgets below the title bar, hidden. When no animated-icon
 * prompt is set, draw runs the title, icon and prompt steps and then goes to drawContent, because
 * showList returns false. fullOpen subscribes the component to keypad, navigation and feature
 * events and fullClose unsubscribes them; fullHide and fullDispose hide or release the widgets.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.l10n.PhraseTags;

public class RequestFullDisplay extends FireboxFullDisplay
{
  /**
   * When true, the title combines the feature title with the current list size.
   */
  private boolean titleWithItem = false;
  private TextWidget promptWidget = null;
  private AnimatedGraphicWidget throbber;
  private TextWidget reqWidget;

  /**
   * The constructor.
   */
  public RequestFullDisplay(DrawFactoryIF drawFactory, Feature feature)
  {
    super(drawFactory, feature);
  }

  public RequestFullDisplay(DrawFactoryIF drawFactory, Feature feature, boolean withItem)
  {
    super(drawFactory, feature);
    titleWithItem = withItem;
  }

  protected boolean showTitle()
  {
    return true;
  }

  protected boolean showList()
  {
    return false;
  }

  protected boolean showIcon()
  {
    return true;
  }

  protected void drawTitle()
  {
    String myTitle = "";
    if (showTitle())
    {
      String temp = title.get();
      if (titleWithItem)
      {  
        // In right-to-left layouts the title is wrapped in the Unicode right-to-left embedding and
        // pop-directional-formatting marks so it renders in that direction.
        if (reverseUI)
        {
          myTitle = "\u202b" + PhraseTags.TITLE_WITH_ITEM.toString(getFeature().getTitle(), String.valueOf(theWidget.getListSize())) + "\u202c";
        }
        else
          myTitle = PhraseTags.TITLE_WITH_ITEM.toString(getFeature().getTitle(), String.valueOf(theWidget.getListSize()));
      }
      else if (!(getTitle().equals(PhraseTags.getPhraseText(1100))) &&
        !(getTitle().equals(PhraseTags.getPhraseText(1099))) &&
        !(getTitle().equals(PhraseTags.getPhraseText(347))))
      {
        // A title that matches none of the three checked phrases is kept if it contains phrase
        // 1514 or the raw title text is non-empty; otherwise phrase 390 is shown.
        if ((getTitle().indexOf(PhraseTags.getPhraseText(1514)) >= 0) || 
           !temp.equals(""))
          myTitle = getTitle();
        else
          myTitle = PhraseTags.getPhraseText(390);
      }
      else
      {
        // Any of the three checked titles is shown as phrase 347.
        myTitle = PhraseTags.getPhraseText(347);
      }
      titleWidget.setText(myTitle);
      titleWidget.show();
      titleWidget.render();
    }
  }

  protected void drawContent()
  {
    // The prompt is shown unless the title starts with phrase 390, which drawTitle sets when there
    // is no usable title; in that case the throbber and request text are shown instead. This
    // relies on drawTitle running before drawContent, as draw does.
    if (!titleWidget.getText().startsWith(PhraseTags.getPhraseText(390)) && (promptWidget != null))
    {
      // The throbber is stopped and hidden first so it does not keep animating behind the prompt.
      if(throbber!= null)
      {
        throbber.setAnimationEnabled(false);
        throbber.hide(false);
      }
      
      promptWidget.setText(promptStr);
      promptWidget.show();
      promptWidget.render();
    }
    else
    {
      throbber.setAnimationEnabled(true);
      throbber.show();
      throbber.render(false);
      reqWidget.show();
      reqWidget.render();
    }
  }

  protected void drawBackground()
  {
    // The title-bar part of the full-display resource is drawn over the plain background, then the
    // window is invalidated so both repaint.
    backGroundResource.render(windowSurface, Point.ORIGIN);
    if(fullDisplayResource!=null)
    {
      fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR, windowSurface, Point.ORIGIN, 0);
    }
    window.invalidate();
  }

  protected void fullOpen()
  {
    theComponent.receiveKeypadEvents(true); // With this feature selected, we want
    // to get all kepress events so we
    // can process them ourselves.
    theComponent.receiveNavigationEvents(true); // This full display also receive
    // Navigation
    // events.
    theComponent.receiveFeatureEvents(true);
  }

  protected void fullClose()
  {
    theComponent.receiveKeypadEvents(false);
    theComponent.receiveNavigationEvents(false);
    theComponent.receiveFeatureEvents(false);
    if(throbber!=null)
    {
      // Animation is stopped before hiding so the throbber does not keep updating while closed.
      throbber.setAnimationEnabled(false);
      throbber.hide();
    }
  }
  
  protected void fullHide() 
  {
    if(throbber!=null)
    {
      throbber.setAnimationEnabled(false);
      throbber.hide(false);
    }

    if(reqWidget!=null)
    {
      reqWidget.hide(false);
    }
    
    if(promptWidget!=null)
    {
      promptWidget.hide(false);
    }
  }
  
  protected void fullShow() { }

  protected void setFullData(Object fullDisplayData)
  {
  }

  protected void fullInitialize()
  {
    // Position this widget
    Rect rc = new Rect(Skin.RECT_MODE_TITLE);
    // Content starts below the title rectangle: Y becomes the title height and X becomes 1, then 2
    // is added, so a title height of 20 gives Y = 22.
    rc.setY(rc.getHeight());
    rc.setX(1);
    rc.setY(rc.getY() + 2);

    //Code to draw throbber
    throbber = new AnimatedGraphicWidget(this, window,
                                  reverseUI? new Point(375, rc.getY()) : rc.getUpperLeft(),
                                  Skin.AG_THROBBER_BLACK.copy(), backGroundResource, 0);
    
    throbber.hide(false);
    // oldValueRect keeps the unshifted position for the prompt, while the request text is moved 20
    // to the right of the throbber and narrowed by its new left x.
    Rect oldValueRect = new Rect(rc);
    rc.deltaLeft(20);
    rc.setWidth(rc.getWidth() - rc.getUpperLeft().getX());

    Rect textRect = new Rect(verifyRect(rc));
    // Both text rectangles are enlarged by two text-line heights.
    textRect.setHeight(textRect.getHeight() + 2*Skin.RECT_MODE_TEXT.getHeight());

    Rect tsRect = new Rect(verifyRect(oldValueRect));
    tsRect.setWidth(tsRect.getWidth() - oldValueRect.getUpperLeft().getX());
    tsRect.setHeight(tsRect.getHeight() + 2*Skin.RECT_MODE_TEXT.getHeight());

    reqWidget = new TextWidget(this, window, textRect, PhraseTags.getPhraseText(340), reverseUI? 0:1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT);
    reqWidget.setBackground(fullDisplayResource);
    reqWidget.hide(false);

    promptWidget = new TextWidget(this, window, tsRect, promptStr, reverseUI ? 0 : 1, 0,  PaletteEntry.BLACK, Skin.FONT_TEXT);
    promptWidget.setBackground(fullDisplayResource);
    promptWidget.hide(false);
  }

  protected void fullDispose()
  {
    if (reqWidget != null)
    {
      reqWidget.dispose();
      // promptWidget is created together with reqWidget in fullInitialize, so both are released
      // under the same check.
      promptWidget.dispose();
    }

    if(throbber!=null)
    {
      // The animation graphic is disposed and cleared before the throbber widget itself is
      // disposed.
      if(throbber.getAG() != null)
      {
        throbber.getAG().dispose();
        throbber.setAG(null);
      }
    }
    if(throbber!=null)
    {
      throbber.dispose();
      throbber = null;
    }
  }
  

  public void draw()
  {
    // Nothing is drawn until the display is visible and fullInitialize has built its widgets.
    if (isVisible && isInitialized())
    {
      drawPromptWithAniIcon();
      drawTitle();
      drawIcon();
      drawStateIcon();
      drawPrompt();

      // List or content is drawn only when there is no animated-icon prompt text.
      if (promptWithAniIconStr.equals(""))
      {
        if (supportsTouch())
        {
          if (!touchWidget.getVisible())
          {
            touchWidget.show();
          }
        }

        if (showList() && listChanged && !showPrompt())
        {
          listChanged = false;
          
          if (listLocations.length == 0)
          {
            Rect rc = getStartingLocation();
            theWidget.showElements(new DrawInformation(rc, window));
          }
          else
          {
            theWidget.showElements(listLocations);
          }
        }
        else
        {
          drawContent();
        }
      }
    }
  }

}
