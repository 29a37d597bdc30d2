package cip.midp.midletsuite;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.midp.midlet.MIDPConfig;
import cip.midp.midlet.MIDletClassLoader;
import cip.midp.midlet.MIDletFullDisplay;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midlet.MIDletModel;
import cip.midp.midlet.MIDletView;
import cip.midp.pushregistry.PushRegistryImpl;
import cip.sys.SystemThreadGroup;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A class to load MIDlets from a MIDlet suite JAR
 * and create their components.
 */
public class SuiteRunner
{

    /**
     * Definition of a call back IF that is
     * used for creating the Java Display
     * instance.
     */
    public interface DisplayCreateIF {
        /**
         * Method to create the java.microedition.lcdui.Display
         * instance.
         * @see Display
         */
        public Display createDisplay();
    }

    /**
     * Call back instance used for creating the
     * java.microedition.lcdui.Display instance.
     */
    public static SuiteRunner.DisplayCreateIF displayCreateInterface;

    private static final Class displayClass=Display.class;

    static boolean setup=false;

    String midpURL;
    String midpPath;
    JarFile midpSuite;
    MIDletClassLoader midpSuiteLoader;
    Class targetClass;

    public SuiteRunner(String fileName)
    {
        // The constructor throws if the JAR cannot be opened or no class loader can be created.
        // The cause is logged by initializeSuite().
        if (!initializeSuite(fileName))
            throw new RuntimeException("Unable to initialize MIDlet suite");
    }
    /**
    * This method takes the supplied filename and converts it to a file URL
    * that is used to load the MIDP application suite.
    */
    static String filenameToURL(String s)
    {
        String absPath = null;
        // ensure description is in URL form
        File f = new File(s);
        try {
            absPath = f.getCanonicalPath();
        } catch (IOException e) {
            throw new Error("IOException");
        }
        return "file://" + absPath;
    }

    private boolean initializeSuite(String fileName)
    {
        // clean up before running another MIDlet
        System.gc();
        // Finalizers of objects the collector found unreachable are run, so their resources are
        // released before the new JAR is opened.
        System.runFinalization();

        midpPath = fileName; // assumed to be full path to file.
        // midpURL is set even when opening the JAR fails below.
        midpURL = filenameToURL(midpPath);

        try {
            midpSuite = new JarFile(midpPath);
        } catch (IOException ioe) {
            String msg = "Error opening " + midpPath + " : " + ioe.toString();
            TraceDefaults.traceInterface.notice(getClass().toString(),"initializeSuite",msg);
            return false;
        }

        // The loader searches only this suite's JAR, restricted by the member filter, with the
        // system class loader as parent.
        midpSuiteLoader = MIDPConfig.newMIDletClassLoader(new String [] { midpPath },
                                                        MIDPConfig.getMemberFilter(), ClassLoader.getSystemClassLoader());
        if (midpSuiteLoader==null) {
            TraceDefaults.traceInterface.crit(getClass().toString(),"initializeSuite","Could not create MIDletClassLoader");
            return false;
        }
        return true;
    }


    /**
    * This takes the previously loaded midlet suite and creates the class
    * and also the appropriate components for the midlet.
    */
    public void createMIDlet(MIDletInfo midletInfo,TaskComponent.ApplicationProxy ap)
        throws IllegalStateException
    {
        midletInfo.appProxy = ap;
        midletInfo.drawInfo = ap.getDrawInfo();
        midletInfo.messageQueue = ap.getQueueManager();
        // The calling thread is recorded as the message queue thread, so createMIDlet() must run
        // on the thread that serves the application's queue.
        midletInfo.messageQueueThread = Thread.currentThread();

        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        if (!(tg instanceof SystemThreadGroup )) {
            throw new RuntimeException("ThreadGroup is not SystemThreadGroup - cannot start MIDlet.");
        }
        SystemThreadGroup threadGroup = (SystemThreadGroup )tg;

        // Non-null group data marks the thread group as busy. Only one MIDlet can be created per
        // group.
        if (threadGroup.getData() != null) {
            TraceDefaults.traceInterface.error(getClass().toString(),"createMIDlet","MIDlet already running:\r\n" + threadGroup.getData());

            throw new RuntimeException("MIDlet application already running");
        }

        // Limit how high MIDlet threads can set thread priority.
        String tck = System.getProperty("CLDC_TCK");
        // Only the exact value "yes" raises the cap to MAX_PRIORITY. Any other value, or no value
        // at all, caps threads in the group at MIN_PRIORITY.
        if (tck != null && tck.compareTo("yes") == 0)
        threadGroup.setMaxPriority(java.lang.Thread.MAX_PRIORITY);
        else
            threadGroup.setMaxPriority(java.lang.Thread.MIN_PRIORITY);
        midletInfo.threadGroup = threadGroup;
        // The group is marked busy only after all checks pass. A failed call leaves it free.
        threadGroup.setData(midletInfo);

        // Have the Display instance created before the MIDlet.
        displayCreateInterface.createDisplay();

        // MIDlet start and config hooks, call with MIDlet info.
        MIDletManager.creatingMIDlet(midletInfo);

        //
        // Now load the MIDlet class
        //
        loadMIDletClass(midletInfo);
        if (targetClass == null) {
            threadGroup.setData(null);
            throw new IllegalStateException("Unable to load MIDlet class " + midletInfo.classname);
        }
        //
        // Now try and instantiate the MIDlet
        //
        instantiateMIDlet(midletInfo,ap);

        // Now deactivate any other matching registry information
        PushRegistryImpl.getSingleton().deactivateMIDletRegistry(midletInfo);
    }



    /**
    * This method actually loads the MIDlet class.
    */
    private void loadMIDletClass(MIDletInfo mi) {
        try {
            // The class is loaded and resolved at once. On failure, the error is only logged and
            // mi.midletClass is left unchanged.
            targetClass = midpSuiteLoader.loadClass(mi.classname, true);
            mi.midletClass = targetClass;
        } catch (Exception e) {
            TraceDefaults.traceInterface.crit(getClass().toString(),"loadMIDletClass",e.toString());
            targetClass = null;

            return;
        }
    }

    /**
    * This method creates the MIDlet's component and the MIDlet from
    * the previously loaded class.
    */
    private void instantiateMIDlet(MIDletInfo mi,TaskComponent.ApplicationProxy ap) {
        // Make sure that the class was actually loaded.
        if(targetClass==null) {
            return;
        }

        try {
            // The component is created before the MIDlet instance. A failure is logged, frees the
            // thread group and fails createMIDlet, as a class that cannot be loaded does.
            mi.hmvcComponent=createComponent(mi,ap);
            mi.midlet=(MIDlet)targetClass.newInstance();
        } catch (Throwable t) {
            TraceDefaults.traceInterface.crit(getClass().toString(),"instantiateMIDlet",t.toString());
            mi.threadGroup.setData(null);
            throw new IllegalStateException("Unable to create MIDlet " + mi.classname);
        }
    }


    /**
     * Synchronized on the class, so component creation is serialized across all runners. This
     * method sets mi.hmvcComponent itself.
     */
    public static synchronized Component createComponent(MIDletInfo mi,TaskComponent.ApplicationProxy ap) {
        // Create the full screen display for the MIDlet
        MIDletFullDisplay mfd=new MIDletFullDisplay(ap.getDrawInfo());

        // Now with the display create the display controller
        GuiControl dc=new GuiControl(mfd);

        // Now with the display controller create the view
        MIDletView dv=new MIDletView(dc);

        // Now create the MVC Model
        MIDletModel dm=new MIDletModel(mi.classname, mi);

        // Now with the model, view and the ApplicationProxy create the Component
        Component p
            = new Component(dm, dv, new ComponentController(mi.classname), ap);
        mi.hmvcComponent=p;
        return p;
    }


    public MIDletClassLoader getMidletSuiteLoader() {
        return midpSuiteLoader;
    }

}
