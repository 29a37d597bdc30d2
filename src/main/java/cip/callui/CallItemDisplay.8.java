package cip.callui;
import cip.callagent.CallFeature;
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
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;

/**
 * One list row for a call. The bubble classes below draw into widgets owned by this item, so only
 * one bubble should be driving them at a time.
 */
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF
{
    private Point currentOffset = null;
    private AnimatedGraphic stateAG;
    private AnimatedGraphic secureModelIcon;
   
    private CallComponentFeature currentData;
    private String callReference = "";
    private String callerName = "";
    private String callerNumber = "";
    private String lineText[] = new String[4];
	private String stateLabel = "";
	private String calText = "";
    private BackgroundIF precedenceGraphic;


    private TimerWidget timer;
	private TextWidget callRef;

    private int lineInstance;

    private Rect CallRect;

    private BackgroundIF currentSelectedBubble;
    private BackgroundIF currentUnSelectedBubble;
    private BackgroundIF currentBubble;

    private TextWidget partyName;
    private TextWidget partyNumber;
    private TextWidget stateLabelWidget;
    private TextWidget dialedNumberWidget;
    private TextWidget redirectedNumberWidget;
    private AnimatedGraphicWidget callStateWidget;
    private AnimatedGraphicWidget secureModedWidget;
    private GraphicWidget precedence;
    private boolean isPrecedence = false;
    private static WidgetWindow lineWindow;
    
   

    private boolean reverseUI = false;
 

    /**
     * Change hooks for one bubble style. The item forwards each change of its call data to the
     * current bubble, which redraws only the widgets that change affects.
     */
    private interface DrawDisplayItemIF{
        
        void focusChanged();

        void callRefrenceChanged();
    
        void stateChanged();
        
        void dialedDigitsChanged();
        
        void callerNameChanged();
        
        void callerNumberChanged();
        
        void callerSecureChanged();
        
        void redirectedNumberChanged();
        
        void dialedNumberChanged();
        
        void precedenceChanged();
        
        void stateLabelChanged();
        
        void callInfoChanged();

        void locationChanged();
        
        void timerChanged(long duration);
        
        void labelChanged();
        
        void render();
        
        void dispose();
        
        void setRect();

        void hide();
        
        void show();

        void batchBegin();

        void batchComplete();
        
        Size getSize();
        
        String getLabel();
    }
    
    final class NormalBubble implements DrawDisplayItemIF{
        
        /**
         * These copies are taken when the bubble is built, so the outer widgets must already
         * exist. Assigning a new widget to an outer field later does not reach a bubble that
         * already exists.
         */
        private TextWidget myCallRef = callRef;
        private TimerWidget myTimer = timer;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private TextWidget myStateLabelWidget = stateLabelWidget;
        private TextWidget myLineOne = partyName;
        private TextWidget myLineTwo = partyNumber;
        private boolean callInfoAlignMid = false;
        private String callerNameSave;
        private String callerNumberSave;
        private AnimatedGraphicWidget mySecureModedWidget = secureModedWidget;
        private GraphicWidget myPrecedence = precedence;
        
        /**
         * CallRect must be set before any bubble is built, and later changes to it do not resize
         * this bubble.
         */
        private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
        private boolean invalidate;

        public NormalBubble(){
            
            // Starts true so the first batchComplete invalidates the shared line window.
            invalidate = true;
            
            setBackground();
            setForeground();
            
            myCallRef.hide();
            callerNameSave = callerName;
            callerNumberSave = callerNumber;
            myStateLabelWidget.setText(stateLabel);
            
            myCallStateWidget.setAG(stateAG);
            mySecureModedWidget.setAG(secureModelIcon);
            myPrecedence.setGraphic(precedenceGraphic);
            
            // Vertical centring is decided only on these models; on others callInfoAlignMid stays
            // false.
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                if((needVerticalAlignMid(myLineOne,callerName,callerNumber,stateLabel,calText))){
                    callInfoAlignMid = true;
                }else{
                    callInfoAlignMid = false;
                }
            }
           
            setRect();
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                // CAL text takes priority. Otherwise the name is shown alone when both number and
                // state label are empty, with the state label as extra text when present, else as
                // name and number. The text fields start as "" and must never be null, because
                // equals is called on them.
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,calText,stateLabel);
                }else{
                    if(callerNumber.equals("") && stateLabel.equals(""))
                    {
                        setCallLabelNameOnly(myLineOne,myLineTwo,callerName);
                    }else{
                        if (!stateLabel.equals(""))
                        {
                            setCallLabelTextWithExtra(myLineOne,myLineTwo,callerName,callerNumber,stateLabel);
                        }else{
                            setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
                        }
                    }
                }
            }else{
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,calText,stateLabel,true);
                }else{
                    setConnectedCallNameNumber(myLineOne,callerName,callerNumber);
                    if (!stateLabel.equals("")){
                        setConnectedCallExtraInfo(myLineTwo,stateLabel);
                    }else{
                        myLineTwo.setText("");
                    }
                }
            }
            
            // currentData must be set and must hold a CallFeature, or the cast fails. The timer is
            // seeded with the active duration so it keeps counting from the call's real start.
            myTimer.setSeed(((CallFeature)currentData.getData()).getCallDuration().getActiveDuration());
            drawBubble(mySize, true);
            // Background and colours are applied again after drawBubble, as well as before
            // setRect.
            setBackground();
            setForeground();
            show();
            render();
        }
    }
    
    final class ForwardBubble implements DrawDisplayItemIF{
        
        /**
         * Captured at construction like NormalBubble's fields. Because lineText starts as an array
         * of nulls, entries 0 to 3 must be filled before this bubble is built, or the equals calls
         * below throw.
         */
        private TextWidget myCallRef = callRef;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private TextWidget myLineOne = partyName;
        private TextWidget myLineTwo = partyNumber;
        
        private TextWidget myDialedNumberWidget = dialedNumberWidget;
        private TextWidget myRedirectedNumberWidget = redirectedNumberWidget;
        private GraphicWidget myPrecedence = precedence;
        
        private String callerNameSave;
        private String callerNumberSave;
        private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
        private boolean invalidate;
        
        public ForwardBubble(){
            
            invalidate = true;
            // shift the texts by the width of the precedence icon when it is shown
            int offset = 0;
            if(isPrecedence && (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)){
                offset = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
            }
            myCallRef.setText(callReference);
            myCallRef.setRect(verifyRect(Skin.RECT_CB_CALL_REF,offset));
            
            callerNameSave = callerName;
            callerNumberSave = callerNumber;
            myDialedNumberWidget.setText(lineText[2]);
            myDialedNumberWidget.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED_NUMBER,offset));
            myRedirectedNumberWidget.setText(lineText[3]);
            myRedirectedNumberWidget.setRect(verifyRect(Skin.RECT_CB_CALL_REDIRECTED_NUMBER,offset));
            
            myCallStateWidget.setAG(stateAG);
            myPrecedence.setGraphic(precedenceGraphic);
            
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1),false);
            }else{
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE),false);
            }
            setRect();
            
            // With CAL text the caller name comes from callerName; without it, the first line
            // comes from lineText[0]. In both cases lineText[1] is the extra line.
            if(!calText.equals(""))
                setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                        calText,lineText[1]);
            else
                setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],
                                          callerNumber,lineText[1]);
        
            
            drawBubble(mySize, false);
            setBackground();
            setForeground();
            show();
            render();
        }
               
        public void setRect(){
            // Three or more line instances switch to the 34line layout, which ignores the model
            // check and reverseUI.
            if(lineInstance >= 3){
                myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
                myLineOne.setHorizontalAlignment(0);
                
                myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_34line);
                myLineTwo.setHorizontalAlignment(0);
   
                if(isPrecedence){
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
                }else{
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
                }
                
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line , false);
                
            }else{       
                if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
       
                    myLineOne.setHorizontalAlignment(getAlignment12());
                    myLineTwo.setHorizontalAlignment(getAlignment12());
   
                    myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1),false);
                    
                    if (isPrecedence){
                        // The text lines are pushed right by the precedence icon's width. For
                        // example, a 20 pixel icon moves both text rects 20 pixels across.
                        int offset = myPrecedence.getRect().getWidth();
                        myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_CALLER, offset));
                        myLineTwo.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED, offset));
                        myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    } else {
                        myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_CALLER));
                        myLineTwo.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED));
                        myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    }
                    
                    // Only in reverse UI are these four widgets tied to rects relative to the
                    // background.
                    if(reverseUI){
                        myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
                        myDialedNumberWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_DIALED_NUMBER);
                        myRedirectedNumberWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REDIRECTED_NUMBER);
                        myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_FORWARD_STATE);
                        
                    }
                }else{
                    myLineOne.setHorizontalAlignment(1);
                    myLineTwo.setHorizontalAlignment(1);
                    
                    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                    myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER);
 
                    if(isPrecedence){
                        myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                    }else{
                        myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                    }
                    
                    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE , false);
                }
           
            }
        }
        
        
        private void setBackground(){
           
            myLineOne.setBackground(currentBubble);
            myLineTwo.setBackground(currentBubble);
            myCallRef.setBackground(currentBubble);
            myCallStateWidget.setBackground(currentBubble);
            myPrecedence.setBackground(currentBubble);
            myDialedNumberWidget.setBackground(currentBubble);
            myRedirectedNumberWidget.setBackground(currentBubble);
        }
        public String getLabel(){
            return (myLineOne.getText()+"\n"+myLineTwo.getText());
        }
       
        private void setForeground() {
            
            // Colours change only when currentBubble is one of the two known bubbles. Any other
            // background leaves the text colours as they were.
            if (currentBubble == currentSelectedBubble){

                myLineOne.setTextColor(PaletteEntry.WHITE);
                myLineTwo.setTextColor(PaletteEntry.WHITE);
                
                myDialedNumberWidget.setTextColor(PaletteEntry.WHITE);
                myRedirectedNumberWidget.setTextColor(PaletteEntry.WHITE);
                
            }else if(currentBubble == currentUnSelectedBubble){
                
                myLineOne.setTextColor(PaletteEntry.BLACK);
                myLineTwo.setTextColor(PaletteEntry.BLACK);
                
                myDialedNumberWidget.setTextColor(PaletteEntry.BLACK);
                myRedirectedNumberWidget.setTextColor(PaletteEntry.BLACK);
                
            } 
         }
        /**
         * Sets invalidate so that the next batchComplete repaints the whole line window, not only
         * the redrawn widgets.
         */
        public void focusChanged(){
                 drawBubble(mySize, false);
                 setBackground();
                 setForeground();
                 render();
                 invalidate = true;
            }
       
        public void callRefrenceChanged(){
            if(!callReference.equals(myCallRef.getText()))
        	    myCallRef.setText(callReference);
          
        }

        public void stateChanged(){
            myCallStateWidget.setAG(stateAG);
            myCallStateWidget.render();
        }     

        public void dialedDigitsChanged(){
        }

        public void callerNameChanged(){
            // The comparison uses lineText[0], but the constructor sets callerNameSave from
            // callerName. The first call therefore redraws unless the two were equal.
            if(!lineText[0].equals(callerNameSave)){

                callerNameSave = lineText[0];
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                            calText,lineText[1]);
                }else{
                    setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],callerNumber,lineText[1]);
                }
                myLineOne.render();
                myLineTwo.render();
            }
        }

        public void callerNumberChanged(){
            // The change test uses lineText[1], the value shown as the extra line. A change only
            // to callerNumber does not trigger a redraw here.
            if(!lineText[1].equals(callerNumberSave)){

                callerNumberSave = lineText[1];                
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                            calText,lineText[1]);
                }else{
                    setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],callerNumber,lineText[1]);
                }
                myLineOne.render();
                myLineTwo.render();
            }
        }

     
        public void callerSecureChanged(){
        }

     
        public void redirectedNumberChanged(){
           
            if(!lineText[3].equals(myRedirectedNumberWidget.getText()))
                myRedirectedNumberWidget.setText(lineText[3]);   // lineText[3] redirected number
                
        }

        public void dialedNumberChanged(){
            if(!lineText[2].equals(myDialedNumberWidget.getText()))
                myDialedNumberWidget.setText(lineText[2]);
        }

   
        public void precedenceChanged(){
            myPrecedence.setGraphic(precedenceGraphic); 
            myPrecedence.render();
        }

        public void stateLabelChanged(){
        }
   

        protected void setLocation()
        {
            // currentOffset starts as null and must be set before this runs. All seven widgets
            // move by the same offset so the bubble stays aligned.
            myLineOne.setRelativeLocation(currentOffset);
            myLineTwo.setRelativeLocation(currentOffset);
            myCallRef.setRelativeLocation(currentOffset);
            myCallStateWidget.setRelativeLocation(currentOffset);
            myPrecedence.setRelativeLocation(currentOffset);
            myDialedNumberWidget.setRelativeLocation(currentOffset);
            myRedirectedNumberWidget.setRelativeLocation(currentOffset);

        }

        public void locationChanged(){
        }

        
        public void timerChanged(long duration){
            
        }
     
        /**
         * The precedence icon is drawn only while isPrecedence is set. The call reference, dialed
         * and redirected widgets are not drawn here.
         */
        public void render(){
           
            myLineOne.render(false);
            myLineTwo.render(false);
            myCallStateWidget.render(false);
            if(isPrecedence){
                myPrecedence.render(false);
            }
            
        }

     
        /**
         * After this, any other call on this bubble throws. The widgets themselves stay referenced
         * by the outer item and are not disposed here.
         */
        public void dispose(){
            myLineOne = null;
            myLineTwo = null;
            myCallRef = null;
            myCallStateWidget = null;
            myPrecedence = null;
            myDialedNumberWidget = null;
            myRedirectedNumberWidget = null;
        }
        
        public void labelChanged(){
        
        }
  
        /**
         * Every widget is hidden, including the precedence icon whether or not precedence is on.
         */
        public void hide() {
            myLineOne.hide(false);
            myLineTwo.hide(false);
            myCallRef.hide(false);
            myCallStateWidget.hide(false);
            myPrecedence.hide(false);
            myDialedNumberWidget.hide(false);
            myRedirectedNumberWidget.hide(false);
        }
        /**
         * Shows only the two text lines, the state icon and, with precedence, the precedence icon.
         * The other widgets keep their visibility.
         */
        public void show(){
            
            myLineOne.show();
            myLineTwo.show();
            myCallStateWidget.show();
            if(isPrecedence){
                myPrecedence.show();
            }
        }
        
        public void batchBegin() {
            // batchBegin and batchComplete must pass the same value to R2d, so keep the two in
            // step.
            R2d.batchBegin(536870912);
        }

        public void batchComplete() {
            R2d.batchEnd(536870912);
           
            // lineWindow is static and shared by all call items. It is invalidated at most once
            // per batch, and only after a change has asked for it.
            if (invalidate) {
                lineWindow.invalidate();
                invalidate = false;
            }
        }
        
        public Size getSize(){
            return mySize;    
        }
        /**
         * Unlike callerNameChanged, this rebuilds and redraws both lines even when nothing
         * differs, and only brings the saved values up to date.
         */
        public void callInfoChanged() {
            if(!lineText[0].equals(callerNameSave)){
            	callerNameSave = lineText[0];
            }
            if(!lineText[1].equals(callerNumberSave)){
            	callerNumberSave = lineText[1];
            }
            if(!calText.equals("")){
                setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                        calText,lineText[1]);
            }else{
            	setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],
                        callerNumber,lineText[1]);
            }
            myLineOne.render();
            myLineTwo.render();
		}
    }
}
