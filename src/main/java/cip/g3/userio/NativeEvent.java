/*
 * Mutable record of one native input event: a type code, an int value or an object value, an
 * action code and two int parameters. Every constructor first zeroes all fields and then sets the
 * ones it takes, so anything not given reads as 0 or null. One instance can be refilled through
 * the two setters.
 */
package cip.g3.userio;

public class NativeEvent {
    int type;
    int value;
    /**
     * Null unless set by the object constructor or by setR2DValue.
     */
    Object jValue;
    int action;
    int param1;
    int param2;

    public NativeEvent() {
        type = 0;
        value = 0;
        jValue = null;
        action = 0;
        param1 = 0;
        param2 = 0;
    }

    public NativeEvent(int eventType, int eventValue, int eventAction) {
        type = 0;
        value = 0;
        jValue = null;
        action = 0;
        param1 = 0;
        param2 = 0;
        type = eventType;
        value = eventValue;
        action = eventAction;
    }

    public NativeEvent(int eventType, int eventValue, int eventAction, int firstParam) {
        type = 0;
        value = 0;
        jValue = null;
        action = 0;
        param1 = 0;
        param2 = 0;
        type = eventType;
        value = eventValue;
        action = eventAction;
        param1 = firstParam;
    }

    public NativeEvent(int eventType, int eventValue, int eventAction, int firstParam, int secondParam) {
        type = 0;
        value = 0;
        jValue = null;
        action = 0;
        param1 = 0;
        param2 = 0;
        type = eventType;
        value = eventValue;
        action = eventAction;
        param1 = firstParam;
        param2 = secondParam;
    }

    /**
     * Object form: value stays 0 and jValue carries the payload.
     */
    public NativeEvent(int eventType, Object obj, int eventAction, int firstParam, int secondParam) {
        type = 0;
        value = 0;
        jValue = null;
        action = 0;
        param1 = 0;
        param2 = 0;
        type = eventType;
        jValue = obj;
        action = eventAction;
        param1 = firstParam;
        param2 = secondParam;
    }

    /**
     * Leaves value as it was, so an int value from an earlier setKeyValue is still returned by
     * getValue.
     */
    public void setR2DValue(int eventType, Object obj, int eventAction, int firstParam, int secondParam) {
        type = eventType;
        jValue = obj;
        action = eventAction;
        param1 = firstParam;
        param2 = secondParam;
    }

    /**
     * Clears both parameters and jValue so nothing from a previous event survives a refill.
     */
    public void setKeyValue(int eventType, int eventValue, int eventAction) {
        type = eventType;
        value = eventValue;
        action = eventAction;
        param1 = 0;
        param2 = 0;
        jValue = null;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public Object getJValue() {
        return jValue;
    }

    public int getAction() {
        return action;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }
}
