/*
 * Carries a reservation's resource events across a message queue: each Proxy method packs the
 * reservation and resource, plus a boxed preempted flag for revocations, into a ParamMessage of
 * this FAMILY tagged with a per-method id and hands it to the sink. On the receiving side the
 * Dispatcher checks the family, unpacks the parameters and calls the matching listener method, so
 * the listener runs on whichever thread drains the sink. Proxy and Dispatcher must agree on the
 * ids and on the parameter order.
 */
package cip.sys;

/**
 * Listener of a ResourceReservation: the resource became available or unavailable, and the
 * reservation was granted the resource or lost it.
 */
public interface IResourceListener extends Interface {

    /**
     * Compared by the Dispatcher against each message's family id, so it must stay distinct from
     * the other families, such as 1536 of IModule, 1537 of ITimerListener and 1542 of
     * IResetListener.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1538;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** The resource of the reservation became available. */
    public void resourceAdded(ResourceReservation reservation, Resource resource);

    /** The resource of the reservation became unavailable. */
    public void resourceRemoved(ResourceReservation reservation, Resource resource);

    /** The reservation now holds the resource. */
    public void reservationGranted(ResourceReservation reservation, Resource resource);

    /**
     * The reservation lost the resource; the holder should yield the reservation.
     *
     * @param preempted true if a reservation of higher priority took the resource, false if the
     *            resource itself went away.
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean preempted);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IResourceListener listener;

        public Dispatcher(IResourceListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so a message can be routed to a listener without a Dispatcher instance; messages
         * of other families are ignored, and so are ids that match no case.
         */
        public static void sinkMessage(IResourceListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // Read before the switch because every Proxy method puts the reservation first and
                // the resource second; reordering the Proxy's arguments would break these casts
                // for all four events.
                ResourceReservation reservation = (ResourceReservation) paramMessage.getParam1();
                Resource resource = (Resource) paramMessage.getParam2();
                switch (paramMessage.getID()) {
                    case Proxy.ID_RESOURCE_ADDED :
                        listener.resourceAdded(reservation, resource);
                        break;
                    case Proxy.ID_RESOURCE_REMOVED :
                        listener.resourceRemoved(reservation, resource);
                        break;
                    case Proxy.ID_RESERVATION_GRANTED :
                        listener.reservationGranted(reservation, resource);
                        break;
                    case Proxy.ID_RESERVATION_REVOKED :
                        // Only revocations carry a third parameter; the Proxy always stores a
                        // Boolean there, which is unboxed back into the preempted flag.
                        listener.reservationRevoked(reservation, resource,
                                ((Boolean) paramMessage.getParam3()).booleanValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IResourceListener {

        /**
         * Each id names one listener method; adding a method needs a new id here, a Proxy method
         * that sends it and a matching case in Dispatcher.sinkMessage, or its messages are
         * silently dropped.
         */
        private static final short ID_RESOURCE_ADDED = 1;
        private static final short ID_RESOURCE_REMOVED = 2;
        private static final short ID_RESERVATION_GRANTED = 3;
        private static final short ID_RESERVATION_REVOKED = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void resourceAdded(ResourceReservation reservation, Resource resource) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_ADDED, reservation, resource));
        }

        public void resourceRemoved(ResourceReservation reservation, Resource resource) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_REMOVED, reservation, resource));
        }

        public void reservationGranted(ResourceReservation reservation, Resource resource) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_GRANTED, reservation, resource));
        }

        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean preempted) {
            // The flag is boxed as a shared Boolean constant because message parameters are
            // objects; the Dispatcher casts parameter three back to Boolean.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_REVOKED, reservation, resource,
                    preempted ? Boolean.TRUE : Boolean.FALSE));
        }
    }
}
