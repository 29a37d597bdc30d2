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
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;

public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {

//======================================================================================================================================
//Widgets
//======================================================================================================================================
  private TimerWidget timer;
  private TextWidget callRef;
  private TextWidget partyName;
  private AnimatedGraphicWidget callStateWidget;
  private GraphicWidget selectedIcon;

  /**
   * Static, so every instance invalidates the same window when a bubble's batch completes.
   */
  private static WidgetWindow lineWindow;

  // Bubble Stuff
  private BackgroundIF currentSelectedBubble;
  private BackgroundIF currentUnSelectedBubble;
  private PaletteEntry currentForeground = currentSelectedColor;
  private BackgroundIF currentBubble;

  private Point currentOffset = null;
  /**
   * Starts as an empty rectangle, so an invalidate before it is set elsewhere covers no area.
   */
  private Rect hitLocation = new Rect(0, 0, 0, 0);

  private String callReference = "";
  private AnimatedGraphic stateAG;
  private String callerName = "";
  private String stateLabel = "";
  private String calText = "";
  private boolean reverseUI = false;


//======================================================================================================================================
//LABEL INTERFACE
//======================================================================================================================================

private interface DrawDisplayItemIF{
  // State
  public void focusChanged();
  public void callRefrenceChanged();
  public void stateChanged();
  public void dialedDigitsChanged();

  public void callerNameChanged();
  public void callerNumberChanged();
  public void callerSecureChanged();
  public void redirectedNumberChanged();
  public void dialedNumberChanged();
  public void precedenceChanged();
  public void stateLabelChanged();
  public void callInfoChanged();

  // Action
  public void locationChanged();
  public void timerChanged(long seed);

  // General
  public void labelChanged();
  public void render();
  public void dispose();
  public void setRect();

  public void hide();
  public void show();
  public void batchBegin();
  public void batchComplete();

  public Size getSize();
  public String getLabel();

}


//======================================================================================================================================
// EMPTY BUBBLE
//======================================================================================================================================
class EmptyBubble implements DrawDisplayItemIF{
  protected Size mySize = new Size(0,0);

  /**
   * Creating an empty bubble clears the outer state label and call text and hides the item as side
   * effects.
   */
  public EmptyBubble(){
    CallItemDisplay.this.stateLabel = "";
    CallItemDisplay.this.calText = "";
    CallItemDisplay.this.itemHide();
  }
  public void setRect(){}
  protected void setBackground(){}
  protected void setForeground(){}

  public void focusChanged(){}
  public void callRefrenceChanged(){}
  public void stateChanged(){}
  public void dialedDigitsChanged(){}

  public void callerNameChanged(){}
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  protected void setLocation(){}
  public void locationChanged() {}

  public void timerChanged(long t) {}
  public void render(){}
  public void dispose() {}
	public void hide(){
    itemHide();
  }
  public void show(){}

  public String getLabel(){return "";}

  /**
   * The same value goes to begin and end, so each batchBegin must be paired with a batchComplete.
   */
  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() { R2d.batchEnd(536870912); }

  public Size getSize() { return mySize;}
  public void labelChanged() {}
  public void callInfoChanged(){}
}



//======================================================================================================================================
//SELECTED BUBBLE
//======================================================================================================================================
final class SelectedBubble implements DrawDisplayItemIF {
  /**
   * These copies capture the outer widgets at construction; reassigning the outer fields later
   * does not reach this bubble.
   */
  private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
  private TimerWidget myTimer = timer;
  private TextWidget myPartyName = partyName;
  private GraphicWidget mySelectedIcon = selectedIcon;
  /**
   * Width is read from currentBubble at construction, so currentBubble must be non-null before
   * this class is created. Height is always 25.
   */
  private final Size mySize = new Size(currentBubble.getSize().getX(),25);
  /**
   * Starts true so the first batchComplete invalidates the hit area once.
   */
  private boolean invalidate = true;

  public SelectedBubble() {
    myPartyName.setText(callerName);
    myPartyName.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER));
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE).getUpperLeft());
    mySelectedIcon.setGraphic(Skin.RESOURCE_ICON_CB_CHECKED);
    mySelectedIcon.setRect(verifyRect(Skin.RECT_CB_CALL_SELECTED),false);
    myTimer.setRect(verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
    // Runs before setBackground and setForeground because both read currentBubble.
    drawBubble(mySize,false);
    // Passes currentOffset as it is, which is null until it is set.
    setLocation();
    setBackground();
    setForeground();
    setRect();
    show();
  }

  public void setRect(){
    // Background-relative rects are applied only in reverse layout; otherwise the rects set in the
    // constructor stay.
    if(reverseUI){
      myPartyName.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER);
      myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
      mySelectedIcon.setBackgroundRelativeRect(Skin.RECT_CB_CALL_SELECTED);
    }
  }

  public String getLabel() { return myPartyName.getText(); }

  private void setBackground(){
    myPartyName.setBackground(currentBubble);
    myTimer.setBackground(currentBubble);
    myCallStateWidget.setBackground(currentBubble);
    mySelectedIcon.setBackground(currentBubble);
  }

  private void setForeground(){
    // The default colour is applied first. It stays only when currentBubble is neither the
    // selected nor the unselected bubble.
    myPartyName.setTextColor(currentForeground);
    // Compares by reference, so an equal but distinct background falls through to the default
    // colour.
    if(currentBubble == currentSelectedBubble){
      myPartyName.setTextColor(PaletteEntry.WHITE);
    } else if(currentBubble == currentUnSelectedBubble) {
      myPartyName.setTextColor(PaletteEntry.BLACK);
    }
  }

  public void focusChanged() {
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    render();
    // Set after rendering so the next batchComplete repaints the hit area.
    invalidate = true;
  }
  public void callRefrenceChanged(){}

  public void stateChanged() {
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.render();
  }

  public void dialedDigitsChanged(){}

  public void callerNameChanged(){
    // callerName must be non-null. A repaint happens only when the text actually differs.
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  private void setLocation(){
    myPartyName.setRelativeLocation(currentOffset);
    myTimer.setRelativeLocation(currentOffset);
    myCallStateWidget.setRelativeLocation(currentOffset);
    mySelectedIcon.setRelativeLocation(currentOffset);
  }
  public void locationChanged() {
    setLocation();
  }

  public void timerChanged(long seed) {
    // Passes the current bubble and offset so the timer draws against the same background and
    // position as the other widgets.
    myTimer.setSeed(seed,currentBubble,currentOffset);
  }

  public void render(){
    myPartyName.render(false);
    myTimer.render(false);
    myCallStateWidget.render(false);
    mySelectedIcon.render(false);
  }
  /**
   * Only the timer is hidden before its reference drops. Any other call after dispose throws
   * NullPointerException on the cleared widgets.
   */
  public void dispose() {
    myPartyName = null;
    if(myTimer != null){
      myTimer.hide(false);
    }
    myTimer = null;
    myCallStateWidget = null;
    mySelectedIcon = null;
  }

  public void hide(){
    myPartyName.hide(false);
    myTimer.hide(false);
    myCallStateWidget.hide(false);
    mySelectedIcon.hide(false);
  }
  public void show(){
    myPartyName.show();
    myTimer.show();
    myCallStateWidget.show();
    mySelectedIcon.show();
  }

  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() {
    // The batch is closed before the window invalidate. The flag is cleared so later batches skip
    // it until focus changes again.
    R2d.batchEnd(536870912);
    if(invalidate) {
      lineWindow.invalidate(hitLocation);
      invalidate = false;
    }
  }

  public Size getSize() { return mySize; }

  public void labelChanged(){}
  public void callInfoChanged(){
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
}

//======================================================================================================================================
//MINI BUBBLE
//======================================================================================================================================
final class MiniBubble implements DrawDisplayItemIF {
  private TextWidget myCallRef = callRef;
  private TextWidget myPartyName = partyName;
  private TimerWidget myTimer = timer;
  private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
  /**
   * As in the selected bubble, currentBubble must be non-null here, and the height is fixed at 25.
   */
  private final Size mySize = new Size(currentBubble.getSize().getX(),25);
  private boolean invalidate = true;

  public MiniBubble() {
    myCallRef.setText(callReference);
    myCallRef.setRect(verifyRect(Skin.RECT_CB_CALL_REF));
    myPartyName.setText(callerName);
    myPartyName.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER));
    myCallStateWidget.setAG(stateAG);
    myTimer.setRect(verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
    // Must come before setBackground and setForeground, which read currentBubble.
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    setRect();
    show();
    render();
  }

  public void setRect(){
    if(reverseUI){
      myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
      myPartyName.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER);
      myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
    }
  }

  public String getLabel() { return myPartyName.getText(); }

  private void setBackground(){
    myPartyName.setBackground(currentBubble);
    myCallRef.setBackground(currentBubble);
    myTimer.setBackground(currentBubble);
    myCallStateWidget.setBackground(currentBubble);
  }

  private void setForeground(){
    if(currentBubble == currentSelectedBubble){
      myPartyName.setTextColor(PaletteEntry.WHITE);
    } else if(currentBubble == currentUnSelectedBubble) {
      myPartyName.setTextColor(PaletteEntry.BLACK);
    }
  }
  public void focusChanged() {
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    render();
    invalidate = true;
  }

  public void callRefrenceChanged(){
    // Updates the text only when it differs. No render is issued here.
    if(!callReference.equals(myCallRef.getText())) {
      myCallRef.setText(callReference);
    }
  }

  public void stateChanged() {
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.render();
  }

  public void dialedDigitsChanged(){}

  public void callerNameChanged(){
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  protected void setLocation(){
    myPartyName.setRelativeLocation(currentOffset);
    myCallRef.setRelativeLocation(currentOffset);
    myTimer.setRelativeLocation(currentOffset);
    myCallStateWidget.setRelativeLocation(currentOffset);
  }
  public void locationChanged() {}

  public void timerChanged(long seed) {
    // Redraws the timer against the current bubble and offset.
    myTimer.setSeed(seed,currentBubble,currentOffset);
  }

  public void render(){
    myPartyName.render(false);
    myTimer.render(false);
    myCallStateWidget.render(false);
  }
  public void dispose() {
    myPartyName = null;
    myCallRef = null;
    if(myTimer != null){
      myTimer.hide(false);
    }
    myTimer = null;
    myCallStateWidget = null;
  }

  public void hide(){
    myPartyName.hide(false);
    myCallRef.hide(false);
    myTimer.hide(false);
    myCallStateWidget.hide(false);
  }
  public void show(){
    myPartyName.show();
    myTimer.show();
    myCallStateWidget.show();
  }

  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() {
    R2d.batchEnd(536870912);
    // Invalidates the shared window once per focus change, then clears the flag.
    if(invalidate) {
      lineWindow.invalidate(hitLocation);
      invalidate = false;
    }
  }
  public Size getSize() { return mySize; }

  public void labelChanged(){}
  public void callInfoChanged(){
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
}
}
