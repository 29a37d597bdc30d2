package cip.sys;

/**
 * A claim on a Resource with a priority (lower values win). The holder requests the resource with
 * setRequested(true); its listener hears when the reservation is granted and when it is revoked.
 * A revoked holder yields; it stays requested and gets the resource back once it is again the
 * highest requested reservation. setRequested(false) and dispose give the resource up.
 */
public class ResourceReservation {

    private final Resource resource;
    private final IResourceListener listener;
    private final int priority;
    private volatile boolean requested;
    private volatile boolean granted;
    private boolean disposed;

    /**
     * Creates a reservation; the caller adds it to the resource (Resource.createReservation does
     * both).
     */
    public ResourceReservation(Resource resource, IResourceListener listener, int priority) {
        this.resource = resource;
        this.listener = listener;
        this.priority = priority;
    }

    public Resource getResource() {
        return resource;
    }

    public int getPriority() {
        return priority;
    }

    IResourceListener getListener() {
        return listener;
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isGranted() {
        return granted;
    }

    /**
     * Requests the resource or gives it up. A request is granted at once if this is the highest
     * requested reservation of an available resource; giving it up passes the resource on.
     */
    public void setRequested(boolean requested) {
        boolean released;
        synchronized (this) {
            if (disposed || (!requested && !this.requested)) {
                return;
            }
            this.requested = requested;
            released = !requested && granted;
            if (released) {
                granted = false;
            }
        }
        resource.update(null, released);
    }

    /**
     * Gives the held resource up, e.g. after it was revoked; the reservation stays requested. The
     * resource goes to the next requested reservation.
     */
    public void yield() {
        synchronized (this) {
            if (!granted) {
                return;
            }
            granted = false;
        }
        resource.update(this, true);
    }

    /** Gives the resource up and removes the reservation from it. */
    public void dispose() {
        boolean released;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            requested = false;
            released = granted;
            granted = false;
        }
        resource.removeReservation(this, released);
    }

    /**
     * Sets the granted state and tells the listener when it changes.
     *
     * @param granted the new state.
     * @param preempted for a revocation: whether a higher reservation took the resource.
     */
    protected void setGranted(boolean granted, boolean preempted) {
        synchronized (this) {
            if (this.granted == granted || (granted && disposed)) {
                return;
            }
            this.granted = granted;
        }
        if (granted) {
            listener.reservationGranted(this, resource);
        } else {
            listener.reservationRevoked(this, resource, preempted);
        }
    }
}
