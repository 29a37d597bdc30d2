/*
 * Pairs BLF presence states with an LED state and an LED color through five shared constants, and
 * maps both BLF state ids and directed call park state ids to those constants. Lookups compare ids
 * one by one and fall back to UNKNOWN, so an unrecognised id never yields null.
 */
package cip.callui;

import cip.callagent.DirectedCallParkStates;
import cip.snf.BLFStates;

import java.util.HashMap;

/**
 * Used to associate a BLF state to an LED state
 */


public class BLFSpeedDialState {
	private static HashMap states = new HashMap();
	private int myState;
	private int myLEDState;
	private int myLEDColor;
	private static final Integer DEFAULT = new Integer(BLFStates.UNKNOWN.getId());
	
	
	public int getState() {
		return myState;
	}
	
	public int getLEDState() {
		return myLEDState;
	}
	
	public int getLEDColor() {
		return myLEDColor;
	}
	public static final BLFSpeedDialState ALERTING = new BLFSpeedDialState(BLFStates.ALERTING.getId(), 4, 3);
	public static final BLFSpeedDialState DND = new BLFSpeedDialState(BLFStates.DND.getId(), 2, 1);
	public static final BLFSpeedDialState IDLE = new BLFSpeedDialState(BLFStates.IDLE.getId(), 1, 0);
	public static final BLFSpeedDialState INUSE = new BLFSpeedDialState(BLFStates.IN_USE.getId(), 2, 1);
	public static final BLFSpeedDialState UNKNOWN = new BLFSpeedDialState(BLFStates.UNKNOWN.getId(), 1, 0);
	
	public BLFSpeedDialState(int state, int LEDState, int LEDColor) {
    	this.myState = state;
    	this.myLEDState = LEDState;
    	this.myLEDColor = LEDColor;
}
	/**
	 * ALERTING, DND, IN_USE and IDLE ids each map to their own constant, although DND and IN_USE
	 * share the same LED values (2, 1).
	 */
	public static BLFSpeedDialState getByState(int state) {

		if(state == BLFStates.ALERTING.getId()) {
			return ALERTING;
		} else if (state == BLFStates.DND.getId()) {
			return DND;
		} else if (state == BLFStates.IN_USE.getId()) {
			return INUSE;
		} if(state == BLFStates.IDLE.getId()) {
			return IDLE;
		} else return UNKNOWN;
	}
	
	/**
	 * Directed park maps only IDLE and IN_USE; every other park state gets UNKNOWN, whose LED
	 * values (1, 0) equal those of IDLE.
	 */
	public static BLFSpeedDialState getLEDEquivalentStateForDPark(int DPState) {
		if (DPState == DirectedCallParkStates.IDLE.getId()) {
			return IDLE;
		} else if (DPState == DirectedCallParkStates.IN_USE.getId()) {
			return INUSE;
		} else return UNKNOWN;
	}
}
