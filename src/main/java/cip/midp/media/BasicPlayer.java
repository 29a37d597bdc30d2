package cip.midp.media;

import cip.logger.Level;
import cip.logger.TraceDefaults;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Base for players. It runs the Player state machine and keeps the loop count and listeners, and
 * the do* methods do the media work. The comparisons such as state >= REALIZED rely on the Player
 * constants rising UNREALIZED < REALIZED < PREFETCHED < STARTED. A public transition runs any
 * earlier steps first, so start() on an unrealized player realizes and prefetches it.
 */
public abstract class BasicPlayer implements Player
{
/** Private and protected data */

	private static int pcount = -1;		// player id count
	/**
	 * Each constructed player is registered here until close(), so get(pid) can find it by id.
	 */
	private static Hashtable mplayers =		// map id to Player
		new Hashtable(4);	        //  of current open players
	private static Object idLock = new Object();

	int state = Player.UNREALIZED;	// current player state
	int loopCountSet = 1;			// playback loop count
	/**
	 * Plays still remaining, counted down by doLoop; -1 means loop forever.
	 */
	int loopCount;					// loop count remaining
	boolean EOM = false;			// EOM reached flag
	boolean loopAfterEOM = false;	// loop-after-EOM pending
	Vector listeners =				// registered listeners
		new Vector(2);
	EvtQ evtQ = null;				// event queue
	Object evtLock = new Object();	// .. and its lock
	protected int pID = 0;			// player id
	protected InputStream stream;	// stream handler
	long location;			// possn in stream
	
	private String locator;

	public BasicPlayer()
	{
		synchronized  (idLock)
		{
			// Ids run 0..32766 and then wrap to 0. Past 32767 players an id can repeat, and the
			// newer player then replaces the older entry in mplayers.
			pcount = (pcount + 1) % Short.MAX_VALUE;
			pID = pcount;
		}
		// This put is outside idLock and relies on Hashtable's own synchronization.
		mplayers.put(new Integer(pID), this);
	}


	/** Checks to see if a player is closed and if required whether it is realized */

	protected void chkClosed(boolean rcheck)
	{
		// rcheck adds the unrealized check for calls that need a realized player.
		if (state == Player.CLOSED ||
				(rcheck && state==Player.UNREALIZED))
			throw new IllegalStateException(
					"The Player is " +
					(state == Player.CLOSED ?
					 "closed" : "unrealized"));
	}


	/** Sets the number of times the player playback is repeated. */

	public void setLoopCount(int count)
											throws IllegalArgumentException,
											IllegalStateException
	{
		// Chk player not closed, unrealized

		chkClosed(false);

		// If player started then throw error

		if (state == Player.STARTED)
			throw new IllegalStateException("setLoopCount");

		// Check count is valid range

		if (count == 0 || count < -1)
			throw new IllegalArgumentException("setLoopCount");

		// Set loopcount

		loopCountSet = count;
		// The remaining count is reset too, so the new count applies to the next playback.
		loopCount = count;
	}


	/**
	 * Realizes the player. Synchronized as synchronizing prefetch()
	 * always included.
	 */

	public synchronized void realize() throws MediaException
	{
		// Check player not closed or unrealized

		chkClosed(false);

		// Already realized or further on, so doRealize is never called twice.
		if (state >= Player.REALIZED) return;

		// Do player dependent realize stuff

                doRealize();

		// Set state realized

		state = Player.REALIZED;
	}


	/**
	 * Do player dependent realize operation. This method must be
	 * overridden by particular media implementations.
	 */

	protected abstract void doRealize() throws MediaException;


	/** Prefetches player data resources. */

	public synchronized void prefetch() throws MediaException
	{
		// Chk player not closed or unrealized

		chkClosed(false);

		if (state >= Player.PREFETCHED) return;

		// If realize hasn't been called then call it

		if (state < Player.REALIZED) realize();

		// Do player dependent prefetch stuff

		doPrefetch();

		// Set state prefetched

		state = Player.PREFETCHED;
	}


	/**
	 * Do player dependent prefetch operation. This method must be
	 * overridden by particular media implementations.
	 */

	protected abstract void doPrefetch() throws MediaException;


	/** Starts a player and maps time. */

	public synchronized void start() throws MediaException
	{
		// Chk player not closed, unrealized

		chkClosed(false);

		if (state >= Player.STARTED) return;
  
		// If player not realized then call realize
		if (state < Player.REALIZED) realize();

		// If player not prefetched then prefetch
		if (state < Player.PREFETCHED) prefetch();

		// If prev playback finished then seek to start

		if (EOM) setMediaTime(0L);

		// Do player dependent part of start

		if (doStart() == false)
			throw new MediaException("start");

		// Set state to started then send event

		state = Player.STARTED;
		// The event is sent after the state change, so listeners already see STARTED.
		sendEvent(PlayerListener.STARTED,
		          new Long(getMediaTime()));

	}


	/**
	 * Do player dependent start operation. This method must be
	 * overridden by particular media implementations.
	 */

	protected abstract boolean doStart();


	/** Stops a player. */

	public synchronized void stop()
	{
		// Chk player not closed or unrealized

		chkClosed(false);

		// cancel any pending loop operation

		loopAfterEOM = false;

		// If player not started return

		if (state < Player.STARTED) return;
  
		// Do player dependent part of stop

		doStop();

		// Set state prefetched then send event

		state = Player.PREFETCHED;
		sendEvent(PlayerListener.STOPPED,
		          new Long(getMediaTime()));
	}


	/**
	 * Do player dependent stop operation. This method must be
	 * overridden by particular media implementations.
	 */

	protected abstract void doStop();


	/** Undoes effects of realize and prefetch, unmapping media time. */

	public synchronized void deallocate()
	{
		// Chk player not closed or unrealized

		chkClosed(false);

		// cancel any pending loop operation

		loopAfterEOM = false;

		// If player not prefetched return

		if (state < Player.PREFETCHED) return;
  
		// If player not stopped then stop it

		if (state == Player.STARTED) stop();

		// Do player dependent part of deallocate

		doDeallocate();

		// Set state realized

		state = Player.REALIZED;
	}


	/**
	 * Do player dependent deallocate operation. This method must be
	 * overridden by particular media implementations.
	 */

	protected abstract void doDeallocate();

	/** Cleans up a player and releases resources used by the player. */

	public synchronized void close()
	{
		// Check if player already closed

		if (state == Player.CLOSED) return;

		// First deallocate

		deallocate();

		// Do player dependent part of close

		doClose();

		// Set state to closed then send event

		state = Player.CLOSED;

		// Close the stream
		try
		{
			// Stream close failures are ignored, so close() still sends CLOSED and unregisters the
			// player.
			if (stream != null)
				stream.close();
		}
		catch (IOException e) {}

		sendEvent(PlayerListener.CLOSED, null);

		// Remove id/player mapping

		mplayers.remove(new Integer(pID));
	}


	/**
	 * do player dependent close operation. this method must be
	 * overridden by particular media implementations.
	 */

	protected abstract void doClose();


	/** Maps the specified time to the corresponding media time. */

	public synchronized long setMediaTime(long now)
	throws MediaException
	{
		// Needs a realized player. Negative times clamp to 0 and times past a known duration clamp
		// to it; a duration of -1 sets no upper clamp.
		chkClosed(true);

		// check time in bounds

		if (now < 0L) now = 0L;
		long duration = getDuration();
		if (duration != -1L && now > duration)
			now = duration;

		// call doSetMediaTime

		now = doSetMediaTime(now);

		// Set EOM false (as media time is not at end)

		EOM = false;

		// Returns the time the implementation actually set, which may differ from the request.
		return(now);
	}

	
	/**
	 * do player dependent setMediaTime operation. this method must be
	 * overridden by particular media implementations.
	 */

	protected abstract long doSetMediaTime(long now) throws MediaException;


	/** Returns the current media time. */

	public long getMediaTime()
	{
		chkClosed(false);
		return(doGetMediaTime());
	}
  
	/**
	 * do player dependent getMediaTime operation. this method must be
	 * overridden by particular media implementations.
	 */

	protected abstract long doGetMediaTime();


	/** Returns the current state of the player. */

	public int getState() { return(state); }


	/** Gets the media duration. */

	public long getDuration()
	{
		chkClosed(false);
		return(doGetDuration());
	}


	/**
	 * do player dependent getDuration operation. this method must be
	 * overridden by particular media implementations.
	 */

	protected abstract long doGetDuration();


	/** Adds a listener for changes to a player. */

	public void addPlayerListener(PlayerListener playerListener)
	{
		chkClosed(false);

		if (playerListener != null) listeners.addElement(playerListener);
	}


	/** Removes a listener for a player. */

	public void removePlayerListener(PlayerListener playerListener)
	{
		chkClosed(false);

		listeners.removeElement(playerListener);
	}


	/** Event queue handling */

	public void sendEvent(String evt, Object evtData)
	{
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(
				getClass().getName(), "?",
				"SAP.sendEvent() "
				+ "event=" + evt
				+ " data=" + evtData
				+ " listenerCount=" + listeners.size());

		// With no listeners, events are dropped, except END_OF_MEDIA, which is still queued.
		if (listeners.size() == 0 &&
				evt != PlayerListener.END_OF_MEDIA)
			return;
		// The queue is created once per player under evtLock, so concurrent senders share one
		// EvtQ.
		synchronized (evtLock)
		{
			// create evtq

			if (evtQ == null)
				evtQ = new EvtQ(this);

			// push event on q

			evtQ.sendEvent(evt, evtData);
		}
	}


	/** Loop handling */

	synchronized void doLoop()
	{
		// check loop count

		if (loopCount > 1 || loopCount == -1)
		{
			// Another loop runs while more than one play remains, or forever at -1. With
			// setLoopCount(3) the count goes 3 to 2 to 1, and the third pass then restores 3 for
			// the next start.
			try
			{
				// Seek player to loc 0

				if (setMediaTime(0) == 0)
				{
					// decrement loopcnt

					if (loopCount > 1) loopCount--;

					// Restart player

					start();
				}
				else
					loopCount = 1;
			}
			catch (MediaException e)
			{
				// A failed seek or restart ends looping by leaving a single play.
				loopCount = 1;
			}
		}
		else if (loopCountSet > 1) loopCount = loopCountSet;
		// Cleared on every path, so no further loop stays pending.
		loopAfterEOM = false;
	}


	/** Control operations */

	public Control getControl(String controlType)
	{
		// Needs a realized player. A name without a dot, e.g. "VolumeControl", gets the
		// javax.microedition.media.control prefix.
		chkClosed(true);

		// no package given: use javax.microedition.media.control.

		if (controlType.indexOf('.') < 0)
			return(doGetControl(
				"javax.microedition.media.control." +
				controlType));
		else
			return(doGetControl(controlType));
	}


	/**
	 * do player dependent getControl operation. this method must be
	 * overridden by particular media implementations.
	 */
	protected abstract Control doGetControl(String controlType);

	public static BasicPlayer get(int pid)
	{
		// Returns null for an unregistered id, including that of a closed player.
		return (BasicPlayer) mplayers.get(new Integer (pid));
	}

	/**
	 * Sets the media locator and optionally opens a connection to it.
	 */
	public void setLocator(String str, boolean open)
	throws IOException, MediaException
	{
		// The locator is kept so reopenStrm can reconnect when reset fails.
		locator = str;
		if (open)
			openConnection();
	}

	public void setStrm(InputStream istrm)
	{
		stream = istrm;
	}

	/**
	 * Response codes of 400 or more throw IOException. Only WAV is accepted: a locator ending
	 * ".wav" or a type audio/x-wav in any case. len works as a flag, with 1 meaning supported.
	 */
	private void openConnection()
	throws IOException, MediaException
	{
		String ctype;
		HttpConnection hc = null;
		try
		{
			hc = (HttpConnection) Connector.open(locator);

			if (hc.getResponseCode() >= 400)
			{
				hc.close();
				throw new IOException("bad url");
			}
			stream = hc.openInputStream();
			ctype = hc.getType();
			int len = 0;
			if (locator.endsWith(".wav"))
			{
				len = 1;
			} else if (ctype == null)
			{
				len = 0;
			}
			else if (ctype.toLowerCase().equals("audio/x-wav"))
			{
				len = 1;
			}
			// Closing the connection leaves the input stream already obtained in use.
			hc.close();
			if (len == 0)
			{
				stream.close();
				stream = null;
				throw new MediaException("unsupported media type");
			}
		}
		// pass on IOExceptions and MediaExceptions
		catch (java.io.IOException e)
		{
			if (hc != null)
			{
				try { hc.close(); } catch (IOException e2) {}
			}
			throw e;
		}
		catch (MediaException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage()+" failed to connect");
		}
		// stream is now open and positioned at 0
		location = 0L;
	}

	protected int readStrm(byte[] buf, int off, int len)
	throws IOException
	{
		// location counts bytes consumed; end of stream (-1) leaves it unchanged.
		int n = stream.read(buf, off, len);
		if (n > 0) location += n;
		return n;
	}

	protected long seekStrm(long pos)
	throws IOException, MediaException
	{
		long cpos, skipn;
		if (stream == null)
			return location;
		cpos = location;
		// A backward seek can't skip, so the stream is reset or reopened at 0 and skipped forward
		// to pos. A forward seek skips only the difference.
		if (pos < cpos)
		{
			// reopen file or reset stream
			reopenStrm();
			location = 0L;
			skipn = stream.skip(pos);
		}
		else
		{
			skipn=stream.skip(pos-cpos);
		}
		// skip may move fewer bytes than asked, and location follows the actual count, so the
		// result can fall short of pos.
		if (skipn > 0) location += skipn;
		return location;
	}

	protected long skipStrm(int len)
	throws IOException
	{
		long skipn = stream.skip(len);
		if (skipn > 0)
		{
			location += skipn;
		}
		// A short skip means end of media came first, and location already includes the bytes
		// skipped.
		if (skipn < len)
			throw new IOException("skipped over eom");
		return skipn;
	}

	private void reopenStrm()
	throws IOException, MediaException
	{
		try
		{
			// reset() is tried first. If it fails and a locator is known, the stream is closed and
			// reopened; without a locator the IOException propagates.
			stream.reset();
		}
		catch (IOException e)
		{
			if (locator == null)
				throw e;
			try
			{
				stream.close();
				stream = null;
			}
			catch (IOException e2)
			{
			}
			openConnection();
		}
	}

	protected long getStrmLoc()
	{
		return (location);
	}
}
