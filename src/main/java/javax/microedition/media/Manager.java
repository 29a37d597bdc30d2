/*
 * Maps media locators and content types to players: both createPlayer forms end in getPlayer,
 * which picks a player from an upper-cased MIME type. For URL locators a connection is opened only
 * to read its content type; when that is missing or generic, the file extension is used instead.
 * Two device locators skip the connection step entirely. The playTone and supported-type queries
 * are separate entry points that share no state.
 */
package javax.microedition.media;

import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.midp.media.DataSource;
import cip.midp.media.HttpDataSource;
import cip.midp.media.RawAudioSource;
import cip.midp.media.SampledAudioPlayer;
import cip.midp.media.StreamDataSource;
import cip.midp.media.TonePlayer;
import cip.midp.media.ToneSequencePlayer;
import cip.midp.media.VirtualPlayer;
import cip.midp.media.WavAudioSource;
import cip.midp.midlet.MIDletInfo;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

public final class Manager
{
   public static final String TONE_DEVICE_LOCATOR = "device://tone";

   private static final String VIRTUAL_PLAYER_DEVICE_LOCATOR = "device://virtualplayer";

   private Manager()
   {
   }

   public static void playTone(int note, int duration, int volume)
      throws MediaException
   {
      // Notes must be in 0..127, and duration must be positive. Out-of-range volume is clamped
      // rather than rejected, so 150 plays at 100 and -5 at 0.
      if (note < 0 || note > 127) {
         throw new IllegalArgumentException("Invalid note");
      }
      if (duration <= 0) {
         throw new IllegalArgumentException("Invalid duration");
      }
      if (volume < 0) {
         volume = 0;
      }
      if (volume > 100) {
         volume = 100;
      }
      ToneSequencePlayer.playTone(note, duration, volume);
   }

   public static Player createPlayer(InputStream stream, String type)
      throws IOException, MediaException
   {
      if (stream == null) {
         throw new IllegalArgumentException("InputStream cannot be null");
      }
      if (stream == null) {
         throw new MediaException(
            "Could not determine content type of media");
      }
      // The caller's type is passed as given; getPlayer upper-cases it, so "audio/wav" and
      // "AUDIO/WAV" both match.
      return getPlayer(new StreamDataSource(stream), type);
   }

   public static Player createPlayer(String locator)
      throws IOException, MediaException
   {
      // managerClass is loaded on first use and cached in the static field for later traces.
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
         TraceDefaults.traceInterface.notice(
            (managerClass == null
               ? (managerClass = loadClass("javax.microedition.media.Manager"))
               : managerClass).getName(), "?",
            "createPlayer(" + locator + ") called");
      }
      if (locator == null) {
         throw new IllegalArgumentException("Locator cannot be null");
      }
      if (locator.equals(TONE_DEVICE_LOCATOR)) {
         return getPlayer(null, "AUDIO/X-TONE-SEQ");
      }
      if (locator.equals(VIRTUAL_PLAYER_DEVICE_LOCATOR)) {
         // The permission check uses the MIDletInfo attached to the current thread's group, so the
         // call must run on a thread inside a SystemThreadGroup.
         MIDletInfo mi = (MIDletInfo)((SystemThreadGroup)
            Thread.currentThread().getThreadGroup()).getData();
         if (mi.isPermissionAllowed("com.cisco.media.VirtualPlayer"))
         {
            return new VirtualPlayer();
         }
         throw new SecurityException(
            "Application does not have permission to use " + 
            "media device: " + locator);
      }

      String type = null;
      DataSource source = null;
      InputStream stream = null;

      Connection conn;
      try {
         conn = Connector.open(locator, Connector.READ, true);
      }
      catch (SecurityException e) {
         throw e;
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new MediaException(
            "Unable to connect to locator=" + locator);
      }

      // Only HTTP locators get a data source; for other connection kinds, source stays null.
      if (conn instanceof HttpConnection) {
         source = new HttpDataSource(locator);
      }
      try {
         if (conn instanceof ContentConnection) {
            String temp = ((ContentConnection) conn).getType();
            if (null != temp) {
               type = temp.toUpperCase();
            }
         }
      }
      finally {
         // The connection is used only to read the content type, and it is closed even if getType
         // throws.
         conn.close();
      }
      if (type == null ||
          type.equals("APPLICATION/OCTET-STREAM"))
      {
         // Fall back to the locator's file extension
         String ext = "*";
         if (locator.lastIndexOf('.') != -1) {
            ext = locator.substring(locator.lastIndexOf('.') + 1);
         }
         ext = ext.toUpperCase();
         if (ext.equals("RAW")) {
            type = "AUDIO/BASIC";
         }
         else if (ext.equals("WAV")) {
            type = "AUDIO/WAV";
         }
         if (type == null) {
            throw new MediaException(
               "Media type unknown");
         }
      }
      return getPlayer(source, type);
   }

   private static Player getPlayer(DataSource source, String type)
      throws MediaException
   {
      if (type == null) {
         throw new MediaException("Unable to derive media type");
      }
      // Every accepted type is compared in upper case, so matching is case-insensitive.
      type = type.toUpperCase();
      if (type.equals("AUDIO/BASIC")) {
         return new SampledAudioPlayer(new RawAudioSource(source));
      }
      else if (type.equals("AUDIO/X-WAV") ||
               type.equals("AUDIO/WAV"))
      {
         return new SampledAudioPlayer(new WavAudioSource(source));
      }
      else if (type.equals("AUDIO/X-TONE-SEQ")) {
         return new TonePlayer();
      }
      throw new MediaException(
         "Media type '" + type + "' not supported.");
   }

   private static final String supportedProtocols[] =
      new String[]{"http", "device"};

   /**
    * A null type means "any type", and the full protocol list is returned. A known audio type also
    * gets the full list, and anything else gets an empty array.
    */
   public static String[] getSupportedProtocols(String type)
   {
      if (type == null) {
         return supportedProtocols;
      }
      type = type.toUpperCase();
      if (type.equals("AUDIO/X-WAV") ||
          type.equals("AUDIO/WAV") ||
          type.equals("AUDIO/BASIC") ||
          type.equals("AUDIO/X-TONE-SEQ"))
      {
         return supportedProtocols;
      }
      return new String[0];
   }

   /**
    * The entries are lower case, while the lookups above compare upper-cased strings.
    */
   private static final String supportedContentTypes[] = new String[]
   {
      "audio/basic",
      "audio/wav",
      "audio/x-wav",
      "audio/x-tone-seq",
   };

   /**
    * A protocol is matched case-insensitively against "HTTP" and "DEVICE". A null protocol returns
    * every supported type.
    */
   public static String[] getSupportedContentTypes(String protocol)
   {
      if (protocol == null) {
         return supportedContentTypes;
      }
      if (protocol.toUpperCase().equals("HTTP") ||
          protocol.toUpperCase().equals("DEVICE"))
      {
         return supportedContentTypes;
      }
      return new String[0];
   }

   static Class managerClass;

   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         // A missing class is reported as an unchecked NoClassDefFoundError with the original
         // exception as its cause, so callers need no checked handler.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}
