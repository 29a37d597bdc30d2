package cip.comp;

import cip.sys.MessageQueueManager;

/**
 * <p>Title: </p>
 * <p>Description: Interface through which a widget obtains the message
 * queue manager of its owning component.</p>
 */
public interface Widget2DisplayIF {
    /**
     * ItemDisplay returns null until a real component is registered.
     */
    public MessageQueueManager getQueueManager();
}
