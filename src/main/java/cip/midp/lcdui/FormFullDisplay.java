/*
 * Full-screen form display whose content is a FormWidget. Its ListFeatureManager callbacks add,
 * replace and remove item displays in that widget, and the form feature's title, state and data
 * are applied to the screen. Item changes and custom item repaints are only rendered while the
 * display is both open and visible.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.go4.MenuFullDisplay;

public class FormFullDisplay extends MenuFullDisplay implements ListFeatureManager{


    public FormFullDisplay(DrawFactoryIF drawFactory, Feature f){
        super(drawFactory, f);
        theWidget = new FormWidget(this);
    }

    /**
     * One pixel less than the client rect in each direction.
     */
    public final int getDisplayHeight(){
        return window.getClientRect().getHeight() - 1; 
    }

    public final int getDisplayWidth() {
	return window.getClientRect().getWidth() - 1;
    }

    public void redrawBackground() {
        drawBackground();
        drawIcon();
        drawTitle();
    }

    protected void drawTitle(){
        if (showTitle()){
            title.get();
            titleWidget.show();
            titleWidget.render();
        }
    }

    public void redrawTitle() {
        drawIcon();
        drawTitle();
    }

    /**
     * The non-short-circuit & evaluates every flag, and the change is rendered only when all three
     * are true.
     */
    public void invalidateLayout(FormItemDisplay formItem, boolean needsRender){
        ((FormWidget)theWidget).itemChanged(formItem, isOpen & isVisible & needsRender);
    }

    public boolean isScrolling(){
        return ((FormWidget)theWidget).isScrolling();
    }

    public void featureChanged(Feature feature){
        ComponentFeature cFeature = (ComponentFeature)feature;
        setTitle(cFeature.getTitle());
        setState(cFeature.getState());
        // When look() on the feature's elements returns null, get() is called on them and the
        // widget is reset.
        if (cFeature.getElements().look() == null){
            cFeature.getElements().get();
            theWidget.reset();
        }

        // Full data is applied only when the feature has some, so a null leaves the current data
        // in place.
        if(cFeature.getFullData() != null)
            setFullData(cFeature.getFullData());

        redrawTitle();
    }

    protected void invalidateTraversalState(){
        ((FormWidget)theWidget).refreshTraversalState();
    }

    protected void drawBackground(){
        fullDisplayResource.render(windowSurface, Point.ORIGIN);
        window.invalidate();
    }

    public void repaintCustomItemContent(CustomItemDisplay customItemDisplay, Rect rect) {
        if (isOpen & isVisible)
            ((FormWidget)theWidget).redrawCustomItemContent(customItemDisplay, rect);
    }

    // ListFeatureManager interface methods

    public void elementAppended(Object e){
        ((FormWidget)theWidget).appendItem((FormItemDisplay)e);
    }

    public void elementInserted(int position, Object e){
        ((FormWidget)theWidget).insertItem(position, (FormItemDisplay)e);
    }

    public void elementChanged(int position, Object e){
        ((FormWidget)theWidget).setItem(position, (FormItemDisplay)e);
    }

    public void elementRemoved(Object e){
        ((FormWidget)theWidget).deleteItem((FormItemDisplay)e);
    }

    public void allElementsRemoved(){
        ((FormWidget)theWidget).deleteAll();
    }

    /**
     * A null item title falls back to the form feature's label.
     */
    public void setItemTitle(String itemTitle) {
        setTitle(itemTitle == null? getFeature().getLabel() : itemTitle);
    }

    public void setScrollPosition(int scrollPos) {
        ((FormWidget)theWidget).setScrollPosition(scrollPos);
    }
}
