package javax.microedition.midlet;

import cip.app.PatternIF;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.midp.lcdui.TraceDefaults;
import cip.midp.midlet.IMIDletListener;
import cip.midp.midlet.MIDletAccessorIF;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midlet.MIDletModel;
import cip.midp.midletsuite.IMIDletInstall;
import cip.midp.pushregistry.ConnectionThread;
import cip.midp.pushregistry.PushRegistryImpl;
import cip.push.UriRegistry;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * This abstract class defines the interface that must be supported between a
 * device's Application Management System (AMS) and an application that it
 * manages.
 */
public abstract class MIDlet
{
   // Fields

   /**
    * Contains current MIDlet state information -- one of the following:
    * <ul>
    *    <li>MIDletModel.STATE_ACTIVE</li>
    *    <li>MIDletModel.STATE_PAUSED</li>
    *    <li>MIDletModel.STATE_DESTROYED</li>
    * </ul>
    */
   private int state;

   /**
    * Current MIDlet context.
    */
   private MIDletInfo midletInfo;

   /**
    * Group the MIDlet was constructed in. Its data slot holds the MIDletInfo and is cleared only
    * after every MIDlet thread has ended.
    */
   private SystemThreadGroup stg;

   private PatternIF patternManager;

   // Methods

   /**
    * Constructs a MIDlet. Only one MIDlet may be instantiated per
    * MIDlet context.
    */
   protected MIDlet()
   {
      TraceDefaults.traceInterface.warn(getClass().getName(),
         "<init>", " this=" + this);

      // Must run on a thread whose group is a SystemThreadGroup carrying this MIDlet's MIDletInfo.
      stg = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
      midletInfo = (MIDletInfo)stg.getData();

      // Only one MIDlet per context: the flag is set right after the check, so any later
      // construction in the same context throws.
      if (midletInfo.midletInstantiated) {
         throw new SecurityException(
            "MIDlets are not allowed to instantiate other MIDlets");
      }

      midletInfo.midletInstantiated = true;

      // patternIfClass is loaded once and then reused for both the lookup and the interface.
      patternManager = (PatternIF)SystemManager.getService(
         patternIfClass != null ? patternIfClass :
         (patternIfClass = loadClass("cip.app.PatternIF")))
         .getInterface(patternIfClass != null ? patternIfClass :
         (patternIfClass = loadClass("cip.app.PatternIF")));

      // Listeners must exist before proxies, because createProxies wraps callInListener. State
      // starts as paused so the first startApp goes ahead.
      createListeners();
      createProxies();
      createAccessor();

      state = MIDletModel.STATE_PAUSED;
   }

   /**
    * Retrieves an application property of the MIDlet suite.
    *
    * @param key The Application Property key.
    *
    * @return The Application Property value that corresponds with the key.
    */
   public final String getAppProperty(String key)
   {
      return midletInfo.getMIDletSuite().getProperty(key);
   }


   /**
    * Notify the Application Management Software that the MIDlet has entered
    * the Destroyed state.
    */
   public final void notifyDestroyed()
   {
      // Routed through the message-queue proxy, which reaches notifyDestroyedImpl through
      // callInListener.
      callInProxy.notifyDestroyed();
   }

   /**
    * Dispose runs only after the thread wait, so the display and the proxy stay in place until the
    * MIDlet's threads have been dealt with.
    */
   private void notifyDestroyedImpl()
   {
      state = MIDletModel.STATE_DESTROYED;
      getModel().notifyDestroyed(true);
      waitForMIDletDestroyed();
      dispose();
      patternManager.patternMatch(true);
   }

   /**
    * Notify the Application Management Software that this MIDlet has
    * entered the Paused state.
    */
   public final void notifyPaused()
   {
      callInProxy.notifyPaused();
   }

   private void notifyPausedImpl()
   {
      state = MIDletModel.STATE_PAUSED;
      getModel().minimizeApp();
   }

   /**
    * Requests the Application Management Software to restart this paused
    * MIDlet. The MIDlet will be moved to the Active state by calling its
    * startApp method.
    */
   public final void resumeRequest()
   {
      callInProxy.resumeRequest();
   }

   /**
    * startApp does nothing unless the state is paused. Focus is gained only if startApp left the
    * MIDlet active; MIDletStateChangeException puts it back to paused.
    */
   private final void resumeRequestImpl()
   {
      midletInfo.accessor.startApp();

      if (state == MIDletModel.STATE_ACTIVE) {
         getModel().gainFocus();
      }
   }

   /**
    * Passes the URL request to the platform to be handled asynchronously.
    *
    * @param URL -- The URL request string to be invoked by the
    *    underlying platform.
    *
    * @return always false.
    */
   public final boolean platformRequest(String URL)
      throws ConnectionNotFoundException
   {
      // The request is handed to the proxy, and the result is always false.
      callInProxy.platformRequest(URL);
      return false;
   }

   private void platformRequestImpl(String URL)
   {
      getModel().uriFired(URL);
   }

   /**
    * Level 0 maps to 0 and level 8 maps to 1; every other level maps to -1.
    */
   public final int checkPermission(String permission)
   {
      switch (midletInfo.getPermissionLevel(permission)) {
         case 0:
            return 0;
         case 8:
            return 1;
         default:
            return -1;
      }
   }

   /**
    * Closes the display, removes the proxies and informs the MIDlet manager
    * that this MIDlet has been destroyed.
    */
   private final void dispose()
   {
      closeDisplay();
      disposeProxies();
      MIDletManager.midletDestroyed(midletInfo);
   }

   private MIDletModel getModel()
   {
      return (MIDletModel)midletInfo.hmvcComponent.getModel();
   }

   private final void closeDisplay()
   {
      midletInfo.displayAccessor.closeDisplay();
   }

   /**
    * Interrupts the MIDlet's remaining threads and waits up to 120 seconds
    * for them to end, then uninstalls the MIDlet suite.
    */
   private final void waitForMIDletDestroyed()
   {
      midletInfo.appProxy.startNotificationNoTimeout(
         PhraseTags.getPhraseText(992),
         1, 5);

      Vector remainingThreads = new Vector();
      int threadCount;
      for (int i = 0; i < 120; i++) {
         remainingThreads.removeAllElements();

         threadCount = midletInfo.threadGroup.activeCount();
         if (cip.logger.TraceDefaults.checkLevel(Level.NOTICE)) {
            cip.logger.TraceDefaults.traceInterface.warn(getClass().getName(),
               "waitForMIDletDestroyed",
               "  threadCount=" + threadCount);

         }

         // The array is sized from activeCount. enumerate may fill fewer slots, so null entries
         // are skipped.
         Thread[] threads = new Thread[threadCount];
         midletInfo.threadGroup.enumerate(threads);
         for (int j = 0; j < threads.length; ++j) {
            if (threads[j] != null &&
                threads[j] != midletInfo.messageQueueThread)
            {
               String name = threads[j].getName();
               if (threads[j] instanceof ConnectionThread) {
                  if (cip.logger.TraceDefaults.checkLevel(Level.NOTICE)) {
                     cip.logger.TraceDefaults.traceInterface.notice(getClass().getName(),
                        "waitForMIDletDestroyed",
                        "pushregistry connection thread active - " +
                        name);
                  }
               }
               else {
                  remainingThreads.add(threads[j]);
                  if (cip.logger.TraceDefaults.checkLevel(Level.NOTICE)) {
                     cip.logger.TraceDefaults.traceInterface.notice(getClass().getName(),
                        "waitForMIDletDestroyed",
                        "Interrupting thread - " + name);
                  }
                  threads[j].interrupt();
                  Thread.currentThread().yield();
               }
            }
         }

         // Ends early once only excluded threads remain.
         if (remainingThreads.size() == 0) {
            break;
         }

         try {
            // An interrupted sleep is ignored; that pass simply ends sooner.
            Thread.sleep(1000); // 1 sec
         }
         catch (InterruptedException e) {
            // do nothing.
         }
      }

      midletInfo.appProxy.stopNotification(5);

      // With threads still alive, the MIDletInfo stays in the thread group and the push registry
      // is not reactivated. The uninstall step below runs in both cases.
      if (remainingThreads.size() > 0) {
         Thread thread;
         if (cip.logger.TraceDefaults.checkLevel(Level.WARN)) {
            cip.logger.TraceDefaults.traceInterface.warn(getClass().getName(),
               "waitForMIDletDestroyed",
               "ERROR: MIDlet did not terminate - threads " +
               "still active:");
         }
         midletInfo.threadGroup.list();
         for (int i = 0; i < remainingThreads.size(); ++i) {
            thread = (Thread)remainingThreads.elementAt(i);
            if (cip.logger.TraceDefaults.checkLevel(Level.WARN)) {
               cip.logger.TraceDefaults.traceInterface.warn(
                  getClass().getName(),
                  "Thread [Name, isInterrupted, isAlive, isDaemon] : ",
                  thread.getName() + ", " + thread.isInterrupted() + ", " +
                  thread.isAlive() + ", " + thread.isDaemon());
            }
         }
         midletInfo.appProxy.startNotification(
            PhraseTags.getPhraseText(993),
            30,
            0);
      }
      else {
         TraceDefaults.traceInterface.notice(getClass().getName(),
            "waitForMIDletDestroyed", "MIDlet closed - " +
            "clearing MIDletInfo:" + stg.getData());
         stg.setData(null);

         PushRegistryImpl.getSingleton().activateMIDletRegistry(midletInfo);
      }

      Service svc = SystemManager.getService(installIfClass != null ?
         installIfClass : (installIfClass =
         loadClass("cip.midp.midletsuite.IMIDletInstall")));
      // The suite is uninstalled only when the install service is available.
      if (svc != null) {
         ((IMIDletInstall)svc.getInterface(installIfClass != null ?
            installIfClass : (installIfClass =
            loadClass("cip.midp.midletsuite.IMIDletInstall"))))
            .uninstallMIDletSuite(midletInfo.getMIDletSuite(), true);
      }

      // A MIDlet launched from a URI ending in "/getNextApp.jad" has that URI executed again 25
      // seconds later on a new Timer thread, which ends after that one run.
      if (midletInfo.invocationUri != null &&
          midletInfo.invocationUri.endsWith("/getNextApp.jad"))
      {
         final Timer nextAppTimer = new Timer();
         nextAppTimer.schedule(new TimerTask() {
            public void run() {
               nextAppTimer.cancel();
               UriRegistry.executeUri(midletInfo.invocationUri);
            }
         }, 25000);
      }
   }


   /////////////////////////////////////////////////////////////////////////
   //
   //    Declare the interface to be implemented (if any)
   //
   /////////////////////////////////////////////////////////////////////////

   // Fields
   private IMIDletListener.Proxy callInProxy;

   private IMIDletListener callInListener;

   // Methods
   private void createListeners()
   {
      callInListener = new IMIDletListener() {
         public void notifyDestroyed() {
            notifyDestroyedImpl();
         }
         public void notifyPaused() {
            notifyPausedImpl();
         }
         public void resumeRequest() {
            resumeRequestImpl();
         }
         public void platformRequest(String URL) {
            platformRequestImpl(URL);
         }
      };
   }

   private void createProxies()
   {
      callInProxy = (IMIDletListener.Proxy)midletInfo.messageQueue.createProxy(
         new IMIDletListener.Dispatcher(callInListener),
         IMIDletListener.FAMILY);
   }

   private void disposeProxies()
   {
      midletInfo.messageQueue.removeProxy(callInProxy);
   }


   /////////////////////////////////////////////////////////////////////////
   //
   //    Accessor:  declare interface with AMS
   //
   /////////////////////////////////////////////////////////////////////////

   private void createAccessor()
   {
      midletInfo.accessor = new MIDletAccessorIF() {
         public void startApp() {
            TraceDefaults.traceInterface.warn(getClass().getName(), "startApp",
               "this=" + this);
            // The state is set to active before startApp so the MIDlet sees itself as active. Only
            // MIDletStateChangeException reverts it; other throwables leave it active.
            if (state == MIDletModel.STATE_PAUSED) {
               try {
                  state = MIDletModel.STATE_ACTIVE;
                  MIDlet.this.startApp();
                  patternManager.patternMatch(false);
               }
               catch (MIDletStateChangeException e) {
                  state = MIDletModel.STATE_PAUSED;
               }
               catch (Throwable e) {
                  MIDletManager.handleException(e);
               }
            }
         }

         public void pauseApp() {
            TraceDefaults.traceInterface.warn(getClass().getName(), "pauseApp",
               "this=" + this);
            // The MIDlet always ends up paused, even if pauseApp throws.
            try {
               MIDlet.this.pauseApp();
            }
            catch (Throwable e) {
               MIDletManager.handleException(e);
            }
            state = MIDletModel.STATE_PAUSED;
            patternManager.patternMatch(true);
         }

         public void destroyApp(boolean unconditional) {
            TraceDefaults.traceInterface.warn(getClass().getName(),
               "destroyApp", "this=" + this);
            // The unconditional argument is ignored and every exception is swallowed, so teardown
            // and the thread wait always follow.
            try {
               // Always destroy unconditionally.
               MIDlet.this.destroyApp(true);
            }
            catch (MIDletStateChangeException e) {
               // do nothing.
            }
            catch (Throwable e) {
               // do nothing.
            }
            state = MIDletModel.STATE_DESTROYED;
            waitForMIDletDestroyed();
            patternManager.patternMatch(true);
         }

         public int getState() {
            return state;
         }

         public void dispose() {
            MIDlet.this.dispose();
         }
      };
   }

   // Abstract Methods

   /**
    * Signals the MIDlet to terminate and enter the Destroyed state.
    *
    * @param  unconditional  If true then the MIDlet must cleanup and release
    *         all resources.
    *
    * @exception MIDletStateChangeException if the MIDlet wishes to continue
    * to execute.
    */
   protected abstract void destroyApp(boolean unconditional)
      throws MIDletStateChangeException;

   /**
    * Signals the MIDlet that it has entered the Paused state.
    */
   protected abstract void pauseApp();

   /**
    * Signals the MIDlet to start and enter the Active state.
    *
    * @exception MIDletStateChangeException Throws when the MIDlet cannot
    * start now; the MIDlet then stays in the Paused state.
    */
   protected abstract void startApp()
      throws MIDletStateChangeException;

   /**
    * Same wrapping as in Manager, used for the lazily cached interface classes.
    */
   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   static Class patternIfClass;

   static Class installIfClass;
}
