/*
 * Holds an image item's state and builds its form display. The constructor passes the label to
 * ItemData and keeps the image, alt text, appearance mode and layout. createItemDisplay wraps this
 * object in a ComponentFeature for a new ImageItemDisplay.
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public class ImageItemData extends ItemData {
   public ImageItemData(String label, Image img, int layout, String altTxt, int mod, Item item) {
      super(item, label);
      originalImage = img;
      altText = altTxt;
      appearanceMode = mod;
      this.layout = layout;
   }

   public FormItemDisplay createItemDisplay(DrawFactoryIF dfif){
      return new ImageItemDisplay(createItemName("ImageItem"), dfif, 
                             new ComponentFeature(label, true,
                                                  0,
                                                  this));
   }
  
   public javax.microedition.lcdui.Image originalImage;
   /**
    * Not set here: snapshotImage, imageResource and usingAltText keep their defaults until other
    * code assigns them.
    */
   public javax.microedition.lcdui.Image snapshotImage;
   public BackgroundIF imageResource;
   public java.lang.String altText;
   public int appearanceMode;
   public boolean usingAltText = false;

}
