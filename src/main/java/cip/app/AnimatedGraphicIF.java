package cip.app;

/**
 * An icon, possibly animated, such as the icon of a task bar entry
 * (ApplicationEnvironment.createTask).
 */
public interface AnimatedGraphicIF {
}
