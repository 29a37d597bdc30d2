package cip.callui;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;

public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {
    private BackgroundIF currentSelectedBubble;
    private BackgroundIF currentUnSelectedBubble;
    private BackgroundIF currentBubble;
    private AnimatedGraphic secureModelIcon;
    /**
     * The text fields start as "" rather than null, so the equals and empty checks in the bubble
     * never dereference null on this side.
     */
    private String callReference = "";
    private String callerName = "";
    private String callerNumber = "";
    private String stateLabel = "";
    private String calText = "";
    private AnimatedGraphic stateAG;
    private boolean reverseUI = false;
    /**
     * lineInstance selects the layout family: values below 3 use the full bubble layout, and all
     * others use the _34line layout.
     */
    private int lineInstance;
    private boolean isPrecedence = false;
    private boolean isSecurity = false;

    /**
     * This is the standard call bubble. Each change callback updates the cached widgets from the
     * outer display's current call fields and re-renders only what changed.
     */
    final class NormalBubble implements DrawDisplayItemIF {
        private boolean invalidate = true;
        private TextWidget myCallRef;
        private TimerWidget myTimer;
        private AnimatedGraphicWidget myCallStateWidget;
        private TextWidget myLineOne;
        private TextWidget myLineTwo;
        private boolean callInfoAlignMid;
        private String callerNameSave;
        private String callerNumberSave;
        private AnimatedGraphicWidget mySecureModedWidget;
        private GraphicWidget myPrecedence;
        private final Size mySize;

        /**
         * These fields capture the outer display's widgets once at construction. Replacing an
         * outer widget later does not affect this bubble. mySize is also fixed from CallRect at
         * this point.
         */
        NormalBubble() {
            this.myCallRef = CallItemDisplay.this.callRef;
            this.myTimer = CallItemDisplay.this.timer;
            this.myCallStateWidget = CallItemDisplay.this.callStateWidget;
            this.myLineOne = CallItemDisplay.this.partyName;
            this.myLineTwo = CallItemDisplay.this.partyNumber;
            this.callInfoAlignMid = false;
            this.mySecureModedWidget = CallItemDisplay.this.secureModedWidget;
            this.myPrecedence = CallItemDisplay.this.precedence;
            this.mySize = new Size(CallItemDisplay.this.CallRect.getWidth(), CallItemDisplay.this.CallRect.getHeight());
        }

        public void setRect() {
            // Line instances 0 to 2 use the full layout below. Any higher instance uses the
            // compact _34line rectangles, which ignore the model checks and verifyRect.
            if (CallItemDisplay.this.lineInstance < 3) {
                int pWidth = 0;
                // pWidth stays 0 unless a precedence icon is shown on these models. It is passed
                // to verifyRect for the party name and number rectangles only. Timer and
                // secure-mode rectangles never get it.
                if (CallItemDisplay.this.isPrecedence && (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)) {
                    pWidth = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
                }

                // In the non-security branches the secure-mode widget's position is not updated.
                // It keeps whatever point an earlier security layout gave it.
                if (!CallItemDisplay.this.isSecurity) {
                    if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                        this.myLineOne.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        this.myLineTwo.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        this.myTimer.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        if (this.callInfoAlignMid) {
                            this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922, pWidth));
                            this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
                        } else {
                            this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922, pWidth));
                            this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER));
                            this.myLineTwo.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922, pWidth));
                        }
                    } else {
                        this.myLineOne.setHorizontalAlignment(1);
                        this.myLineTwo.setHorizontalAlignment(1);
                        this.myTimer.setHorizontalAlignment(1);
                        this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER);
                        this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                        this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER);
                    }
                } else if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    this.myLineOne.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    this.myLineTwo.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    this.myTimer.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    if (this.callInfoAlignMid) {
                        this.mySecureModedWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).getUpperLeft());
                        this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_SINGLE_LINE_6922, pWidth));
                        this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
                    } else {
                        this.mySecureModedWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_TWO_LINE).getUpperLeft());
                        this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_CONNECT_TWO_LINES_6922, pWidth));
                        this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER));
                        this.myLineTwo.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_CONNECT_TWO_LINES_6922, pWidth));
                    }
                } else {
                    this.myLineOne.setHorizontalAlignment(1);
                    this.myLineTwo.setHorizontalAlignment(1);
                    this.myTimer.setHorizontalAlignment(1);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_SECURITY);
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER);
                    this.mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED.getUpperLeft());
                }

                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    this.myCallStateWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    this.myPrecedence.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
                    // Background-relative rectangles for call ref and call state are set only for
                    // reverse UI on these models. Otherwise they are not touched.
                    if (CallItemDisplay.this.reverseUI) {
                        this.myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
                        this.myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE);
                    }
                } else {
                    // On these models precedence moves the call-state icon to a different point.
                    // On 2122-style models it narrows the name rectangles through pWidth instead.
                    if (CallItemDisplay.this.isPrecedence) {
                        this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                    } else {
                        this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                    }

                    this.myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
                }
            } else {
                if (!CallItemDisplay.this.isSecurity) {
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
                    this.myLineOne.setHorizontalAlignment(0);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER_34line);
                    this.myLineTwo.setHorizontalAlignment(0);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_34line);
                    this.myTimer.setHorizontalAlignment(1);
                } else {
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
                    this.myLineOne.setHorizontalAlignment(0);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER_34line);
                    this.myLineTwo.setHorizontalAlignment(0);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_SECURITY_34line);
                    this.myTimer.setHorizontalAlignment(1);
                    // The compact layout sets a full rectangle on the secure-mode widget. The
                    // other layouts only move its upper-left point.
                    this.mySecureModedWidget.setRect(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED);
                }

                if (CallItemDisplay.this.isPrecedence) {
                    this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
                } else {
                    this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
                }

                this.myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
            }

        }

        public String getLabel() {
            // This includes line two's text even when the single-line layout does not render it.
            return (new StringBuffer()).append(this.myLineOne.getText()).append("\n").append(this.myLineTwo.getText()).toString();
        }

        private void setBackground() {
            this.myLineOne.setBackground(CallItemDisplay.this.currentBubble);
            this.myLineTwo.setBackground(CallItemDisplay.this.currentBubble);
            this.myCallRef.setBackground(CallItemDisplay.this.currentBubble);
            this.myTimer.setBackground(CallItemDisplay.this.currentBubble);
            this.myCallStateWidget.setBackground(CallItemDisplay.this.currentBubble);
            this.myPrecedence.setBackground(CallItemDisplay.this.currentBubble);
            this.mySecureModedWidget.setBackground(CallItemDisplay.this.currentBubble);
        }

        private void setForeground() {
            // These are identity comparisons against the two cached bubbles. If currentBubble is
            // neither one, the text colours are left as they were.
            if (CallItemDisplay.this.currentBubble == CallItemDisplay.this.currentSelectedBubble) {
                this.myLineOne.setTextColor(PaletteEntry.WHITE);
                this.myLineTwo.setTextColor(PaletteEntry.WHITE);
                this.myTimer.setTextColor(PaletteEntry.WHITE);
            } else if (CallItemDisplay.this.currentBubble == CallItemDisplay.this.currentUnSelectedBubble) {
                this.myLineOne.setTextColor(PaletteEntry.BLACK);
                this.myLineTwo.setTextColor(PaletteEntry.BLACK);
                this.myTimer.setTextColor(PaletteEntry.BLACK);
            }

        }

        public void focusChanged() {
            // drawBubble runs first. The background and text colours below are then read from
            // currentBubble, so they follow whatever bubble it left there.
            CallItemDisplay.this.drawBubble(this.mySize, true);
            this.setBackground();
            this.setForeground();
            this.render();
            // invalidate is set after rendering, so a later pass sees this bubble as needing a
            // redraw.
            this.invalidate = true;
        }

        public void callRefrenceChanged() {
            // The text is set only when it differs, which avoids a redundant widget update.
            // callReference is never null from its "" initial value, so equals is called on a
            // non-null string.
            if (!CallItemDisplay.this.callReference.equals(this.myCallRef.getText())) {
                this.myCallRef.setText(CallItemDisplay.this.callReference);
            }

        }

        public void stateChanged() {
            // The secure-mode graphic is swapped here but only the call-state widget is rendered.
            this.mySecureModedWidget.setAG(CallItemDisplay.this.secureModelIcon);
            this.myCallStateWidget.setAG(CallItemDisplay.this.stateAG);
            this.myCallStateWidget.render();
        }

        /**
         * These callbacks have no visible effect for this bubble.
         */
        public void dialedDigitsChanged() {
        }

        public void callerNameChanged() {
            // callerNameSave starts as null, so the first call always passes this check, because
            // equals(null) is false. Only a name change gets through. A number-only change is
            // handled by callerNumberChanged.
            if (!CallItemDisplay.this.callerName.equals(this.callerNameSave)) {
                this.callerNameSave = CallItemDisplay.this.callerName;
                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    // Order matters here. callInfoAlignMid must be decided before setRect(),
                    // because setRect() picks single-line or two-line rectangles from it. The text
                    // must then be set into those new rectangles before rendering.
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    // In single-line layouts setRect() leaves myLineTwo's rectangle unchanged, so
                    // line two is rendered below only when the two-line layout is in use.
                    this.setRect();
                    // Label priority: a non-empty calText wins. Then, if both number and state
                    // label are empty, only the name is shown. Then a non-empty state label is
                    // added as extra text. Otherwise it shows plain name and number.
                    if (!CallItemDisplay.this.calText.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                    } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                    } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                    } else {
                        CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    }

                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else if (!CallItemDisplay.this.calText.equals("")) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    // The trailing true selects a different overload of setCallLabelTextWithCAL
                    // than the one used on the 2122 path.
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else {
                    // Without CAL text on other models, name and number are combined into line one
                    // only. Line two is neither set nor rendered here.
                    CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    this.myLineOne.render();
                }
            }

        }

        public void callerNumberChanged() {
            // callerNumberSave starts as null, so the first call always runs. A repeated number is
            // ignored even if the name or state label changed meanwhile.
            if (!CallItemDisplay.this.callerNumber.equals(this.callerNumberSave)) {
                this.callerNumberSave = CallItemDisplay.this.callerNumber;
                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    if (!CallItemDisplay.this.calText.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                    } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                    } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                    } else {
                        CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    }

                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else if (!CallItemDisplay.this.calText.equals("")) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else {
                    CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    this.myLineOne.render();
                }
            }

        }

        /**
         * There is no change guard here, unlike the name and number handlers. Toggling isSecurity
         * switches setRect() between the security and plain rectangles, so the layout and text are
         * always rebuilt.
         */
        public void callerSecureChanged() {
            if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                    this.callInfoAlignMid = true;
                } else {
                    this.callInfoAlignMid = false;
                }

                this.setRect();
                if (!CallItemDisplay.this.calText.equals("")) {
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                    CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                    CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                } else {
                    CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                }

                this.myLineOne.render();
                if (!this.callInfoAlignMid) {
                    this.myLineTwo.render();
                }
            } else if (!CallItemDisplay.this.calText.equals("")) {
                if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                    this.callInfoAlignMid = true;
                } else {
                    this.callInfoAlignMid = false;
                }

                this.setRect();
                CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                this.myLineOne.render();
                if (!this.callInfoAlignMid) {
                    this.myLineTwo.render();
                }
            } else {
                // This branch recomputes rectangles before writing the combined name and number.
                // The matching branches in callerNameChanged and callerNumberChanged skip
                // setRect().
                this.setRect();
                CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                this.myLineOne.render();
            }

        }

        public void redirectedNumberChanged() {
        }

        public void dialedNumberChanged() {
        }
    }

    /**
     * This is the per-bubble callback set. There is one method per call attribute change, plus
     * layout, visibility, batching and lifecycle hooks.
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
}
