package cip.callui;

import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.msui.VolumebarProperty;
import cip.sys.SystemManager;

public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {

	// Private member variables
	private KateWidget                     itemWidget;                     /* Contains dialed digits and is applied on the current list cell */
	private TextWidget                     partyName;
	private AnimatedGraphicWidget          callStateWidget;                /* The widget for the call state icon */
	private AnimatedGraphicWidget          secureModedWidget;
	private GraphicWidget                  precedence;             /* used for precedence call */
	private CursorWidget                   cursor;                 /* The cursor widget */

	/**
	 * Static, so one line window is shared by every call item display.
	 */
	private static WidgetWindow            lineWindow;                     /* The line window */
	private BackgroundIF                   currentSelectedBubble;          /* Background image for selected cell. */
	private BackgroundIF                   currentUnSelectedBubble;        /* Background image for Unselected cell. */
	/**
	 * Passed to posRef.getSelectedText along with the alpha setting when the dialed text is built.
	 */
	private char                           currentCharacter        = '\0';
	private Point                          currentOffset           = null;  /* Curent Offset for selected and Unselected */
	private AnimatedGraphic                secureModelIcon;

	private BackgroundIF                   currentBubble;                  /* The currently displayed cell bubble */
	private BackgroundIF                   precedenceGraphic;     /* used for precedence icon */
	
	private GraphicWidget                  leftIcon = null;              /* The left icons */
	private GraphicWidget                  rightIcon = null;             /* The right icon */
	private GraphicWidget                  dialIcon = null;              /* The dial icon */
	private boolean                        useAlpha = true;                /* The useAlpha setting */

	private TextPositionRef                posRef;                         /* The TextPositionRef  of the present call*/
	private boolean                        reverseUI = false;              /* Reverse UI or not */
	private int                            lineInstance;                   /* The line instance */
	private Rect                           CallRect;
	private boolean                        isPrecedence = false;
	private boolean                        isSecurity = false;
	
	/** The line type */
	private int                       lineType;

	/**
	 * Item drawn while a call is collecting dialed digits. It lays out the party lines, state,
	 * cursor, precedence and secure widgets on the current cell.
	 */
	final class CollectDigitsBubble implements DrawDisplayItemIF
	{
		
		private KateWidget                 myDialedDigits;           /* displayed dialing digits */
		private AnimatedGraphicWidget      myCallStateWidget;        /* displayed Call state */
		private CursorWidget               myCursor;                 /* mini cursor */
		private AnimatedGraphicWidget      mySecureModedWidget;     /* displayed  secureModedWidget*/
		private GraphicWidget              myPrecedence;             /* displayed  Precedence */
		final Rect                         RECT_CB_CALL_STATE = new Rect(3, 17, 20, 20);
		final Rect                         RECT_CB_CALL_STATE_1 = new Rect(3, 5, 20, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER = new Rect(28, 17, 164, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER_1 = new Rect(50, 17, 164, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE = new Rect(28, 16, 22, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE_1 = new Rect(50, 16, 22, 20);
		
		final Rect                         RECT_CB_CALL_PRECEDENCE = new Rect(3, 29, 20, 20);
		final Rect                         RECT_CB_CALL_PRECEDENCE_1 = new Rect(25, 17, 20, 20);
		//----------------------------------------------
		final Rect                         RECT_CB_CALL_STATE_34line = new Rect(173, 17, 20, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER_34line = new Rect(4, 17, 160, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE_34line = new Rect(145, 19, 20, 20);
		final Rect                         RECT_CB_CALL_STATE_1_34line = new Rect(173, 5, 20, 20);
		final Rect						   RECT_CB_CALL_PRECEDENCE_34line=new Rect(173, 29, 20, 20);	
		

		private final Size                 mySize;
		private boolean                    invalidate = true;
		private TextWidget                 myLineOne;
		private boolean					   callInfoAlignMid=false;       

		/**
		 * Builds the bubble shown while digits are collected. It copies the outer widgets into its
		 * own fields, so CallRect, posRef and all widgets must already be set. It starts in the
		 * single centered line layout and turns the volume bar off.
		 */
		public CollectDigitsBubble() 
		{
			myDialedDigits = itemWidget;
			myCallStateWidget = callStateWidget;
			myCursor = cursor;
			mySecureModedWidget = secureModedWidget;
			myPrecedence = precedence;
			mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
			myLineOne = partyName;
			// Create the new bubble to contain the digits in collect state.
			setMode();  
			// The first text comes from posRef before setRect, so it is in place when the layout
			// is chosen.
			myDialedDigits.setText(posRef.getSelectedText(useAlpha(), false, currentCharacter));
			// Line type 2 takes the intercom on hook graphic; every other type takes the off hook
			// one.
			if(lineType==2)
				myCallStateWidget.setAG(Skin.AG_INTERCOM_ONHOOK_WHITE_LINE);
			else
				myCallStateWidget.setAG(Skin.AG_OFFHOOK_SELECTED_LINE);
			myPrecedence.setGraphic(precedenceGraphic);
			mySecureModedWidget.setAG(secureModelIcon);
			
			// Starting centered means setRect places only the dialed digits; the name line stays
			// empty until dialedDigitsChanged needs a second line.
			callInfoAlignMid=true;
			myLineOne.setText("");
			setRect();
			
			drawBubble(mySize, false);
			setBackground();
			setForeground();
			show();
			render();

			// Disable volume bar when we enter Collect Digit
			((VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar")).setState(false);
		}

		public void setRect()
		{
			// Instances below 3 use the one or two line layouts. Instances 3 and above use the 3
			// or 4 line layout, with the state icon on the right.
			if(lineInstance<3)
			{
				/******* >2121 start *********/
				if(Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)
				{
					
					// shrink is the precedence rect width when precedence is shown, else 0, and is
					// passed to verifyRect for the party rects.
					int shrink = 0;
					if(isPrecedence==true && (Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)){
						shrink = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
					}
					
					myDialedDigits.setHorizontalAlignment(getAlignment12());
					myLineOne.setHorizontalAlignment(getAlignment12());
					if(isSecurity==true)
					{
						// The secure icon is placed only when security is on; otherwise it keeps
						// its last point.
						mySecureModedWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).getUpperLeft());
					}
					if(true==callInfoAlignMid)
					{
						myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922,shrink));
					}
					else
					{
						myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922,shrink));
						myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922,shrink));
					}
			
					myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
					myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
					
					// only RTL, set background rect
					if(reverseUI)
						myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE);
		
				}
				/******* >2121 end *********/
				else {	
	
					myDialedDigits.setHorizontalAlignment(getAlignment12());
					myLineOne.setHorizontalAlignment(getAlignment12());  
					if(isSecurity)
					{
						if(true==callInfoAlignMid)
						{
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY);
							mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE.getUpperLeft());
						}
						else
						{
							myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY);
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY);
							mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED.getUpperLeft());
						}
					}
					else
					{
						if(true==callInfoAlignMid)
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID);
						else
						{
							myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER);
						}	
					}
					
					// With precedence the state icon moves up from y 17 to y 5, so the precedence
					// icon fits below it at y 29.
					if(isPrecedence==true){
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1.getUpperLeft());
					}else{
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE.getUpperLeft());
					}
						// The precedence rect is set whether or not precedence is on; show and
						// render decide if it appears.
						myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE, false);
					
				}
			}else{
				//3 or 4 line 
				myDialedDigits.setHorizontalAlignment(0);
				myLineOne.setHorizontalAlignment(0);  
				if(isSecurity)
				{
					if(true==callInfoAlignMid)
					{
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY_34line);
						mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line.getUpperLeft());
					}
					else
					{
						myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_34line);
						mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED.getUpperLeft());
					}
				}
				else
				{
					if(true==callInfoAlignMid)
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_34line);
					else
					{
						myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_34line);
					}	
				}
				
				if(isPrecedence){
					// Here the state icon sits at x 173, at y 5 with precedence and y 17 without;
					// precedence goes below at y 29.
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1_34line.getUpperLeft());	
				}else{
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_34line.getUpperLeft());
				}
	
					myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE_34line, false);
				
			}
			
			myCursor.setPoint(false);
		}
		
		public String getLabel() {
			return myDialedDigits.getText();
		}


		/**
		 * Set the background for the lineWindow.
		 */
		private void setBackground() {
			myLineOne.setBackground(currentBubble);
			myDialedDigits.setBackground(currentBubble);
			myCallStateWidget.setBackground(currentBubble);
			myCursor.setBackground(currentBubble);
			myPrecedence.setBackground(currentBubble);
			mySecureModedWidget.setBackground(currentBubble);
			// The left, right and dial icons belong to the outer display and are touched only when
			// alpha input is used.
			if(useAlpha())
			{
				leftIcon.setBackground(currentBubble);
				rightIcon.setBackground(currentBubble);
				dialIcon.setBackground(currentBubble);
			}
		}

		/**
		 * Set the foreground for the lineWindow.
		 */
		private void setForeground() {

			// Colours are chosen by identity with the two bubble objects. Any other bubble leaves
			// the text colour unchanged.
			if (currentBubble == currentSelectedBubble) {
				myDialedDigits.setTextColor(PaletteEntry.WHITE);
			} else if (currentBubble == currentUnSelectedBubble) {
				myDialedDigits.setTextColor(PaletteEntry.BLACK);
			}
		}

		/**
		 * Redraws for the new focus state and marks the window to be invalidated at the next
		 * batchComplete. The volume bar is turned off again.
		 */
		public void focusChanged() {
			drawBubble(mySize, false);
			setBackground();
			setForeground();
			render();
			invalidate = true;
			// When focus changed in Collect Digits, disable volume bar
			((VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar")).setState(false);
		}

		/**
		 * This and the other empty callbacks are no-ops on purpose, because the collect digits
		 * bubble shows no such data.
		 */
		public void callRefrenceChanged() {
			// These Widgets are not used in this bubble
		}


		/**
		 * Renders the state icon first, then takes the current secure icon graphic.
		 */
		public void stateChanged() {
			myCallStateWidget.render();
			mySecureModedWidget.setAG(secureModelIcon);
		}
	
		public void dialedDigitsChanged() {

			String dialedNumber;
			drawDialIcon();       /* Display the dial icon */
			drawLeftIcon();       /* Display the dial set up left  icon */
			drawRightIcon();      /* Display the dial set up Right  icon */

			dialedNumber = posRef.getSelectedText(useAlpha(), false, currentCharacter);
			myDialedDigits.setText(dialedNumber);
			// Switch between the single centered line and two lines depending on the text width
			if(myDialedDigits.getUnboundedExtentWidth()>myDialedDigits.getActualTextWidthWithCursor())
			{
				if(true==callInfoAlignMid)
				{
					// Old text is cleared and rendered before setRect moves the rects, so the
					// previous area is repainted empty.
					myDialedDigits.setText("");
					myDialedDigits.render();
					callInfoAlignMid = false;
					setRect();
				}
				// rangeOne ends the prefix shown on the name line and must lie between 0 and the
				// text length, or substring throws. The dialed digits widget still gets the full
				// number.
				int rangeOne=extraSubString(dialedNumber,myDialedDigits.getActualTextWidthWithCursor());
				myLineOne.setText(dialedNumber.substring(0, rangeOne));
				myDialedDigits.setText(dialedNumber);
				myLineOne.render();
				myDialedDigits.render();
				
			}
			else
			{
				if(false==callInfoAlignMid)
				{
					myLineOne.setText("");
					myDialedDigits.setText("");
					myLineOne.render();
					myDialedDigits.render();
					callInfoAlignMid = true;
					setRect();
				}
				myDialedDigits.setText(dialedNumber);
				myDialedDigits.render(false);
			}
			
			// The cursor is placed again after any layout switch, so it follows the moved text
			// rect.
			myCursor.setPoint(false);
			myCursor.render(false);   /* Display the cursor component in the desired postion */      
		}

		public void callerNameChanged() {
			// This Widget is not used in this bubble
		}
		
		public void callerNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void callerSecureChanged() {
			// This Widget is not used in this bubble
		}
		
		
		public void redirectedNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void dialedNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void precedenceChanged() {
			myPrecedence.setGraphic(precedenceGraphic);
			

			if(lineInstance<3)
			{
				/*********************>2121 start ************************/
				if(Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)
				{
					
					// In this branch only the precedence and dialed digits rects move, and the
					// state icon stays put. With precedence the dialed digits start at x 50
					// instead of 28, which is 22 further right, the width of the under line rect.
					myPrecedence.setRect(verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);
					if(isPrecedence==true){
						myDialedDigits.setRect(verifyRect(RECT_CB_CALL_DIALED_NUMBER_1));
					}
					else{
						myDialedDigits.setRect(verifyRect(RECT_CB_CALL_DIALED_NUMBER));
					}
				}
				/*********************>2121 end ************************/
				else {
					
					
					if(isPrecedence==true){
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1.getUpperLeft());	
					}else{
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE.getUpperLeft());
					}
		
						myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE, false);
				}
			}else{
				//3 or 4 line 
				
				if(isPrecedence){
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1_34line.getUpperLeft());	
				}else{
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_34line.getUpperLeft());
				}
	
					myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE_34line, false);
			}
			
			myCursor.setPoint(false);
			myPrecedence.render();
			myCallStateWidget.render();
			
			
		}

		public void stateLabelChanged() {
			// This Widget is not used in this bubble
		}

		public void callInfoChanged() {
			// This Widget is not used in this bubble
		}

		protected void setLocation() {
			myLineOne.setRelativeLocation(currentOffset);
			myDialedDigits.setRelativeLocation(currentOffset);
			myCallStateWidget.setRelativeLocation(currentOffset);
			if(useAlpha())
			{
				leftIcon.setRelativeLocation(currentOffset);
				rightIcon.setRelativeLocation(currentOffset);
				dialIcon.setRelativeLocation(currentOffset);
			}
		}

		public void locationChanged() {
			// This Widget is not used in this bubble
		}

		public void timerChanged(long time) {
			// This Widget is not used in this bubble
		}

		public void render() {
			drawDialIcon();       /* Display the dial icon */
			drawLeftIcon();    /* Display  left icon*/
			drawRightIcon();     /* Display  right icon*/
			myLineOne.render(false);
			myDialedDigits.render(false);
			myCursor.render(false);   /* Display the cursor component in the desired postion */	
			// The precedence and secure icons are drawn only when their flags are set; the other
			// widgets always draw.
			if(isPrecedence==true){
				myPrecedence.render(false);
			}
			
			if(isSecurity==true)
			{
				mySecureModedWidget.render(false);
			}
			
		}

		/**
		 * Only drops references and does not hide anything. With alpha input it also nulls the
		 * outer display's icon fields, which affects every user of them.
		 */
		public void dispose() 
		{
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "Widgets are disposed");

			myLineOne = null;
			myDialedDigits = null;
			myCallStateWidget = null;
			
			if(useAlpha())
			{
				leftIcon = null;
				rightIcon = null;
				dialIcon = null;
			}
			myCursor = null;
			myPrecedence = null;
			mySecureModedWidget = null;
		}

		/**
		 * After dispose this returns false, so hide and show do nothing.
		 */
		public boolean isValidComponent() {

			if ((myLineOne == null) || (myDialedDigits == null)  || (myCallStateWidget == null) || (myCursor == null) || (myPrecedence ==  null) || (mySecureModedWidget ==  null )) {
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "invalid Widget");
				return false;
			} else {
				if(useAlpha())
				{
					if ((leftIcon == null)  || (rightIcon == null) || (dialIcon == null)) {
						TraceDefaults.traceInterface.error(getClass().getName(), "?", "invalid Widget");
						return false;
					}
				}
				return true;
			}
		}

		/**
		 * Hides every widget regardless of the precedence and security flags.
		 */
		public void hide()
		{
			if (isValidComponent()) {
				myLineOne.hide(false);
				myDialedDigits.hide(false);
				myCallStateWidget.hide(false);
				if(useAlpha())
				{
					leftIcon.hide(false);
					rightIcon.hide(false);
					dialIcon.hide(false);
				}
				myCursor.hide(false);
				myPrecedence.hide(false);
				mySecureModedWidget.hide(false);
			}

		}

		public void show()
		{
			if (isValidComponent()) {
				myLineOne.show();
				myDialedDigits.show();
				myCallStateWidget.show();
				if(useAlpha())
				{
					leftIcon.show();
					rightIcon.show();
					dialIcon.show();
				}
				myCursor.show();
				// Precedence and secure icons appear only when their flags are set, matching
				// render.
				if(isPrecedence==true){
					myPrecedence.show();
				}
				if(isSecurity==true)
				{
					mySecureModedWidget.show();
				}
			}

		}

		/**
		 * The same batch value must be passed to batchBegin and batchEnd.
		 */
		public void batchBegin() {
			R2d.batchBegin(536870912);
		}

		public void batchComplete() {
			R2d.batchEnd(536870912);
			// lineWindow is static and shared by all instances. It is invalidated once per batch
			// after creation or a focus change, then the flag is cleared.
			if (invalidate) {
				lineWindow.invalidate();
				invalidate = false;
			}
		}

		/**
		 * The size is fixed from CallRect at construction and does not follow later changes to
		 * CallRect.
		 */
		public Size getSize() {
			return mySize;
		}

		public void labelChanged() {
			// This Widget is not used in this bubble
		}

	}

	/**
	 * Callbacks a call item uses to keep its widgets in step with the call. Implementations may
	 * ignore the changes they do not show.
	 */
	private interface DrawDisplayItemIF  
	{
		/**
		 * Called to notify the CollectDigits DisplayItem that it is gaining or losing focus.
		 */
		public void focusChanged();

		/**
		 * Called to notify the DisplayItem that the callRefrence has changed.
		 */
		public void callRefrenceChanged();
		
		/**
		 * Called to notify the DisplayItem that the state icon has changed.
		 */
		public void stateChanged();

		/**
		 * Called to notify the DisplayItem that the collect digits string has changed.
		 */
		public void dialedDigitsChanged();

		/**
		 * Called to notify the DisplayItem that the callerName has changed.
		 */
		public void callerNameChanged();
		
		/**
		 * Called to notify the DisplayItem that the callerNumber has changed.
		 */
		public void callerNumberChanged();
		
		/**
		 * Called to notify the DisplayItem that the caller secure state has changed.
		 */		
		public void callerSecureChanged();
		
		/**
		 * Called to notify the DisplayItem that the redirectedNumber has changed.
		 */
		public void redirectedNumberChanged();

		/**
		 * Called to notify the DisplayItem that the dialedNumber has changed.
		 */
		public void dialedNumberChanged();
		
		/**
		 * Called to notify the DisplayItem that the precedence has changed.
		 */
		public void precedenceChanged();

		/**
		 * Called to notify the DisplayItem that the statLabel has changed.
		 */
		public void stateLabelChanged();

		/**
		 * Called to notify the DisplayItem that the callinfo has changed.
		 */
		public void callInfoChanged();

		/**
		 * Called to notify the DisplayItem to set its location.
		 */
		public void locationChanged();
		
		/**
		 * Called to notify the DisplayItem that the timer has changed.
		 */
		public void timerChanged(long time);

		/**
		 * Called to notify the DisplayItem that the label has changed.
		 */
		public void labelChanged();

		/**
		 * Called to notify the DisplayItem that a render operation is being performed.
		 */
		public void render();
		
		/**
		 * Called to dispose the DisplayItem.
		 */
		public void dispose();
		
		/**
		 * Called to set the rect for the item.
		 */
		public void setRect();
		
		/**
		 * Called to hide the DisplayItem.
		 */
		public void hide();
		
		/**
		 * Called to show the DisplayItem.
		 */
		public void show();
	
		/**
		 * Opens a batch of drawing; it must be paired with batchComplete.
		 */
		public void batchBegin();

		public void batchComplete();
		
		public Size getSize();
		
		/**
		 * Returns the text the item currently shows as its label.
		 */
		public String getLabel();
	}

}
