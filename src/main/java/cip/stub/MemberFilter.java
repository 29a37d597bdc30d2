package cip.stub;

/**
 * A class used to limit reflected access to class members.
 */
public class MemberFilter {

    /**
     * Performs no check, so it never throws for any class.
     */
    @SuppressWarnings("rawtypes")
    public void checkMemberAccessValidity(Class p0) {

    }

    public void doneAddingRestrictions() {
    }

    public void addRestrictions(String screenManager, String[] reset, String[] executeMessageLists) {

    }

}
