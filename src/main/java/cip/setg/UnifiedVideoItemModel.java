/*
 * Boolean enable/disable item model that narrows the minimum soft-key set to a single enabled Exit
 * feature.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.Features;

public class UnifiedVideoItemModel extends BooleanEnDisItemModel
{
  /** Constructor */
  UnifiedVideoItemModel(
    String nameProp, String valuesProp,
    String screenTitle, String screenInfo, Feature softKey,
    boolean requireUnlock )
  {
    super( nameProp, valuesProp, screenTitle, screenInfo, softKey,
           requireUnlock );
  }

  protected void setMinFeatures()
  {
      // The array holds only Exit, so this set has no Select key whatever requireUnlock is.
      Feature[] minFeatures = new Feature[1];

      minFeatures[0] = Features.createApplicationFeature(Features.EXIT, 1016);
      minFeatures[0].setEnabled(true);

      setDynamicFeatures( minFeatures );
   }
}
