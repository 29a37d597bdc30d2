package cip.userio;

/**
 * One native input event: its type (NativeEventTypes), its value within the type, the key action
 * (KeyActionValues) and, for touch events, an object and two coordinates. A key event carries no
 * object and zero coordinates.
 */
public class NativeEvent {
    int type;
    int value;
    Object jValue;
    int action;
    int param1;
    int param2;

    public NativeEvent(int eventType, int eventValue, int eventAction) {
        type = eventType;
        value = eventValue;
        action = eventAction;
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
