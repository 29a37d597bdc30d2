/*
 * Draws a horizontal slider, a bar with a marker placed along it in proportion to the current
 * value. The constructor fixes the range and calls setValue, which clamps the value, moves the
 * marker through setValueLoc and shows and redraws the widget.
 */
package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

public class SliderWidget extends Widget{
	private int min=0, max=0, current=0;
	private Point valueLoc;
	private Point barLoc;
	
	public SliderWidget(Widget2DisplayIF display,WidgetWindow parent_,Rect rect_,BackgroundIF background_,Point relativeLocation_,int min_,int max_,int current_){
		super(display,parent_,rect_,background_,relativeLocation_);

		barLoc = new Point(new Point(rect_.getX(),
									 rect_.getY()+Skin.RESOURCE_SLIDER_MARKER.getSize().y/2-Skin.RESOURCE_SLIDER_BAR.getSize().y/2),
						   relativeLocation_
		);
		valueLoc = new Point(rect_.getUpperLeft(),relativeLocation_);
		max = max_;
		// Seeding current with min_ makes setMin keep min_, and setMax collapse max to min_ when
		// max_ is smaller; min 10 with max 5 gives the range 10 to 10.
		current = min_;
		setMin(min_);
		setMax(max_);
		setValue(current_);
	}

	public void render(){
		render(true);
	}
	
	public void render(boolean refresh_){
		renderBackground();

		if(getVisible()){
			Skin.RESOURCE_SLIDER_BAR.draw(parent.getSurface(),barLoc,0);
			Skin.RESOURCE_SLIDER_MARKER.draw(parent.getSurface(),valueLoc,0);
		}
		
		if(refresh_){
			parent.invalidate(rect,relativeLocation);
		}
	}
	/**
	 * This calculates the value slide bar's location.
	 */
	private void setValueLoc(){
		//Calculate valueLoc.x.
		int unit = Skin.RESOURCE_SLIDER_BAR.getSize().x*100/(max+1-min);	//Get size of one unit (100th of the units).
		// unit is hundredths of a pixel per value: bar width 100 over range 0 to 9 gives 1000, so
		// value 3 starts 30 pixels in and a marker 6 wide shifts 2 more to centre in its 10 pixel
		// slot.
		valueLoc.x = new Point(rect.getUpperLeft(),relativeLocation).x;
		valueLoc.x += (unit*(current-min))/100;
		valueLoc.x += (unit-Skin.RESOURCE_SLIDER_MARKER.getSize().x*100)/200;
	}

	/**
	 * Set the minimum value.
	 */
	private void setMin(int min_){
		if(min_>max || min_>current)
			min = current;
		else
			min = min_;
	}

	/**
	 * Set the maximum value.
	 */
	private void setMax(int max_){
		if(max_<min || max_<current)
			max = current;
		else
			max = max_;
	}

	/**
	 * Set a new value for the slider.
	 */
	public void setValue(int current_){
		show();
		if(current_<min || current_>max){
			if(current_<min) current=min;
			if(current_>max) current=max;
			setValueLoc();
		}else{
			current = current_;
			setValueLoc();
		}
		render();
	}
}
