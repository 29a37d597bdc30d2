package cip.comp;

import cip.app.Feature;

/**
 * The class, which define the data structure, to pass the data between Feature and ComponentHandle
 * <p>This class contains the Feature and the reason
 * for the callback.
 *
 **/
public class FeatureEventData
{
    /**
     * The identifier of the Feature associated with these event Data.
     */
    public final Feature feature;

    /**
     * The reason for the Feature executing and calling the callback.
     */    
    public final int reason;
    

    /**
     * Constructor Method
     */
    public FeatureEventData(
            final Feature featureIn, 
            final int reasonIn)
    {
        // Both fields are final and set only here, so the data cannot change after the callback
        // receives it.
        feature = featureIn;
        reason = reasonIn;
    }

}
