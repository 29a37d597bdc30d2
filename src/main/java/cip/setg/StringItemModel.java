package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.util.StringEnum;

/**
 * Editable free-text setting that takes alphabetic input. Its softkeys are Back, plus Edit only
 * when the settings mediator reports the property as editable. In edit mode, the star key adds "."
 * and validate stores editValue as the provisional value.
 */
class StringItemModel extends OpenableItemModel
{
    StringItemModel(String inName, String inLabel,String inHelp, String inValue, Feature inFt)
    {
        super(inName, inLabel, inHelp, inValue, inFt);
    }
    
    StringItemModel(String inName, String inLabel,String inHelp, String inValue, Feature inFt, boolean inAlpha)
    {
        super(inName, inLabel, inHelp, inValue,inFt, inAlpha);
    }

    /**
     * Sets the Feature buttons
     */
    protected void setMinFeatures()
    {
        Feature f[] = new Feature[2];
        f[0] = null;
        f[1] = null;
        // The mediator's answer decides whether Edit is offered; when it is false, slot 1 stays
        // null and only Back is shown.
        boolean dis =  SettingsMediatorFactory.getMediator().isEditable(getItemProperty().getName());
        f[0] = new ApplicationFeature(Features.BACK.toString(), true, 0, Features.BACK, 1016).setSKType(1);
        if(dis)
            f[1] = Features.createApplicationFeature(Features.EDIT, 1067);
        setDynamicFeatures(f);
    }

    /**
     * Features to display when in Edit mode
     */
    
    protected Feature[] getEditFeatures()
    {
        return SettingsFeatureSets.bkspDotValidateCancelSet;       
    }
    
    public StringEnum getInputMode()
    {
        return KateProperty.KATE_ALPHA;
    }
    
    protected boolean validate()
    {
        return(getItemProperty().getProvisionalIF().setProvisionalValue(editValue));
    }
    
    /**
     * The star key appends a literal "." to the value being edited.
     */
    void processStar()
    {
        // Display "." insteads of PERIOD
        addCharacter(".");
    }
    
    public boolean useKate()
    {
        return true;
    }
}
