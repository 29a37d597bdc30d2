package cip.callagent;

public class CallAgentListProperty extends cip.props.Property {
    public void readAttributes(java.io.DataInput in) {}
    public void writeAttributes(java.io.DataOutput out) {}
    public int getClassVersion() { return 1; }
    public static class ListItem {}
}
