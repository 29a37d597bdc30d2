package cip.callui.market;

import cip.app.Feature;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.comp.DrawInformation;
import cip.comp.TaskComponent;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;
import cip.snf.BLFStates;
import cip.sys.MessageQueueManager;

/**
 * Superclass for displays of generic features. A generic feature is one wherein
 * the state and label are determined dynamically from the features themselves.
 */
public class DynamicFeatureItemDisplay extends MyItemDisplay {
	/**
	 * Shared by every instance and every line: it holds the item position of the last Directed
	 * Call Park key pressed with press type 2. It stays NULL_LINE_ID until such a press.
	 */
	WidgetWindow rootWindow;
	BackgroundIF background;
	private boolean multiLabelWidget = false;
	private TextWidget labelWidget2 = null;
	
	public static final int NULL_LINE_ID = -1;	
	private static int lineIdOfDpark = NULL_LINE_ID;
	
	protected TaskComponent.ApplicationProxy proxy;
	
    /**
     * Stays -1 when the two-argument constructor is used or the feature is not a DynamicFeature.
     * Such items never record the Directed Call Park line.
     */
    private int featureId = -1;
	
	/**
	 * Create a generic look for a generic feature.
	 * 
	 * @param feature the feature
	 * @param position the relative position of the line
	 * @param proxy Proxy for accessing application resources (Queue, Protocol)
	 */
	public DynamicFeatureItemDisplay(Feature feature, int position,
			TaskComponent.ApplicationProxy proxy) {
		super(feature, position);
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName()
					+ ":ctor()", "?", "DFID.<init>");
		background = Skin.SURFACE_DESKTOP;
        this.proxy = proxy;
        
        if(feature instanceof DynamicFeature) {
            this.featureId = ((DynamicFeature)feature).getFeatureId();
        }
	}

	/**
	 * Create a generic look for a generic feature.
	 * 
	 * @param feature the feature
	 * @param position the relative position of the line
	 */
	public DynamicFeatureItemDisplay(Feature feature, int position) {
		// This constructor leaves proxy and background unset, so getQueueManager returns null for
		// such items.
		super(feature, position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.ItemDisplay#invoke(int)
	 */
	public void invoke(int pressType) {
        
		// Press type 4 refreshes the LED even when no feature is attached.
		if(pressType == 4) {
			controlLed();
		}                
		
		if (feature != null) {
			// remember the line number of the Directed Call Park feature
			// before the feature is invoked
			if( (pressType == 2) && 
			    (this.featureId == DynamicFeature.DIRECTED_CALL_PARK.intValue()) ) {
                // Set before feature.invoke so anything that invoke triggers already reads the new
                // value through getLineIdOfDpark.
                setLineIdOfDpark(this.position);
			}
            
			feature.invoke(pressType);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.DataDisplay#onDraw()
	 */
	protected void onDraw() {
		controlLed();
		setIcon();

		if (labelChanged()) { // get a new label for the feature
			String label = getLabel();
			String splitString[] = Skin.FONT_TEXT.textParse(label,
					Skin.RECT_FEATURE_LINE_LABEL.getWidth());
			// A null parse result leaves the label text, the second widget and the screen
			// unchanged, and nothing is rendered.
			if (splitString != null) {
				if (splitString.length > 1 && splitString[1] != null) {
					// if you have more than one element...
					multiLabelWidget = true;
					labelWidget.setText(splitString[0].trim());
				} else {
					labelWidget.setText(label.trim());
					multiLabelWidget = false;
				}
				
				// labelWidget2 exists only after onSetLocation. The placement rules below must
				// match the ones used for label 2 there, or the two halves will not line up.
				if( multiLabelWidget && labelWidget2 != null){
					Rect rect = verifyRect(Skin.RECT_FEATURE_LINE_LABEL_1);
					int align = getAlignment();
					if (position > 2) {
						rect = Skin.RECT_FEATURE_LINE_REVERSE_LABEL_1;
						align = 0;
					} else if (Skin.SNOOPY_MODEL == 4142) {
						if (!Skin.MODEL_XX4X_SHOW_XX2X) {
							rect = Skin.RECT_FEATURE_LINE_LABEL_1;
							align = 1;
						}
					}
					labelWidget.setRect(rect);
					labelWidget.setHorizontalAlignment(align);
					
					labelWidget2.setText(label.substring(splitString[0].length()-1));
				} else if( labelWidget2 != null){
					// Once disposed, the second widget is not recreated until onSetLocation runs
					// again. Until then a later two-line label shows only its first piece.
					labelWidget2.hide(true);
					labelWidget2.dispose();
					labelWidget2 = null;
				}
				
				render();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.DataDisplay#render()
	 */
	protected void render() {
		DrawInformation location = getLocation();
		WidgetWindow window = (WidgetWindow) location.window;
		Rect rect = (Rect) location.location;
		Point upperLeft = rect.getUpperLeft();

		// Just erase around item.
		Skin.SURFACE_DESKTOP.render(rect, window.getSurface(), upperLeft, 0);

		if (feature_IconAGW != null) {
			feature_IconAGW.setBackgroundRelative(true);
			feature_IconAGW.setBackground(Skin.SURFACE_DESKTOP);
			feature_IconAGW.show();
			feature_IconAGW.render(false);
		}

		if (labelWidget != null) {
			labelWidget.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
			labelWidget.addTextFlags(R2d.getDefaultEllipsis());
			labelWidget.show();
			labelWidget.render(false);
		}
		
		if(multiLabelWidget && labelWidget2 != null){
			labelWidget2.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
			labelWidget2.addTextFlags(R2d.getDefaultEllipsis());
			labelWidget2.show();
			labelWidget2.render(false);
		}

		// Invalidate only after every widget has been drawn, so the rect is repainted once with
		// its final content.
		window.invalidate(rect);
	}

	/**
	 * Set the feature's indicator light from the feature's current state.
	 */
	protected void controlLed() {
		// These defaults match STATE_OFF. They apply whenever no state or lamp value below
		// matches.
		int ledState = 1;
		int ledColor = 2;

		int state = getState();
		// DEFAULT STATES
		if (state == (DynamicFeature.STATE_ON.getId())) {
			ledState = 2;
			ledColor = 3;
		} else if (state == (DynamicFeature.STATE_OFF.getId())) {
			ledState = 1;
			ledColor = 2;
			// BLF STATES
		} else if (state == (BLFStates.IDLE.getId())
				|| state == (BLFStates.UNKNOWN.getId())) {
			ledState = 1;
			ledColor = 3;
		} else if (state == (BLFStates.IN_USE.getId())
				|| state == (BLFStates.DND.getId())) {
			ledState = 2;
			ledColor = 1;
		} else if (state == (BLFStates.ALERTING.getId())) {
			ledState = 7;
			ledColor = 3;
			// DCP STATES
		} else if (state == (DirectedCallParkStates.IDLE.getId())) {
			ledState = 1;
			ledColor = 3;
		} else if (state == (DirectedCallParkStates.IN_USE.getId())) {
			ledState = 2;
			ledColor = 1;
			// PLK STATES
		} else if (state == (ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE
				.getId())
				|| state == (ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE
						.getId())
				|| state == (ProgrammableLineKeyStates.PLK_HOLD_NO_STATE
						.getId())
				|| state == (ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE
						.getId())
				|| state == (ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE
						.getId())) {
			ledState = 1;
			ledColor = 3;
		} else { // GENERIC FEATURE STATES, IF ALL ELSE FAILS
			// Any state outside the sets above requires the feature to be a DynamicFeature, or
			// this cast throws.
			DynamicFeature df = (DynamicFeature) getFeature();
			int lampState = df.getLampState();
			int lampColor = df.getLampColor();

			// Lamp states 1 to 7 pass through unchanged. Any other value keeps ledState 1.
			switch (lampState) {
			case 1:
				ledState = 1;
				break;
			case 2:
				ledState = 2;
				break;
			case 3:
				ledState = 3;
				break;
			case 4:
				ledState = 4;
				break;
			case 5:
				ledState = 5;
				break;
			case 6:
				ledState = 6;
				break;
			case 7:
				ledState = 7;
				break;
			default:
				break;
			}

			// Lamp colours 1 and 2 are swapped and 3 is kept. For example, lampColor 1 gives
			// ledColor 2. Other values keep ledColor 2.
			switch (lampColor) {
			case 1:
				ledColor = 2;
				break;
			case 2:
				ledColor = 1;
				break;
			case 3:
				ledColor = 3;
				break;
			default:
				break;
			}
		}

		// map the item position to the device line position
		int linePosition = DeviceLines.getLinePosition(this.position);
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName()
					+ ":controlLed()", "?", "p= " + linePosition + " ls="
					+ ledState + " lc=" + ledColor + "\n");

		// set the led
		super.inputManager.lightLamp(3, linePosition,
				ledState, ledColor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.DataDisplay#setIcon()
	 */
	protected void setIcon() {
		Object icon = getIcon(getState());
		// Only AnimatedGraphic icons are applied. Any other icon type, or null, leaves the
		// previous icon showing.
		if (icon != null && icon instanceof AnimatedGraphic
				&& feature_IconAGW != null) {
			feature_IconAGW.setAG((AnimatedGraphic) icon);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.MyItemDisplay#onSetLocation()
	 */
	protected void onSetLocation() {
		super.onSetLocation();

		DrawInformation location = getLocation();
		WidgetWindow window = (WidgetWindow) location.window;
		Rect rect = (Rect) location.location;
		Point upperLeft = rect.getUpperLeft();

		rect = verifyRect(Skin.RECT_FEATURE_LINE_LABEL_2);

		int align = getAlignment();
		if (position > 2) {
			rect = Skin.RECT_FEATURE_LINE_REVERSE_LABEL_2;
			align = 0;
		} else if (Skin.SNOOPY_MODEL == 4142) {
			if (!Skin.MODEL_XX4X_SHOW_XX2X) {
				rect = Skin.RECT_FEATURE_LINE_LABEL_2;
				align = 1;
			}
		}
        
		// A fresh second label widget with empty text is created on every location change. onDraw
		// fills it in or disposes it.
		if (labelWidget2 != null) {
			labelWidget2.hide(true);
			labelWidget2.dispose();
		}
		labelWidget2 = new TextWidget(this, window, rect, "", align,
				0, Skin.COLOR_LINE_FOREGROUND,
				Skin.FONT_OVERVIEW);
		labelWidget2.setRelativeLocation(upperLeft);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.MyItemDisplay#itemInitialize()
	 */
	protected void itemInitialize() {
		super.itemInitialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.callui.market.MyItemDisplay#itemDispose()
	 */
	protected void itemDispose() {
		// turn off this line's LED
		super.inputManager.lightLamp(3, DeviceLines.getLinePosition(this.position),
				1, 2);

		// The LED is turned off with the same values as STATE_OFF before the base class tears the
		// item down.
		super.itemDispose();
		
		if( this.labelWidget2 != null ){
			this.labelWidget2.hide(false);
			this.labelWidget2.dispose();
			this.labelWidget2 = null;
		}
		
		DrawInformation location = getLocation();
		// The item area is erased only if a location was ever assigned.
		if (location != null) {
			WidgetWindow window = (WidgetWindow) location.window;
			Rect rect = (Rect) location.location;
			Point upperLeft = rect.getUpperLeft();

			Skin.SURFACE_DESKTOP.render(rect, window.getSurface(), upperLeft, 0);
			window.invalidate(rect);
		}

		multiLabelWidget = false;

		// After disposal getQueueManager returns null.
		proxy = null;
	}

	/**
	 * Return a reference to the message queueing services.
	 * 
	 * @return null if the proxy is not set, or the queue manager otherwise.
	 * @see cip.comp.Component
	 * @see cip.comp.TaskComponent
	 */
	public MessageQueueManager getQueueManager() {
		if (this.proxy != null)
			return this.proxy.getQueueManager();
		else
			return null;
	}

	/**
	 * Return the lineIdOfDpark.
	 * 
	 * @return the lineIdOfDpark.
	 */
	public static int getLineIdOfDpark() {
		return DynamicFeatureItemDisplay.lineIdOfDpark;
	}

	/**
	 * Set the lineIdOfDpark.
	 * 
	 * @param lineIdOfDpark lineIdOfDpark to set.
	 */
	public static void setLineIdOfDpark(int lineIdOfDpark) {
		DynamicFeatureItemDisplay.lineIdOfDpark = lineIdOfDpark;
	}
}
