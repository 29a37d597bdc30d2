/*
 * Builds the voicemail server proxy once, caches it, and can point it at a partner server for
 * failover. getVoicemailServerProxy creates the proxy on first use, taking the starting host from
 * getInitialServerHost. endSession ends the server session and drops the cached proxy, so the next
 * getVoicemailServerProxy call builds a new one. getPartnerServer and switchServerHost read the
 * cached field directly, so getVoicemailServerProxy must have run first.
 */
package cip.vvm.services;

import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

public class FailoverService {

    public static final String TAG = "FailoverService";
    
    /**
     * Null until the first getVoicemailServerProxy call, and null again after endSession.
     */
    private VoicemailServerProxy serverProxy;
    
  
    public VoicemailServerProxy getVoicemailServerProxy(){
        if(serverProxy == null){
            VMServerParams serverParams = new VMServerParams(
                    ServiceRegistry.get().getApplication(),
                    getInitialServerHost(),
                    ServiceRegistry.get().isServerUnityCxnSetInRecordStore());
            VMServer server = VMAppFactory.createVMServer(serverParams);
            serverProxy = new VoicemailServerProxy(server);
        }
        return serverProxy;
    }

    /**
     * A logged-in user gets the partner reported through the proxy. Otherwise the phone's cached
     * secondary server is used. The result can be null or blank.
     */
    public String getPartnerServer() throws NullSessionException {
        String partnerServer;
        if(serverProxy.isUserLoggedIn()){
            partnerServer = serverProxy.getPartnerServer();
        }
        else{
            String currentServer = serverProxy.getCurrentServer();
            partnerServer = ServiceRegistry.get().getPhone().getCachedSecondaryServer();
            Log.d(TAG,"getPartnerServer() currentServer: "+currentServer
                    +", cachedSecondaryServer: "+partnerServer);
        }
        Log.d(TAG,"getPartnerServer() result: "+partnerServer);
        return partnerServer;
    }
    
    /**
     * Returns true only when the partner host is non-blank and has been set as the current server.
     * For example, a partner of "  " trims to length 0, so the method returns false and the
     * current server stays as it was.
     */
    public boolean switchServerHost() throws NullSessionException {
        boolean res = false;
        String partnerServer = getPartnerServer();
        if(partnerServer != null && partnerServer.trim().length() != 0){
            Log.d(TAG,"switchServerHost: currentServer: "+serverProxy.getCurrentServer()
                    +", partnerServer: "+partnerServer);
            serverProxy.setCurrentServer(partnerServer);
            res = true;
        }
        return res;
    }
    
    /**
     * Ends the client's session: the server forgets it, and the next getVoicemailServerProxy
     * creates the proxy again, as at the first opening.
     */
    public void endSession(){
        if(serverProxy != null){
            serverProxy.getServer().endSession();
            serverProxy = null;
        }
    }

    /**
     * Never creates the proxy. It returns null before the first getVoicemailServerProxy call and
     * after endSession.
     */
    public VoicemailServerProxy getVoicemailServerProxy_noNullCheck(){
        return serverProxy;
    }

    /**
     * Starts from the configured VOICEMAIL_SERVER. If the cached app property differs from it, the
     * stored vvm settings are removed and the configured host is kept. If they match and the
     * server is Unity Connection, the cached primary server is used when it is non-null. With no
     * cached property, the configured host is returned unchanged.
     */
    private String getInitialServerHost() {
        String voicemailServer = CallControlProperties.VOICEMAIL_SERVER; 
        if(ServiceRegistry.get().getPhone().getCachedVMServerAppProperty() != null){
            if(!voicemailServer.equals(ServiceRegistry.get().getPhone().getCachedVMServerAppProperty())){
                Log.d(TAG,"vm server changed, remove vvm properties in RMS");
                SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
            }
            else if(ServiceRegistry.get().getPhone().isServerUnityCxn()){
                if(ServiceRegistry.get().getPhone().getCachedPrimaryServer() != null){
                    voicemailServer = ServiceRegistry.get().getPhone().getCachedPrimaryServer();
                }
            }
        }
        Log.d(TAG,"getInitialServerHost() voicemailServer: "+voicemailServer);
        return voicemailServer;
    }

}
