package cip.logger;

/**
 * The listener of a trace category or trace command registered with
 * the {@link ITraceCmd} service. The debug shell calls it when the
 * user changes the level of the category or enters the command.
 */
public interface TraceCmdListenerIF
{

/**
 * Called when the trace level of the category is changed.
 * @param level the new trace level.
 */
void setLevel (Level level);

/**
 * Called when the user enters the command.
 * @param request the text the user typed after the command.
 * @return the answer to print, or null for none.
 */
String userRequest (String request);

} // TraceCmdListenerIF
