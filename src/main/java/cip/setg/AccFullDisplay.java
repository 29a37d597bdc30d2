/*
 * Shows a single text message full screen without a list: fullInitialize builds the widget hidden,
 * setFullData fills it and can change the header, and drawContent parents, shows, renders and
 * raises it. messageWidget is null until fullInitialize runs, so that call has to come first.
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

public class AccFullDisplay extends MenuFullDisplay {
  private TextWidget messageWidget; 

  public AccFullDisplay(DrawFactoryIF d, Feature f) {
      super(d, f);
     
  }
  
  public void drawContent() {
      messageWidget.setParent(window);
      messageWidget.show();
      messageWidget.render(true);
      window.invalidate(messageWidget.getRect());
      raise();
  }

  protected boolean showList() {
    
      return false;
  }

  protected boolean showIcon() {

      return true;
  }
  
  protected void fullInitialize() {
      messageWidget = new TextWidget(this, null, new Rect(6, 25, 300, 100), "",
              2, 2, PaletteEntry.BLACK,
              Skin.FONT_MENUITEM);
      messageWidget.hide(false);
      
      
  }
  
  public void setFullData(Object data) {
      messageWidget.setText((String)data);
    String str=PhraseTags.getPhraseText(1301);
    // A message whose trimmed text starts with phrase 1301 switches the header to phrase 1299 plus
    // a copied throbber animation.
    if(data.toString().trim().startsWith(str))
      setHeader(PhraseTags.getPhraseText(1299),Skin.AG_THROBBER_WHITE.copy());
      drawBackground();
  }
}
