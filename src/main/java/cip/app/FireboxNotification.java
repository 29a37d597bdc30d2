package cip.app;

import cip.g3.r2d.AnimatedGraphic;

/** This class represents a specialization of the base notification for Firebox.
    Additionally to the contents of a normal notification it contains an optional
    left icon and an optional right icon. Additionally to the creation of a
    notification not related to a window it offers the creation of an attached
    notification related to a specific window.
    <br><i>Private</i>
*/
final class FireboxNotification
  extends Notification
{
  /** The graphical resource of an optional animation for left icon or null. */
  private final AnimatedGraphic    iconLeft;
  /** The graphical resource of an optional animation for right icon or null. */
  private final AnimatedGraphic    iconRight;
  
  /** Variable constructor for attached notifications and non-attached notifications.
      Is made pakage private in order to hide this special display stuff. Client will
      never use this class directly but call one of the factory methods.
      @param contents What we have to present to the user.
      @param topicId The unique identifier of the topic this notification is part of.
      @param priority The presentation priority. Higher values mean earlier presentation.
      @param iconLeft The optional left icon.
      @param iconRight The optional right icon.
  */
  FireboxNotification(String contents, int topicId, int priority, AnimatedGraphic iconLeft, AnimatedGraphic iconRight){
    // Contents, topic and priority are handled by the base notification.
    super(contents, topicId, priority);
    
    // Either icon may be null. A non-null icon takes the place of the provided resource.
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
  }
  
  /** Non attached constructor for normal notifications for temporary presentation.
      The given icons are not used; the notification is created with topic 0 and
      without icons.
      @param contents What we have to present to the user.
      @param priority The presentation priority. Higher values mean earlier presentation.
      @param iconLeft Ignored.
      @param iconRight Ignored.
  */
  FireboxNotification(String contents, int priority, AnimatedGraphic iconLeft, AnimatedGraphic iconRight){
    // Passing null instead of the icon parameters means getLeftIcon and getRightIcon always return
    // null for notifications made here. The topic is fixed at 0.
    this(contents, 0, priority, null, null);
  }
  
  /** Get the optional left icon of the notification. If the icon is non null it is
      used instead of a provided horizontal resource.
      @return The left icon.
  */
  public AnimatedGraphic getLeftIcon(){
    return iconLeft;
  }
  
  /** Get the optional right icon of the notification. If the icon is non null it is
      used instead of a provided vertical resource.
      @return The right icon.
  */
  public AnimatedGraphic getRightIcon(){
    return iconRight;
  }
}
