package cip.sys;

import cip.util.ObjectPool;

/**
 * A message of a family, with an id within that family and the source (usually the proxy) that
 * sent it. A message taken from an ObjectPool goes back to it on release().
 */
public class Message {

    private MessageFamily family;
    private short id;
    private Object source;
    private ObjectPool pool;

    public Message() {
    }

    public Message(MessageFamily family, Object source, short id) {
        this.family = family;
        this.source = source;
        this.id = id;
    }

    public MessageFamily getFamily() {
        return family;
    }

    public void setFamily(MessageFamily family) {
        this.family = family;
    }

    public short getID() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** Remembers the pool this message was taken from. */
    public void setPool(ObjectPool pool) {
        this.pool = pool;
    }

    /** Returns a pooled message to its pool; a message built with new is left to the collector. */
    public void release() {
        ObjectPool owner = pool;
        if (owner != null) {
            pool = null;
            owner.put(this);
        }
    }
}
