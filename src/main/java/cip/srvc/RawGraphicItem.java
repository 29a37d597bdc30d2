/*
 * Captures a position plus the depth, size and bit stream of an XmlGraphicItem at construction,
 * and turns them into a graphic placed at that position whenever getGraphic is called.
 */
package cip.srvc;

import cip.go4.GraphicAreaIF;
import cip.go4.GraphicDescFactory;
import cip.xml.XmlGraphicItem;

/**
 * Caches raw graphic area data for later drawing.
 */
final class RawGraphicItem implements GraphicAreaIF
{
  private final int xAddr;
  private final int yAddr;
  private final int depth;
  private final int width;
  private final int height;
  private final byte[] bitStream;

  RawGraphicItem(int x, int y, XmlGraphicItem gi)
  {
    xAddr = x;
    yAddr = y;
    depth = gi.depth;
    width = gi.width;
    height = gi.height;
    // Only the array reference is stored, so later changes to the source item's array show up in
    // graphics built afterwards.
    bitStream = gi.bitStream;
  }

  /**
   * Builds a new graphic object on every call; nothing is cached between calls.
   */
  public GraphicDesc getGraphic()
  {
    Object img = GraphicDescFactory.createGraphicObject(depth,
		width, height, bitStream);
    return new GraphicDesc(xAddr,yAddr,img);
  }

}
