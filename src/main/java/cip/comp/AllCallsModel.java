package cip.comp;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.callui.CallComponentFeature;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Hashtable;

/**
 * This class manages all call of application.
 * 
 * It cans get count of different kinds of calls.
 */
public class AllCallsModel extends ComponentModel
{

  /**
   * Holds calls in the order callBegin added them; callEnd removes them. Entries are the objects
   * stored in allComps under "Call-<n>", and calcCallCountAllLine casts them to ListItemDisplay.
   */
  private List myCallOrder;

  /**
   * @return All calls' Control.
   */
  public final List getAllCalls()
  {
    return myCallOrder;
  }

  /**
   * @return name of line
   */
  public final static String getName( int index )
  {
    // For example, index 2 gives "Line-2".
    return "Line-" + index;
  }

  /**
   * @return Name of call object
   */
  protected final static String getCallName( int callId )
  {
    // Key for a call's component in allComps. For example, call number 5 gives "Call-5". callBegin
    // and callEnd both look components up by this name.
    return "Call-" + callId;
  }

  /**
   * This method is invoked when creating call.
   */
  public final void callCreate( CallNumberHandle hCall, int call )
  {
    return;
  }

  /**
   * This method is invoked when connecting call.
   */
  public final void callBegin( CallNumberHandle hCall, Hashtable allComps )
  {
    // Hashtable.get returns null for an unknown name, and that null is what gets passed to add.
    Object callControl = allComps
        .get( getCallName( hCall.callNumber.intValue() ) );
    myCallOrder.add( callControl );
  }

  /**
   * This method is invoked when disconnecting call.
   */
  public final void callEnd( CallNumberHandle hCall, Hashtable allComps )
  {
    Object callControl = allComps.get( getCallName( hCall.callNumber
        .intValue() ) );
    // Looks up the same object callBegin added, by call number, and removes it from the order.
    myCallOrder.remove( callControl );
  }

  /**
   * Use newly, initialize the member variable.
   */
  public AllCallsModel()
  {
    super( "ALLCALLSMODEL" );
    this.myCallOrder = new DoublyLinkedList();
  }

  protected void pauseMe()
  {
    // do nothing.
  }

  protected void resumeMe()
  {
    // do nothing.
  }

  protected void initialize()
  {
    // do nothing.
  }

  protected void dispose()
  {
    // Empties the list but keeps it, so a later count reports zero calls.
    this.myCallOrder.clear();
  }

  protected void featureInvoked( Feature featureIn, int eventType )
  {
    // ignore the call back
  }

  /**
   * These are slots in the array returned by calcCallCountAllLine. STATIS_TYPE_NUM must stay one
   * more than the highest index.
   */
  public static final int INDEX_TOTAL_CALL_COUNT = 0; // Total call number.
  public static final int INDEX_LOCAL_HOLD_CALL_COUNT = 1; // Local hold calls
  // number.
  public static final int INDEX_REMOTE_HOLD_CALL_COUNT = 2; // Remote hold
  // calls number.
  public static final int INDEX_REMOTE_IN_USE_CALL_COUNT = 3; // Remote in use
  // calls number.
  public static final int INDEX_RING_IN_CALL_COUNT = 4; // Ring in calls
  // number.
  public static final int INDEX_OFFHOOK_CALL_COUNT = 5; // Off hook calls
  // number
  public static final int INDEX_RING_OUT_CALL_COUNT = 6; // Ring out calls
  // number.
  public static final int STATIS_TYPE_NUM = 7; // statistics item size

  /**
   * The function is used to calculate different kinds of calls number of applet.
   * 
   * @see #INDEX_TOTAL_CALL_COUNT
   * @see #INDEX_LOCAL_HOLD_CALL_COUNT
   * @see #INDEX_REMOTE_HOLD_CALL_COUNT
   * @see #INDEX_REMOTE_IN_USE_CALL_COUNT
   * @see #INDEX_RING_IN_CALL_COUNT
   * @see #INDEX_OFFHOOK_CALL_COUNT
   * @see #INDEX_RING_OUT_CALL_COUNT
   * 
   * @return int[STATIS_TYPE_NUM] array, include statistics items.
   */
  public int[] calcCallCountAllLine()
  {
    // Every slot starts at zero, so a null or empty list returns seven zeros.
    int[] aryStatis = new int[STATIS_TYPE_NUM];

    if( myCallOrder == null )
    {
      return aryStatis;
    }

    // The total counts every call. Calls in states not listed below raise only the total, so the
    // other slots can sum to less than it.
    aryStatis[INDEX_TOTAL_CALL_COUNT] = myCallOrder.size();

    // Cycle, and count the kind of the call.
    if( aryStatis[INDEX_TOTAL_CALL_COUNT] < 1 )
    {
      return aryStatis;
    }

    ListIterator itCurrLine = myCallOrder.listIterator();

    while( itCurrLine.hasNext() )
    {

      // Each entry must be a ListItemDisplay whose feature is a CallComponentFeature; otherwise
      // the cast throws ClassCastException.
      ListItemDisplay callControlHandle = (ListItemDisplay) itCurrLine.next();
      CallControlState callControl = CallControlState.getState( ((CallComponentFeature) callControlHandle
          .getFeature()).getState() );

      // 1.count of local hold calls.
      if( callControl == CallControlState.LOCALHOLD )
      {
        aryStatis[INDEX_LOCAL_HOLD_CALL_COUNT]++;
        continue;
      }

      // 2.count of remote hold calls.
      if( callControl == CallControlState.REMOTEHOLD )
      {
        aryStatis[INDEX_REMOTE_HOLD_CALL_COUNT]++;
        continue;
      }

      // 3.count of remote in use calls.
      if( callControl == CallControlState.REMOTEINUSE )
      {
        aryStatis[INDEX_REMOTE_IN_USE_CALL_COUNT]++;
        continue;
      }

      // 4.count of ring in calls.
      if( callControl == CallControlState.RINGIN )
      {
        aryStatis[INDEX_RING_IN_CALL_COUNT]++;
        continue;
      }

      // 5.count of Off hook calls.
      if( callControl == CallControlState.OFFHOOK )
      {
        aryStatis[INDEX_OFFHOOK_CALL_COUNT]++;
        continue;
      }

      // 6.count of ring out calls.
      if( callControl == CallControlState.RINGOUT )
      {
        aryStatis[INDEX_RING_OUT_CALL_COUNT]++;
        continue;
      }
    }

    return aryStatis;
  }
}
