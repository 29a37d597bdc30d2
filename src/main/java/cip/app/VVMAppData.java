package cip.app;

import cip.cfg.XmlServiceObject;

/**
 * The visual voicemail entry of the application lists, made from its configured service
 * (Application:.../VisualVoiceMail). Its application id is taken from the service URL, and it is
 * launched through the application manager like any other entry.
 */
public class VVMAppData extends ApplicationData {

    /**
     * @param service the configured service.
     */
    public VVMAppData(XmlServiceObject service) {
        super(BuiltInAppFactory.getProperName(service.getUrl(), service.getName()), AppDataRepository.genericIcon,
                AppDataRepository.getApplicationIdFromUrl(service.getUrl()));
    }
}
