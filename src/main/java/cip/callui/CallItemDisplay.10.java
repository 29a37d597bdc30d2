package cip.callui;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;

/**
 * Call entry in a list, drawn through the NormalBubble it holds; the label strings start empty so
 * the equals() checks never see null.
 */
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {
  /**
   * Static, so every instance shares one window; batchComplete() invalidates it.
   */
  private static WidgetWindow lineWindow;
  private Point currentOffset = null;
  private BackgroundIF currentBubble;
  private String callerName = "";
  private String callerNumber = "";
  private String stateLabel = "";
  private String calText = "";
  private BackgroundIF precedenceGraphic;
  private int lineInstance;
  private boolean isPrecedence = false;
  private boolean isSecurity = false;

  private interface DrawDisplayItemIF {
    public void labelChanged();
    public void stateLabelChanged();
    public void callInfoChanged();
    public void callerNameChanged();
    public void callerNumberChanged();
    public void redirectedNumberChanged();
    public void dialedNumberChanged();
    public void precedenceChanged();
    public void callerSecureChanged();
    public void callRefrenceChanged();
    public void stateChanged();
    public void dialedDigitsChanged();
    public void render();
    public void dispose();
    public void show();
    public void hide();
    public void focusChanged();
    public Size getSize();
    public void timerChanged(long timeSeed);
    public void locationChanged();
    public void setRect();
    public void batchBegin();
    public void batchComplete(); 
    public String getLabel();
  }

  /**
   * The field initializers copy the outer widget references once, at construction; if an outer
   * field is reassigned later, this bubble keeps the old widget.
   */
  final class NormalBubble implements DrawDisplayItemIF {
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
     * Fixed at construction from CallRect; getSize() returns this same object every time.
     */
    private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
    /**
     * Starts true and nothing here sets it back, so only the first batchComplete() invalidates
     * lineWindow.
     */
    private boolean invalidate = true;

    public void precedenceChanged() {
      myPrecedence.setGraphic(precedenceGraphic);
      // Line instances below 3 use the standard rects; 3 and above use the 34line rects.
      if (lineInstance < 3) {
        // On these models the state widget stays where it is; with precedence on, the name and
        // number rects are recomputed using the precedence graphic's width.
        if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
          myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
          if (isPrecedence) {
            int width = myPrecedence.getRect().getWidth();
            myLineOne.setRect(verifyRect(myLineOne.getRect(), width));
            myLineTwo.setRect(verifyRect(myLineTwo.getRect(), width));
          }
        } else {
          if (isPrecedence) {
            myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
          } else {
            myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
          }
          myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
        }
      } else {
        if (isPrecedence) {
          myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
        } else {
          myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());  
        }
        myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
      }
      // Re-render both, since the graphic or the state widget's position may have changed.
      myPrecedence.render();
      myCallStateWidget.render();
    }

    public void stateLabelChanged() {
      // Does nothing while the widget already shows stateLabel, so repeated calls cause no redraw.
      if (!stateLabel.equals(myStateLabelWidget.getText())) {
        myStateLabelWidget.setText(stateLabel);
        if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
          // CAL text takes priority, then a non-empty state label, then plain name and number.
          if (!calText.equals("")) {
            setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel);
          } else if (!stateLabel.equals("")) {
            setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName, callerNumber, stateLabel);
          } else {
            setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
          }
          myLineOne.render();
          // With mid alignment, line two is never drawn.
          if (!callInfoAlignMid) {
            myLineTwo.render();
          }
        } else {
          if (!calText.equals("")) {
            setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel, true);
            myLineOne.render();
            if (!callInfoAlignMid) {
              myLineTwo.render();
            }
          } else {
            // Without CAL text, only line two changes here; line one keeps its current text.
            if (stateLabel.equals("")) {
              myLineTwo.setText("");
            } else {
              setConnectedCallExtraInfo(myLineTwo, stateLabel);
            }
            myLineTwo.render();
          }
        }
      }
    }

    protected void setLocation() {
      myLineOne.setRelativeLocation(currentOffset);
      myLineTwo.setRelativeLocation(currentOffset);
      myTimer.setRelativeLocation(currentOffset);
      myCallStateWidget.setRelativeLocation(currentOffset);
    }

    public void locationChanged() { }

    public void  timerChanged(long timeSeed) {
      myTimer.setSeed(timeSeed, currentBubble, currentOffset);
    }

    public void render() {
      myLineOne.render(false);
      if (!callInfoAlignMid) {
        myLineTwo.render(false);
      }
      myCallStateWidget.render(false);
      if (isPrecedence) {
        myPrecedence.render(false);
      }
      if (isSecurity) {
        mySecureModedWidget.render(false);
      }
      myTimer.render(false);
    }

    /**
     * After this every widget reference is null, so hide(), show() or render() would throw. The
     * timer is hidden before its reference is dropped. It also clears the outer stateLabel.
     */
    public void dispose() {
      myLineOne = null;
      myLineTwo = null;
      myCallRef = null;
      if(myTimer != null) myTimer.hide(false);
      myTimer = null;
      myCallStateWidget = null;
      myPrecedence = null;
      mySecureModedWidget = null;
      stateLabel = "";
      myStateLabelWidget = null;   
    }

    /**
     * Hides every widget whatever the flags are; show() shows the optional ones only when their
     * flags are set.
     */
    public void hide() {
      myLineOne.hide(false);
      myLineTwo.hide(false);
      myCallRef.hide(false);
      myTimer.hide(false);
      myCallStateWidget.hide(false);
      myPrecedence.hide(false);
      mySecureModedWidget.hide(false);
    }

    public void show() {
      myLineOne.show();
      if (!callInfoAlignMid) {
        myLineTwo.show();
      }
      myCallRef.show();
      myTimer.show();
      myCallStateWidget.show();
      if (isPrecedence) {
        myPrecedence.show();
      }
      if (isSecurity) {
        mySecureModedWidget.show();
      }
    }

    public void batchBegin() {
      // Must be paired with batchComplete(), which ends the batch with the same value.
      R2d.batchBegin(536870912);
    }

    public void batchComplete() {
      R2d.batchEnd(536870912);
      if (invalidate){
        lineWindow.invalidate();
        invalidate = false;
      }       
    }

    public Size getSize() {
      return mySize;
    }

    public void labelChanged() {
    }

    public void callInfoChanged() {
      if (!callerName.equals(callerNameSave)) {
        callerNameSave = callerName;
      }

      if (!callerNumber.equals(callerNumberSave)) {
        callerNumberSave = callerNumber;
      }
      if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
        // The alignment flag is set before setRect() and before the text is laid out.
        if (needVerticalAlignMid(myLineOne, callerName, callerNumber, stateLabel, calText)) {
          callInfoAlignMid = true;
        } else {
          callInfoAlignMid = false;
        }
        setRect();
        if (!calText.equals("")) {
          setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel);
        } else if (callerNumber.equals("") && stateLabel.equals("")) {
          setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
        } else if (!stateLabel.equals("")) {
          setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName, callerNumber, stateLabel);
        } else {
          setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
        }
        myLineOne.render();
        if (!callInfoAlignMid) {
          myLineTwo.render();
        }
      } else {
        if (!calText.equals("")) {
          if (needVerticalAlignMid(myLineOne, callerName, callerNumber, stateLabel, calText)) {
            callInfoAlignMid = true;
          } else {
            callInfoAlignMid = false;
          }
          setRect();
          setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel, true);
          myLineOne.render();
          if (!callInfoAlignMid) {
            myLineTwo.render();
          }
        } else {
          // This branch leaves callInfoAlignMid at its previous value and always renders line two.
          setConnectedCallNameNumber(myLineOne, callerName, callerNumber);
          myLineOne.render();
          if (!stateLabel.equals("")) {
            setConnectedCallExtraInfo(myLineTwo, stateLabel);
          } else {
            myLineTwo.setText("");
          }
          myLineTwo.render();
        }
      }

    }
  }
}
