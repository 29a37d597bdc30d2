/*
 * Holds one contact: names, company, three numbers, email, a primary flag and a favorite value per
 * number, and an id. It converts to and from a 14-entry string array whose slot positions are set
 * by the index constants. The id is the lower-cased first and last name followed by hashCode, and
 * hashCode is built from the eight text fields. So every text setter rebuilds the id, while the
 * primary-flag and favorite setters leave it unchanged.
 */
package cip.localcontacts;

public class ContactsData {
    private String firstName = "";
    private String lastName = "";
    private String nickname = "";
    private String company = "";
    private String workNumber = "";
    private String homeNumber = "";
    private String mobileNumber = "";
    private String email = "";
    private boolean isWorkNumberPrimary = false;
    private boolean isHomeNumberPrimary = false;
    private boolean isMobileNumberPrimary = false;
    /**
     * A favorite of 200 means no favorite slot. toArray writes an empty string for it, and the
     * array constructor turns an empty or non-numeric entry back into 200.
     */
    private int workFavorite = 200;
    private int homeFavorite = 200;
    private int mobileFavorite = 200;
    private String contactId = "";
    
    //index locations for data array
    private static int FIRSTNAME = 0;
    private static int LASTNAME = 1;
    private static int NICKNAME = 2;
    private static int COMPANY = 3;
    private static int WNUMBER = 4;
    private static int HNUMBER = 5;
    private static int MNUMBER = 6;
    private static int EMAIL = 7;
    private static int ISWPRIMARY = 8;
    private static int ISHPRIMARY = 9;
    private static int ISMPRIMARY = 10;
    private static int WFAVORITE = 11;
    private static int HFAVORITE = 12;
    private static int MFAVORITE = 13;
    /**
     * Number of slots read by the String[] constructor and written by toArray; the index constants
     * above give each slot's position.
     */
    public static int MAX_SIZE = 14;

    /**
     * Starts an empty contact whose id is built from empty names plus the hash of the empty text
     * fields.
     */
    ContactsData() {
    	// this happens when adding contact
        firstName = "";
        lastName = "";
        nickname = "";
        company = "";
        workNumber = "";
        homeNumber = "";
        mobileNumber = "";
        email = "";
        isWorkNumberPrimary = false;
        isHomeNumberPrimary = false;
        isMobileNumberPrimary = false;
        workFavorite = 200;
        homeFavorite = 200;        
        mobileFavorite = 200;        
        createContactId();
    }

    /**
     * cdata must hold at least MAX_SIZE entries, or reading a slot past its end throws
     * ArrayIndexOutOfBoundsException. Null entries are replaced with "" in the caller's own array,
     * so getters never return null for contacts built here.
     */
    ContactsData(String[] cdata) {
        for (int i = 0; i < cdata.length; i++) {
            if (cdata[i] == null) {
                cdata[i] = "";
            }
        }
        firstName = cdata[FIRSTNAME];
        lastName = cdata[LASTNAME];
        nickname = cdata[NICKNAME];
        company = cdata[COMPANY];
        workNumber = cdata[WNUMBER];
        homeNumber = cdata[HNUMBER];
        mobileNumber = cdata[MNUMBER];
        email = cdata[EMAIL];

        // Any letter case of "true" sets the flag; anything else, including "", leaves it false.
        if ("true".equalsIgnoreCase(cdata[ISWPRIMARY])) {
            isWorkNumberPrimary = true;
        } else {
            isWorkNumberPrimary = false;
        }
        if ("true".equalsIgnoreCase(cdata[ISHPRIMARY])) {
            isHomeNumberPrimary = true;
        } else {
            isHomeNumberPrimary = false;
        }
        if ("true".equalsIgnoreCase(cdata[ISMPRIMARY])) {
            isMobileNumberPrimary = true;
        } else {
            isMobileNumberPrimary = false;
        }
        // Integer.parseInt throws NumberFormatException for "" as well as for non-digits, so a
        // missing favorite falls back to 200.
        try{
            workFavorite = Integer.parseInt(cdata[WFAVORITE]);
        }catch(NumberFormatException nfe){
            workFavorite = 200;
        }
        try{        
            homeFavorite = Integer.parseInt(cdata[HFAVORITE]);                
        }catch(NumberFormatException nfe){
            homeFavorite = 200;        
        }
        try{                
            mobileFavorite = Integer.parseInt(cdata[MFAVORITE]);
        }catch(NumberFormatException nfe){
            mobileFavorite = 200;
        }
        
        //generate contact id value
       createContactId();
               
    }// end of constructor

    /**
     * Example: first "Ann", last "Lee", work number "123" and other text fields empty give
     * "annlee" followed by the hash of "AnnLee123".
     */
    private void createContactId() {
        setContactId(new StringBuffer().append(firstName.toLowerCase()).append(lastName.toLowerCase()).append(hashCode()).toString());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getNickName() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public String getHomeNumber() {
        return homeNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public boolean isWPrimary() {
        return isWorkNumberPrimary;
    }

    public boolean isHPrimary() {
        return isHomeNumberPrimary;
    }
    public boolean isMPrimary() {
        return isMobileNumberPrimary;
    }

    public int getMobileFavorite(){
        return mobileFavorite;
    }    
    public int getWorkFavorite(){
        return workFavorite;
    }    
    public int getHomeFavorite(){
        return homeFavorite;
    }
    public static int getMaxLength(){
        return MAX_SIZE;
    }
    /**
     * Rebuilds the id because the name is part of it. The same holds for every text setter down to
     * setMobileNumber.
     */
    public void setFirstName(String s) {
        firstName = s;
        createContactId();
    }

    public void setLastName(String s) {
        lastName = s;
        createContactId();
    }

    public void setCompany(String s) {
        company = s;
        createContactId();
    }

    public void setNickName(String s) {
        nickname = s;
        createContactId();
    }

    public void setEmail(String s) {
        email = s;
        createContactId();
    }

    public void setWorkNumber(String s) {
        workNumber = s;
        createContactId();
    }
    public void setHomeNumber(String s) {
        homeNumber = s;
        createContactId();        
    }
    public void setMobileNumber(String s) {
        mobileNumber = s;
        createContactId();        
    }
    
    public void setIsWPrimary(boolean _isPrimary) {
        isWorkNumberPrimary = _isPrimary;
    }
    public void setIsHPrimary(boolean _isPrimary) {
        isHomeNumberPrimary = _isPrimary;
    }
    public void setIsMPrimary(boolean _isPrimary) {
        isMobileNumberPrimary = _isPrimary;
    }
    
    public void setMobileFavorite(int i){
        mobileFavorite = i;
    }
    public void setHomeFavorite(int i){
        homeFavorite = i;
    }
    public void setWorkFavorite(int i){
        workFavorite = i;
    }
    
    /**
     * @return the contactId
     */
    public String getContactId() {
        return contactId;
    }

    /**
     * @param contactId the contactId to set
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String toString() {
    	StringBuffer s = new StringBuffer();
    	s.append(firstName).append(", ");
    	s.append(lastName).append(", ");
    	s.append(nickname).append(", ");
    	s.append(company).append(", ");
    	s.append(workNumber).append(", ");
    	s.append(homeNumber).append(", ");
    	s.append(mobileNumber).append(", ");
    	s.append(email);
        return s.toString();
    }

    /**
     * Produces the layout read by the String[] constructor. Favorites are written only when
     * between 2 and 199. For example, 5 becomes "5", while 1 or 200 becomes "" and reads back as
     * 200.
     */
    public String[] toArray() {
        String workPrimary = "false";
        String homePrimary  = "false";
        String mobilePrimary = "false";
        String mobileFav = "";
        String workFav = "";
        String homeFav = "";
        
        if(isWorkNumberPrimary){
            workPrimary = "true";
        }
        if(isHomeNumberPrimary){
            homePrimary = "true";
        }        
        if(isMobileNumberPrimary){
            mobilePrimary = "true";
        }
        if(mobileFavorite>1 && mobileFavorite <200){
            mobileFav = String.valueOf(mobileFavorite);
        }
        if(workFavorite>1 && workFavorite <200){
            workFav = String.valueOf(workFavorite);
        }
        if(homeFavorite>1 && homeFavorite <200){
            homeFav = String.valueOf(homeFavorite);
        }
        
        String [] newS = {firstName,
            lastName,
            nickname,
            company,
            workNumber,
            homeNumber,
            mobileNumber,
            email,
            workPrimary,
            homePrimary,
            mobilePrimary,
            workFav,
            homeFav,
            mobileFav};
        
        return newS;
    }

    /**
     * Unlike toString, it also shows the three primary flags and the three favorite values, all
     * inside square brackets.
     */
    public String printContact() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("[").append(toString()).append(", ").append(String.valueOf(isWPrimary())).append(", ").append(String.valueOf(isHPrimary())).append(", ").append(String.valueOf(isMPrimary()));
        strBuffer.append(", ").append(String.valueOf(getWorkFavorite())).append(", ").append(String.valueOf(getHomeFavorite())).append(", ").append(String.valueOf(getMobileFavorite())).append("]");
        return strBuffer.toString();
    }
    
    
    /**
     * Copies the text between matches and appends the replacement in place of each match, then
     * searches again after it. Example: "a, b" with ", " and "" finds a match at 1, keeps "a",
     * resumes at 3, and appends the tail "b", giving "ab".
     */
    private static String myReplaceAll(String baseString, String findThis, String replaceWithThis) {
    String result = "";

        int i = 0;

        int r = -1;

        r = baseString.indexOf(findThis);

        while (r >= i) {

            if (r > i) {
                result = new StringBuffer().append(result).append(baseString.substring(i, r)).toString();
            }

            i = r + findThis.length();
            result = new StringBuffer().append(result).append(replaceWithThis).toString();
            r = baseString.indexOf(findThis, i);

        }
        if (i < baseString.length()) {
            result = new StringBuffer().append(result).append(baseString.substring(i)).toString();
        }
        return result;
    }
    
    /**
     * Hashes the eight text fields joined with their ", " separators removed; flags, favorites and
     * the id are left out. Splits that join to the same text, such as "An" plus "nLee" and "Ann"
     * plus "Lee", give the same hash.
     */
    public int hashCode() {
        String withoutlasts = myReplaceAll(toString(), ", ", "");
        return withoutlasts.hashCode();
    }

    /**
     * Compares the eight text fields and the id, ignoring flags and favorites. Since the parameter
     * type is ContactsData, this overloads Object.equals, so a call through an Object reference
     * still uses identity.
     */
    public boolean equals(ContactsData contact) {
        return (getFirstName().equals(contact.getFirstName())
                && getLastName().equals(contact.getLastName())
                && getNickName().equals(contact.getNickName())
                && getCompany().equals(contact.getCompany())
                && getWorkNumber().equals(contact.getWorkNumber())
                && getHomeNumber().equals(contact.getHomeNumber())
                && getMobileNumber().equals(contact.getMobileNumber())
                && getEmail().equals(contact.getEmail())
                && getContactId().equals(contact.getContactId()));
    }

    
    /**
     * Joins first and last name with one space and drops the space when either is empty; both
     * empty gives "".
     */
    public String getFullName(){
        String fullName = "";
        String fName = getFirstName();
        String lName = getLastName();
        if (fName.equals("")) {
            fullName = lName;
        } else if (lName.equals("")) {
            fullName = fName;
        } else {
            fullName = new StringBuffer().append(fName).append(" ").append(lName).toString();            
        }// end of else
        return fullName;
    }// end of getFullName()
    
     
    /**
     * Returns a number, not a name. It starts with the first non-empty of work, home and mobile,
     * then takes the first number flagged primary in that same order. With all numbers empty and
     * no flag, the result is the empty mobile number.
     */
    public String getPrimaryName(){
        String primaryName = "";
        //first non-empty number is the default
        if(!"".equals(getWorkNumber())){
            primaryName = getWorkNumber();
        }// end of first if-else
        else if (!"".equals(getHomeNumber() )){
            primaryName = getHomeNumber();            
            
        }//end of second if-else
        else{
            primaryName = getMobileNumber();
        }//end of else
        
        //check primary field
        if (isWPrimary()){
            primaryName = getWorkNumber();                        
        }
        else if (isHPrimary()){
            primaryName = getHomeNumber();                                    
        }//end of second if-else
        else if (isMPrimary()){
            primaryName = getMobileNumber();                                    
        }//end of else
                
        return primaryName;
    }// end of getPrimaryName()    
   
    
    /**
     * Returns the contact type from 0 - 2 of the primary number, or of the
     * first non-empty number if no number is marked primary.
    */
     public int getContactNumberType() {
        // Same selection rule as getPrimaryName but yields the type code. With all three numbers
        // empty and no primary flag, the result is NUMBER_TYPE_MOBILE.
        int primaryType = ContactNumberTypeProperty.NUMBER_TYPE_WORK; //initialize to work number
        if (!"".equals(getWorkNumber())) {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_WORK;
        }        // end of first if-else
        else if (!"".equals(getHomeNumber())) {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_HOME;            
            
        }//end of second if-else
        else {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_MOBILE;
        }//end of else
        //check primary field
        if (isWPrimary()) {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_WORK;            
        } else if (isHPrimary()) {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_HOME;
        }//end of second if-else
        else if (isMPrimary()) {
            primaryType = ContactNumberTypeProperty.NUMBER_TYPE_MOBILE;
        }//end of else
        return primaryType;
     } //end of getContactNumberType();
}
