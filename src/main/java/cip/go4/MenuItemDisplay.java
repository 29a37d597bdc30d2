/*
 * Draws one row of a menu list into the list's window. onSetLocation creates the reference-number
 * text widget and the scrolling name widget if they are missing, and builds a still or animated
 * icon widget when the item's state maps to an icon. onDraw then lays these widgets out over a
 * rendered bubble background, so it relies on onSetLocation having run first. Focus picks the
 * selected or plain bubble and the text colour pair, and checkbox states choose their own icons.
 * drawBubble records the area that contains tests, and getDrawCompleteInformation advances the
 * draw location by the row height. itemDispose releases the four widgets the class creates.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.util.StringUtil;

/*
 * Class that manages display of a single element
 * of the list
 */
public class MenuItemDisplay extends ListItemDisplay {
	/**
	 * Background for the row without focus; onDraw replaces it with a wide or plain bubble
	 * resource depending on whether the item number is shown.
	 */
	protected BackgroundIF itemBubble;
	/**
	 * Background for the focused row, copied into bubble when haveFocus is true.
	 */
	protected BackgroundIF selectedBubble;
	protected BackgroundIF display;
	/**
	 * Background actually rendered for the row; onDraw sets it to selectedBubble or itemBubble on
	 * each draw, and onSetLocation hands it to new icon widgets.
	 */
	protected BackgroundIF bubble;	
	
	
	/**
	 * Shows itemNumber beside the name; created hidden in onSetLocation and shown only when
	 * showItemNumber is true.
	 */
	protected TextWidget itemRef = null;
    protected ScrollTextWidget itemName = null;
    
    private WidgetWindow menuWindow;
    /**
     * Priority icon for labels whose first hyphen-separated part is Precedence; rebuilt on each
     * such draw.
     */
    private Widget iconPrecedence = null;
    // widgets
    private Widget iconWidget = null;
    // Icon resources
    private Object iconObject = null;
    /**
     * Set in onSetLocation when a non-zero state yields an icon from getIcon.
     */
    protected boolean hasIcon = false;
    /**
     * Icon slot for ordinary states; checkbox states use iconRectRight instead.
     */
    private Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON);
    private Rect iconRectRight =new Rect(Skin.RECT_MENU_ITEM_ICON_RIGHT);
    
    protected Feature feature;

    /**
     * Bubble area from the most recent drawBubble call, tested by contains.
     */
    private Rect hitLocation = new Rect(0, 0, 0, 0);
    /**
     * Template rectangle for the name label; onSetLocation resets it, and onDraw widens it for
     * wide icons, wide references or precedence rows.
     */
    protected Rect menuItemName;
    
    /**
     * True when the current icon is wider than its widget, which moves the widget and the name to
     * the wide-icon rectangles; it keeps its last value while hasIcon is false.
     */
    private boolean wideIcon = false;
    
    /**
     * onDraw swaps these between the selected and unselected pairs according to focus.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor  = Skin.COLOR_UNSELECTED_DISABLED;
    
    /**
     * Read once at construction; rectangles passed through verifyRect are mirrored when this is
     * true.
     */
    protected boolean reverseUI = false;

	/** 
	 * Create an item display for a specific list item.
	 */
	public MenuItemDisplay(String name,ItemDrawFactoryIF drawFactory,Feature feature) {
		super(name,drawFactory,feature);
		//Just store the parameters at this level.
		this.feature = feature;
		// All four backgrounds start from the mode bundle; the inherited resourceBundle must be a
		// ResourceBundle.ModeBundle or the cast throws ClassCastException.
		itemBubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
		bubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
		selectedBubble =  ((ResourceBundle.ModeBundle)resourceBundle).selected;
		display = ((ResourceBundle.ModeBundle)resourceBundle).display;
		
		reverseUI=Skin.isUserInterfaceReversed();
	}
	
	public boolean isDisposed(){
		return false;
	}
	
	/**
	 * Always true here; onDraw still enables scrolling only when the row also has focus.
	 */
	public  boolean isScrollEnable(){
		return true;
	}
	/*
	 * Checking if icon or bubble is need to draw.
	 * If icon is need to draw,get the bigger widget of icon.
	 * In this case, get the width of draw bubble.
	 * 
	 * Check if item number and item name must draw together,
	 * there are two same width;one is default set in Skin. other is for
	 * set bigger. In this case, the width of one is "default" width, the other one is "wide" width.
	 * 
	 * At last,the drawed widget is one of bubble,icon,number or name.
	 * 
	 * @see cip.comp.ListItemDisplay#onDraw()
	 */
	public void onDraw() {
        // determine icon

        DrawInformation drawInformation = getDrawInformation();
        Rect location = (Rect) drawInformation.location;
        // The window is kept so each draw can reparent the widgets to it.
        menuWindow = (WidgetWindow)drawInformation.window;
        
        // Requires onSetLocation to have created iconWidget whenever hasIcon is set.
        if(hasIcon) {
        	// icon state set by this point
        	// if state is checked or unchecked, the focus state will be given
        	// way to the selection state in terms of icon.
        	if((getState() == CheckBoxFeature.CHECKED_STATE.getId()) ||
        			(getState() == CheckBoxFeature.UNCHECKED_STATE.getId())) {
        		// check for focus first and use icon resources that are dependent
        		// on focus state
        		if(haveFocus()) {
        			if(getState() == CheckBoxFeature.CHECKED_STATE.getId()) {
        				iconObject = Skin.RESOURCE_ICON_CHECKED_WHITE;
        			} else {
        				iconObject = Skin.RESOURCE_ICON_BLANK_BLACK;
        			}
        		} else {
        			if(getState() == CheckBoxFeature.CHECKED_STATE.getId()) {
        				iconObject = Skin.RESOURCE_ICON_CHECKED;
        			} else {
        				iconObject = Skin.RESOURCE_PLK_GENERIC;
        			}	        			
        		}	        		
        	} else {
        		// Any other state takes whatever icon getIcon maps it to.
        		iconObject = getIcon(getState());
        	}
        	// The width is read through the concrete type: AnimatedGraphic when isAnimatedIcon
        	// matches that exact class, otherwise Resource.
        	int iconWidth = (isAnimatedIcon() ? ((AnimatedGraphic)iconObject).getWidth() 
        			: ((Resource)iconObject).getWidth());
        	// An icon wider than the widget moves the widget to the wide-icon rectangle and sets
        	// wideIcon. For example, a 40-pixel icon in a 32-pixel widget triggers the switch.
        	if(iconWidget.getRect().getWidth() < iconWidth) {
        		if(isAnimatedIcon()) {
        			iconWidget.setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_ICON));
        		} else {
            		((GraphicWidget)iconWidget).setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_ICON), false);
        		}       		
        		wideIcon = true;
        	} else { 
        		wideIcon = false;
        	}
        }
        // Narrows the name to the wide-icon width while keeping its current position and height.
        if(wideIcon){
        	menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
        	Rect nameRect = itemName.getRect();
        	itemName.setRect(verifyRect(new Rect(nameRect.getX(),nameRect.getY(),menuItemName.getWidth(),nameRect.getHeight())));
        }
        
        // A wide reference takes the wide-ref name template, overriding any wide-icon template set
        // just above.
        if(showItemNumber() && showWideRef()){
        	 menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_REF);
        }
        
        // A separate rectangle, so the height change below leaves menuItemName as is; its bounds
        // replace the name widget's rectangle further down.
        Rect nRect = new Rect(menuItemName);
        
        // With a reference number, the bubble art follows the reference width. Without one, all
        // three bubble fields become the plain and selected ModeBubble images, and the focus
        // choice below picks from those.
        if(showItemNumber()){
        	itemRef.setParent(menuWindow);
        	if(showWideRef()){
        		itemBubble = new Resource("/images/ModeBubbleRefWide.png", 8192);
        		itemRef.setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_REF));
        	}else{
        		itemBubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
        		itemRef.setRect(verifyRect(Skin.RECT_MENU_ITEM_REF));
        	}        	
        }else{
        	bubble = new Resource("/images/ModeBubble.png",8192);
        	itemBubble = new Resource("/images/ModeBubble.png",8192);
		    selectedBubble = new Resource("/images/ModeBubbleSelected.png",8192);
        }     
        
        // The name widget is created with a null parent in onSetLocation, so it is attached to the
        // current window on each draw.
        itemName.setParent(menuWindow);  
        // itemBubble already reflects the reference-number choice above.
        if(haveFocus()){
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		}else{
			bubble = itemBubble;		
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}   
        
        itemName.setText(getLabel());
        // drawBubble sizes the row from itemName's text extent, so the label must be set before
        // this call. It returns the area to invalidate at the end.
        Rect bubbleRect = drawBubble(new Rect(location), bubble, menuWindow);
        
        // Origin x is 0 in reversed mode and the row's x otherwise; y is the row's top.
        Point origin = new Point(reverseUI?0:location.getX(),location.getY());
        Size nameSize = itemName.getExtent();    
        // The name rectangle grows to the text height when the text is taller than the template.
        // For example, a 30-pixel extent in a 24-pixel template gives 30; otherwise the template
        // height is kept.
        if(nameSize.getY() > nRect.getHeight()){
        	nRect.setHeight(nameSize.getY()+0);
        }else{
        	nRect.setHeight(nRect.getHeight()+0);
        }
        itemName.setRect(verifyRect(nRect));
        itemName.setRelativeLocation(origin);
        if(showItemNumber()) {
            // The row number is drawn in white over the bubble.
            itemRef.setText(Integer.toString(itemNumber));
        	itemRef.setRelativeLocation(origin);
        	itemRef.setTextColor(PaletteEntry.WHITE);
        	itemRef.show();
        	itemRef.render(false);
        }

        // The icon is centred vertically in the bubble, rounded down after subtracting one. For
        // example, a 40-high bubble and a 20-high icon give origin y + (40-20-1)/2 = origin y + 9.
        if(iconWidget != null) {
        	// center icon vertically in the bubble
        	int iconY = origin.getY() +
        	(((bubbleRect.getHeight() - 
        	iconWidget.getSize().getY() - 1)/2));        
        	iconWidget.setRelativeLocation(new Point(origin.getX(), iconY));
        	
        	// Animated widgets get the icon, the rectangle behind their frames and the current
        	// bubble as that background; still widgets only take the Resource.
        	if(isAnimatedWidget())
        		{ 
        		((AnimatedGraphicWidget)iconWidget).setAG((AnimatedGraphic)iconObject);
        		((AnimatedGraphicWidget)iconWidget).setBackgroundRelativeRect(iconWidget.getRelativeRect());
        		((AnimatedGraphicWidget)iconWidget).setBackground(bubble);
        		}
        	else
        		((GraphicWidget)iconWidget).setGraphic((Resource)iconObject);
        	iconWidget.show();
        	iconWidget.render(false);

        }
        String labelName = null;
        // Labels starting with Precedence get a priority icon, and their text becomes the third
        // hyphen-separated part of the label, replacing the label set earlier.
        if(isPrecedenceList())
        {
        	System.out.println("set Precedence Level");
        	AnimatedGraphic iconObj;
    		// White priority icon on the focused row, normal icon otherwise.
    		if(haveFocus())
    		{
    			iconObj = Skin.AG_PRIORITY_1_WHITE;
    		}
    		else
    			iconObj = Skin.AG_PRIORITY_1;	
        	labelName = getPrecedenceLebel();
        	itemName.setText(labelName);
        	// The priority widget from a previous draw is disposed before a new one is made, so
        	// only one exists at a time.
        	if(iconPrecedence != null) {
        		iconPrecedence.dispose();
        		iconPrecedence = null;
        	}
        	iconPrecedence = new AnimatedGraphicWidget(this, (WidgetWindow)getDrawInformation().window,
        	            new Point(0,0), iconObj,
        	            Skin.SURFACE_DESKTOP,0);

        	// center icon vertically in the bubble
        	int iconY = origin.getY() + 
        	(((bubbleRect.getHeight() - 
        	iconPrecedence.getSize().getY() - 1)/2));        
        	// Placed at a fixed x of 46, with the same vertical centring as the main icon.
        	iconPrecedence.setRelativeLocation(new Point(46, iconY));
        	
        	iconPrecedence.show();
        	iconPrecedence.render(false);
        	
        	// Narrows the name to the wide-icon width while keeping nRect's position and grown
        	// height.
        	menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
        	itemName.setRect(verifyRect(new Rect(nRect.getX(),nRect.getY(),menuItemName.getWidth(),nRect.getHeight())));

        }       
        
       
                
        // draw the item name
        itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        // The name draws over the same bubble, so its background matches the row.
        itemName.setBackground(bubble);
        // Scrolling runs only on the focused row.
        if(haveFocus() && isScrollEnable()) {
            itemName.setScrollEnabled(true);
        } else {
            itemName.setScrollEnabled(false);
        }        
        itemName.show();
        itemName.render(false);
        // Only the bubble area returned by drawBubble is repainted.
        menuWindow.invalidate(bubbleRect);
        
  	}
    
	/**
     * Checks whether the icon widget is animated.
     */
    private boolean isAnimatedWidget() {
        // Uses exact class comparison, so a subclass of AnimatedGraphicWidget counts as not
        // animated.
        return iconWidget != null && (iconWidget.getClass() == AnimatedGraphicWidget.class);
    }

    /**
     * Checks whether the icon resource is animated.
     */
    private boolean isAnimatedIcon() {
        // Uses exact class comparison, as isAnimatedWidget does.
        return iconObject != null && (iconObject.getClass() == AnimatedGraphic.class);
    }
        
    /**
     * Renders the background for one row and returns its area. Height is the larger of the name
     * text height and the no-icon name template height. x is 22 in reversed mode and 0 otherwise,
     * and the width is the bubble resource's width. The area is also stored as hitLocation. For
     * example, a 20-high text with a 28-high template, on a row at y 100, gives a rectangle from y
     * 100 of height 28. The passed rect is moved down by that height.
     */
    private Rect drawBubble(Rect rect, BackgroundIF Bubble,
			WidgetWindow myWindow){
    	int preserveHeight = rect.getHeight();
    	int resWidth = Bubble.getSize().getX();
    	
    	int x = reverseUI ? 22 : 0;
    	int topPosition = rect.getTop();
    	
    	int y = topPosition;
    	Size nameSize = itemName.getExtent();    	
    	nameSize = new Size(nameSize.getX(),
	                 nameSize.getY() + 0);
    	
    	rect.setY(rect.getY() + (nameSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0?
                 nameSize.getY():Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0));
    	
    	int height = rect.getTop() - topPosition;
    	Rect dstRect = new Rect(x,y,resWidth,height);
    	hitLocation = new Rect(x,y,resWidth,height);
    	Rect redrawRect = new Rect(x,y,resWidth,height);
    	Rect targetRect = new Rect(Point.ORIGIN,dstRect.getSize());
		
		//first section
		Bubble.render(targetRect,myWindow.getSurface(),dstRect.getUpperLeft(),Point.ORIGIN,reverseUI ? 2 : 0,0);
		
		//next section 
		dstRect.setY(dstRect.getY() + targetRect.getHeight()-0);
		targetRect.setHeight(0);
		targetRect.setY(Bubble.getSize().getY() - 0);
		if((topPosition + height) < myWindow.getClientRect().getHeight()){//only draw section in the window
		     Bubble.render(targetRect,myWindow.getSurface(),dstRect.getUpperLeft(),Point.ORIGIN,reverseUI ? 2 : 0,0);
		}
		return redrawRect;
    }

    
    // Compute the size of this display item so that we can
    // optimize re-draws when scrolled if necessary
	public DrawInformation getDrawCompleteInformation(DrawInformation draw) {
		// Measures the row height without drawing. It uses the name widget's text when that widget
		// exists, else the label, measured in the menu-item font. The location's y is moved down
		// in place and the same object is returned, so successive calls stack rows. For example, a
		// 16-high text with a 24-high template advances y by 24.
		Rect location = (Rect) draw.location;
		String text = null;
		Size size =null;		
		if(itemName != null){
			Size nameSize = Skin.FONT_MENUITEM.getExtent(itemName.getText());
			size = new Size(nameSize.getX(),
	                 nameSize.getY() + 0);
		}else{			
			text = getLabel();
			size = Skin.FONT_MENUITEM.getExtent(text);
		}
		
		// Heights below the name template are raised to it; the width chosen by hasIcon does not
		// affect the location.
		if(size.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight() + 0){
			if(hasIcon){
				size = new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(),Skin.RECT_MENU_ITEM_NAME.getHeight() + 0);	
			}
			else{
				size = new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),Skin.RECT_MENU_ITEM_NAME.getHeight() + 0);
			}
		}
		
		location.setY(location.getY() + size.getY());
		return draw;
	}

	public DrawInformation getDrawCompleteInformation() {

        // Applies the overload to this display's own draw information, which it then moves.
        return getDrawCompleteInformation(getDrawInformation());
	}

	protected void onFeatureChanged(Feature feature) {
	}

	protected void itemInitialize() {
	}

	protected void itemDispose() {
		// Each widget is disposed and its field nulled, so onSetLocation creates fresh ones on
		// later use.
		if(itemRef != null){
			itemRef.dispose();
			itemRef = null;
		}
		if(itemName != null){
			itemName.dispose();
			itemName = null;	
		}
		if(iconWidget != null) {
			iconWidget.dispose();
			iconWidget = null;
		}
		if(iconPrecedence != null) {
			iconPrecedence.dispose();
			iconPrecedence = null;
		}
	}

	public void itemGainFocus() {
	}

	public void itemLoseFocus() {
	}

	public void invoke() {
		// Activation is delegated to the owning component.
		theComponent.activate();
	}

	protected void itemHide() {
		if(itemRef != null){
			itemRef.hide(false);
		}
		if(itemName != null){
			itemName.hide(false);
		}
		if(iconPrecedence != null) {
			iconPrecedence.hide(false);
		}
		if(iconWidget != null) {
    		// An animated icon with its animation running is hidden with true as the argument; the
    		// other widgets are hidden with false.
    		iconWidget.hide(isAnimatedWidget() && ((AnimatedGraphicWidget)iconWidget).isAnimationEnabled());
    	}		
	}

	protected void itemShow() {
		if(itemRef != null){
			itemRef.show();
		}
		if(itemName != null){
			itemName.show();
		}
		if(iconPrecedence != null) {
			iconPrecedence.show();
		}
		if(iconWidget != null) {
    		iconWidget.show();
    	}
		
	}
	
	protected Rect mirrorRect(Rect rect) {
		// Mirrors the x position across the mode-data width through Skin.mirrorX, keeping y, width
		// and height.
		int mirroredBubbleOriginX =
            Skin.mirrorX(
                rect.getX(),
                rect.getWidth(),
                Skin.RECT_MODE_DATA.getWidth(),
                0);

        int mirroredBubbleWidth = rect.getWidth();

        return new Rect(
        		mirroredBubbleOriginX,
                rect.getY(),
                mirroredBubbleWidth,
                rect.getHeight());
	}	
	
	protected Rect verifyRect(Rect rect) {
		// Returns the same rect when not reversed, and a new mirrored one otherwise.
		if (reverseUI) {
			return mirrorRect(rect);
		} else {
			return rect;
		}
	}	
	
	protected void onSetLocation() {
		// Builds any missing widgets that onDraw lays out and refreshes the icon from the current
		// state; the reference widget stays hidden until drawn.
		if(itemRef == null) {
			itemRef = new TextWidget(this, null , verifyRect(Skin.RECT_MENU_ITEM_REF),"",2,2, PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
			itemRef.hide(false);
		}
		
        // State 0 leaves hasIcon as it was; a non-zero state with no icon from getIcon clears it.
        if(getState() != 0) {
            hasIcon = true;
            iconObject = getIcon(getState());
            if(iconObject == null) {
                hasIcon = false;
            }
		}

        // An icon widget whose animated kind no longer matches the icon is disposed, so the block
        // below builds one of the right kind.
        if(isAnimatedWidget() != isAnimatedIcon()) {

            if(iconWidget != null) {
	           iconWidget.dispose();
	           iconWidget = null;
            }
        }

		if(hasIcon) {
			if(iconWidget == null) {
				if(isAnimatedIcon()) {
					iconWidget = new AnimatedGraphicWidget(this, (WidgetWindow)getDrawInformation().window,
			            verifyRect(iconRect).getUpperLeft(),
			            (AnimatedGraphic)iconObject,
			            bubble,0);
				} else {
					// Checkbox states put the still icon in the right-hand slot; other states use
					// the normal slot.
					if((getState() != CheckBoxFeature.CHECKED_STATE.getId()) && (getState() != CheckBoxFeature.UNCHECKED_STATE.getId())){
						iconWidget = new GraphicWidget(this, (WidgetWindow)getDrawInformation().window, verifyRect(iconRect),
				             (Resource)iconObject,bubble,Point.ORIGIN);
					} else{
						iconWidget = new GraphicWidget(this, (WidgetWindow)getDrawInformation().window, verifyRect(iconRectRight),
					             (Resource)iconObject,bubble,Point.ORIGIN);
					}
		        }
			} else if(isAnimatedIcon()) {
				((AnimatedGraphicWidget)iconWidget).setAnimationEnabled(false);
			}
			// Whether new or kept, the icon stays hidden until onDraw shows it.
			iconWidget.hide(false);
		}
		// Each location change resets the name template to the default width.
		menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
		
		if(itemName == null){
			itemName = new ScrollTextWidget(this, null ,
					Skin.RECT_MENU_ITEM_NAME,
					"",
					reverseUI? 0:1,
					2,(feature.getEnabled() ? forgroundColor : disabledColor),
					Skin.FONT_MENUITEM);
			itemName.hide(false);
		}
		// In reversed mode, the background areas behind both text widgets use the unmirrored skin
		// rectangles.
		if(reverseUI){
			if(itemRef != null){
				itemRef.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_REF);
			}
			itemName.setBackgroundRelativeRect(menuItemName);
		}	
	}
	
	public boolean contains(Object hitPoint) {
		// Hit test against the last drawn bubble; the argument must be a Point.
		return (hitLocation.contains((Point)hitPoint));
	}	
	
    /**
     * stop icon animation.
     */
    public void stopIconAnimationRender() {
        // Only icon widgets of the exact AnimatedGraphicWidget class are toggled; others are left
        // alone.
        if(isAnimatedWidget()) {
            ((AnimatedGraphicWidget)iconWidget).setAnimationEnabled(false);
        }
    }

    public void startIconAnimationRender() {
        if(isAnimatedWidget()) {
            ((AnimatedGraphicWidget)iconWidget).setAnimationEnabled(true);
        }
    }
    
    private boolean isPrecedenceList(){
    	// True when the label's first hyphen-separated piece is exactly Precedence.
    	String[] labels = StringUtil.split(getLabel(), '-');
    	String word0 = labels[0];
    	if(word0.equals("Precedence"))
    		return true;
    	else
    		return false;    	
    }
    
    private String getPrecedenceLebel(){
    	String precedence = null;
    	// Third hyphen-separated piece of the label; onDraw calls it only after isPrecedenceList
    	// matches, so such labels need at least three pieces.
    	String[] labels = StringUtil.split(getLabel(), '-');    	
    	precedence = labels[2];
    	return precedence;
    }
    
}
