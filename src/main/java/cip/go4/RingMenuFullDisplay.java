/*
 * When the list is shown and non-empty, the title is replaced with phrase 1451 followed by the
 * line label and the list size; otherwise the given title is used. A leading space is added in
 * both cases, and right-to-left layouts wrap the text in Unicode embedding and pop-directional
 * marks.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.l10n.PhraseTags;

/**
* Menu full display whose title shows the line number and the item count.
*/
public class RingMenuFullDisplay extends MenuFullDisplay
{
	private int lineNumber;

  /**
   * The constructor.
   */
  public RingMenuFullDisplay(DrawFactoryIF drawFactory, Feature feature, int line)
  {
    super(drawFactory, feature);
    this.lineNumber = line;

    // Line number 0 is shown as line 1
    if (lineNumber == 0)
      lineNumber = 1;
  }

  public void setTitle(String title)
  {
    if (showList() && theWidget.getListSize() > 0)
    {
      String nextAccessLine = PhraseTags.TITLE_WITH_ITEM.toString(
                          new String[] {PhraseTags.LINE_DN.toString(lineNumber), String.valueOf(theWidget.getListSize())});
      String str = (new StringBuffer()).append(" ").append(PhraseTags.getPhraseText(1451)).append(": ").append(nextAccessLine).toString();
      titleWidget.setText(reverseUI ? (new StringBuffer()).append('\u202b').append(str).append('\u202c').toString() : str);
    }
    else
    {
      String temp = (new StringBuffer()).append(" ").append(title).toString();
      titleWidget.setText(reverseUI ? (new StringBuffer()).append('\u202b').append(temp).append('\u202c').toString() : temp);
    }
  }
}
