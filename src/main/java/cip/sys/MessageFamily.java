package cip.sys;

/**
 * The family of messages that one interface sends. The id tells the families apart; the family
 * builds the Proxy that turns calls of its interface into messages.
 */
public interface MessageFamily {

    /** Returns the family's unique id. */
    short getID();

    /** Returns a proxy of the family's interface that sends its messages to <i>sink</i>. */
    InterfaceProxy createProxy(MessageSink sink);
}
