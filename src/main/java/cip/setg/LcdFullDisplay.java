/*
 * Full-screen graphic display that overlays a level slider on a reserved window. setFullData
 * captures the current, minimum and maximum values and requests a reservation on the
 * application.prompt.text resource; when it is granted, the listener creates the slider from those
 * values and shows it. drawContent paints the base graphic once per show and pushes the current
 * value to the slider, fullShow and fullHide request or release the reservation, and revocation
 * hides the slider and yields.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Skin;
import cip.g3.r2d.SliderWidget;
import cip.g3.r2d.WidgetWindow;
import cip.g3.r2d.WindowResource;
import cip.go4.GraphicFullDisplay;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

class LcdFullDisplay extends GraphicFullDisplay
{

	private boolean drawnGraphic = false;

	private int currentValue;
	private int maxValue;
	private int minValue;
	private IResourceListener reservationListener;
	private ResourceReservation sliderReservation;
	private SliderWidget theSlider = null;
	WidgetWindow window = null;

	/**
	 * Constructor for LcdFullDisplay.
	 */
	public LcdFullDisplay(DrawFactoryIF info, Feature feature)
	{
	
		super(info, feature);

		reservationListener = new IResourceListener()
		{
			public void resourceAdded(
				ResourceReservation rsv,
				Resource resource)
			{

			}

			public void resourceRemoved(
				ResourceReservation rsv,
				Resource resource)
			{

			}

			public void reservationGranted(
				ResourceReservation rsv,
				Resource resource)
			{
				window = ((WindowResource) resource).getWindow();
				// The slider is built only on the first grant, using the range from the latest
				// setFullData; later grants reuse it and only its value is updated in drawContent.
				if (theSlider == null)
				{
					theSlider =
					
						new SliderWidget(
							LcdFullDisplay.this,
							window,
							Skin.RECT_LEVEL_SLIDER,
							Skin.SURFACE_DESKTOP,
							Point.ORIGIN,
							minValue,
							maxValue,
							currentValue);
				}
				showSlider();
			}

			public void reservationRevoked(
				ResourceReservation rsv,
				Resource resource,
				boolean isImmediate)
			{

				theSlider.hide();
				hideSlider();
				sliderReservation.yield();
			}
		};

		// Created here but requested later, from setFullData and fullShow.
		sliderReservation =
			SystemManager
				.getResource("application.prompt.text")
				.createReservation(
				reservationListener,
				15);
	}

	/**
	 * Method drawContent.
	 */
	public void drawContent()
	{

		// drawnGraphic keeps the base graphic to a single paint until fullShow or fullDispose
		// clears it.
		if (!drawnGraphic)
		{
			super.drawContent();
			drawnGraphic = true;
		}
		if (theSlider != null)
		{
			theSlider.setValue(currentValue);
			showSlider();
		}

	}

	public void setFullData(Object data)
	{
		if (!drawnGraphic)
		{
			super.setFullData(data);
		}

		// data must implement SliderIF, otherwise the cast throws ClassCastException.
		SliderIF sliderState = (SliderIF) data;

		currentValue = sliderState.getCurrentValue();
		maxValue = sliderState.getMaxValue();
		minValue = sliderState.getMinValue();

		if (!sliderReservation.isGranted())
			sliderReservation.setRequested(true);
	}

	public void fullInitialize()
	{
		super.fullInitialize();
	}

	public void fullDispose()
	{
		super.fullDispose();
		// The reservation is released before the slider is torn down, and drawnGraphic is reset so
		// the next display repaints the base graphic.
		sliderReservation.dispose();

		if (theSlider != null)
		{
			hideSlider();
			theSlider.dispose();
			theSlider = null;

		}

		drawnGraphic = false;
	}

	private void hideSlider()
	{
		if (theSlider != null)
			theSlider.hide();
	}

	private void showSlider()
	{
		if (theSlider != null)
		{
			theSlider.show();
			theSlider.render();
		}
	}

	protected void fullHide()
	{
		super.fullHide();
		sliderReservation.setRequested(false);
	}

	protected void fullShow()
	{
		super.fullShow();
		drawnGraphic = false; //force the graphic to be drawn again
		// on the next drawContent
		sliderReservation.setRequested(true);
	}

	public boolean supportsTouch()
	{
		return false;
	}

}
