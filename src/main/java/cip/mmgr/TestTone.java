package cip.mmgr;

import cip.props.BooleanProperty;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class simply provides a (more) consistent way to produce test
 * tones to the stream.
 */
public class TestTone
{
	private boolean enabled;
	private IMediaManager mediaManager;
	/**
	 * This flag is static and shared by every instance. It lets only one test tone play at a time,
	 * and the static stop can clear it.
	 */
	private static boolean playing = false;


	/**
	 * Construct a test tone object.  It is enabled only if the media manager
	 * service is available; isEnabled additionally checks "device.settings.debug".
	 */
	public TestTone()
	{
       // The tone is enabled only if both the service and its IMediaManager interface are present.
       Service service = SystemManager.getService(IMediaManager.class);
       if (service == null)
           enabled = false;
       else
       {
          mediaManager = (IMediaManager) service.getInterface(IMediaManager.class);
          if(mediaManager == null)
              enabled = false;
          else
            enabled = true;
       }
	}

	/**
	 * Returns true in debug mode.
	 */
	public boolean isEnabled()
	{
		// The debug property is read on every call, so changing it takes effect without creating a
		// new TestTone.
		return enabled && ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.debug")).getValue();
	}

	/**
	 * Air a tone to the out stream only if the stream is active.
	 */
	public void play()
	{
		 try
         {
			if(playing == false)  //Only if nothing else is playing the test tone
			{
	            // -1 means there is no active stream; in that case nothing is played and playing
	            // stays false.
	            if(mediaManager.getActiveStreamId() != -1)
	            {
	            	playing = true;
	            	// The flag is set before startTone. stop uses the same tone id with 0 to end
	            	// this tone.
	            	MediaTermination.startTone(ToneType.MILLIWATT_TONE.getId(), ToneDirection.NETWORK.getId(), 0,
	    	                                       7);
	            }
			}
           }
         catch (MediaManagerException ex)
         {
            TraceDefaults.traceInterface.warn("TestTone", "?", ex.getMessage());
         }
         catch (MethodCanceledException ex)
         {
            TraceDefaults.traceInterface.warn("TestTone", "?", ex.getMessage());
         }

	}

	/**
	 * stop tone playing on network channel
	 */
	public static void stop()
	{
		// This does nothing unless play started a tone, so repeated calls are harmless.
		if(playing)
		{
			playing = false;
			MediaTermination.stopTone(ToneType.MILLIWATT_TONE.getId(), 0);
		}
	}
}
