package cip.go4;

//! Used for providing information from one class to another class
public interface FullDisplayModelInformation {
    /**
     * ExtTextFullDisplay casts its full data to this type to get the text it shows.
     */
    String getValue();

}
