/*
 * A full-screen display that shows one phrase text over the skin background, with no title, list
 * or icon. The text widget is built lazily on the first drawContent call and hidden right after
 * creation, then shown on each draw. The hide and dispose hooks act only once the widget exists.
 * Dispose clears the flag, so the next draw builds the widget again.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.l10n.PhraseTags;

public class TransInfoFullDisplay extends FireboxFullDisplay {
  private TextWidget showWidget;
  private BackgroundIF myResource;
  private boolean transFullInitialized = false;

  public TransInfoFullDisplay(DrawFactoryIF drawFactory, Feature theFeature) {
    super(drawFactory, theFeature);
    reverseUI = Skin.isUserInterfaceReversed();
  }

  protected void drawTitle() {}

  protected void drawBackground() {
    backGroundResource.render(windowSurface, Point.ORIGIN);
    window.invalidate();
  }

  public void drawContent() {
    if (!transFullInitialized) {
      privateInit();
    }
    showWidget.show();
    showWidget.render(false);
    window.invalidate();
  }

  protected boolean showList() {
    return false;
  }

  protected boolean showIcon() {
    return false;
  }

  protected boolean showTitle() {
    return false;
  }

  public void setFullData(Object fullData) {}

  protected void fullOpen() {
    // Binds this display to the component and turns feature events on while open; fullClose turns
    // them off again.
    theComponent.set(this);
    theComponent.receiveFeatureEvents(true);
  }

  protected void fullClose() {
    theComponent.receiveFeatureEvents(false);
  }

  protected void fullHide() {
    if (transFullInitialized) {
      if (showWidget != null) {
        showWidget.hide(false);
      }
    }
  }

  protected void fullShow() {}

  protected void fullDispose() {
    if (transFullInitialized) {
      if (showWidget != null) {
        showWidget.dispose();
      }
      transFullInitialized = false;
    }
  }

  protected void fullInitialize() {}

  private void privateInit() {
    myResource = backGroundResource;
    Rect winrect = new Rect(window.getClientRect());
    winrect.setX(1);
    winrect.setY(winrect.getY() + 2);
    // The text rect starts at the client rect's upper left, moved to x 1 and 2 down. Its width
    // then shrinks by that x offset of 1, and its height grows by twice the text-mode height, so a
    // text-mode height of 10 adds 20.
    Rect Rect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), winrect.getUpperLeft());

    Rect.setWidth(Rect.getWidth() - winrect.getUpperLeft().getX());
    Rect.setHeight(Rect.getHeight() + Skin.RECT_MODE_TEXT.getHeight() * 2);
    // Info text
    showWidget =
      new TextWidget(
        this,
        window,
        Rect,
        PhraseTags.getPhraseText(1420),
        reverseUI ? 0 : 1,
        0,
        PaletteEntry.BLACK,
        Skin.FONT_TEXT);

    showWidget.setBackground(myResource);
    showWidget.hide(false);

    transFullInitialized = true;
  }
}
