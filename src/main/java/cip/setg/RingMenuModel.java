/*
 * Builds a menu with one row for each line of line type 1, ordered by line instance. Each row
 * carries a RingData holding that line's current ring index and opens a Ring editor. Ring settings
 * come from two device properties read once in the constructor, and line labels come from the
 * callagent line properties. dispose releases every row and then empties the menu.
 */
package cip.setg;

import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.util.Iterator;

import java.util.Enumeration;

class RingMenuModel extends MenuModel {
  RingListProperty theRingsProperty;
  LineRingProperty theLineRingProperty;
  private final String ringFile = "Ringlist-wb.xml";
  /**
   * This is computed once when the class loads and sizes the instance-indexed array below.
   */
  private static final int MAX_LINES = DeviceLines.getMaxLineCount();

  public RingMenuModel(String name, MenuItems newMenu, String newTitle,
                       ItemComponentInterface callbackItem, Feature feature) {
    super(name, newMenu, newTitle, callbackItem, feature,
          1015,
          1016);
    theRingsProperty = (RingListProperty)
        SystemManager.getPropertyManager().getProperty("device.settings.rings.info");
    theLineRingProperty =
        (LineRingProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.rings.lines");

    theMenu = new MenuItems("Line Rings");

    LineProperty lineProp;
    Enumeration lineElements;
    try {
      lineElements = SystemManager.getPropertyManager().
          getProperties("device.callagent.lines.*");
    }
    catch (PropertyException ex) {
      // Without line properties the menu ends up empty instead of failing.
      lineElements = null;

    }

    // Set an index for each possible line.  Line instances are from 1
    // to MAX_LINES, so set array indices to 1 to MAX_LINES accordingly
    MenuItem[] items = new MenuItem[MAX_LINES + 1];

    if (lineElements != null) {
      // Create a MenuItem for each line instance, but put them in the list in order
      while (lineElements.hasMoreElements()) {
        lineProp = (LineProperty) lineElements.nextElement();

        // The instance is used directly as an array index, so instances must lie between 0 and
        // MAX_LINES.
        int index = lineProp.getInstance();
        int ringIndex = theLineRingProperty.get(index);
        String ringName = (String) null;

        // Lines of any other type get no row.
        if (lineProp.getLineFeature().getLineType() == 1) {
          // if label is an empty string, use dn instead
          String lineName = lineProp.getLineFeature().getLabel();
          if (lineName.equals("")) {
            lineName = lineProp.getLineFeature().getDn();

          }
          // Rows are placed by instance, not arrival order, and a later property with the same
          // instance replaces the earlier row. For example, instances 3 then 1 still end up as
          // rows for 1 then 3.
          items[index] = new MenuItem(lineName,
                                      new RingData(index, ringIndex, ringFile),
                                      cip.setg.Ring.class,
                                      PhraseTags.getPhraseText(662), DrawInfo.drawInfo,
                                      1025);
        }

      }

    }

    // Add all line MenuItems into list in line order
    for (int i = 0; i < items.length; i++) {
      // Slots for lines that were missing or skipped stay null and are left out.
      if (items[i] != null) {
        theMenu.itemMenuList.add(items[i]);
      }
    }
  }

  public void childRemoved(int num, Object childData, Object data) {
  }

  protected void initialize() {
    setStatus(createStatus(statusText));
  }

  protected void dispose() {
    // Each row's own dispose runs before the list is emptied.
    Iterator i = theMenu.itemMenuList.listIterator();
    while (i.hasNext()) {
      ( (MenuItem) i.next()).dispose();
    }
    theMenu.itemMenuList.clear();
  }
}
