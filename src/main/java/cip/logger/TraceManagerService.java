package cip.logger;

import cip.stub.DeviceConsole;
import cip.sys.Interface;
import cip.sys.Service;

import java.util.Vector;

/**
 * The trace service. It provides {@link ITrace}, which writes each trace
 * message through a {@link TraceHandler} to the native trace service, and
 * {@link ITraceCmd}, the registry of trace categories and commands that
 * answers the debug shell.
 * <p>
 * The debug shell takes one line at a time (from the device console):
 * <ul>
 * <li><tt>debug</tt> lists the trace categories and their levels;</li>
 * <li><tt>debug &lt;name&gt;</tt> shows the level of a category, named by
 * its display name or its trace name;</li>
 * <li><tt>debug &lt;name&gt; &lt;level&gt;</tt> sets it (DEBUG, INFO,
 * NOTICE, WARN, ERROR or CRIT);</li>
 * <li><tt>&lt;type&gt; &lt;display name&gt; [arguments]</tt> runs a command,
 * e.g. <tt>show capabilities</tt>: the listener of the longest matching
 * command receives the arguments and its answer is printed;</li>
 * <li><tt>help</tt> lists the categories and commands.</li>
 * </ul>
 */
public class TraceManagerService implements Service, ITrace, ITraceCmd
{

private static final String DEBUG_TYPE = "debug";

private final TraceHandler handler = new TraceHandler (new Formatter());

/**
 * The registered categories and commands (Entry), in registration order.
 */
private final Vector entries = new Vector();

/**
 * A registered category or command with its listener and, for a trace
 * category, its current level.
 */
private static final class Entry
    {
    final Category category;
    TraceCmdListenerIF listener;
    Level level;

    Entry (Category category, TraceCmdListenerIF listener)
        {
        this.category = category;
        this.listener = listener;
        Level initial = Level.parse (category.getLevel());
        this.level = initial != null ? initial : Level.NOTICE;
        }

    boolean isDebug ()
        {
        return DEBUG_TYPE.equalsIgnoreCase (category.getType());
        }

    String getCommand ()
        {
        return category.getType() + " " + category.getDisplayName();
        }
    }

/**
 * Creates the service: initializes the native trace service and takes the
 * debug shell lines of the device console.
 */
public TraceManagerService ()
    {
    NativeTraceManager.init (NativeTraceManager.ASYNC);
    DeviceConsole.setShell (new DeviceConsole.Device()
        {
        public String command (String line)
            {
            return execute (line);
            }
        });
    }

/**
 * Returns this service for ITrace and ITraceCmd.
 */
public Interface getInterface (Class iface)
    {
    if (iface == ITrace.class || iface == ITraceCmd.class)
        return this;
    return null;
    }

/**
 * Selects the log profile of the native trace service.
 * @param profileNumber the profile number from the configuration.
 */
public static void setLogProfile (int profileNumber)
    {
    NativeTraceManager.setLogProfile (profileNumber);
    }

// ITrace

public void debug (String className, String methodName, String message)
    {
    write (new LogRecord (Level.DEBUG, className, methodName, message));
    }

public void info (String className, String methodName, String message)
    {
    write (new LogRecord (Level.INFO, className, methodName, message));
    }

public void notice (String className, String methodName, String message)
    {
    write (new LogRecord (Level.NOTICE, className, methodName, message));
    }

public void warn (String className, String methodName, String message)
    {
    write (new LogRecord (Level.WARN, className, methodName, message));
    }

public void error (String className, String methodName, String message)
    {
    write (new LogRecord (Level.ERROR, className, methodName, message));
    }

public void crit (String className, String methodName, String message)
    {
    write (new LogRecord (Level.CRIT, className, methodName, message));
    }

public void printStackTrace (Throwable t)
    {
    write (new LogRecord (t));
    }

private void write (LogRecord record)
    {
    synchronized (handler)
        {
        handler.write (record);
        }
    }

// ITraceCmd

public void registerCategory (Category category, TraceCmdListenerIF listener)
    {
    register (category, listener);
    }

public void unregisterCategory (Category category)
    {
    unregister (category);
    }

public void registerCmd (Category category, TraceCmdListenerIF listener)
    {
    register (category, listener);
    }

public void unregisterCmd (Category category)
    {
    unregister (category);
    }

/**
 * Adds the category, or gives a category registered before (the same one,
 * or one with the same trace name, type and display name) the new listener.
 */
private void register (Category category, TraceCmdListenerIF listener)
    {
    synchronized (entries)
        {
        Entry entry = find (category);
        if (entry == null)
            entries.addElement (new Entry (category, listener));
        else
            entry.listener = listener;
        }
    synchronized (handler)
        {
        handler.fireRegisterCmdEvent();
        }
    }

private void unregister (Category category)
    {
    synchronized (entries)
        {
        Entry entry = find (category);
        if (entry != null)
            entries.removeElement (entry);
        }
    }

private Entry find (Category category)
    {
    for (int i = 0; i < entries.size(); i++)
        {
        Entry entry = (Entry) entries.elementAt (i);
        Category c = entry.category;
        if (c == category
            || (equal (c.getName(), category.getName()) && equal (c.getType(), category.getType())
                && equal (c.getDisplayName(), category.getDisplayName())))
            return entry;
        }
    return null;
    }

private static boolean equal (String a, String b)
    {
    return a == null ? b == null : a.equals (b);
    }

private Entry[] getEntries ()
    {
    synchronized (entries)
        {
        Entry[] all = new Entry[entries.size()];
        entries.copyInto (all);
        return all;
        }
    }

// debug shell

/**
 * Answers one debug shell line.
 * @param line the line the user entered.
 * @return the text to print, or null.
 */
String execute (String line)
    {
    String[] words = split (line);
    if (words.length == 0)
        return null;
    if (words.length == 1 && "help".equalsIgnoreCase (words[0]))
        return help();
    if (DEBUG_TYPE.equalsIgnoreCase (words[0]))
        return debugCommand (words);
    return command (line, words);
    }

/**
 * Shows or sets the level of the trace categories named by the line.
 */
private String debugCommand (String[] words)
    {
    Entry[] all = getEntries();
    StringBuffer sb = new StringBuffer();
    if (words.length == 1)
        {
        for (int i = 0; i < all.length; i++)
            {
            if (all[i].isDebug())
                appendLevel (sb, all[i]);
            }
        return sb.toString();
        }
    Level level = words.length > 2 ? Level.parse (words[words.length - 1]) : null;
    String name = join (words, 1, level != null ? words.length - 1 : words.length);
    for (int i = 0; i < all.length; i++)
        {
        Entry entry = all[i];
        if (!entry.isDebug())
            continue;
        Category c = entry.category;
        if (!name.equalsIgnoreCase (c.getDisplayName()) && !name.equalsIgnoreCase (c.getName()))
            continue;
        if (level != null)
            {
            entry.level = level;
            entry.listener.setLevel (level);
            }
        appendLevel (sb, entry);
        }
    if (sb.length() == 0)
        return "unknown trace category: " + name;
    return sb.toString();
    }

private static void appendLevel (StringBuffer sb, Entry entry)
    {
    if (sb.length() > 0)
        sb.append (Formatter.LINE_SEP);
    sb.append (levelText (entry));
    }

private static String levelText (Entry entry)
    {
    return entry.category.getDisplayName() + " (" + entry.category.getName() + ") " + entry.level;
    }

/**
 * Runs the command the line starts with: every listener registered under the
 * longest matching command gets the rest of the line.
 */
private String command (String line, String[] words)
    {
    Entry[] all = getEntries();
    int longest = 0;
    String match = null;
    for (int i = 0; i < all.length; i++)
        {
        if (all[i].isDebug())
            continue;
        String[] cmd = split (all[i].getCommand());
        if (cmd.length > longest && startsWith (words, cmd))
            {
            longest = cmd.length;
            match = join (cmd, 0, cmd.length);
            }
        }
    if (match == null)
        return "unknown command: " + line.trim();
    String request = rest (line, longest);
    StringBuffer sb = null;
    for (int i = 0; i < all.length; i++)
        {
        String[] cmd = split (all[i].getCommand());
        if (all[i].isDebug() || !match.equalsIgnoreCase (join (cmd, 0, cmd.length)))
            continue;
        String answer = all[i].listener.userRequest (request);
        if (answer != null)
            {
            if (sb == null)
                sb = new StringBuffer();
            sb.append (answer);
            }
        }
    return sb == null ? null : sb.toString();
    }

/**
 * Lists the trace categories with their levels and the commands.
 */
private String help ()
    {
    Entry[] all = getEntries();
    StringBuffer sb = new StringBuffer();
    sb.append ("debug <name> [DEBUG|INFO|NOTICE|WARN|ERROR|CRIT]");
    for (int i = 0; i < all.length; i++)
        {
        sb.append (Formatter.LINE_SEP);
        if (all[i].isDebug())
            {
            sb.append ("debug ").append (levelText (all[i]));
            }
        else
            {
            sb.append (all[i].getCommand());
            String tooltip = all[i].category.getTooltip();
            if (tooltip != null && tooltip.length() > 0)
                sb.append ("  - ").append (tooltip);
            }
        }
    return sb.toString();
    }

private static String[] split (String text)
    {
    java.util.StringTokenizer st = new java.util.StringTokenizer (text == null ? "" : text);
    String[] words = new String[st.countTokens()];
    for (int i = 0; i < words.length; i++)
        words[i] = st.nextToken();
    return words;
    }

private static String join (String[] words, int from, int to)
    {
    StringBuffer sb = new StringBuffer();
    for (int i = from; i < to; i++)
        {
        if (i > from)
            sb.append (' ');
        sb.append (words[i]);
        }
    return sb.toString();
    }

private static boolean startsWith (String[] words, String[] prefix)
    {
    if (prefix.length == 0 || prefix.length > words.length)
        return false;
    for (int i = 0; i < prefix.length; i++)
        {
        if (!words[i].equalsIgnoreCase (prefix[i]))
            return false;
        }
    return true;
    }

/**
 * Returns the line after its first <i>count</i> words, trimmed.
 */
private static String rest (String line, int count)
    {
    String s = line.trim();
    for (int i = 0; i < count; i++)
        {
        int pos = 0;
        while (pos < s.length() && !Character.isWhitespace (s.charAt (pos)))
            pos++;
        s = s.substring (pos).trim();
        }
    return s;
    }

} // TraceManagerService
