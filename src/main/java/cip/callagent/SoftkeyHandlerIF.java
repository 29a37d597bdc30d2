package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;

/**
 * Gets the last say on the softkeys of a call, and handles the softkeys it adds itself.
 */
public interface SoftkeyHandlerIF {

    /** Returns the softkeys to show for the call in <i>state</i>. */
    public ApplicationFeature[] modify(ApplicationFeature[] features, CallHandle callHandle, CallControlState state);

    /** A feature key status changed; returns new phone-wide softkeys, or null for no change. */
    public ApplicationFeature[] featureStat(int attribute, String name, State status);

    /** True for a feature this handler added and handles. */
    public boolean ownFeature(Feature feature);

    public void featureInvoked(Feature feature, int softkeyIndex);
}
