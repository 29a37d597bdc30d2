package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * A TextWidget that displays the current time of day, or an elapsed time 
 * from a specified seed time.
 * The time is displayed in the format dictated by the TYPE parameter.
 * The text does not scroll.
 **/
public final class TimerWidget extends TextWidget implements ITimerListener
{
	/** The timer widget can show the current time of day */
	public static final int TYPE_CLOCK = 0;
    
    /** The timer widget can show an elapsed time (i.e. a ticking clock) */
	public static final int TYPE_TIMER = 1;

    /** The timer widget can show an condensed elapsed time */
    public static final int TYPE_CONDENSED_TIMER = 2;
    
	// default tick of one second
	private static final int ONE_SECOND = 1000;
    
    /**
     * Every string this widget displays starts with U+FEFF, so text always has one extra leading
     * character before the time.
     */
    private static final char BYTE_ORDER = (char)0xfeff;
	
	private final Date		currentDate = new Date( );
	private final int		type;
	private String			timeString = "";		// current time converted to string format
	private String			timeTail = "";
	private ITimerListener.Proxy	timerProxy;
	/**
	 * NULL_TIMER means no timer has been created; show and dispose test against it.
	 */
	private Timer			currentTimer = Timer.NULL_TIMER;
	private long			seed;
	private long			duration = 0;
	/**
	 * checkDuration accepts a measured elapsed time only between duration + LOWER - ONE_SECOND and
	 * duration + UPPER + ONE_SECOND, which is 0 to 3000 ms past the last value.
	 */
	private static final int DURATION_OFFSET_LOWER_LIMIT =  1 * ONE_SECOND;
	private static final int DURATION_OFFSET_UPPER_LIMIT =  2 * ONE_SECOND;
	private boolean			clockTick = true;
	
	/**
	 * Constructor
	 * @param wdif the Display interface for the parent display
	 * @param parent WidgetWindow the parent WidgetWindow for this TextWidget
	 * @param rect text bounds Rect for this Widget, where the text will appear
	 * @param seed the duration from which an elapsed time is diplayed
	 * @param horizontalAlignMode the horizontalAlignMode for the text within the rectangle
	 * @param verticalAlignMode the verticalAlignMode for the text within the rectangle
	 * @param textColor	the color of the text to display
	 * @param font the Font to use to render this Widget
	 * @param type either TYPE_CLOCK, TYPE_TIMER or TYPE_CONDENSED_TIMER
	 */
	public TimerWidget( Widget2DisplayIF wdif, WidgetWindow parent, Rect rect, long seed, int horizontalAlignMode, int verticalAlignMode, PaletteEntry textColor, Font font, int type )
	{
		// The TextWidget constructor's setText call reaches the no-op override below, so text
		// stays unset until setSeed calls formatText, which uses super.setText.
		super( wdif, parent, rect, "", horizontalAlignMode, verticalAlignMode, textColor, font );
		this.type = type;
		// setSeed formats the text and calls show, so a new widget is visible, and it ticks once a
		// queue manager exists.
		setSeed(seed);
	}
	
	/**
	 * Prevent calls to set the text directly, replace it with the seed
	 */
	public void setText(String text)
	{
		// Text comes only from formatText, so callers cannot replace it.
		return;
	}
	
	/**
	 * Prevent calls to set the text directly, replace it with the seed/seedX
	 */
	public void setText(String text, BackgroundIF background, Point relativeLocation )
	{
		// The text argument is ignored; only the background and the location are applied.
		setBackground(background);
		setRelativeLocation(relativeLocation);
	}
	
	public void setSeed(long seed, BackgroundIF background, Point relativeLocation )
	{
		setBackground(background);
		setRelativeLocation(relativeLocation);
		setSeed(seed);
	}
	
	/**
	 * When the seed is set, the elapsed time is restarted from the given
	 * duration and a formated string is displayed
	 * @param duration
	 */
	public void setSeed(long duration)
	{
		// the seed is the system time at which the elapsed time started
		seed = System.currentTimeMillis() - duration;
		// seed is back-dated by duration, so now minus seed equals duration. For example, duration
		// 65000 at time T gives seed T - 65000.
		this.duration = duration;
		formatText();
	}
	
	/**
	 * When this TimerWidget is displayed, created a new timer, and set it to refire
	 * every second
	 */
	public void show()
	{
		super.show();
		
		//if there is not an existing timer
		if ( currentTimer.equals( Timer.NULL_TIMER ) ) {	
			// Without a queue manager no timer is made and currentTimer stays NULL_TIMER, so a
			// later show tries again.
			if ( display.getQueueManager() != null ) {
				
				// make a proxy to the ITimerListener
				timerProxy = (ITimerListener.Proxy)display.getQueueManager().createProxy( new ITimerListener.Dispatcher( this ), ITimerListener.FAMILY );
					
				// make a new timer				
				currentTimer = new Timer( timerProxy, ONE_SECOND, "TimerWidget" );					
				currentTimer.disableCancelCallBack( );
			}
		}
		// there is already a timer, restart it with a one second tick
		else {
			// restart just resets the interval and makes it start counting down again
			if ( ! currentTimer.getIsRunning() )
				currentTimer.setInterval( ONE_SECOND );
		}
	}
	
	/**
	 * When this TimerWidget is hidden 
	 */
	public void hide()
	{
		hide(true);
	}
	
	/**
	 * When this TimerWidget is hidden 
	 */
	public void hide(boolean updateWindow)
	{
		//disable the timer
		currentTimer.cancel( );
		
		//hide via super
		super.hide(updateWindow);
	}
	
	/**
	 * The method checks the current system time with the seed to make sure that the current
	 * duration is valid after checking the current system time. The current duration period of
	 * time should be greater than the previous duration period, but not excessively so.
	 */
	private long checkDuration()
	{
		long currentDuration = System.currentTimeMillis() - seed;
		// For example, with duration 5000, a reading of 9500 lies outside 5000 to 8000, so
		// duration becomes 6000 and seed moves so that the next reading counts from 6000. Any
		// out-of-range reading advances the display by exactly one second.
		if ((currentDuration < (duration + DURATION_OFFSET_LOWER_LIMIT -ONE_SECOND)) ||
			(currentDuration > (duration + DURATION_OFFSET_UPPER_LIMIT + ONE_SECOND))) {
			currentDuration = duration + ONE_SECOND;
			duration = currentDuration;
			seed = System.currentTimeMillis() - duration;
		} else {
			duration = currentDuration;
		}
		return(duration);
	}  

	/**
	 * Format the current clock string for the type of Clock requested
	 */
	private void formatText()
	{
		// Any type other than TYPE_CLOCK and TYPE_CONDENSED_TIMER uses the default elapsed format.
		switch ( type ) {
			// formate the clock in a HH:MM AM/PM format
			case TYPE_CLOCK: {
				// cache the current system time and store it off in a string
				currentDate.setTime( System.currentTimeMillis() );
							
				// construct an instance of the calendar object
				Calendar cal = Calendar.getInstance();
				cal.setTime( currentDate );
        
        		// make sure the calendar uses this device's timezone info
				cal.setTimeZone( cal.getTimeZone() );
						
				// fill the buffer with the current time 
				timeString = TimeFormat.formatDateTimeString( currentDate, false );
				// If the tail of the timeString is either a P or A, replace it with the localized am/pm text.
				timeTail = timeString.substring( ( timeString.length() - 1 ), timeString.length() );
				// Only the last character is checked, against a localized phrase and the plain
				// letters in both cases.
				if ( timeTail.equals( PhraseTags.getPhraseText( 751 ) ) || timeTail.equals( "p" )  || timeTail.equals( "P" )  ) {
					timeString = timeString.substring( 0, ( timeString.length() - 1 ) );
					// Right to left languages, the time stamp is right aligned so we need to reverse the order of PM and the time stamp.
					if ( Skin.isUserInterfaceReversed() ) {
						// In a reversed layout the first space-separated part moves to the end,
						// after the suffix: "A B" becomes "B <suffix> A". With no space, or a
						// leading space, the suffix is only appended.
						int spaceIndex = timeString.indexOf( " " );
						if ( spaceIndex > 0 ) {
							String localTime = timeString.substring( 0, spaceIndex );
							timeString = timeString.substring(spaceIndex+1);
							timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 998 )).toString();
							timeString = new StringBuffer().append(timeString).append(" ").append(localTime).toString();
						}
						else {
							timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 998 )).toString();
						}
					}
					else {
						timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 998 )).toString();
					}
				}
				else if ( timeTail.equals( PhraseTags.getPhraseText( 752 ) ) || timeTail.equals( "a" )  || timeTail.equals( "A" )  ) {
					timeString = timeString.substring( 0, ( timeString.length() - 1 ) );
					// Right to left languages, the time stamp is right aligned so we need to reverse the order of AM and the time stamp.
					if ( Skin.isUserInterfaceReversed() ) {
						int spaceIndex = timeString.indexOf( " " );
						if ( spaceIndex > 0 ) {
							String localTime = timeString.substring( 0, spaceIndex );
							timeString = timeString.substring(spaceIndex+1);
							timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 999 )).toString();
							timeString = new StringBuffer().append(timeString).append(" ").append(localTime).toString();
						}
						else {
							timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 999 )).toString();
						}
					}
					else {
						timeString = new StringBuffer().append(timeString).append(" ").append(PhraseTags.getPhraseText( 999 )).toString();
					}
				}
				else if ( Skin.isUserInterfaceReversed() ) {
					// Right to left languages, the time stamp is right aligned so we need to reverse the order of the date and the time stamp.
					int spaceIndex = timeString.indexOf( " " );
					if ( spaceIndex > 0 ) {
						String localTime = timeString.substring( 0, spaceIndex );
						timeString = timeString.substring(spaceIndex+1);
						timeString = new StringBuffer().append(timeString).append(" ").append(localTime).toString();
					}
				}
				// super.setText bypasses this class's no-op override. Every formatting call also
				// calls show.
				super.setText(new StringBuffer().append(BYTE_ORDER).append(timeString).toString());
                
				// show the current version of the widget
				show( );
	
				// done, nothing more to do here
				return;
			}

            // format the time duration in a text format
            case TYPE_CONDENSED_TIMER: {
                // Here currentDate holds an elapsed duration in milliseconds, not a wall-clock
                // time.
                currentDate.setTime( checkDuration());
                super.setText(new StringBuffer().append(BYTE_ORDER).append(TimeFormat.formatTimerString( currentDate, true )).toString());
                show( );
                return;
            }
            
			// fall through to the default and compute a new elapsed time
			default: {
				// take the checked elapsed time
				currentDate.setTime( checkDuration() );
				
				// compute a new elapsed time string from the current time formated with a timer mask
				super.setText(new StringBuffer().append(BYTE_ORDER).append(TimeFormat.formatTimerString( currentDate )).toString());

				// show the current version of the widget
				show( );
	
				// done, nothing more to do here
				return;
			}
		}
	}
	
    // ////////////////////////////////////////////////////////////////
    // ITimerListener methods
    // ////////////////////////////////////////////////////////////////
    /**
     * A cancel notification for the given timer.
     * @param timer The cancelled timer.
     */
    public void timerCanceled( Timer timer )
    {
        // ignore timer cancellations
    }

	/**
	 * The timer has fired, if this widget is visible then it should update its value and invalidate its rectangle 
	 * @param timer
	 */
	public void timerFired(Timer timer) 
	{
		// check to see that this widget is currently visible
		if ( getVisible() ) {
		
			// recompute format
			formatText();
			
			// on every other tick of the clock, blank out the colon
			if( type == TYPE_CLOCK ) {
				// formatText has just rebuilt the string with its colon, so blanking the first
				// colon on every other tick makes it blink. text is changed directly, so the
				// extent and bounds from formatText are kept.
				if( clockTick ) {
					clockTick = false;
				}
				else {
					int i = text.indexOf(":");
					text = new StringBuffer().append(text.substring(0,i)).append(" ").append(text.substring(i+1,text.length())).toString();
					clockTick = true;
				}
			}
			render();
		}
	}
		
	/**
	 * The dispose method is called by the parent window to make sure that a widget
	 * gets properly cleaned up. Extenders usually will implement it the following way:
	 * <br><code>super.dispose();
	 * <br>// then release any resources, dispose of any widgets created by this Widget
	 * </code>
	 * <br>Note that this widget is always safe to dispose.
	 */
	public void dispose()
	{
		//cancel the timer & destroy the proxy
		if ( ! currentTimer.equals( Timer.NULL_TIMER ) ) {
			
			// first step is to cancel any active timers
			currentTimer.cancel( );
 			
 			// A proxy exists only when a timer was created, so it is removed only in this branch.
 			display.getQueueManager().removeProxy( timerProxy );
 			timerProxy = null;
 								
			// now invalidate the old timer
			currentTimer = Timer.NULL_TIMER;
		}
		
		super.dispose();	
	}
}
