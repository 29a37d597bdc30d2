package cip.g3.r2d;

/**
 * The Camera class represents a named, device specific camera with a position.
 */
public class Camera  
{
  String name;
  int handle;
  int x;
  int y;
  
  /** Construct a camera
   */
  public Camera(String name, int handle, int initialX, int initialY)
  { 
    this.name = name;
    // A device specific value passed through unchanged.
    this.handle = handle;
    x = initialX;
    y = initialY;
  }

  /** Retrieves the handle - device specific access to the driver
   */
  public int getHandle()
  {
    return handle;
  }
}
