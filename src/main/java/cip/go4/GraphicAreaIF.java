/*
 * Gives a display one graphic to draw: getGraphic returns a fixed descriptor holding x and y
 * positions and an opaque graphic object.
 */
package cip.go4;

public interface GraphicAreaIF {
    final class GraphicDesc {
        public final int xAddr;
        public final int yAddr;
        public final Object graphicData;

        public GraphicDesc(final int xAddr, final int yAddr, final Object graphicData) {
            super();
            this.xAddr = xAddr;
            this.yAddr = yAddr;
            this.graphicData = graphicData;
        }

    }

    GraphicDesc getGraphic();
}
