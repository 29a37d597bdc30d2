package cip.app;

import cip.g3.r2d.AnimatedGraphic;

/** This class represents the Firebox specific subclass of a status object.
    <br><i>Private</i>
*/
final class FireboxStatus
  implements Status
{
  /** The current text. */
  private       String                      text;
  /** Our optional left icon. */
  private       AnimatedGraphic  leftIcon  = null;
  /** Our optional right icon. */
  private       AnimatedGraphic  rightIcon = null;
  /** The environment that we are part of. Updates to us are sent to it. */
  private final FireboxApplicationEnvironment   environment  ;
  
  /** The constructor.
      @param environment The container of the status.
      @param text Our initial text.
  */
  FireboxStatus(FireboxApplicationEnvironment environment, String text){
    // The environment is fixed for the status's lifetime, because every setter reports through it
    // to the manager.
    this.environment = environment;
    this.text = text;
  }
  
  /** Get the text of the status.
      @return The text.
  */
  public String getText(){
    return text;
  }
  
  /** Set the text of the status.
      @param text The new text.
  */
  public void setText(String text){
    // The field is updated before notifying, so the manager reads the new text. It only reaches
    // the frame while the environment has focus.
    this.text = text;
    
    // Notify manager:
    environment.getManager().statusChanged(environment, this);
  }
  
  /** Get the optional left icon of the status.
      @return The left icon.
  */
  public AnimatedGraphic getLeftIcon(){
    return leftIcon;
  }
  
  /** Set the left icon of the status. Setting null removes the icon.
      @param icon The new icon.
  */
  public void setLeftIcon(AnimatedGraphic icon){
    // Every setter notifies the manager, even when the value is unchanged, and null removes the
    // icon.
    leftIcon = icon;
    
    // Notify manager:
    environment.getManager().statusChanged(environment, this);
  }
  
  /** Get the optional right icon of the status.
      @return The right icon.
  */
  public AnimatedGraphic getRightIcon(){
    return rightIcon;
  }
  
  /** Set the right icon of the status. Setting null removes the icon.
      @param icon The new icon.
  */
  public void setRightIcon(AnimatedGraphic icon){
    rightIcon = icon;
    
    // Notify manager:
    environment.getManager().statusChanged(environment, this);
  }
  
  /** Get the environment of this status.
      @return An environment.
  */
  final FireboxApplicationEnvironment getEnvironment(){
    return environment;
  }
}
