/*
 * Keeps a shared, synchronized list of running MIDlets and prepares the runtime they run in. The
 * static block runs once, when the class is first used. It sets system properties and installs a
 * security manager unless an Automation jar is found. It then loads the push registry and the
 * member filter. Callers report when each MIDlet is created and destroyed. Destruction closes its
 * record stores and schedules a delayed check that the MIDlet object was garbage collected.
 * closeMidlet asks matching MIDlets to close, then polls the count to see whether it dropped.
 */
package cip.midp.midlet;

import cip.app.IApplicationListener;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.midp.midletsuite.MIDPConstants;
import cip.midp.pushregistry.PushRegistryImpl;
import cip.midp.rms.VirtualPath;
import cip.sys.SystemThreadGroup;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.security.Permission;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MIDletManager {

  /**
   * Every access in this class locks this Vector itself, and the delayed GC task holds the same
   * lock while it runs.
   */
  static final Vector<MIDletInfo> midlets = new Vector();
  private static final String JAVA_HOME = "/tmp";
  /**
   * A daemon timer, so pending GC checks never keep the VM alive; its single thread runs all
   * scheduled checks one after another.
   */
  private static final Timer gcTimer = new Timer(true);

  static {
    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("cip.midp.midlet.MIDletManager", "?", "Initializing MIDletManager ...");
    }
    // Properties are set first, then the security manager decision, then push registry and member
    // filter loading, in that fixed order.
    loadSystemProperties();

    if(isAutomationJarUploaded()){
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "SecurityManager is not SET");
      }
    } else {
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "SecurityManager is SET");
      }
      // Every check overridden here returns without throwing, except checkExit.
      SecurityManager f=new SecurityManager() {
        public void checkAccept(String host, int port) {
        }
        public void checkAccess(Thread t) {
        }
        public void checkAccess(ThreadGroup g) {
        }
        public void checkAwtEventQueueAccess() {
        }
        public void checkConnect(String host, int port) {
        }
        public void checkConnect(String host, int port, Object context) {
        }
        public void checkCreateClassLoader() {
        }
        public void checkDelete(String file) {
        }
        public void checkExec(String cmd) {
        }
        public void checkExit(int status) {
          if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "checkExit(" + status + ") called");
          // Exit is refused only when the calling thread is in a SystemThreadGroup whose data is a
          // MIDletInfo; any other thread may still exit the VM.
          ThreadGroup tg = Thread.currentThread().getThreadGroup();
          if (tg instanceof SystemThreadGroup) {
            Object o = ((SystemThreadGroup)tg).getData();
            if (o instanceof MIDletInfo) {
              MIDletInfo info = (MIDletInfo)o;
              SecurityException se = new SecurityException("MIDlet " + info.classname + " is not permitted to call System.exit()");

              TraceDefaults.traceInterface.printStackTrace(se);

              throw se;
            }
          }
        }
        public void checkLink(String lib) {
        }
        public void checkListen(int port) {
        }
        public void checkMemberAccess(Class clazz, int which) {
        }
        public void checkMulticast(InetAddress maddr) {
        }
        public void checkMultiCast(InetAddress maddr) {
        }
        public void checkMultiCast(InetAddress maddr, byte ttl) {
        }
        public void checkPackageAccess(String pkg) {
        }
        public void checkPackageDefinition(String pkg) {
        }
        public void checkPermission(Permission perm) {
        }
        public void checkPermission(Permission perm, Object context) {
        }
        public void checkPrintJobAccess() {
        }
        public void checkPropertiesAccess() {
        }
        public void checkPropertyAccess(String key) {
        }
        public void checkRead(String file) {
        }
        public void checkSecurityAccess(String target) {
        }
        public void checkSetFactory() {
        }
        public void checkSystemClipboardAccess() {
        }
        public void checkRead(FileDescriptor fd) {
        }
        public void checkRead(String file,Object context) {
        }
        public void checkWrite(String file) {
        }
      };

      System.setSecurityManager(f);
    }

    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("cip.midp.midlet.MIDletManager", "?", "Initializing PushRegistry ...");
    }
    PushRegistryImpl.getSingleton().load();

    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("cip.midp.midlet.MIDletManager", "?", "Initializing MIDP MemberFilter ...");
    }
    MIDPConfig.loadMemberFilter();

    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("cip.midp.midlet.MIDletManager", "?", "MIDletManager initialized.");
    }
  }



  private static final void loadSystemProperties() {
    System.setProperty("microedition.protocolpath", "cip.midp.io");
    System.setProperty("javax.microedition.io.Connector.protocolpath", "cip.midp.io");

    // space-separated list of supported profiles
    String midp_sp = "";
    // Joins the profiles with single spaces: entries A and B give "A B", and an empty array leaves
    // the property as the empty string.
    for (int i = 0; i < MIDPConstants.SUPPORTED_PROFILES.length; i++) {
      if (i > 0)
      {
        midp_sp += " ";
      }
      midp_sp += MIDPConstants.SUPPORTED_PROFILES[i];
    }
    System.setProperty("microedition.profiles", midp_sp);

    // set java.home
    String home = System.getProperty("java.home");
    // Whenever java.home is missing or differs from /tmp, a warning is logged and the property is
    // overwritten.
    if ((home == null) || (!home.equals("/tmp")))
    {
      if (TraceDefaults.checkLevel(Level.WARN)) {
        TraceDefaults.traceInterface.warn("cip.midp.midlet.MIDletManager", "?", "Setting java.home to--" + "/tmp");
      }
      System.setProperty("java.home", "/tmp");
    }
  }



  /**
   * Vector.add accepts duplicates, so reporting the same info twice stores it twice, while
   * midletDestroyed removes only one copy.
   */
  public static void creatingMIDlet(MIDletInfo info)
  {
    synchronized (midlets) {
      midlets.add(info);
    }
  }




  public static void midletDestroyed(MIDletInfo info)
  {
    synchronized (midlets) {
      // The stores are closed before removal, under the lock, so callers of getMIDletCount or
      // getRunningMIDlets still see the MIDlet until its stores are closed.
      info.closeAllRecordStoreImpl();
      midlets.remove(info);
      // garbageCollectMIDlet dereferences info.midlet, so the midlet field must be non-null here.
      garbageCollectMIDlet(info);
    }
  }



  private static void garbageCollectMIDlet(MIDletInfo info)
  {
    // Only a weak reference and a copied name string are captured, so the task can observe
    // collection without keeping the MIDlet reachable itself.
    final WeakReference weakMIDletRef = new WeakReference(info.midlet);
    final String midletName = new String(" " + info.midlet.toString());
    TimerTask garbageTask = new TimerTask() {
      public void run() {
        // The task holds the midlets lock for its whole run, about three GC passes plus 300 ms of
        // sleep, blocking every other method that locks the list.
        synchronized (MIDletManager.midlets) {
          boolean isMIDletDereferenced = false;
          // Starting 500 ms after destruction, runs GC three times with 100 ms pauses;
          // "dereferenced" is logged at most once, and an error follows if the object is still
          // reachable after the last pass.
          for (int i = 0; i < 3; i++) {
            System.gc();
            try { Thread.sleep(100L); } catch (InterruptedException e) {}
            if ((weakMIDletRef.get() == null) && (!isMIDletDereferenced)) {
              TraceDefaults.traceInterface.notice("MIDletManager", "midletDestroyed", "MIDlet was dereferenced: " + midletName);
              isMIDletDereferenced = true;
            }
            TraceDefaults.traceInterface.notice("MIDletManager", "midletDestroyed", "Calling GC and finalizing: " + midletName + " (" + i + ")");
          }
          if (weakMIDletRef.get() != null)
          {
            TraceDefaults.traceInterface.error("MIDletManager", "midletDestroyed", "MIDlet failed to dereference: " + midletName);
          }
        }
      }
    };
    Timer timer = gcTimer;
    timer.schedule(garbageTask, 500L);
  }





  public static int getMIDletCount()
  {
    synchronized (midlets) {
      return midlets.size();
    }
  }




  public static MIDletInfo[] getRunningMIDlets()
  {
    synchronized (midlets) {
      MIDletInfo[] runningMIDlets = new MIDletInfo[midlets.size()];
      midlets.copyInto(runningMIDlets);
      return runningMIDlets;
    }
  }


  /**
   * Synchronized on the class, not on midlets, so concurrent reports print their message and stack
   * trace one at a time.
   */
  public static synchronized void handleException(Throwable exc)
  {
    TraceDefaults.traceInterface.error("MIDletManager", "", "MIDlet Exception: " + exc.toString());
    TraceDefaults.traceInterface.printStackTrace(exc);
  }

  private static boolean isAutomationJarUploaded() {
    boolean retVal = false;
    try {

      // Searches the directory that FileSystem maps the empty path to. A null listing counts as no
      // jar, and any exception is logged and yields false, so the security manager gets installed.
      File dir = new File(FileSystem.getActualPath(""));

      // list files in the directory that start with "Automation" and end with "jar"
      String[] files = dir.list(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.startsWith("Automation") && name.endsWith("jar");
        }
      });

      // One matching file is enough; every match is logged before returning true.
      if(files != null && files.length > 0){
        for(int i = 0; i < files.length; i++){
          TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "Found Automation jar : " + files[i]);
        }
        retVal = true;
      }
    } catch (Exception e){
      TraceDefaults.traceInterface.printStackTrace(e);
    }

    TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "isAutomationJarUploaded : " + retVal);
    return retVal;
  }

  public static boolean closeMidlet(VirtualPath vPath) {

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(MIDletManager.class.getName(), "?", "Requesting midlet to close : " + vPath);
    }

    boolean retVal = false;


    // The count is sampled once, before any close request; success means a later sample fell below
    // it, which another MIDlet ending in the meantime would also satisfy.
    int prevCount = getMIDletCount();
    if(prevCount > 0){
      MIDletInfo[] info = getRunningMIDlets();
      outer:
      for(int i = 0; i < info.length; i++){
        // Each running MIDlet whose suite storage path equals vPath is asked to close in turn,
        // until one of the waits sees the count drop.
        VirtualPath mPath = info[i].getMIDletSuite().getStoragePath();
        if(vPath.equals(mPath)){
          if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "Closing midlet: name=" +
                mPath.getSuiteName() +",vendor=" + mPath.getVendorName());
          }
          info[i].appProxy.requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
          // wait up to 4 x 5 secs for the midlet count to drop
          for(int j = 0; j < 4; j++){
            try{
              if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "Waiting for midlet to close...");
              }
              // Thread.sleep is static and always pauses the calling thread; an interruption is
              // swallowed and polling continues.
              Thread.currentThread().sleep(5000);
            } catch (Exception e){}

            int currCount = getMIDletCount();
            if(TraceDefaults.checkLevel(Level.NOTICE)) {
              TraceDefaults.traceInterface.notice(MIDletManager.class.getName(), "?", "CurrCount=" + currCount + ",PrevCount=" + prevCount);
            }
            if(currCount < prevCount){
              retVal = true;
              break outer;
            }
          }
        }
      }
    }

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(MIDletManager.class.getName(), "?", "Closed midlet [" + vPath.getSuiteName()+ "," +
      vPath.getVendorName() + "] : " + (retVal? "TRUE" : "FALSE"));
    }

    // False means either no running MIDlet had this path or none of the waits saw the count fall.
    return retVal;
  }

}
