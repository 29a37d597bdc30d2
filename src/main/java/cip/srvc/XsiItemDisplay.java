/*
 * Draws one numbered menu entry whose label may span one, two or three lines, each line in its own
 * scrolling text widget over a bubble image. The constructor splits the label at newlines to set
 * the line count and the texts. onSetLocation then creates hidden widgets for that count. onDraw
 * must run after it, because it uses those widgets, picks bubble images for the line count and
 * focus state, positions and renders every line, and invalidates the bubble area.
 * getDrawCompleteInformation moves the layout position down by the item's height, and itemDispose
 * releases the widgets and resets the line state.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.MenuItemDisplay;

import java.util.ArrayList;

public class XsiItemDisplay extends MenuItemDisplay {
    
    /**
     * The second widget is created by onSetLocation when labelLines is 2 or 3, and the third only
     * when it is 3; otherwise they stay null, which is why hide, show and dispose check them.
     */
    protected ScrollTextWidget secondLineWidget = null;
    protected ScrollTextWidget thirdLineWidget = null;
    /**
     * These texts are set by initializeName; the third line holds every piece after the second
     * joined without separators, e.g. "A\nB\nC\nD" gives "A", "B", "CD".
     */
    String firstLineText = "";
    String secondLineText = "";
    String thirdLineText = "";
    /**
     * Taken from the draw information on each onDraw; every line widget is reparented to it.
     */
    private WidgetWindow menuWindow;
    /**
     * Text colors for enabled and disabled features; onDraw switches them between the selected and
     * unselected palette entries by focus.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
    
    /**
     * Values of labelLines; each equals the number of label lines drawn.
     */
    public static final int LABEL_IN_DEFAULT_LINE = 1;
    public static final int LABLE_IN_TWO_LINES = 2;
    public static final int LABLE_IN_THREE_LINES = 3;
    
    /**
     * Set by initializeName, may drop from 3 to 2 in onDraw, and goes back to 1 in itemDispose.
     */
    private int labelLines = LABEL_IN_DEFAULT_LINE;
    /**
     * True when the feature is a ComponentFeature with a non-empty prompt; together with item
     * number 1 it limits the label to two lines.
     */
    private boolean isWithPrompt = false;
    
    /**
      * Standard Constructor
      */
    public XsiItemDisplay(String name, ItemDrawFactoryIF factory, Feature feature){
        // initializeName reads the label and feature, so it runs after the superclass constructor
        // has received name and feature.
        super(name, factory, feature);
        initializeName();
    }

    /**
      * Draw the item in the given window, using the Feature given to it via constructor.
      */
    public void onDraw() {
        DrawInformation di = getDrawInformation();
        Rect location = (Rect) di.location;
        menuWindow = (WidgetWindow) di.window;
        
        // The wide reference layout replaces the name rect and the number rect with their wide
        // skin versions; onSetLocation restores the normal name rect at the next layout.
        if(showWideRef()) {
            menuItemName = new Rect(verifyRect(Skin.RECT_MENU_ITEM_NAME_WIDE_REF));
            itemRef.setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_REF));
        }
        // Each line starts from its own copy of the name rect, so the height changes below leave
        // menuItemName untouched.
        Rect nameRect = new Rect(menuItemName);
		Rect secondLineRect = new Rect(menuItemName);
		Rect thirdLineRect = new Rect(menuItemName);
        itemRef.setParent(menuWindow);
        // Applies initializeName's prompt rule again at draw time: a three-line item that is
        // number 1 and has a prompt disposes its third widget and appends the third text to the
        // second, e.g. "B" and "CD" become "BCD". The item then continues as two lines and needs
        // secondLineWidget from onSetLocation.
        if(itemNumber == 1 && isWithPrompt && labelLines == LABLE_IN_THREE_LINES){
            labelLines = LABLE_IN_TWO_LINES;
            if(thirdLineWidget != null){
                thirdLineWidget.dispose();
                thirdLineWidget = null;
            }
            secondLineText = secondLineText + thirdLineText;
            thirdLineText = "";
        }
        // Bubble images follow the line count; the wide variant is used only for single-line items
        // with a wide reference.
        if(labelLines == LABLE_IN_TWO_LINES){
            bubble = new Resource("/images/ModeDirBubbleRef.png", 8192);
            itemBubble = new Resource("/images/ModeDirBubbleRef.png", 8192);
            selectedBubble = new Resource("/images/ModeDirBubbleSelectedArrow.png", 8192);
        }else if(labelLines == LABLE_IN_THREE_LINES){
            bubble = new Resource("/images/ModeBubbleRef3.png", 8192);
            itemBubble = new Resource("/images/ModeBubbleRef3.png", 8192);
            selectedBubble = new Resource("/images/ModeBubbleSelectedArrow3.png", 8192);
        }else{
            if(showWideRef()){
                bubble = new Resource("/images/ModeBubbleRefWide.png", 8192);
                itemBubble = new Resource("/images/ModeBubbleRefWide.png", 8192);
            } else {
                bubble = new Resource("/images/ModeBubbleRef.png", 8192);
                itemBubble = new Resource("/images/ModeBubbleRef.png", 8192);            
            }
                    selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192); 
        }
        
                
        itemRef.setText(Integer.toString(itemNumber));
        itemName.setParent(menuWindow);
        itemName.setText(firstLineText);
        // Expects onSetLocation to have created the widgets for the current line count; a null
        // widget here throws.
        if(labelLines == LABLE_IN_TWO_LINES){
            secondLineWidget.setParent(menuWindow);
            secondLineWidget.setText(secondLineText);
        }else if(labelLines == LABLE_IN_THREE_LINES){
            secondLineWidget.setParent(menuWindow);
            thirdLineWidget.setParent(menuWindow);
            secondLineWidget.setText(secondLineText);
            thirdLineWidget.setText(thirdLineText);
        }
        // Focus selects the selected bubble and the selected palette colors; the color fields keep
        // that choice until the next draw.
        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
        
        // The bubble is painted at the item's top; the rect it returns is invalidated at the end
        // so the window repaints that area.
        Rect bubbleRect = drawBubble(new Rect(location), bubble, menuWindow);
            Point itemRefLoc = new Point(reverseUI ? 0 : location.getX(), location.getY());
		Point Loc2 = new Point(reverseUI ? 0 : location.getX(), location.getY() + 35);
		Point Loc3 = new Point(reverseUI ? 0 : location.getX(), location.getY() + 70);

        
        Size itemNameSize = itemName.getExtent();
		// Because the container size is zero, each line's height becomes the larger of its text
		// extent and the name rect height, e.g. text 40 high in a rect 30 high gives 40.
		Size itemNameContainerSize = new Size(0, 0);
		if (itemNameSize.getY() > nameRect.getHeight()) {
			nameRect.setHeight(itemNameSize.getY() + itemNameContainerSize.getY());
		} else {
			nameRect.setHeight(nameRect.getHeight() + itemNameContainerSize.getY());
		}
        if(labelLines > LABEL_IN_DEFAULT_LINE){
			Size itemNameSize2 = secondLineWidget.getExtent();
			if (itemNameSize2.getY() > secondLineRect.getHeight()) {
				secondLineRect.setHeight(itemNameSize2.getY() + itemNameContainerSize.getY());
			} else {
				secondLineRect.setHeight(secondLineRect.getHeight() + itemNameContainerSize.getY());
			}
            if(labelLines == LABLE_IN_THREE_LINES){
				Size itemNameSize3 = thirdLineWidget.getExtent();
				if (itemNameSize3.getY() > thirdLineRect.getHeight()) {
					thirdLineRect.setHeight(itemNameSize3.getY() + itemNameContainerSize.getY());
				} else {
					thirdLineRect.setHeight(thirdLineRect.getHeight() + itemNameContainerSize.getY());
				}
            }
        }
            
        itemRef.setRelativeLocation(itemRefLoc);
        itemRef.setTextColor(PaletteEntry.WHITE);
        
        // For a disabled feature every line uses the disabled color, whatever the focus.
        itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        itemName.setBackground(bubble);
        itemName.setRect(verifyRect(nameRect));
        itemName.setRelativeLocation(itemRefLoc);
        if(labelLines > LABEL_IN_DEFAULT_LINE){
            secondLineWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            secondLineWidget.setBackground(bubble);
            secondLineWidget.setRect(verifyRect(secondLineRect));
            secondLineWidget.setRelativeLocation(Loc2);
            if(labelLines == LABLE_IN_THREE_LINES){
                thirdLineWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
                thirdLineWidget.setBackground(bubble);
                thirdLineWidget.setRect(verifyRect(thirdLineRect));
                thirdLineWidget.setRelativeLocation(Loc3);
            }
        }        
        // Setup for scrolling if activity demands
        if (haveFocus() && isScrollEnable()) {
            itemName.setScrollEnabled(true);
            if(labelLines > LABEL_IN_DEFAULT_LINE){
                secondLineWidget.setScrollEnabled(true);
                if(labelLines == LABLE_IN_THREE_LINES){
                    thirdLineWidget.setScrollEnabled(true);
                }
            }
        } else {
            itemName.setScrollEnabled(false);
            if(labelLines > LABEL_IN_DEFAULT_LINE){
                secondLineWidget.setScrollEnabled(false);
                if(labelLines == LABLE_IN_THREE_LINES){
                    thirdLineWidget.setScrollEnabled(false);
                }
            }
        }
                
        itemRef.show();
        itemRef.render(false);
        itemName.show();
        itemName.render(false);
        
        if(labelLines > LABEL_IN_DEFAULT_LINE){
            secondLineWidget.show();
            secondLineWidget.render(false);
            if(labelLines == LABLE_IN_THREE_LINES){
                thirdLineWidget.show();
                thirdLineWidget.render(false);
            }
        }
        
        menuWindow.invalidate(bubbleRect);
    }

    protected void onSetLocation() { 
        // Runs on each layout but creates only missing widgets, so repeated calls keep the
        // existing widgets and their text.
        super.onSetLocation();
        if (itemRef == null) {
            itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF),
                    "", 2, 2,
                    PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
            itemRef.hide(false);
        }
        
        // Reset on every call, which undoes any wide rect that onDraw installed.
        menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
        
        if (itemName == null) {
            itemName = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME,
                    "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, 
                    Skin.FONT_MENUITEM);
            //Keep as invisible, we will shift it into view
            //based on the popup above it at draw time.
            itemName.hide(false);
        }
        // Extra line widgets are created only for the current line count, so a two-line item never
        // gets a third widget.
        if(labelLines == LABLE_IN_THREE_LINES){
            if (thirdLineWidget == null) {
                thirdLineWidget = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME,
                    "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, 
                    Skin.FONT_MENUITEM);
                //Keep as invisible, we will shift it into view
                //based on the popup above it at draw time.
                thirdLineWidget.hide(false);
            }
            if (secondLineWidget == null) {
                secondLineWidget = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME,
                    "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, 
                    Skin.FONT_MENUITEM);
                //Keep as invisible, we will shift it into view
                //based on the popup above it at draw time.
                secondLineWidget.hide(false);
            }
        }else if(labelLines == LABLE_IN_TWO_LINES){
           if (secondLineWidget == null) {
                secondLineWidget = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME,
                    "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, 
                    Skin.FONT_MENUITEM);
                //Keep as invisible, we will shift it into view
                //based on the popup above it at draw time.
                secondLineWidget.hide(false);
            } 
        }
    }

	public DrawInformation getDrawCompleteInformation(DrawInformation DI_Job) {
        // Changes the given DrawInformation in place and returns it: its location's Y moves down
        // by this item's height so the next item is laid out below.
        Rect rect = (Rect)DI_Job.location;
        Size itemSize;
        // When the name widget exists, only its first-line text is measured; otherwise the whole
        // label is measured.
        if (itemName != null) {
            itemSize = Skin.FONT_MENUITEM.getExtent(itemName.getText());
            itemSize = new Size(itemSize.getX(), itemSize.getY()+0);
        } else {
			itemSize = Skin.FONT_MENUITEM.getExtent(getLabel());
        }
        
        // Text shorter than the name rect takes the rect height, doubled for three lines; e.g.
        // with a rect 30 high and text 20 high, Y advances by 30, or by 60 for three lines. The
        // width depends on hasIcon, but only the height is used.
        if (itemSize.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight()+0) {
            if(labelLines == LABLE_IN_TWO_LINES){
                if ( hasIcon ) {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()+0);
                } else {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()+0);            
                }
            }else if(labelLines == LABLE_IN_THREE_LINES){
                if ( hasIcon ) {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()*2+0);
                } else {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()*2+0);            
                }
            }else{
                if ( hasIcon ) {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()+0);
                } else {
                    itemSize = new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 
                        Skin.RECT_MENU_ITEM_NAME.getHeight()+0);            
                }
            } 
        }
        
        rect.setY(rect.getY() + itemSize.getY());
        return DI_Job;
    }

    protected void itemDispose() {
        // Releases every widget and resets the label to one line with empty texts. initializeName
        // runs only from the constructor, so after this a later layout and draw show one empty
        // line until these fields are set again.
        if (itemRef != null) {
            itemRef.dispose();
            itemRef = null;
        }
        if (itemName != null) {
            itemName.dispose();
            itemName = null;
        }
        if (secondLineWidget != null){
            secondLineWidget.dispose();
            secondLineWidget = null;
        }
        if (thirdLineWidget != null){
            thirdLineWidget.dispose();
            thirdLineWidget = null;
        }
        firstLineText = "";
        secondLineText = "";
        thirdLineText = "";
        labelLines = 1;
        isWithPrompt = false;
    }

    protected void itemHide() {
        // The null checks cover widgets never created for this line count and widgets already
        // disposed.
        if (itemRef != null) {
            itemRef.hide(false);
        }
        if (itemName != null) {
            itemName.hide(false);
        }
        if (secondLineWidget != null) {
            secondLineWidget.hide(false);
        }
        if (thirdLineWidget != null) {
            thirdLineWidget.hide(false);
        }
    }
    
    protected void itemShow() {
        if (itemRef != null) {
            itemRef.show();
        }
        if (itemName != null) {
            itemName.show();
        }
        if (secondLineWidget != null) {
            secondLineWidget.show();
        }
        if (thirdLineWidget != null) {
            thirdLineWidget.show();
        }
    }
    
    /**
     * Activate the item's component.
     */
    public void invoke() {
        theComponent.activate();
    }

    public void itemGainFocus() { 
    }
    
    public  String[] subItemName(String itemName){
        // Splits at each newline by deleting it from the buffer, so index marks where the next
        // piece starts. "A\nB\nC" gives "A", "B", "C". Leading or consecutive newlines give empty
        // pieces, a trailing newline adds none, and an empty string gives an empty array.
        ArrayList itemNameList = new ArrayList();

        StringBuffer buffer = new StringBuffer(itemName);
        int index = 0;
        int i = buffer.indexOf("\n");
        while (i >= 0) {
            itemNameList.add(buffer.substring(index, i));
            buffer.deleteCharAt(i);
            index = i;
            i = buffer.indexOf("\n");
        }
        if (index < buffer.length()){
            itemNameList.add(buffer.substring(index, buffer.length()));
        }
        String[] subStr = new String[itemNameList.size()];
        for (int k = 0; k < subStr.length; k++){
            subStr[k] = (String)itemNameList.get(k);
        }
        return subStr;
    }
    private Rect drawBubble(Rect itemRect, BackgroundIF bgd, WidgetWindow window){
        // The bubble is as tall as the item and as wide as the background image, whose width is
        // held in extentHeight; in reverse UI it starts at X 22 instead of 0.
        int extent = itemRect.getHeight();
        int extentHeight = bgd.getSize().getX();
            
        int xbound =  0;
        int x = reverseUI ? 22 : 0;
        int y =  itemRect.getTop();
        Rect bubbleRect =  new Rect(x+xbound, y, extentHeight, extent);
        Rect returnRect = new Rect(x, y, extentHeight, extent);
        Rect cutRect = new Rect(Point.ORIGIN, bubbleRect.getSize());
        bgd.render(cutRect, window.getSurface(), bubbleRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0);
        bubbleRect.setY(bubbleRect.getY()+cutRect.getHeight()-0);
        cutRect.setHeight(0);
        cutRect.setY(bgd.getSize().getY() - 0);
        // The second render is attempted only when the bubble's bottom lies above the window's
        // client height.
        if ((extent+y) < window.getClientRect().getHeight()){
            bgd.render(cutRect, window.getSurface(),bubbleRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0);
        }
            
        
        // The returned rect covers the painted area, and onDraw invalidates it.
        return returnRect;
    }
    
    private void initializeName(){
        String promptStr = "";
        if ((getFeature() instanceof ComponentFeature)
                 && (!((ComponentFeature)getFeature()).getPrompt().equals(""))){
            isWithPrompt = true;
        }
             
        // A null or empty label leaves a single empty first line.
        if (getLabel() != null && !getLabel().equals("")){
            String[] item = subItemName(getLabel());
            int subItemNum = item.length;
            if (subItemNum > 0){
                firstLineText = item[0];
                // Two pieces give two lines. Three or more pieces give two lines for item 1 with a
                // prompt, with every piece after the first joined into the second, or three lines
                // otherwise; e.g. "A\nB\nC" on item 1 with a prompt gives "A" and "BC". This runs
                // in the constructor with whatever itemNumber holds at that point, and onDraw
                // checks it again.
                if (subItemNum == 2){
                    secondLineText = item[1];
                    labelLines = LABLE_IN_TWO_LINES;
                }else if (subItemNum >= 3){
                    int start = 0;
                    if (itemNumber == 1 && isWithPrompt){
                        start = 1;
                        for (int i = start; i < subItemNum; i++){
                            secondLineText += item[i];
                        }
                        labelLines = LABLE_IN_TWO_LINES;
                    }else{
                        start = 1;
                        secondLineText = item[start];
                        for (int i = start + 1; i < subItemNum; i++){
                            thirdLineText += item[i];
                        }
                        labelLines = LABLE_IN_THREE_LINES;
                    }
                }
            }
        }
         
    }
    
    /**
     * Reports 1, 2 or 3, as set by initializeName or lowered in onDraw.
     */
    public int getLabelLines(){
        return labelLines;
    }
	
    public boolean isWithPrompt(){
        return isWithPrompt;
    }
    
}
