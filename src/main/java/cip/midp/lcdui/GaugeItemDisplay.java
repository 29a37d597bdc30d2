package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.lang.ref.WeakReference;

public class GaugeItemDisplay extends FormItemDisplay
{
  private final Feature editFeature = new ItemFeature (PhraseTags.getPhraseText (585), true, 0, null);
  private final Feature okFeature = new ItemFeature (PhraseTags.getPhraseText (1097), true, 0, null);
  private final Feature cancelFeature = new ItemFeature (PhraseTags.getPhraseText (586), true, 0, null);
  private final Feature leftFeature = new ItemFeature ("<", true, 0, null);
  private final Feature rightFeature = new ItemFeature (">", true, 0, null);
  private final Feature[] editFeatures = {okFeature, leftFeature, rightFeature, cancelFeature};
  private final Feature[] normalInteractiveFeatures = {editFeature, null, null, null};
  private final Feature[] normalNonInteractiveFeatures = {null, null, null, null};
  private static final BackgroundIF image = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_PROGRESSBAR;
  private static final BackgroundIF statusImage = Skin.RESOURCE_ICON_THROBBER;
  private static final BackgroundIF ARROW_LEFT_ENABLED = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_LEFT_ENABLED;
  private static final BackgroundIF ARROW_RIGHT_ENABLED = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_RIGHT_ENABLED;
  private static final BackgroundIF ARROW_LEFT_DISABLED = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_LEFT_DISABLED;
  private static final BackgroundIF ARROW_RIGHT_DISABLED = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_RIGHT_DISABLED;
  private static final BackgroundIF GAUGE_IDLE_FOCUS = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_GAUGE_IDLE_FOCUS;
  private static final BackgroundIF GAUGE_IDLE_NOFOCUS = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_GAUGE_IDLE;
  private static final BackgroundIF FOCUS_GROUP_RING = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_FOCUS_RING_GROUP;
  private static final int STATUS_IMAGE_CELLS = 16;
  private static final int GAUGE_BORDER = 2;
  private static final int MIN_VISUAL_ELEMENT_WIDTH = 4;
  /**
   * This depends on image, declared above it. Static fields initialise in textual order, so image
   * must stay before this line.
   */
  private static final int MAX_VISUAL_ELEMENT_COUNT = image.getWidth();
  private static final int ANIMATION_INTERVAL = 150;
  private static final int MAX_DEFINITE_INTERACTIVE_GAUGE_BOXES = 16;
  private static final int MIN_DEFINITE_INTERACTIVE_GAUGE_BOXES = 10;
  private static final double DEFINITE_INTERACTIVE_GAUGE_FILL_PORTION = ((double) 3) / ((double) 4);

  private TextWidget itemLabel = null;
  private GraphicWidget itemImage = null;

  // objects for interactive gauges
  private GraphicWidget itemRightIcon = null;
  private GraphicWidget itemLeftIcon = null;
  // end objects for interactive gauge
  private int currentStatusCell = 0;
  /**
   * Each of the 16 throbber cells is an equal slice of the image width. A 320 pixel image gives 20
   * pixel cells, and any remainder pixels are never shown.
   */
  private final int statusCellWidth = statusImage.getWidth() / STATUS_IMAGE_CELLS;
  private Point statusLocation = null;
  private WidgetWindow widgetWindow;
  private Rect itemRect;
  private Rect clipRect;
  private boolean traversingInternally = false;
  private ITimerListener.Proxy timerProxy;
  private Timer currentTimer;
  private Rect[] fillRects;
  private int numberOfAbstractBoxes;
  private int tempValue;

  public GaugeItemDisplay (String itemKey, final ItemDrawFactoryIF drawFactory, Feature feature)
  {
    super (itemKey, drawFactory, feature);
    this.feature = feature;
    fullDisplay = ((ResourceBundle.ModeBundle) resourceBundle).display;
  }

  protected final Widget[] formItemInitialize ()
  {
    // create all child display components here
    itemLabel = new TextWidget (this, // parent Widget
                                null, // no ShowListener
                                NILL_RECT, // current working area
                                "", // text label for service
                                1, // text alignment constant
                                0, // text justification constant
                                new PaletteEntry (255, 50, 50, 50), // text color
                                labelFont // default gui label font
                                );
    // The label is truncated with an ellipsis instead of wrapping.
    itemLabel.setTextFlags (R2d.getDefaultEllipsis());

    itemImage = new GraphicWidget (this, // parent Widget
                                   null, // no ShowListener
                                   NILL_RECT, // current working area
                                   null,
                                   image, // image for service
                                   Point.ORIGIN  // top left
                                   );
    itemLeftIcon = new GraphicWidget (this, // parent Widget
                                      null, // no ShowListener
                                      NILL_RECT, // current working area
                                      null,
                                      ARROW_LEFT_ENABLED, // image for service
                                      Point.ORIGIN  // top left
                                      );
    itemRightIcon = new GraphicWidget (this, // parent Widget
                                       null, // no ShowListener
                                       NILL_RECT, // current working area
                                       null,
                                       ARROW_RIGHT_ENABLED, // image for service
                                       Point.ORIGIN  // top left
                                       );

    return new Widget[] {itemLabel, itemImage, itemLeftIcon, itemRightIcon};
  }

  protected void onLayoutItem (int w, int h)
  {
    final Rect itemLabelRect = new Rect (0, 0, 0, 0);
    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());
    // The gauge claims the full available width as both its minimum and preferred width.
    gaugeItemData.minWidth = w;
    gaugeItemData.prefWidth = w;

    itemLabel.setText (gaugeItemData.label == null ? "" : gaugeItemData.label);
    itemImage.setGraphic (image);

    // a maximum value of -1 marks an indefinite gauge
    if (gaugeItemData.maxValue != -1 && (! gaugeItemData.isEditable))
    {
      // the gauge is definite non-interactive
      updateDefiniteNonInteractiveGauge (gaugeItemData);
    }
    else if (gaugeItemData.maxValue != -1 && gaugeItemData.isEditable)
    {
      // the gauge is definite interactive
      updateDefiniteInteractiveGauge (gaugeItemData, w);
    }
    else
    {
      // gauge is indefinite
    }

    // The label has a minimum width (it's not word wrapped)
    // the system-determined minimum width should be available to the system if necessary
    int minimumLabelWidth = itemLabel.getUnboundedExtentWidth();

    // The label is not wrapped, so its single-line width is capped at the available width.
    minimumLabelWidth = (minimumLabelWidth > w - 0) ? w - 0 : minimumLabelWidth;
    itemLabelRect.setWidth (minimumLabelWidth);

    itemLabel.setRect (itemLabelRect);
    int height = 0;
    height += itemLabel.getExtent().getY();
    height += image.getHeight();
    height += GAUGE_BORDER;

    // During offscreen editing the gauge takes the whole height it is offered, so its parts can be
    // centred in it.
    if (gaugeItemData.isOffscreenEditing)
    {
      // layout differently for case this is an interactive item in offscreen editing
      gaugeItemData.minHeight = h;
      gaugeItemData.prefHeight = h;

    }
    else
    {
      // set the minimum height
      gaugeItemData.minHeight = height;

      if (gaugeItemData.prefHeight < gaugeItemData.minHeight)
      {
        gaugeItemData.prefHeight = gaugeItemData.minHeight;
      }

      if (gaugeItemData.prefHeight > h)
      {
        gaugeItemData.prefHeight = h;
      }

      // Unless the height is locked, the preferred height snaps back to the minimum. The clamps
      // above matter only for locked heights.
      gaugeItemData.prefHeight = gaugeItemData.heightLocked ? gaugeItemData.prefHeight : gaugeItemData.minHeight;
    } // end else
  }

  private boolean isInAlert()
  {
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();

    // A gauge counts as being in an alert only when nothing has been customised: no editing,
    // commands, listener, label, size locks or layout.
    if (gaugeItemData.isEditable || (! (gaugeItemData.commands.size() == 0)) || gaugeItemData.cmdListener != null || gaugeItemData.label != null || gaugeItemData.heightLocked || gaugeItemData.widthLocked || gaugeItemData.layout != 0)
    {
      return false;
    }
    else
    {
      // The item is in an alert
      return true;
    }
  }

  private void updateDefiniteNonInteractiveGauge (GaugeItemData gaugeItemData)
  {
    // Steps is the ceiling of maxValue over the image width, so one visual element covers at least
    // one value. If the image were 100 pixels wide, maxValue 250 would give 2 with a remainder, so
    // 3 steps.
    gaugeItemData.steps = gaugeItemData.maxValue / MAX_VISUAL_ELEMENT_COUNT;

    if (gaugeItemData.maxValue % MAX_VISUAL_ELEMENT_COUNT != 0)
    {
      gaugeItemData.steps += 1;
    }

    if (gaugeItemData.steps > 1)
    {
      // will be approximating the gauge any change in value will "backlight" one of the visual elements
      gaugeItemData.approximating = true;
      // Ceiling of maxValue over steps. Continuing the example, 250 / 3 is 83 with remainder 1, so
      // there are 84 visual elements, which fits within the image width.
      gaugeItemData.visualElements = gaugeItemData.maxValue / gaugeItemData.steps;

      if (gaugeItemData.maxValue % gaugeItemData.steps != 0)
      {
        gaugeItemData.visualElements += 1;
      }
    }
    else
    {
      // the visual elements map to exactly one step. The portion of the image to be used corresponds to the value
      gaugeItemData.approximating = false;
      // Here maxValue is at most the image width, so each value gets its own element. Steps
      // becomes a whole-number percentage per element, for example 100 / 40 = 2.
      gaugeItemData.visualElements = gaugeItemData.maxValue;
      gaugeItemData.steps = 100 / gaugeItemData.visualElements;
    }
  }

  private void updateDefiniteInteractiveGauge (GaugeItemData gaugeItemData, int availableWidth)
  {
    int height = 0;
    height += itemLabel.getExtent().getY();
    height += itemImage.getSize().getY();
    height += GAUGE_BORDER;
    gaugeItemData.minHeight = height;
    gaugeItemData.prefHeight = gaugeItemData.minHeight;
  }

  protected int getActualHeight (int w)
  {
    return ((GaugeItemData) getFeature().getData()).minHeight;
  }

  public void onSizeChanged (final Rect newSize)
  {
    if (((GaugeItemData) getFeature().getData()).isEditable)
    {
      // the item is interactive
      interactiveGaugeSizeChanged (newSize);
    }
    else
    {
      nonInteractiveGaugeSizeChanged (newSize);
    }
  }

  private void interactiveGaugeSizeChanged (Rect newSize)
  {
    // interactive gauges are shown as a left arrow, a row of small boxes for the selectable range and a right arrow
    Rect itemLabelRect;

    newSize.deflate (0);

    itemLabelRect = new Rect (newSize);

    Rect itemImageRect = new Rect (newSize);

    itemImageRect.setHeight (image.getHeight());
    // The boxes get the width left after both arrows and the border. This assumes both arrows are
    // as wide as the left one.
    itemImageRect.setWidth (((GaugeItemData) getFeature().getData()).minWidth - 2 * ARROW_LEFT_ENABLED.getWidth() - 0 - GAUGE_BORDER);

    Rect itemLeftIconRect = new Rect (newSize);
    Rect itemRightRect = new Rect (newSize);
    itemLeftIconRect.setWidth (ARROW_LEFT_ENABLED.getWidth());
    itemLeftIconRect.setHeight (ARROW_LEFT_ENABLED.getHeight());
    itemRightRect.setWidth (ARROW_RIGHT_ENABLED.getWidth());
    itemRightRect.setHeight (ARROW_RIGHT_ENABLED.getHeight());

    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());

    // need to update the location of item label and image to account for the label if there is one and the image if taller than the arrows
    if (! gaugeItemData.isOffscreenEditing && gaugeItemData.label != null)
    {
      // if there is an item there is a label
      itemImageRect.moveY (itemLabel.getExtent().getY() + 1);
      itemLeftIconRect.moveY (itemLabel.getExtent().getY() + 1);
      itemRightRect.moveY (itemLabel.getExtent().getY() + 1);
    }

    // center the arrows vertically against the gauge image
    int itemImageHeight = image.getHeight();
    final int itemLeftArrowImageHeight = ARROW_LEFT_ENABLED.getHeight();

    // The logic below also takes account of the label height.
    // It also trusts that the width of the left and right arrows is the same.
    if (itemImageHeight > itemLeftArrowImageHeight)
    {
      // The arrows are centred on the gauge image. For example, an image 20 high with arrows 12
      // high moves the arrows down 4.
      int centerYOfItemImage = (itemImageHeight - itemLeftArrowImageHeight) / 2;
      itemLeftIconRect.moveY (centerYOfItemImage);
      itemRightRect.moveY (centerYOfItemImage);
    }

    // Also need to account for the width of the left image and the value picker (e.g. small boxes)
    itemImageRect.moveX (ARROW_LEFT_ENABLED.getWidth() + 1);
    // The right arrow sits after the left arrow, a 1 pixel gap, the image and another 1 pixel gap.
    // With 10 pixel arrows and an 80 pixel image it starts 92 pixels in.
    itemRightRect.moveX (ARROW_LEFT_ENABLED.getWidth() + 1 + itemImageRect.getSize().getX() + 1);

    // if we are in editing mode, everything needs to be centered
    if (gaugeItemData.isOffscreenEditing)
    {
      // While editing offscreen there is no label row, so all three parts are centred in the whole
      // rectangle.
      int centerYOfItemImage = (newSize.getHeight() - itemImageHeight) / 2;
      itemLeftIconRect.moveY (centerYOfItemImage);
      itemRightRect.moveY (centerYOfItemImage);
      itemImageRect.moveY (centerYOfItemImage);
    }

    itemLabel.setRect (itemLabelRect);
    itemImage.setRect (itemImageRect);
    itemImage.setGraphic (image);
    itemLeftIcon.setRect (itemLeftIconRect, false);
    itemRightIcon.setRect (itemRightRect, false);
  }

  private void nonInteractiveGaugeSizeChanged (Rect newSize)
  {
    // noninteractive gauges are shown as a progress bar or, when indefinite, as a status image beside the label
    Rect itemLabelRect;
    newSize.deflate (0);
    itemLabelRect = new Rect (newSize);

    Rect itemImageRect = new Rect (newSize);
    itemImageRect.setHeight (image.getHeight());
    itemImageRect.setWidth (image.getWidth());
    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());

    if (isInAlert())
    {
      itemImageRect.moveX ((newSize.getWidth() - GAUGE_IDLE_FOCUS.getWidth()) / 2);
    }
    else if (gaugeItemData.maxValue != -1)
    {
      // the gauge is definite
      if (gaugeItemData.label != null)
      {
        // if there is an item there is a label
        itemImageRect.moveY (itemLabel.getExtent().getY() + 1);
      }
    }
    else
    {
      // the gauge is indefinite (hence can only have one height).
      itemLabelRect.moveX (GAUGE_IDLE_FOCUS.getWidth() + 0);
      // An indefinite gauge puts the idle image beside the label, and both are centred vertically
      // on the item.
      final int labelCenterY = (newSize.getHeight() - itemLabel.getExtent().getY()) / 2;
      final int imageCenterY = (newSize.getHeight() - GAUGE_IDLE_FOCUS.getHeight()) / 2;
      itemLabelRect.moveY (labelCenterY);
      itemImageRect.moveY (imageCenterY);
    } // end indefinite

    itemLabel.setRect (itemLabelRect);
    itemImage.setRect (itemImageRect);
    itemImage.setGraphic (image);
  }

  public void onItemDraw (final WidgetWindow widgetWindow, final Rect itemRect, final Rect clipRect)
  {
    // The background is painted first, so the focus ring or highlight and the gauge are drawn over
    // a cleared area.
    fullDisplay.render (itemRect, widgetWindow.getSurface(), itemRect.getPosition(), Point.ORIGIN, clipRect, 0);
    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());

    if (isHighlited())
    {
      if (gaugeItemData.maxValue != -1)
      {
        if (! gaugeItemData.isOffscreenEditing)
        {
          drawGraphic (new Rect (itemRect), FOCUS_GROUP_RING, widgetWindow);
        }
      }
      else
      {
        widgetWindow.getSurface().fill (Skin.COLOR_TEXT_HIGHLIGHT, itemRect, clipRect, 0);
      }
    }

    // Kept so that renderStatus can repaint from a timer tick, outside a draw call.
    this.widgetWindow = widgetWindow;
    this.itemRect = itemRect;
    this.clipRect = clipRect;

    // During offscreen editing the gauge shows the pending editValue rather than the committed
    // value.
    final int currentValue = gaugeItemData.isOffscreenEditing ? gaugeItemData.editValue : gaugeItemData.value;

    if (! gaugeItemData.isOffscreenEditing)
    {
      if (gaugeItemData.label != null)
      {
        // set the text of the label - This will have a label and for definite gauges it'll also have a value
        itemLabel.setText (gaugeItemData.maxValue == -1 ? gaugeItemData.label : gaugeItemData.label + ": " + currentValue);
        itemLabel.render (false);
      }
    }

    // draw the gauge according to its kind: definite interactive, definite non-interactive or indefinite
    if (gaugeItemData.maxValue != -1)
    {
      // the gauge is definite

      if (gaugeItemData.isEditable)
      {
        // definite interactive
        drawDefiniteInteractiveGauge (widgetWindow, itemRect, clipRect);

        // if we have the focus reevaluate which arrows are enabled for the current value
        if (haveFocus())
        {
          // The arrow states come from the committed value, which each step already updates, so
          // they track the edit.
          itemLeftIcon.setGraphic (gaugeItemData.value <= 0 ? ARROW_LEFT_DISABLED : ARROW_LEFT_ENABLED);
          itemRightIcon.setGraphic (gaugeItemData.value >= gaugeItemData.maxValue ? ARROW_RIGHT_DISABLED : ARROW_RIGHT_ENABLED);

          itemLeftIcon.render (false);
          itemRightIcon.render (false);
        }
      }
      else
      {
        // definite non-interactive
        itemImage.render (false);

        Rect fillRect = new Rect (itemImage.getRelativeRect());
        // the value will be drawn with a border around it
        fillRect.deflate (GAUGE_BORDER);

        // The fill never grows wider than the progress image, even if the item rectangle is wider.
        if (fillRect.getWidth() > MAX_VISUAL_ELEMENT_COUNT)
        {
          fillRect.setWidth (MAX_VISUAL_ELEMENT_COUNT);
        }

        final int maximumFillWidth = fillRect.getWidth();
        // Multiply before dividing so integer division does not round the ratio to 0. For example,
        // 96 * 30 / 120 = 24 pixels.
        fillRect.setWidth (fillRect.getWidth() * currentValue / gaugeItemData.maxValue);

        if (fillRect.getWidth() > 0)
        {
          widgetWindow.getSurface().fill (Skin.COLOR_SELECTED_DISABLED, fillRect, clipRect, 0);
        }
      }
    }
    else
    {
      // Indefinite Gauge
      statusLocation = itemImage.getRelativeRect().getPosition();

      renderStatus();
    }
  }

  private void drawDefiniteInteractiveGauge (final WidgetWindow widgetWindow, Rect itemRect, final Rect clipRect)
  {
    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());
    // look for the largest box count within the bounds that divides the maximum value evenly

    // numberOfAbstractBoxes == 0 flags that no such count was found.
    numberOfAbstractBoxes = 0;

    // Search from 16 down to 10 for the largest box count that divides maxValue evenly. For
    // example, maxValue 24 gives 12 boxes and maxValue 30 gives 15. A maxValue of 0 matches 16 at
    // once.
    for (int i = MAX_DEFINITE_INTERACTIVE_GAUGE_BOXES; i >= MIN_DEFINITE_INTERACTIVE_GAUGE_BOXES; i--)
    {
      if (gaugeItemData.maxValue % i == 0)
      {
        numberOfAbstractBoxes = i;
        break;
      }
    }

    // No count in range divides maxValue. Below 10, each value gets one box (maxValue 7 gives 7
    // boxes). Otherwise 10 boxes are used, for example when maxValue is 17, so a box may span a
    // fractional number of values.
    if (numberOfAbstractBoxes == 0)
    {
      // no count within the bounds divides the maximum value
      if (gaugeItemData.maxValue < MIN_DEFINITE_INTERACTIVE_GAUGE_BOXES)
      {
        // We can only draw max_value number of boxes.
        numberOfAbstractBoxes = gaugeItemData.maxValue;
      }
      else
      {
        // fall back to the minimum number of boxes
        numberOfAbstractBoxes = MIN_DEFINITE_INTERACTIVE_GAUGE_BOXES;
      }
    }

    // Copy the itemImage's position into a Rect
    final Rect itemImageRect = new Rect (itemImage.getRelativeRect());

    // get an array of the symbolic rects where 75% of the width is for the box fill portion and 25% for the seperation
    final Rect[] rects = new Rect[numberOfAbstractBoxes];

    // get the total size of the boxes (includes unfilled portions and separation!)
    final int sizeOfAbstractBox = itemImageRect.getWidth() / numberOfAbstractBoxes;

    for (int i = 0; i < numberOfAbstractBoxes; i++)
    {
      rects[i] = new Rect (itemImage.getRelativeRect());
      rects[i].moveX (i * sizeOfAbstractBox);
      rects[i].setWidth (sizeOfAbstractBox);
    }

    // 1 - calculate the status => how many boxes are filled
    double temp = (double) (gaugeItemData.isOffscreenEditing ? gaugeItemData.editValue : gaugeItemData.value) * (double) numberOfAbstractBoxes;
    temp = temp / (double) gaugeItemData.maxValue;

    if (temp - (int) temp > 0.0)
    {
      temp = temp + 1;
    }

    int boxesFilled = (int) temp;

    // Fill this information into a rects array of presentation boxes
    fillRects = new Rect[numberOfAbstractBoxes];

    // store the color we will use to fill the filled boxes
    PaletteEntry filledBoxColor = isHighlited() ? Skin.COLOR_TEXT_HIGHLIGHT : Skin.COLOR_UNSELECTED_DISABLED;
    // store the color we will use to fill the empty boxes
    PaletteEntry emptyBoxColor = PaletteEntry.WHITE;

    for (int i = 0; i < numberOfAbstractBoxes; i++)
    {
      fillRects[i] = new Rect (rects[i]);

      // Only three quarters of each box is painted; the rest is the gap before the next box. A 20
      // pixel box gives a 15 pixel fill and a 5 pixel gap.
      fillRects[i].setWidth ((int) (sizeOfAbstractBox * DEFINITE_INTERACTIVE_GAUGE_FILL_PORTION));

      if (boxesFilled != 0 && i < boxesFilled)
      {
        widgetWindow.getSurface().fill (filledBoxColor, fillRects[i], clipRect, 0);
      }
      else
      {
        widgetWindow.getSurface().fill (emptyBoxColor, fillRects[i], clipRect, 0);
      }

      widgetWindow.getSurface().drawRectWithClip (fillRects[i], Skin.PALETTE_SERVICES_FOREGND, 1, clipRect, 0);
    }

    // align the right icon with the right edge of the last box
    Rect r = itemRightIcon.getRect();

    if (haveFocus())
    {
      // When focused, the right arrow is pulled left so its right edge meets the right edge of the
      // last box. Integer division of the width can leave unused pixels after that box.
      r.setX (fillRects[numberOfAbstractBoxes - 1].getRight() - r.getWidth());
      itemRightIcon.setRect (r, false);
    }
  }

  public void timerFired()
  {
    nextStatusCell();

    // Ticks still advance the cell, but only an indefinite gauge repaints on a tick.
    if (((GaugeItemData) getFeature().getData()).maxValue == -1)
    {
      // do not redraw if we are in a definite gauge
      renderStatus();
    }
  }

  public void nextStatusCell()
  {
    currentStatusCell++;

    // The cell index wraps within 0 to 15.
    if (currentStatusCell >= STATUS_IMAGE_CELLS)
    {
      currentStatusCell = 0;
    }
  }

  private void renderStatus()
  {
    GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());
    Rect statusRect = new Rect (statusLocation, new Size (statusCellWidth, statusImage.getHeight()));

    if (isVisible() && isDisplayed && statusLocation != null && gaugeItemData.theParent != null)
    {
      // Only values 2 and 3 animate an indefinite gauge; every other value shows the idle image.
      // Value 2 advances on timer ticks, and value 3 advances each time a new value arrives
      // through onItemDataChanged.
      if (gaugeItemData.value != 2 && gaugeItemData.value != 3)
      {
        // the gauge is not animating; show the idle image
        Rect gaugeIdleAssetRect = new Rect (0, 0, GAUGE_IDLE_FOCUS.getWidth(), GAUGE_IDLE_FOCUS.getHeight());

        if (haveFocus())
        {
          GAUGE_IDLE_FOCUS.render (gaugeIdleAssetRect, widgetWindow.getSurface(), statusLocation, Point.ORIGIN, clipRect, 0);
        }
        else
        {
          GAUGE_IDLE_NOFOCUS.render (gaugeIdleAssetRect, widgetWindow.getSurface(), statusLocation, Point.ORIGIN, clipRect, 0);
        }
      }
      else // draw the current cell of the status image
      {
        Rect statusCellRect = new Rect (currentStatusCell * statusCellWidth, 0, statusCellWidth, statusImage.getHeight());
        // The cell is redrawn over its old pixels, so the background is restored first. Otherwise
        // the previous cell would show through.
        if (haveFocus())
        {
          widgetWindow.getSurface().fill (Skin.COLOR_TEXT_HIGHLIGHT, statusRect, clipRect, 0);
        }
        else
        {
          fullDisplay.render (statusRect, widgetWindow.getSurface(), statusLocation, Point.ORIGIN, clipRect, 0);
        }

        statusImage.render (statusCellRect, widgetWindow.getSurface(), statusLocation, Point.ORIGIN, clipRect, 0);

        // continuous running gauges animate on a timer
        if (gaugeItemData.value == 2)
        {
          // The timer is re-armed on every render while the value is 2. A switch to 3 cancels it,
          // so only value 2 keeps ticking.
          getTimer().setInterval (ANIMATION_INTERVAL, 1);
        }
        else
        {
          getTimer().cancel();
        }
      }
    }

    widgetWindow.invalidate (statusRect);
  }

  private Timer getTimer()
  {
    // The timer and its proxy are created lazily, on the first animated render. They are released
    // in onItemDispose.
    if (currentTimer == null)
    {
      WeakTimerListener timerListener = new WeakTimerListener (this);
      timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy (new ITimerListener.Dispatcher (timerListener), ITimerListener.FAMILY);
      currentTimer = new Timer (timerProxy, "GaugeItemDisplay " + getName());
    }

    return currentTimer;
  }

  protected boolean traverse (int direction, int viewportWidth, int viewportHeight, int[] passedInVisRect)
  {
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    boolean consumeTraversal = false;

    switch (direction)
    {
    case 0:
      {
        traversingInternally = true;
        consumeTraversal = true;
        break;
      }

    case 1:
    case 6:
      {
        // On a second up or down press, the press is consumed only during offscreen editing.
        // Otherwise it is passed on, so focus can leave the item.
        if (traversingInternally)
        {
          consumeTraversal = gaugeItemData.isOffscreenEditing;
          break;
        }

        traversingInternally = true;
        consumeTraversal = true;
        break;
      }

    case 2:
    case 5:

      // Fall Through
      {
        traversingInternally = true;
        consumeTraversal = true;
        break;
      }

    default:
      {
        if (TraceDefaults.checkLevel (Level.WARN))
        {
          TraceDefaults.traceInterface.warn (getClass().getName(),
                                             "?",
                                             "GID::traverse--(Cannot Handle direction:" + direction + ")\n");
        }

        break;
      }
    } // end switch

    // Directions 5 and 2 step an editable gauge. Directions 1 and 6 step it only during offscreen
    // editing, so they stay free for moving between items otherwise.
    if (gaugeItemData.isEditable)
    {
      if (direction == 5)
      {
        invokeRight();
      }

      if (direction == 2)
      {
        invokeLeft();
      }
    }

    if (gaugeItemData.isOffscreenEditing)
    {
      if (direction == 1)
      {
        invokeRight();
      }

      if (direction == 6)
      {
        invokeLeft();
      }
    }

    /* Set the repaint area */
    setVisRectToItemRect (passedInVisRect);

    return consumeTraversal;
  }

  protected void traverseOut()
  {
    // Reset so the next up or down press on re-entry is consumed as entry into the item.
    traversingInternally = false;
  }

  protected boolean featureInvoked (Feature feature)
  {
    boolean consumeFeatureInvocation = false;

    if (feature == editFeature)
    {
      invokeEdit();
      consumeFeatureInvocation = true;
    }
    else if (feature == okFeature)
    {
      // modifying a service
      invokeEditSave();
      consumeFeatureInvocation = true;
    }
    else if (feature == cancelFeature)
    {
      // modifying a service
      invokeEditCancel();
      consumeFeatureInvocation = true;
    }
    else if (feature == leftFeature)
    {
      invokeLeft();
    }
    else if (feature == rightFeature)
    {
      invokeRight();
    }

    return consumeFeatureInvocation;
  }

  protected void processNavSelect()
  {
    // Select saves an offscreen edit. Otherwise it runs the item's default command, and it starts
    // an edit only if there is none.
    if (((GaugeItemData) getFeature().getData()).isOffscreenEditing)
    {
      invokeEditSave();
    }
    else if (! invokeDefaultItemCommand())
    {
      invokeEdit();
    }
  }

  private void invokeEdit()
  {
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    // tempValue keeps the value from before editing. Left, right and touch commit each step
    // straight into value, so cancel needs this to restore it.
    gaugeItemData.editValue = gaugeItemData.value;
    tempValue = gaugeItemData.value;
    gaugeItemData.isOffscreenEditing = true;
    updateItemTitle();
    itemDataChanged();
  }

  private void invokeEditSave()
  {
    boolean notifyStateChanged;
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    notifyStateChanged = (gaugeItemData.value != gaugeItemData.editValue);
    gaugeItemData.value = gaugeItemData.editValue;

    if (notifyStateChanged)
    {
      gaugeItemData.theItem.notifyStateChanged();
    }

    gaugeItemData.isOffscreenEditing = false;
    updateItemTitle();
    itemDataChanged();
  }

  private void invokeEditCancel()
  {
    boolean notifyStateChanged;
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    // Restoring the pre-edit value notifies listeners only if steps during editing actually
    // changed it.
    notifyStateChanged = (gaugeItemData.value != tempValue);
    gaugeItemData.value = tempValue;

    if (notifyStateChanged)
    {
      gaugeItemData.theItem.notifyStateChanged();
    }

    gaugeItemData.isOffscreenEditing = false;
    updateItemTitle();
    itemDataChanged();
  }

  private void invokeLeft()
  {
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    // editValue is reset from the committed value before stepping, so each step is relative to
    // value. Steps stop at 0 and at maxValue, and at a bound nothing is redrawn.
    gaugeItemData.editValue = gaugeItemData.value;

    if (gaugeItemData.editValue > 0)
    {
      // Check to make certain we can decrement
      --gaugeItemData.editValue;

      changeEditValueAndDraw();
    }
  }

  private void invokeRight()
  {
    // increment the edit value if allowed
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    gaugeItemData.editValue = gaugeItemData.value;

    if (gaugeItemData.editValue < gaugeItemData.maxValue)
    {
      ++gaugeItemData.editValue;

      changeEditValueAndDraw();
    }
  }

  private void changeEditValue()
  {
    boolean notifyStateChanged;
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    // Listeners are told only when the value really changes, so re-saving the same value is
    // silent.
    notifyStateChanged = (gaugeItemData.value != gaugeItemData.editValue);
    gaugeItemData.value = gaugeItemData.editValue;
    // update the virtual value title
    updateItemTitle();

    if (notifyStateChanged)
    {
      gaugeItemData.theItem.notifyStateChanged();
    }
  }

  private void changeEditValueAndDraw()
  {
    changeEditValue();
    draw();
  }

  private void updateItemTitle()
  {
    final GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();
    if (gaugeItemData.isOffscreenEditing)
    {
      // With no label the title is empty while editing. theParent must already be set when this
      // runs.
      gaugeItemData.theParent.setItemTitle (gaugeItemData.label == null ? "" : gaugeItemData.label + ": " + gaugeItemData.editValue);
    }
    else
    {
      // revert the title once offscreen editing has ended
      gaugeItemData.theParent.setItemTitle (null);
    }
  }

  protected void processTouchMove (Point touchPoint, boolean notify)
  {
    processTouch (touchPoint, notify, true);
  }

  protected void processTouchDown (Point touchPoint, boolean notify)
  {
    processTouch (touchPoint, notify, false);
  }

  private void processTouch (Point touchPoint, boolean notify, boolean bMoving)
  {
    GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();

    if (gaugeItemData.isEditable && !notify)
    {
      if (itemLeftIcon.getRect().contains (touchPoint))
      {
        invokeLeft();
      }
      else if (itemRightIcon.getRect().contains (touchPoint))
      {
        invokeRight();
      }
      else if (itemImage.getRect().contains (touchPoint))
      {
        // the user has tapped on the gauge image; map the position to a value
        int numberOfAvailablePixels = itemRightIcon.getRect().getLeft() - itemLeftIcon.getRect().getRight() - GAUGE_BORDER;

        final double pixelScale = (double) gaugeItemData.maxValue / (double) numberOfAvailablePixels;
        // Ceiling of the scaled offset. For example, with maxValue 50 over 100 pixels, a touch 31
        // pixels in gives 15.5, so the value becomes 16.
        double temp = pixelScale * (touchPoint.getX() - itemImage.getRect().getLeft());

        if (temp - (int) temp > 0.0)
        {
          temp = temp + 1;
        }

        gaugeItemData.editValue = (int) temp;
        changeEditValueAndDraw();
      }
      else
      {
        // If it is not already an offscreen edit, the only reason not to invoke the default command is if the user
        // is actually moving
        if (! gaugeItemData.isOffscreenEditing && ! bMoving)
        {
          if (! invokeDefaultItemCommand())
          {
            invokeEdit();
            itemDataChanged();
          }
        }
      }
    }
  }

  protected void onItemDataChanged (final Object value)
  {
    // An Integer means only the value changed, so the layout stays valid and a redraw is enough.
    // Anything else forces a new layout.
    if (value instanceof Integer)
    {
      layoutValid = true;
      GaugeItemData gaugeItemData = (GaugeItemData) getFeature().getData();

      // If the gauge is indefinite & non-interactive and the new value is 3, advance the status cell
      if (! gaugeItemData.isEditable)
      {
        // Only an indefinite, non-interactive gauge advances its cell per update. This is the
        // stepping for value 3.
        if (gaugeItemData.maxValue == -1)
        {
          if (((Integer) value).intValue() == 3)
          {
            nextStatusCell();
          }
        }
      }

      draw();
    }
    else
    {
      layoutValid = false;
    }
  }

  protected Feature[] getSystemFeatureSet()
  {
    final GaugeItemData gaugeItemData = ((GaugeItemData) getFeature().getData());

    // The four slots hold ok, left, right and cancel while editing. Otherwise an editable gauge
    // offers only edit in the first slot.
    if (gaugeItemData.isOffscreenEditing)
    {
      return editFeatures;
    }
    else
    {
      return gaugeItemData.isEditable ? normalInteractiveFeatures : normalNonInteractiveFeatures;
    }
  } // end getSystemFeatureSet

  protected void onItemDispose()
  {
    // Stops ticks and removes the proxy. Clearing timerProxy makes a second dispose skip the
    // removal.
    if (currentTimer != null)
    {
      currentTimer.cancel();
    }

    if (timerProxy != null)
    {
      getQueueManager().removeProxy (timerProxy);
      timerProxy = null;
    }
  }

  /**
   * Holds the display only weakly, so the timer proxy does not keep a disposed display reachable.
   * Ticks after collection do nothing.
   */
  private static class WeakTimerListener implements ITimerListener
  {
    private final WeakReference tickerRef;

    public WeakTimerListener (GaugeItemDisplay tickerComp)
    {
      tickerRef = new WeakReference (tickerComp);
    }

    public void timerFired (Timer timer)
    {
      final GaugeItemDisplay ticker = (GaugeItemDisplay) tickerRef.get();
      if (ticker != null)
      {
        ticker.timerFired();
      }
    }

    public void timerCanceled (Timer timer)
    {
    }
  }
}
