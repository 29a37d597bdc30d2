package cip.sys;

import java.util.Vector;

/**
 * The message queue of a module: one queue and one thread that delivers its messages. Proxies
 * made by createProxy turn interface calls into messages on this queue, and the queue's thread
 * hands each one to the proxy's dispatcher, so the callbacks of a module always run on the
 * module's own thread. A message sent on the queue's own thread is delivered at once. Messages of
 * a removed proxy, and all messages once the queue is disposed, are dropped.
 */
public class MessageQueueManager {

    private final String name;
    /** Pending entries (QueueEntry), oldest first. */
    private final Vector queue = new Vector();
    /** The proxies made by this queue and not yet removed. */
    private final Vector proxies = new Vector();
    private final QueueThread thread;
    private boolean disposed;

    /**
     * Creates the queue of a module that uses the system queue.
     *
     * @param module the owning module.
     * @param name the queue name.
     * @param priority the thread priority of the queue.
     */
    public MessageQueueManager(Module module, String name, int priority) {
        this(module, name, Module.DEFAULT_QUEUE_SIZE, priority, true);
    }

    /**
     * Creates a queue and starts its thread. The queue grows as messages come, so the length and
     * the resizable flag only describe what the module expects.
     *
     * @param module the owning module (or null).
     * @param name the queue name.
     * @param length the initial queue length.
     * @param priority the thread priority of the queue.
     * @param resizable whether the queue may grow beyond its initial length.
     */
    public MessageQueueManager(Module module, String name, int length, int priority, boolean resizable) {
        this.name = name;
        thread = new QueueThread(module, name);
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.start();
    }

    /**
     * Makes a proxy of the family's interface whose calls come out of this queue's thread at
     * <i>dispatcher</i>.
     *
     * @param dispatcher the receiver (usually the family's Dispatcher around the real object).
     * @param family the message family of the interface.
     * @return the proxy, to be cast to the family's Proxy.
     */
    public InterfaceProxy createProxy(MessageSink dispatcher, MessageFamily family) {
        QueueSink sink = new QueueSink(dispatcher);
        InterfaceProxy proxy = family.createProxy(sink);
        sink.proxy = proxy;
        synchronized (this) {
            if (!disposed) {
                proxies.addElement(proxy);
            } else {
                proxy.dispose();
            }
        }
        return proxy;
    }

    /**
     * Stops delivery for a proxy made by createProxy: messages it sent and has not yet had
     * delivered are dropped, and later ones too.
     *
     * @param proxy the proxy; anything else is ignored.
     */
    public void removeProxy(Object proxy) {
        if (proxy instanceof InterfaceProxy) {
            synchronized (this) {
                if (!proxies.removeElement(proxy)) {
                    return;
                }
            }
            ((InterfaceProxy) proxy).dispose();
        }
    }

    /** Stops the queue: every proxy is removed, pending messages are dropped, the thread ends. */
    public void dispose() {
        InterfaceProxy[] all;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            all = new InterfaceProxy[proxies.size()];
            proxies.copyInto(all);
            proxies.removeAllElements();
            notifyAll();
        }
        for (int i = 0; i < all.length; i++) {
            all[i].dispose();
        }
        thread.shutDown();
    }

    /** Returns true if the current thread is the thread of this queue. */
    boolean isQueueThread() {
        return Thread.currentThread() == thread;
    }

    /**
     * Returns the queue whose thread is the current thread, or null.
     */
    static MessageQueueManager getCurrent() {
        Thread current = Thread.currentThread();
        if (current instanceof QueueThread) {
            return ((QueueThread) current).getQueueManager();
        }
        return null;
    }

    public String toString() {
        return "MessageQueueManager(" + name + ")";
    }

    private synchronized void post(QueueSink sink, Message message) {
        if (disposed) {
            message.release();
            return;
        }
        queue.addElement(new QueueEntry(sink, message));
        notifyAll();
    }

    /** Waits for the next entry; returns null once the queue is disposed. */
    private synchronized QueueEntry next() {
        while (!disposed && queue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // checked again by the loop
            }
        }
        if (disposed) {
            for (int i = 0; i < queue.size(); i++) {
                ((QueueEntry) queue.elementAt(i)).message.release();
            }
            queue.removeAllElements();
            return null;
        }
        QueueEntry entry = (QueueEntry) queue.elementAt(0);
        queue.removeElementAt(0);
        return entry;
    }

    private static boolean isDropped(QueueSink sink, Message message) {
        if (sink.proxy != null && sink.proxy.isDisposed()) {
            return true;
        }
        Object source = message.getSource();
        return source instanceof InterfaceProxy && ((InterfaceProxy) source).isDisposed();
    }

    private static void deliver(QueueSink sink, Message message) {
        if (isDropped(sink, message)) {
            message.release();
            return;
        }
        sink.dispatcher.sinkMessage(message);
    }

    /** The sink a proxy of this queue sends its messages to. */
    private final class QueueSink implements MessageSink {

        final MessageSink dispatcher;
        InterfaceProxy proxy;

        QueueSink(MessageSink dispatcher) {
            this.dispatcher = dispatcher;
        }

        public void sinkMessage(Message message) {
            if (isQueueThread()) {
                deliver(this, message);
            } else if (isDropped(this, message)) {
                message.release();
            } else {
                post(this, message);
            }
        }
    }

    private static final class QueueEntry {

        final QueueSink sink;
        final Message message;

        QueueEntry(QueueSink sink, Message message) {
            this.sink = sink;
            this.message = message;
        }
    }

    /** The thread of the queue; it runs in a thread group of its own. */
    private final class QueueThread extends SystemThread {

        QueueThread(Module module, String name) {
            super(module, name, new SystemThreadGroup(name));
        }

        MessageQueueManager getQueueManager() {
            return MessageQueueManager.this;
        }

        protected void onRun() {
            QueueEntry entry;
            while ((entry = next()) != null) {
                try {
                    deliver(entry.sink, entry.message);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        protected void provokeShutDown() {
            synchronized (MessageQueueManager.this) {
                MessageQueueManager.this.notifyAll();
            }
        }
    }
}
