/*
 * Wraps an array of application features so they can be written as one FeatureList XML element,
 * with each non-null entry writing its own XML inside it. The list starts as an empty array, and
 * dispose sets it back to one.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

final class CallFeatureList implements XmlFrameable{
    private ApplicationFeature[] featureList;

    CallFeatureList() {       
        featureList = new ApplicationFeature[0];           
    }

    void setFeatures(final ApplicationFeature[] features) {
        // Stores the caller's array itself, not a copy, so later changes to it show up in
        // getFeatures and toXml; a null array makes toXml throw NullPointerException.
        this.featureList = features;
    }
            
    ApplicationFeature[] getFeatures() {
        return (featureList);
    }

    void initialize() {
        // nothing to initialize
    }

    void dispose() {
        this.setFeatures(new ApplicationFeature[0]);
    }

    public void toXml(final FileWriter file) {
        
        new XmlFrameableImpl(){
            private static final String MY_TAG = "FeatureList";
            
            protected void printValue(FileWriter file) {
                for (int i = 0; i < featureList.length; i++){
                    if (featureList[i] != null){
                        featureList[i].toXml(file);
                    }
                }        
            }
            protected void printTagName(FileWriter file) {
                file.print(MY_TAG);
            }           
        }.toXml(file);
    }
}
