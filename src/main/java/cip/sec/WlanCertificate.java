/*
 * Defines file locations for WLAN certificates and a static helper that puts a name string of
 * type=value pairs into a canonical sorted form. FormatName replaces commas inside double quotes
 * with the IDENTIFIER token and splits the string on the given delimiters into type=value items.
 * It then restores the commas and hands each item to ascendingInsert, which keeps the list ordered
 * by type, and ListtoString joins the items with ", ". Subclasses supply the issuer, common name
 * and validity strings.
 */
package cip.sec;

import cip.util.DoublyLinkedList;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public abstract class WlanCertificate
{
	public static final String USER_CERT_PATH = "/usr/local/wifi/usercert/";
	public static final String ROOT_CA_PATH   = "/usr/local/wifi/rootca/";
	public static final String ROOT_CA = ROOT_CA_PATH + "ca.pem";
	public static final String WEB_ROOT_CA = ROOT_CA_PATH + "web_ca.pem";
	public static final String CUCM_ROOT_CA = ROOT_CA_PATH + "cucm_ca.pem";
	public static final String ORIG_CUCM_ROOT_CA = "/usr/local/wifi/orig_cucm_rootca.cer";
	public static final String SCEP_ROOT_CA = ROOT_CA_PATH + "scep_ca.pem";
	
	abstract public String getIssuerName();
	abstract public String getCommonName();
	abstract public String getValidFrom();
	abstract public String getValidTo();
	
	/**
	 * One type=value pair; toString always appends a trailing ", ", which ListtoString strips from
	 * the final item.
	 */
	private static class AttributeItem
	{
		private String itemType;
		private String itemValue;
		
		public AttributeItem(String type, String value)
		{
			itemType = type;
			itemValue = value;
		}
		
		public String getItemType()
		{
			return itemType;
		}
		
		public String getItemValue()
		{
			return itemValue;		
		}
		
		public String toString()
		{
			StringBuffer temp = new StringBuffer("");
			
			temp.append(itemType);
			temp.append("=");
			temp.append(itemValue);
			temp.append(", ");
			
			return temp.toString();
		}
	
	}
	
	/**
	 * Placeholder that stands in for a quoted comma while the string is tokenized, so a comma
	 * inside quotes does not split a value.
	 */
	static final String IDENTIFIER = "FL;Er358H";
	
	/**
	 * Splits a name string into type=value pairs, sorts them ascending by
	 * attribute type and joins them again, separated by ", ".
	 * Commas inside quoted values are kept.
	 * @param nameString name string as comma separated name=value pairs
	 * @param delims the delimiter specifications
	 * @return the formatted name string
	 */
	public static final String FormatName (String nameString, String delims)
	{
		StringBuffer nameBuffer = new StringBuffer(nameString);
		
		TraceDefaults.traceInterface.info("WlanCertificate", "FormatName", "Enter with: " + nameString);
		// Find all quoted occurences of comma, to be replaced by a dummy (IDENTIFIER)
		
		if (nameString.indexOf('"') > 0)
		{
			// The flag flips on each double quote, so commas between an opening and a closing
			// quote are replaced in place.
			boolean quote = false;
			
			for (int currentPos  = 0; currentPos < nameBuffer.length(); currentPos++)
			{
				char c = nameBuffer.charAt(currentPos);
				
				if (c == '"')
				{ 	//toggle the quoted state on each quote
					quote =  (quote == false)?true:false;
				}
				
				if (c == ',' && quote == true)
				{
					nameBuffer.replace (currentPos, currentPos + 1, IDENTIFIER);
				}
			}
		}
		
		DoublyLinkedList tempList = new DoublyLinkedList();
				
		AttributeItem item;
		
		StringTokenizer tokenizer = new StringTokenizer (nameBuffer.toString(), delims);
		
		String token = "";
		
		while (tokenizer.hasMoreTokens())
		{
			token =  tokenizer.nextToken();
						
			//Trim and then if the length is 0, just discard
			if (token.trim().length() == 0)
				continue;
			
			// Splits at the first '=', so a value may itself contain '='; tokens without '=' are
			// logged and skipped. Neither type nor value is trimmed, so the token " O=x" keeps the
			// type " O".
			int index = token.indexOf("=");
			
			if (index == -1)
			{
				TraceDefaults.traceInterface.info("WlanCertificate", "FormatName", "No = in " + token);
				continue;
			}

			String itemType = token.substring(0,index);
			String itemValue = token.substring(token.indexOf("=") + 1, token.length());
			
			//Replace Identifiers if any
			if (itemValue.indexOf(IDENTIFIER) != -1)
			{
				// Every placeholder is turned back into a comma; the quote characters themselves
				// stay in the value, so O="x, y" keeps its quotes.
				StringBuffer temp = new StringBuffer(itemValue);
				int replaceIndex = itemValue.indexOf(IDENTIFIER);
				while (replaceIndex != -1)
				{
					temp.replace(replaceIndex, replaceIndex + IDENTIFIER.length(), ",");
					replaceIndex = temp.toString().indexOf(IDENTIFIER);
				}
				
				item = new AttributeItem (itemType, temp.toString());
			}
			else
			{
				item = new AttributeItem (itemType, itemValue);
			}
			
			WlanCertificate.ascendingInsert(tempList, item);
		}
		
		return WlanCertificate.ListtoString(tempList);
	}
	
	/**
	 * Walks to the first item whose type compares greater, steps back and inserts before it; if
	 * none is greater the item is appended, so equal types keep arrival order. Example: inserting
	 * CN, O, C gives [CN], then [CN, O], then C goes before CN for [C, CN, O]. String.compareTo is
	 * used, so case matters.
	 */
	private static final void ascendingInsert (DoublyLinkedList list, AttributeItem item)
	{
		int shouldInsert = 0;
		
		if (list.size() == 0)
		{
			list.add(item);
			return;
		}
		
		ListIterator li = list.listIterator();
		
		while(li.hasNext())
		{
			AttributeItem temp = (AttributeItem)li.next();
			
			if (temp.getItemType().compareTo(item.getItemType()) > 0)
			{
				shouldInsert = 1;
				break;
			}
		}
		
		if (shouldInsert != 0)
		{
			if (li.hasPrevious())
			{
				li.previous();
				li.add(item);
			}
			else
			{
				ListIterator list1 = list.listIterator();
				
				list1.add(item);
			}
		}
		else
			li.add(item);
	}
	
	/**
	 * An empty list yields an empty string; otherwise the final two characters, the trailing ", ",
	 * are removed.
	 */
	private static final String ListtoString (DoublyLinkedList list)
	{
		StringBuffer temp = new StringBuffer("");
		
		ListIterator li = list.listIterator();
		
		while(li.hasNext())
		{
			AttributeItem item = (AttributeItem)li.next();
			temp.append(item.toString());
		}
		
		//Get rid of the last coupling of ", "
		if (temp.length() >= 2)
			temp.delete((temp.length() - 2), temp.length());
		
		return temp.toString();
	}

}
