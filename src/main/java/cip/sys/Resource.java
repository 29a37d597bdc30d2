package cip.sys;

import java.util.Vector;

/**
 * A named resource of the system (a hook switch, the softkey bar, the ringer ...) that one
 * reservation at a time holds. While the resource is available it is granted to the requested
 * reservation of highest priority, which is the lowest priority value; on equal values the
 * holder keeps it, else the reservation made first wins. A reservation that loses the resource to
 * a higher one is revoked (preempted), and gets it back once it is again the highest requested.
 * When the resource becomes unavailable the holder is revoked (not preempted).
 */
public class Resource {

    private final String name;
    private boolean available;
    /** The reservations of this resource, in the order they were added. */
    private final Vector reservations = new Vector();

    /**
     * @param name the resource name, under which the SystemManager registers it.
     * @param available whether the resource can be granted at once.
     */
    public Resource(String name, boolean available) {
        this.name = name;
        this.available = available;
    }

    public String getName() {
        return name;
    }

    /**
     * Makes the resource available or unavailable. The listeners of all reservations hear of it
     * (resourceAdded or resourceRemoved); a resource becoming available is granted, one becoming
     * unavailable is revoked from its holder.
     */
    public void setAvailable(boolean available) {
        ResourceReservation[] all;
        synchronized (this) {
            if (this.available == available) {
                return;
            }
            this.available = available;
            all = getReservations();
        }
        if (available) {
            for (int i = 0; i < all.length; i++) {
                all[i].getListener().resourceAdded(all[i], this);
            }
            update(null, false);
        } else {
            ResourceReservation holder = getGrantedReservation();
            if (holder != null) {
                holder.setGranted(false, false);
                onUnrequested();
            }
            for (int i = 0; i < all.length; i++) {
                all[i].getListener().resourceRemoved(all[i], this);
            }
        }
    }

    /**
     * Creates a reservation of this resource.
     *
     * @param listener the listener of the reservation.
     * @param priority the priority; lower values win.
     */
    public ResourceReservation createReservation(IResourceListener listener, int priority) {
        ResourceReservation reservation = new ResourceReservation(this, listener, priority);
        addReservation(reservation);
        return reservation;
    }

    /** Adds a reservation made for this resource. */
    public synchronized void addReservation(ResourceReservation reservation) {
        if (!reservations.contains(reservation)) {
            reservations.addElement(reservation);
        }
    }

    /** Returns the reservation that holds the resource, or null. */
    public synchronized ResourceReservation getGrantedReservation() {
        for (int i = 0; i < reservations.size(); i++) {
            ResourceReservation reservation = (ResourceReservation) reservations.elementAt(i);
            if (reservation.isGranted()) {
                return reservation;
            }
        }
        return null;
    }

    /**
     * Called when the resource has been released and no reservation holds it any more.
     */
    protected void onUnrequested() {
    }

    void removeReservation(ResourceReservation reservation, boolean released) {
        synchronized (this) {
            reservations.removeElement(reservation);
        }
        update(null, released);
    }

    /**
     * Grants the resource to the highest requested reservation, revoking the holder if that is
     * another one.
     *
     * @param yielding a reservation that has just given the resource up and is passed over, or
     *            null.
     * @param released true if a holder has just given the resource up.
     */
    void update(ResourceReservation yielding, boolean released) {
        ResourceReservation holder;
        ResourceReservation best = null;
        synchronized (this) {
            if (!available) {
                return;
            }
            holder = getGrantedReservation();
            for (int i = 0; i < reservations.size(); i++) {
                ResourceReservation reservation = (ResourceReservation) reservations.elementAt(i);
                if (!reservation.isRequested() || reservation == yielding) {
                    continue;
                }
                if (best == null || reservation.getPriority() < best.getPriority()
                        || (reservation.getPriority() == best.getPriority() && reservation == holder)) {
                    best = reservation;
                }
            }
        }
        if (best != holder) {
            if (holder != null) {
                holder.setGranted(false, true);
            }
            if (best != null) {
                best.setGranted(true, false);
            }
        }
        if (best == null && (released || holder != null)) {
            onUnrequested();
        }
    }

    private ResourceReservation[] getReservations() {
        ResourceReservation[] all = new ResourceReservation[reservations.size()];
        reservations.copyInto(all);
        return all;
    }

    public String toString() {
        return name;
    }
}
