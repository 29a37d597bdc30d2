/*
 * Named, ordered list of MenuItem objects in which a new item can be placed directly after an
 * existing item chosen by menu id.
 */
package cip.go4;

import cip.util.DoublyLinkedList;
import cip.util.List;

public final class MenuItems {
    public final String name;
    public List itemMenuList;
    
    public MenuItems(String name) {
        this.name = name;

        itemMenuList = new DoublyLinkedList();
    }
    
    public List getMenuList(){
    	return itemMenuList;
    }
    
    /**
     * Index of the first item whose menu id equals the given one, or the list size when none does.
     */
    public int getPreviousMenuIndex(String mMenuId){
    	int size = getMenuList().size();
    	String menuId;
    	for(int i=0;i<size;i++){
			menuId = ((MenuItem)(getMenuList().get(i))).getMenuId();
			if(menuId != null && menuId.equals(mMenuId)) return i;
		}
		return size;
    }
    
    /**
     * A null or unmatched previous id, or a match on the last item, appends at the end; any other
     * match inserts just after it.
     */
    public void addElement(MenuItem menuItem,String previousMenuId){
    	int previousId;
    	int size = getMenuList().size();
    	if(previousMenuId!= null)
    	{
    		previousId = getPreviousMenuIndex(previousMenuId);
    		previousId = previousId+1;
    		if(previousId < size)
    			itemMenuList.add(previousId,menuItem);
    		else
    			itemMenuList.add(menuItem);
    	}else{
    		 itemMenuList.add(menuItem);
    	}    
    }
}
