/*
 * Shows a titled prompt page, used when no contact services are available. Its only soft key is
 * Exit, and it creates no child screens.
 */
package cip.contacts;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;

public class ContactsNoServiceModel extends LaunchMenuModel {

	private final static String pageId = "ContactsNoService";
	
	public ContactsNoServiceModel(){
		super (pageId);
	}

	protected void initialize(){
		setTitle(PhraseTags.getPhraseText(3636));
		setPrompt(PhraseTags.getPhraseText(3637));
		setDynamicFeatures(this.getFeatures());
	}
	
	/**
	 * A new single-element array holding Exit is built on each call.
	 */
	protected Feature[] getFeatures(){
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.EXIT);
		return features;
	}
	
	protected int getLaunchContext(){
		return 0;
	}

	protected SLComponentModel createChildModel(ListItemModel model){
		return null;
	}
	
}
