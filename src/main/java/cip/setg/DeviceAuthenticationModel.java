/*
 * A boolean enable/disable settings item whose softkeys depend on whether the settings mediator
 * reports its property as editable. When a yes/no or enable/disable softkey is invoked, it flips
 * the provisional boolean value, but only if that value differs from the one currently shown. It
 * then notifies the mediator, commits the pending value, and refreshes the edit softkeys and the
 * displayed text. Any other softkey is handled by the superclass. Before initialization, setData
 * and setFullData store data without updating the view.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;

public class DeviceAuthenticationModel extends BooleanEnDisItemModel {

	public DeviceAuthenticationModel(String itemName, String menu, String description, String propertyName, Feature feature, boolean requireUnlock) {
		super(itemName, menu, description, propertyName, feature, requireUnlock);
	}
	
    /**
     * The editable flag is read again on each activation. When the property is not editable, the
     * item neither reinstalls its softkeys nor activates.
     */
    protected void activate(int action)
    {
        if(SettingsMediatorFactory.getMediator().isEditable(getItemProperty().getName()))
        {
            setDynamicFeatures(getDynamicFeatures());
            activate();
        }
    }
    
    /**
     * Builds the minimal softkey set: a back key with softkey type 1 always, plus an edit key only
     * when the mediator reports the property as editable. Slots that are not assigned stay null.
     */
    protected void setMinFeatures() 
    {
        Feature f[] = new Feature[4];
        int i = 0;
        final boolean bEditable = SettingsMediatorFactory.getMediator().isEditable(getItemProperty().getName());

        f[i++] = new ApplicationFeature(Features.BACK.toString(), true, 0, Features.BACK, 1016).setSKType(1);
        if(bEditable)
        {
            f[i] = Features.createApplicationFeature(Features.EDIT, 1067);
        }
        
        setDynamicFeatures(f);        
    }
    
    protected void featureInvoked(Feature dynFeature, int index)
    {
        // Only these four feature values are handled here. Each of them drives the same toggle
        // path.
        if(dynFeature.getData().equals(Features.YES) || dynFeature.getData().equals(Features.NO) ||
            dynFeature.getData().equals(Features.ENABLE) || dynFeature.getData().equals(Features.DISABLE))
        {
            // The current state is inferred from the displayed text. It counts as enabled if the
            // text matches either of two localized phrases, so any other text is treated as
            // disabled.
            final boolean enabled = (getValue().equals(PhraseTags.getPhraseText(772)) ||
                getValue().equals(PhraseTags.getPhraseText(583)));
            // ignore if it is already in the desired state.
            if(((dynFeature.getData().equals(Features.YES) || dynFeature.getData().equals(Features.ENABLE)) && enabled) || 
                ((dynFeature.getData().equals(Features.NO) || dynFeature.getData().equals(Features.DISABLE)) && !enabled))
            {
                return;
            }
            ((BooleanProperty)getItemProperty()).toggleProvisionalValue();

            // This call is paired with modified(false) at the end of the branch, so the mediator
            // sees the item as modified while the new value is validated and committed.
            SettingsMediatorFactory.getMediator().modified(true);
            SettingsMediatorFactory.getMediator().validated(getItemProperty());
            
            if(theItemProperty != null) // this is handled from its provisional property
            {
                if (theItemProperty.getProvisionalIF().hasProvisionalValue())
                {
                    theItemProperty.getProvisionalIF().commitProvisionalValue();
                }
            }
            // change its edit features to enable/disable
            dynamicFeatureSet = getEditFeatures();
            // Pushes the recomputed edit softkeys to the view through the proxy.
            proxy.controlDynamicFeatures(dynamicFeatureSet);
            // Refreshes the displayed value and the full feature data after the commit, so the
            // next toggle compares against the new state.
            setData(getValue());
            setFullData(this);
            SettingsMediatorFactory.getMediator().modified(false);
        }
        else
        {
            // let the superclass handle
            super.featureInvoked(dynFeature, index);
        }
    }
    
    /**
     * The view is updated only after initialization. Earlier calls store the data without
     * redrawing.
     */
    protected void setData(Object data)
    {
        if (isInitialized)
        {
            setData(data, true /* fUpdate */);
        }
        else
        {
            setData(data, false /* fUpdate */);
        }
    }

    /**
     * Mirrors setData. Before initialization, the full data is stored with updates suppressed.
     */
    protected void setFullData(Object data)
    {
        if (isInitialized)
        {
            feature.setFullData(data);
        }
        else
        {
            feature.setFullData(data, false /* fUpdate */);
        }
    }

}
