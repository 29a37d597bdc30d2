package cip.srvc;

/**
 * Receives the answer of an authentication dialog: the user name and password entered, or
 * the cancellation; tells the dialog the realm to show.
 */
interface UserAuthListenerIF
{
    void replyAuth(String userName, String password);

    void cancelAuth();

    String getRealm();
}
