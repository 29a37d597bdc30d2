package javax.microedition.lcdui.game;

import cip.g3.r2d.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
    List of layers objects
**/
public class LayerManager{
    private Vector theLayers = new Vector();
    private Rect viewWindow = new Rect(0, 0, 0x3fffffff, 0x3fffffff);
    private final Object lock = new Object();

    /**
	adds a new Layer object to the Layer List
    **/
    public void append(Layer layer){
	synchronized (lock) {
	    if(layer == null){
		throw new NullPointerException("Layer cannot be null");
	    }
	    
	    theLayers.removeElement(layer);
	    theLayers.addElement(layer);
	}
    }
    
    /**
	inserts a Layer at a particular position.
    @param index position of the layer; lower indexes are drawn over higher ones
    **/
    public void insert(Layer layer, int index){
	synchronized (lock) {
	    if(layer == null){
		throw new NullPointerException("Layer cannot be null");
	    }  
	    int maxIndex = theLayers.contains(layer) ? theLayers.size() - 1 : theLayers.size();
	    if(index < 0 || index > maxIndex){
		throw new IndexOutOfBoundsException("Index is invalid");
	    }
	    // An existing copy is removed before inserting, so the layer is never listed twice.
	    theLayers.removeElement(layer);
	    theLayers.insertElementAt(layer, index);
	}
    }
    
    /**
	removes a layer 
    **/
    public void remove(Layer layer){
	synchronized (lock) {
	    if(layer == null){
		throw new NullPointerException("Layer cannot be null");
	    }    
	    theLayers.removeElement(layer);
	}
    }
    /**
	gets a Layer at a particular index
    **/
    public Layer getLayerAt(int index){
	synchronized (lock) {
	    if(index < 0 || index >= theLayers.size()){
		throw new IndexOutOfBoundsException("Index is invalid");
	    }
	    return (Layer) theLayers.elementAt(index);
	}
    }
    /**
	returns size of Layer List
    **/    
    public int getSize(){
	synchronized (lock) {
	    return theLayers.size();
	}
    }
    /**
	sets a rectangular viewport for the LayerManager
    **/ 
    public void setViewWindow(int x, int y, int width, int height){
	synchronized (lock) {
	    if(width < 0 || height < 0){
		throw new IllegalArgumentException("Width and height must be non-negative");
	    }
	    viewWindow.set(x, y, width, height); 
	}
	
    }
    /**
	paints all the layers within the viewport window 
    **/
    public void paint(Graphics g, int x, int y){
	synchronized (lock) {
	    if(g == null){
		throw new NullPointerException("Graphics cannot be null");
	    }   
	    int clipX = g.getClipX();
	    int clipY = g.getClipY();
	    int clipWidth = g.getClipWidth();
	    int clipHeight = g.getClipHeight();
	    // set clip region to view port window
	    g.clipRect(x, y, viewWindow.getWidth(), viewWindow.getHeight());
	    // Example: with x=10 and a view window x of 30, the origin shifts by -20, so a layer at 30
	    // lands at screen x 10.
	    g.translate(x-viewWindow.getX(), y-viewWindow.getY());
	    // go behind to front so lower indexes are drawn on top of higher indexes
	    for(int i =theLayers.size()-1 ; i >= 0; i--){
		Layer l = (Layer) theLayers.elementAt(i);
		l.paint(g);
	    }
	    // put everything back to how it was
	    g.translate(viewWindow.getX()-x, viewWindow.getY()-y);
	    g.setClip(clipX,clipY,clipWidth,clipHeight);
	}
    }       
}
