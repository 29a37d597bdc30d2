/*
 * List widget bound to a list display, adding nothing beyond ListWidget.
 */
package cip.comp;

public class TextAreaWidget extends ListWidget {

    public TextAreaWidget(List2DisplayIF listDisplay) {
        super(listDisplay);
    }
}
