/*
 * Plays a single tone by handing the media manager recurrence values taken from two parallel
 * tables, then stops it after a timer delay. playTone looks up the streaming media manager service
 * and fills slot 0 of three four-element arrays from both tables at the same index. It then starts
 * the tone and schedules a stop task on one timer that all calls share. The Player interface
 * methods keep no state and return fixed defaults, so an instance plays nothing by itself.
 */
package cip.midp.media;

import cip.logger.Level;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Player that plays single tones through the media manager.
 * The {@link Player} methods themselves are empty stubs.
 */
public class ToneSequencePlayer implements Player {

	/**
	 * Coefficient term of the recurrence used to synthesize a tone, indexed by tone.
	 */
	private final static short[] TONE_COEFF =
	{
	  32766,  32766,  32766,  32766,  32766,  32766,  32766,  32765,  32765,  32765,  32765,  32765,  32764,  32764,
	  32764,  32763,  32763,  32762,  32762,  32761,  32760,  32759,  32758,  32757,  32756,  32755,  32753,  32752,
	  32750,  32748,  32745,  32743,  32740,  32736,  32733,  32728,  32724,  32718,  32713,  32706,  32698,  32690,
	  32681,  32670,  32658,  32645,  32630,  32613,  32594,  32573,  32549,  32523,  32493,  32459,  32422,  32380,
	  32332,  32279,  32219,  32153,  32078,  31994,  31899,  31794,  31675,  31542,  31393,  31226,  31039,  30830,
	  30595,  30333,  30039,  29710,  29342,  28931,  28472,  27959,  27387,  26749,  26038,  25247,  24368,  23391,
	  22308,  21109,  19784,  18322,  16713,  14947,  13014,  10906,   8616,   6140,   3477,    630,  -2391,  -5569,
	  -8877, -12278, -15718, -19131, -22430, -25507, -28236, -30466, -32029, -32743, -32418, -30874, -27957, -23566,
	 -17687, -10427,  -2060,   6945,  15895,  23886,  29849,  32670,  31378,  25413,  14938,    1130, -13673, -26131,
	 -32508, -29823
	};
	
	/**
	 *  y(n-2) start values of the same recurrence, indexed by tone.
	 */
	private final static short[] TONE_YN2 =
	{
		   -19,    -20,    -22,    -23,    -24,    -26,    -27,    -29,    -31,    -32,    -34,    -36,    -39,    -41,    -43,
		   -46,    -49,    -51,    -54,    -58,    -61,    -65,    -69,    -73,    -77,    -82,    -86,    -92,    -97,   -103,
		  -109,   -115,   -122,   -130,   -137,   -145,   -154,   -163,   -173,   -183,   -194,   -206,   -218,   -231,   -244,
		  -259,   -274,   -290,   -308,   -326,   -345,   -366,   -387,   -410,   -434,   -460,   -487,   -516,   -546,   -578,
		  -612,   -648,   -686,   -726,   -768,   -813,   -860,   -909,   -961,  -1016,  -1074,  -1135,  -1198,  -1265,  -1335,
		 -1408,  -1485,  -1564,  -1647,  -1733,  -1821,  -1912,  -2006,  -2101,  -2197,  -2295,  -2391,  -2487,  -2580,  -2670,
		 -2753,  -2829,  -2894,  -2947,  -2983,  -2999,  -2992,  -2956,  -2888,  -2781,  -2632,  -2436,  -2187,  -1883,  -1522,
		 -1104,   -633,   -115,    437,   1005,   1565,   2084,   2525,   2844,   2994,   2932,   2623,   2054,   1238,    230,
		  -864,  -1894,  -2670,  -2998,  -2726,  -1810,   -376,   1243
	};

	/**
	 * Created on the first playTone call and reused after that; because playTone is static
	 * synchronized, only one thread at a time can test and create it.
	 */
	private static Timer toneTimer;	//A timer object is a facility for threads to 
									//schedule tasks for future execution in a background thread. 

	/**
	 * Constructs a ToneSequencePlayer.
	 */
	public ToneSequencePlayer()
	{
		// The constructor does nothing except write a trace line when the debug level is enabled.
		if (cip.logger.TraceDefaults.checkLevel(Level.DEBUG))
		{
			cip.logger.TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				"ToneSequencePlayer constructor");
		}
	}
    
    /**
     * Holds the Class object for the service lookup; class$ fills it on first use and later calls
     * reuse it.
     */
    static Class class$cip$mmgr$IMediaManagerStreaming;
	/**
	 * Starts a tone and stops it again after the given duration.
	 * 
	 * @param toneIndex
	 * index into the tone tables
	 * @param duration
	 * ms
	 * @param volume
	 * not used
	 */
	public static synchronized void playTone(int toneIndex, int duration, int volume) throws MediaException {
		IMediaManagerStreaming mediaManagerInterface =
				(IMediaManagerStreaming)SystemManager.getService(
				class$cip$mmgr$IMediaManagerStreaming == null ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
                : class$cip$mmgr$IMediaManagerStreaming);
		// With no service, nothing is started or scheduled.
		if (mediaManagerInterface == null) {
			throw new MediaException("Unable to acquire media manager interface");
		}
		
		// Only element 0 of each array is set and the rest stay 0. Values above 32767 wrap when
		// cast (40000 becomes -25536), while the timer below still uses the full int.
		short[] durations = new short[4];
		durations[0] = (short)duration;

		short[] toneCoeff = new short[4];
		// Both tables hold 128 entries, so toneIndex must lie in 0..127; any other value throws
		// ArrayIndexOutOfBoundsException before a tone starts.
		toneCoeff[0] = TONE_COEFF[toneIndex];
		
		short[] toneYn2 = new short[4];
		toneYn2[0] = TONE_YN2[toneIndex];
		// Shifting left by 3 multiplies by 8, so -19 becomes -152; the largest magnitude, -2999,
		// becomes -23992, which still fits in a short.
		toneYn2[0] = (short)(toneYn2[0] << 3);	//adjust fractional scale
		
		try {
			// Any exception from startCustomTone is traced and rethrown as a MediaException with
			// its message, so no stop task is scheduled.
			mediaManagerInterface.startCustomTone((short)2,
				 durations, 0, toneYn2, toneCoeff, ToneDirection.PCM,true);
		}
		catch (Exception e) {
			cip.logger.TraceDefaults.traceInterface.printStackTrace(e);
			throw new MediaException(e.getMessage());
		}
		
		//Stop the tone after duration
		TimerTask task = new TimerTask() {
			// Runs on the timer's background thread, where failures are only printed and never
			// reach the caller.
			public void run() {
				try {
					mediaManagerInterface.stopTone(ToneType.STOP, 0);
				} catch (MethodCanceledException e) {
					e.printStackTrace();
				} catch (MediaManagerException e) {
					e.printStackTrace();
				}
			}
		};
		
		if(toneTimer == null){
			toneTimer = new Timer();
		}
		// Each call schedules its own stop task, and a task from an earlier call still fires at
		// its own time. A negative duration makes schedule throw IllegalArgumentException after
		// the tone has already started.
		toneTimer.schedule(task, duration);
	}

	/**
	 * From here on, the lifecycle and listener methods do nothing; playback happens only through
	 * the static playTone.
	 */
	public void prefetch() throws MediaException {

	}

	public void realize() throws MediaException {

	}

	public void start() throws MediaException {

	}
	
	public void stop() throws MediaException {

	}

	public void close() {

	}

	public void addPlayerListener(PlayerListener playerListener) {

	}

	public void deallocate() {

	}

	public Control getControl(String controlType) {
		return null;
	}

	public Control[] getControls() {
		// Returns an empty array rather than null, so callers can loop over the result without a
		// check.
		return new Control[0];
	}

	public String getContentType() {
		return null;
	}

	public long getDuration() {
		return 0;
	}

	public long getMediaTime() {
		return 0;
	}

	public int getState() {
		return 0;
	}

	public void removePlayerListener(PlayerListener playerListener) {

	}

	public void setLoopCount(int count) {

	}

	public long setMediaTime(long now) {
		return 0;
	}

	 /**
	  * Resolves a class by name; a ClassNotFoundException is rethrown as a NoClassDefFoundError
	  * that keeps the original exception as its cause.
	  */
	 static Class class$(String s) {
     try {
         return Class.forName(s);
     } catch (ClassNotFoundException classnotfoundexception) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
     }
 }

}
