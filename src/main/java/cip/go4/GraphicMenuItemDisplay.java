/*
 * Hit testing and activation are the only real work here. The constructor and onFeatureChanged
 * copy the touch area from the feature's GraphicMenuItemData into hitLocation, contains tests
 * points against it, and invoke activates the owning component. The draw, show, hide, focus and
 * animation hooks do nothing, and getDrawCompleteInformation returns its draw information
 * unchanged.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;

public class GraphicMenuItemDisplay extends ListItemDisplay {

	Rect hitLocation;
	Feature feature;
	
	public GraphicMenuItemDisplay(String name, ItemDrawFactoryIF df,
			Feature feature) {
		super(name, df, feature);
		this.feature = feature;
		// Called in the constructor so hitLocation is set before contains can run; the feature's
		// data must be a GraphicMenuItemData whose touchArea is a Rect, or the casts throw
		// ClassCastException.
		onFeatureChanged( feature );
	}

	@Override
	public boolean contains(Object point) {
		return hitLocation.contains( (Point)point );
	}

	@Override
	public void invoke()
	{
		theComponent.activate();
	}

	@Override
	public DrawInformation getDrawCompleteInformation(DrawInformation di)
	{
		return di;
	}
	
	@Override
	public DrawInformation getDrawCompleteInformation()
	{
		return getDrawCompleteInformation( getDrawInformation() );
	}

	@Override
	protected void itemShow() {
	}

	@Override
	protected void itemHide() {
	}

	@Override
	public void itemLoseFocus() {
	}

	@Override
	protected void itemInitialize() {
	}

	@Override
	protected void itemDispose() {
	}

	@Override
	protected void onSetLocation() {
	}

	@Override
	protected void onFeatureChanged(Feature feature)
	{
		hitLocation = (Rect)((GraphicMenuItemData)feature.getData()).touchArea;
	}

	@Override
	public void itemGainFocus() {
	}

	@Override
	public void onDraw() {
	}

	@Override
	public void startIconAnimationRender() {
	}

	@Override
	public void stopIconAnimationRender() {
	}

}
