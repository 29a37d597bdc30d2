/*
 * Lays out and paints one choice entry built from up to three child widgets: an optional icon, an
 * optional image and the text. layoutWidget has to run before render, because render uses the text
 * widget that initialize creates during layout. Layout decides where the children sit inside the
 * item, sets the item's own rectangle to origin 0,0 with the computed size, and returns that size
 * so the group can stack items. Clip-rectangle changes and disposal are passed on to whichever
 * children exist.
 */
package cip.midp.lcdui;

import cip.comp.Widget2DisplayIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

/**
 * Widget for a single choice item: icon, image and text.
 */
public class ChoiceItemWidget extends Widget {
    public static final int TEXT_MARGIN = 1;
    public static final int ITEM_MARGIN = 0;

    private final ChoiceItemData itemData;
    private TextWidget itemText = null;
    private GraphicWidget itemImage = null;
    private GraphicWidget itemIcon = null;
    private Rect textRect;
    private Rect imageRect;
    private Rect iconRect;
    private final boolean isInitialized = false;
    /**
     * Stores the last width passed to layoutWidget(int), so the no-argument layoutWidget can
     * repeat it; it is 0 until the first layout.
     */
    private int maxItemWidth;

    /**
     * Constructor - Creates the contained list item cui.
     * @param wdif                the display of the widget.
     * @param widgetWindow        the window used for the back buffer.
     * @param rect                the rectangle to write to.
     * @param itemData            the data of the item.
     */
    public ChoiceItemWidget(Widget2DisplayIF wdif, WidgetWindow widgetWindow, Rect rect,
            ChoiceItemData itemData) {
        super(wdif, widgetWindow, rect.getUpperLeft(), rect.getSize());
        // Keeps the Rect object the caller passed in; layoutWidget replaces it with a new
        // rectangle, so later setLocation calls change only that new rectangle.
        this.rect = rect;
        this.itemData = itemData;
    }

    
    /**
     * Paints its icon, text and image.
     */
    public void render() {
        render(true);
    }
    
    public void render(boolean invalidate) {
    	// All children get this same relative position; where each one sits inside the item comes
    	// from the rectangle layoutWidget gave it.
    	Point p = this.getRelativeRect().getPosition();
    	
    	if (itemIcon != null) {
            itemIcon.setParent(parent);
            // The graphic is set again on every paint because ChoiceGroupWidget.render calls
            // setIcon just before this, so a radio or check icon follows selection changes without
            // a new layout.
            itemIcon.setGraphic(itemData.iconResource);
            itemIcon.setRelativeLocation(p);
            itemIcon.show();
            itemIcon.render(invalidate);
        }
        // itemText exists only after layoutWidget has called initialize, and layout sets it to ""
        // when stringPart is null, so empty text is simply not drawn.
        if (!itemText.getText().equals("")) {
            itemText.setParent(parent);
            itemText.setRelativeLocation(p);
            itemText.show();
            itemText.render(invalidate);
        }
        if (itemImage != null) {
            itemImage.setParent(parent);
            itemImage.setRelativeLocation(p);
            itemImage.show();
            itemImage.render(invalidate);
        }
    }

    /**
     * Lays out the item again using the last maximum width.
     */
    public void layoutWidget() {
        layoutWidget(maxItemWidth);
    }

    /**
     * Lays out the item and returns its size.
     */
    public Size layoutWidget(int w) {
    	maxItemWidth = w;
        // Creates any missing children before the code below measures or configures them.
        initialize();
        
        // Picks the text start: with an icon, the name rectangle shifted 11 left; without one, the
        // reference rectangle for type 4 lists or the no-icon name rectangle shifted 11 left. The
        // y is then forced to 0 and the image starts where the text would.
        if (itemData.iconResource == null) 
        	if (itemData.parentListType == 4) 
        		textRect = new Rect(cip.g3.r2d.Skin.RECT_MENU_ITEM_REF);
    		else 
            	textRect = new Rect(cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME_NO_ICON).moveX(-11);				
        else 
        	textRect = new Rect(cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME).moveX(-11);
        textRect.setY(0);
        imageRect = new Rect(textRect);

        itemText.setFont(itemData.theR2dFont);
        itemText.setText(itemData.stringPart == null ? "" : itemData.stringPart);
        itemText.setRealExtentInvalid();
        
        // The image child follows imageResource: it is disposed when there is no resource, created
        // once when needed, and its graphic is refreshed on every layout.
        if (itemData.imageResource == null) {
        	if (itemImage != null) {
	        	itemImage.dispose();
	        	itemImage = null;
        	}
        }
        else {
	        if (itemImage == null) {
	        	itemImage = new GraphicWidget(display, null, 
	        			cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME, null, 
	        			itemData.imageResource, 
	                    Point.ORIGIN);
	    		itemImage.hide(false);
	    		itemImage.setClipRect(clipRect);
	    	}
	        itemImage.setGraphic(itemData.imageResource);
        }
        
        // The icon child follows iconResource in the same way, so a group that clears the icon
        // loses the child on its next layout.
        if (itemData.iconResource == null) {
        	if (itemIcon != null) {
	        	itemIcon.dispose();
	        	itemIcon = null;
        	}
        }
        else {
	        if (itemIcon == null) {
	        	itemIcon = new GraphicWidget(display, null, 
	        			itemData.iconResource.getRect(), null, 
	        			itemData.iconResource, 
	                    Point.ORIGIN);
	    		itemIcon.hide(false);
	    		itemIcon.setClipRect(clipRect);
	    	}
	        itemIcon.setGraphic(itemData.iconResource);
        }
    	
    	
        int width, height;
        
        // Text only: the width is the text's full width capped at w minus the text x. With w=100,
        // x=20 and text 120 wide, width becomes 80.
        if (itemImage == null) {
            int itemWidth = itemText.getUnboundedExtentWidth();
            width = 
            	itemWidth > w - textRect.getX() ? w - textRect.getX() : itemWidth;
            textRect.setWidth(width);
            textRect.setHeight(itemText.getExtent().getY());
            itemText.setRect(textRect);
            height = itemText.getExtent().getY();
        }
        else {
        	imageRect.setWidth(itemData.imageResource.getSize().getX());
        	imageRect.setHeight(itemData.imageResource.getSize().getY());
            
        	/* A wide image puts the text below it */
        	if (imageRect.getWidth() > w * 0.7) {
            	textRect.moveY(imageRect.getHeight() + TEXT_MARGIN);
            	
            	// If the image's right edge passes w, its right side is pulled in by the overflow,
            	// so an image ending at 110 with w=100 loses 10 pixels.
            	int limit = w - 0 - imageRect.getRight();
        		if (limit < 0) {
                	imageRect.deltaRight(limit);
        		}
        		
            	int itemWidth = itemText.getUnboundedExtentWidth();
            	int maxWidth = w - textRect.getX();
            	int textWidth = itemWidth > maxWidth ? maxWidth : itemWidth;
            	// The stacked item is as wide as the text start plus the wider of the image and
            	// the capped text.
            	width = textRect.getX() + (imageRect.getWidth() > textWidth ? imageRect.getWidth() : textWidth);
            	
            	textRect.setWidth(textWidth);
                itemText.setRect(textRect);
	            // The text rectangle is shrunk to the extent the text really uses, so the height
	            // below counts only its real lines.
	            textRect = new Rect(textRect.getPosition(), 
	            	itemText.getExtent());
                itemText.setRect(textRect);
                
            	height = imageRect.getHeight() + TEXT_MARGIN + 
            		itemText.getExtent().getY();
            }
        	else {
            	// Side by side: the text moves right by the image width and is capped at what
            	// remains after the image's right edge. The width is that edge plus the text
            	// width, and the height is the taller of the two.
            	textRect.moveX(imageRect.getWidth() + ITEM_MARGIN);
            	
            	int itemWidth = itemText.getUnboundedExtentWidth();
            	int maxWidth = w - imageRect.getRight() - 0;
            	int textWidth = itemWidth > maxWidth ? maxWidth : itemWidth;
            	
            	width = imageRect.getRight() + 0 + textWidth;
            	
            	textRect.setWidth(textWidth);
            	itemText.setRect(textRect);

            	textRect.setHeight(itemText.getExtent().getY());
            	itemText.setRect(textRect);
            	itemText.setText(itemText.getText());
            	height = (imageRect.getHeight() > itemText.getExtent().getY() ? 
            			imageRect.getHeight() : itemText.getExtent().getY());
            }
            itemImage.setRect(imageRect, false);
        }
        
        Size size = new Size(width + ITEM_MARGIN, height + 0);
        // The item's rectangle is always at 0,0; ChoiceGroupWidget moves it with setLocation after
        // this returns.
        setRect(new Rect(0, 0, size.getX(), size.getY()));
        
        if (itemIcon != null) {
        	iconRect = new Rect(cip.g3.r2d.Skin.RECT_MENU_ITEM_REF);
    		// Centres the icon vertically: for an item 30 high with a 16-high icon, y is (30-16)/2
    		// = 7.
    		iconRect.setY((size.getY() - itemData.iconResource.getHeight()) / 2);
        	itemIcon.setRect(iconRect, false);
        }
        
        return size;
    }
    
    /**
     * Getting Selection rectangle.
     * @return the icon's rectangle moved by the item position, or the item's
     *         rectangle if there is no icon.
     */
    protected Rect getSelectRect() {
        // The icon rectangle is in item coordinates, so it is moved by the item's position to
        // match touch points that ChoiceGroupWidget tests. A touch there toggles the selection,
        // while a touch elsewhere on the item only moves the highlight.
        if (itemIcon != null) {
            Rect rect = new Rect(itemIcon.getRect());
            rect.moveX(this.getRect().getX());
            rect.moveY(this.getRect().getY());
            return rect;
        }
        return this.getRect();
    }

	/**
	 * Creates each child once, lazily, and gives it the current clip rectangle; onSetClipRect
	 * keeps it up to date after that. The image child is created when imagePart is set, but it
	 * takes its graphic from imageResource.
	 */
	protected void initialize() {
	    if (itemData.iconResource != null && itemIcon == null) {
            itemIcon = new GraphicWidget(display, null, 
            		itemData.iconResource.getRect(), null, 
            			itemData.iconResource, Point.ORIGIN);
            itemIcon.hide(false);
            itemIcon.setClipRect(clipRect);
	    }
	    
	    if (itemImage == null && itemData.imagePart != null) {
        	itemImage = new GraphicWidget(display, null, 
        			cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME, null, 
        			itemData.imageResource, 
                    Point.ORIGIN);
    		itemImage.hide(false);
    		itemImage.setClipRect(clipRect);
	    }
	    
        if (itemText == null) {
            itemText = new TextWidget(display, null,
                    cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME, 
                    "", 1, 
                    2, PaletteEntry.BLACK, cip.g3.r2d.Skin.FONT_MENUITEM);
            itemText.hide(false);
    		itemText.setClipRect(clipRect);
        }
    }
	/**
	 * Sets the rectangle on this item widget. 
	 * @param rect a rectangle with the origin as 0,0 and the computed size
	 *        of the widget.
	 */
	public void setRect(Rect rect) {
	    this.rect = rect;
	}
	   
	/**
	 * Changes the current rectangle in place, so it has to be called after layoutWidget, which
	 * replaces that rectangle.
	 */
	public void setLocation(int x, int y) {
        rect.setX(x);
        rect.setY(y);
	}
	
    /**
     * The children are nulled after disposal, so a later layoutWidget would create them again
     * through initialize.
     */
    public void dispose() {
        if (itemText != null) {
        	itemText.dispose();
        	itemText = null;
        }
        
        if (itemIcon != null) {
        	itemIcon.dispose();
        	itemIcon = null;
        }
        
        if (itemImage != null) {
        	itemImage.dispose();
        	itemImage = null;
        }
        super.dispose();
    }
    
	/**
	 * Only children that already exist are updated; children created later take clipRect when they
	 * are built.
	 */
	protected void onSetClipRect() {
	    if (itemText != null) {
	    	itemText.setClipRect(clipRect);
	    }

	    if (itemIcon != null) {
	    	itemIcon.setClipRect(clipRect);
	    }
	    
	    if (itemImage != null) {
	    	itemImage.setClipRect(clipRect);
	    }
	}
}
