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

public final class CallItemDisplay extends ListItemDisplay 
	implements KateWidget2DisplayIF, ScrollableDisplayIF {

    /**
     * Static, so one window is shared by every CallItemDisplay, and any instance's batchComplete()
     * invalidates it.
     */
    private  static WidgetWindow lineWindow; 

    private TextWidget partyName;
    private TextWidget partyNumber;
    private TextWidget callRef;
    private AnimatedGraphicWidget secureModedWidget;
    private AnimatedGraphicWidget callStateWidget;
    private TextWidget stateLabelWidget;
    private GraphicWidget  precedence; 
    private AnimatedGraphic secureModelIcon; 
    private AnimatedGraphic stateAG;
    private String callReference = "";
    private String callerName = "";
    private String callerNumber = "" ;
    private String stateLabel = "";
    private String calText = "";
    private CallComponentFeature currentData;
    private int lineInstance = 0; 
    private boolean reverseUI = false; 
    private boolean isCalMismatch = false;
    private boolean isPrecedence = false;
    private boolean isSecurity  = false ;
    private Point currentOffset = null;
    private BackgroundIF precedenceGraphic;
    private BackgroundIF currentBubble;
    private BackgroundIF currentSelectedBubble, currentUnSelectedBubble;
    private Rect CallRect;
    private	String dialNumberFacCmc = "", speedDialNumberFacCmc = "";

    
    /**
     * Callbacks a call bubble answers when call data changes; a bubble ignores an event by leaving
     * its method empty.
     */
    private interface DrawDisplayItemIF {    
    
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
	void timerChanged(long time);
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

    /**
     * Bubble layout without a call timer. It works on the outer display's widgets through its own
     * references and redraws only the parts an event touches.
     */
    final class NoTimerBubble implements DrawDisplayItemIF {

	private TextWidget myLineOne;
	private TextWidget myLineTwo;
	private TextWidget myCallRef; 
	private GraphicWidget myPrecedence;
	private AnimatedGraphicWidget myCallStateWidget;
	private AnimatedGraphicWidget mySecureModedWidget;
	private TextWidget myStateLabelWidget;
	private String callerNameSave, callerNumberSave;
	private boolean invalidate = true; 
	private boolean callInfoAlignMid = false;  
	/**
	 * Reads CallRect during construction, so CallRect must be set before a NoTimerBubble is
	 * created or this throws. The size is copied once, so later changes to CallRect do not resize
	 * this bubble.
	 */
	private final Size mySize = new Size(CallRect.getWidth(), 
						CallRect.getHeight());

	public NoTimerBubble() {
	    // In this function, callReference, callerName, callerNumber
	    // secureModelIcon, stateAG, precedenceGraphic, stateLabel
		// needs to be set in advance.
	    myCallRef = callRef;
	    myCallStateWidget = callStateWidget;
	    myPrecedence = precedence;
	    mySecureModedWidget = secureModedWidget;
	    myStateLabelWidget = stateLabelWidget;
	    myLineOne = partyName;
	    myLineTwo = partyNumber; 

	    // Fall back to the FAC/CMC dialed numbers once FAC/CMC is finished
	    if(callerNumber == "" &&
		  currentData.isFacCmcFinished())
		callerNumber = dialNumberFacCmc;
	    if(callerNumber == "" &&
		  currentData.isFacCmcFinished())
		callerNumber = speedDialNumberFacCmc;
	    // Runs after the FAC/CMC fallbacks, so on a mismatch the dial buffer replaces whatever
	    // they chose.
	    if(isCalMismatch)
		callerNumber = currentData.getDialBuffer();

	    myCallRef.setText(callReference);
	    callerNameSave = callerName;
	    callerNumberSave = callerNumber;
	    myCallStateWidget.setAG(stateAG);
	    String labelText = "";
	    if(stateLabel.length() != 0) labelText = stateLabel;
	    if(stateLabel.length() != 0)
		myStateLabelWidget.setText(stateLabel);
	    myPrecedence.setGraphic(precedenceGraphic);
	    mySecureModedWidget.setAG(secureModelIcon);
	    // Must run before setRect(), which picks the single-line or two-line rectangles from
	    // callInfoAlignMid.
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, labelText, calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set text when creating the bubble
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
						callerNumber,calText,stateLabel);
	    else if(callerNumber.equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
							callerNumber,stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
							callerNumber);
	    }

	    drawBubble(mySize, false);
	    setBackground();
	    setForeground();

	// Reverse UI layout
	    if((Skin.SNOOPY_MODEL == 2122 ||
		   Skin.MODEL_XX4X_SHOW_XX2X) && reverseUI) {
		myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
		myCallStateWidget.setBackgroundRelativeRect(
						   Skin.RECT_CB_CALL_STATE);
	    }

	    show();
	    render();
	} 

	public void setRect() {
	    // A lineInstance below 3 uses the regular layout; 3 and above use the 34line rectangles.
	    if(lineInstance < 3) {
		   // sub is 0 unless precedence is on and the model branch below applies. Only then are
		   // the rects passed to verifyRect with the precedence icon width.
		   int sub = isPrecedence && 
			 (Skin.SNOOPY_MODEL == 2122 ||
			Skin.MODEL_XX4X_SHOW_XX2X)? 
			(Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth()):0;
	// Add position according to precedence width and CI type.
		if(Skin.SNOOPY_MODEL == 2122 ||
			   Skin.MODEL_XX4X_SHOW_XX2X) {
		    myLineOne.setHorizontalAlignment(getAlignment12());
		    myLineTwo.setHorizontalAlignment(getAlignment12());
		    if(callInfoAlignMid) {
			myLineOne.setRect(verifyRect(Skin.
				RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922, sub));
		    } else if(!isSecurity) {
			myLineOne.setRect(verifyRect(Skin.
					RECT_CB_CALL_CALLER, sub));
		    } else {
			myLineOne.setRect(verifyRect(Skin.
			RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922, sub));
		    }
		    myLineTwo.setRect(verifyRect(Skin.
			RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922, sub));
		    // In this branch the secure icon is placed only when security is on; otherwise it
		    // keeps its previous point.
		    if(isSecurity)
			mySecureModedWidget.setPoint(
			    verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).
				getUpperLeft());
		}  else {
		myLineOne.setHorizontalAlignment(1);
		myLineTwo.setHorizontalAlignment(1);
		  if(isSecurity) {

		    // In mid alignment only line one gets a rect; line two keeps its old rect but is
		    // neither shown nor rendered while callInfoAlignMid holds.
		    if(callInfoAlignMid)   
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_MID_SECURITY);
		    else {
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_NAME_SECURITY);
			myLineTwo.setRect(Skin.
				RECT_CB_CALL_PARTY_NUMBER_SECURITY);
		    }
		    mySecureModedWidget.setRect(Skin.
			RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED);
		  } else {
		    if(callInfoAlignMid)
			myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID);
		    else {
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_NAME);
			myLineTwo.setRect(Skin.
				RECT_CB_CALL_PARTY_NUMBER);
		    }
		  }
	    }

	    if(Skin.SNOOPY_MODEL == 2122 || 
				Skin.MODEL_XX4X_SHOW_XX2X) {
		myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE).getUpperLeft());
		myPrecedence.setRect(verifyRect(Skin.
			RECT_CB_CALL_PRECEDENCE_1), false);
	    }  else {
		if(isPrecedence)
		    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.
				getUpperLeft());
		else
		    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.
			    getUpperLeft());
		myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
	    }
	} else { //34lines
	    if(isSecurity) {

		if(callInfoAlignMid) {
		    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY_34line);
		    myLineOne.setHorizontalAlignment(0);
		} else {
		    myLineOne.setRect(Skin.
			    RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
		    myLineOne.setHorizontalAlignment(0);
		    myLineTwo.setRect(Skin.
			    RECT_CB_CALL_PARTY_NUMBER_SECURITY_34line);
		    myLineTwo.setHorizontalAlignment(0);
		}
		mySecureModedWidget.setRect(Skin.
		    RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED);
	    } else {
		if(callInfoAlignMid) {
		    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID_34line);
		    myLineOne.setHorizontalAlignment(0);
		} else {
		    myLineOne.setRect(Skin.
			    RECT_CB_CALL_PARTY_NAME_34line);
		    myLineOne.setHorizontalAlignment(0);
		    myLineTwo.setRect(Skin.
			    RECT_CB_CALL_PARTY_NUMBER_34line);
		    myLineTwo.setHorizontalAlignment(0);
		}
	    }

	    if(isPrecedence) {
		myCallStateWidget.setPoint(Skin.
		    RECT_CB_CALL_STATE_1_34line.getUpperLeft());
	    } else {
		myCallStateWidget.setPoint(Skin.
		    RECT_CB_CALL_STATE_34line.getUpperLeft());
	    }
	    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
	  }
	}

	/**
	 * Always joins both lines with a newline, even when line two is hidden in mid alignment.
	 */
	public String getLabel() {
	    StringBuffer buf = new StringBuffer();
	    buf.append(myLineOne.getText());
	    buf.append("\n");
	    buf.append(myLineTwo.getText());
	    return buf.toString();
	}


	private void setBackground() {
	    myLineOne.setBackground(currentBubble);
	    myLineTwo.setBackground(currentBubble);
	    myCallStateWidget.setBackground(currentBubble);
	    myPrecedence.setBackground(currentBubble);
	    mySecureModedWidget.setBackground(currentBubble);
	}

	private void setForeground() {
	    // Foreground
	    if (currentBubble == currentSelectedBubble) {
		myLineOne.setTextColor(PaletteEntry.WHITE); 
		myLineTwo.setTextColor(PaletteEntry.WHITE); 
	    } else if (currentBubble == currentUnSelectedBubble) {
		myLineOne.setTextColor(PaletteEntry.BLACK); 
		myLineTwo.setTextColor(PaletteEntry.BLACK); 
	    }
	}

	public void focusChanged() { 
	    drawBubble(mySize, false);
	    setBackground();
	    setForeground();			
	    render();
	    // Makes the next batchComplete() invalidate the shared line window once.
	    invalidate = true;
	}
	public void callRefrenceChanged() {
	    // Do not support
	    if(!callReference.equals(myCallRef.getText())) {
	    }       
	}
	public void stateChanged() {
	    myCallStateWidget.setAG(stateAG);
	    myCallStateWidget.render();
            mySecureModedWidget.setAG(secureModelIcon);
	 }

	public void dialedDigitsChanged() { 
	   // Do not support
	}

	public void callerNameChanged() {
	 // Skips all relayout when the name equals the last value drawn; callInfoChanged() has no such
	 // check.
	 if(!callerName.equals(callerNameSave)) {
	    callerNameSave = callerName;
	    // Unlike the constructor, the state label is passed as "", so it never affects the
	    // vertical alignment on updates.
	    if(needVerticalAlignMid(myLineOne, callerName,
		     callerNumber, "", calText))
		callInfoAlignMid = true;
	    else
		callInfoAlignMid = false;
	    setRect();
	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					    callerNumber);
	    }

	    // Line two is left unrendered in mid alignment because line one then holds all the call
	    // info.
	    myLineOne.render();

	    if(!callInfoAlignMid)
		myLineTwo.render();
	 }
	}

	public void callerNumberChanged() {
	 if(!callerNumber.equals(callerNumberSave)) {
	    callerNumberSave = callerNumber;
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, "", calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					callerNumber);
	    }

	    myLineOne.render();
	    if(!callInfoAlignMid)
		myLineTwo.render();
	 }
	}

	public void callerSecureChanged() {
	    //Do not support
	}

	public void redirectedNumberChanged() {
	    //Do not support
	}

	public void dialedNumberChanged() {
	    //Do not support
	}

	public void precedenceChanged() {
	    myPrecedence.setGraphic(precedenceGraphic);
	    if(lineInstance < 3) {
		if(Skin.SNOOPY_MODEL == 2122 || 
				Skin.MODEL_XX4X_SHOW_XX2X) {
		    myPrecedence.setRect(verifyRect(Skin.
			RECT_CB_CALL_PRECEDENCE_1), false);

	/* Shift call ref and lines by the precedence icon width */
		    if(isPrecedence) {
			// Uses the rects the widgets already hold, so the shift builds on the layout last
			// applied by setRect().
			int sub = myPrecedence.getRect().getWidth();
			myCallRef.setRect(verifyRect(myCallRef.getRect(), sub));
			myLineOne.setRect(verifyRect(myLineOne.getRect(), sub));
			myLineTwo.setRect(verifyRect(myLineTwo.getRect(), sub));
		    }
		} else {
		    if(isPrecedence)
			myCallStateWidget.setPoint(Skin.
			   RECT_CB_CALL_STATE_1.getUpperLeft());
		    else
			myCallStateWidget.setPoint(Skin.
			   RECT_CB_CALL_STATE.getUpperLeft());
		    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
		}
	    } else {
		if(isPrecedence)
		    myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE_1_34line).getUpperLeft());
		else
		    myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE_34line).getUpperLeft());
		myPrecedence.setRect(verifyRect(Skin.
					RECT_CB_CALL_PRECEDENCE_34line), false);
	    }

	    myPrecedence.render();
	    myCallStateWidget.render();
	}

	public void stateLabelChanged() {
	  // This label is already handled in callerName changed
	}

	protected void setLocation() {
	    myLineOne.setRelativeLocation(currentOffset);
	    myLineTwo.setRelativeLocation(currentOffset);
	    myCallStateWidget.setRelativeLocation(currentOffset);
	}

	public void locationChanged() {     	
	    // DO not support
	}

	public void timerChanged(long time) {
	  // Do not support

	}

	public void render() { 
	    myLineOne.render(false);
	    if(!callInfoAlignMid)
		myLineTwo.render(false);
	    myCallStateWidget.render(false);
	    if(isPrecedence)
		myPrecedence.render(false);
	    if(isSecurity)
		mySecureModedWidget.render(false);
	}

	/**
	 * Drops only this bubble's widget references. Any later call that touches a widget throws
	 * NullPointerException.
	 */
	public void dispose() {
	    myLineOne = null;
	    myLineTwo = null;	
	    myCallRef = null;
	    myCallStateWidget = null;
	    myPrecedence = null;
	    mySecureModedWidget = null;	
	}

	/**
	 * Hides the call reference too, while show() leaves it untouched.
	 */
	public void hide() {
	    myLineOne.hide(false);
	    myLineTwo.hide(false);
	    myCallRef.hide(false);
	    myCallStateWidget.hide(false);
	    myPrecedence.hide(false);
	    mySecureModedWidget.hide(false);
	}
	/**
	 * Line two, the precedence icon and the secure icon appear only when their flags say they are
	 * needed. These are the same conditions render() checks.
	 */
	public void show() {
	    myLineOne.show();
	    if(!callInfoAlignMid)
		myLineTwo.show();
	    myCallStateWidget.show();
	    if(isPrecedence)
		myPrecedence.show();
	    if(isSecurity)
		mySecureModedWidget.show();
	}
	/**
	 * Pairs with batchComplete(); both pass the same value to R2d, so the begin and end calls must
	 * match.
	 */
	public void batchBegin() {
	    R2d.batchBegin(536870912); 
	}
	public void batchComplete() {
	    R2d.batchEnd(536870912);
	    // Starts true, so the first batch after creation also invalidates the window; it is reset
	    // afterwards, so later batches skip it until focus changes.
	    if(invalidate) {
		lineWindow.invalidate(); 
		invalidate = false;
	    }
	}
	public Size getSize() {
	    return mySize;
	}
	public void labelChanged() { }
	public void callInfoChanged() {
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, "", calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					    callerNumber);
	    }

	    myLineOne.render();
	    if(!callInfoAlignMid)
		myLineTwo.render();
	}
    }

}
