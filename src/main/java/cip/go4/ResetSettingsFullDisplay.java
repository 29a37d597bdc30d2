/*
 * Phone-info full display whose title is phrase 1325 with the alert icon. setHeader skips the
 * title update when the label is null or equals the widget's current text. An icon at position 0
 * shifts the title by 22, or by -22 in right-to-left layouts, and any given icon is drawn at (4,
 * 2).
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;

public class ResetSettingsFullDisplay extends PhoneInfoFullDisplay
{
  public ResetSettingsFullDisplay(DrawFactoryIF drawFactory, Feature lineFeatureInstance)
  {
    super(drawFactory, lineFeatureInstance);
  }
  
  protected void drawTitle()
  {
    if (showTitle())
    {
      setHeader(PhraseTags.getPhraseText(1325), Skin.RESOURCE_ICON_ALERT, 0);
    }
  }
  
  public void setHeader(String label, Resource icon, int iconPosition)
  {
    if (label != null && (!label.equals(titleWidget.getText())))
    {
      title.set(label);

      if (icon != null && 0 == iconPosition)
        titleWidget.setRelativeLocation(new Point(reverseUI? -22:22, 0));
  
      titleWidget.setText(" " + label);
      titleWidget.show();
      titleWidget.render();
    }
    
    if (icon != null)
    {
      iconWidget.setRelativeLocation(new Point(4, 2));
      iconWidget.setGraphic(icon);
      iconWidget.show();
      iconWidget.render();
    }
  }

}
