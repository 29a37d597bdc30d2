/*
 * Draws a message box as a full-screen window holding one text widget and an icon, with no list.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.go4.MenuFullDisplay;
import cip.l10n.PhraseTags;

/**
 * draw full screen message box window
 *
 */
public class MessageBoxFullDisplay extends MenuFullDisplay {
  
  /**
   * constructor
   */
  public MessageBoxFullDisplay(DrawFactoryIF df, Feature feature) {
    super(df, feature);
  }

  /**
   * draw box
   *
   */
  public void drawContent() {
    // The widget is attached, shown and rendered before its rectangle is invalidated, so the
    // repaint covers the freshly drawn text.
    messageWidget.setParent(window);
    messageWidget.show();
    messageWidget.render(true);
    window.invalidate(messageWidget.getRect());
    raise();
  }

  protected boolean showList() {
    return false;/* no list */
  }
    
  protected boolean showIcon() {
    return true;/* show icon */
  }
    
  protected void fullInitialize() {
    // messageWidget stays null until this runs, so setFullData and drawContent depend on it having
    // been called first; the widget starts hidden until drawContent shows it.
    messageWidget = new TextWidget(this,
				   null,
				   new Rect (6, 0, 300, 100),
				   "",
				   reverseUI ? 0 : 1,
				   2,
				   PaletteEntry.BLACK,
				   Skin.FONT_MENUITEM);

    messageWidget.hide(false);
  }

  /**
   * begin to set the message box's text
   *
   */
  public void setFullData(Object data) {
    String text = (String)data;
    messageWidget.setText(text);
    String cmp = "Make Sure Your Accessory";
    // Text that begins, after trimming, with this prompt also gets a phrase header carrying a copy
    // of the white throbber icon.
    if(data.toString().trim().startsWith(cmp))
	setHeader(PhraseTags.getPhraseText(1299),
		  Skin.AG_THROBBER_WHITE.copy() );
    drawBackground();
  }

  private TextWidget messageWidget;
}
