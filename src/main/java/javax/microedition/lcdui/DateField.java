package javax.microedition.lcdui;

import cip.midp.lcdui.DateFieldAccessorIF;
import cip.midp.lcdui.DateFieldData;
import cip.midp.lcdui.DateFieldDisplay;
import cip.midp.lcdui.IDateFieldListener;
import cip.midp.midletsuite.FinalizeObject;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * An editable item for presenting a date, a time, or both, depending
 * on the input mode (<code>DATE</code>, <code>TIME</code> or
 * <code>DATE_TIME</code>).
 *
 * <p>Dates passed to <code>setDate</code> are rounded down according to the mode:
 * <ul>
 * <li><code>DATE_TIME</code> -- minute (seconds and milliseconds are cleared)</li>
 * <li><code>DATE</code> -- day (hour, minute, second and millisecond are cleared)</li>
 * <li><code>TIME</code> -- the date part is set to January 1, 1970</li>
 * </ul>
 * <p>If no time zone is given, the default time zone is used.</p>
 */
public class DateField extends Item {

  /**
   * Input mode for date entry.
   */
  public final static int DATE = 1;

  /**
   * Input mode for time entry.
   */
  public final static int TIME = 2;

  /**
   * Input mode for date and time entry.
   */
  public final static int DATE_TIME = 3;

  private DateFieldAccessorIF dateFieldAccessor;

  // Set when the parent layout must be invalidated once after creation
  private boolean onCreationInvalidate = false;

  // Proxy variables
  private IDateFieldListener.Proxy theDateFieldProxy;
  private IDateFieldListener theDateFieldListener;
  
  private final Object lock = new Object();

  /**
   * This is 86,400,000, computed in int arithmetic, which it fits before widening to long.
   */
  private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

  /**
   * Creates a <code>DateField</code> object with the specified label, using the specified input mode.
   * The default time zone of the system is used.
   *
   * @param label The name part of the created item, e.g. "Time:"
   * @param mode The input mode (<code>DATE</code>, <code>TIME</code>,
   * or <code>DATE_TIME</code>).
   * @throws IllegalArgumentException if the mode is illegal.
   */
  public DateField(String label, int mode) {
    this(label, mode, null);
  }
  
  /**
   * Creates a <code>DateField</code> object with the specified label, using the specified input mode
   * and timezone. If the timezone parameter is <code>null</code>, then the default timezone is used.
   *
   * @param label The name part of the created item, e.g. "Time:"
   * @param mode The input mode (<code>DATE</code>, <code>TIME</code>,
   * or <code>DATE_TIME</code>).
   * @param timezone the timezone
   * @throws IllegalArgumentException if the mode is illegal.
   */
  public DateField(String label, int mode, TimeZone timezone) {
    super();

    // The mode is validated before any accessor or data is created.
    if (mode != DATE && mode != TIME && mode != DATE_TIME) {
      throw new IllegalArgumentException("Invalid mode - must be either TIME, DATE, or DATE_TIME");
    }

    // Only DATE_TIME mode invalidates the layout once after creation
    onCreationInvalidate = (mode == DATE_TIME);

    // createAccessor must run first. DateFieldData is given dateFieldAccessor, which stays null
    // until this call.
    createAccessor();

    itemData = new DateFieldData(label, dateFieldAccessor, mode, timezone, this);

    initialize();
  }

  /**
   * Sets the contents of this date field.
   *
   * <P>If the input mode is <code>DATE</code>, the hour, minute, second and millisecond
   * values are cleared. If the input mode is <code>TIME</code>, the date part is set to
   * January 1, 1970; a date more than one day after the current time is treated as
   * <code>null</code>. If the input mode is <code>DATE_TIME</code>, the second and
   * millisecond values are cleared.
   *
   *<P>If a <code>null</code> <code>Date</code> reference is passed to this method, this field will be
   * "blanked out" -- i.e. the field will show neither a date nor a time, and the return value of the
   *<code>getDate()</code> method will be <code>null</code>.
   *
   * @param date The new time contents, or <code>null</code>
   * @see DateField#getDate
   */
  public void setDate(Date date) {

    //Only sanitize the date if it is NOT null. null => unset.
    if (null != date) {
      int mode = getInputMode();
      
      // A null time zone means the system default zone.
      Calendar cal = (((DateFieldData)itemData).timeZone == null) ?
        Calendar.getInstance() :
        Calendar.getInstance(((DateFieldData)itemData).timeZone);

      cal.setTime(date);

      // Handle cases where only date or only time are used.
      if (DATE == mode) {
        // Truncation happens in the field's own time zone. For example, 14:35:12.250 becomes
        // 00:00:00.000 on the same local day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date = cal.getTime();
      } else if(mode == TIME) {
        //First, check if the date is after now by more than 1 day.
        Date currTime = (((DateFieldData)itemData).timeZone == null) ?
          Calendar.getInstance().getTime() : 
          Calendar.getInstance(((DateFieldData)itemData).timeZone).getTime();

        // The current instant is the same whichever time zone the Calendar uses.
        long oneDay = MILLIS_PER_DAY;
        long dateTime = date.getTime();
        long currTimeTime = currTime.getTime();
        // In TIME mode a date more than one day ahead of now is blanked. The check is strict: now
        // plus exactly 86,400,000 ms is kept, now plus 25 h becomes null. Past dates of any age
        // are kept.
        if ( (dateTime > currTimeTime) && ((dateTime - currTimeTime) > oneDay) ){
          date = null;
        }

        //Second, hard-date these, as we don't care about anything but hours of the day,
        // in TIME mode
        if ( null != date ) {
          // Hour, minute, second and millisecond are kept, and only the calendar date is moved to
          // 1 January 1970 in the field's zone. For example, 14:35:12.250 on any day becomes
          // 1970-01-01 14:35:12.250.
          cal.set(Calendar.YEAR, 1970);
          cal.set(Calendar.MONTH, Calendar.JANUARY);
          cal.set(Calendar.DATE, 1);
          date = cal.getTime();
        }
      } else if ( mode == DATE_TIME ) {
        // 14:35:12.250 becomes 14:35:00.000.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date = cal.getTime();
      }
    }

    // A null date is passed through unchanged and blanks the field.
    theDateFieldProxy.setDate_sync(date);
  }

  private void setDateImpl(Date date) {
    ((DateFieldData)itemData).date = date;

    // The stored value is replaced by sanitizeDate's result for the current zone and mode, so
    // getDate returns that, not the value passed to setDate.
    parseDate();

    itemDataChanged();
  }

  /**
   * Returns the current contents of this item.
   * @return value of this item.
   * @see #setDate
   */
  public Date getDate() {
    return ((DateFieldData)itemData).date;
  }

  /**
   * Sets the input mode of this <code>DateField</code>; it may be one
   * of <code>DATE</code>, <code>TIME</code>, or <code>DATE_TIME</code>.
   *
   * @param mode The new input mode (<code>DATE</code>, <code>TIME</code>,
   * or <code>DATE_TIME</code>)
   * @throws IllegalArgumentException if the mode is illegal.
   * @see #getInputMode
   */
  public void setInputMode(int mode) {
    if (mode != DATE && mode != TIME && mode != DATE_TIME) {
      throw new IllegalArgumentException("Invalid mode - must be either TIME, DATE, or DATE_TIME");
    }

    // An illegal mode is rejected on the caller's thread before anything is posted.
    theDateFieldProxy.setInputMode_sync(mode);
  }

  private void setInputModeImpl(int mode) {
    DateFieldData data = (DateFieldData) itemData;

    // Setting the same mode again neither re-sanitizes the date nor notifies the form.
    if (mode != data.mode) {
      data.mode = mode;

      // The existing date is re-sanitized for the new mode before the form is told.
      parseDate();

      itemDataChanged();
    }
  }

  /**
   * Returns the input mode
   * @return the input mode
   * @see #setInputMode
   */
  public int getInputMode() {
    return ((DateFieldData)itemData).mode;
  }
   
  /**
   * Returns a <code>DateField</code> object's time in <code>String</code> form.
   * @return the time in <code>String</code> form
   */
  public String toString() {
    String s = null;

    // A blank field prints as an empty string.
    if ( ((DateFieldData)itemData).date == null ) {
      s = "";
    } else  {
      // Use the field's time zone if one was set
      Calendar cal = ((DateFieldData)itemData).timeZone == null ? 
        Calendar.getInstance() :
        Calendar.getInstance(((DateFieldData)itemData).timeZone);

      cal.setTime(((DateFieldData)itemData).date);

      switch(((DateFieldData)itemData).mode) {
      case (DATE) :
        s = TimeFormat.formatLongDateString(cal, true);
        break;
      case (TIME) :
        s = TimeFormat.formatTimeString(cal, false, true);
        break;
      // Any other mode is printed as DATE_TIME, with the long date followed by the time.
      default:
        s = TimeFormat.formatLongDateString(cal, false) +
          " " +
          TimeFormat.formatTimeString(cal, false, true);
        break;
      }
    }
    return s;
  }

  private void parseDate() {
    DateFieldData dateData = (DateFieldData)itemData;
    dateData.date = DateFieldDisplay.sanitizeDate(dateData.timeZone, dateData.date, dateData.mode);
  }

  /**
   * Informs the parent form that the layout of this <code>DateField</code>
   * has changed.
   */
  protected final void invalidateParentLayout() {
    if ( parentScreen != null ) {
      theDateFieldProxy.invalidateParentLayout();
    }
  }

  private void invalidateParentLayoutImpl() {
    if ( parentScreen != null ) {
      ((Form)parentScreen).itemDataChanged(this,null);
    }
  }

  void createAccessor() {
    dateFieldAccessor = new DateFieldAccessorIF() {
        public void invalidateParentLayout() {
          // This fires once at most. The flag is cleared before the call, so if the field has no
          // parent screen at that moment, the one invalidation is lost.
          if(onCreationInvalidate) {
            onCreationInvalidate = false;
            DateField.this.invalidateParentLayout();
          }
        }
      };
  }

  final void createListeners() {
    super.createListeners();

    theDateFieldListener = new IDateFieldListener() {
        public void setDate_sync(Date date) {
          DateField.this.setDateImpl(date);
        }

        public void setInputMode_sync(int mode) {
          DateField.this.setInputModeImpl(mode);
        }
        
        public void invalidateParentLayout() {
          DateField.this.invalidateParentLayoutImpl();
        }
      };
  }

  final void createProxies() {
    super.createProxies();

    IDateFieldListener.Dispatcher dispatcher = new IDateFieldListener.Dispatcher(theDateFieldListener);
    theDateFieldProxy = (IDateFieldListener.Proxy)midletInfo.messageQueue.createProxy(dispatcher, IDateFieldListener.FAMILY);
    theDateFieldProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);

    new FinalizeObject(this, midletInfo.messageQueue, theDateFieldProxy);
  }

  void dispose() {
    super.dispose();
    midletInfo.messageQueue.removeProxy(theDateFieldProxy);
  }
}
