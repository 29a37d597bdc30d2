package cip.sys;

/**
 * Base of every interface Proxy: it holds the sink (usually a module's queue) that the proxy's
 * messages go to. Once disposed, the queue drops the messages that the proxy sent.
 */
public abstract class InterfaceProxy implements Interface {

    private final MessageSink sink;
    private volatile boolean disposed;

    public InterfaceProxy(MessageSink sink) {
        this.sink = sink;
    }

    public MessageSink getSink() {
        return sink;
    }

    /** Hands a message to the sink; subclasses may deliver it another way. */
    protected void sinkMessage(ParamMessage message) {
        sink.sinkMessage(message);
    }

    public boolean isDisposed() {
        return disposed;
    }

    /** Stops delivery of this proxy's messages. */
    public void dispose() {
        disposed = true;
    }
}
