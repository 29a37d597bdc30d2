/*
 * Static factory that picks the overview model, view and controller for the call UI. The choice of
 * model depends on the skin's model constant, while the view and controller types are fixed.
 */
package cip.callui.model;

import cip.callagent.ICallAgent;
import cip.callui.market.LineKeyManager;
import cip.callui.market.OverviewModel;
import cip.callui.market.OverviewModel6962;
import cip.callui.market.OverviewView;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.g3.r2d.Skin;

public final class OverviewFactory
{
    public final static OverviewModel createOverviewModel(ICallAgent ca,ComponentFeature cf)
    {
	// When Skin.SNOOPY_MODEL equals 6162, OverviewModel6962 is built; any other value gives the
	// base OverviewModel.
	if(Skin.SNOOPY_MODEL == 6162)
	{
	    return new OverviewModel6962(ca,cf);
	}
	else
	{ 
	    return new OverviewModel(ca,cf);
	}
    }

    public final static OverviewView createOverviewView(GuiControl gc,LineKeyManager lkm) 
    {
	return new SnoopyOverviewView(gc,lkm);
    }


    public final static ComponentController createOverviewController(String name) 
    {
	return new ComponentController(name);
    }

}
