/*
 * Extends BLFFullDisplay with an editable predial number line: the typed digits are drawn in a
 * KateWidget with a cursor, next to an animated call-state icon. fullInitialize builds the widgets
 * hidden. The show, hide, close and dispose hooks toggle or release them, and fullOpen needs
 * editDial to be built already. addCharacter and backspace edit editValue at
 * posRef.cursorPosition, then add up per-character pixel widths to find where the text overflows.
 * Past that point the text is split between editDial and editDial_tmp, and editDial moves between
 * two line rects depending on the cursor. next and previous jump the cursor to either end and
 * rebuild the same split, with hasSwitchToMultiLine recording whether the split is active.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.go4.InputDisplayIF;
import cip.srvc.BLFFullDisplay;
import cip.util.StringEnum;

/**
 *
 * BLF full display with a predial number input line.
 *
 */

public class PredialBLFFullDisplay extends BLFFullDisplay
                                   implements InputDisplayIF,
                                              KateWidget2DisplayIF,
                                              ScrollableDisplayIF {
    /** Constants
    */
    public static final int CURSOR_BEGIN_POSITION = 0;
    public static final int CURSOR_END_POSITION = -1;

    /**
     * The number typed so far. addCharacter and backspace replace it with a new string and then
     * copy it into editDial with setText; it is not cleared by fullDispose.
     */
    private String editValue = "";
    // created in fullInitialize
    private KateWidget editDial;
    /**
     * Holds the part of editValue that editDial is not showing once the text overflows one line;
     * every render path shows and renders it only while hasSwitchToMultiLine is true.
     */
    private TextWidget editDial_tmp; // used to show second line text
    /**
     * Built over editDial and posRef, the same position object whose cursorPosition this class
     * reads and changes.
     */
    private CursorWidget cursor;
    // phone status icon
    private AnimatedGraphicWidget callStateWidget;

    /**
     * cursorPosition is an index into editValue, from 0 (before the first character) to
     * editValue.length() (after the last); the object is created once, survives fullDispose and
     * has its indexes reset in fullInitialize.
     */
    private TextPositionRef posRef;
    /**
     * addCharacter returns without change once editValue has reached this length.
     */
    private int MAX_INPUT_VALUE_LENGTH = 50;
    /**
     * Set by addCharacter at the first overflow and cleared by backspace once the text fits on one
     * line again; next, previous and every render step consult it.
     */
    private boolean hasSwitchToMultiLine = false;
    int position = 0;
    private int overlen_pos = 0;

    public PredialBLFFullDisplay(DrawFactoryIF dfif, Feature aFeature, int aViewpoint) {    
        super(dfif, aFeature);
    }

    public PredialBLFFullDisplay(DrawFactoryIF dfif, Feature aFeature) {
        this( dfif, aFeature, -1);
    }
    
    /**
     * Reflects the rectangle horizontally within the window's width through Skin.mirrorX, keeping
     * y, width and height unchanged.
     */
    protected Rect mirrorRect(Rect rect){
      int winX = window.getExtent().getX();    
      int newRectX = Skin.mirrorX(rect.getX(), rect.getWidth(), winX, 0);
      return new Rect(newRectX, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Returns rect untouched when Skin.SNOOPY_MODEL is 4142 and MODEL_XX4X_SHOW_XX2X is false;
     * otherwise it mirrors the rect only when reverseUI is set. Every rect given to a widget in
     * this class passes through here, so a reversed layout applies to all of them alike.
     */
    protected  Rect verifyRect(Rect rect){
        boolean compStatus = false;
        if (Skin.SNOOPY_MODEL == 4142 && !Skin.MODEL_XX4X_SHOW_XX2X)
            compStatus = true;
        else
            compStatus = false;
        
        if(compStatus)
            return rect;
        else
            if(reverseUI)
                return mirrorRect(rect);
            else
                return rect;
    }
    
    /**
     * Mirrors the point for reversed UI, except on model 4142 when not showing the XX2X layout.
     */
	protected  Point verifyRect(Point rect, int width){
		if(Skin.SNOOPY_MODEL == 4142 && !Skin.MODEL_XX4X_SHOW_XX2X)
			return rect;
		else
			if (reverseUI)
	            return mirrorRect(rect, width);
	        else
	            return rect;
	}

	/**
	 * The width is passed in separately because a Point carries none, and Skin.mirrorX needs it to
	 * place the reflected left edge.
	 */
	protected Point mirrorRect(Point rect, int width){
	      int winX = window.getExtent().getX();    
	      int newRectX = Skin.mirrorX(rect.getX(), width, winX, 0);
	      return new Point(newRectX, rect.getY());
	}
	
    protected boolean showTitle() {
        return false;
    }

    /**
     * Whether to draw an icon on the title line
     */
    protected boolean showIcon() {
        return false;
    }

    /**
     * Paints fullDisplayResource over the window from the origin before the superclass drawing, so
     * the widgets rendered afterwards by the edit and cursor methods sit on a freshly painted
     * background.
     */
    protected void drawBackground()
    {
        if(fullDisplayResource != null)
        {
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
            window.invalidate();
        }

        super.drawBackground();
    }

    protected void fullInitialize()
    {
        // Falls back to backGroundResource so that the background drawing and the KateWidget and
        // cursor built below receive a resource when none was set.
        if(fullDisplayResource == null)
        {
            fullDisplayResource = backGroundResource;
        }
        super.fullInitialize();
        
        drawBackground();
        // Built with getValue(), so a display initialized again after fullDispose shows the digits
        // still held in editValue; each widget starts hidden until fullOpen or an edit shows it.
        editDial=new KateWidget(this, window, verifyRect(Skin.RECT_LINE_LABEL), getValue(), reverseUI?0:1, 2, PaletteEntry.BLACK, Skin.FONT_CALLERID, fullDisplayResource);
        editDial.hide(false);
        editDial_tmp = new TextWidget(this, window, verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE), "", reverseUI?0:1, 2, PaletteEntry.BLACK, Skin.FONT_CALLERID);
        editDial_tmp.hide(false);
        // Placed in this display's window on model 6162 and in Skin.WINDOW_LINE otherwise; the
        // icon's own width is passed so the point-based verifyRect can mirror it.
        callStateWidget = new AnimatedGraphicWidget(this, Skin.SNOOPY_MODEL==6162?window:Skin.WINDOW_LINE, verifyRect(Skin.LINE_ICON, Skin.AG_ONHOOK_PRIMARY.getWidth()), Skin.AG_ONHOOK_PRIMARY, backGroundResource, 0);
        callStateWidget.hide(false);

        // posRef must exist before the cursor, which is built over it; fullDispose nulls the
        // cursor but keeps posRef, so a re-initialization gets a new cursor over the same posRef,
        // whose indexes are reset here.
        if (posRef == null) {
            posRef = new TextPositionRef(this);
        }
        posRef.detNumCharsToFitInBox(0);
        posRef.resetIndexes();
        if (cursor == null) {
            cursor = new CursorWidget(this, window, editDial, posRef, fullDisplayResource );
            cursor.hide(false);
        }
      
            
        draw();
    }

    /**
     * Each widget is disposed and set to null, so the null checks in fullClose, fullHide and
     * fullShow do nothing until fullInitialize builds them again.
     */
    protected void fullDispose() {
        super.fullDispose();
        
        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }
        
        if (callStateWidget != null) {
            callStateWidget.dispose();
            callStateWidget = null;
        }
        
        if (editDial != null) {
            editDial.dispose();
            editDial = null;
        }
        
        if (editDial_tmp != null) {
            editDial_tmp.dispose();
            editDial_tmp = null;
        }
    }


    /**
     * After the superclass close, only the cursor and the call-state icon are hidden here.
     */
    protected void fullClose()
    {
        super.fullClose();
        
        if (cursor != null) {
            cursor.hide(false);
        }
        if (callStateWidget != null) {
            callStateWidget.hide(false);
        }
    }

    /**
     * Hides the same two widgets as fullClose but, unlike it, does not call the superclass.
     */
    protected void fullHide()
    {
        if (cursor != null) {
            cursor.hide(false);
        }
        if (callStateWidget != null) {
            callStateWidget.hide(false);
        }
    }

    /**
     * Undoes fullHide for the cursor and icon; editDial is shown by fullOpen and by the edit
     * methods, not here.
     */
    protected void fullShow()
    {
        if (cursor != null) {
            cursor.show();
        }
        if (callStateWidget != null) {
            callStateWidget.show();
        }
    }

    public void forward() {
        // Advances the cursor in posRef and stops at the end of the value.
        if (posRef.cursorPosition != editValue.length()) {
            posRef.cursorPosition ++;
            draw();
        }
    }

    public void backward() {}
    

    /**
     * Inserts ch at the cursor, or appends it when the cursor is at the end, then lays out the
     * line again. Example: editValue "1234" with cursor 2 and ch "9" gives "12934".
     */
    public void addCharacter(String ch) {
        int totalwrapwidth = 0;
        if (editValue.length() >= MAX_INPUT_VALUE_LENGTH) {
            return;
        }
        if (posRef.cursorPosition != editValue.length()) {
            editValue = new StringBuffer().append(editValue.substring(0, posRef.cursorPosition)).append(ch).append(editValue.substring(posRef.cursorPosition, editValue.length())).toString();
        } else {
            editValue = new StringBuffer().append(editValue).append(ch).toString();
        }
        editDial.setText(editValue);
        posRef.moveIndexPosition(0);
        drawBackground();
        // Adds up per-character pixel widths; the first index i whose running total exceeds the
        // usable width is the split point. Example: widths of 10 and a usable width of 45 give
        // totals 10, 20, 30, 40, 50, so i is 4 and characters 0 to 3 fit on one line.
        byte[] widths = editDial.getExtentEx(editValue);
        for (int i = 0; i < editValue.length(); i++) {
            totalwrapwidth += widths[i];
            if (totalwrapwidth > editDial.getActualTextWidthWithCursor()) {
                // Remembered as the most recent split point.
                overlen_pos = i;
                // First overflow. With the cursor inside the text, editDial takes the
                // two-line-mode rect showing text before the split, and editDial_tmp takes the
                // second-label rect with the rest. With the cursor at the end, editDial takes the
                // second-label rect showing text after the split, and editDial_tmp shows the head
                // in the two-line-mode rect.
                if (!hasSwitchToMultiLine) {
                    if (posRef.cursorPosition != editValue.length()) {
                        if (editDial.getTextDisplayFlag() != KateWidget.show_text_before_trun_pos) {
                            editDial.setTextDisplayFlag(KateWidget.show_text_before_trun_pos);
                        }
                        editDial.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
                        editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));                        
                        editDial_tmp.setText(editDial.getText().substring(i, editValue.length()));
                    } else {
                        if  ( editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                            editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
                        }
                        editDial.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
                        editDial_tmp.setText(editDial.getText().substring(0, i));                        
                        editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
                    }
                    hasSwitchToMultiLine = true;
                } else {
                    // Already split with the cursor inside: the prefix through the character after
                    // the cursor is measured. Because the j loop does not break, its last pass
                    // decides the layout: editDial goes to the second-label rect if that whole
                    // prefix is wider than the usable width, otherwise to the two-line-mode rect.
                    // Example: widths of 10 and width 45; cursor 2 measures 30 and keeps editDial
                    // in the two-line-mode rect, cursor 5 measures 60 and moves it.
                    if (posRef.cursorPosition != editValue.length()) {
                        int new_line_width = 0;
                        byte[] widths2 = editDial.getExtentEx(editDial.getText().substring(0, posRef.cursorPosition + 1));
                        for (int j = 0; j < posRef.cursorPosition + 1; j++) {
                            new_line_width += widths2[j];
                            if (new_line_width > editDial.getActualTextWidthWithCursor()) {
                                if (editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                                    editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
                                }
                                editDial.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));                                
                                editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
                                editDial_tmp.setText(editDial.getText().substring(0, i));
                            } else {
                                if (editDial.getTextDisplayFlag() != KateWidget.show_text_before_trun_pos) {
                                    editDial.setTextDisplayFlag(KateWidget.show_text_before_trun_pos);
                                }
                                editDial.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));                                
                                editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
                                editDial_tmp.setText(editDial.getText().substring(i, editValue.length()));
                            }
                        }
                    } else {
                        // Cursor at the end while split: editDial stays on the second-label rect
                        // showing the tail, and editDial_tmp is refilled with the text before the
                        // new split.
                        if (editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                            editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
                        }
                        editDial.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
                        editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));                        
                        editDial_tmp.setText(editDial.getText().substring(0, i));
                    }
                }
                // Only the first overflow is handled, so the text is never divided into more than
                // two pieces.
                break;
            }
        }
        editDial.show();
        editDial.render(false);
        if(hasSwitchToMultiLine) {
            editDial_tmp.show();
            editDial_tmp.render(false);
        }
        callStateWidget.show();
        callStateWidget.render(false);
        cursor.setPoint(false);
        cursor.show();
        cursor.render(false);
        
        // Each edit registers this display with theComponent; next and previous do not.
        theComponent.set(this);
        window.invalidate();        
    }

    public void addCharacter(char ch) {}

    public void deleteCharacter() {}

    public void addCurrentCharacter() {}

    /**
     * Removes the character before the cursor, or the last one when the cursor is at the end;
     * nothing happens on an empty value or with the cursor at the start. Example: "12934" with
     * cursor 3 becomes "1234".
     */
    public void backspace() {
        int totalwrapwidth = 0;
        if (editValue.length() < 1) {
            return;
        }
        if (posRef.cursorPosition == CURSOR_BEGIN_POSITION) {
            return;
        }
        if (posRef.cursorPosition != editValue.length()) {
            if (posRef.cursorPosition != CURSOR_BEGIN_POSITION) {
                editValue = new StringBuffer().append(editValue.substring(0, posRef.cursorPosition - 1)).append(editValue.substring(posRef.cursorPosition, editValue.length())).toString();
            }
        } else {
            editValue = editValue.substring(0, editValue.length()-1);
        }
        editDial.setText(editValue);
        posRef.moveIndexPosition(2);
        drawBackground();
        byte[] widths = editDial.getExtentEx(editValue);
        for (int i = 0; i < editValue.length(); i++) {
            totalwrapwidth += widths[i];
            if (totalwrapwidth > editDial.getActualTextWidthWithCursor()) {
                // While split with the cursor inside, the split point is found again. If editDial
                // sits in the two-line-mode rect, editDial_tmp is refilled from the new split. If
                // editDial sits in the second-label rect and the cursor is now exactly one before
                // the split, editDial moves back to the two-line-mode rect and the two widgets
                // swap places.
                if (hasSwitchToMultiLine && posRef.cursorPosition != editValue.length()) {
                    if (editDial.getRect().getY() == Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE.getY()) {
                        if (editDial.getTextDisplayFlag() != KateWidget.show_text_before_trun_pos) {
                            editDial.setTextDisplayFlag(KateWidget.show_text_before_trun_pos);
                        }
                        editDial_tmp.setText(editValue.substring(i, editValue.length()));
                    } else {
                        if (posRef.cursorPosition == i -1 ) {
                            if (editDial.getTextDisplayFlag() != KateWidget.show_text_before_trun_pos) {
                                editDial.setTextDisplayFlag(KateWidget.show_text_before_trun_pos);
                            }
                            editDial.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));                            
                            editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
                            editDial_tmp.setText(editValue.substring(i, editValue.length()));
                        }
                        else {
                            if (editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                                editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
                            }
                        }
                    }
                }
                break;
            }
        }

        // The running total ends below the usable width only when no overflow was found, so a line
        // that now fits collapses back to the single-line rect and editDial_tmp is hidden; a total
        // exactly equal to the usable width does not take this path.
        if (totalwrapwidth < editDial.getActualTextWidthWithCursor()) {
            if (editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
            }
            if (hasSwitchToMultiLine) {
                editDial.setRect(verifyRect(Skin.RECT_LINE_LABEL));               
                editDial_tmp.hide(false);
                hasSwitchToMultiLine = false;
            }
        }
        editDial.show();
        editDial.render(false);
        if(hasSwitchToMultiLine) {
            editDial_tmp.show();
            editDial_tmp.render(false);
        }
        // The cursor point flag is false while editDial sits in the two-line-mode rect; otherwise
        // it follows whether editDial shows text before the split.
        if (editDial.getRect().getY() == Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE.getY()) {
            cursor.setPoint(false);
        } else {
            cursor.setPoint(editDial.getTextDisplayFlag() == KateWidget.show_text_before_trun_pos);
        }
        cursor.show();
        cursor.render(false);
        callStateWidget.show();
        callStateWidget.render(false);
        
        theComponent.set(this);
        window.invalidate();        
    }

    public String getValue() {
        return editValue;
    }

    /**
     * No separate committed copy is kept; this returns the live edit value.
     */
    public String getCommittedValue() {
        return getValue();
    }

    public void setCurrentCharacter(char ch) {}

    public boolean hasMaxChars() {
       return true;
    }

    public StringEnum getInputMode() {
        return null;
    }

    public TextWidget getWidget() {
        return null;
    }

    public boolean useAlpha() {
        return false;
    }

    public void left() {
        
    }

    public void right(){
        
    }

    /**
     * Jumps the cursor to the end. When the text is split, editDial moves to the second-label rect
     * showing the tail, and editDial_tmp gets the text before the split. With the cursor already
     * at the end the layout is left alone, but everything is still redrawn.
     */
    protected void next() {
        int totalwrapwidth = 0;
        byte[] widths = editDial.getExtentEx(editValue);
        
        if (posRef.cursorPosition != editValue.length()) {
            posRef.cursorPosition = editValue.length();
            if (editDial.getTextDisplayFlag() != KateWidget.show_text_after_trun_pos) {
                editDial.setTextDisplayFlag(KateWidget.show_text_after_trun_pos);
            }
            if( hasSwitchToMultiLine) {
                editDial.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));   
                editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));                        
                for (int i = 0; i < editValue.length(); i++) {
                    totalwrapwidth += widths[i];
                    if (totalwrapwidth > editDial.getActualTextWidthWithCursor()) {
                        editDial_tmp.setText(editValue.substring(0, i));
                        break;
                    }
                }
            }
        }
        drawBackground();
        cursor.setPoint(false);
        cursor.show();
        cursor.render(false);
       
        editDial.show();
        editDial.render(false);
        if(hasSwitchToMultiLine) {
            editDial_tmp.show();
            editDial_tmp.render(false);
        }
        callStateWidget.show();
        callStateWidget.render(false);
        
        window.invalidate();
    }

    /**
     * Jumps the cursor to the start, or to index 1 when editValue begins with "+", so the plus
     * sign stays before the cursor. When the text is split, editDial goes to the two-line-mode
     * rect and editDial_tmp shows the text from the split on. With the cursor already at 0 only
     * the redraw runs.
     */
    protected void previous() {
        if(posRef.cursorPosition != CURSOR_BEGIN_POSITION) {
            posRef.cursorPosition = editValue.startsWith("+")?1:0;
            if(hasSwitchToMultiLine) {
                if (editDial.getTextDisplayFlag() != KateWidget.show_text_before_trun_pos) {
                    editDial.setTextDisplayFlag(KateWidget.show_text_before_trun_pos);
                }
                editDial.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
                editDial_tmp.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
                // The text is measured again here to find the current split point.
                int totalwrapwidth = 0;
                byte[] widths = editDial.getExtentEx(editValue);
                for (int i = 0; i < editValue.length(); i++) {
                    totalwrapwidth += widths[i];
                    if (totalwrapwidth > editDial.getActualTextWidthWithCursor()) {
                        editDial_tmp.setText(editValue.substring(i, editValue.length()));
                        break;
                    }
                }
            }
        }
        drawBackground();
        cursor.setPoint(false);
        cursor.show();
        cursor.render(false);
        editDial.show();
        editDial.render(false);
        if (hasSwitchToMultiLine) {
            editDial_tmp.show();
            editDial_tmp.render(false);
        }
        callStateWidget.show();
        callStateWidget.render(false);
    
        window.invalidate();
    }

    public void processKeyDown(KeypadKey keypadKey) {}

    public void processKeyUp(KeypadKey keypadKey) {
         
    }
    
    /**
     * Shows editDial after the superclass open, so fullInitialize must have built it first.
     */
    protected void fullOpen(){
        super.fullOpen();
        editDial.show();
    }
}
