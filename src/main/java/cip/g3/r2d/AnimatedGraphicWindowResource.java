package cip.g3.r2d;

/**
 * An AnimatedGraphicWindowResource manages an AnimatedGraphicWidget within a Resource, reclaims AG on unload.
 */
public class AnimatedGraphicWindowResource extends cip.sys.Resource {

  /** The AnimatedGraphicWidget to manage in this resource */
  private AnimatedGraphicWidget agw;

  /**
   *  Construct an AnimatedGraphicWindowResource with an initial AGW. 
   *  @param name
   *            The human-readable name of this AGW
   *  @param agw
   *            The AGW to use in this resource, can be null to set later
   */ 
  public  AnimatedGraphicWindowResource(final String name, 
                                        final AnimatedGraphicWidget agw) {
    // Available only when a widget is supplied.
    super(name, agw != null);
    setWidget(agw);
  }
  
  /**
   * Access the AnimatedGraphicWidget in this resource
   * @return The widget
   */
  public AnimatedGraphicWidget getWidget() {
    return agw;
  }
  
  /**
   * Set the widget to use for this resource
   * @param agw
   *            The AGW to use for this resource, can be null to set later
   */
  public void setWidget(final AnimatedGraphicWidget agw) {
    this.agw = agw;
    // Availability always follows whether a widget is held.
    setAvailable(agw != null);
  }

  /** local close method call. */
  protected void onUnrequested() {

    // setAG(null) unregisters the widget's handle but keeps its graphic reference.
    if (agw != null) {

      // release the animated graphic from the widget
      agw.setAG(null);
    }
  }	

}
