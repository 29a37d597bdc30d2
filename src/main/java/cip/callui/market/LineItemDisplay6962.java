/*
 * Draws one line entry on the 6962 display and keeps that line's missed-call and voice-mail
 * indicators in step with device properties. onItemInitialize7861 registers one listener proxy,
 * made by the queue manager, on the missed-call history, the history-check mode and the MWI status
 * properties. onRemoverPropertyListener takes it off again. The listener updates missed_call and
 * this line's slot in a shared per-line byte array, and it redraws when the MWI status changes.
 * onDraw sets the LED for every position, but only position 1 goes on to lay out and render
 * widgets through drawDFP, drawTailIcon, setWidgetCoordinate and adjustForLongChar, and only while
 * the line is idle or remote-in-use.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineFeature;
import cip.callagent.SoftkeyHandler;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.callui.model6962.CallList6962View;
import cip.comp.DrawInformation;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * This class display each kind of line
 */

public class LineItemDisplay6962 extends LineItemDisplay
{
    /**
     * Missed-call history property. It is assigned only in onItemInitialize7861, so the listener
     * and onRemoverPropertyListener depend on that method having run first.
     */
    private CallHistoryProperty history;
    /**
     * Cached copy of checkModeProperty's value, re-read each time the listener handles either the
     * missed-call property or the check-mode property.
     */
    private boolean isCallHistoryChecked = false;
    private BooleanProperty checkModeProperty;
    /**
     * Voice-mail count read during the last onDraw that showed the voice-mail icon; the count text
     * is rendered only when it is above zero.
     */
    public int vm_count = 0;

    /**
     * Per-line MWI status bytes, indexed by getPosition().
     */
    private ByteArrayProperty voiceMail; 

    /**
     * Stays null until registration succeeds, and onRemoverPropertyListener sets it back to null,
     * so it doubles as the "already registered" guard.
     */
    private IPropertyListener.Proxy thePropertyListenerProxy;
    /**
     * One listener serves all three properties and branches on the property name; it is never
     * registered directly, only through thePropertyListenerProxy.
     */
    private IPropertyListener thePropertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            String propertyName = property.getName();
            // Three outcomes: empty history resets this line's count and passes -1 to
            // OverviewModel6962; a zero hasMissedCall() with non-empty history returns with
            // nothing changed; a non-zero value with non-empty history falls through to add a
            // count. Empty history wins even when hasMissedCall() is non-zero.
            if(propertyName.equals("device.calls.missed"))
            {
                // The value is passed on unchanged to the one-argument addMissedCallCountOnLine
                // below.
                int onMwi = hasMissedCall();
                if((onMwi != 0) || (history.getCalls().length == 0))
                {
                    if(history.getCalls().length == 0)
                    {
                        missed_call = 0;
                        clearMissedCallCountOnLine();
                        OverviewModel6962.setlineInstanceOfMissedCall(-1);
                        return;
                    }
                }
                else
                {
                    return;
                }
                
                /** add missed call count only while history check mode is closed */
                isCallHistoryChecked = checkModeProperty.getValue();
                if(!isCallHistoryChecked)
                {
                    // Continues from the stored count, e.g. a stored 2 becomes missed_call 3.
                    missed_call = getMissedCallCount();
                    missed_call++;
                    addMissedCallCountOnLine(onMwi);
                }
                else
                {
                    // set the call history check to false when a new call history added.
                    checkModeProperty.setValue(false);
                    // The mode is committed as closed before the count restarts at 1, so the calls
                    // read earlier while the mode was open are not counted again.
                    checkModeProperty.commit();
                    missed_call = 1;
                    addMissedCallCountOnLine(onMwi);
                }
            }
            else if(propertyName.equals("device.settings.histroycheck"))
            {
                // Only a change to true clears anything; switching the mode off leaves the counts
                // as they are.
                isCallHistoryChecked = checkModeProperty.getValue();
                if(isCallHistoryChecked)
                {
                    missed_call = 0;
                    /** when history check mode opened, the missed calls are read, so the missed count is cleared */
                    clearMissedCallCountOnLine();
                    OverviewModel6962.setlineInstanceOfMissedCall(-1);
                }
            }
            else if(propertyName.equals("device.settings.config.sipprofile.local.mwistatus"))
            {
                // Idle and remote-in-use lines redraw when the voice mail status changes, because the
                // voice mail icon is shown only while the line is inactive or remote-in-use.
                if(getCallControlState() == CallControlState.INACTIVE ||
                   getCallControlState() == CallControlState.REMOTEINUSE)
                    onDraw();
            }
        }

        // Property additions and removals need no action here.
        public void propertyAdded(Property property)
        {
        }

        public void propertyRemoved(Property property)
        {
        }


    };

    /**
     * Only passes its arguments to LineItemDisplay; the property wiring is done later by
     * onItemInitialize7861.
     */
    public LineItemDisplay6962(Feature messageFeature, Feature lineFeature, int position)
    {
        super(messageFeature, lineFeature, position);
    }


    public boolean hasVoiceMail()
    {
        // voiceMail is null until onItemInitialize7861 has run. Java bytes are signed, so only the
        // values 1 to 127 count as waiting mail.
        return (voiceMail.getValue()[getPosition()] > 0);
    }

    public boolean showVoiceMailIcon()
    {
        // Uses the same idle and remote-in-use test as the MWI branch of the listener, so the icon
        // and the redraw trigger stay consistent.
        return hasVoiceMail() &&
               (getCallControlState() == CallControlState.INACTIVE ||
                getCallControlState() == CallControlState.REMOTEINUSE);
    }


    /**
     * Needs a queue manager to build the proxy. The null check on the proxy makes repeated calls
     * register only once until the listener is removed again.
     */
    protected void onItemInitialize7861()
    {
        if(getQueueManager() != null && thePropertyListenerProxy == null)
        {
            thePropertyListenerProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(thePropertyListener), IPropertyListener.FAMILY);
            history = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.missed");
            history.addListener(thePropertyListenerProxy);
            checkModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.histroycheck");
            checkModeProperty.addListener(thePropertyListenerProxy);
            // Feeds the current check-mode value through the listener right away, so a mode that
            // is already open clears this line's missed count at start.
            thePropertyListenerProxy.propertyChanged(checkModeProperty);
            voiceMail = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
            voiceMail.addListener(thePropertyListenerProxy);   
        }         
    }

    /**
     * Mirrors onItemInitialize7861 and expects it to have run, because all three property fields
     * and the proxy must be non-null here.
     */
    protected void onRemoverPropertyListener()
    {
        history.removeListener(thePropertyListenerProxy);
        checkModeProperty.removeListener(thePropertyListenerProxy);

        voiceMail.removeListener(thePropertyListenerProxy); 

        SystemManager.getPropertyManager().removeListener(thePropertyListenerProxy);
        getQueueManager().removeProxy(thePropertyListenerProxy);
        // Clearing the field lets a later onItemInitialize7861 register again.
        thePropertyListenerProxy = null;
    }

    protected void onSetLocation()
    {
        // Only the primary line, at position 1, takes the location from the superclass; other
        // positions get no location from this override.
        if(position == 1) //DFP line1 is primary line
        {
            super.onSetLocation();
        }
    }


    /**
     * Returns true only when a line container with a view exists and that view, cast to
     * CallList6962View, reports itself open. onDraw leaves the line area alone while the list is
     * open.
     */
    public boolean isCallOpen()
    {
        if(getLineContainer() == null || getLineContainer().getView() == null)
        {
            return false;
        }
        CallList6962View callListView = (CallList6962View)getLineContainer().getView();
        return callListView.isOpen();
    }

    protected boolean isFocusLine()
    {
        // Returns false when there is no container or while the call-ended screen is showing;
        // otherwise LineModel6962 decides.
        if(getLineContainer() == null || OverviewModel6962.isShowingCallEnded())
        {
            return false;
        }
        
        LineModel6962 lineModel =(LineModel6962)getLineContainer().getModel();
        return lineModel.isFocusLine();
    }

    public int[] getCountOfAllCallOnLine()
    {
        if(getLineContainer() == null)
        {
            // Without a container, callers still get an array, with 13 zero counts, rather than
            // null.
            return new int[13];
        }
        LineModel6962 lineModel =(LineModel6962)getLineContainer().getModel();
        return lineModel.calcCallCount();
    }

    /**
     * Raises this line's slot in the shared miscallcountforallline array and stops at 127, the
     * largest signed byte. A negative slot restarts at 1. For example, 5 becomes 6 and 127 stays
     * 127. The listener calls the one-argument form, not this one.
     */
    public void addMissedCallCountOnLine()
    {
        ByteArrayProperty byteProp = (ByteArrayProperty)SystemManager.getPropertyManager().
           getProperty("device.settings.config.miscallcountforallline");
        byte miss_idx[] = byteProp.getValue();
        if(miss_idx[getPosition()] < 0)
        {
            miss_idx[getPosition()] = 1;
        }
        else if(miss_idx[getPosition()] < 127)
        {
            miss_idx[getPosition()]++;
        }
        else
        {
            miss_idx[getPosition()] = 127;
        }
        // The edited array is set back and committed, so the change is stored whether or not
        // getValue returned a copy.
        byteProp.setValue(miss_idx);
        byteProp.commit();
    }

    /**
     * Zeroes only this line's slot and leaves the other lines' counts in the shared array
     * untouched.
     */
    public void clearMissedCallCountOnLine()
    {
        ByteArrayProperty byteProp = (ByteArrayProperty)SystemManager.getPropertyManager().
           getProperty("device.settings.config.miscallcountforallline");
        byte missArray[] = byteProp.getValue();
        missArray[getPosition()] = 0;
        byteProp.setValue(missArray);
        byteProp.commit();
    }

    protected void onDraw()
    {
        // Without a feature, neither the LED nor any widget is touched.
        if(feature == null)
        {
            return;
        }
        
        // While the network is down the LED is forced to inactive, and the widget drawing further
        // down returns early for the same flag.
        if(OverviewModel6962.isNetworkUnavailble)
        {
            controlLed(CallControlState.INACTIVE.getId());
        }
        else
        {
            // An inactive line whose state has not changed keeps its current LED; every other case
            // refreshes it.
            if(stateChanged() || feature.getState() != CallControlState.INACTIVE.getId())
            {
                if(stateChanged())
                {
                    // The returned state is not used here; the call is made only when the state
                    // has changed.
                    getState();
                }


                //light the line led by call state
                LineModelTool lineModelTool = getLineModelTool();
                // With a model tool and line data, the LED follows the call order on the line;
                // otherwise the raw feature state drives controlLed.
                if(lineModelTool != null && feature.getData() != null)
                {
                    lineModelTool.lightLineLed(getCallOrder(), (LineFeature)feature.getData());
                }
                else
                {
                    controlLed(feature.getState());
                }
            }
        }

        if(position != 1) //DFP line1 is primary line
        {
            return;
        }

        if(OverviewModel6962.isNetworkUnavailble)
        {
            return;
        }
        

        if(isCallOpen())
        {
            return;
        }

        // If any widget or resource is missing, nothing is drawn, because every one of them is
        // used below without further checks.
        if(lineLabelWidget == null ||
           lineLabelWidget2 == null ||
           lineIconAGW == null ||
           missedCallCount == null ||
           voiceMailCount == null ||
           missedCallIconAGW == null ||
           timer == null ||
           bundle == null ||
           voiceMailIconAGW == null ||
           precWidget == null||
           slashAGW == null)
        {
            return;
        }

        // Only idle and remote-in-use lines are drawn here; other states leave the area as it is.
        if(feature.getState() == CallControlState.INACTIVE.getId()  ||
           feature.getState() == CallControlState.REMOTEINUSE.getId())
        {
            DrawInformation dinfo = getLocation();
            WidgetWindow wWindow = (WidgetWindow)dinfo.window;
            Rect r = (Rect)dinfo.location;
            Point upperLeft = r.getUpperLeft();

            // Both flags are reset before drawDFP and adjustForLongChar may set them again for
            // this draw.
            flag_show_time_mode = false;
            flag_two_line_mode = false;

            lineIconAGW.hide(false);

            // A remote-in-use line shows the in-use text and an icon chosen by focus; an idle line
            // shows its display text, with the intercom icon when lineType is 2.
            if(feature.getState() == CallControlState.REMOTEINUSE.getId())
            {
                lineIconAGW.setAG(isFocusLine()? Skin.AG_INUSE_SELECTED:Skin.AG_INUSE);
                timer.hide(false);
                lineLabelWidget.setText(getInUseString());
            }
            else
            {
                if(lineType == 2)
                {
                    lineIconAGW.setAG(Skin.AG_INTERCOM_ONHOOK);
                }
                else
                {
                    lineIconAGW.setAG(Skin.AG_ONHOOK_PRIMARY);
                }
                timer.hide(false);
                lineLabelWidget.setText(getDisplayText());
            }
            // Must come after the base icon and text are chosen, because it may replace the icon
            // and switch on two-line mode, and before the layout, which depends on those flags.
            drawDFP();
            
            // The selected background is rendered over only the size of r from the origin, while
            // the unselected path renders the desktop surface over r itself. The count colours are
            // reset only in the unselected path.
            if(haveFocus() && isActive)
            {
                lineLabelWidget.setTextColor(Skin.COLOR_LINE_SELECTED_TEXT);
                lineLabelWidget2.setTextColor(Skin.COLOR_LINE_SELECTED_TEXT);
                lineIconAGW.setBackgroundRelative(false);
                lineIconAGW.setBackground(((ResourceBundle.ModeBundle)bundle).selected);
                ((ResourceBundle.ModeBundle)bundle).selected.render(new Rect(Point.ORIGIN, r.getSize()), wWindow.getSurface(), upperLeft, 0);
            }
            else
            {
                lineLabelWidget.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
                lineLabelWidget2.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
                missedCallCount.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
                voiceMailCount.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
                lineIconAGW.setBackgroundRelative(true);
                lineIconAGW.setBackground(Skin.SURFACE_DESKTOP);
                Skin.SURFACE_DESKTOP.render(r, wWindow.getSurface(), upperLeft, 0);
            }
            // The order matters: the tail icon is set first, then the rects are laid out, then
            // adjustForLongChar may split the label and lay out again.
            drawTailIcon();
            setWidgetCoordinate();
            adjustForLongChar();
            lineIconAGW.show();
            lineIconAGW.render(false);
            lineLabelWidget.render(false);
            // The second label is drawn only in two-line mode or after a long label was split.
            if(flag_two_line_mode || flag_line_label_too_long)
            {
                lineLabelWidget2.render(false);
            }

            // Voice mail takes precedence over missed calls, and the voice-mail count text is
            // drawn only when the count is positive.
            if(showVoiceMailIcon())
            {
                voiceMailIconAGW.render(false);

                vm_count = getVoiceMailCount();
                if(vm_count > 0)
                    voiceMailCount.render(false);

                slashAGW.render(false);

            }
            else if(showMissCallIcon())
            {
                missedCallIconAGW.render(false);
                missedCallCount.render(false);
                slashAGW.render(false);
            }

            // Marks only this line's rect for repaint.
            wWindow.invalidate(r);
        }
    }

    protected void drawDFP()
    {
        // Status text is drawn only when the call count on all lines equals the count
        // OverviewModel6962 reports for remote-in-use, and this line's own state is not
        // remote-in-use.
        if(CallAgent.getInstance().getAllCallsOnAllLines().length == OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE) &&
            !CallControlState.REMOTEINUSE.equals(CallControlState.getState(getState())))
        {
            switch(priority)
            {
                case 1: //forward all
                    // forwardState 1 shows the forward-all number and the forward-all icon; -1
                    // shows phrase 1405 and leaves the icon as it is.
                    if(forwardState == 1)
                    {
                        lineLabelWidget2.setText(PhraseTags.Tos.toString(getForwardAllNumber()));
                        flag_two_line_mode = true;
                        lineIconAGW.setAG(Skin.AG_FORWARDALL_FOCUS);
                    }
                    else if(forwardState == -1)
                    {
                        lineLabelWidget2.setText(PhraseTags.getPhraseText(1405));
                        flag_two_line_mode = true;
                    }
                    break;

                case 2: //DND
                    // Cases 2 to 4 act only on the primary line and pick the icon from
                    // forwardState before adding status text.
                    if(this.isPrimaryLine())
                    {
                        if(forwardState == 1)
                        {
                            lineIconAGW.setAG(Skin.AG_FORWARDALL_FOCUS);
                        }
                        else
                        {
                            lineIconAGW.setAG(Skin.AG_ONHOOK_PRIMARY);
                        }
                        if(getDNDStatus())
                        {
                            flag_two_line_mode = true;
                            lineLabelWidget2.setText(PhraseTags.getPhraseText(1391));
                        }
                    }
                    break;
                case 3: //HLOG
                    if(this.isPrimaryLine())
                    {
                        if(forwardState == 1)
                        {
                            lineIconAGW.setAG(Skin.AG_ONHOOK_PRIMARY);
                        }
                        // Two-line mode is set whether or not HLOGStatus is true; the second
                        // label's text changes only when it is.
                        flag_two_line_mode = true;
                        if(HLOGStatus.equals(true))
                        {
                            lineLabelWidget2.setText(PhraseTags.getPhraseText(1406));
                        }
                    }
                    break;
                case 4: //Privacy
                    if(this.isPrimaryLine())
                    {
                        if(forwardState == 1)                    
                        {
                            lineIconAGW.setAG(Skin.AG_FORWARDALL_FOCUS);
                        }
                        else
                        {
                            lineIconAGW.setAG(Skin.AG_ONHOOK_PRIMARY);
                        }
                        if(SoftkeyHandler.hasPrivacyFeature)
                        {
                            if(getPrivacyStatus())
                            {
                                flag_two_line_mode = true;
                                lineLabelWidget2.setText(PhraseTags.getPhraseText(1393));
                            }
                            else if(!getPrivacyStatus() && privacyStatusChanged())
                            {
                                flag_two_line_mode = true;
                                lineLabelWidget2.setText(PhraseTags.getPhraseText(1394));
                            }
                        }
                    }
                    // The change flag is consumed by this draw whether or not the line is primary.
                    // The else branch clears it too, so it never outlives a single draw.
                    privacyStatusChanged = false;
                    break;
                default:
                    // Unknown priorities are reset to 0.
                    priority = 0;
                    break;
            }
        }
        else
        {
            privacyStatusChanged = false;
        }
    }

    protected void setWidgetCoordinate()
    {

            // Three layouts: voice mail, then missed call, then the plain one- or two-line label.
            // The label rects are moved in from the right to leave room for the icon and count.
            if(showVoiceMailIcon())
            {
                Rect lineLabelRect;
                Rect lineLabel2Rect; 
            
                if(flag_two_line_mode || flag_line_label_too_long)
                {
                    lineLabelRect = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                    lineLabel2Rect = new Rect(Skin.RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                   
                }
                else
                {
                    lineLabelRect = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT);
                    lineLabel2Rect = new Rect(Skin.RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                }
                
                // The right edge moves in by 3 plus the count width, e.g. 15 for a count 12 wide.
                // With no count, only the second label moves in, by 3.
                if(getVoiceMailCount() > 0)
                {
                    lineLabelRect.deltaRight(-3-voiceMailCount.getUnboundedExtentWidth());
                    lineLabel2Rect.deltaRight(-3-voiceMailCount.getUnboundedExtentWidth());
                }else
                {
                    lineLabel2Rect.deltaRight(-3);
                }              

                lineLabelWidget.setRect(verifyRect(lineLabelRect));
                lineLabelWidget2.setRect(verifyRect(lineLabel2Rect));
                lineLabelWidget.setHorizontalAlignment(getAlignment());
                lineLabelWidget2.setHorizontalAlignment(getAlignment());
                setVoiceMailPoint();
            }
            else if(showMissCallIcon())
            {
                Rect lineLabelRect;
                Rect lineLabel2Rect;
                
                if(flag_two_line_mode || flag_line_label_too_long)
                {
                    lineLabelRect = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                    lineLabel2Rect = new Rect(Skin.RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);

                }
                else
                {
                    lineLabelRect = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT);
                    lineLabel2Rect = new Rect(Skin.RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                }
                lineLabelRect.deltaRight(-3-missedCallCount.getUnboundedExtentWidth());
                lineLabel2Rect.deltaRight(-3-missedCallCount.getUnboundedExtentWidth());
                lineLabelWidget.setRect(verifyRect(lineLabelRect));
                lineLabelWidget2.setRect(verifyRect(lineLabel2Rect));
                lineLabelWidget.setHorizontalAlignment(getAlignment());
                lineLabelWidget2.setHorizontalAlignment(getAlignment());
                setMissedCallPoint();
            }
            else if(flag_two_line_mode || flag_line_label_too_long)
            {
                lineLabelWidget.setRect(verifyRect(Skin.RECT_LINE_LABEL_1));
                lineLabelWidget2.setRect(verifyRect(Skin.RECT_LINE_LABEL_2));
                lineLabelWidget.setHorizontalAlignment(getAlignment());
                lineLabelWidget2.setHorizontalAlignment(getAlignment());

            }
            else
            {
                lineLabelWidget.setRect(verifyRect(Skin.RECT_LINE_LABEL));
                lineLabelWidget.setHorizontalAlignment(getAlignment());
            }
            // The line icon is placed the same way in every layout.
            lineIconAGW.setPoint(verifyRect(Skin.LINE_ICON, lineIconAGW.getRect().getWidth()));
    }



    public LineModel6962.MutlCallDisplayData getMutlCallDisplayData6962()
    {
        if(getLineContainer() == null)
        {
            // Returns null rather than throwing when there is no line container.
            return null;
        }
        
        LineModel6962 lineModel =(LineModel6962)getLineContainer().getModel();
        return lineModel.getMutlCallDisplayData();
    }

    public long getCallTime6962()
    {
        CallList6962ItemDisplay callItem = getCallItem6962();
        // Returns 0 unless there is a focus call item and it has a current display item; otherwise
        // it returns the active duration of that call's CallFeature.
        if(callItem != null && callItem.getCurrentDisplayItem() != null)
        {
            CallFeature call_feat = (CallFeature)callItem.getCallComponentFeature().getData();
            return call_feat.getCallDuration().getActiveDuration();
        }
        else
        {
            return 0;
        }
    }
        
    public CallList6962ItemDisplay getCallItem6962()
    {
        if(getLineContainer() == null)
        {
            return null;
        }
        LineModel6962 model =
            (LineModel6962) getLineContainer().getModel();

        String lastFocusCallName = model.getLastFocusCallName();
        // An empty last-focus name means no call item. Otherwise the lookup goes through
        // getFocusCallName, which reads the same last-focus name from the same model.
        if(lastFocusCallName.equals(""))
        {
                return null;
        }

        return model.getCall(getFocusCallName());
    }


    //get the focus call's left top label
    public String getFocusCallLabel()
    {
        CallList6962ItemDisplay callItem6962 = getCallItem6962();
        if(callItem6962 != null)
        {
            String inFocusCallLabel = callItem6962.getInFocusCallLabel();
            // Keeps only the text before the first newline, e.g. "abc\ndef" gives "abc". Without a
            // focus call the result is an empty string.
            int index = inFocusCallLabel.indexOf("\n");
            if(index != -1)
            {
                return inFocusCallLabel.substring(0, index);
            }
            else
            {
                return inFocusCallLabel;
            }
        }
        return "";
        
    }

    //get the focus call's state
    public String getStateLabel()
    {
        CallList6962ItemDisplay callItem6962 = getCallItem6962();
        if(callItem6962 != null)
        {
            return callItem6962.getStateLabel();
        }
        return "";
    }

    
    public String getFocusCallName()
    {
        if(getLineContainer() == null)
        {
            return "";
        }
        return ((LineModel6962)getLineContainer().getModel()).getLastFocusCallName();
    }

    protected void getPrecGraphic()
    {
        // Precedence is always turned off for this display.
        isPrecedence = false;
    }
    
    protected void setMissedCallPoint()
    {

        // Works leftward from x = LINE_WIDTH at y 17. deltaX moves pt itself, as its first use,
        // whose result is ignored, shows.
        Point pt = new Point(Skin.LINE_WIDTH,17);

        pt.deltaX(0 - missedCallCount.getUnboundedExtentWidth());
        // The count box is 20 high and one pixel left of pt. The icon then goes 23 to the left of
        // the count and the slash 7 further left, 30 in total.
        missedCallCount.setRect(verifyRect(new Rect (pt.getX()-1,pt.getY(),missedCallCount.getUnboundedExtentWidth(),20)));
        missedCallCount.setHorizontalAlignment(getAlignment());

        missedCallIconAGW.setPoint(verifyRect(pt.deltaX(-23),missedCallIconAGW.getRect().getWidth()));
        slashAGW.setPoint(verifyRect(pt.deltaX(-7),slashAGW.getRect().getWidth()));
    }

    protected void setVoiceMailPoint()
    {
        Point pt = new Point(Skin.LINE_WIDTH,17);

        // With no count, the icon starts 23 to the left of LINE_WIDTH itself.
        if(getVoiceMailCount() > 0)
        {
            pt.deltaX(0 - voiceMailCount.getUnboundedExtentWidth());
            voiceMailCount.setRect(verifyRect(new Rect (pt.getX(),pt.getY(),voiceMailCount.getUnboundedExtentWidth(),20)));
            voiceMailCount.setHorizontalAlignment(getAlignment());
        }

        voiceMailIconAGW.setPoint(verifyRect(pt.deltaX(-23),voiceMailIconAGW.getRect().getWidth()));
        slashAGW.setPoint(verifyRect(pt.deltaX(-7),slashAGW.getRect().getWidth()));
    }
    /**
     * If the line label is too wide for the available space, it is split
     * at the fitting index and the rest is shown on the second label.
     */
    protected void adjustForLongChar()
    {

        // Reset on every call, so a label split in an earlier draw does not carry over.
        flag_line_label_too_long = false;

        // Only a single-line label outside time mode is checked for splitting.
        if(!flag_two_line_mode && !flag_show_time_mode)
        {
            int current_width = lineLabelWidget.getUnboundedExtentWidth();
            int max_width = Skin.RECT_LINE_LABEL.getWidth();

            // The limit uses the same rect and shrinking as setWidgetCoordinate, so the split
            // matches the width the label will actually get.
            if(showMissCallIcon())
            {
                max_width = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).deltaRight(-3-missedCallCount.getUnboundedExtentWidth()).getWidth();
            }else if(showVoiceMailIcon())
            {
                if(getVoiceMailCount() > 0)
                    max_width = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).deltaRight(-3-voiceMailCount.getUnboundedExtentWidth()).getWidth();
                else
                    max_width = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).deltaRight(-3).getWidth();
            }

            if(max_width < current_width)
            {
                int subS_index;
                String local_line_label = "";
                if(lineLabelWidget != null)
                {
                    local_line_label = lineLabelWidget.getText();
                }

                // getSubStringIndex supplies the split point for max_width; an index of 0 or less
                // leaves the label unsplit and the flag false.
                subS_index = getSubStringIndex(local_line_label, max_width);

                if(subS_index > 0)
                {
                    if(lineLabelWidget != null)
                    {
                        lineLabelWidget.getRect().setWidth(max_width);
                        lineLabelWidget.setText(local_line_label.substring(0, subS_index).trim());
                    }

                    if(lineLabelWidget != null)
                    {
                        if(lineLabelWidget2 != null)
                        {
                            // Tries one extra character first. If that reaches max_width, the
                            // split moves one character earlier; otherwise it stays at the index.
                            // For example, "ABCDEFGH" with index 5 gives "ABCD" / "EFGH" or
                            // "ABCDE" / "FGH".
                            lineLabelWidget.setText(local_line_label.substring(0, subS_index + 1).trim());
                            if(lineLabelWidget.getUnboundedExtentWidth() >= max_width)
                            {
                                lineLabelWidget.setText(local_line_label.substring(0, subS_index - 1).trim());
                                lineLabelWidget2.setText(local_line_label.substring(subS_index - 1).trim());
                            }
                            else
                            {
                                lineLabelWidget.setText(local_line_label.substring(0, subS_index).trim());
                                lineLabelWidget2.setText(local_line_label.substring(subS_index).trim());
                            }
                        }
                    }
                    flag_line_label_too_long = true;
                }
            }
        }
        // Runs every time, so the rects follow the final value of flag_line_label_too_long.
        setWidgetCoordinate();
    }


}


/**
 * For emacs: --------- Local Variables: *** mode:java *** tab-width:4 ***
 * c-basic-offset:4 *** end: *** For vi/vim:
 * -------------------------------- :tabstop=4:shiftwidth=4:expandtab:
 */
