package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.midletsuite.MIDletSuiteIF;
import cip.midp.rms.VirtualFile;
import cip.midp.rms.VirtualFileManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An instance of this class represents the data in the <code>push.reg</code>
 * file.
 * 
 */
public class MIDletSuitePushRegistry {

    /** registry header string */
    private final static String HEADER      = "PushRegistryHeader v";

    /** registry footer string */
    private final static String FOOTER      = "PushRegistryFooter v";

    /** cr lf */
    private final static String CR_LF       = "\r\n";

    /**
     * Name of push registry file contained in midletsuite.
     */
    private final static String PUSH_REGISTRY_FILENAME = "push.reg";

    /** contained entries */
    private final Vector        entries     = new Vector();

    /** midlet suite for the registry */
    private final MIDletSuiteIF suite;

    /** current version of the file */
    private int                 currentVersion = 0;

    /**
     * Initialize a registry.
     * 
     * @param suite midletsuite containing the registry file
     */
    MIDletSuitePushRegistry( MIDletSuiteIF suite ) {
        // The file is read synchronously at construction. An unreadable file yields an empty
        // registry, not an exception.
        this.suite = suite;
        load();
    }

    /**
     * Get the version of the save file.
     * 
     * @return version of the save file equals to the last version of the
     *         content.
     */
    public int getVersion() {
        return this.currentVersion;
    }

    /**
     * Get entries registered in the push registry. The elements of the array
     * are on of the following types:<br>
     *   - ConnectionEntry<br>
     *   - AlarmEntry
     * @return an array of registry entries
     */
    public RegistryEntry[] getAllEntries() {
        // A new array is built on each call, so changing it does not alter the registry. The
        // entries themselves are shared.
        final RegistryEntry[] result = new RegistryEntry[this.entries.size()];
        for( int i = 0; i < this.entries.size(); i++ ) {
            result[i] = (RegistryEntry)this.entries.elementAt( i );
        }
        return result;
    }

    /**
     * Get the connection entries registered in the push registry.
     * @param onlyQueued if <code>true</code>, only entries with queued connections are returned
     * @return an array of connection entries
     */
    public ConnectionEntry[] getConnectionEntries( boolean onlyQueued ) {
        final Vector matchingEntries = new Vector();
        for( int i = 0; i < this.entries.size(); i++ ) {
            final RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
            if( entry instanceof ConnectionEntry ) {
                final ConnectionEntry connEntry = (ConnectionEntry)entry;
                // With onlyQueued false, every connection entry is returned, in registry order.
                if( !onlyQueued || connEntry.hasQueuedConnections() ) {
                    matchingEntries.add( connEntry );
                }
            }
        }
        final ConnectionEntry[] result = new ConnectionEntry[matchingEntries.size()];
        for( int i = 0; i < result.length; i++ ) {
            result[i] = (ConnectionEntry)matchingEntries.elementAt( i );
        }
        return result;
    }

    /**
     *  Get the registered connections for a specific midletClassName.
     * @param className name of the class which shall be instantiated
     * @return array containing the push entries for the given className
     */
    public RegistryEntry[] getEntries( String className ) {
        final Vector matchingEntries = new Vector();
        for( int i = 0; i < this.entries.size(); i++ ) {
            final RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
            if( entry.getMIDletClassName().equals( className ) ) {
                matchingEntries.add( entry );
            }
        }
        final RegistryEntry[] result = new RegistryEntry[matchingEntries.size()];
        for( int i = 0; i < result.length; i++ ) {
            result[i] = (RegistryEntry)matchingEntries.elementAt( i );
        }
        return result;
    }

    /**
     * Get a connection from the push registry.
     *
     * @param uri uri of the connection which shall be returned
     * @return a connection registry entry, null if the connection does not exist
     */
    public ConnectionEntry getConnection( String uri ) {
        final ConnectionEntry[] connections = getConnectionEntries( false );
        for( int i = 0; i < connections.length; i++ ) {
            // The first entry with an exactly equal URI is returned.
            if( connections[i].getUri().equals( uri ) ) {
                return connections[i];
            }
        }
        return null;
    }

    /**
     * Check for existance of a connection in the pushregistry.
     * @param uri uri of the connection which will be checked
     * @return <code>true</code> if the connection exists, <code>false</code> otherwise
     */
    public boolean connectionExists( String uri ) {
        return getConnection( uri ) != null;
    }

    /**
     * Get the alarm from the push registry.
     *
     * @return array containing the alarm entries, empty list if there is no alarm set
     */
    public AlarmEntry[] getAlarmEntries() {
        final Vector matchingEntries = new Vector();
        for( int i = 0; i < this.entries.size(); i++ ) {
            RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
            if( entry instanceof AlarmEntry ) {
                matchingEntries.add( entry );
            }
        }
        final AlarmEntry[] result = new AlarmEntry[matchingEntries.size()];
        for( int i = 0; i < result.length; i++ ) {
            result[i] = (AlarmEntry)matchingEntries.elementAt( i );
        }
        return result;
    }

    /**
     * Add an entry to the push registry and flushes all info to external storage.
     *
     * @param entry entry which shall be added
     */
    public void addEntry( RegistryEntry entry ) {
        // Every mutation persists the whole registry, so the entry must be in the list before
        // save() runs.
        this.entries.add( entry );
        entry.setParent( this );
        save();
    }

    /**
     * Add an alarm to the push registry and flushes all info to external storage.<br>
     * <br>
     * There can only a single alarm register for each suite. If an alarm entry
     * existed already, this will be overwritten.
     *
     * @param alarm alarm which shall be added
     * @return time from the previously set alarm, 0 if non was set before
     */
    public long addAlarmEntry( AlarmEntry alarm ) {
        AlarmEntry previousAlarm = null;
        final AlarmEntry[] entries = getAlarmEntries();
        for( int i = 0; i < entries.length; i++ ) {
            // Alarms match by MIDlet class name. If several match, the last one in list order is
            // replaced.
            if( entries[i].getMIDletClassName().equals( alarm.getMIDletClassName() ) ) {
                previousAlarm = entries[i];
            }
        }
        // The new alarm is added and saved before the previous one is removed. When a previous
        // alarm exists, the file is written twice.
        addEntry( alarm );
        if( previousAlarm == null ) {
            return 0;
        }
        removeEntry( previousAlarm );
        // The returned time is that of the removed alarm. A return of 0 means no alarm was
        // registered for that class.
        return previousAlarm.getAlarmTime();
    }

    /**
     * Remove an entry from the push registry and flushes all info to external
     * storage.
     *
     * @param entry entry which shall be removed
     */
    public void removeEntry( RegistryEntry entry ) {
        // The entry is deactivated before it is removed from the list.
        entry.deactivate();
        this.entries.remove( entry );
        save();
    }

    /**
     * Removes all entries from the push registry and flushes all info to
     * external storage.
     */
    public void removeAllEntries() {
        // Each entry is deactivated before it leaves the list. Decrementing i after each removal
        // keeps the loop at index 0 until the list is empty.
        for( int i = 0; i < this.entries.size(); i++ ) {
            final RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
            entry.deactivate();
            this.entries.remove( entry );
            // the following element has moved to index i
            i--;
        }
        this.entries.removeAllElements();
        save();
    }

    /**
     * Remove the file.
     */
    public void delete() {
        // Entries are deactivated and dropped, but nothing is saved. The file is deleted instead,
        // and currentVersion is left unchanged.
        for( int i = 0; i < this.entries.size(); i++ ) {
            ((RegistryEntry)this.entries.elementAt( i )).deactivate();
        }
        this.entries.removeAllElements();
        try {
            final VirtualFile virtFile = new VirtualFile( this.suite.getStoragePath(), PUSH_REGISTRY_FILENAME );
            final String systemFilename = VirtualFileManager.getSystemFilename( virtFile );
            new File( systemFilename ).delete();
        } catch( Exception e ) {
            TraceDefaults.traceInterface.error( getClass().toString(), "?", "Unable to delete PushRegistry " +
                                                                            this.suite.getStoragePath() + ": " + e );
        }
    }

    /**
     * Removes all connections from the push registry and flushes all info to
     * external storage.
     */
    public void removeAllConnections() {
        // Only ConnectionEntry instances are deactivated and removed. Alarm entries stay, and the
        // whole file is rewritten afterwards.
        for( int i = 0; i < this.entries.size(); i++ ) {
            RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
            if( entry instanceof ConnectionEntry ) {
                entry.deactivate();
                this.entries.remove( entry );
                // the following element has moved to index i
                i--;
            }
        }
        save();
    }

    /**
     * Saves the entries to the file behind this push registry.
     */
    private void save() {
        DataOutputStream out = null;
        // save entries
        try {
            final VirtualFile virtFile = new VirtualFile( this.suite.getStoragePath(), PUSH_REGISTRY_FILENAME );
            final String systemFilename = VirtualFileManager.getSystemFilename( virtFile );
            if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                TraceDefaults.traceInterface.debug( getClass().toString(), "?",
                                                    "Saving PushRegistry to " + systemFilename );
            }

            // The version is raised before anything is written, so it advances on every save
            // attempt, even one that fails. Header and footer carry the same number; load()
            // rejects a file whose two numbers differ.
            this.currentVersion++;

            // remove old version
            try {
                // The old file is deleted before the new one is opened. If writing then fails,
                // whatever was written is left on disk and will fail to load.
                new File( systemFilename ).delete();
            } catch (Exception e) { /* ignore */ }

            // save entries
            out = new DataOutputStream( new FileOutputStream( systemFilename ) );
            out.writeUTF( HEADER );
            out.writeUTF( String.valueOf( this.currentVersion ) );
            out.writeUTF( CR_LF );
            for( int i = 0; i < this.entries.size(); i++ ) {
                final RegistryEntry entry = (RegistryEntry)this.entries.elementAt( i );
                if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                    TraceDefaults.traceInterface.debug( getClass().toString(), "?",
                                                        "Saving PushRegistry of class: " + entry.getClass().getName() );
                }
                // Each entry is written as its class name followed by its own data. entry.save()
                // and entry.load() must read and write exactly the same fields in the same order,
                // or every later entry is misread.
                out.writeUTF( entry.getClass().getName() );
                entry.save( out );
            }

            // finishing up
            out.writeUTF( FOOTER );
            out.writeUTF( String.valueOf( this.currentVersion ) );
            out.writeUTF( CR_LF );
            if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                TraceDefaults.traceInterface.debug( getClass().toString(), "?", "PushRegistry save completed." );
            }
        } catch( Exception e ) {
            TraceDefaults.traceInterface.error( getClass().toString(),
                                                "?",
                                                "Unable to save PushRegistry " + this.suite.getStoragePath() + ": " +
                                                    e );
        } finally {
            if( out != null ) {
                try {
                    out.close();
                } catch( IOException e ) {
                    // ignore
                }
            }
        }
    }

    /**
     * Loads the push registry from the file.
     */
    private void load() {
        DataInputStream in = null;
        try {
            final VirtualFile virtFile = new VirtualFile( this.suite.getStoragePath(), PUSH_REGISTRY_FILENAME );
            final String systemFilename = VirtualFileManager.getSystemFilename( virtFile );
            if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                TraceDefaults.traceInterface.debug( getClass().toString(), "?",
                                                    "Loading PushRegistry from " + systemFilename );
            }
            synchronized( this.entries ) {
                this.currentVersion = 0;
                this.entries.removeAllElements();
                final File entryFile = new File( systemFilename );
                // A missing file is not an error: the registry starts empty at version 0.
                if( !entryFile.exists() ) {
                    return;
                }

                // load entries
                in = new DataInputStream( new FileInputStream( systemFilename ) );
                if( !in.readUTF().equals( HEADER ) ) {
                    throw new IOException( "Invalid header" );
                }

                this.currentVersion = Integer.parseInt( in.readUTF() );
                in.readUTF(); // cr lf
                String className = in.readUTF();
                // Entries are read until a string equal to FOOTER appears, so no entry class name
                // may equal FOOTER. A file cut off before the footer ends in an exception rather
                // than a partial registry.
                while( !className.equals( FOOTER ) ) {
                    if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                        TraceDefaults.traceInterface.debug( getClass().toString(), "?",
                                                            "Loading RegistryEntry of class: " + className );
                    }
                    // Entry classes are created by name, so each must keep a public no-argument
                    // constructor and its fully qualified name must stay stable between save and
                    // load.
                    final RegistryEntry entry = (RegistryEntry)Class.forName( className ).newInstance();
                    entry.load( in );
                    this.entries.add( entry );
                    entry.setParent( this );
                    className = in.readUTF();
                }

                // The CR_LF written after the footer version is never read back.
                if( Integer.parseInt( in.readUTF() ) != this.currentVersion ) {
                    throw new IOException( "Header and footer version do not match" );
                }
            }
        } catch( Exception e ) {
            // Any load failure leaves the registry with no entries. currentVersion keeps any value
            // already parsed from the header.
            this.entries.removeAllElements();
            TraceDefaults.traceInterface.error( getClass().toString(),
                                                "?",
                                                "Unable to load PushRegistry " + this.suite.getStoragePath() + ":" +
                                                    e );
        } finally {
            if( in != null ) {
                try {
                    in.close();
                } catch( IOException e ) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns the midlet suite of this push registry.
     * 
     * @return MIDletSuite if a midlet suite is referenced here else <code>null</code>.
     */
    public MIDletSuiteIF getMIDletSuite() {
        return this.suite;
    }
}
