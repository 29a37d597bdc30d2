package cip.go4;

import cip.g3.r2d.Resource;

/**
 * The use of this factory is optional. Clients are free to create graphic
 * descriptions using their own algorithms.
 */
public final class GraphicDescFactory {
    /**
     * This holds static factory methods only and has no instances.
     */
    private GraphicDescFactory() {
    }

    /**
     * A factory for graphic descriptions
     * (path to file with graphic)
     */
    public static Object createGraphicDesc(final String rhsImageFileLocation) {
        // The return type is Object to match GraphicDesc.graphicData.
        return new Resource(rhsImageFileLocation);
    }

    /**
     * A factory for graphic descriptions 
     * (path to file with graphic and force compression true/false)
     */
    public static Object createGraphicDesc(final String rhsImageFileLocation, boolean isCompress) {
        return new Resource(rhsImageFileLocation, isCompress);
    }
    
    public static Object createGraphicObject(final int parent, final int x, final int y, final byte[] bytes) {
        // The parent goes last in the Resource constructor, unlike in this method's parameter
        // list.
        return new Resource(x, y, bytes, parent);
    }
}
