package javax.microedition.lcdui;

import cip.midp.lcdui.GaugeItemData;
import cip.midp.lcdui.IGaugeListener;
import cip.midp.midletsuite.FinalizeObject;

/** The Gauge class implements a bar graph display of a value intended for a <code>Form</code> object.
 * A Gauge object has a current value and a maximum value; a non-interactive gauge may have its maximum value set to {@link #INDEFINITE INDEFINITE}, in which case the gauge is *indefinite*. The application may change the gauge's current value at any time; if the value is outside the bounds of 0 (zero) and the maximum value, it is interpreted as the closest value that is within the bounds (e.g., a value of -10 is interpreted as a value of 0 (zero).
 * A gauge is either *interactive* or *non-interactive* (i.e., either updated by user input or by application-initiated input).
 * */
public class Gauge extends Item {
	/** The value signifying that a Gauge is non-interactive, and has an indefinite range of values. In this mode of operation, the {@link #getValue getValue} method returns one of the *state* values ({@link #CONTINUOUS_IDLE CONTINUOUS_IDLE}, {@link #INCREMENTAL_IDLE INCREMENTAL_IDLE}, {@link #CONTINUOUS_RUNNING CONTINUOUS_RUNNING},or {@link #INCREMENTAL_UPDATING INCREMENTAL_UPDATING}).
	 * 
	 * @see #setMaxValue
	 * @see #getMaxValue
	 * @see #getValue
	 */
	public static final int INDEFINITE = -1;

	/** A fixed non-interactive graphic should be used. */
	public static final int CONTINUOUS_IDLE = 0;

	/** A fixed non-interactive graphic should be used. */
	public static final int INCREMENTAL_IDLE = 1;

	/** The Gauge is running continuously. */
	public static final int CONTINUOUS_RUNNING = 2;

	/** The Gauge is updated incrementally by the application. */
	public static final int INCREMENTAL_UPDATING = 3;

	/**
	 * The maximum height of a gauge graphic in pixels when drawing.
	 */
	static final int MAX_GAUGE_GRAPHIC_HEIGHT = 25;

	/**
	 * All value and maximum changes go through this proxy onto the message-queue thread.
	 */
	private IGaugeListener.Proxy theGaugeProxy;
	private IGaugeListener theGaugeListener;

	/**
	 * Create a new Gauge object with the specified label, interactivity
	 * mode, maximum value and initial value. For a gauge with a positive
	 * <code>maxValue</code> the initial value is clamped to the interval
	 * [0, <code>maxValue</code>].
	 * 
	 * @param label
	 *            the Gauge's label
	 * @param interactive
	 *            if true, the gauge is an interactive gauge
	 * @param maxValue
	 *            the maximum value of the Gauge
	 * @param initialValue
	 *            the initial value of the gauge
	 * @throws IllegalArgumentException
	 *             if interactive is true and maxValue is less than or equal to zero,
	 *             if interactive is false and maxValue is neither positive nor INDEFINITE,
	 *             or if the gauge is non-interactive and indefinite and initialValue is not a state value.
	 */
	public Gauge( String label, boolean interactive, int maxValue, int initialValue ) {
		// Assert that interactive gauge must have a positive max value.
		if ( interactive && ( maxValue <= 0 ) ) {
			// Interactive gauges cannot be indefinite: zero, negative and INDEFINITE are all
			// rejected.
			throw new IllegalArgumentException(
					"Interactive Gauges must have a positive max value" );
		}

		// Assert that a non-interactive gauge must have a positive or
		// INDEFINITE max value.
		if ( !interactive && ( maxValue <= 0 ) && ( maxValue != INDEFINITE ) ) {
			// A non-interactive gauge may use INDEFINITE (-1); any other non-positive maximum is
			// rejected.
			throw new IllegalArgumentException(
					"Non-interactive Gauges must have a positive or INDEFINITE max"
							+ " value" );
		}

		// Assert that a non-interactive gauge must have a valid an initial
		// value.
		if ( !interactive
				&& ( maxValue == INDEFINITE )
				&& ( ( initialValue != CONTINUOUS_IDLE )
						&& ( initialValue != INCREMENTAL_IDLE )
						&& ( initialValue != CONTINUOUS_RUNNING ) && ( initialValue != INCREMENTAL_UPDATING ) ) ) {
			// An indefinite gauge's value is a state, so only the four state constants 0..3 are
			// accepted.
			throw new IllegalArgumentException(
					"Invalid initial value for non-interactive, indefinite Gauge" );
		}

		// Change gauge value inside the interval of [ 0 , maxValue ]
		if ( maxValue > 0 ) {
			// Clamp into [0, maxValue]. For example, with maxValue 10, -10 becomes 0 and 15
			// becomes 10. Indefinite gauges skip this because their value is a state.
			if ( initialValue < 0 ) {
				initialValue = 0;
			}

			if ( initialValue > maxValue ) {
				initialValue = maxValue;
			}
		}

		// create the associated itemData
		itemData = new GaugeItemData( label, interactive, maxValue,
				initialValue, this );

		// itemData must exist before initialize runs.
		initialize();
	}

	/**
	 * Set the value of the this <code>Gauge</code>. The value is interpreted
	 * as the closest value that is within the bounds specified above.
	 *
	 * @param value
	 *            the new value for this Gauge
	 * @exception IllegalArgumentException
	 *                If the Gauge is non-interactive, has an indefinite range
	 *                of values, and <code>value</code> is *not* one of the
	 *                four state values.
	 */
	public void setValue( int value ) {
		GaugeItemData data = ( GaugeItemData ) itemData;

		// assert through the code in case of indefinite gauge
		if ( data.isEditable == false && ( data.maxValue == INDEFINITE ) ) {
			// The state check runs on the caller's thread, so the exception reaches the
			// application. Clamping happens later in setValueImpl.
			switch ( value ) {
			case CONTINUOUS_IDLE:
			case INCREMENTAL_IDLE:
			case CONTINUOUS_RUNNING:
			case INCREMENTAL_UPDATING:
				break;
			default:
				throw new IllegalArgumentException(
						"Illegal value for an Indefinite range" );
			}
		}

		theGaugeProxy.setValue_sync( value );
	}

	private void setValueImpl( int value ) {
		GaugeItemData data = ( GaugeItemData ) itemData;

		// Definite gauges clamp into [0, maxValue]. For example, with maxValue 100, 150 becomes
		// 100 and -5 becomes 0.
		if ( data.isEditable || data.maxValue != INDEFINITE ) {
			// Change gauge value inside the interval of [ 0 , maxValue ]
			int valueToSet = value < 0 ? 0 : value;

			if ( valueToSet > data.maxValue ) {
				valueToSet = data.maxValue;
			}

			// change the data and notify the update
			data.value = valueToSet;
			// The new value is boxed and passed along with the change notification.
			itemDataChanged( new Integer( data.value ) );
		} else {
			// assign the value in case of INDEFINITE NON INTERACTIVE
			data.value = value;
			itemDataChanged( new Integer( data.value ) );
		}
	}

	/**
	 * Set the maxValue of a <code>Gauge</code> object. If maxValue is
	 * <code>INDEFINITE</code>, then this Gauge will be drawn using the
	 * indefinite range indicator. The Gauge must be non-interactive if the
	 * maximum value of a Gauge is <code>INDEFINITE</code>. If the current
	 * value exceeds the new maxValue, the current value is set to be equal to
	 * the new maxValue.
	 *
	 * @param maxValue
	 *            the new maxValue for the Gauge.
	 * @exception IllegalArgumentException
	 *                If maxValue is not positive for an interactive gauge, or
	 *                neither positive nor INDEFINITE for a non-interactive gauge.
	 * @see #getMaxValue
	 */
	public void setMaxValue( int maxValue ) {
		GaugeItemData data = ( GaugeItemData ) itemData;

		// assert that interactive gauge must have a positive max value.
		if ( data.isEditable && ( maxValue <= 0 ) ) {
			throw new IllegalArgumentException(
					"Max value must be non-negative for interactive Gauges" );
		}

		// Assert that a non-interactive gauge must have a positive or INDEFINITE
		// max value.
		if ( !data.isEditable && ( maxValue <= 0 ) && ( maxValue != INDEFINITE ) ) {
			throw new IllegalArgumentException(
					"Max value must be non-negative or INDEFINITE for non-interactive"
							+ " Gauges" );
		}

		theGaugeProxy.setMaxValue_sync( maxValue );
	}

	private void setMaxValueImpl( int maxValue ) {
		GaugeItemData data = ( GaugeItemData ) itemData;
		// An unchanged maximum leaves the value alone and sends no notification.
		if ( maxValue == data.maxValue ) {
			return;
		}

		// When the maximum lowers, a definite gauge keeps its value, capped at the new maximum.
		// Moving from indefinite to definite, or into indefinite, resets the value to 0, which is
		// also CONTINUOUS_IDLE.
		if ( maxValue > 0 ) {
			// reset the value of the gauge correctly
			if ( data.maxValue > 0 ) {
				// if the new max is less than the current
				// value, set the current value to the new max
				if ( maxValue < data.value ) {
					data.value = maxValue;
				}
			} else {
				// initialize the last position of the gauge.
				data.value = 0;
			}
		} else {
			// reset gauge in indefinite gauge mode
			data.value = 0;
		}

		// set the maximum value and notify of the change
		data.maxValue = maxValue;
		itemDataChanged();
	}

	/** Return the current value of this <code>Gauge</code>. For indefinite, non-interactive Gauges, the
	 * value is one of the state values ({@link #CONTINUOUS_IDLE CONTINUOUS_IDLE}, {@link #INCREMENTAL_IDLE INCREMENTAL_IDLE}, {@link #CONTINUOUS_RUNNING CONTINUOUS_RUNNING},or {@link #INCREMENTAL_UPDATING INCREMENTAL_UPDATING}).
	 * For all other Gauges, the value is the current value.
	 * @return the current value of this Gauge.
	 *  */
	public int getValue() {
		return ( ( GaugeItemData ) itemData ).value;
	}

	/**
	 * Return the maximum value of this <code>Gauge</code>. @return the maximum
	 * value of this Gauge.
	 *
	 * @see #setMaxValue
	 * @see #setValue
	 */
	public int getMaxValue() {
		return ( ( GaugeItemData ) itemData ).maxValue;
	}

	/** Determine if this <code>Gauge</code> is an interactive control
	 * @return true if this Gauge is interactive, false otherwise.
	 *  */
	public boolean isInteractive() {
		return ( ( GaugeItemData ) itemData ).isEditable;
	}

	/** creates the listeners of the item */
	final void createListeners() {
		super.createListeners();
		// Must exist before createProxies, because the dispatcher wraps this listener.
		theGaugeListener = new IGaugeListener() {
			public void setValue_sync( int value ) {
				Gauge.this.setValueImpl( value );
			}

			public void setMaxValue_sync( int maxValue ) {
				Gauge.this.setMaxValueImpl( maxValue );
			}
		};
	}

	/** Creates the proxies to send messages */
	final void createProxies() {
		super.createProxies();

		IGaugeListener.Dispatcher dispatcher = new IGaugeListener.Dispatcher(
				theGaugeListener );

		// Create the app proxy that puts messages in the message queue
		theGaugeProxy = ( IGaugeListener.Proxy ) midletInfo.messageQueue.createProxy(
				dispatcher, IGaugeListener.FAMILY );

		// Set as synchronous target so it schedules and invokes listeners
		theGaugeProxy.setSynchronousTarget( dispatcher,
				midletInfo.messageQueueThread );

		new FinalizeObject( this, midletInfo.messageQueue, theGaugeProxy );
	}

	void dispose() {
		super.dispose();
		// The proxy is removed after the superclass disposes, in the reverse order from
		// Form.dispose.
		midletInfo.messageQueue.removeProxy( theGaugeProxy );
	}
}
