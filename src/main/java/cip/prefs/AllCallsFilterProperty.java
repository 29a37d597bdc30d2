package cip.prefs;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * One call filter (device.prefs.linefilter.&lt;index&gt;): its index, its name and the directory
 * numbers of the lines whose calls it shows. Index 0 is the built-in filter that the
 * configuration names; 1 and up are the filters the user made.
 * <p>
 * A change of the name or of the lines marks the property changed and tells its listeners;
 * commit() keeps it, revert() goes back to the last commit.
 */
public class AllCallsFilterProperty extends Property
{
    /** The names of the filters start with this; the index follows. */
    static final String PROPERTY_PREFIX = "device.prefs.linefilter.";

    private long filterIndex;
    private String filterName;
    private Vector dns = new Vector();

    public AllCallsFilterProperty()
    {
        this(-1L, "");
    }

    /**
     * @param filterIndex the index of the filter.
     * @param filterName the name of the filter.
     */
    public AllCallsFilterProperty(long filterIndex, String filterName)
    {
        super();
        this.filterIndex = filterIndex;
        this.filterName = filterName == null ? "" : filterName;
    }

    /**
     * @param filterIndex the index of a filter; -1 stands for no filter.
     * @return the name of the property of the filter, or null for an index that names no filter
     *         (the create-new row, -2).
     */
    public static String getPropertyName(long filterIndex)
    {
        if (filterIndex < -1L)
        {
            return null;
        }
        return PROPERTY_PREFIX + filterIndex;
    }

    public long getFilterIndex()
    {
        return filterIndex;
    }

    public String getFilterName()
    {
        return filterName;
    }

    public void setFilterName(String filterName)
    {
        if (filterName != null && !filterName.equals(this.filterName))
        {
            this.filterName = filterName;
            setPropertyChanged();
        }
    }

    /**
     * @return true if the filter shows the calls of at least one line.
     */
    public boolean hasLines()
    {
        return dns.size() > 0;
    }

    /**
     * @return true if the filter shows the calls of the line with directory number <i>dn</i>.
     */
    public boolean isDNSelected(String dn)
    {
        return dn != null && dns.contains(dn);
    }

    /**
     * Adds the line with directory number <i>dn</i> to the filter, or takes it out.
     */
    public void setDNSelected(String dn, boolean selected)
    {
        if (dn == null || selected == dns.contains(dn))
        {
            return;
        }
        if (selected)
        {
            dns.addElement(dn);
        }
        else
        {
            dns.removeElement(dn);
        }
        setPropertyChanged();
    }

    /**
     * @return the directory numbers of the lines of the filter.
     */
    public String[] getDNs()
    {
        String[] list = new String[dns.size()];
        dns.copyInto(list);
        return list;
    }

    /**
     * Replaces the lines of the filter.
     */
    public void setDNs(String[] list)
    {
        Vector newDns = new Vector();
        for (int i = 0; list != null && i < list.length; i++)
        {
            if (list[i] != null && list[i].length() > 0 && !newDns.contains(list[i]))
            {
                newDns.addElement(list[i]);
            }
        }
        if (!newDns.equals(dns))
        {
            dns = newDns;
            setPropertyChanged();
        }
    }

    public void readAttributes(DataInput input) throws EOFException, IOException
    {
        filterIndex = input.readLong();
        filterName = input.readUTF();
        int count = input.readInt();
        Vector list = new Vector();
        for (int i = 0; i < count; i++)
        {
            list.addElement(input.readUTF());
        }
        dns = list;
    }

    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeLong(filterIndex);
        output.writeUTF(filterName);
        output.writeInt(dns.size());
        for (int i = 0; i < dns.size(); i++)
        {
            output.writeUTF((String) dns.elementAt(i));
        }
    }

    public int getClassVersion()
    {
        return 1;
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer(filterName);
        text.append(':');
        for (int i = 0; i < dns.size(); i++)
        {
            text.append(i == 0 ? "" : ",").append(dns.elementAt(i));
        }
        return text.toString();
    }
}
