package cip.go4;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.sec.CertificateFeature;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;

/**
 * This class provides a special 'EditItemDisplay' for the PhoneInfo
 * application. It draws a bubble over the menu item and the menu
 * item value. It also displays the secure icon when appropriate. 
 * 
 */
public class PhoneInfoEditItemDisplay extends ExtMenuItemDisplay implements ITimerListener {

    /**
     * The text displayed for the item value.
     */
     protected String value;

    /**
     * The widget drawing the item name.
     */
    protected ScrollTextWidget itemName = null;

    /**
     * The widget drawing the item value.
     */
    protected ScrollTextWidget itemValue = null;

    /**
     * The text color used when the feature is enabled.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;

    /**
     * The text color used when the feature is disabled.
     */
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

    /**
     * Whether a tail icon (secure, certified or checked) is shown.
     */
    private boolean hasSecureIcon = false;

    /**
     * A widget for drawing the secure icon.
     */
    private AnimatedGraphicWidget secureIconWidget;

    /**
     * The current Animated Graphic which represents the secure icon.
     */
    private Object secureIconObject = null;

    // shows one scrolled segment of the combined label and value text
    protected TextWidget extendText;
    
    /**
     * Recomputed on every draw from the tail icon state. Its width is the row width used for
     * layout and scroll counts.
     */
    private Rect menuItemRect = Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON;
    
    protected Timer myTimer = Timer.NULL_TIMER;
    protected ITimerListener.Proxy timerEventProxy = null;
    	
    // scroll interval in milliseconds
    protected static final int TWO_SECOND = 2500;
    protected int scrollCount = 0;
    protected int scrollNameCount = 0;
    protected int scrollValueCount = 0;
    protected boolean scrollName = false;
    protected boolean scrollValue = false;
    /**
     * Holds the String row segments built by checkScrollText.
     */
    protected ArrayList textList = new ArrayList();
    /**
     * The index of the next segment to show, in the range 0 to scrollCount.
     */
    protected int currentShow = 0;
    protected Point offset;
    protected WidgetWindow menuWindow;
    
    
    /**
     * Creates PhoneInfoEditItemDisplay.
     * 
     * @param label The ExtMenuItemDisplay's label.
     * @param idf A DrawFactory for this item.
     * @param feature The ExtMenuItemDisplay's feature.
     */
    public PhoneInfoEditItemDisplay( String label, ItemDrawFactoryIF idf, Feature feature ) {
        super( label, idf, feature );
    }

    /**
     * Preforms all the drawing of the item after the OPB has been cleared.
      * Draws the bubble over the menu item and the value of the bubble
     */
    public void onDraw() {
        // see if we need to draw the secure icon
        Rect locationRect;
        // The draw location is expected to be a Rect and the window a WidgetWindow.
        DrawInformation dit = getDrawInformation();
        locationRect = (Rect) dit.location;
        menuWindow = (WidgetWindow) dit.window;
        showSecureIcon();

        // if we do, and we dont have a widget to draw with, then create one.
        if ( hasSecureIcon && ( secureIconWidget == null ) ) {
            secureIconWidget = new AnimatedGraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ).getUpperLeft(), (AnimatedGraphic) secureIconObject, bubble, 0 );
        }
        // Leave room for the tail icon when one is shown.
        menuItemRect = hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON : Skin.RECT_MENU_ITEM_NAME_NO_ICON ;
        // The bubble resources are reloaded on every draw, before the focus check picks one.
        bubble = new Resource( "/images/ModeBubble.png", 8192 );
        itemBubble = new Resource( "/images/ModeBubble.png", 8192 );
        selectedBubble = new Resource( "/images/ModeBubbleSelectedArrow.png", 8192 );

        // set the parent of the label widgets
        itemName.setParent( menuWindow );
        itemValue.setParent( menuWindow );
        
    
        // If this item has the focus, draw it using the selected bubble.
        // Otherwise draw it using the normal bubble.
        if ( haveFocus() ) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
        // Draw the standard bubble.
        Rect bubbleRect = drawBubble( new Rect( locationRect ), bubble, menuWindow );

        // Set the locationRect in relation to the upper-left corner of the OPB.
        offset = new Point( reverseUI ? 0 : locationRect.getX(), locationRect.getY() );
        String valueStr = "";
        
        // value must already be set by onFeatureChanged. An empty value is replaced by phrase text
        // 862.
        if ( value.length() > 0 ) {
            valueStr = value;
        } else {
            valueStr = PhraseTags.getPhraseText( 862 );
        }
        
        // wrap in right-to-left embedding marks for reversed layouts
        String labelStr = "";
        if ( reverseUI ) {
            labelStr = '\u202b' + getLabel() + ": " + '\u202c';
        } else {
            labelStr = getLabel() + ": ";
        }

        String valueStrPrefix = "";
        // For this one label only the closing U+202C mark is appended to the value. Every other
        // value is wrapped in both marks.
        if ( getLabel().equals( PhraseTags.getPhraseText( 974 ) ) ) {
        	if (reverseUI) {
            	valueStr = valueStr + '\u202c';
        	} 
        } else {
        	if (reverseUI) {
            	valueStr = '\u202b' + valueStr + '\u202c';
        	} 
        }

        itemName.setText( labelStr );
        itemValue.setText( valueStr );
        extendText.hide(false);
        boolean singleLine = true ;
        // singleLine ends true only when the label alone is at least as wide as the row. Then the
        // label gets the whole row and the value widget is hidden.
        if(Skin.FONT_MENUITEM.getExtent( labelStr).getX() < menuItemRect.getWidth()){
        	singleLine = false ;
        }
        // Example: a 120 px row and an 80 px label give a label rect 80 wide and a value rect 40
        // wide starting 80 px to the right.
        int nameWidth = singleLine ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent( labelStr).getX() ;
        Rect rectLabel = new Rect(menuItemRect.getX(),  menuItemRect.getY(),  nameWidth,  menuItemRect.getHeight());
        Rect rectValue = new Rect(menuItemRect.getX() + rectLabel.getWidth(),  menuItemRect.getY(),  menuItemRect.getWidth() - rectLabel.getWidth(), menuItemRect.getHeight());
        itemName.setRect(verifyRect( rectLabel ) );
        itemName.setRelativeLocation( offset );
        itemValue.setRect(verifyRect( rectValue ) );
        itemValue.setRelativeLocation( offset );
        
        if ( haveFocus() ) {
        	// Scrolling is enabled only for this one render call and switched off again right
        	// after it.
        	itemName.setScrollEnabled(true);
            itemName.setBackground( bubble );
            itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
            itemName.show();
            itemName.render( false );
            itemName.setScrollEnabled(false);
        } else {
        	itemName.setScrollEnabled(false);           
            itemName.setBackground( bubble );
            itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
            itemName.show();
            itemName.render( false );
        }
        if(!singleLine) {
        	if ( haveFocus() ) {
        		itemValue.setScrollEnabled(true);
        		itemValue.setBackground( bubble );
        		itemValue.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        		itemValue.show();
        		itemValue.render( false );
        		itemValue.setScrollEnabled(false);
        	} else {
        		itemValue.setScrollEnabled(false);           
        		itemValue.setBackground( bubble );
        		itemValue.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        		itemValue.show();
        		itemValue.render( false );
        	}
        } else {
        	itemValue.hide(false);
        }
        

        if ( hasSecureIcon && ( secureIconWidget != null ) ) {
            secureIconWidget.setParent( menuWindow );

            secureIconWidget.setAG( ( (AnimatedGraphic) secureIconObject ) );
            // setY runs before setPoint so that the anchor point follows the pinned top of the
            // icon.
            secureIconWidget.setRect( verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ) );
            secureIconWidget.getRect().setY(8);
            secureIconWidget.setPoint( secureIconWidget.getRect().getUpperLeft() );
            
            if ( reverseUI ) {
                // Only in reversed layouts is the background rect tied to the icon rect.
                secureIconWidget.setBackgroundRelativeRect( secureIconWidget.getRect() );
            }

            secureIconWidget.setRelativeLocation( offset );
            secureIconWidget.setBackground( bubble );
            secureIconWidget.show();
            secureIconWidget.render( false );
        }
        
        checkScrollCount(labelStr, valueStr);
        
        if(haveFocus()  && scrollCount > 0) {           
            // The unscrolled text was just drawn, so the first timer tick starts at segment 1.
            currentShow = 1;		
            // Create the timer event proxy once scrolling is needed.
            checkScrollText(labelStr, valueStr);
        	// An existing timer is re-armed. The proxy is created at most once here and reused
        	// when the timer is rebuilt.
        	if (!myTimer.equals(Timer.NULL_TIMER)) {
                myTimer.setInterval( TWO_SECOND );
            } else {
				if (timerEventProxy == null) {
					timerEventProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
							new ITimerListener.Dispatcher(this),
							ITimerListener.FAMILY);
				}
                myTimer = new Timer( timerEventProxy, "PhoneInfoEditItemDisplay.myTimer" );
                myTimer.disableCancelCallBack();
                myTimer.setInterval( TWO_SECOND );
            }
        }
        // Only the bubble area is marked for repaint.
        menuWindow.invalidate(bubbleRect);
    }
    
    /**
     * Draws a bubble for this phone info item.
     * 
     * @param rc the item location; moved down by the height of the bubble
     * @param bubble the bubble background to draw
     * @param window the window to draw into
     * @return the area covered by the bubble
     */
    
    private Rect drawBubble( Rect rc, BackgroundIF bubble, WidgetWindow window ) {
        // Covers the item with the bubble image, drawn starting from its top-left corner. Side
        // effect: rc is moved down by max(label height, plain item name height). Example: a label
        // height of 30 and a plain height of 24 move rc down 30, and the bubble is 30 high.
        int maxLabelHeight = rc.getHeight();
        int maxWidth = bubble.getSize().getX();
        int x = ( reverseUI ) ? 22 : 0;
        int bubbleTop = rc.getTop();
        Size labelSize = menuItemRect.getSize();
        // move rc down by the label height, at least that of a plain menu item
        rc.setY( rc.getY() + ( labelSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() ? labelSize.getY() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() ) );
        int height = rc.getTop() - bubbleTop;
        Rect labelRect = new Rect( x, bubbleTop, maxWidth, height);
        // This rect is a separate object, so moving labelRect below leaves the returned area
        // unchanged.
        Rect bubble_rect = new Rect( x, bubbleTop, maxWidth, height  );

        // draw the bubble in parts so that we dont distort it
        Rect source = new Rect( Point.ORIGIN, labelRect.getSize() );
        bubble.render( source, window.getSurface(), labelRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
       
        // move labelRect down by the size of the bubble so that we can draw the
        // bottom rectangle properly
        labelRect.setY( labelRect.getY() + source.getHeight() );

        // render the bottom of the source bubble
        source.setHeight( 0 );
        source.setY( bubble.getSize().getY() );

        // see if we will actually update the bubble on the screen. If we dont
        // then don't bother.
        if ( bubbleTop + height < window.getClientRect().getHeight() ) {
            bubble.render( source, window.getSurface(), labelRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
        }
        return bubble_rect;
    }

    /**
     * Takes in new feature data. When a non-empty value changes, every GUI listener is notified
     * first. The first assignment, from null or "", never notifies.
     */
    protected void onFeatureChanged( Feature feature ) {

    	if(value != null && feature != null && !value.equals("") && !value.equals(feature.getData()))
    	{
    		Interface[] list = SystemManager.getApplicationManager().getAppGuiLstnrs();
    		IApplicationGuiListener listener;
    		for(int i =0; i<list.length; i++)
    		{
    			// Every registered GUI listener must implement IApplicationGuiListener, or this
    			// cast throws.
    			listener = (IApplicationGuiListener)list[i];
    			listener.inFocusItemDataChanged();
    		}
    	}

        // This is an exact class match. Any data that is not a String clears the value to "".
        if ( feature.getData().getClass() == classForName("java.lang.String") ) {
            value = (String) feature.getData();
        } else {
            value = "";
        }
        
        // strip the ".loads" suffix from the VoIP status value
        if ( getLabel().equals( PhraseTags.getPhraseText( 1457 ) ) ) {
        	int index= 0;
			// The value is cut at the first ".loads". Example: "abc.loads" becomes "abc".
			if((index = value.indexOf( ".loads" ))!= -1){
				value = value.substring(0,index);
			}
        }

    }
    
    /**
    *  disposes necessary objects , performs final cleanup.
    */  
   protected void itemDispose() {
       // The timer is reset to NULL_TIMER and the widgets are nulled so that onSetLocation
       // rebuilds them all on the next use.
       if (!myTimer.equals(Timer.NULL_TIMER)) {
           myTimer.cancel();
           myTimer = Timer.NULL_TIMER;
       }
       if (timerEventProxy != null) {
		   // The timer is cancelled above before its proxy is removed.
		   getQueueManager().removeProxy(timerEventProxy);
           timerEventProxy = null;
       }
       if (itemName != null) {
           itemName.dispose();
           itemName = null;
       }
       if (itemValue != null) {
           itemValue.dispose();
           itemValue = null;
       }
       if (extendText != null){
    	   extendText.dispose();
    	   extendText = null;
       }
       if (secureIconWidget != null)
       {
    	   secureIconWidget.dispose();
    	   secureIconWidget = null;
       }        
   }
   
   /**
	 * stops scrolling and hides this item's widgets
	 */
	protected void itemHide() {
       // The timer is cancelled but kept, so the next focused onDraw re-arms the same instance.
       if (!myTimer.equals(Timer.NULL_TIMER)) {
           myTimer.cancel();
       }
       if ( itemValue != null ) {
    	   itemValue.hide( false );
    	  }
       if (extendText != null){
    	   extendText.hide(false);
       }
       if (secureIconWidget != null)
       {
    	   secureIconWidget.hide(false);
       }
       if (itemName != null) {
    	   itemName.hide(false);
       }
	}
	
	/**
	 * Shows the name and value widgets again, and the tail icon only when one applies. extendText
	 * stays hidden until the scroll cycle needs it.
	 */
	protected void itemShow() {	    
	    if ( itemName != null ) {
        	itemName.show();
        }	
        if ( itemValue != null ) {
        	itemValue.show();
        }
        if ( hasSecureIcon && ( secureIconWidget != null ) ) {
            secureIconWidget.show();
        }
	}
	
	
    /**
     * Builds the timer, proxy and widgets that are still missing. Every widget starts hidden, and
     * onDraw shows it.
     */
    protected void onSetLocation() {
       
       if (myTimer.equals(Timer.NULL_TIMER)) {
    	   // This runs whenever there is no timer, both on the first call and after itemDispose.
    	   timerEventProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
    			   new ITimerListener.Dispatcher(this),
				   ITimerListener.FAMILY);
           myTimer = new Timer( timerEventProxy, "PhoneInfoEditItemDisplay.myTimer" );
           myTimer.disableCancelCallBack();
       }
       if ( itemName == null ) {
           itemName = new ScrollTextWidget( this, null, Skin.RECT_MENU_ITEM_NAME, "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
           itemName.addTextFlags(R2d.getDefaultEllipsis());
           itemName.hide( false );
       }
       
       if ( itemValue == null ) {
           itemValue = new ScrollTextWidget( this, null, Skin.RECT_MENU_ITEM_NAME, "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
           itemValue.addTextFlags(R2d.getDefaultEllipsis());
           itemValue.hide( false );
       }
               
           showSecureIcon();
           if ( hasSecureIcon ) {
               if (secureIconWidget == null)
              	 secureIconWidget = new AnimatedGraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ).getUpperLeft(), (AnimatedGraphic) secureIconObject, bubble, 0 );
               secureIconWidget.hide(false);       
           }
           if (extendText == null){
        	   // The rect chosen here depends on the icon state at creation, but every extended
        	   // render replaces it.
        	   extendText = new TextWidget( this, null, verifyRect( hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON : Skin.RECT_MENU_ITEM_NAME_NO_ICON ), "", reverseUI ? 0 : 1, 2, feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
        	   extendText.addTextFlags(R2d.getDefaultEllipsis());
        	   extendText.hide(false);
           }           
    }

    /**
     * This method determines whether a tail icon (secure, certified or
     * checked) is shown, sets the boolean flag hasSecureIcon and picks
     * the icon to use.
     */
    private void showSecureIcon() {
        // see if we should draw the secure icon
        hasSecureIcon = false;
        // The states are tested in order and the first match wins. When none matches,
        // hasSecureIcon stays false and the previous secureIconObject is left as it is.
        if ( getState() == SecurityFeature.SECURITY_STATE.getId() ) {
            hasSecureIcon = true;
            // secure/encrypted - put up a lock icon
            // select the correct icon based on whether there is a focus or not
            secureIconObject = ( haveFocus() ) ? Skin.AG_ENCRYPTED.copy() : Skin.AG_ENCRYPTED_WHITE.copy() ;
        } else if ( getState() == CertificateFeature.CERTIFIED_STATE.getId() ) {
            hasSecureIcon = true;
            // certified - put up a certificate icon
            // select the correct icon based on whether there is a focus or not
            secureIconObject = ( haveFocus() ) ? Skin.AG_CERTIFIED_WHITE.copy() : Skin.AG_CERTIFIED.copy();
        } else if ( getState() == CheckBoxFeature.CHECKED_STATE.getId() ){
			hasSecureIcon = true;
			// CheckBox - put up check icon on user selected item
			// select the correct icon based on whether there is a focus or not
			secureIconObject = ( haveFocus() ) ? Skin.RESOURCE_ICON_CHECKED_WHITE.copy() : Skin.RESOURCE_ICON_CHECKED.copy();
		}
    }

	public void timerCanceled(Timer t) {
	}

	public void timerFired(Timer t) {
		// Only this item's current timer advances the scroll.
		if (t.equals(myTimer)) {
			// The timer is cancelled and then re-armed only while focused, so losing focus stops
			// the scroll after one more tick.
			myTimer.cancel();
			if(haveFocus()) {
				scrollRender();
				myTimer.setInterval(TWO_SECOND);
			}
		}
	}
    
	/**
	 * Steps through the scroll cycle. Index 0 redraws the unscrolled item. Indexes below
	 * scrollNameCount show pure label segments in extendText. Index scrollNameCount splits its
	 * segment at ": " into the label and value widgets. Higher indexes show value segments. Every
	 * index up to scrollCount is read from textList, so it must hold at least scrollCount + 1
	 * segments.
	 */
	protected void scrollRender() {
		if(scrollName && scrollValue) {
			if(currentShow == 0) {
				extendText.hide(false);
				renderOriginText();
			} else if(currentShow < scrollNameCount) {
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			} else if(currentShow == scrollNameCount){
				extendText.hide(false);
				String tempString = (String)textList.get(currentShow);
				// The label part keeps the colon and the value part keeps the leading space.
				// Example: "ID: 1234" gives position 2, label "ID:" and value " 1234".
				int position = tempString.indexOf(": ");				
				if(tempString != null) {
					if(position < tempString.length() - 1) {
						renderExtendText(tempString.substring(0, position + 1), tempString.substring(position + 1));
					} else {
						renderExtendText(tempString, "");
					}
				}
			} else {
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			}
		} else {
			if(scrollName) {
				if(currentShow == 0) {
					extendText.hide(false);
					renderOriginText();
				} else if(currentShow < scrollNameCount) {
					itemName.hide(false);
					itemValue.hide(false);
					renderExtendText((String)textList.get(currentShow));
				} else {
					extendText.hide(false);
					String tempString = (String)textList.get(currentShow);
					int position = tempString.indexOf(": ");				
					if(tempString != null) {
						if(position < tempString.length() - 1) {
							renderExtendText(tempString.substring(0, position + 1), tempString.substring(position + 1));
						} else {
							renderExtendText(tempString, "");
						}
					}
				}
			} else if(scrollValue) {
				if(currentShow == 0) {
					extendText.hide(false);
					renderOriginText();
				} else {
					itemName.hide(false);
					itemValue.hide(false);
					renderExtendText((String)textList.get(currentShow));
				}
			}				
		}
		// The cycle has scrollCount + 1 steps. With scrollCount 2 the order is 1, 2, 0, 1, …
		if(currentShow == scrollCount) {
			currentShow = 0;
		} else {
			currentShow = currentShow + 1;
		}
	}
	
	protected void checkScrollCount(String labelStr, String valueStr) {
		if(haveFocus()) {
			int labelStrWidth = Skin.FONT_MENUITEM.getExtent( labelStr ).getX() ;
			int itemWidth = labelStrWidth + Skin.FONT_MENUITEM.getExtent( valueStr ).getX();
			// Integer division, so each count is the number of whole row widths covered. Example:
			// label 150 px, value 200 px, row 120 px gives scrollCount 350/120 = 2,
			// scrollNameCount 1 and scrollValueCount 1. The row width is the divisor and must not
			// be zero.
			scrollCount = itemWidth / ( menuItemRect.getWidth() );
			scrollNameCount = labelStrWidth / ( menuItemRect.getWidth() );
			scrollValueCount = scrollCount - scrollNameCount;
			// While focused, the two flags follow the counts; the unfocused branch below clears
			// them, together with the three counts.
			scrollName = scrollNameCount > 0;
			scrollValue = scrollValueCount > 0;
		} else {
			scrollCount = 0;
			scrollNameCount = 0;
			scrollValueCount = 0;
			scrollName = false;
			scrollValue = false;
		}
	}
	
	protected void checkScrollText(String labelStr, String valueStr) {		
		int maxWidth = menuItemRect.getWidth();
		String originString = labelStr + valueStr;
		// Each entry is treated as the pixel width of the character at the same index, so the loop
		// index doubles as the substring boundary.
		byte[] itemLen = Skin.FONT_MENUITEM.getExtentEx(originString, maxWidth, R2d.getDefaultEllipsis());
		int tempWidth = 0;
		int drawPosition = 0;
		textList.clear();
		int j = 0;
        for ( j=0; j < itemLen.length; j++ ) {
        
            // Characters are packed greedily into row-wide segments. Example: maxWidth 100 and
            // widths 40, 40, 40 give "ab" when j reaches 2, then "c" after the loop. Segment 0 is
            // the text as first shown.
            if ( ( tempWidth + itemLen[j] ) > maxWidth ) {
                // row overflow, newline                
            		textList.add(originString.substring(drawPosition, j));
            	 	drawPosition = j;            	 	
                tempWidth = 0;
            }
            tempWidth += itemLen[j];            
        }  
        // The last segment is always added, so the list holds at least one entry, even for empty
        // text.
        textList.add(originString.substring(drawPosition, j));       
	}
	
	/**
	 * Shows one plain segment across the whole row through extendText. The bubble and tail icon
	 * are redrawn under it.
	 */
	protected void renderExtendText(String displayText) {
        Rect locationRect;
        DrawInformation dit = getDrawInformation();
        locationRect = (Rect) dit.location;
        menuWindow = (WidgetWindow) dit.window;
        showSecureIcon();

        // if we do, and we dont have a widget to draw with, then create one.
        if ( hasSecureIcon && ( secureIconWidget == null ) ) {
            secureIconWidget = new AnimatedGraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ).getUpperLeft(), (AnimatedGraphic) secureIconObject, bubble, 0 );
        }
        menuItemRect = hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON : Skin.RECT_MENU_ITEM_NAME_NO_ICON ;
        Rect newRect = new Rect(verifyRect(menuItemRect));
        bubble = new Resource( "/images/ModeBubble.png", 8192 );
        itemBubble = new Resource( "/images/ModeBubble.png", 8192 );
        selectedBubble = new Resource( "/images/ModeBubbleSelectedArrow.png", 8192 );

        // set the parent of the label widgets
        itemName.setParent( menuWindow );
        itemValue.setParent( menuWindow );
        
    
        // If this item has the focus, draw it using the selected bubble.
        // Otherwise draw it using the normal bubble.
        if ( haveFocus() ) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
        // Draw the standard bubble.
        Rect bubbleRect = drawBubble( new Rect( locationRect ), bubble, menuWindow );

        // Set the locationRect in relation to the upper-left corner of the OPB.
        offset = new Point( reverseUI ? 0 : locationRect.getX(), locationRect.getY() );
     
        Size yVal = menuItemRect.getSize();
        if ( yVal.getY() > newRect.getHeight() ) {
            newRect.setHeight( yVal.getY() );
        } else {
            newRect.setHeight( newRect.getHeight() );
        }

        // extendText is given menuItemRect, the row rect that was recomputed just above.
        extendText.setParent(menuWindow);
        extendText.setText(displayText);
        extendText.setRect(verifyRect(menuItemRect) );        
        extendText.setRelativeLocation( offset );
        extendText.setBackground( bubble );
        extendText.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        extendText.show();
        extendText.render(false);
        
        if ( hasSecureIcon && ( secureIconWidget != null ) ) {
            secureIconWidget.setParent( menuWindow );

            secureIconWidget.setAG( ( (AnimatedGraphic) secureIconObject ) );
            secureIconWidget.setRect( verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ) );
            secureIconWidget.getRect().setY(8);
            secureIconWidget.setPoint( secureIconWidget.getRect().getUpperLeft() );
            
            if ( reverseUI ) {
                secureIconWidget.setBackgroundRelativeRect( secureIconWidget.getRect() );
            }

            secureIconWidget.setRelativeLocation( offset );
            secureIconWidget.setBackground( bubble );
            secureIconWidget.show();
            secureIconWidget.render( false );
        }
        menuWindow.invalidate(bubbleRect);
    }
	
	/**
	 * Draws the segment that holds the ": " boundary, with the label and value widgets side by
	 * side. Because it is reached only from a timer tick while focused, scrolling is always
	 * enabled for the render.
	 */
	protected void renderExtendText(String labelStr, String valueStr) {
		
        Rect locationRect;
        DrawInformation dit = getDrawInformation();
        locationRect = (Rect) dit.location;
        menuWindow = (WidgetWindow) dit.window;
        showSecureIcon();

        // if we do, and we dont have a widget to draw with, then create one.
        if ( hasSecureIcon && ( secureIconWidget == null ) ) {
            secureIconWidget = new AnimatedGraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ).getUpperLeft(), (AnimatedGraphic) secureIconObject, bubble, 0 );
        }
        // Leave room for the tail icon when one is shown.
        menuItemRect = hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON : Skin.RECT_MENU_ITEM_NAME_NO_ICON ;
        bubble = new Resource( "/images/ModeBubble.png", 8192 );
        itemBubble = new Resource( "/images/ModeBubble.png", 8192 );
        selectedBubble = new Resource( "/images/ModeBubbleSelectedArrow.png", 8192 );

        // set the parent of the label widgets
        itemName.setParent( menuWindow );
        itemValue.setParent( menuWindow );
        
    
        // If this item has the focus, draw it using the selected bubble.
        // Otherwise draw it using the normal bubble.
        if ( haveFocus() ) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
        // Draw the standard bubble.
        Rect bubbleRect =  drawBubble( new Rect( locationRect ), bubble, menuWindow );

        // Set the locationRect in relation to the upper-left corner of the OPB.
        offset = new Point( reverseUI ? 0 : locationRect.getX(), locationRect.getY() );
        

        itemName.setText( labelStr );
        itemValue.setText( valueStr );
        boolean singleLine = true ;
        if(Skin.FONT_MENUITEM.getExtent( labelStr).getX() < menuItemRect.getWidth()){
        	singleLine = false ;
        }
        int nameWidth = singleLine ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent( labelStr).getX() ;
        Rect rectLabel = new Rect(menuItemRect.getX(),  menuItemRect.getY(),  nameWidth,  menuItemRect.getHeight());
        Rect rectValue = new Rect(menuItemRect.getX() + rectLabel.getWidth(),  menuItemRect.getY(),  menuItemRect.getWidth() - rectLabel.getWidth(), menuItemRect.getHeight());
        itemName.setRect(verifyRect( rectLabel ) );
        itemValue.setRect(verifyRect( rectValue ) );
        itemName.setRelativeLocation( offset );
        itemValue.setRelativeLocation( offset );
        
        
       	itemName.setScrollEnabled(true);
        itemName.setBackground( bubble );
        itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        itemName.show();
        itemName.render( false );
        itemName.setScrollEnabled(false);
        
        if(!singleLine) {
        		itemValue.setScrollEnabled(true);
        		itemValue.setBackground( bubble );
        		itemValue.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        		itemValue.show();
        		itemValue.render( false );
        		itemValue.setScrollEnabled(false);
        } else {
        	itemValue.hide(false);
        }
        

        if ( hasSecureIcon && ( secureIconWidget != null ) ) {
            secureIconWidget.setParent( menuWindow );

            secureIconWidget.setAG( ( (AnimatedGraphic) secureIconObject ) );
            secureIconWidget.setRect( verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ) );
            secureIconWidget.getRect().setY(8);
            secureIconWidget.setPoint( secureIconWidget.getRect().getUpperLeft() );
            
            if ( reverseUI ) {
                secureIconWidget.setBackgroundRelativeRect( secureIconWidget.getRect() );
            }

            secureIconWidget.setRelativeLocation( offset );
            secureIconWidget.setBackground( bubble );
            secureIconWidget.show();
            secureIconWidget.render( false );
        }
        menuWindow.invalidate(bubbleRect);
	}
		
	/**
	 * Redraws the unscrolled label and value in the same way as onDraw, without touching the timer
	 * or the scroll counts. It is step 0 of the scroll cycle.
	 */
	protected void renderOriginText() {
		
        Rect locationRect;
        DrawInformation dit = getDrawInformation();
        locationRect = (Rect) dit.location;
        menuWindow = (WidgetWindow) dit.window;
        showSecureIcon();

        // if we do, and we dont have a widget to draw with, then create one.
        if ( hasSecureIcon && ( secureIconWidget == null ) ) {
            secureIconWidget = new AnimatedGraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ).getUpperLeft(), (AnimatedGraphic) secureIconObject, bubble, 0 );
        }
        // Leave room for the tail icon when one is shown.
        menuItemRect = hasSecureIcon ? Skin.RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON : Skin.RECT_MENU_ITEM_NAME_NO_ICON ;
        bubble = new Resource( "/images/ModeBubble.png", 8192 );
        itemBubble = new Resource( "/images/ModeBubble.png", 8192 );
        selectedBubble = new Resource( "/images/ModeBubbleSelectedArrow.png", 8192 );

        // set the parent of the label widgets
        itemName.setParent( menuWindow );
        itemValue.setParent( menuWindow );
        
    
        // If this item has the focus, draw it using the selected bubble.
        // Otherwise draw it using the normal bubble.
        if ( haveFocus() ) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
        // Draw the standard bubble.
        Rect bubbleRect = drawBubble( new Rect( locationRect ), bubble, menuWindow );
        
        // Set the locationRect in relation to the upper-left corner of the OPB.
        offset = new Point( reverseUI ? 0 : locationRect.getX(), locationRect.getY() );
        String valueStr = "";
        
        if ( value.length() > 0 ) {
            valueStr = value;
        } else {
            valueStr = PhraseTags.getPhraseText( 862 );
        }
        
        // wrap in right-to-left embedding marks for reversed layouts
        String labelStr = "";
        if ( reverseUI ) {
            labelStr = '\u202b' + getLabel() + ": " + '\u202c';
        } else {
            labelStr = getLabel() + ": ";
        }

        String valueStrPrefix = "";
        if ( getLabel().equals( PhraseTags.getPhraseText( 974 ) ) ) {
        	if (reverseUI) {
            	valueStr = valueStr + '\u202c';
        	} 
        } else {
        	if (reverseUI) {
            	valueStr = '\u202b' + valueStr + '\u202c';
        	} 
        }

        itemName.setText( labelStr );
        itemValue.setText( valueStr );
        extendText.hide(false);
        
        boolean singleLine = true ;
        if(Skin.FONT_MENUITEM.getExtent( labelStr).getX() < menuItemRect.getWidth()){
        	singleLine = false ;
        }
        int nameWidth = singleLine ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent( labelStr).getX() ;
        Rect rectLabel = new Rect(menuItemRect.getX(),  menuItemRect.getY(),  nameWidth,  menuItemRect.getHeight());
        Rect rectValue = new Rect(menuItemRect.getX() + rectLabel.getWidth(),  menuItemRect.getY(),  menuItemRect.getWidth() - rectLabel.getWidth(), menuItemRect.getHeight());
        itemName.setRect(verifyRect( rectLabel ) );
        itemName.setRelativeLocation( offset );
        itemValue.setRect(verifyRect( rectValue ) );
        itemValue.setRelativeLocation( offset );
               
        
        if ( haveFocus() ) {
        	itemName.setScrollEnabled(true);
            itemName.setBackground( bubble );
            itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
            itemName.show();
            itemName.render( false );
            itemName.setScrollEnabled(false);
        } else {
        	itemName.setScrollEnabled(false);           
            itemName.setBackground( bubble );
            itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
            itemName.show();
            itemName.render( false );
        }
        if(!singleLine) {
        	if ( haveFocus() ) {
        		itemValue.setScrollEnabled(true);
        		itemValue.setBackground( bubble );
        		itemValue.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        		itemValue.show();
        		itemValue.render( false );
        		itemValue.setScrollEnabled(false);
        	} else {
        		itemValue.setScrollEnabled(false);           
        		itemValue.setBackground( bubble );
        		itemValue.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
        		itemValue.show();
        		itemValue.render( false );
        	}
        } else {
        	itemValue.hide(false);
        }
        

        if ( hasSecureIcon && ( secureIconWidget != null ) ) {
            secureIconWidget.setParent( menuWindow );

            secureIconWidget.setAG( ( (AnimatedGraphic) secureIconObject ) );
            secureIconWidget.setRect( verifyRect( Skin.RECT_MENU_ITEM_ICON_BLF ) );
            secureIconWidget.getRect().setY(8);
            secureIconWidget.setPoint( secureIconWidget.getRect().getUpperLeft() );
            
            if ( reverseUI ) {
                secureIconWidget.setBackgroundRelativeRect( secureIconWidget.getRect() );
            }

            secureIconWidget.setRelativeLocation( offset );
            secureIconWidget.setBackground( bubble );
            secureIconWidget.show();
            secureIconWidget.render( false );
        }
        menuWindow.invalidate(bubbleRect);
	}


	/**
     * Looks up a class by name, rethrowing a missing class as a
     * NoClassDefFoundError.
     * 
     * @param className the fully qualified class name
     * @return the class with that name
     */
    static Class classForName( String className ) {
        try {
            // A missing class surfaces as an Error that wraps the original exception as its cause.
            return Class.forName( className );
        } catch ( ClassNotFoundException ex ) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ex );
        }
    }
 
}
