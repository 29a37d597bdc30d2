/*
 * Confirmer subclass that forwards each softkey invocation, with the same feature, event code and
 * confirm model, to the parent model's judgeConfrimerSoftkeyFeatureInvoked.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.comp.TaskComponent;

/**
 * Confirmer that passes invoked softkeys on to its parent model.
 */
public class JudgeConfirmer
	extends
		Confirmer
{

	public JudgeConfirmer( TaskComponent.ApplicationProxy proxy, String name, Feature[] softkeys, Object theData, ComponentModel model )
	{
		super( proxy, name, softkeys, theData, model );
	}

	@Override
	public void softkeyFeatureInvoked( Feature feat, int event, ConfirmModel model )
	{
		parentModel.judgeConfrimerSoftkeyFeatureInvoked( feat, event, model );
	}
}
