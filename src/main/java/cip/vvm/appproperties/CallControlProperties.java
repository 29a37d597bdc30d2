package cip.vvm.appproperties;

import cip.props.Property;
import cip.props.PropertyHelper;

/**
 * The configuration of the visual voicemail client, read from the settings when the client is
 * first used: the URL of the voicemail server (device.settings.config.vvm.server, for example
 * http://127.0.0.1:8090/vvm) and whether that server is a Unity Connection server, which offers
 * a partner server for fail-over and password caching (device.settings.config.vvm.unityconnection,
 * true when absent).
 */
public final class CallControlProperties {

    public static final String VOICEMAIL_SERVER = PropertyHelper.getStringPropertyValue("device.settings.config.vvm.server");

    public static final boolean VMSERVER_IS_UNITY_CONNECTION =
        !Property.propertyExists("device.settings.config.vvm.unityconnection")
        || PropertyHelper.getBooleanPropertyValue("device.settings.config.vvm.unityconnection");

    private CallControlProperties() {
    }
}
