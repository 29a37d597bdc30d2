/*
 * Makes the first setData call after construction replace the list through the parent's
 * replaceList; every later call goes to the parent's setData.
 */
package cip.comp;

public class SLMenuFullDisplay extends SLFullDisplay {

    private boolean needReplaceList = false;

    public SLMenuFullDisplay(String theString) {
        super(theString);
        
        this.needReplaceList = true;
    }

    protected void setData() {
        
        if(!this.needReplaceList) {
            
            super.setData();
            
        } else {
            // The flag is cleared before replaceList, so the list is replaced at most once per
            // instance.
            this.needReplaceList = false;
            super.replaceList();
        }
    }
}
