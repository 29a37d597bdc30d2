package cip.srvc;

/**
 * Gives access to the application id of the external application
 * held by a container.
 */
public interface ExternalAppContainerIF
{

    /**
     * This method is used to return the application id of the
     * External App Component associated with the Container.
     *
     * @return the application id.
     */
    public String getExternalAppId();

}
