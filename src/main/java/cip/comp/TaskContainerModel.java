/*
 * Abstract base model for task containers; both constructors pass straight to ComponentModel.
 */
package cip.comp;

import cip.app.Feature;

public abstract class TaskContainerModel extends ComponentModel {

    public TaskContainerModel(String name, Feature feature) {
        super(name, feature);
    }

    public TaskContainerModel(String name) {
        super(name);
    }

}
