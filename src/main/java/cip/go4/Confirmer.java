package cip.go4;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Resource;
import cip.l10n.PhraseTags;
import cip.setg.DrawInfo;

/**
 * Component that shows a confirmation display with softkey features.
 */
public class Confirmer extends Component {

  //Features available from the component
  private Feature[] SoftkeyFeatureSet;

  //An instance counter.
  private static int nextOrd = 0;

  // Instance name.
  private static final String NAME = "Confirmer";

  protected ComponentModel parentModel;

  /**
   * Creates the Confirmer with application proxy. Attaches to par for parent.
   *
   * @param proxy the application proxy
   * @param label the label of the confirmation feature
   * @param fs the softkey features
   * @param data the feature data
   * @param par the parent model
   */
  public Confirmer(TaskComponent.ApplicationProxy proxy, String label,
                   Feature[] fs, Object data, ComponentModel par) {
     // The static counter gives each controller a distinct name, such as "Confirmer-1" and then
     // "Confirmer-2".
     super(new ComponentController(NAME + "-" + (++nextOrd)), proxy);

  System.out.println("  this way confirmer !!!!!!!!!!!");

    //Save the parent model
    this.parentModel = par;

    //Save the softkey features
    SoftkeyFeatureSet = fs;

    //Creates the first softkey feature
    ComponentFeature f = new ComponentFeature(label, true, 0, data);

    //Bulid the View
    MenuView v;
    // A label equal to phrase 1298 selects AccDeleteFullDisplay. Any other label uses
    // ConfirmFullDisplay.
    if(label.equals(PhraseTags.getPhraseText(1298))) {
      v = new MenuView(new GuiControl(new AccDeleteFullDisplay(DrawInfo.
          drawInfo, f)));
    } else {
      v = new MenuView(new GuiControl(new ConfirmFullDisplay(DrawInfo.
          drawInfo, f)));
    }

    //Load the view
    this.setView(v);

    //Build the model
    ConfirmModel m = new ConfirmModel(NAME, f, this);

    //Load the model
    setModel(m);

  }

  public Feature[] getSoftkeyFeatures() {

      // The array passed to the constructor is returned as is, not copied.
      return SoftkeyFeatureSet;
  }


  public void softkeyFeatureInvoked(Feature feature,
                                    int features,
                                    ConfirmModel csm) {
      // parentModel must be set, since every softkey press is forwarded to it.
      parentModel.confrimerSoftkeyFeatureInvoked( feature, features, csm);
  }


  /**
   * Wrapper for confirmer, Header and image
   */
  public static class MyData {

      public Resource titleLeftIcon;
      public Object titleRightIcon;
      public AnimatedGraphic contentIcon;
      public String showValue;
      public Object objData;
      public boolean isShowValueAlignCenter;

      /**
       * Shorter constructors default centering to false and objData to null.
       */
      public MyData(Resource titleLeftIcon, Object titleRightIcon,
                    AnimatedGraphic contentIcon, boolean isShowValueAlignCenter,
                    String showvalue, Object obj) {

          showValue = showvalue;
          this.titleLeftIcon = titleLeftIcon;
          this.titleRightIcon = titleRightIcon;
          this.contentIcon = contentIcon;
          this.isShowValueAlignCenter = isShowValueAlignCenter;
          this.objData = obj;
      }

      public MyData(Resource titleLeftIcon, Object titleRightIcon,
                    AnimatedGraphic contentIcon, boolean isShowValueAlignCenter,
                    String showvalue) {
          this(titleLeftIcon, titleRightIcon, contentIcon,
               isShowValueAlignCenter, showvalue, null);
      }

      public MyData(Resource titleLeftIcon, Object titleRightIcon,
                    AnimatedGraphic contentIcon, String showvalue,
                    Object obj) {
          this(titleLeftIcon, titleRightIcon, contentIcon,
               false, showvalue, obj);
      }

      public MyData(Resource titleLeftIcon, Object titleRightIcon,
                    AnimatedGraphic contentIcon, String showvalue) {
          this(titleLeftIcon, titleRightIcon, contentIcon,
               false, showvalue, null);
      }
  }

}


//end class Confirmer
