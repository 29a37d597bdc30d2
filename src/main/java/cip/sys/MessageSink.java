package cip.sys;

/**
 * Receiver of messages: a queue that posts them to its thread, or a Dispatcher that unpacks them.
 */
public interface MessageSink {

    void sinkMessage(Message message);
}
