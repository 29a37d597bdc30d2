package cip.logger;

import cip.sys.Interface;

/**
 * The trace command registry. A package registers its trace category
 * (type "debug"), whose level the user can change from the debug shell,
 * and its commands (types such as "show", "set", "clear"), which the
 * user enters in the debug shell as the type followed by the display
 * name of the category.
 */
public interface ITraceCmd extends Interface
{

/**
 * Registers a trace category.
 * @param category the category.
 * @param listener the listener told of level changes and requests.
 */
void registerCategory (Category category, TraceCmdListenerIF listener);

/**
 * Removes a trace category.
 * @param category the category given to registerCategory.
 */
void unregisterCategory (Category category);

/**
 * Registers a trace command.
 * @param category the category naming the command.
 * @param listener the listener answering the command.
 */
void registerCmd (Category category, TraceCmdListenerIF listener);

/**
 * Removes a trace command.
 * @param category the category given to registerCmd.
 */
void unregisterCmd (Category category);

} // ITraceCmd
