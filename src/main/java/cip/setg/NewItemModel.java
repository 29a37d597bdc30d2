/*
 * Item model that passes all its arguments to ItemModel unchanged, and whose setMinFeatures
 * replaces the dynamic soft keys with one enabled Exit feature.
 */
package cip.setg;

import cip.app.Feature;

public class NewItemModel extends ItemModel
{
    
    NewItemModel(String displayName, 
                    String propName, 
                    String helpFile, 
                    String helpId, 
                    Feature featureItem, 
                    boolean lockRequird)
    {
        super(displayName, propName , helpFile, helpId, featureItem, lockRequird);

    }

    protected void setMinFeatures()
    {
        Feature dynamicFeatures[] = new Feature[] {cip.go4.Features.createApplicationFeature(cip.go4.Features.EXIT, 1016)};
        dynamicFeatures[0].setEnabled(true);
        setDynamicFeatures(dynamicFeatures);
    }
}
