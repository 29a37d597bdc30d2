/*
 * Keeps a grid of tile indexes in a flat row-major array and paints each non-empty cell by copying
 * one tile-sized region out of a tile set image. Index 0 is an empty cell, 1 to tileSetCount pick
 * a static tile counted left to right and then top to bottom, and negative indexes name animated
 * tiles whose current static index is held in a vector. Every public method except the constructor
 * holds a private lock. setStaticTileSet derives the tile set dimensions and resizes the layer to
 * columns times tile width by rows times tile height.
 */
package javax.microedition.lcdui.game;

import cip.g3.r2d.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer{

    /**
      the tile set image
    **/
    Image theImage;

    private int tileWidth;
    private int tileHeight;
    private int rows;
    private int columns;
    private int[] cells;
    private Vector animatedTiles = new Vector();
    
    private int tileSetRows;
    private int tileSetColumns;
    private int tileSetCount;
    private Rect tileRect = new Rect();
    private final Object lock = new Object();

    public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight){
	if(columns < 1 || rows < 1){
	    throw new IllegalArgumentException("Tile rows and columns must be greater than zero");
	}
	// cells, rows and columns must be set before setStaticTileSet, which sizes the layer from them
	// and may clear cells. On this first call oldTileSetCount is 0, so nothing is cleared.
	cells = new int[rows*columns];
        this.rows = rows;
        this.columns = columns;
        setStaticTileSet(image, tileWidth, tileHeight);
	this.setVisible(true);
    }

    public void setCell(int col, int row, int tileIndex){
	synchronized (lock) {
	    // The valid range runs from minus the animated tile count up to tileSetCount. With 2
	    // animated tiles and a 12-tile set, that is -2 to 12.
	    if(tileIndex < -(animatedTiles.size()) || tileIndex > tileSetCount){
		throw new IndexOutOfBoundsException("Invalid Tile Index");
	    }
	    if(col < 0 || col >= columns){
		throw new IndexOutOfBoundsException("Invalid Tile Column value");
	    }
	    if(row < 0 || row >= rows){
		throw new IndexOutOfBoundsException("Invalid Tile Row value");
	    }
	    // update map
	    cells[row *columns + col] = tileIndex;
	}
    }

    public int getCell(int col, int row){
	synchronized (lock) {
	    if(col < 0 || col >= columns){
		throw new IndexOutOfBoundsException("Invalid Tile Column value");
	    }
	    if(row < 0 || row >= rows){
		throw new IndexOutOfBoundsException("Invalid Tile Row value");
	    }
	    return cells[row *columns + col];
	}
    }
    
    public void fillCells(int col, int row, int numCols, int numRows, int tileIndex){
	synchronized (lock) {
	    if(tileIndex < -(animatedTiles.size()) || tileIndex > tileSetCount){
		throw new IndexOutOfBoundsException("Invalid Tile Index");
	    }
	    if(numCols < 0 || numRows < 0){
		throw new IllegalArgumentException("Invalid number of Rows or Columns");
	    }
	    if(col < 0 || row < 0){
		throw new IndexOutOfBoundsException("Row and Column must be non-negative");
	    }
	    // A region must fit inside the grid. With 10 columns, col 8 and numCols 3 give 11 > 10 and
	    // throw. Zero rows or columns pass and fill nothing.
	    if(col+numCols > columns || row+numRows > rows){
		throw new IndexOutOfBoundsException("Specified region exceeds size of TileLayer");
	    }
	    // update Cell array
	    for(int c = 0; c < numCols; c++){
		for(int r = 0; r < numRows; r++){
		    // setCell takes the lock again, which works because Java monitors are reentrant. It
		    // also repeats the bounds checks for each cell.
		    setCell(col+c, row+r, tileIndex);
		}
	    }
	}
    }

    public final int getCellWidth(){
	synchronized (lock) {
	    return tileWidth;
	}
    }

    public final int getCellHeight(){
	synchronized (lock) {    
	    return tileHeight;
	}
    }

    public final int getRows(){
	synchronized (lock) {    
	    return rows;
	}
    }

    public final int getColumns(){
	synchronized (lock) {
	    return columns;
	}
    }

    public final int getTileWidth(){
	synchronized (lock) {
	    return tileWidth;
	}
    }

    public final int getTileHeight(){
	synchronized (lock) {
	    return tileHeight;
	}
    }

    public final int getTileSetRows(){
	synchronized (lock) {
	    return tileSetRows;
	}
    }

    public final int getTileSetColumns(){
	synchronized (lock) {
	    return tileSetColumns;
	}
    }

    public int createAnimatedTile(int staticTileIndex){
	synchronized (lock) {
	    if(staticTileIndex < 0 || staticTileIndex > tileSetCount){
		throw new IndexOutOfBoundsException("Invalid Static Tile Index");
	    }
	    animatedTiles.addElement(new Integer(staticTileIndex));
	    // The returned index counts down from -1, so the second animated tile is -2. Index -n is
	    // stored at vector position n-1.
	    return -animatedTiles.size();
	}
    }

    public void setAnimatedTile(int animatedTileIndex, int staticTileIndex){
	synchronized (lock) {
	    if(animatedTileIndex >= 0 || animatedTileIndex < -(animatedTiles.size())){
		throw new IndexOutOfBoundsException("Invalid Animated Tile Index");
	    }
	    if(staticTileIndex < 0 || staticTileIndex > tileSetCount){
		throw new IndexOutOfBoundsException("Invalid Static Tile Index");
	    }
	    // -animatedTileIndex-1 maps -1 to position 0, -2 to position 1, and so on.
	    animatedTiles.setElementAt(new Integer(staticTileIndex), -animatedTileIndex-1);
	}
    }

    public int getAnimatedTile(int animatedTileIndex){
	synchronized (lock) {
	    if(animatedTileIndex >= 0 || animatedTileIndex < -(animatedTiles.size())){
		throw new IndexOutOfBoundsException("Invalid Animated Tile Index");
	    }	
	    return ((Integer)animatedTiles.elementAt(-animatedTileIndex-1)).intValue();
	}
    }

    public void setStaticTileSet(Image image, int tileWidth, int tileHeight){
	synchronized (lock) {
	    if(image == null) {
		throw new NullPointerException("Image cannot be null");
	    }
	    // The image must divide evenly into tiles. A 64x32 image with 16x16 tiles passes, while
	    // 16x20 tiles fail because 32 % 20 is not 0.
	    if(tileWidth < 1 || tileHeight < 1
	       || (image.getWidth() % tileWidth) != 0
	       || (image.getHeight() % tileHeight) != 0){
		throw new IllegalArgumentException("Invalid image frame size [imgW,imgH,tilW,tilH=" +image.getWidth()+","+
						   image.getHeight()+","+
						   tileWidth+","+
						   tileHeight
						   +"]");
	    }
	    //set fields
	    int oldTileSetCount = tileSetCount;
	    // oldTileSetCount is read before the impl overwrites tileSetCount. Cells and animated
	    // tiles are kept only when the new set has the same number of tiles or more.
	    setStaticTileSetImpl(image, tileWidth, tileHeight);
	    // a smaller tile set invalidates the existing cells and animated tiles
	    if(tileSetCount < oldTileSetCount){
		// reset all the cells in the TileLayerMap to zero
		for(int i = 0; i < cells.length; i++){
		    cells[i] = 0;
		}
		// remove all animated tiles
		animatedTiles.removeAllElements();
	    }
	    // update size of Layer object
	    setSize(columns*tileWidth, rows*tileHeight);
	}
    }
	

    public final void paint(Graphics g){
	synchronized (lock) {
	    if(g == null){
		throw new NullPointerException("Graphics must not be null");
	    }
	    // for every cell of the grid (i.e. row and columns)
	    for(int col = 0; col < this.columns; col++){
		// The outer loop walks columns and the inner loop walks rows, but each cell is still found
		// as row * columns + col.
		for(int row = 0; row < this.rows; row++){
		    // get cell index
		    int index =  cells[row *this.columns + col];
		    if(index == 0){
			continue; // index 0 is an empty cell
		    }
		    
		    if(index < 0){
			// we have an animated tile so we need to get the actual index as 
			// each animated tile has a corresponding index
			index = (Integer) animatedTiles.elementAt(-index-1);
			if(index == 0){
			    continue; // animated tile currently shows the empty tile
			}
		    }
		    // tile indexes start at 1, so subtract 1 to get the
		    // position within the tile set
		    index--;
		    // pick the correct tile
		    int tileRow = index/this.tileSetColumns;
		    // With 4 tile set columns, cell index 6 becomes 5 after the decrement, giving tile row
		    // 1 and column 1. For 16x16 tiles the source is x 16, y 16. drawRegion then draws it
		    // with transform 0 and anchor 20 (TOP|LEFT) at the layer position plus the cell
		    // offset.
		    int tileX = (index%this.tileSetColumns)*this.tileWidth;
		    int tileY = tileRow *this.tileHeight;
		    this.tileRect.set(tileX, tileY, this.tileWidth, this.tileHeight);
		    // draw the correct portion of the tileset
		    g.drawRegion(theImage, tileX, tileY, this.tileWidth,this.tileHeight, 0, getX()+this.tileWidth*(col), getY()+this.tileHeight*(row),20);
		}
	    }
	}
    }
	 

    private void setStaticTileSetImpl(Image image, int tileWidth, int tileHeight){
	// set all the fields
	theImage = image;
	this.tileWidth = tileWidth;
	this.tileHeight = tileHeight;
	
	// calcs based on image size
	this.tileSetRows = image.getHeight()/tileHeight;
	this.tileSetColumns = image.getWidth()/tileWidth;
	this.tileSetCount = this.tileSetRows *this.tileSetColumns;
    }
}
