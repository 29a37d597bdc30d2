package cip.callui;

import cip.comp.ListItemModel;
import cip.util.TimeFormat;

import java.util.Date;

/**
 * A row of the call detail page: a party of the call, how long the call has lasted and when it
 * began.
 */
public class CallDetailItemModel extends ListItemModel
{
    private final String description;
    private final String callDuration;
    private final Date startTime;

    /**
     * @param index the position of the row.
     * @param description the party the row shows.
     * @param callDuration the duration of the call (hh:mm:ss).
     * @param startTime when the call began, or null when it has not.
     */
    public CallDetailItemModel(int index, String description, String callDuration, Date startTime)
    {
        super(String.valueOf(index), index, description, callDuration, null, true, false);
        this.description = description;
        this.callDuration = callDuration;
        this.startTime = startTime;
    }

    public String getDescription()
    {
        return description;
    }

    public String getCallDuration()
    {
        return callDuration;
    }

    /**
     * @return the date the call began, formatted as the phone shows dates; empty when it has not.
     */
    public String getFormatedDateString()
    {
        return startTime == null ? "" : TimeFormat.formatDateString(startTime);
    }
}
