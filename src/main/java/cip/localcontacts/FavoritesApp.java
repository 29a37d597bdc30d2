/*
 * Launches the favorites list as an application: loading builds an overview model and full-screen
 * view once, and invoking the app's feature installs a new favorites page as the overview's top
 * component before raising the app. The page is created with its opened-from-app flag set, so its
 * softkeys show Exit instead of Back.
 */
package cip.localcontacts;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

public class FavoritesApp extends SLApplication {
    
    Favorites topItem;
             
    private SLApplicationFeature feature = 
                    new SLApplicationFeature(
                                                    PhraseTags.getPhraseText(7269),
                        2,
                        true,
                        0,
                        null,
                        0);
    
    private void initialize() {
        // The null check keeps a repeated load from replacing the existing overview model and
        // view.
        if(theTaskContainer == null){
            overviewModel = new OverviewModel(this, topItem);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay(""));            

            theTaskContainer = overviewModel;     
            
            theTaskContainer.initialize();
        } 
    }
    
    protected boolean myAppLoad() {      
        initialize();        
        return true;
    }
    
    protected void myAppUnload() { }

    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }
    
    protected void setHelpIds() {}

    protected Object getDynamicFeatureBundle() {
        return null;
    }
    
    protected void featureInvoked
    (Feature feature,
     int actionType) 
    {     
        // Only an inactive app gets a fresh page; an active one is raised with whatever page it
        // already shows.
        if (!isActive()) {
            setTopModel();
        }         
        // This will make the top model as the current model
        raise();
    }
    
    private void setTopModel() {
        topItem = new Favorites(true);        
        new SLComponentView(topItem, new SLFullDisplay(""));
        overviewModel.setTopComponent(topItem);     
    }

    public int getBundleId() {
        return 0;
    }

    protected String getApplicationId() {
        return "favorites";
    }

}
