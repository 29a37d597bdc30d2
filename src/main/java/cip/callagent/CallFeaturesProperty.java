/*
 * Keeps a boolean property true whenever the hook-switch property equals OFF_HOOK's id, the
 * headset-default-audio property is true, or the speaker is enabled, and false otherwise. It
 * listens to those two properties, records each new value, and recomputes through updateValue,
 * while setSpeakerEnabled feeds the third input directly. dispose removes both listeners.
 */
package cip.callagent;

import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

public final class CallFeaturesProperty extends BooleanProperty implements IPropertyListener{
    public static final String NAME = "device.callagent.callfeaturesenabled";
    private int hookState = HookSwitchFeature.ON_HOOK.getId();
    private boolean speakerEnabled;
    private boolean headsetActive;
    
    /**
     * The property starts true. If registering a listener throws, the exception is traced only at
     * debug level, and any input left unregistered keeps its default until it is set.
     */
    public CallFeaturesProperty() {
        super(true);
        try{
            SystemManager.getPropertyManager().addListener(this, "device.settings.isheadsetdefaultaudio");
            SystemManager.getPropertyManager().addListener(this, "device.mediamanager.hookswitchstate");
        }catch(PropertyException pe){
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }
    }
    
    public final void setSpeakerEnabled(boolean speakerEnabled){
        this.speakerEnabled = speakerEnabled;
        updateValue();
    }
    
    private void updateValue(){
        // Off hook or headset settles the value outright, and speakerEnabled decides only when
        // neither holds; for example, on hook with no headset and the speaker off gives false.
        if(hookState == HookSwitchFeature.OFF_HOOK.getId() || headsetActive){
           setTrue();
           return;           
        }
        if(speakerEnabled){
            setTrue();
        } else {
            setFalse();
        }        
    }
    
    /**
     * Treats a newly added property as a change, so its current value is taken in at once.
     */
    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    public void propertyChanged(Property property) {
        if(property.getName().equals("device.settings.isheadsetdefaultaudio")){
            headsetActive = ((BooleanProperty)property).getValue();
            updateValue();
        }
        else if(property.getName().equals("device.mediamanager.hookswitchstate")){
            hookState = ((IntegerProperty)property).getValue();
            updateValue();
        }
    }

    public void propertyRemoved(Property property) {
    }

    private void setTrue(){
        // Writes only when the value differs, so repeated recomputes that give the same result
        // leave the property untouched.
        if(!getValue()){
            setValue(true);            
        }   
    }
    
    private void setFalse(){
        if(getValue()){
            setValue(false);
        }
    }
    
    public void dispose(){
        super.dispose();
        SystemManager.getPropertyManager().removeListener(this, "device.settings.isheadsetdefaultaudio");
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.hookswitchstate");
    }
}
