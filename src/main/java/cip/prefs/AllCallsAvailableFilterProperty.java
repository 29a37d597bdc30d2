package cip.prefs;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The indexes of the filters the user made (device.prefs.linefilter.availableindexes), in the
 * order they were made.
 * <p>
 * Its listeners share the pattern of the filters themselves ("device.prefs.linefilter*") and take
 * every change there for the change of a filter, so this property changes silently: its changes
 * are committed without telling anyone.
 */
public class AllCallsAvailableFilterProperty extends Property
{
    private final Vector indexes = new Vector();

    public AllCallsAvailableFilterProperty()
    {
        super();
    }

    /**
     * @return a copy of the list of the indexes (Long) of the user filters.
     */
    public List getAvailableFilterList()
    {
        return new ArrayList(indexes);
    }

    /**
     * @return true if the user filter with <i>filterIndex</i> exists.
     */
    public boolean contains(long filterIndex)
    {
        return indexes.contains(new Long(filterIndex));
    }

    /**
     * Adds a user filter and commits the list.
     */
    public void addFilterIndex(long filterIndex)
    {
        if (!contains(filterIndex))
        {
            indexes.addElement(new Long(filterIndex));
            commit();
        }
    }

    /**
     * Removes a user filter and commits the list.
     */
    public void removeFilterIndex(long filterIndex)
    {
        if (indexes.removeElement(new Long(filterIndex)))
        {
            commit();
        }
    }

    public void readAttributes(DataInput input) throws EOFException, IOException
    {
        indexes.removeAllElements();
        int count = input.readInt();
        for (int i = 0; i < count; i++)
        {
            indexes.addElement(new Long(input.readLong()));
        }
    }

    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeInt(indexes.size());
        for (int i = 0; i < indexes.size(); i++)
        {
            output.writeLong(((Long) indexes.elementAt(i)).longValue());
        }
    }

    public int getClassVersion()
    {
        return 1;
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < indexes.size(); i++)
        {
            text.append(i == 0 ? "" : ",").append(indexes.elementAt(i));
        }
        return text.toString();
    }
}
