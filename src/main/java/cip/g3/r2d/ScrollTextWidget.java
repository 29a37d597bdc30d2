/*
 * Shows a text label that, when scrolling is enabled and the text is wider than the widget, splits
 * the text into chunks and cycles through them on a timer. The setters only store the text or mark
 * the cached width check dirty. The shown text changes when setScrollEnabled runs; it calls
 * isMultiLine, which calls trimText to rebuild the chunk list. Each timerFired shows the next
 * chunk and re-renders. hide cancels the timer, while dispose and a switch to single-line text
 * also release its queue manager proxy.
 */
package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.ArrayList;

public final class ScrollTextWidget extends TextWidget implements ITimerListener {
    	
    //Members	
    private static final int TWO_SECOND = 2500;
    /**
     * Created together with currentTimer, and cleared together with it in dispose and in the
     * single-line branch of setScrollEnabled.
     */
    private ITimerListener.Proxy timerProxy;
    /**
     * Timer.NULL_TIMER marks that no timer exists; the code compares against it instead of null.
     */
    private Timer currentTimer = Timer.NULL_TIMER;
    private String allText;
    /**
     * Chunks of allText built by trimText, indexed by currentShow while multi-line scrolling is
     * active.
     */
    private ArrayList textList = new ArrayList();
    private int currentShow = 0;
    /**
     * Set by every change to text, font or rect, so the next isMultiLine recomputes instead of
     * returning the cached multiLine.
     */
    private boolean textWidthDirty = false;
    private boolean multiLine = false;

    /**
     * Width limit for every chunk after the first one in trimText.
     */
    protected Rect menuItemRect = Skin.RECT_MENU_ITEM_NAME;

    public ScrollTextWidget(Widget2DisplayIF display,WidgetWindow parent_,Rect rect_,String text_,int halign_,int valign_,
			PaletteEntry fg_,Font font_) {
        // The shown text starts empty; allText reaches the display only through setScrollEnabled.
        super(display,parent_,rect_,"",halign_,valign_,fg_,font_);
    	allText = text_;
    	textWidthDirty = true;
        addTextFlags(R2d.getDefaultEllipsis());
    }
    // ---------------------------------------------------------------------------------------------------
    
    private boolean isMultiLine(){
        int wordwrapWidth = rect.getWidth();

        if(allText == null || allText.equals("")){
            return false;
        }

        byte[] extents = getExtentEx(allText);

        int currentWidth = 0;
        // The cached answer is reused only when nothing affecting the width has changed; null or
        // empty text returns false above without touching the cache.
        if(!textWidthDirty){
           return multiLine; 
        }

        if(extents != null){
            for(int i = 0; i < extents.length; i++){
                currentWidth += extents[i];
            }
        }

        if(extents != null && extents[0] > wordwrapWidth){
            multiLine = false;
        }

        if(wordwrapWidth>0 && currentWidth > wordwrapWidth){
            multiLine = true;
        }else{
            multiLine = false;
        }

        // trimText runs only here, so textList is rebuilt only when the text is found to overflow.
        if(multiLine){
            trimText();
        }

        textWidthDirty = false;
        return multiLine;
    }
    // ---------------------------------------------------------------------------------------------------
    
    private void trimText(){
        int wordwrapWidth = rect.getWidth();
        byte[] extents = getExtentEx(allText);
        int currentWidth = 0;
        boolean firstBreak = true;
        int startCharacter = 0;
        int character = 0;
        textList.clear();
    
        // With every character 10 wide, a widget width of 25 and a menu item width of 35, the
        // first chunk ends before the third character (20+10 > 25), later chunks take three
        // characters each (30+10 > 35), and the remainder becomes the last chunk.
        while(character < extents.length){
            // firstBreak makes the widget width apply once; after that only the menu item width
            // splits chunks.
            if(((currentWidth + extents[character]) > wordwrapWidth)&& firstBreak == true){
                textList.add(allText.substring(startCharacter, character));
                startCharacter = character;
                currentWidth = 0;
                firstBreak = false;
            }

            if((currentWidth + extents[character] > (menuItemRect.getWidth()))){
                textList.add(allText.substring(startCharacter, character));
                startCharacter = character;
                currentWidth = 0;
            }

            currentWidth += extents[character];

            character++;
        }

        // The tail after the last break is always appended, so the list holds at least one chunk.
        textList.add(allText.substring(startCharacter, character));
    }
    // ---------------------------------------------------------------------------------------------------
    
    
    public void setText(String str){
    	// Only stores the text; the old text stays shown until setScrollEnabled is called again.
    	allText = str;
        textWidthDirty = true;
    } // end setText
    // ---------------------------------------------------------------------------------------------------
    
    public void setText(String str, BackgroundIF bg, Point relLoc_){
        super.setBackground(bg);
        super.setRelativeLocation(relLoc_);
    	allText = str;
        textWidthDirty = true;
    } // end setText
    // ---------------------------------------------------------------------------------------------------
    
    public void setFont(Font font) {
        super.setFont(font);
        textWidthDirty = true;
    } // end setFont
    // ---------------------------------------------------------------------------------------------------
    
    public void setFont(Font font, boolean bgTransparent) {
        super.setFont(font, bgTransparent);
        textWidthDirty = true;
    } // end setFont
    // ---------------------------------------------------------------------------------------------------
    
    public void setRect(Rect rect_){
    	super.setRect(rect_);
        textWidthDirty = true;
    } // end setRect
    // ---------------------------------------------------------------------------------------------------
    
    public void setScrollEnabled(boolean scrolling_) {
    	// Evaluated before either branch so textList is current when the first chunk is shown.
    	boolean isMultiLine = isMultiLine();
    	    	 
         if (!scrolling_) {
             super.setText(allText);
             // Disabling cancels the timer but keeps it and its proxy, so a later enable reuses
             // them.
             if(!currentTimer.equals(Timer.NULL_TIMER)){
                 currentTimer.cancel();
             }        
         } else {
             if(isMultiLine){
                 // Each enable restarts from the first chunk.
                 currentShow = 0;
                 super.setText((String)textList.get(currentShow));
                 if (currentTimer.equals(Timer.NULL_TIMER)) { 
                     // Without a queue manager no timer is made, and the first chunk stays shown
                     // without cycling.
                     if (display.getQueueManager() != null) {
                         timerProxy =  (ITimerListener.Proxy) display.getQueueManager().createProxy(new ITimerListener.Dispatcher(this),ITimerListener.FAMILY);        
                         currentTimer = new Timer(timerProxy,TWO_SECOND,"ScrollTextWidget");
                         currentTimer.disableCancelCallBack();
                     }        
                 } else {
                     // An existing timer that is not running is given its interval again instead
                     // of being recreated.
                     if(!currentTimer.getIsRunning()){
                        currentTimer.setInterval(TWO_SECOND);
                     }
                 }
             } else {
                 super.setText(allText);
                 // Text that now fits releases both the timer and its proxy, returning to the
                 // state before any timer was made.
                 if(!currentTimer.equals(Timer.NULL_TIMER)){
                     currentTimer.cancel();
                     display.getQueueManager().removeProxy(timerProxy);
                     timerProxy = null;
                     currentTimer = Timer.NULL_TIMER;
                 }
             }
         }
    } // end setScrollEnabled
    // ---------------------------------------------------------------------------------------------------
    
    public void show() {
    	super.show();
    } // end show
    // ---------------------------------------------------------------------------------------------------
    
    public void hide() {
        hide(true);
    } // end hide
    // ---------------------------------------------------------------------------------------------------
    
    public void hide(boolean updateDisplay_) {
        // Hiding stops the cycling; show does not restart the timer.
        if(!currentTimer.equals(Timer.NULL_TIMER)){
            currentTimer.cancel();
        }
        super.hide(updateDisplay_);
    } // end hide
    // ---------------------------------------------------------------------------------------------------

    public void timerCanceled(Timer timer_) {
    }// end timerCanceled
    // ---------------------------------------------------------------------------------------------------

	protected void renderBackground() {
		// Without a background or a parent surface there is nothing to paint.
		if (background==null || parent == null) return;
		// A non-origin relative location selects the render overloads that take that offset;
		// customRelativeRect, when set, takes precedence over both relativeRect and the shrunken
		// rect.
		if (!relativeLocation.equals(Point.ORIGIN)) {
            if(customRelativeRect == null) {
				//Shrink to account for the border.
				Rect r = new Rect(rect.getX(),rect.getY(),rect.getWidth()-1,rect.getHeight()-1);
				background.render(backgroundRelative ? relativeRect : r,parent.getSurface(),r.getUpperLeft(),
						relativeLocation,r2dBatchFlag);
			} else {
				background.render(customRelativeRect,parent.getSurface(),rect.getUpperLeft(),relativeLocation,r2dBatchFlag);
			}
		} else {
			//Shrink to account for the border.
			Rect r = new Rect(rect.getX(),rect.getY(),rect.getWidth()-1,rect.getHeight()-1);
			background.render(r,parent.getSurface(),r.getUpperLeft(),r2dBatchFlag);
		}

	} // end renderBackground
	// ---------------------------------------------------------------------------------------------------

     public void timerFired(Timer timer_){
        // Ticks while hidden change nothing, so the shown chunk stays the same.
        if(getVisible()){
            currentShow++;
            // Wraps to the first chunk; with three chunks the order is 0, 1, 2, 0.
            if(currentShow == textList.size()){
                currentShow = 0; 
            }

            super.setText((String)textList.get(currentShow));        
            this.render();
        }
    } // end timerFired
    // ---------------------------------------------------------------------------------------------------

    public void dispose(){
        // The proxy is removed from the queue manager before super.dispose, matching the cleanup
        // in setScrollEnabled.
        if(!currentTimer.equals(Timer.NULL_TIMER)){
            currentTimer.cancel();
            display.getQueueManager().removeProxy(timerProxy);
            timerProxy = null;
            currentTimer = Timer.NULL_TIMER;
        }
        super.dispose();
    } // end dispose
    // ---------------------------------------------------------------------------------------------------
    
    
    

}
