/*
 * Builds a newest-first snapshot of call history entries for one line or for all lines, taken from
 * the all, missed or placed history property chosen by the show type, and keeps only entries whose
 * history name is provisioned. updataLineCallHistory reads the provisioning flags and fills
 * lineCalls. The getters read that snapshot, so they need an update first, because lineCalls is
 * only assigned there. setShowCallType takes effect at the next update or clear.
 */
package cip.dir;

import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

public class LineCallHistory
{
	public static final int SHOW_MISSED = 0;
	public static final int SHOW_ALL = 1;
	public static final int SHOW_PLACED = 2;

	public static final int MISSED_TYPE = 0;
	public static final int RECEIVED_TYPE = 1;
	public static final int PLACED_TYPE = 2;

	/**
	 * Only reported through getMaxCalls.
	 */
	public static final int MAX_CALL_ITEM_NUM=150;
	
	/**
	 * A value of 0 selects every line; any other value selects that line index and is matched
	 * against lineFeature's DN.
	 */
	private int lineIndex = 0;
	private LineFeature lineFeature = null;
	private int showType = SHOW_ALL;
	private CallHistoryProperty.CallHistoryItem [] lineCalls;

	private String allCallPropertyName = "device.calls.all";
	private String missedCallPropertyName = "device.calls.missed";
	private String placedCallPropertyName = "device.calls.placed";

	/**
	 * Looked up once per object; the missed and placed names are also used by
	 * isCallHistoryProvisioned and getCallType to recognize entries.
	 */
	private CallHistoryProperty allCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(allCallPropertyName);
	private CallHistoryProperty missedCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(missedCallPropertyName);
	private CallHistoryProperty placedCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(placedCallPropertyName);
	
	/**
	 * Refreshed at the start of each update and read by isCallHistoryProvisioned while that update
	 * filters entries.
	 */
	private boolean missedCallProvisioned;
	private boolean placedCallProvisioned;
	private boolean receivedCallProvisioned;

	public LineCallHistory(int lineIndex, LineFeature lineFeature)
	{
		this.lineIndex = lineIndex;
		this.lineFeature = lineFeature;		
	}

	public LineCallHistory(int _lineIndex)
	{
		this(_lineIndex,  null);		
	}

	public int getNumberCalls()
	{
		return lineCalls.length;
	}

	public CallHistoryProperty.CallHistoryItem getCall(int i)
	{
		return lineCalls[i];
	}

	public CallHistoryProperty.CallHistoryItem getLastCall()
	{
		// Element 0 is the newest entry after the sort; on an empty snapshot this throws
		// ArrayIndexOutOfBoundsException.
		return lineCalls[0];
	}

	public int getMaxCalls()
	{
		return MAX_CALL_ITEM_NUM;
	}

	public String getName(int i)
	{
		return lineCalls[i].getCallHistoryName();
	}

	public void updataLineCallHistory()
	{
		// Read on every update, so a change in provisioning shows up at the next refresh.
		missedCallProvisioned = ((cip.props.BooleanProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned")).getValue();
		placedCallProvisioned = ((cip.props.BooleanProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.callhist.placedcallsprovisioned")).getValue();
		receivedCallProvisioned = ((cip.props.BooleanProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallsprovisioned")).getValue();

		CallHistoryProperty.CallHistoryItem [] calls;
		ArrayList list = new ArrayList();
		//get all call history called on "all call history lines" if showType == SHOW_ALL
		if(showType == SHOW_ALL)
		{			  
			calls = allCallHistory.getCalls();
		}
		//get all missed call history called on "missed call history lines" showType == SHOW_MISSED
		else if(showType == SHOW_MISSED)
		{
			calls = missedCallHistory.getCalls();		
		}
		//get all placed call history called on "placed call history lines" if showType == SHOW_PLACED
		else
		{
			// Any show type other than SHOW_ALL or SHOW_MISSED reads the placed history.
			calls = placedCallHistory.getCalls();
		}
		//sort from newest to oldest
		if(calls == null) calls = new CallHistoryProperty.CallHistoryItem[0];
		// Arrays of zero or one entry are already in order and skip the sort.
		if(calls != null && calls.length > 1) Arrays.sort(calls, new LineCallHistoryItemComparator());	

		//if SHOW ALL lines
		if(lineIndex == 0)
		{               
			// An entry is kept when some line of type 1 has the same DN and its history is
			// provisioned. The break stops at the first matching line, so an entry is added at
			// most once.
			for(int i = 0; i < calls.length; i++)
			{
				Enumeration properties = cip.sys.SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
				while(properties.hasMoreElements())
				{
					LineProperty lp = (LineProperty)properties.nextElement();
					if(lp.getLineType() == 1 &&
					   lp.getDn().equals(calls[i].getDn()) &&
					   isCallHistoryProvisioned(calls[i].getCallHistoryName()))
					{
						list.add(calls[i]);
						break;
					}
				}
			}
		}
		//show each line's call history
		else
		{
			for(int i = 0; i < calls.length; i++)
			{
				// Both the line index and the DN must match; with no lineFeature, as after the
				// one-argument constructor, nothing is kept.
				if((calls[i].getLineIndex() == lineIndex)&& (lineFeature !=null)&& 
				   (calls[i].getDn().equals(lineFeature.getDn())) &&
				   isCallHistoryProvisioned(calls[i].getCallHistoryName())
				   )
				{
					list.add(calls[i]);
				}	
			}
		}
		// convert list to array
		if(list.size() == 0) lineCalls = new CallHistoryProperty.CallHistoryItem[0];
		else
		{
			// The list was filled in sorted order, so the array stays newest first.
			lineCalls = (CallHistoryProperty.CallHistoryItem [])list.toArray(
				new CallHistoryProperty.CallHistoryItem [list.size()]);
		}
	}
	
	/**
	 * Any other history name returns false, so entries carrying it are left out.
	 */
	private boolean isCallHistoryProvisioned(String callHistoryName)
	{
		if(callHistoryName.equals(missedCallPropertyName))
		{
			return missedCallProvisioned;
		}
		else if(callHistoryName.equals(placedCallPropertyName))
		{
			return placedCallProvisioned;
		}
		else if(callHistoryName.equals("device.calls.received"))
		{
			return receivedCallProvisioned;
		}
		else
		{
			return false;
		}
	}
	
	//newest first
	private class LineCallHistoryItemComparator implements Comparator
	{
		public int compare(Object x, Object y)
		{
			long tx = ((CallHistoryProperty.CallHistoryItem)x).getTimestamp();
			long ty = ((CallHistoryProperty.CallHistoryItem)y).getTimestamp();
			// Example: tx=100 and ty=200 gives 1, so x sorts after y and the larger timestamp
			// comes first. Comparing instead of subtracting avoids truncating a long difference to
			// int.
			return (ty > tx) ? 1 : ((ty < tx) ? -1 : 0);
		}
	}

	public CallHistoryProperty.CallHistoryItem [] getCalls()
	{
		return lineCalls;
	}

	public void removeCall(CallHistoryProperty.CallHistoryItem callItem,int lineIndex)
	{
		// Removes from the all-calls property whatever the show type; the snapshot keeps the item
		// until the next update.
		allCallHistory.removeCall(callItem);
	}

	public void clear()
	{
		//clear call log if the show type is missed call log
		if(showType == SHOW_MISSED)
		{
			if(lineIndex == 0)
			{
				missedCallHistory.clear();
			}
			else
			{
				// Clears one line by passing its index and the DN CallAgent reports for that
				// index.
				missedCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
			}
		}
		else if(showType == SHOW_ALL)
		{
			if(lineIndex == 0)
			{
				allCallHistory.clear();
			}
			else
			{
				allCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
			}
		}
		else if(showType == SHOW_PLACED)
		{
			if(lineIndex == 0)
			{
				placedCallHistory.clear();
			}
			else
			{
				placedCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
			}
		}
	}

	public void setShowCallType(int showType)
	{
		this.showType = showType;
	}

	//maps the call history name of an entry to its call type
	public int getCallType(int i)
	{
		// An unrecognized name falls back to MISSED_TYPE.
		if(getName(i).equals(missedCallPropertyName)) return MISSED_TYPE;
		else if(getName(i).equals("device.calls.received")) return RECEIVED_TYPE;
		else if(getName(i).equals(placedCallPropertyName)) return PLACED_TYPE;
		else return MISSED_TYPE;
	}
}
