package cip.g3.r2d;

import cip.comp.Full2ListIF;
import cip.comp.Widget2DisplayIF;

/**
 * Draws a vertical scroll bar for a Full2ListIF. It has a top arrow, a shaft, a thumb sized and
 * placed from the selected entry, and a bottom arrow.
 */
public class ScrollBarWidget extends Widget {

    Full2ListIF theListWidget;
    Rect topArrowRect;
    Rect bottonArrowRect;
    Rect shaftPortionRect;
    Rect dynPortionRect;
    Point pBottomArrowUpperLeft;
    Point pTopArrowUpperLeft;
    Point pDynPortionUpperLeft;

    public boolean showPrompt = false;

    public ScrollBarWidget(Widget2DisplayIF display, WidgetWindow parent_, Rect rect_, BackgroundIF background_, Point relativeLocation_, Full2ListIF theListWidget_){
        super(display,parent_,rect_,background_,relativeLocation_);
        theListWidget=theListWidget_;

        topArrowRect = new Rect(Skin.RESOURCE_SCROLL_TOP_MORE.getRect().getX(),
                                Skin.RESOURCE_SCROLL_TOP_MORE.getRect().getY(),
                                Skin.RESOURCE_SCROLL_TOP_MORE.getRect().getWidth(),
                                Skin.RESOURCE_SCROLL_TOP_MORE.getRect().getHeight());

        shaftPortionRect = new Rect(Skin.RESOURCE_SCROLL_SHAFT.getRect().getX(),
                                    Skin.RESOURCE_SCROLL_SHAFT.getRect().getY(),
                                    Skin.RESOURCE_SCROLL_SHAFT.getRect().getWidth(),
                                    Skin.RESOURCE_SCROLL_SHAFT.getRect().getHeight());

        bottonArrowRect = new Rect(Skin.RESOURCE_SCROLL_BOT_MORE.getRect().getX(),
                                   Skin.RESOURCE_SCROLL_BOT_MORE.getRect().getY(),
                                   Skin.RESOURCE_SCROLL_BOT_MORE.getRect().getWidth(),
                                   Skin.RESOURCE_SCROLL_BOT_MORE.getRect().getHeight());

        pTopArrowUpperLeft = new Point(rect_.getX(),rect_.getY());
        // The bottom arrow takes the last 10 rows of rect_. The shaft starts 10 rows below the top
        // arrow's corner.
        pBottomArrowUpperLeft = new Point(rect_.getX(), rect_.getY() + rect_.getHeight() - 10);
        pDynPortionUpperLeft = new Point(rect_.getX(), rect_.getY() + 10);
        
        
    } // end ScrollBarWidget
    // ---------------------------------------------------------------------------------------------------

    @Override
    public void render() {
        render(true);
    } // end render
    // ---------------------------------------------------------------------------------------------------

    @Override
    public void render(boolean invalidate) {
        if (getVisible()) {
            super.renderBackground();

            //If the scroll bar is not active, then don't render any of the images.
            if (!isScrollBarActive()) {
                // The background was already redrawn, so invalidating here also clears a bar drawn
                // on an earlier render.
                if(invalidate) {
                    parent.invalidate(rect,relativeLocation);
                }
                return;
            }
            boolean showUpArrow = false;
            boolean showDownArrow = false;

            // Each arrow switches to its end image at its end of the list. A one-item list shows
            // both end images.
            if (theListWidget.getSelectedEntry() == 0) {
                //Show inactive arrow
                showUpArrow=true;
            }

            if (theListWidget.getSelectedEntry() == theListWidget.getListSize()-1) {
                //Show inactive arrow
               showDownArrow=true;
            }

                //Draw the the top portion of the scroll bar
                if (showUpArrow) { //Draw inactive arrow when we are at the top of the list
                    Skin.RESOURCE_SCROLL_TOP_END.draw(topArrowRect,parent.getSurface(),pTopArrowUpperLeft,0);
                } else {
                    Skin.RESOURCE_SCROLL_TOP_MORE.draw(topArrowRect,parent.getSurface(),pTopArrowUpperLeft,0);
                }


                //Draw the shaft.
                Skin.RESOURCE_SCROLL_SHAFT.draw(shaftPortionRect,parent.getSurface(),pDynPortionUpperLeft,0);


                //Calculate the geometry and location of the dynamic portion of the scroll bar.
                float numItems = (float)theListWidget.getListSize();
                //Shaft length in pixels.
                float shaftLength = 79f;

                float selectedEntry =(float)theListWidget.getSelectedEntry()+1;
                //Calculate the geometry of the dynamic portion.
                float verticalScaleFactor = 3f;

                // Thumb height is factor/items*79. For 2 items that is 71 px, for 3 items 65 px,
                // and for 10 items 23 px (23.7 truncated).
                switch(theListWidget.getListSize()){
            case 2:
                verticalScaleFactor = 1.8f;
                break;
            case 3:
                verticalScaleFactor = 2.5f;
                break;
            default:
                break;
                }

                int dynHeight = (int)Math.min((verticalScaleFactor/numItems)*shaftLength, shaftLength);
                // The thumb moves from 0 down to 79-dynHeight across the list. With 10 items it is
                // at 0 for index 0 and at 56 for index 9. For one item, 0/0 gives NaN, which the
                // int cast turns into 0.
                int verticalOffset = (int)(((selectedEntry-1)/(numItems-1))*(shaftLength-dynHeight));

                Rect dynRect = new Rect(0,0,7,dynHeight);
                // Left edge when the UI is reversed, right edge otherwise
                Point dynRectUpperLeft = new Point((Skin.isUserInterfaceReversed() ? 5 : 380) + 2, 40 + verticalOffset);
                Skin.RESOURCE_SCROLL_BAR_DYN.draw(dynRect,parent.getSurface(), dynRectUpperLeft,0);

                //Handling for down arrow
                if (showDownArrow) { //Draw inactive arrow when we are at the bottom of the list
                    Skin.RESOURCE_SCROLL_BOT_END.draw(bottonArrowRect,parent.getSurface(),pBottomArrowUpperLeft,0);
                } else {
                    Skin.RESOURCE_SCROLL_BOT_MORE.draw(bottonArrowRect,parent.getSurface(),pBottomArrowUpperLeft,0);
                }

            if(invalidate){
                parent.invalidate(rect,relativeLocation);
            }
        }
    } // end render
    // ---------------------------------------------------------------------------------------------------

    public void setListWidget(Full2ListIF theListWidget_) {
        theListWidget = theListWidget_;
    } // end setListWidget
    // ---------------------------------------------------------------------------------------------------

    public boolean isScrollBarActive() {

        // Despite the name, atBottom is true when rows remain below: the last shown index is
        // before the end, or the last row is cut off. atTop is true when rows are hidden above.
        boolean atBottom = (theListWidget.getLastDisplayed() >= (theListWidget.getListSize()-1) && !theListWidget.isLastDisplayedOffScreen() ? false : true);
        boolean atTop = (theListWidget.getFirstFullyDisplayed() > 0);

        //If the window is empty, then we are neither at the top nor the bottom of the list.
        if(theListWidget.getListSize()==0)
        {
            return false;
        }

        // The bar is drawn only when some of the list is out of view.
        if (atBottom || atTop) {
            return true;
        }

        return false;
    } // end isScrollBarActive
    // ---------------------------------------------------------------------------------------------------

    public void dispose() {
        // After this, render and isScrollBarActive dereference null until setListWidget is called
        // again.
        theListWidget = null;
        super.dispose();
    } // end dispose
    // ---------------------------------------------------------------------------------------------------

    public Full2ListIF getListWidget() {
        return theListWidget;
    } // end getListWidget
    // ---------------------------------------------------------------------------------------------------
} // end class ScrollBarWidget
