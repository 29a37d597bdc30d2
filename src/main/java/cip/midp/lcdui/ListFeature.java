package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.util.ListValue;

/**
 * A Feature holding a list of elements. Changes to the list are reported
 * to the full manager when it is a ListFeatureManager.
 */
public class ListFeature extends ComponentFeature
{
   
   /**
    * Constructor.
    * @param id input feature id.
    * @param data concrete item information.
    */
   public ListFeature(String name, boolean input, int id, Object data)
   {
      // The element list is created here, after the superclass constructor has run.
      super(name, input, id, data);
      elements = new ListValue();
   }

   public void appendElement(Object elm)
   {
      elements.addLast(elm);
      
      // The manager is told after the list has changed, and only when it is a ListFeatureManager.
      // Other managers get no callback.
      if(fullManager instanceof ListFeatureManager)
      {
         ((ListFeatureManager)fullManager).elementAppended(elm);
      }
   }
   
   public void removeElement(Object elm)
   {
      elements.removeElement(elm);
      if(fullManager instanceof ListFeatureManager)
      {
         ((ListFeatureManager)fullManager).elementRemoved(elm);
      }
   }
   
   public void removeAllElements()
   {
      // Edits made through get() are followed by markDirty().
      elements.get().clear();
      elements.markDirty();
      if(fullManager instanceof ListFeatureManager)
      {
         ((ListFeatureManager)fullManager).allElementsRemoved();
      }
   }

   public void insertElement(int idx, Object elm)
   {
      // If add throws for a bad index, markDirty and the callback are skipped.
      elements.get().add(idx, elm);
      elements.markDirty();
      if(fullManager instanceof ListFeatureManager)
      {
         ((ListFeatureManager)fullManager).elementInserted(idx, elm);
      }
   }
   
   public void setElement(int idx, Object elm)
   {
      elements.get().set(idx, elm);
      elements.markDirty();
      if(fullManager instanceof ListFeatureManager)
      {
         ((ListFeatureManager)fullManager).elementChanged(idx, elm);
      }
   }
}
