/*
 * Keeps phone contacts in memory and stores them in a CSV file in a fixed local directory. The
 * in-memory TreeMap maps a contact ID to a list of String[] rows, so rows that share an ID stay
 * grouped and entries come out in key order. initPhoneBook makes sure the directory and a
 * header-only file exist, then empties the map. readFile adds the file's rows to the map, and
 * writeFile writes the map back out with the same header. clearFile empties both the map and the
 * file, and MAX_ENTRIES caps how many distinct IDs are loaded or accepted.
 */
package cip.localcontacts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import cip.io.FileSystem;

/**
 * Contact record processing.
 */
public class CSV { 

    private static String defaultFilename = "contacts.csv";
    /**
     * Built once at class load. Every file name here is appended to it, except in
     * clearFile(String), which uses its argument as the full path.
     */
    private static String defaultDirectory= FileSystem.getActualPath("localphonebook") + File.separator;
    /**
     * Raw map from ID string to a List of String[] field arrays. size() counts IDs, not rows.
     */
    private TreeMap phoneContactRecords; 
    private String headerString;
    /**
     * Static, so all instances share it, and each constructor resets it to 200. The limit applies
     * to distinct keys in the map, not to the number of rows.
     */
    private static int MAX_ENTRIES = 200;
    /**
     * Return codes of initPhoneBook; setPhoneBook returns 0 or FAILED.
     */
    public static int SUCCESS = 0;
    public static int FAILED = -1;
    public static int IOFAILURE = -2;
    public static int SEC_EXCEPTION = -3;
    
    /**
     *  CSV Constructor
     */
    public CSV () {        
        MAX_ENTRIES = 200;
        phoneContactRecords = new TreeMap();
        // Fourteen column names. readFile compares the file's first line exactly against this
        // string and only logs a mismatch.
        headerString = "First name, Last name, " +
        		"Nickname, Company, " +
        		"Work number, Home number, Mobile number, " +
        		"Email address, " +
        		"Work primary, Home primary, Mobile primary, " +
        		"Work favorite, Home favorite, Mobile favorite";
    }

    public int initPhoneBook() {
        return initPhoneBook (defaultFilename);
    }
        

    /**
     * Returns SUCCESS, FAILED, SEC_EXCEPTION or IOFAILURE. On SUCCESS the map is empty; the file's
     * contacts are not loaded, so readFile must be called afterwards.
     */
    public int initPhoneBook(String filename) {
        int retVal = SUCCESS;
        
        notice("initPhoneBook(): Init from file [" + defaultDirectory + filename+ "]");
        try {
            // If the directory does not exist, create it.
            File dir = new File(defaultDirectory);
            try {
                // If the first mkdirs leaves no directory, mkdirs is tried once more. FAILED is
                // returned only if that second attempt also fails.
                dir.mkdirs();
                if (dir.isDirectory()) {
                    notice ("initPhoneBook(): Directories already exists.");
                } else if (!dir.mkdirs()) {
                    // Directory creation failed. 
                    notice ("initPhoneBook(): Directories were not created.");
                    return FAILED;
                }
            } catch(SecurityException e) {
                TraceDefaults.printStackTrace(e);
                // Returned before any file is touched.
                return SEC_EXCEPTION;
            }
        
            // If file doesn't exist, then create it
            File myFile = new File(defaultDirectory + filename);
            
    	    // An existing regular file is kept as it is. A new file gets only the header, with no
    	    // trailing line break, matching writeFile, which starts each row with "\n".
    	    if (!myFile.isFile()){
                FileWriter fstream;
    	    		fstream = new FileWriter(myFile.getAbsoluteFile()); 
    	    	    BufferedWriter out = new BufferedWriter(fstream);
    	    	    out.write(headerString);
    	    	    out.close();
    	    	}
    	    	else {
    	    		notice("initPhoneBook(): File already exists.  Using present phone contacts.");
    	    	}
    	    	
    	    }
            catch (IOException e){
			TraceDefaults.printStackTrace(e);
			// Returned before clearPhoneBook runs, so the map keeps its contents.
			return IOFAILURE;
			}
        
        notice("initPhoneBook(): to clear phone book");
        // Runs on every successful path, whether the file was just created or already existed.
        clearPhoneBook();
        notice("initPhoneBook(): Exiting initPhoneBook()");
        return retVal; 
    }    

    public static int getMaxEntries() {
        return MAX_ENTRIES;
    }
   
    /**
     * Returns the live field, not a copy, so changes made by the caller change this phone book.
     */
    public TreeMap getPhoneBook() {
        return phoneContactRecords;
    }

    private void notice(final String message) {
        TraceDefaults.notice (this.getClass().getName(), "?", message);
    }

    private void debug (final String message) {
        TraceDefaults.debug (this.getClass().getName(), "?", message);
    }
    
    /**
     * If the input holds more than MAX_ENTRIES keys, it returns FAILED and the current contents
     * stay unchanged. Otherwise the contents are replaced, and putAll shares the caller's list
     * objects. A null argument throws NullPointerException from size().
     */
    public int setPhoneBook (final TreeMap inputRecords) {
        if (inputRecords.size() > MAX_ENTRIES) {
            // Don't anticipate this scenario...
            return FAILED;
        } else {
            phoneContactRecords.clear();
            phoneContactRecords.putAll(inputRecords);
        }
        return 0;
    }

    /**
     * Logs each row. The first row of a key is prefixed with "<key>: ", and later rows are
     * indented with key length + 4 spaces so they line up: for key "ab" the prefix is "<ab>: ",
     * which is 6 characters, and later rows get 6 spaces.
     */
    public void dumpPhonebook() {
        debug("dumpPhonebook(): Entering...");
        final Set entrySet = phoneContactRecords.entrySet();
        final Iterator entryIter = entrySet.iterator();
        while (entryIter.hasNext()) {
            final Map.Entry next = (Map.Entry) entryIter.next();
            final List list = (List) next.getValue();
            String prefixSpaces = "";
            String suffixSpaces = "";
            for (int cnt = 0; cnt < list.size();cnt++){
                if (cnt>0){
                    for (int len = 0; len < ((String) next.getKey()).length() + 4;len++){
                    suffixSpaces = suffixSpaces + " ";
                }
                }
            if (cnt==0){
                prefixSpaces = "<" + next.getKey() + ">: ";
            }
            debug(prefixSpaces +suffixSpaces +  myToString((String[]) list.get(cnt)));
            prefixSpaces="";
            suffixSpaces="";
            }
        }
        debug("dumpPhonebook(): Exiting...");
    }
    
    /**
     * Adds entry to the list stored under uniqueID in @phoneContactRecords TreeMap.
     * @param uniqueID key of the contact
     * @param entry contact fields
     */
    private void updateRecord (final String uniqueID, final String[] entry) {
        // The first row for an ID creates its list. Later rows are appended, so duplicates keep
        // file order.
        if (phoneContactRecords.get(uniqueID) == null){
            List entries = new ArrayList(); 
            entries.add(entry);
            phoneContactRecords.put(uniqueID, entries);
        }
        else {
            final List entries = (List) phoneContactRecords.get(uniqueID);
            entries.add(entry);
            phoneContactRecords.put(uniqueID, entries);
        }
    }
    /**
     * Takes a String [] and puts it back into a coma delimited string of fields.
     * @param field fields to join
     * @return the comma delimited string
     */
    private static String myToString(final String [] field) {
        String result = "";
        for (int i = 0; i< field.length; i++){
            result = result + field[i];
            if (i != field.length-1){
                result = result + ",";
            }            
        }    
        return result;         
    }

    /**
     * Splits on a literal delimiter and keeps empty leading and inner fields, but drops one
     * trailing empty field. For example, "a,,b," gives cut points 1, 2 and 4, which produce "a",
     * "" and "b"; startVec then equals the length 5, so nothing more is added. An empty input
     * gives an empty array.
     */
    public static String[] mySplit(String fullstring, final String at) {
        final Vector pieces = new Vector(fullstring.length());
        int startVec = 0;
        int endVec   = fullstring.indexOf(at);

        while (endVec >= startVec) {
            if (endVec > startVec) {
                // We have a full word in between the "cut markers"
                pieces.add(fullstring.substring(startVec, endVec));
            } else if (endVec == startVec) {
                // There were no letters between the "cut markers"
                pieces.add("");
            }
            startVec   = endVec + at.length();
            endVec   = fullstring.indexOf(at, startVec);
        }
        if (startVec < fullstring.length()) {
            // The String in the end of fullstring
            pieces.add(fullstring.substring(startVec));
        } // "else" The string in the end of fullstring was empty

        // Cast the result to a string array (and return it)
        String[] tmpArr = {};
        return (String[])pieces.toArray(tmpArr);
    }
    
    /**
     * Copies the text between matches and appends replace once for each match found. For example,
     * "a-b" with "-" and "+": stop=1 adds "a" then "+", and the tail "b" gives "a+b". "--" gives
     * "++".
     */
    public static String myReplaceAll(String full, String pattern, String replace) {
        String result = "";
        int start = 0;
        int stop = full.indexOf(pattern);
        while (stop >= start) {
            if (stop > start) {
                // We have a full word in between the "cut markers"
                result = result + full.substring(start, stop);
            } 
            start = stop + pattern.length();
            stop = full.indexOf(pattern, start);
            result = result + replace;
        }
        if (start < full.length()) {
            // The String in the end of full
            result = result + full.substring(start);
        } 
        
        return result;
    }
    
    /**
     * Rows that yield the same contact ID end up in one list in the map.
     */
    public static String createUniqueID (String [] nameData){
        ContactsData contactData = ContactDataManager.SaToCd(nameData);
        String uniqueID;
        uniqueID = contactData.getContactId(); 
        return uniqueID;
            }

    public void readFile() {
        readFile(defaultFilename);
    }

    /**
     * Appends to the current map; it does not clear it first. The first line is always taken as
     * the header. Returns the count of non-empty data lines, including lines skipped because of
     * the cap. A missing or unreadable file is rethrown as a RuntimeException.
     */
    public int readFile(final String filename) {
        String[] nameFields = {};
        String[] name = {};
        BufferedReader reader = null;
        final String fileName = defaultDirectory + filename;
        notice("readCsvFile(): Reading from file [" + fileName + "]");
        int cnt = 0;
        int numIterations = cnt;
        try {
            // open file for reading
            reader = new BufferedReader(new FileReader(fileName));
            String inputLine = reader.readLine();
            if (!headerString.equals(inputLine)){
                notice(" Just fyi, unknown file headers = " + inputLine);
            }
            debug("readFile(): contacts size before read:" + phoneContactRecords.size());
            while ((inputLine = reader.readLine()) != null) {
                if (!"".equals(inputLine)) {cnt = cnt + 1;}

                // Once the map holds MAX_ENTRIES IDs, every further line is ignored, even one
                // whose ID is already present.
                if (phoneContactRecords.size() < MAX_ENTRIES ){
                    numIterations = numIterations + 1;
                    if (!"".equals(inputLine)) {
                        // Decodes the whole line before splitting; writeFile encodes the joined
                        // line with the matching unicodeToAscii.
                        inputLine = EncodingUtils.asciiToUnicode(inputLine);
                        nameFields = mySplit(inputLine, ",");
                        String uniqueID = createUniqueID (nameFields);
                        updateRecord (uniqueID, nameFields);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            TraceDefaults.printStackTrace(e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            TraceDefaults.printStackTrace(e);
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TraceDefaults.printStackTrace(e);
                    throw new RuntimeException(e);
                }
            }
        }
        return cnt;
    }

    public void writeFile() {
        writeFile (defaultFilename);
    }

    /**
     * FileWriter truncates the target. The header comes first, then each row preceded by "\n", so
     * the file ends without a line break.
     */
    public void writeFile(final String filename) {
        BufferedWriter writer = null;
        String outfileName = defaultDirectory + filename;
        notice("writeCsvFile(): Writing to file [" + outfileName + "]");
        try {
            writer = new BufferedWriter(new FileWriter(outfileName));
            writer.write(headerString); 
            final Set entrySet = phoneContactRecords.entrySet();
            debug("writeCsvFile(): size:"+phoneContactRecords.size() + ", entrySet.size:" + entrySet.size());
            final Iterator entryIter = entrySet.iterator();
            // Rows are written only while the map holds at most MAX_ENTRIES keys, and that size
            // does not change inside the loop.
            while (entryIter.hasNext() && (phoneContactRecords.size() <= MAX_ENTRIES)) {
                final Map.Entry next = (Map.Entry) entryIter.next();
                final List list = (List) next.getValue();
                String prefixSpaces = "";
                for (int cnt = 0; cnt < list.size();cnt++){
                writer.write("\n" + EncodingUtils.unicodeToAscii(myToString((String[]) list.get(cnt)))); 
                }
            }
            notice("writeCsvFile(): success");
        } catch (FileNotFoundException e) {
            // The stack trace is printed only when a trace interface is set; the exception is
            // rethrown either way.
            if (TraceDefaults.traceInterface != null) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            throw new RuntimeException(e);
        } catch (IOException e) {
            if (TraceDefaults.traceInterface != null) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            throw new RuntimeException(e);
        } finally {
            if (writer != null) {
                try {
                    // An IOException from flush or close is rethrown and takes the place of any
                    // exception already in flight from the try block.
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    TraceDefaults.printStackTrace(e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void clearFile() {
        // Passes the full path, because clearFile(String) does not add the directory itself.
        clearFile(defaultDirectory + defaultFilename);
    } 
    
    void clearPhoneBook () {
        phoneContactRecords.clear();
    }
    
    /**
     * The argument is used as the complete path. The map is emptied even if writing the file then
     * fails.
     */
    public void clearFile(final String filename) {
        FileWriter fstream = null;
        PrintWriter out = null;
         

        clearPhoneBook();
        try {
            phoneContactRecords.clear();
            fstream = new FileWriter(filename); 
            out = new PrintWriter(fstream);
            // println ends the header with a line separator, unlike writeFile and initPhoneBook.
            // An IOException here is logged and rethrown.
            out.println(headerString);
            out.close();
            fstream = null;
            out = null;
        } catch (IOException e) {
            TraceDefaults.printStackTrace(e);
            throw new RuntimeException(e);
        }
    }    
}
