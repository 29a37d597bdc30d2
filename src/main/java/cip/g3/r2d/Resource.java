/*
 * Wraps native image handles created and drawn through R2d. A resource loaded by name as a stream
 * shares one reference-counted NativeResource through a static map of weak references keyed by
 * name; every other constructor gets a private holder. The constructors read the native size into
 * size and rect, and checkHandle falls back to the skin's bad-image size when creation gave handle
 * 0. The draw overloads turn rectangles into left, top, exclusive right and exclusive bottom for
 * R2d.resourceDraw, and each render overload forwards to the draw with the same arguments. dispose
 * gives up the holder, either dropping one shared reference or destroying a private handle.
 */
package cip.g3.r2d;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Resource implements BackgroundIF {
  /**
   * May be the same holder as in other Resources of the same name when it came from the cache; set
   * to null by dispose.
   */
  private NativeResource nativeResource;
  private String resourceName;
  private Size size;
  private Rect rect;
  /**
   * Set only by the phone-image constructor and passed on to the native creation call.
   */
  private boolean enlarged = false;
  private boolean createdAsStream = false;
  /**
   * True only for the name constructors; copy uses it to choose between loading again and copying
   * pixels.
   */
  private boolean createdFromName = false;
  /**
   * Cleared by checkHandle when the handle is 0 and never set back.
   */
  private boolean validImage = true;
  /**
   * Kept so copy can rebuild a named resource with the same flags; stays 0 for every other
   * constructor.
   */
  private int flags = 0;
  /**
   * Maps a resource name to a WeakReference to its shared NativeResource, so the map alone does
   * not keep a holder alive; dead entries are purged by expungeStaleEntries.
   */
  private static HashMap resources = new HashMap();

  public Resource(String resourceName) {
    this(resourceName, 0);
  }

  public Resource(String resourceName, boolean createdAsStream) {
    this(resourceName, 0, createdAsStream);
  }

  /**
   * Defaults createdAsStream to true, so a name given without it goes through the shared cache.
   */
  public Resource(String resourceName, int flags) {
    this(resourceName, flags, true);
  }

  public Resource(String resourceName, int flags, boolean createdAsStream) {
    this.resourceName = resourceName;
    this.createdAsStream = createdAsStream;
    this.createdFromName = true;
    // The cached path shares one handle per name, while a file path load creates a fresh private
    // handle on every construction.
    if (createdAsStream) {
      this.nativeResource = getCachedResource(resourceName);
    } else {
      this.nativeResource = getNativeResource(R2d.resourceCreateFromFilePath(resourceName));
    }

    // checkHandle returns false only when the handle is 0 and the skin has no bad image, leaving a
    // zero size and rect.
    if (checkHandle() == true) {
      size = R2d.resourceGetSize(nativeResource.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    } else {
      size = Size.ZERO_ZERO;
      rect = new Rect(Point.ORIGIN, size);
    }
    // The flags are stored in every case but passed to R2d only when the handle is nonzero.
    setFlags(flags);
  }

  public Resource(int width, int height, byte[] image, int downSample) {
    int[] palette;
    // A downSample of 2 gives four palette entries stepping from 255 down to 0 by 85; any other
    // value gives just the two end entries.
    if (downSample == 2) {
      palette = new int[4];
      palette[0] = (new PaletteEntry(255, 255, 255, 255)).color();
      palette[1] = (new PaletteEntry(255, 170, 170, 170)).color();
      palette[2] = (new PaletteEntry(255, 85, 85, 85)).color();
      palette[3] = (new PaletteEntry(255, 0, 0, 0)).color();
    } else {
      palette = new int[2];
      palette[0] = (new PaletteEntry(255, 255, 255, 255)).color();
      palette[1] = (new PaletteEntry(255, 0, 0, 0)).color();
    }
    resourceName = "CIPImage";
    // For example a height of 64 gives true and 66 gives false.
    enlarged = (height <= 65);
    this.nativeResource = getNativeResource(R2d.resourceCreateFromIPPhoneImage(width, height, palette, image, enlarged));

    if (checkHandle() == true) {
      size = R2d.resourceGetSize(nativeResource.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    } else {
      size = Size.ZERO_ZERO;
      rect = new Rect(Point.ORIGIN, size);
    }
  }

  /**
   * A resource loaded by name is rebuilt from the name, flags and createdAsStream; a cached one
   * whose entry is still live gets the same handle with its count raised. One built from pixels,
   * a stream, a phone image, a surface or another resource has no file to load again, so its
   * whole image is copied into a new handle.
   */
  public Resource copy() {
    // The region starts at 0,0 and covers the full width and height, so the whole image is copied
    // into the new handle.
    if (!createdFromName)
      return new Resource(this, 0, 0, getWidth(), getHeight(), 0);
    return new Resource(resourceName, flags, createdAsStream);
  }


  /**
   * The lookup and the purge of dead entries run before the lock; only creating and storing a new
   * holder is done under it.
   */
  private NativeResource getCachedResource(String resourceName) {
    NativeResource holder;

    WeakReference reference = (WeakReference) resources.get(resourceName);

    holder = (reference == null) ? null : (NativeResource) reference.get();

    // Purging on each lookup keeps the map from filling with names whose holders were collected.
    expungeStaleEntries();

    if (holder == null) {
      synchronized (resources) {
        int handle = R2d.resourceCreateFromFile(resourceName);

        holder = new NativeResource(handle);
        resources.put(resourceName, new WeakReference(holder));
      }
    }

    // Raised on both hit and miss, so each Resource sharing the holder adds one; two Resources of
    // the same name give a count of 2 and the handle survives until both dispose.
    holder.ref();

    return holder;
  }

  /**
   * The holder starts at a count of 0 and is not put in the cache, so its first dispose destroys
   * the handle.
   */
  public NativeResource getNativeResource(int handle) {
    return new NativeResource(handle);
  }

  /**
   * Unlike the other constructors, a handle of 0 here throws instead of falling back to the bad
   * image.
   */
  public Resource(InputStream inputStream) throws IOException {
    resourceName = "streamResourceTempName.png";
    this.nativeResource = getNativeResource(R2d.resourceCreateFromInputStream(inputStream));

    if (nativeResource.getHandle() == 0)
      throw new IOException("Unable to loads resource");
    this.size = R2d.resourceGetSize(nativeResource.getHandle());
    rect = new Rect(Point.ORIGIN, size);
  }

  /**
   * For example a width of 10 and a height of 4 need at least 40 ints; a longer array is accepted.
   */
  public Resource(int[] pixels, int width, int height) {
    // Verify that the size of the pixel array is consistent with
    // the given width and height
    if (pixels.length < width * height)
      throw new IllegalArgumentException("Invalid Resource pixel array for given dimensions");

    this.nativeResource = getNativeResource(R2d.resourceCreateFromPixels(pixels, width, height));
    if (checkHandle() == true) {
      size = R2d.resourceGetSize(nativeResource.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    } else {
      size = Size.ZERO_ZERO;
      rect = new Rect(Point.ORIGIN, size);
    }
  }

  /**
   * Copies the given region of img's native image into a new private handle.
   */
  public Resource(Resource img, int srcx, int srcy, int width, int height, int flags) {
    this.nativeResource = getNativeResource(R2d.resourceCreateFromResource(
                                                img.getHandle(), srcx, srcy, width, height, flags));
    if (checkHandle() == true) {
      size = R2d.resourceGetSize(nativeResource.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    } else {
      size = Size.ZERO_ZERO;
      rect = new Rect(Point.ORIGIN, size);
    }
  }

  /**
   * Copies the given region of the surface into a new private handle.
   */
  public Resource(Surface surface, int srcx, int srcy, int width, int height, int flags) {
    this.nativeResource = getNativeResource(R2d.resourceCreateFromSurface(
                                                surface.getHandle(), srcx, srcy, width, height, flags));
    if (checkHandle() == true) {
      size = R2d.resourceGetSize(nativeResource.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    } else {
      size = Size.ZERO_ZERO;
      rect = new Rect(Point.ORIGIN, size);
    }
  }

  public String getName() {
    return resourceName;
  }

  public Size getSize() {
    return size;
  }

  public Rect getRect() {
    return rect;
  }

  public int getWidth() {
    return size.getX();
  }

  public int getHeight() {
    return size.getY();
  }

  /**
   * Returns null only when checkHandle fails; destRect is turned into x, y, width and height for
   * R2d.
   */
  public int[] getPixels(Rect destRect) {
    if (checkHandle() == true)
      return R2d.resourceGetPixels(nativeResource.getHandle(),
                                   destRect.getX(), destRect.getY(),
                                   destRect.getWidth(), destRect.getHeight());
    else
      return null;
  }

  public void draw(Surface surface, Point p) {
    if (checkHandle() == true)
      draw(surface, p, 0);
  }

  /**
   * R2d takes exclusive edges: a 32 by 16 rect at the origin gives getRight 31 and getBottom 15,
   * passed as 32 and 16.
   */
  public void draw(Surface surface, Point p, int flags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       rect.getX(), rect.getY(), rect.getRight() + 1, rect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX(), p.getY(), flags);
    }
  }

  public void draw(Surface surface, Point p, int srcAlpha, int flags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       rect.getX(), rect.getY(), rect.getRight() + 1, rect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX(), p.getY(), srcAlpha, flags);
    }
  }

  public void draw(Rect resRect, Surface surface, Point p, int flags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       resRect.getX(), resRect.getY(), resRect.getRight() + 1, resRect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX(), p.getY(), flags);
    }
  }

  /**
   * The draw position is p shifted by relative, so p (10,5) with relative (100,200) draws at
   * (110,205).
   */
  public void draw(Rect resRect, Surface surface, Point p, Point relative, int flags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       resRect.getX(), resRect.getY(), resRect.getRight() + 1, resRect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX() + relative.getX(), p.getY() + relative.getY(), flags);
    }
  }

  public void draw(Rect resRect, Surface surface, Point p, Point relative, int srcAlpha, int style) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       resRect.getX(), resRect.getY(), resRect.getRight() + 1, resRect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX() + relative.getX(), p.getY() + relative.getY(), srcAlpha, style);
    }
  }

  /**
   * The mask rectangle is turned into exclusive edges the same way as resRect.
   */
  public void draw(Rect resRect, Surface surface, Point p, Point relative, int srcAlpha, int style,
                   Rect maskRect, int maskFlags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       resRect.getX(), resRect.getY(), resRect.getRight() + 1, resRect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX() + relative.getX(), p.getY() + relative.getY(), srcAlpha, style,
                       maskRect.getX(), maskRect.getY(), maskRect.getRight() + 1, maskRect.getBottom() + 1, maskFlags);
    }
  }

  public void draw(Rect resRect, Surface surface, Point p, Point relative, Rect maskRect, int maskFlags) {
    if (checkHandle() == true) {
      R2d.resourceDraw(nativeResource.getHandle(),
                       resRect.getX(), resRect.getY(), resRect.getRight() + 1, resRect.getBottom() + 1,
                       surface.getHandle(),
                       p.getX() + relative.getX(), p.getY() + relative.getY(),
                       maskRect.getX(), maskRect.getY(), maskRect.getRight() + 1, maskRect.getBottom() + 1, maskFlags);

    }
  }

  /**
   * With no flags argument, render draws the whole image with flags 0.
   */
  public void render(Surface surface, Point p) {
    draw(surface, p, 0);
  }

  public void render(Surface surface, Point p, int flags) {
    draw(surface, p, flags);
  }

  public void render(Surface surface, Point p, int alpha, int flags) {
    draw(surface, p, alpha, flags);
  }

  public void render(Rect resRect, Surface surface, Point p, int style) {
    draw(resRect, surface, p, style);
  }

  public void render(Rect resRect, Surface surface, Point p, Point relative, int style) {
    draw(resRect, surface, p, relative, style);
  }

  public void render(Rect resRect, Surface surface, Point p, Point relative, int srcAlpha, int style) {
    draw(resRect, surface, p, relative, srcAlpha, style);
  }

  public void render(Rect resRect, Surface surface, Point p, Point relative, Rect maskRect, int maskFlags) {
    draw(resRect, surface, p, relative, maskRect, maskFlags);
  }

  public void render(Rect resRect, Surface surface, Point p, Point relative, int srcAlpha, int style,
                     Rect maskRect, int maskFlags) {
    draw(resRect, surface, p, relative, srcAlpha, style, maskRect, maskFlags);
  }

  /**
   * Removing through the key-set iterator also removes the map entry; the loop holds the lock on
   * resources, the same lock taken when entries are added.
   */
  private static void expungeStaleEntries() {
    Set set = Collections.synchronizedSet(resources.keySet());

    synchronized (resources) {
      for (Iterator i = set.iterator(); i.hasNext();) {
        String key = (String)i.next();
        WeakReference ref = (WeakReference) resources.get(key);
        if (ref == null || ref.get() == null) {
          i.remove();
        }
      }
    }
  }
  /**
   * If this resource holds the live cached holder for its name, one shared reference is dropped and
   * the holder cleared. Otherwise the private
   * handle is released and cleared.
   */
  public void dispose() {
    expungeStaleEntries();
    WeakReference ref = (WeakReference) resources.get(resourceName);
    // The test is by identity, so a same-named resource holding a private handle from a file path
    // load takes the else branch and never touches the cached holder.
    if (ref != null && ref.get() == nativeResource) {
      NativeResource res = (NativeResource) ref.get();
      if (res != null) {
        res.dispose();
        nativeResource = null;
      }
    } else if ( nativeResource != null) {
      nativeResource.dispose();
      nativeResource = null;
    }
  }

  /**
   * Forces the count of the holder cached under this name to 0, so the decrement in dispose drops
   * it below zero and destroys the handle even while other Resources still share it.
   */
  public void disposeShared() {
    WeakReference ref = (WeakReference) resources.get(resourceName);

    if( ref != null) {
      NativeResource res = (NativeResource) ref.get();

      if (res != null) {
        res.refCount = 0;
      }
    }
    dispose();
  }
  
  /**
   * Called only from the name constructor, after nativeResource is set.
   */
  private void setFlags(int flags) {
    this.flags = flags;
    if (nativeResource.getHandle() != 0)
      R2d.resourceSetFlags(nativeResource.getHandle(), flags);
  }

  public boolean isEnlarged() {
    return enlarged;
  }

  /**
   * Returns 0 when creation failed or when the shared holder's handle was destroyed through
   * another Resource.
   */
  public int getHandle() {
    return nativeResource.getHandle();
  }

  public boolean isValidImage() {
    return validImage;
  }

  /**
   * With a bad image in the skin it returns true after taking that image's size, so callers still
   * go ahead with their R2d calls.
   */
  private boolean checkHandle() {
    if (nativeResource.getHandle() == 0) {
      validImage = false;
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                        "R2d Resource handle not valid for resource: ("
                                        + resourceName + ")");

      if (Skin.RESOURCE_IMAGE_BAD_IMAGE == null)
        return false;
      size = R2d.resourceGetSize(Skin.RESOURCE_IMAGE_BAD_IMAGE.getHandle());
      rect = new Rect(Point.ORIGIN, size);
    }
    return true;
  }

  public String toString() {
    return resourceName;
  }

  /**
   * Not static, so dispose can reach the resources map and the outer resourceName; only holders
   * from the cache ever have ref called on them.
   */
  private class NativeResource {
    private int handle;
    private int refCount;

    NativeResource(int handle) {
      this.handle = handle;
    }

    public int ref() {
      return ++refCount;
    }


    public int getRefCount() {
      return refCount;
    }

    public int getHandle() {
      return handle;
    }

    /**
     * At a count of zero or below, the cache entry for the name is removed if it refers to this
     * holder, and the handle
     * destroyed. Resetting the handle to 0 keeps a later call from destroying it again.
     */
    public void dispose() {
      // A private holder sits at 0, so its first dispose drops it to -1 and destroys the handle at
      // once.
      refCount--;
      if (getRefCount() <= 0) {
        synchronized (resources) {
          WeakReference entry = (WeakReference) resources.get(resourceName);
          // The identity check keeps a holder from removing a newer holder cached under the same
          // name.
          if (entry != null && entry.get() == this) {
            resources.remove(resourceName);
          }
        }
        if (handle != 0) {
          StringBuffer message = new StringBuffer();
          message.append("R2d Resource disposed\n");
          message.append("R2d reference: (" + toString() + ")");
          TraceDefaults.traceInterface.info(getClass().getName(), "?", message.toString());
          R2d.resourceDestroy(handle);
          handle = 0;
        }
      }
    }

    /**
     * When the collector frees a holder, the count is forced to 0 so the native handle is
     * destroyed whatever its count.
     */
    protected void finalize() throws Throwable {
      refCount = 0;
      dispose();
    }
  }

}
