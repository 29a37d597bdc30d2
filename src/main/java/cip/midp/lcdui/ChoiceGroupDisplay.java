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

import javax.microedition.lcdui.ChoiceGroup;

public class ChoiceGroupDisplay extends FormItemDisplay {

    /**
     * Skin resources are read once at class load from DrawInfo.drawInfo, so it must be set before
     * this class is first used.
     */
    private static final BackgroundIF FOCUS_GROUP_RING      = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_FOCUS_RING_GROUP;
    private static final BackgroundIF NO_FOCUS_GROUP_RING   = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_NOFOCUS_RING_GROUP;
    private static final BackgroundIF ARROW_LEFT_ENABLED    = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_LEFT_ENABLED;
    private static final BackgroundIF ARROW_RIGHT_ENABLED   = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_RIGHT_ENABLED;
    private static final BackgroundIF ARROW_LEFT_DISABLED   = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_LEFT_DISABLED;
    private static final BackgroundIF ARROW_RIGHT_DISABLED  = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_RIGHT_DISABLED;
    private static final BackgroundIF TEXTFIELD             = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_TEXTFIELD;
    private final Feature editFeature       = new ItemFeature(PhraseTags.getPhraseText(585),  true, 0, null);
    private final Feature okFeature         = new ItemFeature(PhraseTags.getPhraseText(1097), true, 0, null);
    private final Feature cancelFeature     = new ItemFeature(PhraseTags.getPhraseText(586),  true, 0, null);
    private final Feature selectFeature     = new ItemFeature(PhraseTags.getPhraseText(683),  true, 0, null);
    /**
     * One feature set per mode: select for non-POPUP lists, edit for a closed POPUP, and OK and
     * cancel while a POPUP is edited offscreen. Null slots stay empty.
     */
    private final Feature[] normalFeatures  = {selectFeature, null, null, null};
    private final Feature[] popupFeatures   = {editFeature,   null, null, null};
    private final Feature[] popupEditFeatures = {okFeature,   null, null, cancelFeature};

    private final BackgroundIF itemBubble;
    private final BackgroundIF selectedBubble;

    // Widgets Primitive
    private TextWidget       itemLabel;
    private ChoiceGroupWidget itemGroup;
    private GraphicWidget   itemRightIcon;
    private GraphicWidget   itemLeftIcon;

    // Scroll position saved when offscreen editing starts
    private int editScrollPos;
    
    ///////////////////////////////////////////////////////////////////////////
    //  Construction
    ///////////////////////////////////////////////////////////////////////////
    
    protected BackgroundIF theGroupRing;

    public ChoiceGroupDisplay(String itemName, ItemDrawFactoryIF idfif, Feature feature) {
        super(itemName, idfif, feature);

        // create resources for display
        fullDisplay = ((ResourceBundle.ModeBundle) resourceBundle).display;
        itemBubble = ((ResourceBundle.ModeBundle) resourceBundle).bubble;
        selectedBubble = ((ResourceBundle.ModeBundle) resourceBundle).selected;
        // The item bubble starts as the selected-state bubble from the mode bundle.
        bubble = selectedBubble;
    }

    ///////////////////////////////////////////////////////////////////////////
    //  ItemDisplay - Event Methods
    ///////////////////////////////////////////////////////////////////////////
    
    public void onSizeChanged(Rect itemSize) {
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();
        itemSize.deflate(0);

        // Create rects for each widget in the ChoiceGroup
        Rect labelRect = new Rect(itemSize);
        Rect groupRect = new Rect(itemSize);
        // The group rect takes the widget's own size as computed in onLayoutItem, while labelRect
        // keeps the full item size.
        groupRect.setWidth(itemGroup.getSize().getX());
        groupRect.setHeight(itemGroup.getSize().getY());

        Rect leftRect  = new Rect(itemSize);
        Rect rightRect = new Rect(itemSize);
        leftRect.setWidth(ARROW_LEFT_ENABLED.getWidth());
        leftRect.setHeight(ARROW_LEFT_ENABLED.getHeight());
        rightRect.setWidth(ARROW_RIGHT_ENABLED.getWidth());
        rightRect.setHeight(ARROW_RIGHT_ENABLED.getHeight());

        // If the label for the ChoiceGroup is "" then the label will not
        // be inside the display, so groupRect = itemSize. However, if there
        // is a label for the ChoiceGroup, the groupRect will be placed one
        // pixel below the bottom edge of the label
        if (!itemLabel.getText().equals("")) {
            groupRect.moveY(itemLabel.getExtent().getY() + 1);
            leftRect.moveY(itemLabel.getExtent().getY() + 1);
            rightRect.moveY(itemLabel.getExtent().getY() + 1);
        }
        // Centers the arrows vertically against the group. Example: group height 40 and arrow
        // height 16 give diff (40-16)/2 = 12.
        if (groupRect.getHeight() > ARROW_LEFT_ENABLED.getHeight()) {
            int diff = (groupRect.getHeight() - ARROW_LEFT_ENABLED.getHeight())/2;
            leftRect.moveY(diff);
            rightRect.moveY(diff);
        }
        // If there is a ChoiceGroup with type POPUP that is not being edited
        // offscreen, the ChoiceGroupWidget is placed between the arrows
        if ((cgd.listType == ChoiceGroup.POPUP) && !(cgd.isOffscreenEditing) ) {
            // Closed POPUP layout is left arrow, 1 px gap, group, 1 px gap, right arrow. Example:
            // arrows 12 wide and group 100 wide put the group at x+13 and the right arrow at
            // x+114.
            groupRect.moveX(ARROW_LEFT_ENABLED.getWidth() + 1);
            rightRect.moveX(ARROW_LEFT_ENABLED.getWidth() + 1
                    + itemGroup.getSize().getX() + 1);
        }

        // Set each widget's rectangle
        itemLabel.setRect(labelRect);
        itemGroup.setRect(groupRect);
        itemLeftIcon.setRect(leftRect, false);
        itemRightIcon.setRect(rightRect, false);
    }

    public void onItemDraw(WidgetWindow ww, Rect viewRect, Rect drawRect) {
        // The background is rendered only into the part of the draw rect that is inside the view
        // rect.
        Rect clipRect = new Rect(viewRect);
        clipRect.intersectWith(drawRect);
        fullDisplay.render(clipRect, ww.getSurface(), clipRect.getPosition(), Point.ORIGIN, drawRect, 0);

        // draw the focus ring if has focus
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();
        // Lists and an offscreen-edited POPUP get a focus ring either way; a closed POPUP is
        // instead filled with the highlight color only when focused.
        if ((cgd.listType != ChoiceGroup.POPUP) || cgd.isOffscreenEditing) {
            if (haveFocus()) {
                drawGraphic(new Rect(viewRect), FOCUS_GROUP_RING,   ww);
            }
            else {
                drawGraphic(new Rect(viewRect), NO_FOCUS_GROUP_RING, ww);
            }
        } else {
            if (haveFocus()) {
                ww.getSurface().fill(Skin.COLOR_TEXT_HIGHLIGHT, viewRect, drawRect, 0);
            }
        }

        // draw the label if there is one
        if (!itemLabel.getText().equals("")) {
            itemLabel.render(false);
        }
        if ((cgd.listType == ChoiceGroup.POPUP) && !(cgd.isOffscreenEditing)
                && haveFocus()) {
            // Look for the current selected item. If all the items are
            // false, selectedFlag is left at -1. If itemGroup is single of
            // exclusive, then selectedFlag will have the selected item's
            // index, if it is multiple selection, selectedFlag will have the
            // the last item's index that has selected set to true.
            int selectedFlag = -1;
            for (int i = 0; i < cgd.listItems.size(); i++) {
                if ( ((ChoiceItemData) cgd.listItems.elementAt(i)).selected ) {
                    selectedFlag = i;
                }
            }
            // When the current selected item is the first one or not
            // selection is done (selectedFlag = -1), do not turn the LEFT
            // arrow
            if (selectedFlag <= 0) {
                itemLeftIcon.setGraphic(ARROW_LEFT_DISABLED);
            }
            else {
                itemLeftIcon.setGraphic(ARROW_LEFT_ENABLED);
            }
            // When the current selected item is the last one draw the
            // RIGHT arrow as disable
            if  (selectedFlag == (cgd.listItems.size()-1)) {
                itemRightIcon.setGraphic(ARROW_RIGHT_DISABLED);
            }
            else {
                itemRightIcon.setGraphic(ARROW_RIGHT_ENABLED);
            }
            itemLeftIcon.render(false);
            itemRightIcon.render(false);

            // When no selection is done (selectedFlag = -1), do not draw
            // the bubble
            if (selectedFlag < 0) {
                // Do not render the bubble
                renderBubble = false;
            }

            // The text field frame is drawn before the group is rendered, so the group's content
            // appears on top of it.
            drawGraphic(new Rect(itemGroup.getRelativeRect()), TEXTFIELD, ww);
        }
        itemGroup.render(false);
    }

    protected void onItemDataChanged(Object oldData) {
        // Only marks the layout stale; nothing is redrawn here.
        layoutValid = false;
    }

    protected void onLayoutItem(int availableWidth, int height) {
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();

        // Width is always the full available width; only the height depends on content.
        cgd.minWidth  = availableWidth;
        cgd.prefWidth = availableWidth;
        int w = availableWidth;
        // Example for POPUP: 200 available with two 12-wide arrows leaves 200 - (12+12+2) = 174
        // for the group.
        if (cgd.listType == ChoiceGroup.POPUP) {
            // Reduce the size available of the list because there is going to
            // be the two buttons
            w -= ARROW_LEFT_ENABLED.getWidth() + ARROW_RIGHT_ENABLED.getWidth() + 2;
        }

        // Setup label and graphic
        itemLabel.setText((cgd.label == null) ? "" : cgd.label+":");

        // Add the label exteny height to ChoiceGroup's height
        int h = itemLabel.getExtent().getY() + 1;
        // h always counts the label extent plus 1, even when the label is empty.
        int hIcons = 0;
        if ((cgd.listType == ChoiceGroup.POPUP) && !(cgd.isOffscreenEditing)) {
            hIcons += (ARROW_LEFT_ENABLED.getHeight() + 1);
        }
        // Height below the label is the taller of arrows and group. Example: label 10 gives 11,
        // arrows 16 give 17, group 20 gives 11 + 20 = 31.
        h += Math.max(hIcons, itemGroup.layoutWidget(w).getY());

        cgd.minHeight = h;
        // prefHeight is first raised to minHeight, then kept only when the height is locked;
        // otherwise it is reset to minHeight.
        if (cgd.prefHeight < cgd.minHeight) {
            cgd.prefHeight = cgd.minHeight;
        }

        // get locked preferred height if necessary
        cgd.prefHeight = (cgd.heightLocked) ? cgd.prefHeight : cgd.minHeight;
    }

    /**
     * The requested height is ignored; the item always reports its laid-out minimum.
     */
    protected int getActualHeight(int width) {
        return ((ChoiceGroupData) getFeature().getData()).minHeight;
    }

    protected void onFeatureChanged(Feature feature) {
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //  FormItem Methods
    ///////////////////////////////////////////////////////////////////////////
    
    protected Widget[] formItemInitialize() {
        // create the label widget
        itemLabel = new TextWidget(this, null, NILL_RECT ,"" , 1, 0, new PaletteEntry(255, 50, 50, 50), labelFont);
        itemLabel.setTextFlags(R2d.getDefaultEllipsis());
        ChoiceGroupData data = (ChoiceGroupData) getFeature().getData();

        // Create the widget that will handle the ChoiceGroup
        itemGroup = new ChoiceGroupWidget(this, null, new Point(0,0), new Size(0, 0), data);
        // Create the widget that will handle the ChoiceGroup when type of
        // choice is POPUP
        itemLeftIcon = new GraphicWidget(this, null, NILL_RECT, null, ARROW_LEFT_ENABLED, Point.ORIGIN);
        itemRightIcon = new GraphicWidget(this, null, NILL_RECT, null, ARROW_RIGHT_ENABLED, Point.ORIGIN);

        // Return the label, the group and the two arrow icons as the widgets
        // in the item.
        return new Widget[] { itemLabel, itemGroup, itemLeftIcon, itemRightIcon };
    }

    /**
     * Focus movement is delegated to the group, and its wrap result is returned; visRect is then
     * rewritten in item terms.
     */
    protected boolean traverse(int direction, int viewPortWidth, int viewPortHeight, int[] visRect) {
        boolean wrap = itemGroup.traverse(direction, visRect);
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();
        // A closed POPUP is one focus unit, so the whole item rect is made visible; otherwise the
        // group's region is shifted by its offset from the item origin.
        if ((cgd.listType == ChoiceGroup.POPUP) && !(cgd.isOffscreenEditing)) {
            setVisRectToItemRect(visRect);
        } else {
            // adjust the visible regions down to account for the label
            int yOffset = itemGroup.getLocation().getY() - cgd.locY;
            int xOffset = itemGroup.getLocation().getX() - cgd.locX;

            // if the focus wrapped to the top and there is a label, we need to
            // make sure and include the label in the visible region
            if ((visRect[1] == 0) && !(itemLabel.getText().equals(""))) {
                // Example with a 12 px offset: y goes from 0 to -12 and back to 0, and the height
                // grows by 12, so the label stays visible.
                visRect[1] -= yOffset;
                visRect[3] += yOffset;
            }
            visRect[1] += yOffset;
            visRect[0] += xOffset;
        }
        return wrap;
    }

    protected void traverseOut() {
        itemGroup.traverseOut();
    }

    protected boolean featureInvoked(Feature f) {
        // Returns true only for edit, OK and cancel; select returns false even when it changes the
        // selection.
        boolean flag = false;
        if (f == selectFeature) {
            invokeSelect();
        } else if (f == editFeature) {
            invokeEdit();
            flag = true;
        } else if (f == okFeature) {
            invokeEditSave();
            flag = true;
        } else if (f == cancelFeature) {
            invokeEditCancel();
            flag = true;
        }
        return flag;
    }

    protected Feature[] getSystemFeatureSet() {
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();
        if (cgd.listType == ChoiceGroup.POPUP) {
            // Every feature returned here must be one that featureInvoked recognises, or invoking
            // it does nothing.
            return (cgd.isOffscreenEditing)? popupEditFeatures : popupFeatures;
        } else {
            return normalFeatures;
        }
    }

    protected void invokeSelect() {
        // Redraws and notifies only when the group reports that the selection changed.
        if (itemGroup.invokeSelect()) {
            draw();
            notifyItemDataChanged();
        }
    }

    protected void invokeEdit() {
        // Saved so that save or cancel can restore the form's scroll position after offscreen
        // editing.
        editScrollPos = ((Rect)getDrawInformation().location).getY();
        ChoiceGroupData cgd = (ChoiceGroupData) getFeature().getData();
        // The editing flag changes layout, drawing and the feature set, so it is set before the
        // data change is signalled.
        cgd.isOffscreenEditing = true;
        cgd.theParent.setItemTitle((cgd.label == null)? "" : cgd.label);
        itemGroup.invokeEdit();
        itemDataChanged();
        invalidateTraversalState();
    }

    protected void invokeEditSave() {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        // Save and cancel share the same teardown. Item data listeners are told only when the
        // group reports a change, but notifyStateChanged always runs.
        cgd.isOffscreenEditing = false;
        cgd.theParent.setItemTitle(null);
        if (itemGroup.invokeEditSave()) {
          notifyItemDataChanged();
        }
        layoutValid = false;
        cgd.theParent.invalidateLayout(this, false);
        // Restores the position saved by invokeEdit; with no earlier edit the field is still 0.
        cgd.theParent.setScrollPosition(editScrollPos);
        cgd.theItem.notifyStateChanged();
        invalidateTraversalState();
    }

    protected void invokeEditCancel() {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        cgd.isOffscreenEditing = false;
        cgd.theParent.setItemTitle(null);
        itemGroup.invokeEditCancel();
        layoutValid = false;
        cgd.theParent.invalidateLayout(this, false);
        cgd.theParent.setScrollPosition(editScrollPos);
        cgd.theItem.notifyStateChanged();
        invalidateTraversalState();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Touch Event Processing Methods
    ///////////////////////////////////////////////////////////////////////////

    protected void processTouchUp(Point location) {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        if (cgd.listType == ChoiceGroup.POPUP) {
            if (cgd.isOffscreenEditing) {
                // Any touch-up during offscreen editing is forwarded and then commits, exactly
                // like OK.
                itemGroup.processTouchUp(getWidgetPoint(location));
                invokeEditSave();
            } else {
              if (itemGroup.getRect().contains(location)) {
                // First try invoking the default command associated witht the item.
                // If there is no default command, then invoke editing mode.
                if (!invokeDefaultItemCommand()) {
                  invokeEdit();
                }
              }
            }
        } else {
          if (itemGroup.getRect().contains(location)) {
            itemGroup.processTouchUp(getWidgetPoint(location));
          }
          // For non-POPUP lists the default command runs on every touch-up, even outside the
          // group.
          invokeDefaultItemCommand();
        }
    }

    protected void processTouchDown(Point location, boolean notify) {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        if (cgd.listType == ChoiceGroup.POPUP) {
            if (cgd.isOffscreenEditing) {
                itemGroup.processTouchDown(getWidgetPoint(location));
            // If editing has not been entered yet, a touch beside the group
            // steps the selection to the next or previous item
            } else if (itemGroup.getRect().isLeftOf(location) && !(notify)) {
                itemGroup.nextItem();
                draw();
            } else if (itemGroup.getRect().isRightOf(location) && !(notify)) {
                itemGroup.previousItem();
                draw();
            }
        } else {
          if (itemGroup.getRect().contains(location)) {
            itemGroup.processTouchDown(getWidgetPoint(location));
          }
        }
    }

    protected void processTouchMove(Point location, boolean notify) {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        if (cgd.listType == ChoiceGroup.POPUP) {
            // A closed POPUP ignores drags; only offscreen editing tracks them.
            if (cgd.isOffscreenEditing) {
                itemGroup.processTouchMove(getWidgetPoint(location));
            }
        } else {
          if (itemGroup.getRect().contains(location)) {
            itemGroup.processTouchMove(getWidgetPoint(location));
          }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Navigation Event Processing Methods
    ///////////////////////////////////////////////////////////////////////////

    protected void processNavSelect() {
        ChoiceGroupData cgd = (ChoiceGroupData)getFeature().getData();
        // For a POPUP the select key toggles between starting and committing offscreen editing.
        if (cgd.listType == ChoiceGroup.POPUP) {
            if (cgd.isOffscreenEditing) {
                invokeEditSave();
            } else {
                invokeEdit();
            }
        } else {
            invokeSelect();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Utility Methods
    ///////////////////////////////////////////////////////////////////////////

    private Point getWidgetPoint(Point touchPoint) {
        Point widgetPoint = new Point(touchPoint);
        // Converts to the group's own coordinates. Example: touch (50, 80) with the group at (10,
        // 30) becomes (40, 50).
        widgetPoint.deltaXY(-itemGroup.getLocation().getX(), -itemGroup.getLocation().getY());
        return widgetPoint;
    }
}
