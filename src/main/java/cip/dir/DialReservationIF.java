package cip.dir;

import cip.comp.Component;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * A screen that dials through a DialReservationProxy: the proxy subscribes through it to the
 * events it needs (resources, features, CTI results) and tells it how the dial request ended.
 */
public interface DialReservationIF
{
    /**
     * Subscribes the sink to messages of the family on the queue of the screen.
     */
    InterfaceProxy subscribe(MessageFamily family, MessageSink sink);

    void unsubscribe(InterfaceProxy proxy);

    /** The string to dial was empty. */
    void emptyStrDialed();

    /** The call was placed. */
    void callComplete();

    /** The called party is busy. */
    void callBusy(Component caller);

    /** The call could not be placed. */
    void callError();
}
