/*
 * View with no behaviour of its own: construction and both lifecycle hooks defer to ComponentView.
 */
package cip.callui.model;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

public class UnregStatusView extends ComponentView 
{

    public UnregStatusView(Component2ControlIF ccif) 
    {
        super(ccif);
    }
 
    protected void onInitialize()
    {
    }
    
    protected void onDispose()
    {
    }
    
}
