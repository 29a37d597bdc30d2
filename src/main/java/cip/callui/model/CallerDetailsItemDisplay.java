/*
 * Draws one caller-details menu entry as a text widget over a bubble image in the menu window.
 * onSetLocation creates the hidden TextWidget once and resets the text rect; onDraw must follow
 * it, since onDraw uses itemName without a null check. onDraw sets the label, picks the short or
 * tall bubble depending on whether the label fits on one line, paints the bubble through
 * drawBubble, places the text and invalidates the painted area. getDrawCompleteInformation moves
 * the shared draw location down by this entry's height so the next entry starts below it.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.MenuItemDisplay;

/**
 * Menu entry display whose show, hide and dispose calls act only on the text widget, and only
 * while it exists.
 */
public class CallerDetailsItemDisplay extends MenuItemDisplay{


	/**
	 * Null until onSetLocation creates it, and null again after itemDispose, so the next
	 * onSetLocation builds a fresh widget.
	 */
	private TextWidget  itemName=null;
	private WidgetWindow menuWindow;
	/**
	 * Text area from the skin; onSetLocation resets it, and onDraw only ever changes a copy of it.
	 */
	private Rect menuItemName=new Rect(Skin.RECT_CALLER_DETAILS_TEXT);
	private PaletteEntry forgroundColor=Skin.COLOR_UNSELECTED_FOREGROUND;
	private PaletteEntry disabledColor=Skin.COLOR_UNSELECTED_DISABLED;	



	/**
	 * Constructor 
	 * @param name Name of the item
	 * @param itemDrawFactory The factory used for drawing the item
	 * @param feature The feature shown by the item
	 */
	public CallerDetailsItemDisplay( String name,ItemDrawFactoryIF itemDrawFactory,Feature feature){	
		super(name,itemDrawFactory,feature);
	}

	/**
	 * Resets the bubble and colours on every draw, so a tall bubble chosen for an earlier long
	 * label does not carry over to a label that now fits.
	 */
	public void onDraw(){
		DrawInformation drawInfo = getDrawInformation();
		Rect bounds = (Rect)drawInfo.location;


		menuWindow = (WidgetWindow)drawInfo.window;


		// Copies the text rect so that setting a height of 56 for a long label changes only this
		// draw, not the stored menuItemName.
		Rect textLoc=new Rect(menuItemName);
		
		itemName.setParent(menuWindow);
		bubble=new Resource("/images/ModeBubble.png",8192 );
		forgroundColor=Skin.COLOR_UNSELECTED_FOREGROUND;
		disabledColor=Skin.COLOR_UNSELECTED_DISABLED;

		itemName.setText(getLabel());

		// Text does not fit on one line: use the taller bubble
		if(itemName.getUnboundedExtentWidth() > textLoc.getWidth()){
			bubble=new Resource("/images/ModeBubble2_6962.png",8192 );				
			textLoc.setHeight(56);
		}		

		// Passes a copy of bounds because drawBubble moves its Y; drawInfo.location itself stays
		// unchanged here.
		Rect totalRect=drawBubble(new Rect(bounds),bubble,menuWindow);
		
		// The text is placed relative to the entry's upper-left corner, not at a window position.
		Point p=new Point((bounds.getX()),(bounds.getY()));
		
		textLoc.setHeight(textLoc.getHeight()+0);
		
		itemName.setRect(verifyRect(textLoc));
		itemName.setRelativeLocation(p);
		// Disabled features draw with the disabled colour; the check runs on every draw, so a
		// change in enabled state shows on the next redraw.
		itemName.setTextColor(feature.getEnabled()? forgroundColor:disabledColor);
		itemName.setBackground(bubble);
		itemName.show();									
		itemName.render(false);
		
		// Repaints only the rect that drawBubble returned, which is the bubble's full height at
		// window X 0.
		menuWindow.invalidate(totalRect);
		
		

	}


	public boolean showItemNumber(){
		return false;
	}

	/**
	 * Draws the bubble background from the top of the given bounds
	 * and returns the rect covered by it.
	 */
	private Rect drawBubble(Rect bounds,
			BackgroundIF bubble,
			WidgetWindow window){

		bounds.getHeight();
		int bubbleWidth = bubble.getSize().getX();
		int bubbleX = 0;
		int bubbleY = bounds.getTop();
		Size textSize=itemName.getExtent();			
		Size xy=new Size(textSize.getX(),textSize.getY()+0);
		if(((Resource)bubble).getName().equals("/images/ModeBubble.png")){	
			bounds.setY(bounds.getY()+35);
		}else{
			bounds.setY(bounds.getY() + (xy.getY()>56?xy.getY():56));
		}

		int bubbleHeight = bounds.getTop() - bubbleY;


		Rect bubbleRect = new Rect(bubbleX, bubbleY, bubbleWidth, bubbleHeight);
		Rect canvasRect = new Rect(bubbleX, bubbleY, bubbleWidth, bubbleHeight);
		Rect returnRect = new Rect(bubbleX, bubbleY, bubbleWidth, bubbleHeight);

		Rect srcRect = new Rect(Point.ORIGIN, canvasRect.getSize());
		bubble.render(srcRect,
				window.getSurface(),
				bubbleRect.getUpperLeft(),
				Point.ORIGIN,
				(reverseUI ? 2 : 0),
				0);

		// Move remaining canvas to bottom of window.
		// and render bottom of bubble.
		bubbleRect.setY(bubbleRect.getY() + srcRect.getHeight()-0);
		srcRect.setHeight(0);
		srcRect.setY(bubble.getSize().getY() - 0);

		// The second render is made only when the bubble ends above the bottom of the window's
		// client area.
		if ((bubbleY + bubbleHeight) < window.getClientRect().getHeight()) {
			bubble.render(srcRect,
					window.getSurface(),
					bubbleRect.getUpperLeft(),
					Point.ORIGIN,
					(reverseUI ? 2 : 0),
					0);
		}
		return returnRect;

	}
	
	
	/**
	 * Works out this entry's height and adds it to the Y of drawInfo.location in place. The height
	 * is the widget's text extent, or before the widget exists the label measured at the name
	 * width for the icon or no-icon layout. A label that parses to more than one line is raised to
	 * at least 56, and a one-line label to at least the skin name-rect height. For example, a
	 * two-line label measuring 40 advances Y by 56, and one measuring 70 advances it by 70.
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation drawInfo){  
		Rect bounds = (Rect)drawInfo.location;
		Size newSize=null;

		if(itemName!=null){
			Size textSize=itemName.getExtent();			
			newSize=new Size(textSize.getX(),textSize.getY()+0);
		}else{

			int width2=0;
			if (hasIcon)
				width2=Skin.RECT_MENU_ITEM_NAME.getWidth();
			else
				width2=Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth();

			newSize=Skin.FONT_MENUITEM.getExtent(getLabel(), width2);

		}	


		boolean longItem=false;
		if(Skin.FONT_MENUITEM.textParse( getLabel(),menuItemName.getWidth()).length>1)
			longItem=true;
		if(longItem){
			if(newSize.getY()<56){
				if(hasIcon)
					newSize=new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(),56);
				else
					newSize=new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),56);

			}
		}else{
			if(newSize.getY()<(Skin.RECT_MENU_ITEM_NAME.getHeight()+0)){
				if(hasIcon)
					newSize=new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(),Skin.RECT_MENU_ITEM_NAME.getHeight()+0);
				else
					newSize=new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),Skin.RECT_MENU_ITEM_NAME.getHeight()+0);

			}

		}
		bounds.setY(bounds.getY() + newSize.getY());
		return drawInfo;
	}




	protected void itemDispose(){
		if (itemName != null){
			itemName.dispose();
			itemName=null;
		}
	}

	protected void itemHide(){
		if (itemName != null)
			itemName.hide(false);
	}

	protected void itemShow(){
		if (itemName != null){
			itemName.show();						
		}
	}

	/**
	 * Runs before onDraw; it creates the widget hidden with empty text, the skin text rect and
	 * ellipsis flags, and an argument that switches between 0 and 1 with reverseUI.
	 */
	protected void onSetLocation(){

		menuItemName=new Rect(Skin.RECT_CALLER_DETAILS_TEXT );
		if(itemName==null){			
			itemName=new TextWidget(this,null,verifyRect(menuItemName),"",reverseUI ? 0 : 1,2,
					feature.getEnabled() ? forgroundColor:disabledColor,Skin.FONT_MENUITEM);
			itemName.setTextFlags(R2d.getDefaultEllipsis());

			itemName.hide(false);		    
		}


	}

	/**
	 * Mirrors only the X position within the mode-data width less 22, keeping Y and size, for
	 * reversed layouts.
	 */
	protected Rect mirrorRect(Rect rect){
		final int width = Skin.RECT_MODE_DATA.getWidth()-22;
		int x = Skin.mirrorX(rect.getX(), rect.getWidth(), width , 0);

		return new Rect(x,rect.getY(),rect.getWidth(),rect.getHeight());
	}


}
