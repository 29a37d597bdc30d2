/*
 * Draws one call history row into a WidgetWindow: an icon chosen from the call type and focus, an
 * optional item number, the caller text and, when the item's state matches a BLF state, an
 * animated BLF icon. onSetLocation creates the child widgets once; onDraw then recomputes the BLF
 * state, picks rects, colours and background, paints the bubble through drawBubble, renders each
 * widget and invalidates the bubble area. onDraw uses itemName (and itemRef when numbers show)
 * without creating them, so onSetLocation must run first, and again after itemDispose.
 * getDrawCompleteInformation moves the shared draw location down by one row height.
 */
package cip.dir;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.EditItemDisplay;
import cip.snf.BLFStates;

/**
 * CallHistoryItemDisplay draws a single call history entry in a list:
 * call type icon, optional item number, caller text and BLF state icon.
 *
 */

public class CallHistoryItemDisplay extends EditItemDisplay
{

    /** if this item must show the itemNumber
     */

    private boolean showItemNumber = true;
    /** Rectangle where the menu icon will be show
     */

    protected Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON_LEFT);
    /**
     * Set by load and cleared by unLoad; within this class it is read only through isLoaded.
     */
    private boolean loaded = false;

    /** background graphic for this item
     */

    private BackgroundIF bubble;

    /**
     * 0 means missed and 1 received; onDraw treats any other value as a placed call. It is set
     * only by the four-argument constructor, so the three-argument one leaves 0 here and null in
     * callerId and timeStamp.
     */
    private int callType;
    /**
     * Used with timeStamp only when the name text overflows, to build a shortened caller text
     * followed by the time.
     */
    private String callerId;
    private String timeStamp;
    /**
     * Recomputed from scratch by every getBLFIcon call, so it always follows the latest state and
     * focus.
     */
    private boolean hasblfIcon = false;
    /**
     * Created once, lazily, at the BLF rect's upper-left corner; later draws only swap its graphic
     * with setAG or hide it.
     */
    private AnimatedGraphicWidget blfIconWidget;
    /**
     * The Skin animated graphic picked by getBLFIcon; when no state matches, it keeps its last
     * value while hasblfIcon turns false.
     */
    private Object blfIconObject = null ;

    /**
     * Created in onSetLocation and set back to null by itemDispose; onDraw relies on it existing.
     */
    protected TextWidget itemName;

    /** Constructs a new CallHistoryItemDisplay.
     * @param name -  the item name
     * @param drawFactory Draw information.
     * @param feature the feature that this item display are based
     */
    public CallHistoryItemDisplay(String name, ItemDrawFactoryIF drawFactory, Feature feature)
    {
        super(name, drawFactory, feature);
    }

    /** Constructs a new CallHistoryItemDisplay.
     * @param name -  the item name
     * @param drawFactory Draw information.
     * @param feature the feature that this item display are based
     * @param showThisNumber comunicate if this item must show the itemNumber
     */
    public CallHistoryItemDisplay(String name, ItemDrawFactoryIF drawFactory, Feature feature, boolean showThisNumber)
    {
        this(name, drawFactory, feature);
        this.showItemNumber = showThisNumber;
        // Unlike onFeatureChanged, this does not check the type: feature data that is not a
        // CallHistoryData makes the cast throw ClassCastException.
        callType = ((CallHistoryData) feature.getData()).callType;
        callerId = ((CallHistoryData) feature.getData()).callerId;
        timeStamp = ((CallHistoryData) feature.getData()).timeStamp;
    }

    /** changes the feature associated to this item.
     * @param feature the new feature to be associated with this item
     */
    protected void onFeatureChanged(Feature feature)
    {
        // Other data types leave the current value untouched.
        if (feature.getData() instanceof CallHistoryData)
        {
            this.value = ((CallHistoryData) feature.getData()).value;
        }
    }

    /** request to know if this item must show the itemNumber
     * @return true if this item show showing the itemNumber
     */
    public boolean showItemNumber()
    {
        return showItemNumber;
    }

    /** Invoke the AcceptAction associated to this item (the one in Feature)
     */

    public void invoke()
    {
        super.invoke();
    }

    /** request to know if this item is loaded in the view
     * @return true if this item is loaded in view
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    /** call when this item was loaded added in view
     */
    public void load()
    {
        loaded = true;
    }

    /** call when this item is out of view
     * @return true
     */
    public boolean unLoad()
    {
        loaded = false;
        return true; //ever it will return true
    }

    /**
     * Redraws the whole row at the location given by the draw information. Widget rects, colours
     * and bubble are set every call, so focus or state changes show on the next draw.
     */
    public void onDraw()
    {
        DrawInformation draw = getDrawInformation();
        Rect around = (Rect) draw.location;
        WidgetWindow w = (WidgetWindow) draw.window;
        // Runs before the widget check so that hasblfIcon and blfIconObject match the current
        // state and focus.
        getBLFIcon();
        if (this.hasblfIcon && this.blfIconWidget == null)
        {
            // bubble still holds the previous draw's background here (null on the first draw),
            // because it is only reassigned below; the background is set again before rendering.
            blfIconWidget = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(Skin.RECT_MENU_ITEM_ICON_BLF).getUpperLeft(), (AnimatedGraphic)this.blfIconObject, bubble, 0);
        }

        // Focus picks the _SELECTED icon variants; the call type picks missed, received or placed.
        if (haveFocus())
        {
            if (callType == 0)
            { //missed
                icon = Skin.RESOURCE_ICON_MISSEDCALL_SELECTED;
            }
            else if (callType == 1)
            { //resived
                icon = Skin.RESOURCE_ICON_RECEIVEDCALL_SELECTED;
            }
            else
            { //outgoing
                icon = Skin.RESOURCE_ICON_PLACEDCALL_SELECTED;
            }

        }
        else
        {
            if (callType == 0)
            { //missed
                icon = Skin.RESOURCE_ICON_MISSEDCALL;
            }
            else if (callType == 1)
            { //resived
                icon = Skin.RESOURCE_ICON_RECEIVEDCALL;
            }
            else
            { //outgoing
                icon = Skin.RESOURCE_ICON_PLACEDCALL;
            }
        }
        // Normally already made by onSetLocation; this covers a draw after itemDispose.
        if (itemIcon == null)
        {
            itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
            itemIcon.hide(false);
        }

        itemIcon.setParent(w);
        Rect nameRect;
        // Name rect choice: with a number shown, the wide-ref layout or the normal one; without,
        // the normal name rect; each has a variant that leaves room for the BLF icon.
        if (showItemNumber())
        {
            itemRef.setParent(w);
            if (showWideRef())
            {
                // The wide bubble replaces itemBubble, which is the unfocused background chosen
                // below.
                this.itemBubble = new Resource("/images/ModeBubbleRefWide.png", 8192);
                nameRect = new Rect(verifyRect(hasblfIcon? Skin.RECT_MENU_ITEM_NAME_WIDE_REF_BLF: Skin.RECT_MENU_ITEM_NAME_WIDE_REF));
                itemRef.setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_REF));
            }
            else
            {
                this.itemBubble = ((ResourceBundle.ModeBundle) resourceBundle).bubble;
                nameRect = new Rect(verifyRect(hasblfIcon? Skin.RECT_MENU_ITEM_NAME_WITH_BLF: Skin.RECT_MENU_ITEM_NAME));
                itemRef.setRect(verifyRect(Skin.RECT_MENU_ITEM_REF));
            }
        }
        else
        {
            nameRect = new Rect(verifyRect(hasblfIcon? Skin.RECT_MENU_ITEM_NAME_WITH_BLF: Skin.RECT_MENU_ITEM_NAME));
        }

        itemName.setParent(w);

        // These colours feed the name's text colour at the end of the draw.
        if (haveFocus())
        {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        }
        else
        {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        itemName.setText(getLabel());

        // A copy is passed because drawBubble moves the rect it gets; the returned rect's height
        // is used below to centre the icons vertically.
        Rect bubbleRect = drawBubble(new Rect(around), bubble, w);

        // In a reversed UI the children are placed from x 0 instead of the row's left edge.
        Point loc = new Point(reverseUI ? 0 : around.getX(), around.getY());
        Size extent = itemName.getExtent();

        // The name rect grows to the text's height when the text is taller; otherwise its height
        // stays as it is.
        if (extent.getY() > nameRect.getHeight())
        {
            nameRect.setHeight(extent.getY() + 0);
        }
        else
        {
            nameRect.setHeight(nameRect.getHeight() + 0);
        }

        itemName.setRect(verifyRect(nameRect));

        itemName.setRelativeLocation(loc);
        // Centres the icon in the bubble with integer division: bubble height 40 and icon height
        // 20 give (40 - 20 - 1) / 2 = 9, so the icon sits 9 pixels below loc.
        int iconY = loc.getY() + (bubbleRect.getHeight() - itemIcon.getSize().getY() - 1) / 2;
        itemIcon.setRelativeLocation(new Point(loc.getX(), iconY));
        itemIcon.setGraphic((Resource) icon);
        itemIcon.show();
        itemIcon.render(false);

        if (showItemNumber())
        {

            // The two branches differ only in background: at y 130 the bundle's view graphic is
            // used, elsewhere the current bubble.
            if (loc.getY() == 130)
            {
                itemRef.setBackground(((ResourceBundle.ModeBundle) resourceBundle).view);
                itemRef.setText(Integer.toString(itemNumber));
                itemRef.setRelativeLocation(loc);
                itemRef.setTextColor(PaletteEntry.WHITE);
                itemRef.show();
                itemRef.render(false);
            }
            else
            {
                itemRef.setBackground(bubble);
                itemRef.setText(Integer.toString(itemNumber));
                itemRef.setRelativeLocation(loc);
                itemRef.setTextColor(PaletteEntry.WHITE);
                itemRef.show();
                itemRef.render(false);
            }
        }
        // When the text is wider than its rect and both parts are non-empty, the caller is cut to
        // fit the width left after the divider and time stamp, giving "caller...,time", or
        // "time,...caller" in a reversed UI. Only the first element returned by textParse is kept.
        if (itemName.getExtent().getX() > itemName.getRect().getWidth() && !callerId.equals("") && !timeStamp.equals(""))
        {
            String div = reverseUI ? ",..." : "...,"; //divisor between textes;
            String[] textLines = itemName.getFont().textParse(callerId, nameRect.getWidth() - itemName.getFont().getExtent(div + timeStamp).getX());
            String values = reverseUI ? (timeStamp + div + textLines[0]) : (textLines[0] + div + timeStamp);
            itemName.setText(values);
        }
        // A disabled feature draws the name in the disabled colour picked above.
        itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        itemName.show();
        itemName.render(false);
        if (this.hasblfIcon && this.blfIconWidget != null)
        {
            blfIconWidget.setParent(w);
            // Same centring as the call icon, then one pixel lower: bubble 40 and icon 16 give (40
            // - 16 - 1) / 2 + 1 = 12.
            int blfIconY = loc.getY() + (bubbleRect.getHeight() - blfIconWidget.getSize().getY() - 1) / 2;
            blfIconY += 1;
            blfIconWidget.setRelativeLocation(new Point(loc.getX(), blfIconY));
            AnimatedGraphic temp = (AnimatedGraphic)this.blfIconObject;
            // The BLF graphics are shared Skin constants, so a graphic still held by another queue
            // manager is released before it is set on this widget.
            if (temp.getQueueManager() != null)
            {
                if (temp.getQueueManager() != this.getQueueManager())
                {
                    temp.setQueureManager(null);
                }
            }
            blfIconWidget.setAG(temp);
            // The widget's background region is made equal to its own rect and filled with the
            // current bubble.
            blfIconWidget.setBackgroundRelativeRect(blfIconWidget.getRelativeRect());
            blfIconWidget.setBackground(this.bubble);
            blfIconWidget.show();
            blfIconWidget.render(false);
        }
        else if (this.blfIconWidget != null)
        {
            blfIconWidget.hide(false);
        }

        // Marks the painted bubble area for repaint in the window.
        w.invalidate(bubbleRect);
    }

    /** draw the item with background to show a Bubble, then return the Rectangle of this Bubble
     * @param around - the rect to the inner part of the item
     * @param background - the graphic to the background of the item
     * @param w WidgetWindow within which the bubble drawn
     */
    private Rect drawBubble(Rect around, BackgroundIF background, WidgetWindow w)
    {
        // dest is the caller's rect and gets moved; onDraw passes a copy.
        Rect dest = around;
        int h = dest.getHeight();
        int wid;
        //around dont have the width return the width of background because the Graphic is in the center of bubble
        wid = background.getSize().getX();

        // A reversed UI starts the bubble 22 pixels from the left.
        int destX = reverseUI ? 22 : 0;
        int destY = dest.getTop();

        Size extend = itemName.getExtent();
        Size text = new Size(extend.getX(), extend.getY() + 0);
        // Row height is the larger of the text height and the no-icon name rect height. Example:
        // top 50, text 30 high and rect 24 high give a new top of 80, so h below is 30.
        dest.setY(dest.getY()+ ((text.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()+0)? text.getY():Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()+0));

        h = dest.getTop() - destY;
        // The returned rect covers the row: x 0 (22 reversed), the original top, background width
        // and that height.
        Rect retVal = new Rect(destX, destY, wid, h);
        dest = new Rect(destX, destY, wid, h);
        Rect realDest = new Rect(destX, destY, wid, h);

        Rect mat = new Rect(Point.ORIGIN, dest.getSize());
        // Paints the bubble graphic from its origin over the whole row area; the flag argument
        // differs in a reversed UI.
        background.render(mat, w.getSurface(), dest.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0);

        dest.setY(dest.getY() + mat.getHeight() - 0);

        mat.setHeight(0);
        mat.setY(background.getSize().getY() - 0);

        // The second render only happens when the row ends above the bottom of the window's client
        // area.
        if (destY + h < w.getClientRect().getHeight())
        {
            background.render(mat, w.getSurface(), dest.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0);
        }
        return retVal;
    }

    /**
     * Moves draw.location down by the row height and returns the same object, so the next item is
     * placed below. The height is the text height, at least the name rect height, or 0 when the
     * text height is 0. Example: y 100, text 18 high and name rect 24 high give y 124. Before
     * itemName exists, the text is measured from getValue with the item font.
     */
    public DrawInformation getDrawCompleteInformation(DrawInformation draw)
    {
        Rect around = (Rect) draw.location;
        Size text = null;
        if (itemName != null)
        {
            text = itemName.getExtent();
        }
        else
        {

            text = Skin.FONT_MENUITEM.getExtent(getValue(), hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth() :Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        }
        Size rectText;
        if (text.getY() != 0)
        {
            rectText = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), text.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight() ? Skin.RECT_MENU_ITEM_NAME.getHeight() : text.getY() + 0);
        }
        else
        {
            rectText = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 0);
        }

        around.setY(around.getY() + rectText.getY());
        return draw;
    }
    /** overwrite onSetLocation to create the subcomponent used to draw the item
     */
    protected void onSetLocation()
    {
        // Starts with the missed-call icon; onDraw replaces it with the icon for the real call
        // type and focus.
        if (itemIcon == null)
        {
            icon = Skin.RESOURCE_ICON_MISSEDCALL;

            itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
            itemIcon.hide(false);
        }

        if (itemRef == null)
        {
            // Made with the normal reference rect; onDraw moves it to the wide rect when
            // showWideRef is true.
            itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF), "", 2, 2, PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
            itemRef.hide(false);
        }

        getBLFIcon();

         // The BLF widget is made here only if the state already has an icon; otherwise onDraw
         // creates it once one appears.
         if(this.hasblfIcon){
             if (blfIconWidget == null)
             {
                 blfIconWidget = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(Skin.RECT_MENU_ITEM_ICON_BLF).getUpperLeft(), (AnimatedGraphic)this.blfIconObject, bubble, 0);
             }
             blfIconWidget.hide(false);
         }

        if (itemName == null)
        {

            // The rect given here is only the first one; onDraw sets the name rect again on every
            // draw.
            itemName = new TextWidget(this, null, hasblfIcon? Skin.RECT_MENU_ITEM_NAME_WITH_BLF: Skin.RECT_MENU_ITEM_NAME, "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM);

            // Text that does not fit its rect gets the platform's default ellipsis.
            itemName.setTextFlags(R2d.getDefaultEllipsis());
            itemName.hide(false);
        }
        // In a reversed UI the background regions of the number and the name are set to the normal
        // skin rects.
        if (reverseUI)
        {
            if (itemRef != null)
            {
                itemRef.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_REF);
            }

            itemName.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_NAME);
        }
    }

    /**
     * Clears hasblfIcon, then compares getState with the IDLE, IN_USE, DND, ALERTING and UNKNOWN
     * ids in order. A match sets the flag and picks the white graphic when focused or the dark one
     * when not. Any other state leaves no BLF icon.
     */
    protected void getBLFIcon()
    {
        hasblfIcon = false;
        if (this.getState() == BLFStates.IDLE.getId())
        {
            hasblfIcon = true;
            this.blfIconObject = this.haveFocus() ? Skin.AG_BLF_IDLE_WHITE : Skin.AG_BLF_IDLE;
        }
        else if (this.getState() == BLFStates.IN_USE.getId())
        {
            hasblfIcon = true;
            this.blfIconObject = this.haveFocus() ? Skin.AG_BLF_INUSE_WHITE : Skin.AG_BLF_INUSE;
        }
        else if (this.getState() == BLFStates.DND.getId())
        {
            hasblfIcon = true;
            this.blfIconObject = this.haveFocus() ? Skin.AG_BLF_DND_WHITE : Skin.AG_BLF_DND;
        }
        else if (this.getState() == BLFStates.ALERTING.getId())
        {
            hasblfIcon = true;
            this.blfIconObject = this.haveFocus() ? Skin.AG_BLF_ALERTING_WHITE : Skin.AG_BLF_ALERTING_BLACK;
        }
        else if (this.getState() == BLFStates.UNKNOWN.getId())
        {
            this.blfIconObject = this.haveFocus() ? Skin.AG_BLF_UNKNOW_WHITE : Skin.AG_BLF_UNKNOW_BLACK;
            hasblfIcon = true;
        }
    }

    /**
     * Disposes each child widget that exists and clears its field, so a later onSetLocation builds
     * new ones.
     */
    protected void itemDispose()
    {
        if (itemRef != null)
        {
            itemRef.dispose();
            itemRef = null;
        }
        if (itemName != null)
        {
            itemName.dispose();
            itemName = null;
        }
        if (itemIcon != null)
        {
            itemIcon.dispose();
            itemIcon = null;
        }
        if (blfIconWidget != null)
        {
            blfIconWidget.dispose();
            blfIconWidget = null;
        }
    }

    /**
     * Hides only the child widgets that exist; it runs safely before onSetLocation or after
     * itemDispose.
     */
    protected void itemHide()
    {
        if (itemRef != null)
        {
            itemRef.hide(false);
        }
        if (itemName != null)
        {
            itemName.hide(false);
        }
        if (itemIcon != null)
        {
            itemIcon.hide(false);
        }
        if (blfIconWidget != null)
        {
            blfIconWidget.hide(false);
        }
    }

    /**
     * Shows only the child widgets that exist, in the same order as itemHide.
     */
    protected void itemShow()
    {
        if (itemRef != null)
        {
            itemRef.show();
        }
        if (itemName != null)
        {
            itemName.show();
        }
        if (itemIcon != null)
        {
            itemIcon.show();
        }
        if (blfIconWidget != null)
        {
            blfIconWidget.show();
        }
    }
}
