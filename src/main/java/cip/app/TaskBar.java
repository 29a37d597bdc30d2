package cip.app;

/**
 * The task bar entry of an application, made by ApplicationEnvironment.createTask and set with
 * setTaskBar.
 */
public interface TaskBar {
}
