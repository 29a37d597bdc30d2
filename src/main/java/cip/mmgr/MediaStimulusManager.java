/*
 * Turns hook-switch events, media-button events and URI requests for key presses into calls on the
 * MediaManager. initialize obtains the InputManager and wraps one inner listener object in
 * dispatcher proxies on the model's low-priority queue. It then registers those proxies with the
 * InputManager and creates the URI registry entries. dispose undoes this and must come after
 * initialize, since it dereferences the fields initialize sets. On daisy-capable devices the role
 * property decides whether the hook and button listeners are attached, and a property listener
 * follows later role changes.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.app.IUserActivityListener;
import cip.app.KeyAction;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.g3.userio.IHookSwitchListener;
import cip.g3.userio.IMediaButtonListener;
import cip.g3.userio.InputManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

/**************************************************************
 * Class responsible for generating commands in response to
 * key processing.
 *   1. Hookswitch state changes
 *   2. volume, mute and speaker button handling
 **************************************************************/
public final class MediaStimulusManager
{
   /**
    * Receives every forwarded hook and button call, and supplies the model, the low-priority queue
    * and the queue manager used to create and remove the proxies.
    */
   private final MediaManager theMediaManager;

   /**
    * Registry entries are created in initialize and disposed and nulled in dispose; nothing else
    * in this class reads them, so holding them is what lets dispose release them.
    */
   private UriRegistryEntry keyVolDwnURIRequest;
   private UriRegistryEntry keyVolUpURIRequest;
   private UriRegistryEntry keySpeakerURIRequest;
   private UriRegistryEntry keyMuteURIRequest;
   private UriRegistryEntry keyMuteURIRequest_no_notify;
   
   private final static String KEY_VOL_DWN_URI = "Key:VolDwn";
   private final static String KEY_VOL_UP_URI = "Key:VolUp";
   private final static String KEY_HEADSET_URI = "Key:Headset";
   private final static String KEY_SPEAKER_URI = "Key:Speaker";
   private final static String KEY_MUTE_URI = "Key:Mute";
   private final static String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";

   /**
    * Single object implementing all the listener interfaces; each proxy wraps it in a Dispatcher,
    * so callbacks arrive through the proxies rather than from direct registration.
    */
   private final MyListeners     myListeners = new MyListeners();

   /**
    * Cached in initialize and reused by propertyChanged to attach or detach the proxies; dispose
    * looks the service up again instead of reading this field.
    */
   private InputManager theInputManager;
   /**
    * Each proxy is created once in initialize, and dispose and propertyChanged pass these same
    * references back to removeListener and removeProxy.
    */
   private InterfaceProxy hookSwitchProxy;
   private InterfaceProxy mediaButtonProxy;
   private InterfaceProxy uriListenerProxy;
   private InterfaceProxy propertyListenerProxy;

   /**************************************************************
    * Constructor a MediaStimulusManager.
    *
    * @param theMediaManager the MMGR to notify following a
    * key state change.
    **************************************************************/
   public MediaStimulusManager(MediaManager theMediaManager)
   {
      this.theMediaManager = theMediaManager;
   }

   /**************************************************************
    * Registers the key listeners and the key URI entries.
    **************************************************************/
   public void initialize()
   {
      // Fetched before the proxies are built because both registration branches below need it.
      theInputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

      // Each createProxy call wraps myListeners in that interface's Dispatcher; the result is cast
      // to the same interface wherever it is registered.
      hookSwitchProxy = theMediaManager.getModel().
            getLowPriorityQueue().createProxy(
                  new IHookSwitchListener.Dispatcher(myListeners),
                  IHookSwitchListener.FAMILY );

      mediaButtonProxy = theMediaManager.getModel().
                  getLowPriorityQueue().createProxy(
                        new IMediaButtonListener.Dispatcher(myListeners),
                        IMediaButtonListener.FAMILY);
      
      // Created even when daisy is unsupported, so dispose can remove it from the queue manager
      // unconditionally.
      propertyListenerProxy = theMediaManager.getModel().
      getLowPriorityQueue().createProxy(
            new IPropertyListener.Dispatcher(myListeners),
            IPropertyListener.FAMILY);

      // With daisy support the role decides registration: a role of 1 at start attaches both
      // listeners, while a role of 2 attaches neither. In both cases the property listener is
      // added, so later role changes are followed. Without daisy support both listeners are always
      // attached.
      if (DeviceNetworkCapabilities.supportsDaisy())
      {
    	  IntegerProperty myDaisyRole = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0");
    	  if (myDaisyRole.getValue() != 2) // daisy role 2 does not listen for hook and media buttons
    	  {
    		  theInputManager.addListener((IHookSwitchListener) hookSwitchProxy );
    		  theInputManager.addListener((IMediaButtonListener) mediaButtonProxy );
    	  }
    	  myDaisyRole.addListener((IPropertyListener) propertyListenerProxy);
      }
      else
      {
          theInputManager.addListener((IHookSwitchListener) hookSwitchProxy );
          theInputManager.addListener((IMediaButtonListener) mediaButtonProxy );    
      }
      // The URI proxy must exist before the registry entries below, which all take it as their
      // listener.
      uriListenerProxy = theMediaManager.getModel().
                  getLowPriorityQueue().createProxy(
                        new IUriListener.Dispatcher(myListeners),
                        IUriListener.FAMILY);

      keyVolDwnURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_VOL_DWN_URI);
      keyVolUpURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_VOL_UP_URI);
      
      // The speaker entry and both mute entries pass DeviceInputCapabilities.hasMediaButtons() as
      // a third argument, while the two volume entries use the two-argument constructor.
      keySpeakerURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_SPEAKER_URI, DeviceInputCapabilities.hasMediaButtons());
      keyMuteURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_MUTE_URI, DeviceInputCapabilities.hasMediaButtons());
	  keyMuteURIRequest_no_notify = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_MUTE_WITHOUT_NOTIFY_URI, DeviceInputCapabilities.hasMediaButtons());
   }

   /**************************************************************
    * Dispose the MediaStimulusManager, removing its listeners
    * and URI registrations.
    **************************************************************/
   public void dispose()
   {
	  // Looks the InputManager up again rather than using the field cached by initialize.
	  InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

      theMediaManager.getQueueManager().removeProxy(hookSwitchProxy);
      inputManager.removeListener((IHookSwitchListener) hookSwitchProxy);

      theMediaManager.getQueueManager().removeProxy(mediaButtonProxy);
      inputManager.removeListener((IMediaButtonListener) mediaButtonProxy);

      theMediaManager.getQueueManager().removeProxy(uriListenerProxy);

      theMediaManager.getQueueManager().removeProxy(propertyListenerProxy);
      // The role property listener is removed only on daisy-capable devices, matching the only
      // case where initialize added it.
      if (DeviceNetworkCapabilities.supportsDaisy())
      {
          IntegerProperty myDaisyRole = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0");
          myDaisyRole.removeListener((IPropertyListener) propertyListenerProxy);
      }

	  // Each entry is disposed and then nulled, so a second call to dispose would throw
	  // NullPointerException on the first of these lines.
	  keyVolDwnURIRequest.dispose();
	  keyVolDwnURIRequest = null;
	  keyVolUpURIRequest.dispose();
	  keyVolUpURIRequest = null;
	  keySpeakerURIRequest.dispose();
	  keySpeakerURIRequest = null;
      keyMuteURIRequest.dispose();
      keyMuteURIRequest = null;
      keyMuteURIRequest_no_notify.dispose();
      keyMuteURIRequest_no_notify = null;
   }

   /**************************************************************
    * Map the cip.g3.userio KeyAction to the cip.app KeyAction object.
    *
    * @param keyAction the cip.g3.userio KeyAction object
    * @return the cip.app KeyAction object
    *
    **************************************************************/
   private KeyAction getKeyAction(cip.g3.userio.KeyAction keyAction)
   {
      // Compares by reference against the four userio constants; any other value, including null,
      // falls through to RELEASE. For example, an unmatched action reaching volumeUp is forwarded
      // as KeyAction.RELEASE.
      if (keyAction == cip.g3.userio.KeyAction.DOWN)
      {
         return KeyAction.DOWN;
      }
      else
      if (keyAction == cip.g3.userio.KeyAction.UP)
      {
         return KeyAction.UP;
      }
      else
      if (keyAction == cip.g3.userio.KeyAction.REPEAT)
      {
         return KeyAction.REPEAT;
      }
      else
      if (keyAction == cip.g3.userio.KeyAction.RELEASE)
      {
         return KeyAction.RELEASE;
      }
      else
      {
         return KeyAction.RELEASE;
      }
   }

   /**************************************************************
    * This class implements the listeners associated with this class.
    *
    **************************************************************/
   private final class MyListeners implements IHookSwitchListener,
         IMediaButtonListener,
         IUriListener,
         IPropertyListener
   {
      //////////////////////////////////////////////////////////////
      // IHookSwitchListener Methods
      //////////////////////////////////////////////////////////////
      public void onHook()
      {
         // Every forwarding handler holds the MediaTermination class lock, so hook, button and URI
         // events from this class reach the MediaManager one at a time.
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonOnHook();
         }
      }

      public void offHook()
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonOffHook();
         }
      }

      public void flashHook()
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonFlashHook();
         }
      }

      // USB buttons are ignored.
      public void usbHeadset(cip.g3.userio.KeyAction keyAction)
      {
      }

      public void usbMute(cip.g3.userio.KeyAction keyAction)
      {
      }

      public void usbVolumeUp(cip.g3.userio.KeyAction keyAction)
      {
      }

      public void usbVolumeDown(cip.g3.userio.KeyAction keyAction)
      {
      }

      public void volumeDown(cip.g3.userio.KeyAction keyAction)
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonVolumeDown(getKeyAction(keyAction));
         }
      }

      public void volumeUp(cip.g3.userio.KeyAction keyAction)
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonVolumeUp(getKeyAction(keyAction));
         }
      }

      public void mute(cip.g3.userio.KeyAction keyAction)
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonMute(getKeyAction(keyAction));
         }
      }

      public void headset(cip.g3.userio.KeyAction keyAction)
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonHeadset(getKeyAction(keyAction));
         }
      }

      public void speaker(cip.g3.userio.KeyAction keyAction)
      {
         synchronized (MediaTermination.class)
         {
            theMediaManager.buttonSpeaker(getKeyAction(keyAction));
         }
      }

      //////////////////////////////////////////////////////////////
      // IUriListener Methods
      //////////////////////////////////////////////////////////////
      public void uriFired(String uri, PendingElement pe)
      {
        // Each recognized URI simulates a full key press by sending DOWN and then UP, then answers
        // the pending element with "Success" and 0. An unrecognized URI gets no response at all.
        // For example, Key:VolUp yields buttonVolumeUp(DOWN), then buttonVolumeUp(UP), then one
        // response.
        synchronized (MediaTermination.class)
        {
	        if (uri.equals(KEY_VOL_DWN_URI))
	        {
	        	theMediaManager.buttonVolumeDown(KeyAction.DOWN);
	        	theMediaManager.buttonVolumeDown(KeyAction.UP);
	   	        pe.addUriResponse(uri, "Success", 0);
	        }
	
	        else if (uri.equals(KEY_VOL_UP_URI))
	        {
	        	theMediaManager.buttonVolumeUp(KeyAction.DOWN);
	        	theMediaManager.buttonVolumeUp(KeyAction.UP);
	   	        pe.addUriResponse(uri, "Success", 0);
	        }
	        
	        else if (uri.equals(KEY_HEADSET_URI))
	        {
	        	theMediaManager.buttonHeadset(KeyAction.DOWN);
	        	theMediaManager.buttonHeadset(KeyAction.UP);
	   	        pe.addUriResponse(uri, "Success", 0);
	        }
	
	        else if (uri.equals(KEY_SPEAKER_URI))
	        {
	        	theMediaManager.buttonSpeaker(KeyAction.DOWN);
	        	theMediaManager.buttonSpeaker(KeyAction.UP);
	   	        pe.addUriResponse(uri, "Success", 0);
	        }
	
	        else if (uri.equals(KEY_MUTE_URI))
	        {
	        	theMediaManager.buttonMute(KeyAction.DOWN);
	        	theMediaManager.buttonMute(KeyAction.UP);
		        pe.addUriResponse(uri, "Success", 0);
		    }
	
	        else if (uri.equals(KEY_MUTE_WITHOUT_NOTIFY_URI))
	        {
	        	// Unlike the other cases, this skips the button path and calls mute on the static
	        	// model directly with both flags false, with no DOWN/UP sequence.
	        	MediaManager.getMediaManagerModel().mute(false, false);
		        pe.addUriResponse(uri, "Success", 0);
		    }

	    }
      }

      /**
       * The counted variant is ignored; only the three-argument form above acts on URIs.
       */
      public void uriFired(String uri, int count, PendingElement pe)
      {
      }

      /**
       * Keeps listener registration in step with the daisy role. A change to 2 detaches both the
       * hook and the button proxies, and a change from 2 to any other value attaches them again.
       * Other property names are ignored, and unlike the button handlers this runs without the
       * MediaTermination lock.
       */
      public void propertyChanged(Property prop)
      {
          if (prop.getName().equals("device.daisy.role0")){
              IntegerProperty intProp = (IntegerProperty)prop;
              if (intProp.getValue() == 2)
              {
            	  theInputManager.removeListener((IHookSwitchListener) hookSwitchProxy);
            	  theInputManager.removeListener((IMediaButtonListener) mediaButtonProxy);
              }
              else
              {
            	  theInputManager.addListener((IHookSwitchListener) hookSwitchProxy );
            	  theInputManager.addListener((IMediaButtonListener) mediaButtonProxy );  
              }
          }
      }

      public void propertyAdded(Property arg0)
      {
      }

      public void propertyRemoved(Property arg0)
      {
      }

      /**
       * While the slider feature is enabled, any reported activity disables it except the media
       * exemption below. For example, media activity at level 3, or non-media activity at level 5,
       * both reach setEnabled(false).
       */
      public void userActive(Integer activityClass, Integer userLvl, cip.g3.userio.KeyAction keyAction)
      {
          Feature feature = theMediaManager.getModel().getSliderFeature();
          if(feature.getEnabled())
          {
              // Media activity at levels 5 and 4 keeps the slider enabled
              if(activityClass.intValue() == IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue())
                  if((userLvl.intValue() == 5)||
                     (userLvl.intValue() == 4))
                     return;
              feature.setEnabled(false);
          }
      }      
   }
}
