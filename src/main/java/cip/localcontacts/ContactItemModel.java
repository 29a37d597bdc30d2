/*
 * Holds one contact-list row: the contact name, the number to call, the full ContactsData and a
 * number-type label. The type label is derived either from text containing one of three phrase
 * texts or from a type code 0 to 2. getAllAttrsInJson adds the row index and that label to the
 * attributes the base list item sends to the UI.
 */
package cip.localcontacts;

import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;

import java.util.List;

public class ContactItemModel extends ListItemModel
{
    private String contactName;
    private String pcallNumber;
    private ContactsData contactDataObj;
    private String numberType;

    /**
     * The base item gets numberType as its value here, while the int constructor passes the number
     * to call instead.
     */
    public ContactItemModel(String id, int index,String name,String pcallNumber, String numberType, ContactsData contactDataObj)
    {
        super(id, index, name, numberType, null, true, false);
        this.contactName = name;
        this.pcallNumber = pcallNumber;
        this.contactDataObj = contactDataObj;
        this.setNumberType(numberType);
    }
    public ContactItemModel(String id, int index,String name,String pcallNumber, int numberType, ContactsData contactDataObj)
    {
        super(id, index, name, pcallNumber, null, true, false);
        this.contactName = name;
        this.pcallNumber = pcallNumber;
        this.contactDataObj = contactDataObj;
        this.setNumberType(numberType);
    }

    public String getContactName()
    {
        return this.contactName;
    }

    public String getDn()
    {
        return this.pcallNumber;
    }
    public ContactsData getContactDataObj()
    {
     return this.contactDataObj;
    }

    public String getNumberType()
    {
     return this.numberType;
    }

    /**
     * Keeps the first of the three phrase texts that occurs in numberType. If none occurs, the
     * current label is left as it is, which is null for a new item.
     */
    public void setNumberType(String numberType)
    {
        if(contains(numberType, PhraseTags.getPhraseText(7450)))
            this.numberType = PhraseTags.getPhraseText(7450);
        else if(contains(numberType, PhraseTags.getPhraseText(7451)))
            this.numberType = PhraseTags.getPhraseText(7451);
        else if(contains(numberType, PhraseTags.getPhraseText(7452)))
            this.numberType = PhraseTags.getPhraseText(7452);
    }

    /**
     * Codes 0, 1 and 2 select the three phrase texts. Any other code leaves the label unchanged.
     */
    public void setNumberType(int numberType)
    {
        if(numberType == 0)
            this.numberType = PhraseTags.getPhraseText(7450);
        else if(numberType == 1)
            this.numberType = PhraseTags.getPhraseText(7451);
        else if(numberType == 2)
            this.numberType = PhraseTags.getPhraseText(7452);
    }

    // Simple character scan for substr inside s
    public boolean contains(String s, String substr)
    {
        boolean retval = false;
        // A null or blank s never matches. An empty substr matches any non-blank s.
        if(s== null || s.trim().equals("")) return retval;
        if(substr == null) return retval;
        char [] arrString = s.toCharArray();
        char [] arrSubString = substr.toCharArray();

        int index = 0;
        if(arrSubString.length == 0)
            return true;

        for(int i =0 ; i< arrString.length ; i++)
        {
            if(arrString[i] == arrSubString[index])
                index++;
            else
            {
                // On a mismatch the scan restarts one character after where the partial match
                // began. For example, "abcabd" with "abd" fails at "c", resumes at index 1, and
                // matches at indices 3 to 5.
                i = i - index;
                index = 0;
            }

            if(index == arrSubString.length)
                return true;
        }
        return retval;
    }

    protected List getAllAttrsInJson()
    {
        List lst = super.getAllAttrsInJson();
        lst.add(QtProvider.makeJsonAttribute("itemIndex", getIndex()));
        // The number-type label is sent as extValue1 next to itemIndex.
        lst.add(QtProvider.makeJsonAttribute("extValue1", this.numberType));
        return lst;
    }


}
