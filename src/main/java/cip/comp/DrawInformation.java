package cip.comp;

/**
 * Basic draw information for use in a ListContainer.  DrawLocation objects hold positional
 * information about a specific graphic.  These objects are typically just
 * an interface to allow different positional arrangements (i.e., linear arrangements
 * vs radial arrangements).  DrawInformation objects actually contain information
 * about the object that is being drawn.
 * 
 * Objects of this class consist of three parts:
 *
 * <p> <Table BORDER=1>
 * <TR> <TH>Member</TH> <TH>Access</TH> <TH>Description</TH> </TR>
 * <TR> <TD>location</TD> <TD>RO</TD> <TD>Drawlocation for this entry</TD> </TR>
 * <TR> <TD>window</TD> <TD>RO</TD> <TD>The window that calculated the location and drew the entry
 * (used for subsequent prompting and optimization)</TD> </TR>
 * <TR> <TD>shrinkWindowToListSize</TD> <TD>RW</TD> <TD>The flag that is used to determine if 
 * the window should shrink</TD> </TR>
 * </Table>
 * 
 * 
 * 
 * <p>Each instance of DrawInfo has an id number that is returned by 
 * getDrawHandle; a clone keeps the id of its original.  This ID number can be used in figuring out if an entry still 
 * exists.  Note that two DrawInformation objects can be equal, but still
 * have different identifiers.
 *  
 */
public final class DrawInformation implements Cloneable
{

  /**
   * The position to display this entry in the container.
   */
  public final DrawLocation
                location; // position to display in list

  /**
   * Used by the subclasses of list container to hold information about which
   * window calculated the location
   */
  public final Object
                 window;

  /**
   * Used to determine if the window should shrink to fit the list size.
   */
  public boolean
         shrinkWindowToListSize= false;

  /** 
   * Identification number of the current DrawInformation entry
   */
  private int    drawHandle; 

  /**
   * the next drawHandle to use.
   */
  private static int nextDrawHandle= 0; 

  /**
   * Private constructor for use in cloning.
   */
  private DrawInformation( DrawInformation toClone ) throws CloneNotSupportedException
  {
    // A null location is copied as null. A non-null location is cloned, so the copy does not share
    // it with the original.
    if( toClone.location != null )
    {
      if( !(toClone.location instanceof Cloneable) )
      {
        throw new CloneNotSupportedException();
      }
      this.location= (DrawLocation) toClone.location.clone();
    }
    else
    {
      this.location= toClone.location;
    }
    this.window= toClone.window;
    this.shrinkWindowToListSize= toClone.shrinkWindowToListSize;
    // The clone keeps the original's handle instead of taking a new one, so both identify the same
    // entry.
    this.drawHandle= toClone.drawHandle;
  }

  /**
   * Standard constructor.
   * @param location the location to draw the container
   * @param window the window that calc'd the location and did the drawing
   */
  public DrawInformation (DrawLocation location, Object window)
  {
    this.location= location;
    this.window= window;

    // Pre-increment makes the first handle 1, then 2, 3, and so on. The static counter is shared
    // without synchronization and wraps to negative after Integer.MAX_VALUE.
    this.drawHandle= (++nextDrawHandle);
  }

  /**
   * Just stuff a loc into a DrawInfo... 
   * useful only if the window is local to a displayDrawItems call
   * @param location the location to draw the container
   */
  public DrawInformation (DrawLocation location)
  {
    // The window stays null, so equals matches only objects whose window is also null.
    this( location, null );
  }

  /**
   * Return a deep copy of this DrawInfo.
   * 
   * @return Returns a copy of this DrawInfo 
   * @exception CloneNotSupportedException thrown if extensions to this class have locations that
   * are non-cloneable.
   */
  public Object clone() throws CloneNotSupportedException
  {
    return new DrawInformation( this );
  }

  /**
   * Returns the draw handle for this draw information object.
   * 
   * @return returns the int handle for the draw handle 
   */
  public int getDrawHandle()
  {
    return this.drawHandle;
  }

  /**
   * Returns true is the input object equals the position of this object AND 
   * window are equal.
   * @param obj the object to compare
   * @return boolean true if valid, false else
   */
  public boolean equals( Object obj )
  {
    // Requires an exact class match, so a null or differently typed argument is unequal. The
    // handle is ignored, so objects with different handles can still be equal.
    if( (obj != null) && (this.getClass() == obj.getClass()) )
    {
      DrawInformation drawInfo= (DrawInformation) obj;

      // window and location may be null
      return ((drawInfo.window == null ? this.window == null : drawInfo.window.equals( this.window ))
          && (drawInfo.location == null ? this.location == null : drawInfo.location
          .equals( this.location )));
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns a description string foe debugging output
   */
  public String toString()
  {
    StringBuffer buffer= new StringBuffer( "DrawInformation( " + drawHandle
        + ", " );
    buffer.append( location );
    buffer.append( ')' );
    return buffer.toString();
  }

}
