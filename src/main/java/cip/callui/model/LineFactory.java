/*
 * Chooses which line model, view and full display classes to build from the skin value: when
 * Skin.SNOOPY_MODEL equals 6162 the 6962 call-list variants are built, otherwise SnoopyLineModel
 * with the market LineView and LineFullDisplay. The controller is a plain ComponentController in
 * both cases.
 */
package cip.callui.model;

import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callui.LineDrawInfo;
import cip.callui.market.LineFullDisplay;
import cip.callui.market.LineModel6962;
import cip.callui.market.LineView;
import cip.callui.model6962.CallList6962FullDisplay;
import cip.callui.model6962.CallList6962View;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.GuiControl;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Skin;

public final class LineFactory
{
	public static final ComponentModel createLineModel(final ILine lineCommandSink, final LineFeature feature, final ComponentFeature compFeature, final ItemComponentInterface parent)
	{
		// All three create methods test the same condition, so a caller using them together gets a
		// model, view and full display of matching variants.
		if(Skin.SNOOPY_MODEL == 6162)
			return new LineModel6962(lineCommandSink, feature, compFeature, parent);
		else
			return new SnoopyLineModel(lineCommandSink, feature, compFeature, parent);
	}
	
	public static final ComponentView createLineView(final GuiControl guiControl)
	{
		if(Skin.SNOOPY_MODEL == 6162)
			return new CallList6962View(guiControl);
		else
			return new LineView(guiControl);
	}
	
	public static final ComponentController createLineController(final String name)
	{
		return new ComponentController(name);
	}
	
	public static final FireboxFullDisplay createLineFullDisplay(final ComponentFeature compFeature)
	{
		// Each variant draws with its own DrawInfo instance together with the given component
		// feature.
		if(Skin.SNOOPY_MODEL == 6162)
			return new CallList6962FullDisplay(cip.callui.model6962.DrawInfo.drawInfo, compFeature);
		else
			return new LineFullDisplay(LineDrawInfo.drawInfo, compFeature);
	}
}
