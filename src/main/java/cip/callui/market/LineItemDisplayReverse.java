/*
 * Lays out the label, count, icon and slash widgets of a line item drawn in reverse orientation.
 * The fields come from LineItemDisplay. setWidgetCoordinate checks the possible layouts in a fixed
 * priority: a voice mail icon, then a missed-call icon, then show-time mode, then two-line or
 * over-long label mode, then a plain single label. When an icon is shown, both labels are moved by
 * a gap plus the count's width. setVoiceMailPoint or setMissedCallPoint then places the count,
 * icon and slash along one row. onSetLocation sets alignments and default rects, and
 * setWidgetCoordinate replaces those rects according to the current mode.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;

public class LineItemDisplayReverse extends LineItemDisplay
{
	public LineItemDisplayReverse(Feature lineIconAWG,Feature slashAGW,int lineType)
	{
	  super(lineIconAWG,slashAGW,lineType);
	}
	
	
protected void setWidgetCoordinate() {
	
	if (showVoiceMailIcon()) {
		// The skin rect is copied into a new Rect, because deltaLeft changes the rect it is called
		// on and the shared skin constant must stay unchanged.
		Rect labelPos = (!flag_two_line_mode && !flag_show_time_mode) ?
				new Rect(Skin.RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT) :
			    new Rect(Skin.RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
		    
		
		Rect labelPos2 = (!flag_two_line_mode && !flag_show_time_mode) ?
				new Rect(Skin.RECT_LINE_REVERSE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE) :
				new Rect(Skin.RECT_LINE_REVERSE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
		  
		// The shift must match setVoiceMailPoint, where the count is placed only when the count is
		// above zero. With a count 12 wide, both labels move by 15: the gap of 3 plus the count's
		// width.
		if (getVoiceMailCount() > 0) {
			labelPos.deltaLeft(3 + voiceMailCount.getUnboundedExtentWidth() );
			labelPos2.deltaLeft(3 + voiceMailCount.getUnboundedExtentWidth() );
		}
		else {
			// With no messages no count is placed, so both labels are moved by the icon
			// gap alone.
			labelPos.deltaLeft(3);
			labelPos2.deltaLeft(3);
		}
		
		if(lineLabelWidget != null) lineLabelWidget.setRect(labelPos);
		if(lineLabelWidget2 != null) lineLabelWidget2.setRect(labelPos2);
		setVoiceMailPoint();
	}
	else if(showMissCallIcon()){
		
		// Same rect choice as the voice mail branch, reusing its skin rects.
		Rect labelPos = (!flag_two_line_mode && !flag_show_time_mode) ?
				new Rect(Skin.RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT) :
				new Rect(Skin.RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
		Rect labelPos2 =	(!flag_two_line_mode && !flag_show_time_mode) ?
				new Rect(Skin.RECT_LINE_REVERSE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE) :
				new Rect(Skin.RECT_LINE_REVERSE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
		// Unlike the voice mail branch, the missed-call count's width is always added, with no
		// check that the count is above zero.
		labelPos.deltaLeft(3 + missedCallCount.getUnboundedExtentWidth());
		labelPos2.deltaLeft(3 + missedCallCount.getUnboundedExtentWidth());
		if(lineLabelWidget != null) lineLabelWidget.setRect(labelPos);
		if(lineLabelWidget2 != null) lineLabelWidget2.setRect(labelPos2);
		setMissedCallPoint();
	}
	else if(flag_show_time_mode) {

		// Show-time mode gives the second label the rect shared with the timer and also positions
		// the timer itself.
		if(lineLabelWidget != null) lineLabelWidget.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);		
		if(lineLabelWidget2 != null)  lineLabelWidget2.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER_34line);

        	//TODO change to appropriate skin property.
		if(timer != null) timer.setRect(Skin.RECT_CB_CALL_TIMER_34line);
	}
	else if(flag_two_line_mode || flag_line_label_too_long){
		// An over-long single label falls back to the same two-row layout as two-line mode.
		if(lineLabelWidget != null) lineLabelWidget.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
		if(lineLabelWidget2 != null) lineLabelWidget2.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_34line);//TODO Set Skin prop
	}
	else {
		// Only the first label is placed here, so the second label keeps whatever rect it last
		// had.
		if(lineLabelWidget != null) lineLabelWidget.setRect(Skin.RECT_LINE_REVERSE_LABEL);
	}
	
	// Runs after every branch, so the line icon's position depends only on isPrecedence and not on
	// the layout mode.
	if (lineIconAGW != null) lineIconAGW.setPoint(isPrecedence ? Skin.LINE_REVERSE_ICON_WITH_PRECEDENCE : Skin.LINE_REVERSE_ICON);
	
}


protected void setMissedCallPoint(){
	// All placements start from x 0 and advance one point. With a count 12 wide, the count spans x
	// 0 to 12, the icon sits at 15 and the slash at 35. Each deltaX adds to the same point.
	Point point = new Point(0,17);

	if(missedCallCount != null){
		missedCallCount.setRect(new Rect(point.getX(),point.getY(),missedCallCount.getUnboundedExtentWidth(),20));
		point.deltaX(missedCallCount.getUnboundedExtentWidth());
	}

	if(missedCallIconAGW != null){
		missedCallIconAGW.setPoint(point.deltaX(3)); //3 -> Gap
	}

	if(slashAGW != null){
		slashAGW.setPoint(point.deltaX(20)); //20 -> Gap
	}
	
}


protected void setVoiceMailPoint(){
	// Same running-point placement as setMissedCallPoint, but the count's width is added only when
	// there are messages. With no messages the icon lands at x 3 and the slash at x 23.
	Point point = new Point(0, 17);

	/* The count is only placed when there are voice mail messages. */
	if(voiceMailCount != null && getVoiceMailCount() > 0){
		voiceMailCount.setRect(new Rect(point.getX(),point.getY(),voiceMailCount.getUnboundedExtentWidth(),20));
		point.deltaX(voiceMailCount.getUnboundedExtentWidth());
	}

	if(voiceMailIconAGW != null){
		voiceMailIconAGW.setPoint(point.deltaX(3)); //3-> Gap
	}

	if(slashAGW != null){
	    	slashAGW.setPoint(point.deltaX(20));//20 -> Gap
	}
	
}


/**
 * super.onSetLocation runs first, so these widgets are expected to exist by then. The rects set
 * here are defaults that setWidgetCoordinate overrides for the active mode. The timer gets a
 * different alignment value from the labels and counts.
 */
@Override
	protected void onSetLocation() {
		super.onSetLocation();
		
		timer.setHorizontalAlignment(1);
        timer.setRect(Skin.RECT_CB_CALL_TIMER_34line);
		
		lineLabelWidget.setHorizontalAlignment(0);
		lineLabelWidget.setRect(Skin.RECT_LINE_REVERSE_LABEL);
		lineLabelWidget2.setHorizontalAlignment(0);
		lineLabelWidget2.setRect(Skin.RECT_LINE_REVERSE_SECOND_LABEL);
		lineIconAGW.setPoint(isPrecedence ? Skin.LINE_REVERSE_ICON_WITH_PRECEDENCE : Skin.LINE_REVERSE_ICON);
		precWidget.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line);
		
		missedCallCount.setHorizontalAlignment(0);
		voiceMailCount.setHorizontalAlignment(0);
	}


}
