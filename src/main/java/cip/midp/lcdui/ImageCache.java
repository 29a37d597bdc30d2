/*
 * Keeps a process-wide map from lcdui images to their BackgroundIF resources without keeping the
 * images alive. Every operation locks the map, scans all keys and compares each referent to the
 * image by identity. While scanning it removes entries whose image has been collected.
 * registerImage first unregisters the image, so each image has at most one entry.
 */
package cip.midp.lcdui;

import cip.g3.r2d.BackgroundIF;
import cip.logger.Level;

public class ImageCache {
   private ImageCache() {}
   // Keys are weak references to images; entries whose image was collected are purged while scanning.
   private static final java.util.HashMap imageCache = new java.util.HashMap();

   public static void registerImage(javax.microedition.lcdui.Image image, BackgroundIF bif) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug(ImageCache.class.getName(), "***", new StringBuffer().append("ImageCache.registerImage() image=").append(image).append(" r2dImage=").append(bif).append(" startSize=").
                                            append(imageCache.size()).toString());
      }
      synchronized (imageCache) {
         // WeakReference does not override equals, so a new key would never replace an old one;
         // removing first keeps one entry per image. Registering A with b1 and then with b2 leaves
         // a single entry, A to b2. The nested lock on imageCache is reentrant.
         ImageCache.unregisterImage(image);
         imageCache.put(new java.lang.ref.WeakReference(image), bif);
      }
   }

   public static void unregisterImage(javax.microedition.lcdui.Image image) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug(ImageCache.class.getName(), "***", new StringBuffer().append("ImageCache.registerImage() image=").append(image).append(" startSize=").append(imageCache.size()).toString());
      }
      synchronized(imageCache) {
         // Keys are copied to an array so that entries can be removed during the loop.
         final Object[] keys = imageCache.keySet().toArray();
         for(int i=0; i<keys.length; i++) {
            final java.lang.ref.WeakReference key = (java.lang.ref.WeakReference)keys[i];
            final javax.microedition.lcdui.Image imgValue = (javax.microedition.lcdui.Image)key.get();
            if (imgValue != null) {
               if (imgValue == image) {
                  key.clear();
                  imageCache.remove(key);
               }
            } else {
               imageCache.remove(key);
            }
         }
      }
   }

   /**
    * Returns null if the image was never registered, has been unregistered, or is null, since a
    * live referent never equals null.
    */
   public static BackgroundIF getR2dImage(javax.microedition.lcdui.Image imgKey) {
      synchronized (imageCache) {
         final Object[] keys = imageCache.keySet().toArray();
         for(int i=0; i<keys.length; i++) {
            final java.lang.ref.WeakReference key = (java.lang.ref.WeakReference)keys[i];
            final javax.microedition.lcdui.Image imgValue = (javax.microedition.lcdui.Image)key.get();
            if (imgValue != null) {
               if (imgValue == imgKey) {
                  return (BackgroundIF)imageCache.get(key);
               }
            } else {
               imageCache.remove(key);
            }
         }
         return null;
      }
   }
}
