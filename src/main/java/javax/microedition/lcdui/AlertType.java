package javax.microedition.lcdui;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The AlertType class represents the nature of the information contained in an Alert's text or image.
 * An AlertType may be associated with a sound that is played when the Alert is shown.
 */
public class AlertType {
    
    // variables for providing sound for the types
    private static final String AUDIO_TYPE = "audio/basic";
    /**
     * Sounds are loaded from this classpath folder and played as audio/basic.
     */
    private static final String AUDIO_PACKAGE = "/resources/";
    private static final String INFO_AUDIO = AUDIO_PACKAGE + "Info.raw";
    private static final String WARNING_AUDIO = AUDIO_PACKAGE + "Warning.raw";
    private static final String ERROR_AUDIO = AUDIO_PACKAGE + "Error.raw";
    private static final String ALARM_AUDIO = AUDIO_PACKAGE + "Alarm.raw";
    private static final String CONFIRMATION_AUDIO = AUDIO_PACKAGE + "Confirmation.raw";
    
    /**
     * The announcement sent to the user is of generalized type information.
     */
    public static final AlertType INFO = new AlertType();
    
    /**
     * The announcement sent to the user is warning information.
     */
    public static final AlertType WARNING = new AlertType();
    
    /**
     * The announcement sent to the user is of generalized type error.
     */
    public static final AlertType ERROR = new AlertType();
    
    /**
     * The announcement sent to the user is an alarm event.
     */
    public static final AlertType ALARM = new AlertType();
    
    /**
     * The announcement sent to the user is a confirmation.
     */
    public static final AlertType CONFIRMATION = new AlertType();
    
    /**
     * The Player which will be played when the sound is to be
     * used.
     */
    private Player player;
    
    /**
     * Constructs a new AlertType object without a sound.
     */
    protected AlertType() {
    }
    
    /**
     * A private constructor that takes the path of the audio resource to play.
     */
    private AlertType(final String resource) {
        try {
            // Player creation runs privileged; its checked failures arrive wrapped in
            // PrivilegedActionException.
            player = (Player) AccessController.doPrivileged( new PrivilegedExceptionAction(){
                public Object run() throws IOException, MediaException{
                    // The path starts with a slash, so it resolves from the classpath root even
                    // though getClass() here is the anonymous action class.
                    Player p = Manager.createPlayer( getClass().getResourceAsStream(resource), AUDIO_TYPE );
                    // Attaches the listener that releases the player after each event other than
                    // start.
                    p.addPlayerListener( new PlayerDeallocator() );
                    return p;
                }
            });
        } catch (PrivilegedActionException ex) {
            // A failure is only printed; player stays null and playSound returns false.
            System.out.println(ex.getException());
        }
    }

    
    /**
     * Attempts to play a short piece of audio to indicate
     * the AlertType.
     * Playing the sound is advisory and is not guaranteed.
     * @param display a valid {@link Display} to play the sound while active.
     * @return true if the sound is played; false if it is not
     * @throws NullPointerException if display is <code>null</code>
     */
    public boolean playSound(Display display) {
        // Checked before the player, so a null display throws even for a type without sound.
        if ( display == null )
            throw new NullPointerException("Display cannot be null");
        
        if ( player == null ) 
            return false;
        
        try {
            // Any exception from start is printed and reported as false, never thrown.
            player.start();
            return true;
        } catch (Exception ex) {
            System.out.println(ex);
            return false;
        }
        
    }
    
    private class PlayerDeallocator implements PlayerListener{
        /**
         * Releases the player's resources on any event other than start.
         */
        public void playerUpdate(Player p, String event, Object eventData){
            // Compared by reference with the STARTED constant; any event not identical to it
            // deallocates the player.
            if ( event != PlayerListener.STARTED ) {
                p.deallocate();
            }
        }
        
    }
}
