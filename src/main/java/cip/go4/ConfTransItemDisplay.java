/*
 * Draws one row of a conference or transfer call list: a bubble background, a state icon, an
 * optional precedence graphic, an optional secure-mode icon, a call timer and a text line that
 * joins a name or label with a number. onSetLocation must run before onDraw, because it builds the
 * text widget, the timer and precedence widgets and the menuItemName rect, which onDraw uses
 * without null checks. Both methods first call getIconOrTailIcon and getPrecGraphic, which
 * recompute hasIcon, showtime, hasSecureIcon and the icon objects from the call state and focus.
 * The text line is padded with spaces or cut back with an ellipsis by measuring the widget's
 * unbounded extent against the width of menuItemName. itemHide, itemShow and itemDispose apply one
 * action to each child widget that exists.
 */
package cip.go4;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callui.model.ConfTransModel;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * List Item display
 */
public class ConfTransItemDisplay extends MenuItemDisplay {

    // Variables
    protected Rect menuItemName;

    /**
     * onDraw sets these two colors from focus; the text and the timer use the first when the
     * feature is enabled and the second when it is not.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

    /**
     * Grows the right icon rect 40 pixels to the left and makes it 15 taller, so its right edge
     * stays put; for x=200, w=20 it spans 160 to 220. onSetLocation subtracts its width from the
     * name rect.
     */
    private Rect timerRect = new Rect(Skin.RECT_MENU_ITEM_ICON_RIGHT.getX() - 40,
	    Skin.RECT_MENU_ITEM_ICON_RIGHT.getY(), Skin.RECT_MENU_ITEM_ICON_RIGHT.getWidth() + 40,
	    Skin.RECT_MENU_ITEM_ICON_RIGHT.getHeight() + 15);
    /**
     * Moved 50 pixels left but only 30 wider, so its right edge ends 20 pixels before the right
     * icon rect's edge; it is used in place of timerRect when the secure icon is shown.
     */
    private Rect secureTimerRect = new Rect(Skin.RECT_MENU_ITEM_ICON_RIGHT.getX() - 50,
            Skin.RECT_MENU_ITEM_ICON_RIGHT.getY(), Skin.RECT_MENU_ITEM_ICON_RIGHT.getWidth() + 30,
            Skin.RECT_MENU_ITEM_ICON_RIGHT.getHeight() + 15);
    /**
     * onSetLocation replaces this when it first builds precWidget; its width shifts and narrows
     * the name rect.
     */
    private Rect precRect = new Rect();

    private TextWidget itemName = null;

    /**
     * Only getIconOrTailIcon sets this, for hold and connected states; onDraw draws the timer only
     * when it is true.
     */
    private boolean showtime = false;
    private TimerWidget timerWidget = null;
    private GraphicWidget precWidget = null;
    
    /**
     * onDraw takes this from the current draw information on each call and uses it as the parent
     * of every child widget.
     */
    private WidgetWindow menuWindow;

    /**
     * Both come from the feature data in the constructor; with no data the call feature stays null
     * and the row is not a precedence list.
     */
    private CallFeature callFeature = null;

    private boolean isPrecedenceList = false;

    private Resource precGraphic = null;

    /**
     * onDraw treats labels that start with either phrase as a special case: it shows the rest of
     * the label first and moves the phrase to the end.
     */
    private static final String COACHING = PhraseTags
	    .getPhraseText(70);

    private static final String MONITORING = PhraseTags
	    .getPhraseText(39);

    /**
     * drawArrow() picks the icon rect here; in this class it returns true, so the no-ref icon rect
     * is used.
     */
    private Rect iconRect = new Rect(drawArrow() ? Skin.RECT_MENU_ITEM_ICON_NO_REF
            : Skin.RECT_MENU_ITEM_ICON_LEFT);

    private Widget iconWidget = null;

    /**
     * Holds either an AnimatedGraphic or a Resource; isIconAnimatedIcon tests its exact class to
     * pick the widget type.
     */
    private Object iconObject = null;

    private boolean hasSecureIcon = false;

    private AnimatedGraphicWidget secureIconWidget;

    /**
     * Set only for an unfocused hold or a focused connected or ringout call; in other cases it
     * keeps its last value.
     */
    private Object secureIconObject = null;

    /**
     * Read once in the constructor; getSecureModel compares its string form on each refresh.
     */
    private Property securityModel;

    /**
     * getCallNumber returns this when the party number is an empty string.
     */
    private static String UNKNOWN = PhraseTags.getPhraseText(879);
    
    /**
     * Added when text is too wide; its length also locates the character to delete before it.
     */
    private static String ELLIPSIS = "...";

    /**
     * ConfItem Display constructor
     *
     * @param name Item name
     * @param itemDrawFactory Factory
     * @param feature Feature
     */
    public ConfTransItemDisplay(String name, ItemDrawFactoryIF itemDrawFactory, Feature feature) {
	// The feature data is cast to ConfTransModel.MyCallFeature; when it is null, the call feature
	// and the precedence flag keep their defaults.
	super(name, itemDrawFactory, feature);
	if (getFeature().getData() != null) {
	    callFeature = ((ConfTransModel.MyCallFeature) getFeature().getData()).callFeature;
	    isPrecedenceList =
		    ((ConfTransModel.MyCallFeature) getFeature().getData()).isPrecedenceList;
	}
	securityModel =
		SystemManager.getPropertyManager().getProperty(
			"device.settings.security.securityMode2");
    }

    /**
     * Inbound and forwarded calls use the calling party, outbound and unknown calls the called
     * party; any other call type gives an empty name.
     */
    private String getCallName(CallFeature feature) {
	String name = "";
	CallType type = feature.getCallType();
	if (type == CallType.INBOUND || type == CallType.FORWARD)
	    name = feature.getCallInfo().callingParty.partyName;
	else if (type == CallType.OUTBOUND || type == CallType.UNKNOWN)
	    name = feature.getCallInfo().calledParty.partyName;
	return name;
    }

    /**
     * Picks the party the same way as getCallName.
     */
    private String getCallNumber(CallFeature feature) {
	String number = "";
	CallType type = feature.getCallType();
	if (type == CallType.INBOUND || type == CallType.FORWARD)
	    number = feature.getCallInfo().callingParty.partyNumber;
	else if (type == CallType.OUTBOUND || type == CallType.UNKNOWN)
	    number = feature.getCallInfo().calledParty.partyNumber;
	// Only an empty string is replaced; a null party number is returned as null.
	if("".equals(number))
        number = UNKNOWN;
	return number;
    }

    /**
     * Called when the item draw is called
     */
    @Override
    public void onDraw() {
	Rect menuItemBR;
	DrawInformation drawInformation = getDrawInformation();
	Rect location = (Rect) (drawInformation.location);
	menuWindow = (WidgetWindow) drawInformation.window;

	StringBuffer buffer = new StringBuffer();
	String calDisplayText = "";
	String callName = "";
	String callNumber = "";

	// With no call feature all three strings stay empty, so the label alone decides which text
	// branch runs.
	if (callFeature != null) {
	    calDisplayText =  callFeature.getCalDisplayText();
	    callName = getCallName(callFeature);
	    callNumber = getCallNumber(callFeature);
	}

	// Refresh icon, timer and precedence state first, since the call state or focus may have
	// changed since onSetLocation.
	getIconOrTailIcon();
	getPrecGraphic();

	// The icon widget is built only when missing; an animated graphic gets an
	// AnimatedGraphicWidget at the rect's upper-left, anything else a GraphicWidget.
	if (hasIcon && iconWidget == null) {
	    if (isIconAnimatedIcon())
		iconWidget =
			new AnimatedGraphicWidget(this,
				(WidgetWindow) (getDrawInformation().window),
				verifyRect(iconRect).getUpperLeft(),
				(AnimatedGraphic) iconObject, bubble, 0);
	    else
		iconWidget =
			new GraphicWidget(this, (WidgetWindow) getDrawInformation().window,
				verifyRect(iconRect), (Resource) iconObject, bubble,
				Point.ORIGIN);
	}

	if (hasSecureIcon && secureIconWidget == null) {
	    secureIconWidget =
		    new AnimatedGraphicWidget(this,
			    (WidgetWindow) (getDrawInformation().window), new Point(
				    Skin.RECT_MENU_ITEM_ICON_RIGHT.getX(),
				    Skin.RECT_MENU_ITEM_ICON_RIGHT.getY()),
			    (AnimatedGraphic) secureIconObject, bubble, 0);
	}

	// The precedence widget is built hidden; it is shown further down only for precedence lists.
	if (precWidget == null) {
	    precWidget =
		    new GraphicWidget(this, (WidgetWindow) getDrawInformation().window,
			    verifyRect(precRect), precGraphic, bubble, Point.ORIGIN);
	    precWidget.hide(false);
	}

	// A copy, so the height changes below leave menuItemName alone.
	menuItemBR = new Rect(menuItemName);
	itemName.setParent(menuWindow);
	// With display text, the number is padded with spaces until its measured width reaches the
	// name width, and the display text then begins past that width.
	if (!"".equals(calDisplayText)) {	  
		buffer.append(callNumber);
		itemName.setText(buffer.toString());
		while(itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
			buffer.append(" ");
			itemName.setText(buffer.toString());		   
		}
		buffer.append(calDisplayText);
		itemName.setText(buffer.toString());		    
	   
	} else if (getLabel().startsWith(MONITORING)
		|| getLabel().startsWith(COACHING)) {

	    // The label is the phrase, one separator character, then the rest. For a 4-character
	    // phrase and a 10-character label, labelLoc is the last 5 characters and dot is 4, the
	    // index of its last character.
	    String tempCallName = null;
	    StringBuffer tempBuffer = new StringBuffer();
	    Object minDE = null;
	    Object extent = null;

	    String label = getLabel();
	    String labelTxt = "";
	    String labelLoc = "";

	    int dot = 0;
	    if (label.startsWith(MONITORING)) {
		labelTxt = MONITORING;
		labelLoc = label.substring(labelTxt.length() + 1);
		dot = labelLoc.length() - 1;

	    } else {
		labelTxt = COACHING;
		labelLoc = label.substring(labelTxt.length() + 1);
		dot = labelLoc.length() - 1;
	    }
	    tempCallName = labelLoc;
	    tempBuffer.append(tempCallName);
	    itemName.setText(tempBuffer.toString());
		// If the rest fits, pad it to the name width and then append the phrase.
		if (itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
		    while(itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
		    	tempBuffer.append(" ");
		    	itemName.setText(tempBuffer.toString());
		    }	
		    tempBuffer.append(labelTxt);
		    itemName.setText(tempBuffer.toString());
		} else {        
		    // Otherwise add the ellipsis and delete characters at dot, moving left, so the name's
		    // tail shrinks while the ellipsis stays: "Alexander..." becomes "Alexande..." and so
		    // on until it fits.
		    tempBuffer.append(ELLIPSIS);           
		    while(itemName.getUnboundedExtentWidth() > menuItemBR.getWidth()) {
		    	tempBuffer.deleteCharAt(dot);
		        dot--;
		    	itemName.setText(tempBuffer.toString());
		    }
		    tempBuffer.append(labelTxt);
		    itemName.setText(tempBuffer.toString());
		}	    
	} else {
	    // A non-empty call name is padded, or trimmed one character before the ellipsis at a time
	    // ("Bob Smith..." to "Bob Smit..."), and the number is then appended.
	    if (!"".equals(callName)) {
		buffer.append(callName);
		itemName.setText(buffer.toString());
		if (itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
		    while(itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
			buffer.append(" ");
			itemName.setText(buffer.toString());
		    }
		} else {
		    buffer.append(ELLIPSIS);
		    while(itemName.getUnboundedExtentWidth() > menuItemBR.getWidth()) {
			buffer.deleteCharAt(buffer.length() - ELLIPSIS.length() - 1);
			itemName.setText(buffer.toString());
		    }
		}
		// After a trim the text is no wider than the name width, so this loop pads it back up;
		// after the padding branch it is already wide enough and the loop does not run.
		itemName.setText(buffer.toString());
		while(itemName.getUnboundedExtentWidth() < menuItemBR.getWidth()) {
		    buffer.append(" ");
		    itemName.setText(buffer.toString());
		}
	    }
	    // The number is appended even when the name is empty, giving a number-only row.
	    buffer.append(callNumber);
	    itemName.setText(buffer.toString());
	}

	// Set here and then replaced by the focus choice below, so this value is never the one drawn.
	bubble = new Resource("/images/ModeBubble.png", 8192);

        // Text wider than the name rect gets 5 extra pixels of height and the taller bubble
        // images; drawArrow() picks the selected image variant.
        if (itemName.getUnboundedExtentWidth() > menuItemBR.getWidth()) {
        	menuItemBR.setHeight(menuItemName.getHeight() + 5);
	    itemBubble = new Resource("/images/ModeBubble2_6962.png", 8192);
	    selectedBubble =
		    new Resource(drawArrow() ? "/images/ModeBubbleSelected2.png"
			    : "/images/ModeBubbleSelected2_6962.png", 8192);
	} else {
	    itemBubble = new Resource("/images/ModeBubble.png", 8192);
	    selectedBubble =
		    new Resource(drawArrow() ? "/images/ModeBubbleSelectedArrow.png"
			   : "/images/ModeBubbleSelected.png", 8192);
	}

	// Focus picks both the bubble image and the text colors used below.
	if (haveFocus()) {
	    bubble = selectedBubble;
	    forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
	    disabledColor = Skin.COLOR_SELECTED_DISABLED;
	} else {
	    bubble = itemBubble;
	    forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
	    disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	}

	Point loc = new Point(location.getX(), location.getY());

	// Height grows to the text extent when the text is taller; otherwise it stays the same.
	Size nameExt = itemName.getExtent();
	if (nameExt.getY() > menuItemBR.getHeight())
		menuItemBR.setHeight(nameExt.getY() + 0);
	else
		menuItemBR.setHeight(menuItemBR.getHeight() + 0);

	//make sure the label is set !
	itemName.setRect(verifyRect(menuItemBR));
	Rect bubbleBR = null;
  

	// The rect returned by drawBubble gives the bubble height used to center each widget
	// vertically.
	bubbleBR = drawBubble(new Rect(location), bubble, menuWindow);

	int x = loc.getX();
	int y = loc.getY();
	itemName.setRelativeLocation(new Point(x, y));

	if (hasIcon && iconWidget != null) {
	    iconWidget.setParent(menuWindow);

	    // Centers vertically: for a bubble height of 40 and an icon of 20, (40 - 20 - 1) / 2 = 9,
	    // so the icon sits at y + 9.
	    int ytemp = y + ((bubbleBR.getHeight() - iconWidget.getSize().getY() - 1) / 2);
	    iconWidget.setRelativeLocation(new Point(x, ytemp));
	    // The widget is reused between draws, so its graphic and background are reset each time to
	    // match the current icon object and bubble.
	    if (isIconAnimatedWidget()) {
		((AnimatedGraphicWidget) iconWidget).setAG((AnimatedGraphic) iconObject);
		((AnimatedGraphicWidget) iconWidget).setBackgroundRelativeRect(iconWidget
			.getRelativeRect());
		((AnimatedGraphicWidget) iconWidget).setBackground(bubble);
	    } else
		((GraphicWidget) iconWidget).setGraphic((Resource) iconObject);
	    iconWidget.show();
	    iconWidget.render(false);
	}

	if (isPrecedenceList && precWidget != null) {
	    precWidget.setParent(menuWindow);

	    int ytemp = y + ((bubbleBR.getHeight() - precWidget.getSize().getY() - 1) / 2);
	    precWidget.setRelativeLocation(new Point(x, ytemp));
	    precWidget.show();
	    precWidget.render(false);
	}

	// Seeds the timer with the call's active duration, or 0 when there is no call feature.
	if (showtime && timerWidget != null) {
	    long des = 0;
	    if (callFeature != null) {
		des = callFeature.getCallDuration().getActiveDuration();
	    }
	    timerWidget.setSeed(des);

	    int ytemp = y + ((bubbleBR.getHeight() - timerWidget.getSize().getY() - 1) / 2);
	    timerWidget.setRelativeLocation(new Point(x, ytemp));
	    timerWidget.setParent(menuWindow);
	    timerWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
	    timerWidget.setBackground(bubble);
	    timerWidget.show();
	    timerWidget.render(false);
	}

	if (hasSecureIcon && secureIconWidget != null) {
	    secureIconWidget.setParent(menuWindow);

	    int ytemp = y + ((bubbleBR.getHeight() - secureIconWidget.getSize().getY() - 1) / 2);
	    secureIconWidget.setRelativeLocation(new Point(x, ytemp));

	    secureIconWidget.setAG((AnimatedGraphic) secureIconObject);
	    secureIconWidget.setBackgroundRelativeRect(secureIconWidget.getRelativeRect());
	    secureIconWidget.setBackground(bubble);
	    secureIconWidget.show();
	    secureIconWidget.render(false);

	}

	// The text is drawn last, and the bubble rect is then invalidated so the window repaints the
	// whole row.
	itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
	itemName.setBackground(bubble);
	itemName.show();
	itemName.render(false);  
	menuWindow.invalidate(bubbleBR);
    }

    /**
     * This method draws the selection bubble for the current menu item.
     *
     * @param location
     *            the location to be used for the menu item
     * @param b
     *            the bubble to use for this menu item
     * @param aWin
     *            the window context.
     *
     * @return the rectangle covered by the bubble
     */
    private Rect drawBubble(Rect location, BackgroundIF b, WidgetWindow aWin) {
	// Bubble height is the larger of the text extent height and the no-icon name rect height; for
	// text 30 high and a rect 24 high, h is 30. Returns a rect at x and the top with the bubble
	// width and that height.
	Rect sourceRect;
	Rect itemRect = new Rect(location);
	int h = location.getHeight();
	int bubbleWidth = b.getSize().getX();
	// In reverse UI the bubble moves 22 pixels right and render gets flag 2 instead of 0.
	int x = reverseUI ? 22 : 0;
	int y = location.getTop();
	
	Size bnExt = itemName.getExtent();
	Size ext = new Size(bnExt.getX(), bnExt.getY() + 0);
	Rect rect = itemRect;
	rect.setY(rect.getY() + ((ext.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) ? ext
		    .getY() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0));
	h = itemRect.getTop() - y;

	Rect destinationTop = new Rect(x, y, bubbleWidth, h);
	Rect ret = new Rect(x, y, bubbleWidth, h);
	sourceRect = new Rect(Point.ORIGIN, destinationTop.getSize());
	b.render(sourceRect, aWin.getSurface(), destinationTop.getUpperLeft(), Point.ORIGIN,
		reverseUI ? 2 : 0, 0);
	// The second pass uses a zero-height source at the image's bottom, placed below the first
	// pass.
	destinationTop.setY(destinationTop.getY() + sourceRect.getHeight() - 0);
	sourceRect.setHeight(0);
	sourceRect.setY(b.getSize().getY() - 0);
	// The second pass runs only when the bubble bottom lies above the client area height.
	if ((h + y) < aWin.getClientRect().getHeight()) {
	    b.render(sourceRect, aWin.getSurface(), destinationTop.getUpperLeft(), Point.ORIGIN,
		    reverseUI ? 2 : 0, 0);
	}
	return ret;
    }

    /**
     * This method lets the menu items prepare them self for displaying.
     *
     * @param info
     *            class that describe the behavior of this display call
     *
     * @return the given info with its location moved down by the item height.
     */
    @Override
    public DrawInformation getDrawCompleteInformation(DrawInformation info) {
	// Item height comes from the text widget's extent when it exists, or else from measuring the
	// label at the name width that fits the icon and secure options; it is at least the name rect
	// height. The height is added to info.location in place, and the same info is returned.
	Size es;
	Rect l;
	l = (Rect) info.location;
	
	// get bubble name extent
	if (itemName != null) {
	    Size ext = itemName.getExtent();
	    es = new Size(ext.getX(), ext.getY() + 0);
	} else {
	    if (hasIcon)
		es =
			Skin.FONT_MENUITEM.getExtent(getLabel(),
				hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_WITH_TAILICON.getWidth()
					: Skin.RECT_MENU_ITEM_NAME.getWidth());
	    else
		es =
			Skin.FONT_MENUITEM.getExtent(getLabel(),
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
	}

	// Raises short items to the name rect height: an extent of 18 against a rect of 24 yields 24.
	if (es.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight() + 0) {
	    if (hasIcon)
		es =
			hasSecureIcon ? new Size(Skin.RECT_MENU_ITEM_NAME_WITH_TAILICON
				.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight() + 0) : new Size(
				Skin.RECT_MENU_ITEM_NAME.getWidth(),
				Skin.RECT_MENU_ITEM_NAME.getHeight() + 0);
	    else
		es =
			new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), Skin.RECT_MENU_ITEM_NAME
				.getHeight() + 0);
	}

	// Move the location down by the height of this item.
	l.setY(l.getY() + es.getY());

	return info;
    }

    // dispose everything
    protected void itemDispose() {
	// Each widget is disposed and nulled, so the next onSetLocation builds it again.
	if (iconWidget != null) {
	    iconWidget.dispose();
	    iconWidget = null;
	}
	if (precWidget != null) {
	    precWidget.dispose();
	    precWidget = null;
	}
	if (itemName != null) {
	    itemName.dispose();
	    itemName = null;
	}
	if (timerWidget != null) {
	    timerWidget.dispose();
	    timerWidget = null;
	}
	if (secureIconWidget != null) {
	    secureIconWidget.dispose();
	    secureIconWidget = null;
	}
    }

    protected void itemHide() {
	// Passes true only for an animated icon widget whose animation is enabled.
	if (iconWidget != null)
	    iconWidget.hide(isIconAnimatedWidget()
		    && ((AnimatedGraphicWidget) iconWidget).isAnimationEnabled());
	if (precWidget != null)
	    precWidget.hide(false);

	if (itemName != null)
	    itemName.hide(false);
	if (timerWidget != null)
	    timerWidget.hide(false);
	if (secureIconWidget != null)
	    secureIconWidget.hide(false);
    }

    protected void itemShow() {
	if (iconWidget != null)
	    iconWidget.show();
	// As in onDraw, the precedence widget appears only in precedence lists.
	if (isPrecedenceList && precWidget != null)
	    precWidget.show();

	if (itemName != null)
	    itemName.show();
	if (timerWidget != null)
	    timerWidget.show();
	if (secureIconWidget != null)
	    secureIconWidget.show();
    }

    protected void onSetLocation() {
	getIconOrTailIcon();
	getPrecGraphic();

	// If the existing widget's class no longer matches the icon object's class, it is disposed so
	// it can be rebuilt with the right class; this also keeps the cast below valid.
	if (isIconAnimatedWidget() != isIconAnimatedIcon() && iconWidget != null) {
	    iconWidget.dispose();
	    iconWidget = null;
	}

	if (hasIcon) {
	    if (iconWidget == null) {
		if (isIconAnimatedIcon())
		    iconWidget =
			    new AnimatedGraphicWidget(this,
				    (WidgetWindow) getDrawInformation().window,
				    verifyRect(iconRect).getUpperLeft(),
				    (AnimatedGraphic) iconObject, bubble, 0);
		else
		    iconWidget =
			    new GraphicWidget(this, (WidgetWindow) getDrawInformation().window,
				    verifyRect(iconRect), (Resource) iconObject, bubble,
				    Point.ORIGIN);
	    } else {
		// An existing animated icon has its animation turned off; startIconAnimationRender turns
		// it back on.
		if (isIconAnimatedIcon())
		    ((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(false);
	    }
	    iconWidget.hide(false);
	}

	// precRect is set only when the widget is built, placed just right of the icon rect with the
	// same size, so it stays fixed until itemDispose.
	if (precWidget == null) {
	    if (isPrecedenceList)
		precRect =
			new Rect(iconRect.getLeft() + iconRect.getWidth(), iconRect.getTop(),
				iconRect.getWidth(), iconRect.getHeight());
	    else
		precRect = new Rect();
	    precWidget =
		    new GraphicWidget(this, (WidgetWindow) getDrawInformation().window,
			    verifyRect(precRect), precGraphic, bubble, Point.ORIGIN);
	    precWidget.hide(false);
	}

	// With drawArrow() true, the name starts at the icon x and is one icon width plus 5 narrower,
	// or two icon widths plus 6 with the secure icon. Without an icon it uses the no-icon width,
	// less one icon width plus 1 when there is no secure icon.
	if (hasIcon) {
	    if (hasSecureIcon)
		menuItemName =
			new Rect(
				drawArrow() ? Skin.RECT_MENU_ITEM_ICON.getX()
					: Skin.RECT_MENU_ITEM_REF.getX(),
				Skin.RECT_MENU_ITEM_REF.getY(), drawArrow() ? Skin.RECT_MENU_ITEM_NAME
					.getWidth()
					- 2
					* Skin.RECT_MENU_ITEM_ICON.getWidth() - 6 : Skin.RECT_MENU_ITEM_NAME
					.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight());
	    else
		menuItemName =
			new Rect(
				drawArrow() ? Skin.RECT_MENU_ITEM_ICON.getX()
					: Skin.RECT_MENU_ITEM_REF.getX(),
				Skin.RECT_MENU_ITEM_REF.getY(), drawArrow() ? Skin.RECT_MENU_ITEM_NAME
					.getWidth()
					- Skin.RECT_MENU_ITEM_ICON.getWidth() - 5 : Skin.RECT_MENU_ITEM_NAME
					.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight());
	} else {
	    if (hasSecureIcon)
		menuItemName =
			new Rect(
				Skin.RECT_MENU_ITEM_REF.getX(),
				Skin.RECT_MENU_ITEM_REF.getY(),
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
	    else
		menuItemName =
			new Rect(
				Skin.RECT_MENU_ITEM_REF.getX(),
				Skin.RECT_MENU_ITEM_REF.getY(),
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth()
					- Skin.RECT_MENU_ITEM_ICON.getWidth() - 1,
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
	}
	// Then shifted right by the precedence width and narrowed by the precedence and timer widths:
	// x=10, width=150, pw=20, sw=60 gives x=30, width=70.
	int pw = precRect.getWidth();
	int sw = timerRect.getWidth();
	menuItemName =
		new Rect(menuItemName.getX() + pw, menuItemName.getY(), menuItemName.getWidth()
			- pw - sw, menuItemName.getHeight());

	if (itemName == null) {
	    // Built with no window; onDraw sets the parent and rect before rendering.
	    itemName =
		    new TextWidget(this, null,
			    hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_WITH_TAILICON
				    : Skin.RECT_MENU_ITEM_NAME, "", reverseUI ? 0
				    : 1,
			    2, feature.getEnabled() ? forgroundColor
				    : disabledColor, Skin.FONT_MENUITEM);
	    itemName.hide(false);
	}

	if (timerWidget == null) {
	    // The secure or plain timer rect is chosen only when the timer is built, so a later change
	    // of secure mode does not move it until itemDispose.
	    timerWidget =
		    new TimerWidget(this, (WidgetWindow) getDrawInformation().window,
			    hasSecureIcon ? verifyRect(secureTimerRect) : verifyRect(timerRect),
			    0L, 1,
			    2, Skin.COLOR_CALL_TIMER,
			    Skin.FONT_TIMER, 2);
	    timerWidget.hide(false);
	    timerWidget.setTextFlags(25165824);
	}

	if (hasSecureIcon) {
	    if (secureIconWidget == null) {
		// The secure icon widget is built only in secure mode, at the right icon rect's
		// upper-left.
		secureIconWidget =
			new AnimatedGraphicWidget(this,
				(WidgetWindow) (getDrawInformation().window), new Point(
					Skin.RECT_MENU_ITEM_ICON_RIGHT.getX(),
					Skin.RECT_MENU_ITEM_ICON_RIGHT.getY()),
				(AnimatedGraphic) secureIconObject, bubble, 0);
	    }
	    secureIconWidget.hide(false);
	}
    }

    private boolean isIconAnimatedIcon() {
	// Compares exact classes, so subclasses of AnimatedGraphic do not count.
	return (iconObject != null && iconObject.getClass() == AnimatedGraphic.class);
    }

    private boolean isIconAnimatedWidget() {
	return (iconWidget != null && iconWidget.getClass() == AnimatedGraphicWidget.class);
    }

    /**
     * Also stops animation on the icon widget when it is animated.
     */
    public void stopIconAnimationRender() {
	super.stopIconAnimationRender();
	if (isIconAnimatedWidget()) {
	    ((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(false);
	}
    }

    /**
     * Also restarts animation on the icon widget when it is animated.
     */
    public void startIconAnimationRender() {
	super.startIconAnimationRender();
	if (isIconAnimatedWidget()) {
	    ((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(true);
	}
    }

    protected void getSecureModel() {
	hasSecureIcon = false;
	// Secure mode is on only when the property's string form equals this phrase text.
	if (securityModel.toString().equals(PhraseTags.getPhraseText(732))) {
	    hasSecureIcon = true;
	}
    }

    /**
     * Clears the icon and timer flags first; states other than hold, connected and ringout leave
     * both false and keep the last icon object. Hold sets focus off, connected and ringout set it
     * on, and haveFocus() then picks the selected or plain graphic. Ringout gets an icon but no
     * timer.
     */
    protected void getIconOrTailIcon() {
	hasIcon = false;
	showtime = false;

	getSecureModel();

	if (getState() == CallControlState.LOCALHOLD.getId()) {
	    showtime = true;
	    setFocus(false);
	    hasIcon = true;
	    iconObject =
		    haveFocus() ? Skin.AG_HOLD_SELECTED.copy() : Skin.AG_HOLD.copy();
	    if (hasSecureIcon && !haveFocus()) {
		secureIconObject = Skin.AG_ENCRYPTED_NA.copy();
	    }
	} else if (getState() == CallControlState.CONNECTED.getId()) {
	    showtime = true;
	    setFocus(true);
	    hasIcon = true;
	    iconObject =
		    haveFocus() ? Skin.AG_CONNECTED_SELECTED.copy() : Skin.AG_CONNECTED.copy();
	    if (hasSecureIcon && haveFocus()) {
		secureIconObject = Skin.AG_ENCRYPTED.copy();
	    }
	} else if (getState() == CallControlState.RINGOUT.getId()) {
	    setFocus(true);
	    hasIcon = true;
	    iconObject =
		    haveFocus() ? Skin.AG_CONNECTED_SELECTED.copy() : Skin.AG_CONNECTED.copy();
	    if (hasSecureIcon && haveFocus()) {
		secureIconObject = Skin.AG_ENCRYPTED.copy();
	    }
	}
    }

    /**
     * Returns early, keeping the last graphic, when there is no call feature or no precedence.
     * Each precedence maps to a graphic, the white variant when focused; any other precedence gets
     * the normal pair. The graphic is pushed to precWidget when it exists.
     */
    private void getPrecGraphic() {

	if (callFeature == null)
	    return;

	CallPrecedence callPrecedence = callFeature.getCallPrecedence();
	if (callPrecedence == null)
	    return;

	if (callPrecedence == CallPrecedence.EXEC_OVERRIDE) {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
	    }
	} else if (callPrecedence == CallPrecedence.FLASH_OVERRIDE) {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_HIGHEST_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_HIGHEST;
	    }
	} else if (callPrecedence == CallPrecedence.FLASH) {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_HIGH_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_HIGH;
	    }
	} else if (callPrecedence == CallPrecedence.OVERRIDE) {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_MEDIUM_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_MEDIUM;
	    }
	} else if (callPrecedence == CallPrecedence.PRIORITY) {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_LOW_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_LOW;
	    }
	} else {
	    if (haveFocus()) {
		precGraphic = Skin.RESOURCE_MLPP_NORMAL_WHITE;
	    } else {
		precGraphic = Skin.RESOURCE_MLPP_NORMAL;
	    }
	}
	if (precGraphic != null && precWidget != null) {
	    precWidget.setGraphic(precGraphic);
	}
    }

    /**
     * Always true here, which selects the arrow variants of the icon rect, name rect and selected
     * bubble images.
     */
    protected boolean drawArrow() {
	return true;
    }

}
