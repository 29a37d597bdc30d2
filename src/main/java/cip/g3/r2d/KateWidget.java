package cip.g3.r2d;

import cip.app.KeypadKey;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

/**
 * KateWidget:
 *     a widget class that renders Kate characters that are rendered only when the user presses keys on the keypad.
 *
 */
public class KateWidget extends TextWidget implements ITimerListener
{
    private ITimerListener.Proxy timerProxy;
    private Timer currentTimer = Timer.NULL_TIMER;    //Timer set 1000 ms after pressing keypad key
    private int currentCharPosition = 0;
    private KeypadKey lastKey;
    private static final int bubbleTimer = 1000;   // constant value in millisecond

    private WidgetWindow kateWindow = Skin.WINDOW_KATE;
    private StringEnum inputMode;
    private KateWidget2DisplayIF kateDisplay;
    protected KateProperty kate;
    private Surface kateSurface = kateWindow.getSurface();

    private static final int extentSpacer = 5;
    private static Font kateFont = Skin.FONT_KATE;
    private static int maxCharWidth = KateWidget.kateFont.getMetric(3);

    private double MAX_SCALEFACTOR = 1.0;
    private double MIN_SCALEFACTOR = 0.8;

    public static final int KATE_WORD_SPACING = extentSpacer;

    private Rect keep = null;

    public int overlen_pos = 0;

    public static int show_text_before_trun_pos = 1;
    public static int show_text_after_trun_pos = 2;

    public int text_display_flag = show_text_after_trun_pos;
    public int old_text_display_flag = text_display_flag;

    /**
     *  Constructs a KateWidget.
     *
     *  @param kateDisplay The Widget2Display which is the parent of this object
     *  @param window A WidgetWindow object
     *  @param r The Rect object corresponding to the location of the widget
     *  @param text The string text to be displayed with Kate characters
     *  @param textAlign The horizontal alignment of the text inside the widget bounds
     *  @param vAlign The vertical alignment of the text inside the widget bounds
     *  @param colorTextPEntry Color of the text to be displayed
     *  @param font Font of the text to be displayed
     *  @param bkgrnd Background describing how to refresh the widget
     */
    public KateWidget(KateWidget2DisplayIF kateDisplay, WidgetWindow window, Rect r, String text, int textAlign, int vAlign,
                      PaletteEntry colorTextPEntry, Font font, BackgroundIF bkgrnd)
    {
        super(kateDisplay, window, r, text, textAlign, vAlign, colorTextPEntry, font);
        // kateRect must be set before setRectNormal(), because that method derives the widget rect
        // from it.
        kateRect = r;
        setRectNormal();
        this.kateDisplay = kateDisplay;
        background = bkgrnd;
        try
        {
            // If the property lookup fails, a default KateProperty is used, so kate is never null
            // after construction.
            kate = (KateProperty)SystemManager.getPropertyManager().getProperty("device.localization.kate");
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.printStackTrace(e);
            kate = new KateProperty();
        }
        inputMode = kateDisplay.getInputMode();
    }

    /**
     *  Sets the rectangle to the full kate rectangle, including the cursor area
     */
    private void setRectBelowChar()
    {
        super.setRect(kateRect);
    }

    /**
     *  Sets the rectangle to the kate rectangle without the cursor area
     */
    private void setRectNormal()
    {
        // leave 8 pixels on the right for the cursor
        Rect dummy = new Rect(kateRect).deltaRight(-8);
        // The text area is kateRect minus 8 pixels on the right; for example, a 200 wide kateRect
        // gives 192. getActualTextWidthWithCursor() relies on the same 8.
        super.setRect(dummy);
    }

    /**
     *  @param rect Parameter to set the rectangle to.
     */
    public void setRect(Rect rect)
    {
        // Callers pass the full rect. It is stored whole, and the narrowed version is applied, so
        // kateRect always keeps the cursor area.
        kateRect = rect;
        setRectNormal();
    }

    /**
     *  Overrides the renderBackground method in the TextWidget class with one using the Kate Rect
     */
    protected void renderBackground()
    {
        // If the location isn't origin based, then the background must be offset
        if (background != null && parent != null)
        {
            if (!relativeLocation.equals(Point.ORIGIN))
            {
                // if a custom relative rectangle is defined, use it
                if (customRelativeRect == null)
                {
                    background.render(backgroundRelative ? relativeRect : kateRect,
                                      parent.getSurface(), kateRect.getUpperLeft(),
                                      relativeLocation, r2dBatchFlag);
                }
                else
                {
                    background.render(customRelativeRect,
                                      parent.getSurface(), kateRect.getUpperLeft(),
                                      relativeLocation, r2dBatchFlag);
                }
            }
            else
            {
                background.render(kateRect,
                                  parent.getSurface(), kateRect.getUpperLeft(), r2dBatchFlag);
            }
        }
    }

    /**
     *  This method exists to satisfy the ITimerListener interface
     */
    public void timerCanceled(Timer timer)
    {
    }

    /**
     *  This method exists to Process the Key once the ITimerListener interface has called this
     *
     *  @param timer the timer passed back for processing
     */
    public void timerFired(Timer timer)
    {
        // Hide the bubble first, then commit the character picked while it was shown.
        kateWindow.hide();
        processKey();
    }

    /**
     *  Processes the key being pressed, rendering the correct character to the kate window.  It hides it and
     *  leaves the character after the timer runs out.
     *
     *  @param key Keypad Key to get the character from
     */
    public void processKeyDown(KeypadKey key)
    {
        // In hex mode, keys with no character list are ignored.
        if((inputMode == KateProperty.KATE_HEX) && kate.getListFromKey(inputMode.getId(), key).length() == 0)
            return;

        // In hex mode only keys starting with '2' or '3' cycle through a list. Any other key
        // commits the first character of its list at once.
        if(inputMode == KateProperty.KATE_HEX && !((key.toString().charAt(0) =='2')||(key.toString().charAt(0) =='3')))
        {
            // cancel() commits any character still pending from a cycling key before the new one
            // is added.
            cancel();
            setRectNormal();
            kateDisplay.addCharacter(kate.getListFromKey(inputMode.getId(), key).charAt(0));
            return;
        }

        // Numeric mode has no meaning for '*' or '#', so they are dropped.
        if(inputMode == KateProperty.KATE_NUMERIC && (key.toString().charAt(0) =='*' || key.toString().charAt(0) =='#'))
            return;

        // Telephone and numeric modes insert the key's own character with no bubble and no timer.
        if(inputMode == KateProperty.KATE_TELEPHONE || inputMode == KateProperty.KATE_NUMERIC)
        {
            // At the length limit nothing is added, and the cycling state is reset so the next key
            // starts fresh.
            if (kateDisplay.hasMaxChars())
            {
                kateWindow.hide();
                currentCharPosition = 0;
                lastKey = null;
            }
            else
            {
                setRectNormal();
                kateDisplay.addCharacter(key.toString().charAt(0));
            }
            return;
        }

        if(inputMode == KateProperty.KATE_DECIMAL)
        {
            // STAR becomes '.', and POUND becomes '\0', the same value as NO_CHARACTER.
            char ch = '\0';
            if (key.equals(KeypadKey.STAR))
            {
                ch = '.';
            }
            else if (key.equals(KeypadKey.POUND))
            {
                ch = '\0';
            }
            else
            {
                ch = key.toString().charAt(0);
            }
            if (kateDisplay.hasMaxChars())
            {
                kateWindow.hide();
                currentCharPosition = 0;
                lastKey = null;
            }
            else
            {
                setRectNormal();
                kateDisplay.addCharacter(ch);
            }
            return;
        }

        //remember the key; pressing a different key commits the pending character first
        if (lastKey == null)
            lastKey = key;
        else if (lastKey.value != key.value)
        {
            // A different key commits the pending character and resets the position to 0 before
            // this key is handled.
            processKey();
            lastKey = key;
        }

        if (kateDisplay.hasMaxChars())
        {
            kateWindow.hide();
            currentCharPosition = 0;
            lastKey = null;
        }
        else
        {
            setRectBelowChar();
            // Repeated presses of the same key step through its list. With "abc", presses give a,
            // b, c, then a again, because of the wrap below.
            kateDisplay.setCurrentCharacter(kate.getListFromKey(inputMode.getId(), key).charAt(currentCharPosition));

            // Rendered before the increment, so the highlighted index is the character just
            // selected.
            renderKateData(kate.getListFromKey(inputMode.getId(), key));

            currentCharPosition++;

            if (currentCharPosition >= kate.getListFromKey(inputMode.getId(), key).length())
                currentCharPosition = 0;

            // one-shot timer
            if (currentTimer == Timer.NULL_TIMER && getTimerProxy() != null)
                currentTimer = new Timer(getTimerProxy(), bubbleTimer, 1, "KateWidget.processKeyDown");
            else
                currentTimer.setInterval(bubbleTimer, 1);
        }
    }

    /**
     *  If the characters in the string will not fit properly inside the window, this method
     *  tries to determine the largest character that will fit.  The FACTOR constants set the
     *  boundaries of this method.
     *
     * @param text Argument this method uses when determining the character width.
     * @param factor The scale factor to try.
     */
    private int adjustMaxCharWidth(String text, double factor)
    {
        // Lowers the factor by 0.01 per call, from 1.0 down to at most 0.8, until the text width
        // is under 385. For example, 20 characters with maxCharWidth 20 give 400, then 396, 392,
        // 388, 384, so the result is (int)(20*0.96) = 19.
        if(factor <= MIN_SCALEFACTOR)
            return (int) (maxCharWidth * factor);

        if((int)(text.length() * maxCharWidth * factor) >= 385)
            return adjustMaxCharWidth(text, factor-0.01);

        return (int) (maxCharWidth * factor);
    }

    /**
     *  Sets the rectangle below which the kate window is placed.
     *
     * @param rect This variable is used while setting the y coordinate of the kateWindow.
     */
    public void setKeep(Rect rect)
    {
        keep = rect;
    }

    /**
     *  Draws the kate bubble with the characters of the given list, highlighting the current one.
     */
    private void renderKateData(String text)
    {
        // An empty list draws no bubble.
        if(text.equals(""))
            return;

        int maxWidth = adjustMaxCharWidth(text, MAX_SCALEFACTOR);

        int maxHeight;

        byte[] extentList = getExtentEx(text);
        int length = 0;

        // Total width is each extent plus a 5 pixel gap. Three 8 pixel characters give 39.
        for(int i=0;i<extentList.length;++i)
            length+= extentList[i] + extentSpacer;

        System.out.println(" font_text  " + Skin.FONT_TEXT.getHeight());
        System.out.println(kateFont.getHeight());

        // start from the kate window's parent rectangle and place it below the text
        Rect kateRect = new Rect(Skin.WINDOW_KATE.getParentRect());

        // The bubble sits below the keep rect if one is set; otherwise it sits below the text
        // bounds plus the spacer.
        if (keep != null)
            kateRect.setY(keep.getHeight() + keep.getTop() + Skin.RECT_MODE_WINDOW.getUpperLeft().getY());
        else
        {
            kateRect.setY(relativeLocation.getY() + rectTextBounds.getHeight()
                          + extentSpacer + Skin.RECT_MODE_WINDOW.getUpperLeft().getY() + this.rect.getTop());
        }

        // extrude kateRect width to fit text plus borders
        kateRect.setWidth((length + 14));
        // center kateRect in mode window
        kateRect.setX((Skin.WINDOW_MODE.getClientRect().getWidth() - kateRect.getWidth()) / 2);

        // reset rect and then show it
        kateWindow.setRect(kateRect);

        // The callout starts 5 pixels down to leave room for the arrow drawn at -5 above it.
        Rect kateCalloutRect = new Rect(0, 5, kateRect.getWidth(), 24);
        Rect kateCharRect = new Rect(kateCalloutRect, new Point(7, 0));
        kateCharRect.deflateVertical(2);

        kateCharRect.setWidth(maxWidth);

        // This first step fills in the full kate window in white
        kateSurface.drawRect(kateWindow.getClientRect(), new Point(0, 0),
                             PaletteEntry.WHITE, 0, 4);

        // draw the callout "bubble": a black round rect, then a smaller white one inside it leaves the border
        Rect clipRect = new Rect(kateCalloutRect);
        // The clip is 1 pixel larger than the callout so the round border is not cut off.
        clipRect.inflate(1);
        kateSurface.drawRoundRectWithClip(kateCalloutRect, 14, 14,
                                 PaletteEntry.BLACK, 0, clipRect, 4);

        // shrink by two pixels to keep the fill inside the border
        kateCalloutRect.deflate(2);
        // fill is white
        kateSurface.drawRoundRectWithClip(kateCalloutRect, 14, 14, PaletteEntry.WHITE, 0,
                                 clipRect, 4);

        // render the call out arrow
        kateCalloutRect.inflate(2);

        // The rect was deflated and then inflated by 2, so the arrow is placed from the original
        // callout size: centered for a 7 pixel width and 5 pixels up.
        Point kateCalloutArrowPos = new Point(kateCalloutRect.getPosition(),
                                              new Point((kateCalloutRect.getWidth() - 7)/2, -5));
        Skin.RESOURCE_ICON_KATE_ARROW.render(kateSurface, kateCalloutArrowPos);

        Rect textRect = new Rect(kateCharRect);

        int charOffset;
        maxHeight = kateFont.getHeight();

        // if Kate hilite rect is bigger than font size, offset font
        if (kateCharRect.getHeight() < maxHeight)
            charOffset = 0;
        else
            charOffset = (kateCharRect.getHeight() - maxHeight - 1)/2;

        for(int i = 0; i < text.length();++i)
        {
            int runningCharWidth = 0;   // init position to left of string

            // char X value is distance of previous chars + this spacer gap
            for(int j = 0; j < i; j++)
                runningCharWidth += extentList[j] + extentSpacer;

            Point p = null;

            if (Skin.isUserInterfaceReversed())
            {
                // Mirrors the order for right-to-left layouts. With length 39 and 8 pixel extents,
                // i=0 lands at 26 and i=2 at 0.
                p = new Point(Math.abs(runningCharWidth - length + extentList[i] + extentSpacer), 0);
            }
            else
                p = new Point(runningCharWidth, 0);

            // space stays empty, so each draw call renders just the single character.
            String space = "";

            // width of hilite rect is equal to char width plus spacer (may be smaller than max char width of font)
            kateCharRect.setWidth(extentList[i] + extentSpacer);

            Point temp = new Point(p.getX(), charOffset);

            textRect.setWidth(kateCharRect.getWidth());

            // A black box goes behind the current character only, then that character is drawn in
            // the highlight color.
            if(currentCharPosition == i)
            {
                kateSurface.drawRect(kateCharRect, p, PaletteEntry.BLACK, 0, 4);
            }

            kateSurface.text(new StringBuffer().append(space != "" ? " ":"").append(text.charAt(i)).append(space != "" ? " ":"").toString(), kateFont,(i == currentCharPosition)?Skin.COLOR_KATE_CHAR_HIGHLIGHT:Skin.COLOR_KATE_CHAR_NOHIGHLIGHT,PaletteEntry.TRANSPARENT,
                             textRect, temp, 0);
        }

        kateWindow.invalidate();
        kateWindow.show();
        kateWindow.setZOrder(true);
    }

    /**
     *  This method will check the value of the current timer.  If the timer, is still running (not null)
     *  it will be cancelled. It then adds a character immediately
     */
    private void processKey()
    {
        // The timer is cancelled before committing so it cannot fire later and commit the same
        // character twice.
        if (currentTimer != Timer.NULL_TIMER)
        {
            currentTimer.cancel();
            currentTimer = Timer.NULL_TIMER;
        }

        setRectNormal();
        kateDisplay.addCurrentCharacter();

        // Resetting both fields means the next key press starts a new cycle at its first
        // character.
        currentCharPosition = 0;
        lastKey = null;
    }

    /**
     *  Creates the timer proxy on first use, if there is a queue manager
     */
    private ITimerListener.Proxy getTimerProxy()
    {
        // Returns null when there is no queue manager. processKeyDown then creates no timer.
        if (timerProxy == null && display.getQueueManager() != null)
            timerProxy = (ITimerListener.Proxy)display.getQueueManager().createProxy(
                             new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);

        return timerProxy;
    }

    /**
     *  This method does nothing and is present in order to meet KeypadListener required methods
     */
    public void processKeyUp(KeypadKey key)
    {
    }

    /**
     * Commits any pending character and hides the kate window
     */
    public void cancel()
    {
        // A character is committed only while a timer is pending, that is, while a selection is in
        // progress. The window is hidden either way.
        if (currentTimer != Timer.NULL_TIMER)
        {
            currentTimer.cancel();
            currentTimer = Timer.NULL_TIMER;

            processKey();
        }

        kateWindow.hide();
    }


    /**
     *  This method will cancel the Kate boxes within the window and obtain the desired mode from the display
     */
    public void updateInputMode()
    {
        // The pending character is committed under the old mode before the new mode is read.
        cancel();
        inputMode = kateDisplay.getInputMode();
    }



    /**
     *  This method will hide the window and subsequently access the hide method of the TextWidget
     *  class.
     */
    public void hide()
    {
        kateWindow.hide();
        super.hide();
    }

    /**
     *  This method will hide the window, call the dispose method of the TextWidget class
     *  and remove the timer proxy.
     */
    public void dispose()
    {
        kateWindow.hide();
        super.dispose();

        // if there is a message queue, then the timer registered with it
        if (display.getQueueManager() != null && timerProxy != null)
        {
            display.getQueueManager().removeProxy(timerProxy);
            kateDisplay.setCurrentCharacter(KateWidget2DisplayIF.NO_CHARACTER);
        }

        timerProxy = null;
    }

    /**
     *  This method will get the text width left next to the cursor
     *
     *  @return width Returns the width of the kate rectangle without the cursor
     */
    public int getActualTextWidthWithCursor()
    {
        return kateRect.getWidth() - 8;
    }

    /**
     *  If there is more text than will fit on the screen, this method
     *  determines which portion of the text to render on the screen. It also
     *  handles which end of the text to cut off.
     *
     *  @return text The portion of the text that fits in the window.
     */
    public String DealCharTooLong()
    {
        String text = "";
        byte[] extentInfo = getExtentEx(getText());
        int width = getActualTextWidthWithCursor();
        int lengthText = getFont().getExtent(getText()).getX();
        int startt = 0,endt = 0,rows = 0;

        // Trimming happens only when the full text is wider than the area left beside the cursor.
        if(lengthText > width)
        {
            int textLines = ((lengthText%width)==0)?(lengthText/width):(lengthText/width)+1;

            if (text_display_flag == this.show_text_after_trun_pos)
            {
                int bigText = lengthText;

                int ii=0;

                // Drops leading characters until the rest fits. With 10 pixel extents, a total of
                // 130 and a width of 100, three are dropped and ii is 3.
                while(bigText>width)
                {
                    bigText -= extentInfo[ii++];
                }

                // Re-measured with the font, since the summed extents may differ. If still too
                // wide, one more is dropped, but the last character is always kept.
                int nw = getFont().getExtent(getText().substring(ii)).getX();


                if (nw > width)
                {
                    ii ++;

                    if (ii >getText().length()-1)
                    {
                        ii=getText().length()-1;
                    }

                    text = getText().substring(ii);
                }
                else
                {
                    text = getText().substring(ii);
                }



                // overlen_pos is the index of the first character shown.
                overlen_pos = ii;
            }
            else if (text_display_flag == this.show_text_before_trun_pos)
            {
                int xx=0;

                int ii=0;

                // Keeps the longest prefix that fits. ii is the first character that overflows;
                // with 10 pixel extents and width 95, this gives substring(0, 9).
                for(ii=0;ii<extentInfo.length;ii++)
                {
                    xx+=extentInfo[ii];
                    if(xx > width)
                    {
                        break;
                    }
                }

                text = getText().substring(0,ii);
                overlen_pos = 0;
            }
            else
            {
                // Any other flag value shows no text.
                text = "";
                overlen_pos = 0;
            }
        }
        else
        {
            text = getText();
            overlen_pos = 0;
        }

        return text;
    }

    /**
     *  Tells whether the text display flag changed, so the extent has to be updated.
     *
     *  @return True or False - true if the flag changed, otherwise false.
     */
    private boolean needUpdateExtent()
    {
        // True while the flag differs from its value before the last setTextDisplayFlag call.
        if ( old_text_display_flag != text_display_flag )
        {
            return true;
        }
        return false;


    }

    /**
     *  This method calculates and sets the text and determines the extent of the text.
     *
     *  @param text The text and to set to calculate and set the extent of.
     */
    protected void setTextAndCalculateExtent(String text)
    {
        if (text != null)
        {
            // The extent is recomputed only when the text changes, the width is marked dirty, or
            // the display flag changed.
            if (!text.equals(this.text) || rectWidthDirty  || this.needUpdateExtent() )
            {
                this.text = text;
                setExtent();
                rectWidthDirty = false;
            }
        }

        int textBoundsLeft = rect.getLeft();
        int textBoundsTop = rect.getTop();
        int textBoundsWidth = extent.getX();
        int textBoundsHeight = extent.getY();

        // if the user didn't set text, extent has no height so set it to font's height
        if (text == null || text.equals(""))
            textBoundsHeight = getFont().getExtent(" ").getY();

        Size s = getSize();
        int rectWidth = s.getX(), rectHeight = s.getY();

        // Text as wide as the rect or wider is clamped to it and not aligned.
        if (textBoundsWidth >= rectWidth)
            textBoundsWidth = rectWidth;
        else
        {
            switch (textHorizontalAlign)
            {
                case 0: // right
                    textBoundsLeft += rectWidth - textBoundsWidth;
                    break;

                case 2: // center
                    textBoundsLeft += (rectWidth  - textBoundsWidth) / 2;
                    // A 1 pixel difference would center to the left edge, so the text is pushed
                    // one pixel right. For example, rect 101 and text 100 give left + 1.
                    if (textBoundsLeft == rect.getLeft())
                        ++ textBoundsLeft;
                    break;

                default:
                    break;
            }
        }

        if (textBoundsHeight >= rectHeight)
            textBoundsHeight = rectHeight;
        else
        {
            switch (textVerticalAlign)
            {
                case 1: // bottom
                    textBoundsTop += (rectHeight - textBoundsHeight);
                    break;

                case 2: // middle
                    textBoundsTop += (rectHeight - textBoundsHeight) / 2;
                    break;

                default:
                    break;
            }
        }

        rectTextBounds = new Rect(textBoundsLeft, textBoundsTop, textBoundsWidth, textBoundsHeight);
    }


    /**
     *  This method returns the display flag for the text
     *
     *  @return text_display_flag int text_display_flag returned
     */
    public int getTextDisplayFlag()
    {
        return text_display_flag;
    }

    /**
     *  This method sets the display flag for the text
     *
     */
    public void setTextDisplayFlag(int flag)
    {
        // The previous flag is kept so needUpdateExtent() can detect the change.
        old_text_display_flag = text_display_flag;
        text_display_flag = flag;
    }


    /**
     * The full widget rect, including the 8 pixel cursor area that setRectNormal() trims off.
     */
    public Rect kateRect;
}
