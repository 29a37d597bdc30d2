package cip.midp.lcdui;

import cip.app.FeatureManager;

/**
 * ListFeatureManager - callbacks for work to be completed when
 * elements of a ListFeature are added/removed/changed.
 */
public interface ListFeatureManager extends FeatureManager
{
   /**
    * ListFeature calls these after its element list has already been updated, so the list reflects
    * the change.
    */
   public void elementAppended(Object element);
   public void elementRemoved(Object element);
   public void allElementsRemoved();
   public void elementInserted(int idx, Object element);
   public void elementChanged(int idx, Object element);
}
