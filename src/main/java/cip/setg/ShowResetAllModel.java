package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;

/**
 *  Full display model that shows the text for a reset state.
 */

public class ShowResetAllModel extends ComponentModel implements FullDisplayModelInformation
{
    /**
     * Copied once from the spawning feature's data; a later change to that data's state is not
     * seen here.
     */
    private ResetItem.MyData theData;   	    // The Data object I was constructed with.
    private Integer                   state;


    /**
     *  Constructor.
     *
     * @param	name 		- Name of this component.  Must be unique.
     * @param	parent		- The component feature that created me.
     */

    public ShowResetAllModel(String name, Feature parent)
    {    
        super(name, parent);
        theData = (ResetItem.MyData)parent.getData();
        state = theData.state;            
    }
    
	protected void pauseMe() {}

	protected void resumeMe() {}
    
    /**
     * activated() installs these four empty slots in place of the minimum BACK key.
     */
    protected Feature[] getFeatures()
    {
        Feature roleOptFeatures[] = { null, null, null, null };
        
        return(roleOptFeatures);
    }


    protected void setMinFeatures()
    {
        
        Feature minFeatures[] = { null };
        minFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        setDynamicFeatures(minFeatures);
   }


    /**
     * Every feature press is ignored.
     */
    protected void featureInvoked(Feature fe, int index)
    {
       
        
    }
    


    protected void deactivated()
    {
        // The minimum BACK key is restored only when closed after initialization.
        if(!opened && isInitialized())   // re-activated means deactivated
        {
            setMinFeatures();
        }
        super.deactivated();
    }  


    protected void initialize()
    {
        setTitle(getLabel());
        setFullData((FullDisplayModelInformation)this);
        setMinFeatures();
        onInitialize();
    }


    protected void onInitialize()
    {
     
    }


    protected void activate()
    {
        highlited = true;
        openMe();
    }


    /**
     * Activation by event count does nothing; opening happens only through activate().
     */
    protected void activate(int eventCount) {}
    

    protected void activated(int eventCount)
    {
        setDynamicFeatures(getFeatures());
        super.activated(eventCount);
    }


    protected void dispose() {}
   

    /**
     *  Fetch the text for the current reset state.
     * 
     * @return The reset state text, or an empty string.
     */

    public String getValue()
    {
       String text = "" ;
       
       // Only states 5, 6 and 7 have text, and any other state gives an empty string.
       if ( state.intValue() == 5){
           text = PhraseTags.getPhraseText(1327);
       }
       else if ( state.intValue() == 6){
           text = PhraseTags.getPhraseText(1444);
       }
       else if ( state.intValue() == 7){
           text = PhraseTags.getPhraseText(1443);
       }
       
       return text;
    }
   

}
