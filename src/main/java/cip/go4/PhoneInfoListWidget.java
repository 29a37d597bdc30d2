/*
 * A ListWidget that never shows item numbers beside its entries.
 */
package cip.go4;

import cip.comp.List2DisplayIF;
import cip.comp.ListWidget;

public class PhoneInfoListWidget extends ListWidget
{
  public PhoneInfoListWidget(List2DisplayIF list2DisplayIF)
  {
    super(list2DisplayIF);
  }

  protected boolean showItemNumber()
  {
    return false;
  }
}
