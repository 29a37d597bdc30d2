/*
 * Holds one favorites entry: a display name, a number and the ContactsData it came from, set by
 * the constructor and replaceable through setters. No field is checked, so any of them can hold
 * null.
 */
package cip.localcontacts;

public class FavoriteItemModel{
    
    private String contactName = "";
    private ContactsData contactDataObj = null;
    private String number = "";
    
    
    public FavoriteItemModel(String contactName, String number, ContactsData contactDataObj){    
        this.contactName = contactName;        
        this.number = number;
        this.contactDataObj = contactDataObj;        
    }// end of constructor() 

    //========getters========
    public String getName(){
        return contactName;
    }// end of getName()

    public String getNumber(){
        return number ;
    }// end of getNumber()

    public ContactsData getContactDataObj(){
        return contactDataObj;
    }// end of getContactDataObj()

    //========setters========
    public void setName(String name){
        contactName = name;
    }// end of setName()

    /**
     * Returns the number just stored, so storing and reading can be chained.
     */
    public String setNumber(String number){
        this.number  = number;
        return number ;
    }// end of setNumber()

    public void setContactDataObj(ContactsData contactDataObj){
        this.contactDataObj = contactDataObj;
    }
}
