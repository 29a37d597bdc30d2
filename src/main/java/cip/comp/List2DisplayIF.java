package cip.comp;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * <p>Title: </p>
 * <p>Description: This interface allows the mode data lists to abstract from
 * the mode presentation of the data.  The list can service this interface
 * to obtain geometry and display information without regards to the
 * presentation. </p>
 */
public interface List2DisplayIF {
    public boolean isScreenAtCapacity(DrawInformation drawInfo);

    public boolean isOffScreen(DrawInformation drawInfo);

    public void listDrawStart();

    public void listDrawScrollBar();

    public void listDrawComplete(DrawInformation drawInfo);

    public DrawInformation[] columnize(DrawInformation row, int numOfCol);

    /**
     * The proxy returned here is the handle later passed to unsubscribe.
     */
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink);

    public void unsubscribe(InterfaceProxy proxy);

    public boolean supportsTouch();
}
