/*
 * Shows a settings menu with CTL, ITL and signed config entries, each of which opens its own child
 * page in a TrustListFullDisplay. The softkeys depend on the selected entry: BACK is always
 * offered, and CLEAR is added only for the CTL and ITL entries. CLEAR first opens a confirmation
 * alert, and the settings mediator clears the trust list only after the user confirms.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class TrustListInfoModel extends SLMenuModel {

/**
 * The identifier of this page.
 */
    static final String pageId = "TrustList";

    /**
     * Constructor.
     */
    public TrustListInfoModel() {
        super(pageId);
    }

    /**
     * Menu items are built with three list items.
     */
    protected void initialize() {
        // The ids "ctl", "itl" and "config" are the keys that getFeatures and createChildModel
        // compare against, so renaming one means changing those checks too.
        List l = new DoublyLinkedList();
        l.add(new ListItemModel(cip.comp.ListItemType.TYPE_MENU, "ctl", 0, PhraseTags.getPhraseText(788), "", null, true, false));
        l.add(new ListItemModel(cip.comp.ListItemType.TYPE_MENU, "itl", 1, PhraseTags.getPhraseText(1164), "", null, true, false));
        l.add(new ListItemModel(cip.comp.ListItemType.TYPE_MENU, "config", 2, PhraseTags.getPhraseText(1165), "", null, true, false));
        setList(l);

        // attach system-wide features
        setDynamicFeatures(getFeatures());
    }

    /**
     * Get the features associated with the this component.
     * @return Feature[] 		the lists of features to be displayed within the softkey menu 
     */    
    protected Feature[] getFeatures() {
    	Feature[] f = new Feature[2];
    	f[0] = Features.createApplicationFeature(Features.BACK);
        // On the "config" entry neither id matches, and f[1] stays null.
        ListItemModel item = (ListItemModel)getSelectedEntry();
        if (item.getId().equals("ctl") ||
    	item.getId().equals("itl")) {
        	f[1] = Features.createApplicationFeature(Features.CLEAR);
        }
        return f;    
   } 

    /**
     * Create the sub-menu model for the selected CTL, ITL or config item.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        if ((item.getId().equals("ctl"))) {
            CtlInfoModel submodel = new CtlInfoModel();
            // Each child page gets a new TrustListFullDisplay, so its key handling follows that
            // class's model-number check.
            submodel.setView(new SLComponentView(submodel, new TrustListFullDisplay("")));
            return submodel;
        }
        if ((item.getId().equals("itl"))) {
            ItlInfoModel submodel = new ItlInfoModel();
            submodel.setView(new SLComponentView(submodel, new TrustListFullDisplay("")));
            return submodel;
        }

        if ((item.getId().equals("config"))) {
            SignedConfigModel submodel = new SignedConfigModel();
            submodel.setView(new SLComponentView(submodel, new TrustListFullDisplay("")));
            return submodel;
        }

        // An id that matches none of the three entries falls back to the superclass.
        return super.createChildModel(item);
    }
    
    private void processClear() {
	// This is reached only from the CLEAR button of the alert built in confirmClear, so nothing is
	// erased without confirmation. The clear flag is set on the mediator before eraseCTL is
	// called.
	SettingsMediatorFactory.getMediator().setClearTrustList(true);
    SettingsMediatorFactory.getMediator().eraseCTL();
    }

    private void confirmClear() {
        String title = PhraseTags.getPhraseText(1326);
        String message = PhraseTags.getPhraseText(5095);
        SLAlertModel model = new SLAlertModel(title, message) {

            protected Feature[] getFeatures() {
                Feature[] features = new Feature[2];
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[0].setMode(0);
                features[1] = Features.createApplicationFeature(Features.CLEAR);
           
                return features;
           }

            // CANCEL and CLEAR both close the alert first, and only CLEAR goes on to processClear.
            protected void featureInvoked(Feature feature, int key) {
		        if (feature.getData().equals(Features.CANCEL)) {
		            removeMe();
		        } else if (feature.getData().equals(Features.CLEAR)) {
		        	removeMe();
		        	processClear();
		   	    }           
            }   		                
        };
        SLFullDisplay display = new SLFullDisplay("");
        // The alert gets its view, is added as a child and is then opened by its own name, so it
        // shows on top of this menu.
        new SLComponentView(model, display).setModel(model);
        addChild(model);
        openChild(model.getName());
    }
    
   /**
     * Defines the default action.
     * 
     * @param theFeature	the feature invoked
     * @param featureKey	the key on the handset pressed
     */
    protected void featureInvoked(Feature theFeature, int featureKey) {
        // CLEAR opens the confirmation alert and never clears directly.
        if (theFeature.getData().equals(Features.CLEAR)) {
            confirmClear();
	    } else if (theFeature.getData().equals(Features.BACK)) {
	        removeMe();
	    } else {
	        super.featureInvoked(theFeature, featureKey);
	    }
    }
}
