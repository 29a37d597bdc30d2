/*
 * Builds one resource with two reservations, each owned by a Recorder, and checks arbitration by
 * requesting and releasing them; the second test takes the resource away while it is held.
 */
package cip.sys;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The highest-priority requested reservation holds a resource. */
class ResourceTest {

    /** Records the callbacks a reservation's owner receives. */
    static class Recorder implements IResourceListener {
        /**
         * Callbacks are kept as strings in arrival order; the tests only check membership with
         * contains.
         */
        final Vector events = new Vector();
        public void resourceAdded(ResourceReservation r, Resource res) { events.add("added"); }
        public void resourceRemoved(ResourceReservation r, Resource res) { events.add("removed"); }
        public void reservationGranted(ResourceReservation r, Resource res) { events.add("granted"); }
        public void reservationRevoked(ResourceReservation r, Resource res, boolean preempted) {
            events.add(preempted ? "preempted" : "revoked");
        }
    }

    @Test
    void higherPriorityPreemptsAndReleaseHandsBack() {
        Resource line = new Resource("resource.line", true);
        Recorder callScreen = new Recorder();
        Recorder dialScreen = new Recorder();
        // The lower number wins: 15 outranks 31, as the asserts below show when high takes the
        // line from low.
        ResourceReservation low = line.createReservation(callScreen, 31);
        ResourceReservation high = line.createReservation(dialScreen, 15);

        low.setRequested(true);
        assertTrue(low.isGranted());

        high.setRequested(true);
        assertTrue(high.isGranted());
        assertFalse(low.isGranted());
        // A revocation with preempted true is recorded as "preempted", kept apart from the plain
        // "revoked" of the second test.
        assertTrue(callScreen.events.contains("preempted"));

        // Low is still requested, so releasing high hands the line back to low without a new
        // request.
        high.setRequested(false);
        assertFalse(high.isGranted());
        assertTrue(low.isGranted(), "the waiting reservation gets the resource back");
    }

    @Test
    void unavailableResourceRevokesHolder() {
        Resource speaker = new Resource("speaker", true);
        Recorder owner = new Recorder();
        ResourceReservation r = speaker.createReservation(owner, 10);
        r.setRequested(true);
        assertTrue(r.isGranted());
        // Taking the resource away revokes the holder with preempted false, recorded as "revoked".
        speaker.setAvailable(false);
        assertFalse(r.isGranted());
        assertTrue(owner.events.contains("revoked"));
    }
}
