package cip.callui;

import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;

import java.util.ArrayList;

/**
 * Class CallItemDisplay
 *
 * This represents a call "button" in the call list.
 *
 **/
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF
{

    private TextWidget callRef;
    private TextWidget partyName;
    private TextWidget partyNumber;
    private TextWidget labelOne;
    private TextWidget labelTwo;
    private AnimatedGraphicWidget callStateWidget;
    private GraphicWidget precedence;
    /**
     * This is static, so one window is shared by every CallItemDisplay. Invalidating it from any
     * item redraws all of them.
     */
    private static WidgetWindow lineWindow;
    private BackgroundIF currentSelectedBubble;
    private BackgroundIF currentUnSelectedBubble;
    private Point currentOffset = null;
    private BackgroundIF currentBubble;


    private String callReference = "";
    private AnimatedGraphic stateAG;
    private String callerName = "";
    private String callerNumber = "";
    private String showMutlCalllabel = "";
    private BackgroundIF precedenceGraphic;
    private boolean reverseUI = false;
    private int lineInstance;
    private Rect CallRect;
    private boolean isPrecedence = false;
    private boolean isSecurity = false;
    /**
     * This is read once, when the class is initialised, so later changes to the phrase text are
     * not reflected.
     */
    private static final String PARKED = PhraseTags.getPhraseText(153);


    private interface DrawDisplayItemIF
    {
        /**
         *  Called when the focus of this object has changed so that
         *  the proper bubble can be displayed
         */
        public void focusChanged();

        /**
         *  Called when the callRef has changed so that
         *  the proper displays can be updated.
         */
        public void callRefrenceChanged();

        /**
         *  Called when the state of the corresponding call has changed so that
         *  the proper displays can be updated.
         */
        public void stateChanged();

        /**
         *  Called when the dialed digits have
         *  changed so that the representative text can be displayed
         */
        public void dialedDigitsChanged();

        /**
         *  Called when the caller's name has
         *  changed so that the representative text can be displayed
         */
        public void callerNameChanged();

        /**
         *  Called when the caller's number
         *  changes so that the number can be displayed
         */
        public void callerNumberChanged();

        /**
         *  Called when the caller's secure flag
         *  changes so that the secure state can be displayed
         */
        public void callerSecureChanged();

        /**
         *  Called when the redirected number
         *  changes so that it can be displayed
         */
        public void redirectedNumberChanged();

        /**
         *  Called when the dialed number
         *  changes so that the number can be displayed
         */
        public void dialedNumberChanged();

        /**
         *  Called when the precedence icon of one call is changed
         */
        public void precedenceChanged();

        /**
         *  Called when the label of PA call is changed
         */
        public void stateLabelChanged();

        /**
         *  Called when any of the PA call's info is changed
         */
        public void callInfoChanged();

        /**
         *  Called when the location of this object has changed,
         *  and it is necessary to adjust the offsets for our Widgets
         **/
        public void locationChanged();

        /**
         * Called when the timer that we keep tracks of has changed
         */
        public void timerChanged( long timer );

        /** view the local label in label area*/
        public void labelChanged();

        /**
         *  Called when it is time to update the animation of our widgets
         **/
        public void render();

        /**
         *  Called to cleanup the children of this instance
         *  when we need to go away
         **/
        public void dispose();

        /**
         *  Called when it is time to reset the bounding boxes of the item's widgets
         **/
        public void setRect();

        /**
         *  Called when it is time to remove all the widgets of this item
         **/
        public void hide();

        /**
         *  Called when it is time add the widgets of this item
         **/
        public void show();

        /**
         *  Called when it is time to start a batch of updates
         *  so that all updates for this instance can be done at once,
         *  rather than incrementally.
         **/
        public void batchBegin();

        /**
         *  Called when the batch of updates is done.
         **/
        public void batchComplete();

        /**
         *  Returns the size of the object.
         **/
        public Size getSize();

        public String getLabel();
    }


    /**
     * Shows the text in brackets, shortening it with "..." when it does not fit.
     */
    public void setCalWithBracket(TextWidget textWidget, String label){
        // start is always 0. end is the first ")", so if the label itself holds a ")", only the
        // text before it is kept.
        String tempText="(" + label + ")";
        int start = tempText.indexOf("(");
        int end= tempText.indexOf(")");
        textWidget.setText(tempText);
        int width = textWidget.getRect().getWidth();
        if (textWidget.getUnboundedExtentWidth() > width){
            String tempStr = tempText.substring(start+1,end);
            String tempStrOut = "(...)";
            int count = 0;
            // Each probe uses the same characters as the final "(" + prefix + "...)". count ends
            // as the longest prefix that fits. For example, if "(...)Al" fits but "(...)Ali" does
            // not, the result is "(Al...)".
            for (int i=1; i <= tempStr.length(); i++) {
                textWidget.setText(tempStrOut + tempStr.substring(0,i));
                if (textWidget.getUnboundedExtentWidth() > width){
                    break;
                }
                count = i;
            }
            // If not even one character fits, the whole label is returned without brackets or
            // "...".
            if (count > 0)
                tempText = "(" + tempStr.substring(0,count) +  "...)";
            else
                tempText = tempStr;
        }
        textWidget.setText(tempText);

    }


    /**
     * Shows name and number as "name (number)", shortening either with "..."
     * when the combination does not fit.
     */
    public void combineNameNumber(TextWidget textWidget, String name, String number){
        // This has the same characters as "name (number)" in a different order, so its measured
        // width stands in for the final layout before any trimming is done.
        String tempText = name + number + " ()";
        int count = 0;
        int width = textWidget.getRect().getWidth();
        textWidget.setText(tempText);
        if (textWidget.getUnboundedExtentWidth() > width){
            // For this phrase the name is dropped and only the number is shown, whether or not it
            // fits.
            if (name.equals(PhraseTags.getPhraseText(879))){
                textWidget.setText(number);
            }
            else {
                int MAX_NAME_OR_NUM_CHAR=5;
                String fixTempText="";
                // With no number, the name is shown alone and is not shortened here.
                if (number.equals("")){
                    tempText = name;
                }
                else if (number.length() > MAX_NAME_OR_NUM_CHAR + 1){
                    fixTempText = " (" +number.substring(0,MAX_NAME_OR_NUM_CHAR) + "...)";
                    tempText = name + fixTempText;
                    textWidget.setText(tempText);
                    if (textWidget.getUnboundedExtentWidth() > width){
                        // The probe has the same characters as the final "name... (12345...)", in
                        // another order. If no prefix of the name fits, the result starts with
                        // "...".
                        for (int i=1; i <= name.length(); i++) {
                            textWidget.setText( fixTempText + name.substring(0,i) +  "...");
                            if (textWidget.getUnboundedExtentWidth() > width){
                                break;
                            } else{
                                count =i ;
                            }
                        }
                        tempText = name.substring(0,count) + "... (" +number.substring(0,MAX_NAME_OR_NUM_CHAR) + "...)";
                    }
                    else{ // combination of name and number is smaller than screen
                        // The 5-digit form already fits, so this lets the number grow to the
                        // widest prefix that still fits beside the full name.
                        for (int i=1; i <= number.length(); i++) {
                            textWidget.setText(name + " (" +number.substring(0,i) + "...)");
                            if (textWidget.getUnboundedExtentWidth() > width){
                                break;
                            } else
                                count =i ;
                        }
                        tempText = name + " (" +number.substring(0,count) + "...)";
                    }
                }
                else if (number.length()<= MAX_NAME_OR_NUM_CHAR + 1){
                    fixTempText = number + " (...)";
                    for (int i=1; i <= name.length(); i++) {
                        textWidget.setText(fixTempText + name.substring(0,i));
                        if (textWidget.getUnboundedExtentWidth() > width){
                            break;
                        }
                        else {
                            count = i ;
                        }
                    }
                    tempText = name.substring(0,count) + "... (" +number + ")";
                }
                textWidget.setText(tempText);
            }
        }else {   // combination of name and number is smaller than the screen
           if (name.equals(PhraseTags.getPhraseText(879))){
                textWidget.setText(number);
           }
           else if (number.equals("")){
                textWidget.setText(name);
           }
           else {
                tempText = name + " (" + number + ")";
                textWidget.setText(tempText);
           }
        }
    }

    /**
     * get the length of the first line of text when broken at the boundary of width.
     * @param text
     * @param width
     * @return the length of the first line, or -1 if the text fits in one line
     */
    public int getSubStringIndex(String text, int width)
    {
        int index = -1;
        // Returns -1 when the font yields one line or none. Otherwise it returns the length of the
        // first line, which callers use as a split index.
        ArrayList lineBreak = Skin.FONT_TEXT.getLineBreaks(text, width);
        if(lineBreak.size() > 1)
            index = ((String) lineBreak.get(0)).length();

        return index;
    }

   /**
     * Returns the length of the leading part of text which can be fit in a line
     * @param text
     * @param width
     * @return
     */
    public int extraSubString(String text, int width)
    {
       String tempText = text;

       // This removes one character per measurement, so the cost grows with how far the text
       // overflows.
       while (Skin.FONT_TEXT.getExtent(tempText).getX() > width)
              tempText = tempText.substring(0,tempText.length() - 1);

       return tempText.length();
    }

    /**
     * check if needs vertical align in middle
     * @param textWidget
     * @return
     */
    public boolean needVerticalAlignMid(TextWidget textWidget, String textWidgetLabelstr, String textWidgetCallername, String textWidgetCallernumber, String textWidgetCallresult )
    {
        boolean b_retCode = false;


            if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                if (isSecurity) {
                    /* use another rect if number display area is needed:*/
                    textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_CONNECT_TWO_LINES_6922));
                }
                else textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922));
            }
            else{
                if(isSecurity)
                    textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY));
                else textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME));
            }


        // if this is a parked call, then vertical align in middle.
        if (textWidgetLabelstr.startsWith(PARKED))
        {
            b_retCode = true;
        }
        else
        {
            int maxWidth = textWidget.getRect().getWidth();
            textWidget.setText(textWidgetLabelstr);
            // Centred only when the label fits on one line and caller name, number and result are
            // all empty.
            if ((textWidget.getUnboundedExtentWidth() <= maxWidth) && textWidgetCallername.equals("") && textWidgetCallernumber.equals("") && textWidgetCallresult.equals(""))
            {
                        b_retCode = true;
            }
            else
            {
                // For this phrase label, centring depends on the caller name fitting, and only
                // when number and result are empty.
                if(textWidgetLabelstr.equals(PhraseTags.getPhraseText(879)) && textWidgetCallernumber.equals("") && textWidgetCallresult.equals(""))
                {
                        textWidget.setText(textWidgetCallername);
                    if (textWidget.getUnboundedExtentWidth() <= maxWidth)
                        b_retCode = true;
                }
            }
        }
        return b_retCode;
    }

    private String dialNumberFacCmc= "";
    private String speedDialNumberFacCmc= "";

    public void saveDialNumberFacCmc()
    {
      // Throws ClassCastException if the feature is not a CallComponentFeature.
      dialNumberFacCmc = ((CallComponentFeature) getFeature()).getDialBuffer();
    }

    public void clearDialNumberFacCmc()
    {
      dialNumberFacCmc = "";
      speedDialNumberFacCmc = "";
    }

    /**
     * getAlignment12 and getAlignment34 always return opposite values, and reverseUI swaps them.
     */
    protected int getAlignment12()
    {
        return reverseUI ? 0 : 1;
    }

    protected int getAlignment34()
    {
        return reverseUI ? 1 : 0;
    }

    private class CollectDigitsEmptyBubble extends EmptyBubble
    {
        CollectDigitsEmptyBubble()
        {
            super();
            // currentBubble must be set before any of these empty bubbles is built. Each takes its
            // width and uses a fixed height of 25, 94 or 48.
            mySize = new Size(currentBubble.getSize().getX(),25);
        }
    }
    private class SelectedEmptyBubble extends EmptyBubble
    {
        SelectedEmptyBubble()
        {
            super();
            mySize = new Size(currentBubble.getSize().getX(),25);
        }

    }
    private class ForwardEmptyBubble extends EmptyBubble
    {
        ForwardEmptyBubble()
        {
            super();
            mySize = new Size(currentBubble.getSize().getX(),94);
        }
    }
    private class NoTimerEmptyBubble extends EmptyBubble
    {
        NoTimerEmptyBubble()
        {
            super();
            mySize = new Size(currentBubble.getSize().getX(),48);
        }
    }
    private class NormalEmptyBubble extends EmptyBubble
    {
        NormalEmptyBubble()
        {
            super();
            mySize = new Size(currentBubble.getSize().getX(),94);
        }
    }
    private class MiniEmptyBubble extends EmptyBubble
    {
        MiniEmptyBubble()
        {
            super();
            mySize = new Size(currentBubble.getSize().getX(),25);
        }
    }


        final class DynamicCallStatusBubble implements CallItemDisplay.DrawDisplayItemIF
    {
        /**
         * These copy the outer widget references at construction. If an outer field is reassigned
         * later, this bubble does not see it.
         */
        private TextWidget myCallRef = callRef;
        private TextWidget myPartyName = partyName;
        private TextWidget myPartyNumber = partyNumber;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private GraphicWidget myPrecedence = precedence;
        private TextWidget myLabelOne = labelOne;
        private TextWidget myLabelTwo = labelTwo;
        private boolean mutlCalllabelTooLong = false;
        private final Size mySize;
        private boolean invalidate = true;

        public DynamicCallStatusBubble()
        {
            // CallRect must be non-null here, and the size is fixed for the life of the bubble.
            mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
            // Texts are set before setRect because setRect ends in adjustForLongChar, which
            // measures the label text to decide on the two-line split.
            myCallRef.setText(callReference);
            myPartyName.setText(callerName);
            myPartyNumber.setText(callerNumber);
            myCallStateWidget.setAG(stateAG);
            myPrecedence.setGraphic(precedenceGraphic);
            myLabelOne.setText(showMutlCalllabel);
            setRect();
            drawBubble( mySize, false );
            setBackground();
            setForeground();
            show();
            render();
        }

        public void setRect( )
	    {
          if ( lineInstance < 3 )
          {
            myLabelOne.setRect( verifyRect(Skin.RECT_CB_CALL_PARTY_NAME ));
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
             /* for model MODEL_XX4X_SHOW_XX2X, besides line label's alignment,
              * other line related displays are kept the same as in Snoopy model.
              */
                myLabelOne.setHorizontalAlignment(getAlignment12());
                // The label rect is reset just before narrowing, so repeated setRect calls narrow
                // it only once.
                myLabelOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME));
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
                myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());

               /* narrow the label to leave room for the precedence icon */
                if(isPrecedence)
                {
                  int precdWidth = myPrecedence.getRect().getWidth();
                  myLabelOne.setRect(verifyRect(myLabelOne.getRect(), precdWidth));
                }
            }
            else{
                myLabelOne.setHorizontalAlignment( 1 );
                myLabelOne.setRect(Skin.RECT_LINE_LABEL);
                if (isPrecedence == true)
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                else
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
            }
          }
          else
          {
            myLabelOne.setRect(Skin.RECT_LINE_REVERSE_LABEL);
            myLabelOne.setHorizontalAlignment( 0 );
            if (isPrecedence == true)
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
            else
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
            myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
          }
            // This must stay last. When it splits the label, it replaces the label rects set above
            // with the two-line rects.
            adjustForLongChar();
	    }

       public String getLabel()
       {
           return showMutlCalllabel;
       }

        private void setBackground()
        {
            myLabelOne.setBackground(currentBubble);
            myCallStateWidget.setBackground(currentBubble);
            myPrecedence.setBackground(currentBubble);
        }

        private void setForeground()
        {
            // The bubbles are compared by identity. If currentBubble is neither of them, the text
            // colour is left unchanged.
            if(currentBubble == currentSelectedBubble)
                myLabelOne.setTextColor(PaletteEntry.WHITE);

            else if (currentBubble == currentUnSelectedBubble)
                myLabelOne.setTextColor(PaletteEntry.BLACK);
        }

        /**
         *  Called when the focus of this object has changed so that
         *  the proper bubble can be displayed
         */
        public void focusChanged()
        {
            drawBubble( mySize, false );
            setBackground();
            setForeground();
            render();
            // This makes the next batchComplete invalidate the shared lineWindow once.
            invalidate = true;
        }

        /**
         *  Called when the callRef has changed so that
         *  the proper displays can be updated.
         */
        public void callRefrenceChanged()
        {
        }

        /**
         *  Called when the state of the corresponding call has changed so that
         *  the proper displays can be updated.
         */
        public void stateChanged()
        {
            myCallStateWidget.setAG( stateAG );
            myCallStateWidget.render();
        }

        /**
         *  Called when the dialed digits have
         *  changed so that the representative text can be displayed
         */
        public void dialedDigitsChanged()
        {
        }

        /**
         *  Called when the caller's name has
         *  changed so that the representative text can be displayed
         */
        public void callerNameChanged()
        {
        }

        /**
         *  Called when the caller's number
         *  changes so that the number can be displayed
         */
        public void callerNumberChanged()
        {
        }

        /**
         *  Called when the caller's secure flag
         *  changes so that the secure icon to be displayed.
         */
        public void callerSecureChanged()
        {
        }

        /**
         *  Called when the callers redirected number
         *  changes so that the number can be displayed
         */
        public void redirectedNumberChanged()
        {
        }

        /**
         *  Called when the callers dialed number
         *  changes so that the number can be displayed
         */
        public void dialedNumberChanged()
        {
        }

        /**
         *  Called when the precedence icon of one call is changed
         */
        public void precedenceChanged()
        {
            myPrecedence.setGraphic(precedenceGraphic);
          // Layout is chosen by line instance (below 3 or not) and by model, as in setRect. Only
          // the precedence-related placements are redone here.
          if ( lineInstance < 3 )
          {
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)
            {
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);

                 /* narrow the label to leave room for the precedence icon */
                if(isPrecedence)
                {
                  int precdWidth = myPrecedence.getRect().getWidth();
                  myLabelOne.setRect(verifyRect(myLabelOne.getRect(), precdWidth));
                }
            }
            else{
                if (isPrecedence == true)
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                else
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
            }
          }
          else
          {
              if (isPrecedence == true)
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
              else
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
            myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
          }
            myPrecedence.render();
            myCallStateWidget.render();
        }

        /**
         *  Called when the label of PA call is changed
         */
        public void stateLabelChanged()
        {
        }

        /**
         *  Called when any of the PA call's info is changed
         */
        public void callInfoChanged()
        {
        }

        /**
         *  Called when the location of this object has changed
         **/
        public void locationChanged()
        {
        }

        protected void setLocation()
        {
            myLabelOne.setRelativeLocation(currentOffset);
            myCallStateWidget.setRelativeLocation(currentOffset);
        }

        /**
         * Called when the timer that we keep tracks of has changed
         */
        public void timerChanged( long timer )
        {
        }

        /**
         *  Called when it is time to update the animation of our widgets
         **/
        public void render()
        {
            myLabelOne.render(false);
            myCallStateWidget.render(false);
            // The precedence icon and second label are drawn only when their flags are set. show
            // follows the same rule.
            if (isPrecedence)
                myPrecedence.render(false);
            if ( mutlCalllabelTooLong )
                myLabelTwo.render(false);
        }

        public void dispose()
        {
            // After dispose, calling hide, show or render on this bubble throws
            // NullPointerException.
            myPartyName = null;
            myPartyNumber = null;

            myLabelOne = null;
            myCallRef = null;
            myCallStateWidget = null;
            myPrecedence = null;
        }

        /**
         *  Called when it is time to remove all the widgets of this item
         **/
        public void hide()
        {
            myPartyName.hide(false);
            myPartyNumber.hide(false);

            myLabelOne.hide(false);
            myCallRef.hide(false);
            myCallStateWidget.hide(false);
            myPrecedence.hide(false);
        }

        /**
         *  Called when it is time add the widgets of this item
         **/
        public void show()
        {
            myLabelOne.show();
            myCallStateWidget.show();
            if (isPrecedence)
            myPrecedence.show();
            if ( mutlCalllabelTooLong )
                myLabelTwo.show();
        }


        /**
         *  Called when it is time to start a batch of updates
         *  so that all updates for this instance can be done at once,
         *  rather than incrementally.
         **/
        public void batchBegin()
        {
            // This uses the same value as R2d.batchEnd in batchComplete.
            R2d.batchBegin( 536870912 );
        }

        /**
         *  Called when the batch of updates is done; invalidates
         *  the lineWindow if needed.
         **/
        public void batchComplete()
        {
            R2d.batchEnd( 536870912 );
            // lineWindow is invalidated only after a change that set the flag, then the flag is
            // cleared, so one focus change causes one invalidate.
            if (invalidate)
            {
                lineWindow.invalidate();
                invalidate = false;
            }
        }

        /**
         *  Returns the size of the object.
         **/
        public Size getSize()
        {
            return mySize;
        }

        /** view the local label in label area*/
        public void labelChanged()
        {
          myLabelOne.setText(showMutlCalllabel);
          // setRect re-measures the new text and may split it across both labels before it is
          // shown.
          setRect();
          show();
          render();
        }

        private void adjustRectForLongChar()
        {
            int mylinenumber =lineInstance;
            if ( mylinenumber < 3 )
            {
               if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)
               {
                    // Model 2122 and MODEL_XX4X_SHOW_XX2X use their own two-line rects. Other
                    // models use the line-label rects.
                    myLabelOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_TWO_LINES_6922));
                    myLabelTwo.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TWO_LINES_6922));
               }
               else
           {
               myLabelOne.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
               myLabelTwo.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
           }
            }
            else
            {
                myLabelOne.setRect(Skin.RECT_LINE_REVERSE_LABEL_AT_TWOLINE_MODE);
                myLabelTwo.setRect(Skin.RECT_LINE_REVERSE_SECOND_LABEL);
            }
        }

        private void adjustForLongChar()
        {
            int index = 0;
            int subStringIndex = 0;
            // The flag is cleared first, so render and show draw the second label only when the
            // current text was split.
            mutlCalllabelTooLong = false;
            myLabelOne.setText(showMutlCalllabel);
            int partyNameWidth = myPartyName.getUnboundedExtentWidth();
            if ( myLabelOne.getRect().getWidth() < partyNameWidth)
            {
                String labelString = myLabelOne.getText();
                /*
                 * Get the SubString width (max forced index) at the boundary of Rect Width to fit in One Line
                 */
                subStringIndex = getSubStringIndex(labelString, myLabelOne.getRect().getWidth());
                // A value of -1 means the text fits on one line, so nothing is split.
                if (subStringIndex > 0)
                {
                    mutlCalllabelTooLong = true;
                    // The text is split at the first line break, and both halves are trimmed of
                    // surrounding spaces.
                    myLabelOne.setText(labelString.substring(0,subStringIndex).trim());
                    myLabelTwo.setText(labelString.substring(subStringIndex).trim());
                    adjustRectForLongChar();
                }
            }
        }

    }

}
