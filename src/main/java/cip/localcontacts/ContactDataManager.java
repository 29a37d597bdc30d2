package cip.localcontacts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import cip.io.FileSystem;

/**
 * Holds the phonebook in memory as a TreeMap from contact id to a List of the ContactsData records
 * sharing that id, and writes every change to the CSV file through cflush(). Apart from isMgrInit
 * all state is static, so the instance and the static methods share one phonebook.
 */
public class ContactDataManager {

    private boolean isMgrInit = false;
    /**
     * Replaced by CSV.getMaxEntries() once initContactDataManager() succeeds. add() compares it
     * with the number of ids in the map, not the number of records.
     */
    public static int MAX_ENTRIES = 200;
    /**
     * SaToCd() pads a record that is exactly one field shorter than this.
     */
    private static int EXP_RECORD_LENGTH = ContactsData.MAX_SIZE;

    private static ContactDataManager instance = null;
    private static String defaultFilename = "contacts.csv";
    private static String defaultDirectory = FileSystem.getActualPath("localphonebook") + File.separator;
    /**
     * Reassigned, not refilled, by initContactDataManager(), so a map taken from getPhoneBook()
     * before init stops tracking the phonebook.
     */
    private static TreeMap phoneContacts = new TreeMap();
    private static String currentFilename  = null;
    private static CSV dataFile = new CSV();

    //error codes
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    public static final int IOFAILURE = -2;
    public static final int SEC_EXCEPTION = -3;
    public static final int INCOMPATIBLE_TYPE = -4;
    public static final int MGR_INIT = -5;
    public static final int UPDATE_NEEDED = -6;
    public static final int IS_EMPTY = -7;
    public static final int IS_MAX_SIZE = -8;
    public static final int INVALID_NAME = -9;
    public static final int INVALID_NUMBER = -10;
    public static final int NO_CONTACTS = -11;

    private ContactDataManager()
    {
    }

    public static ContactDataManager getInstance()
    {
        //use the default file
        return getInstance("");
    }

    /**
     * Every call overwrites the shared currentFilename, even when the instance already exists;
     * null or empty selects contacts.csv. The name is read only by initContactDataManager(), so
     * changing it after a successful init reloads nothing.
     */
    public static ContactDataManager getInstance(String currentFilename)
    {
        if (instance == null)
        {
            instance = new ContactDataManager();
        }

        if (currentFilename != null && currentFilename.length() > 0)
        {
            ContactDataManager.currentFilename = currentFilename;
        }
        else
            ContactDataManager.currentFilename = defaultFilename;
        return instance;
    }
    
    /**
     * Returns SUCCESS at once if already initialized. Otherwise it calls initPhoneBook() at most
     * twice, then reloads phoneContacts from the file and takes the entry limit from CSV.
     * isMgrInit is set only on success, so a FAILED call can be retried.
     */
    public int initContactDataManager()
    {
        int rc = CSV.FAILED;

        //Are we already initialized?
        if (isMgrInit)
        {
            notice("initContactDataManager(): Contact Data Manager already initalized");
            return SUCCESS;
        }

        //we will attempt to init the phonebook a limited number of times.
        //If we are successful, we will read the phonebook, otherwise we
        //return FAILED to the caller.
        int max_attempts = 2;
        int attempts=0;
        TreeMap tmpFile = new TreeMap();
        do
        {
            notice("initContactDataManager(): Attempting to init phonebook ["+attempts+"]");
            //this will attempt to create a phonebook, but fail if there already
            //is one
            rc = ContactDataManager.dataFile.initPhoneBook(currentFilename);
            // Counted after the call, so with max_attempts of 2 initPhoneBook() runs at most
            // twice.
            attempts++;
        }
        while (rc != CSV.SUCCESS && attempts < max_attempts);

        //If we weren't successful now, return FAILED
        if (rc != CSV.SUCCESS)
        {
            notice("initContactDataManager(): Failed to initialize phonebook...[rc: " + rc + " ]");
            return FAILED;
        }

        //Clear the contacts TreeMap
        phoneContacts.clear();

        //now read the file
        notice("initContactDataManager(): Reading file.");
        ContactDataManager.dataFile.readFile(currentFilename);


        //pull in the phonebook so we can convert them to a contact TreeMap
        notice("initContactDataManager(): Pulling phonebook.");
        // Only the entries are copied; cdPhoneBook() then builds new Lists from the String arrays.
        tmpFile.putAll(ContactDataManager.dataFile.getPhoneBook());

        //convert to contact contacts
        phoneContacts = cdPhoneBook(tmpFile);

        notice("initContactDataManager(): Grab raw data specific data.");
        MAX_ENTRIES = CSV.getMaxEntries();

        isMgrInit = true;
        return SUCCESS;
    }

    private static void notice(String message)
    {
        TraceDefaults.notice("ContactDataManager","?",message);
    }
    
    private static void debug(String message)
    {
        TraceDefaults.debug("ContactDataManager","?",message);
    }

    private static void printSArray(String array[])
    {
        notice(toString(array));
    }

    /**
     * Joins with commas and no trailing comma: {"a","b"} gives "a,b".
     */
    private static String toString(String array[])
    {
        String rc = "";
        for (int i=0; i<array.length; i++)
        {
            rc += array[i];
            if (i != (array.length - 1))
                rc += ",";
        }
        return rc;
    }

    //splits a string by the delimiter provided
    private static String[] mySplit(String data, String regex)
    {
        //oh extend it to a big enough size, contacts can be LONG!
        Vector subStrings = new Vector(data.length());

        // The delimiter is matched literally, not as a regex, and must be non-empty or the loop
        // never advances. Adjacent or leading delimiters give empty fields, a trailing one gives
        // none: "a,,b," split on "," yields a, an empty field, b.
        int startPos = 0;
        int endPos = data.indexOf(regex);

        while (endPos >= startPos)
        {
            if (endPos > startPos)
            {
                subStrings.add(data.substring(startPos, endPos));
            }
            //two empty fields in a row
            else if (endPos == startPos)
            {
                subStrings.add("");
            }
            startPos = endPos + regex.length();
            endPos = data.indexOf(regex, startPos);
        }

        //we finished our search, if there is anything left on the end of the
        //string, add it to the array
        if (startPos < data.length())
        {
            subStrings.add(data.substring(startPos));
        }

        return (String[])subStrings.toArray(new String[0]);
    }

    //replace all occurances of a primitive regex string with another string
    private static String myReplaceAll(String data, String regex, String replaceString)
    {
        // Literal replacement; the pattern must be non-empty for the loop to advance. Replacing "
        // " with "" in "john smith" gives "johnsmith".
        String returnString = "";
        int startPos = 0;
        int endPos = data.indexOf(regex);

        while (endPos >= startPos)
        {
            if (endPos > startPos)
            {
                returnString += data.substring(startPos, endPos);
            }
            startPos = endPos + regex.length();
            returnString += replaceString;
            endPos = data.indexOf(regex, startPos);
        }

        //we finished our search, if there is anything left on the end of the
        //string, add it to the result
        if (startPos < data.length())
        {
            returnString += data.substring(startPos);
        }

        return returnString;
    }

    //internal functions
    //converts contact data type to a string array
    private static List CdToSaList(List contactData)
    {
        List stringList = new ArrayList();
        for (int i=0; i < contactData.size(); i++)
        {
            stringList.add(CdToSa((ContactsData)contactData.get(i)));
        }

        return stringList;
    }

    private static String[] CdToSa(ContactsData contactData)
    {
        return contactData.toArray();
    }

    //converts String array to ContactData
    private static List SaToCdList(List stringList)
    {
        List contactData = new ArrayList();
        for (int i=0; i < stringList.size(); i++)
        {
            contactData.add(SaToCd((String[]) stringList.get(i)));
        }
        return contactData;
    }

    /**
     * An array exactly one field short of EXP_RECORD_LENGTH gets an empty last field; any other
     * length goes to ContactsData unchanged.
     */
    public static ContactsData SaToCd(String array[])
    {
        //cast String array to ContactsData
        List temp = new ArrayList();
        for (int i=0; i < array.length; i++)
        {
            temp.add(array[i]);
        }

        //check to see if we have to add an extra string
        if (temp.size() == EXP_RECORD_LENGTH - 1)
        {
            temp.add("");
        }
 
        String[] params = (String[])temp.toArray(new String[0]);
        return (new ContactsData(params));
    }

    //print the entire phonebook
    public static void printPhonebook()
    {
        printPhonebook(phoneContacts);
    }
    
    /**
     * The first record of each id is prefixed "<key>: ", which is the key length plus 4
     * characters; later records are indented by that many spaces so they line up. Key "smith"
     * gives a 9-character prefix and 9 spaces. Keys must be Strings or the cast fails.
     */
    public static void printPhonebook(TreeMap contacts)
    {
        //if there is more than one contact per surname, offset them some
        //using spaces
        String extraOffset;
        //we only need to create this string on the first contact in the array
        String initOffsetString;
        Set entries = contacts.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            List subStrings = (List)entry.getValue();
            extraOffset = "";
            initOffsetString = "";
            for (int i=0; i<subStrings.size(); i++)
            {
                //create space string to fill in before entry
                if (i > 0)
                {
                    //add 4 more spaces than the length of the key
                    for (int j=0; j<((String)entry.getKey()).length() + 4; j++)
                    {
                        extraOffset += " ";
                    }
                }

                //create the initial string
                if (i == 0)
                {
                    initOffsetString += "<" + entry.getKey() + ">: ";
                }

                notice(initOffsetString + extraOffset + ((ContactsData)subStrings.get(i)).printContact());
                initOffsetString = "";
                extraOffset = "";
            }
        }
    }

    //internal functions used for conversion
    private static TreeMap cdPhoneBook(TreeMap contactsSaPhoneBook)
    {
        // Keys are kept; each List of String arrays becomes a new List of ContactsData.
        // rawPhoneBook() does the reverse before every write.
        TreeMap cdPhoneBook = new TreeMap();

        Set entries = contactsSaPhoneBook.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            List sList = SaToCdList((List)entry.getValue());
            cdPhoneBook.put(entry.getKey(), sList);
        }

        return cdPhoneBook;
    }

    private static TreeMap rawPhoneBook(TreeMap contactsPhoneBook)
    {
        TreeMap rawPhoneBook = new TreeMap();

        Set entries = contactsPhoneBook.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            List sList = CdToSaList((List)entry.getValue());
            rawPhoneBook.put(entry.getKey(), sList);
        }

        return rawPhoneBook;
    }

    //writes the provided UTF8 data to the given file, one record per line
    public static void importData(byte[] data, String fileName)
    {
        // exportData() ends each line with "-000d-000a"; here "-000a" is dropped and the text
        // split on "-000d", so each exported line becomes one line of the file. The file is
        // overwritten, not appended. Every failure is rethrown as RuntimeException, and one from
        // close() replaces any earlier one.
        BufferedWriter fileHandle = null;
        String encodedDst = "";
        String destination = "";
        try
        {
            encodedDst = new String(data, "UTF8");
        }
        catch (UnsupportedEncodingException uee)
        {
            notice("import Data(): Unsupported encoding exception.");
            System.out.print(uee);
            throw new RuntimeException(uee);
        }

        try
        {
            //only remove newline, we will use carriage return as our value separator
            fileHandle = new BufferedWriter(new FileWriter(fileName));
            destination = EncodingUtils.unicodeToAscii(encodedDst);
            String contacts[] = CSV.mySplit(CSV.myReplaceAll(destination, "-000a", ""), "-000d");
            for (int i=0; i<contacts.length; i++)
            {
                fileHandle.write(contacts[i] + "\n");
            }
        }
        catch (FileNotFoundException fnfe)
        {
            notice("import Data(): File not found exception.");
            System.out.print(fnfe);
            throw new RuntimeException(fnfe);
        }
        catch (IOException ioe)
        {
            notice("import Data(): write failed.");
            System.out.print(ioe);
            throw new RuntimeException(ioe);
        }
        finally
        {
            //close our file handle
            if (fileHandle != null)
            {
                try
                {
                    fileHandle.close();
                }
                catch (IOException ioe)
                {
                    notice("importData: File close exception.");
                    System.out.print(ioe);
                    throw new RuntimeException(ioe);
                }
            }
        }
    }

    /**
     * Always reads defaultDirectory plus defaultFilename, not currentFilename. Blank lines are
     * skipped, and every other line is converted and given the "-000d-000a" ending so importData()
     * can split it again. Read errors propagate as IOException; a close() failure becomes a
     * RuntimeException.
     */
    public static byte[] exportData() throws IOException
    {
        String encodedSrc = "";
        BufferedReader fileHandle = null;
        byte[] res;
        try
        {
            String line = "";
            fileHandle = new BufferedReader(new FileReader(defaultDirectory+defaultFilename));
            while ((line = fileHandle.readLine()) != null)
            {
                if (!"".equals(line))
                {
                    encodedSrc+=EncodingUtils.asciiToUnicode(line+"-000d-000a");   //append our string format
                }
            }

            //the unicode stream is returned as UTF8 encoded bytes
            res = encodedSrc.getBytes("UTF8");
        }
        finally
        {
            try
            {
                if (fileHandle != null)
                {
                    fileHandle.close();
                    fileHandle = null;
                }
            }
            catch (IOException ioe)
            {
                throw new RuntimeException(ioe);
            }
        }
        return res;
    }

    //imports a phonebook and adds it to the current one
    public static int importPhoneBook(String filename)
    {
        // Merges another file into the phonebook and writes the result. Imported ids replace any
        // current list under the same id rather than extending it, and the size limit counts ids
        // on both sides.
        int rc = FAILED;
        //create a temp CSV object to hold the data
        CSV tmpCsv = new CSV();
        TreeMap tmpContacts = new TreeMap();
        TreeMap currentContacts = new TreeMap();
        
        rc = tmpCsv.initPhoneBook(filename);
        if (rc != CSV.SUCCESS)
        {
            notice("importPhoneBook(): Failed to init phonebook...[rc: " + rc + " ]");
            return FAILED;
        }

        //populate the temp CSV object
        rc = tmpCsv.readFile(filename);

        //get the masked phonebook
        tmpContacts = tmpCsv.getPhoneBook();

        //make sure we have at least one contact in the phonebook
        if (tmpContacts.size() == 0)
        {
            notice("importPhoneBook(): Empty phonebook");
            return NO_CONTACTS;
        }

        //change TreeMap of Lists of String arrays to TreeMap of Lists of
        //ContactsData
        tmpContacts = cdPhoneBook(tmpContacts);

        //check to make sure our current list + imported list <
        //MAX_ENTRIES, but first, check to make sure our phonebook
        //is empty.
        if (phoneContacts.size() == 0 && rc > CSV.getMaxEntries())
        {
            //if it is too large, clear the phonebook since we just
            //filled it up before realizing that there was a problem
            tmpCsv.clearPhoneBook();
            // Reached only when the current phonebook is empty and readFile() returned more than
            // the CSV limit.
            return FAILED;
        }
        else if (phoneContacts.size() + tmpContacts.size() <= CSV.getMaxEntries())
        {
            //transfer our temp contacts to the main phonebook
            phoneContacts.putAll(tmpContacts);
            // The file is written only once the whole import fits.
            cflush();
            return SUCCESS;
        }
        //clean up, our imported data size plus our current data size
        //exceeds MAX_ENTRIES
        tmpCsv.clearPhoneBook();
        return FAILED;
    }

    //internal helper function to flush the phonebook to storage
    private static void cflush()
    {
        // Rebuilds the raw map from phoneContacts and rewrites the whole file, so every add,
        // modify and delete costs a full write.
        dataFile.setPhoneBook(rawPhoneBook(phoneContacts));

        //flush to storage
        dataFile.writeFile();
    }

    /**
     * Returns the live map, not a copy; changes made through it reach the file only at the next
     * cflush().
     */
    public static TreeMap getPhoneBook()
    {
        return ContactDataManager.phoneContacts;
    }

/*****************************************************************************
 *
 *                     Data Manipulation Methods Start Here
 *
 ****************************************************************************/

    //check the phonebook provided
    public static boolean isPhonebookValid(TreeMap phoneBook)
    {
        // Expects values already converted to ContactsData. Stops at the first invalid record; an
        // empty map is valid.
        notice("isPhonebookValid(): Entering isPhonebookValid...");
        Set entries = phoneBook.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            List subStrings = (List)entry.getValue();
            for (int i=0; i<subStrings.size(); i++)
            {
                notice(((ContactsData)subStrings.get(i)).printContact());
                if (isContactValid((ContactsData)subStrings.get(i)) != SUCCESS)
                {
                    notice("isPhonebookValid(): Entry in the phonebook was not valid.  Phonebook corrupted.");
                    return false;
                }
            }
        }

        notice("isPhonebookValid: Exiting isPhonebookValid...");

        return true;
    }

    /**
     * Only an empty string and a '+' anywhere but the first character are rejected: "+4412"
     * passes, "44+12" returns FAILED, and other characters are not checked. A null number throws
     * NullPointerException at indexOf.
     */
    public static int isNumberValid(String number)
    {
        int rc = SUCCESS;   //success

        //check for empty numbers and misplaced '+' signs
        if ("".equals(number))
        {
            notice("isNumberValid(): number is empty.");
            rc = IS_EMPTY;
        }
        else if (number.indexOf('+') > 0)
        {
            notice("isNumberValid(): number is not the correct format.");
            rc = FAILED;
        }

        return rc;
    }

    //check the contact provided
    public static int isContactValid(ContactsData contact)
    {
        //if the contact doesn't have a name, it isn't very useful
        if ("".equals(contact.getFirstName())  &&
            "".equals(contact.getLastName()) )
        {
            notice("isContactValid(): record must have a name.");
            return INVALID_NAME;
        }

        //if the contact doens't have a valid number, it isn't going to do
        //a whole lot
        if (isNumberValid(contact.getWorkNumber()) != SUCCESS    &&
            isNumberValid(contact.getMobileNumber()) != SUCCESS  &&
            isNumberValid(contact.getHomeNumber()) != SUCCESS     )
        {
            // One passing number is enough; the other two may be empty or malformed.
            notice("isContactValid(): record must have a valid number.");
            return INVALID_NUMBER;
        }

        return SUCCESS;
    }

    //checks to see if the new and an existing contact are different.  This
    //funciton assumes that IDs are equal
    private static int collisionCheck(ContactsData newRec)
    {
        // Returns the index of the first record under the same id that is not equal to newRec, or
        // -1 when the id has no list or every stored record equals it.
        int collision = -1;

        notice("collisionCheck(): New record - "+newRec.printContact());

        //check for record collisions
        List dups = (List)phoneContacts.get(newRec.getContactId());
        ContactsData contactData = null;
        if (dups != null)
        {
            for (int j=0; j<dups.size(); j++)
            {
                contactData = (ContactsData)dups.get(j);
                notice("collisionCheck(): Stored Record - "+contactData.printContact());
                if( contactData.getContactId() == newRec.getContactId() &&
                    !newRec.equals(contactData) )
                {
                    notice("collisionCheck(): Collision record found...");
                    notice("collisionCheck(): "+contactData.printContact());
                    collision = j;
                    return collision;
                }
            }
        }
        else
        {
            notice("collisionCheck(): No record found.");
        }

        return collision;
    }

    //compares new contact with old contact, returns index where
    //duplicate is found
    private static int duplicateCheck(ContactsData newRec)
    {
        // Returns -1 when the id has no list or no stored record equals newRec.
        int duplicate = -1;

        notice("duplicateCheck(): New record - "+newRec.printContact());

        //check for record duplicates
        List dups = (List)phoneContacts.get(newRec.getContactId());
        ContactsData contactData = null;
        if (dups != null)
        {
            for (int j=0; j<dups.size(); j++)
            {
                contactData = (ContactsData)dups.get(j);
                notice("duplicateCheck(): Stored Record - "+contactData.printContact());
                if(newRec.equals(contactData))
                {
                    notice("duplicateCheck(): Duplicate record found...");
                    notice("duplicateCheck(): "+ contactData.printContact());
                    duplicate = j;
                    break;
                }
            }
        }
        else
        {
            notice("duplicateCheck(): No record found.");
        }

        return duplicate;
    }

    //adds a new contact to the phonebook provided
    public static int add(ContactsData contact)
    {
        // Invalid contacts are rejected with the isContactValid() code. A new id gets its own
        // list. For a known id the contact is always appended; when no differing record exists, an
        // equal one is removed first, so re-adding the same contact moves it to the end instead of
        // duplicating it. Once the map holds more than MAX_ENTRIES ids, new and known ids both get
        // IS_MAX_SIZE. Any exception becomes FAILED.
        int rc = -1;
        //make sure we are valid
        try
        {
            rc = isContactValid(contact);
            if (rc != SUCCESS)
            {
                notice("add(): Contact data not valid.");
                return rc;
            }

            notice("add(): Print ID: " + contact.getContactId());

            //look up any records already stored under this id
            List dups = (List)phoneContacts.get(contact.getContactId());

            //if we can't find a surname entry or we just have too many entries
            if (dups == null && phoneContacts.size() <= ContactDataManager.MAX_ENTRIES)
            {
                notice("add(): Record is new.");
                //the record is new, create a new arraylist for it
                dups = new ArrayList();

                //add the item we want to insert and place it in our phonebook
                dups.add(contact);
                phoneContacts.put(contact.getContactId(), dups);

                //flush it to storage
                cflush();
                return SUCCESS;
            }
            else if (phoneContacts.size() > ContactDataManager.MAX_ENTRIES)
            {
                notice("add(): Too many entries.");
                return IS_MAX_SIZE;
            }

            notice("add(): Checking for collisions");

            int dupIndex = collisionCheck(contact);

            //check to see if we have any similar records
            if (dupIndex < 0)
            {
                notice("add(): Since no collision detected, duplicate must be present, find and replace...");
                //find the duplicate and replace it
                rc = duplicateCheck(contact);
                notice("add(): duplicateCheck result:" + rc);
                if (rc >= 0) dups.remove(rc);

                dups.add(contact);

                //flush it to storage
                rc = SUCCESS;
                cflush();
            }
            else
            {
                //new colliding record
                notice("add(): Found collision at ["+dupIndex+"]");
                //add us to the end and put stuff back in our phonebook
                dups.add(contact);
                // dups is already the stored list, so put() keeps the same mapping.
                phoneContacts.put(contact.getContactId(), dups);

                //flush it to storage
                rc = SUCCESS;
                cflush();
            }
        }
        catch(Exception e)
        {
            TraceDefaults.printStackTrace(e);
            //set our errno
            rc = FAILED;
        }

        return rc;
    }

    //checks the contact provided against the phonebook for uniqueness
    public static boolean isContactPresent(ContactsData contact)
    {
        //we use duplicate check here because we want exact match capabilities
        return (duplicateCheck(contact) != -1);
    }

    //return exact/substring result set for all fields
    public static TreeMap find(String name, boolean match, boolean findNumbers, boolean substring)
    {
        // Lowercases the search text and removes its spaces, then matches names as substrings or,
        // without substring, as prefixes. contactName joins first and last name with no space, so
        // "john smith" finds John Smith. Numbers are always substring matches and are tried only
        // with findNumbers. An empty search matches every contact, and a null one throws
        // NullPointerException. The whole list under a matching id is returned, not only the
        // matching record.
        TreeMap returnTree = new TreeMap();

        notice("find(): Search String: "+name);

        name = name.toLowerCase();
        //strip out any spaces in our search string
        name = ContactDataManager.myReplaceAll(name, " ", "");

        ContactsData contactData = null;
        Set entries = phoneContacts.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            List contacts = (List)e.getValue();
            for (int i=0; i<contacts.size(); i++)
            {
                //cast our object to a contact data to make life easier
                contactData = (ContactsData)contacts.get(i);

                //see if we have a match
                String firstName = contactData.getFirstName().toLowerCase();
                String lastName = contactData.getLastName().toLowerCase();
                String contactName = firstName+lastName;
                String nickName = contactData.getNickName().toLowerCase();
                String workPhone = contactData.getWorkNumber(),
                       homePhone = contactData.getHomeNumber(),
                       mobilePhone = contactData.getMobileNumber();

                //match the search string against the contact data
                if (name.length() == 0 && match ||
                    substring && firstName.indexOf(name) != -1 ||
                    !substring && firstName.indexOf(name) == 0 ||
                    name.length() == 0 && match ||
                    substring && lastName.indexOf(name) != -1 ||
                    !substring && lastName.indexOf(name) == 0 ||
                    name.length() == 0 && match ||
                    substring && contactName.indexOf(name) != -1 ||
                    !substring && contactName.indexOf(name) == 0 ||
                    name.length() == 0 && match ||
                    substring && nickName.indexOf(name) != -1 ||
                    !substring && nickName.indexOf(name) == 0 ||
                    findNumbers &&
                        (name.length() == 0 && match ||
                         workPhone.indexOf(name) != -1 ||
                         name.length() == 0 && match ||
                         homePhone.indexOf(name) != -1 ||
                         name.length() == 0 && match ||
                         mobilePhone.indexOf(name) != -1
                        )
                   )
                {
                    returnTree.put(e.getKey(), contacts);
                }
            }
        }

        notice("find(): Search Results...");
        printPhonebook(returnTree);

        return returnTree;
    }

    /**
     * Deletes first, then adds. A failed delete still goes on to add(), and a failed add() returns
     * its code after the old record has already been removed and written out.
     */
    public static int modify(ContactsData pContactOldData, ContactsData pContactNewData)
    {
        int rc = -1;

        //try and find the old record and dump it.  You can't dump it by
        //just moving string pointers around because there is a possibility
        //we have multiple records with the same faimily name
        if (pContactOldData != null && deleteRecord(pContactOldData) != 0)
            notice("modify(): Record not found.  Doing an add()");

        //add our modiifed record to the end of the phonebook
        if ((rc = add(pContactNewData)) != SUCCESS)
        {
            notice("modify(): Couldn't add(), error encountered, rc:"+rc);
            return rc;
        }

        return SUCCESS;
    }

    //given a contact from the phonebook, delete it from the phonebook
    public static int deleteRecord(ContactsData pContactOldData)
    {
        // When the id holds a single record it is removed without comparing it to pContactOldData;
        // with several, only an equal one is removed. An unknown id or an exception returns -1,
        // the value of FAILED.
        int rc = -1;
        try
        {
            List dups = (List)phoneContacts.get(pContactOldData.getContactId());
            if (dups != null)
            {
                notice("deleteRecord(): Record is present.");

                if (dups.size() == 1)
                {
                    phoneContacts.remove(pContactOldData.getContactId());
                    cflush();
                    return SUCCESS;
                }
                else
                {
                    for (int i=0; i<dups.size(); i++)
                    {
                        //if the record is present, dump it
                        if (pContactOldData.equals((ContactsData)dups.get(i)))
                        {
                            dups.remove(i);
                            cflush();
                            return SUCCESS;
                        }
                    }
                    //we couldn't find the record
                    notice("deleteRecord(): Record couldn't be found.");
                    return FAILED;
                }
            }
            //we couldn't find the record
            notice("deleteRecord(): Record already deleted.");
        }
        catch(Exception e)
        {
            TraceDefaults.printStackTrace(e);
            //set our errno
            rc = -1;
        }

        return rc;
    }

    /**
     * Nothing goes through cflush(); the file is emptied by clearFile() after the in-memory map is
     * cleared.
     */
    public static void deleteAll()
    {
        //init phonebook resets the entry count so if the file
        //already exists, this holds zeroing the entry count
        ContactDataManager.dataFile.initPhoneBook();
        //clear the main UI phonebook
        phoneContacts.clear();
        //clear the actual phone book
        ContactDataManager.dataFile.clearFile();
    }
}
