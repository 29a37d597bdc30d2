/*
 * Supplies only the menu row for network statistics: createItemDisplay returns a
 * NetWorkStatisticsItemDisplay under the StatisticsItem name prefix, while createItem returns
 * null, so no separate component is built for this item.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.NetWorkStatisticsItemDisplay;

public class NetWorkStatisticsItem extends StatisticsItem {

    protected String getNamePrefix(){
	return "StatisticsItem";
    }

    public Component createItem(Object model,
                                String status,
                                TaskComponent.ApplicationProxy proxy,
                                ComponentFeature feature) {
	return null;
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF df,
					     ComponentFeature feature) {
	return new NetWorkStatisticsItemDisplay(itemName, df, feature);
    }
    
}
