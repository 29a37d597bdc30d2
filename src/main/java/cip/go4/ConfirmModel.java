package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentModel;

public class ConfirmModel extends ComponentModel {

    private Confirmer myComponent;

    protected boolean requireUnlock = true;

    public ConfirmModel(String label,
                           Feature f,
                           Confirmer ilc) {

       super( label, f );
       this.myComponent = ilc;
   }

   /**
    * Softkey presses are passed to the owning Confirmer, which hands them to its parent model.
    */
   protected void featureInvoked(Feature feature,
                                 int eventType) {

       myComponent.softkeyFeatureInvoked( feature, eventType, this );
   }

    /**
     * Individual Model classes may need to override this initialize method
     * for initialization of local memory fields.
     */
   protected void initialize() {

     // The model passes itself as the full data for its display.
     setFullData(this);
      onInitialize();
   }

    protected void onInitialize() {}


    /**
     * The model is being impended for removal. The model should free up
     * any heap-allocated memory and should become completely inactive
     * thereafter.
     */
    protected void dispose() {}

    /**
     * Called when the model is about to set active.
     * The model is expected to set all its feature sets into a bitmap
     * which can be quickly retrieved during an activate().
     *
     * This command shall not call any internal findActiveFeatureSet()
     * method, nor should it call removeMe() as both may result in a
     * cancel of the lock mode.
     */
    protected void setMinFeatures() {}

    /**
     * ComponentModel will call this when the component model becomes
     * inactive. This will happen when either another complex model becomes
     * active, or whenever a univeral mode change model becomes active.
     */
    protected void deactivated() {
      super.deactivated();
    }

    protected void pauseMe() {}

    protected void resumeMe() {}

    public void myRemoveMe() {
        removeMe();
    }

    /**
     * Called when this model is to be displayed, due to a change in the
     * line display of an active menu or as directed by advance/back from
     * a cascaded submenu.
     * The model is expected to invoke the activate() method on the current
     * feature set, which will end up calling getFeatures() to determine
     * which activate() method to call.
     *
     * The reason for this strange mechanism around activate() methods is to
     * prevent conflicts within sub-classes on which findActiveFeatureSet()
     * method is called by this activate(InputModel).
     */
    protected void activate() {

      /* putting activate methods with/without parameters into routines
         of their own (including sub-classes) precludes the need to define
         a findActiveFeatureSet() command to intercept and use the passed
         value
      */
      dynamicFeatureSet = getFeatures();
      // Features are fetched from the Confirmer on every activation, so changes to its array show
      // up the next time it opens.
      proxy.controlDynamicFeatures(dynamicFeatureSet);

      //Reset sub model highlighting
      highlited = false;
      // Highlighting is cleared before the model opens.
      openMe();

    }

    /**
     * Called when this model is to be displayed, due to a change in the
     * line display of an active menu or as directed by advance/back from
     * a cascaded submenu.
     * The model is expected to return an array of current features.
     */
    protected Feature[] getFeatures() {

        return myComponent.getSoftkeyFeatures();
    }


    /**
     * Called when this model is to be displayed, due to a change in the
     * line display of an active menu.
     * The model is expected to invoke the activate() method on the current
     * feature set, which will send down the selected feature passed in
     * argument activeFeature.
     */
    protected void activate(int activeFeature) {
    }

    /**
    * Called when the Model has already been activated and another activation
    * is received. Since the Model has been activated once already,
    * it has to be deactivated before being activated again.
    *
    * @param activeFeature Index in the array of features for which
    * this model has been selected.
    */
    protected void activated( int activeFeature )
    {
        super.activated( activeFeature );
    }

    /**
     * Child event
     */
    public void childRemoved(int index, Object child, Object childName) {

        // Removing any child removes this model as well.
        removeMe();
    }

}
