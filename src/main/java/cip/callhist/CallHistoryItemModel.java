/*
 * Wraps one call-history record as a searchable list item and turns its name, number, URI,
 * disposition, time and line into display strings and a JSON attribute list for the UI. The device
 * model number is read when each instance is built. It decides whether the JSON name carries the
 * combined-call count and which rule matchGroupingCriteria applies. The combined count stays 0
 * until setCombinedCallCount is called, and it feeds getNameWithCount, getCombinedCallCount and
 * the JSON. compareTo sorts newest first, and matchGroupingCriteria decides whether two entries
 * may be merged into one group.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callagent.CallPartyId;
import cip.callui.CallUi;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.StringProperty;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListItemModel;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallHistoryItemModel extends SearchListItemModel
{
    private final String callName;
    private final String callNumber;
    private final String callUri;
    /**
     * Compared with 0, 1 and 2 in getDescription, getSubDescription and matchGroupingCriteria;
     * getDisplayString reads the record's own disposition instead.
     */
    private final int disposition;
    private final Date callTime;
	private final int lineInstance;
	private final CallHistoryItem callHistoryItem;
	/**
	 * Only values above 1 produce a visible count suffix.
	 */
	private int combinedCallCount;
	/**
	 * Stays CALLTYPE_NORMAL when the constructor without a call type is used.
	 */
	private int callType = CALLTYPE_NORMAL;
	
	static final int CALLTYPE_NORMAL = 1;
	static final int CALLTYPE_EMBRACE = 3;
	
	/**
	 * Instance initializers run after super(...) and before the constructor body, so every item
	 * reads this property once; the cast requires a StringProperty, and modelNumber may be null,
	 * which the later checks guard against.
	 */
	Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    String modelNumber = ((StringProperty)theProperty).getValue();

    public CallHistoryItemModel(String callName, String callNumber, String callUri, int disposition, Date callTime, int lineInstance, CallHistoryItem callHistoryItem, BLFSubscriptionData blfData)
    {
        super(callName, blfData);
        type = ListItemType.TYPE_CALLHISTORY;
        this.callName = callName;
        this.callNumber = callNumber;
        this.callUri = callUri;
        this.disposition = disposition;
        this.callTime = callTime;
        this.lineInstance = lineInstance;
		this.callHistoryItem = callHistoryItem;
    }
    
	/**
	 * Constructor that also sets the call type.
	 */
    public CallHistoryItemModel(String callName, String callNumber, String callUri, int disposition, Date callTime, int lineInstance, CallHistoryItem callHistoryItem, BLFSubscriptionData blfData, int callType)
    {
        super(callName, blfData);
        type = ListItemType.TYPE_CALLHISTORY;
        this.callName = callName;
        this.callNumber = callNumber;
        this.callUri = callUri;
        this.disposition = disposition;
        this.callTime = callTime;
        this.lineInstance = lineInstance;
		this.callHistoryItem = callHistoryItem;
		this.callType = callType;
    }

	public int getCallType()
	{
		return callType;
	}

	public String getCallDuration()
	{
		return callHistoryItem.getCallDuration();
	}
    
    public String getName()
    {
        // A null or empty name falls back to localized phrase 879, so grouping can compare names
        // without null checks.
        return callName == null || callName.length() == 0 ? PhraseTags.getPhraseText(879) : callName;
    }
    
    public String getNameWithCount()
    {
        // Example: name "Ann" with a combined count of 3 gives "Ann (3)", and with a count of 1
        // gives just "Ann".
        String displayName;
        if(callName == null || callName.length() == 0)
		{
			if(combinedCallCount > 1)
				displayName = PhraseTags.getPhraseText(879) + " " + getCombinedCallCount();
			else 
				displayName = PhraseTags.getPhraseText(879);
		}
        else
		{
			if(combinedCallCount > 1)
				displayName = callName + " " + getCombinedCallCount();
			else
				displayName = callName;
		}
        
        return displayName;
    }
    
    public String getDn()
    {
        return callNumber;
    }
    
    public String getUri()
    {
        return callUri;
    }

    public final String getDisplayString() 
    {
	    String displayString;
	    // Disposition 2 shows the URI when the call was dialed by URI and the URI is non-empty,
	    // otherwise the number; any other disposition lets CallPartyId build the text from name,
	    // number and URI, so callUri must be non-null on the first branch.
	    if (callHistoryItem.getCallDisposition() == 2 && (callHistoryItem.isDialByUri() && callUri.length() > 0))
	        displayString =  callUri;
	    else if (callHistoryItem.getCallDisposition() == 2)
		    displayString = callNumber;
	    else
	    {
	        CallPartyId callPartyId = new CallPartyId(getName(), callNumber, "", callUri);
		    displayString = callPartyId.getCallPartyDisplay();
	    }
	    return displayString;
	}

    
    public int getDisposition()
    {
        return disposition;
    }

    public String getDescription()
    {
        boolean remote = callHistoryItem.isRemote();
        // Disposition 0 maps to one phrase, 1 to a remote or local phrase, and every other value
        // to a second remote or local pair.
        if (disposition == 0)
            return PhraseTags.getPhraseText(1342);

        if (disposition == 1)
            return remote ? PhraseTags.getPhraseText(1345) : PhraseTags.getPhraseText(1343);

        return remote ? PhraseTags.getPhraseText(1344) : PhraseTags.getPhraseText(1341);
    }
	
	public String getSubDescription()
    {
        // Text appears only under the all-calls or alerting-calls filter; disposition 2 uses
        // FROM_LINE and any other uses ON_LINE, both with the record's DN.
        if(CallUi.getCallUIModel().isActiveFilterAllCalls() || CallUi.getCallUIModel().isActiveFilterAlertingCalls())
        {
            return disposition == 2 ?
                   PhraseTags.FROM_LINE.toString(callHistoryItem.getDn()) :
                   PhraseTags.ON_LINE.toString(callHistoryItem.getDn());
        }	
        return "";
    }

    public Date getCallTime()
    {
        return callTime;
    }

	public int getLineInstance()
	{
		return lineInstance;
	}

	public CallHistoryItem getCallHistoryItem()
	{
		return callHistoryItem;
	}

	public String getCombinedCallCount()
	{
		String displayString = "";

		//display number of combined calls unless this is a multileg entry
		if(callHistoryItem.getCallerIdCount() != 2)
		{
			// Example: 5 gives "(5)", 150 gives "(99+)", and 0 or 1 gives an empty string.
			if(combinedCallCount > 1 && combinedCallCount < 100)
				displayString = "(" + combinedCallCount + ")";
			else if(combinedCallCount >= 100)
				displayString = "(99+)";
		}
		
		return displayString;
	}

	public void setCombinedCallCount(int count)
	{
		combinedCallCount = count;
	}

	/**
	 * Attributes of this item for the JSON list model.
	 */
	protected List getAllAttrsInJson()
	{
		List retList = new ArrayList();
		retList.add(QtProvider.makeJsonAttribute("type",            type ));
       	// Only model numbers containing "8821" get the name with the count appended.
       	if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
       	{
       		retList.add(QtProvider.makeJsonAttribute("callName",getNameWithCount()));
       	}
       	else
       	{
       		retList.add(QtProvider.makeJsonAttribute("callName",getName()));
       	}
        retList.add(QtProvider.makeJsonAttribute("callNumber", getDisplayString()));
        retList.add(QtProvider.makeJsonAttribute("callDisposition", disposition));
        retList.add(QtProvider.makeJsonAttribute("callDescription", getDescription()));
		retList.add(QtProvider.makeJsonAttribute("callSubDescription",getSubDescription()));
		// callTime must be non-null here.
		retList.add(QtProvider.makeJsonAttribute("callTime",TimeFormat.formatRelativeDateString(callTime.getTime(), true, true)));
		retList.add(QtProvider.makeJsonAttribute("callDuration",getCallDuration()==null?"":getCallDuration()));
		retList.add(QtProvider.makeJsonAttribute("callCount",getCombinedCallCount()));
		retList.add(QtProvider.makeJsonAttribute("multilegCallHistory",callHistoryItem.getCallerIdCount() == 2));
		retList.add(QtProvider.makeJsonAttribute("blfEnabled", isBlfEnabled()));
		retList.add(QtProvider.makeJsonAttribute("blfState", getBlfIconState(getState())));
		return retList;
	}

	// Newest call first
	public int compareTo(Object object)
	{
		CallHistoryItemModel callDetails = (CallHistoryItemModel)object;

		// Operands are reversed for descending order: an item at 10:00 compared with one at 11:00
		// returns a positive value, so the 11:00 item sorts first.
		return callDetails.getCallTime().compareTo(getCallTime());
	}

	/**
     * Return true if the CallHistoryItemModel matches the criteria for user-grouping.
     * Neither entry may be multileg or hunt group; number, name and URI must match,
     * then the display string and/or disposition must match depending on the model.
     */
	public boolean matchGroupingCriteria(CallHistoryItemModel object)
	{
		CallHistoryItemModel callDetails = object;

		//Do not group multileg or hunt group calls
		if(callHistoryItem.getCallerIdCount() != 2 &&
		   callHistoryItem.getHuntPilotNumber().equalsIgnoreCase("") &&
		   callDetails.getCallHistoryItem().getCallerIdCount() != 2 &&
		   callDetails.getCallHistoryItem().getHuntPilotNumber().equalsIgnoreCase(""))
		{
			// At least one of number or URI must be non-empty; names go through getName, so two
			// nameless entries compare equal.
			if(!callNumber.equalsIgnoreCase("") || !callUri.equalsIgnoreCase(""))
			{
			if((callNumber.equals(callDetails.getDn()) && getName().equals(callDetails.getName())) &&
				   (callUri.equals(callDetails.getUri())))
				{
					// For models without "8821", two non-zero dispositions must also share the
					// display string, and otherwise the dispositions must be equal. A null model
					// number takes the else branch.
					if(modelNumber != null && modelNumber.indexOf("8821") == -1)
					{
					if(disposition != 0 && callDetails.getDisposition() != 0)
					{
						if(getDisplayString().equals(callDetails.getDisplayString()))
							return true;
					}
					else
					{
						if(disposition == callDetails.getDisposition())
							return true;
					}
				}
				else
				{
					// For "8821" models or an unknown model, either an equal display string or an
					// equal disposition is enough.
					if(getDisplayString().equals(callDetails.getDisplayString()))
					{
						return true;
					}
					else
					{
						if(disposition == callDetails.getDisposition())
							return true;
					}
				}
			}
		}
		}

		return false;
	}
}
