package javax.microedition.lcdui.game;

import cip.g3.r2d.Rect;
import cip.midp.lcdui.CanvasAccessorIF;
import cip.midp.lcdui.IGameCanvasListener;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.SystemThreadGroup;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas for games: the MIDlet draws into an off-screen buffer (getGraphics) and shows it with
 * flushGraphics, and it polls the game keys with getKeyStates. Canvas parks its accessor on the
 * constructing thread's SystemThreadGroup for this constructor to pick up. A flush is posted to
 * the MIDlet's message queue (IGameCanvasListener), whose thread copies the buffer to the
 * display through the DisplayAccessorIF.
 */
public abstract class GameCanvas extends Canvas
{
    public static final int UP_PRESSED = 1 << Canvas.UP;
    public static final int DOWN_PRESSED = 1 << Canvas.DOWN;
    public static final int LEFT_PRESSED = 1 << Canvas.LEFT;
    public static final int RIGHT_PRESSED = 1 << Canvas.RIGHT;
    public static final int FIRE_PRESSED = 1 << Canvas.FIRE;
    public static final int GAME_A_PRESSED = 1 << Canvas.GAME_A;
    public static final int GAME_B_PRESSED = 1 << Canvas.GAME_B;
    public static final int GAME_C_PRESSED = 1 << Canvas.GAME_C;
    public static final int GAME_D_PRESSED = 1 << Canvas.GAME_D;

    private final CanvasAccessorIF canvasAccessor;
    private final MIDletInfo midletInfo;
    private final Image offscreenBuffer;
    private IGameCanvasListener gameCanvasListener;
    private IGameCanvasListener.Proxy gameCanvasProxy;

    /**
     * @param suppressKeyEvents a hint that the MIDlet polls the game keys; key events are still
     * delivered to the key methods
     */
    protected GameCanvas(boolean suppressKeyEvents)
    {
        super();
        SystemThreadGroup threadGroup = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
        canvasAccessor = (CanvasAccessorIF) threadGroup.getTemporaryData();
        threadGroup.setTemporaryData(null);
        midletInfo = (MIDletInfo) threadGroup.getData();
        offscreenBuffer = Image.createImage(getWidth(), getHeight());

        gameCanvasListener = new IGameCanvasListener()
        {
            public void flushGraphics_sync(Object data)
            {
                midletInfo.displayAccessor.flushGraphics(GameCanvas.this, offscreenBuffer, (Rect) data);
            }
        };
        IGameCanvasListener.Dispatcher dispatcher = new IGameCanvasListener.Dispatcher(gameCanvasListener);
        gameCanvasProxy = (IGameCanvasListener.Proxy) midletInfo.messageQueue.createProxy(dispatcher,
            IGameCanvasListener.FAMILY);
        gameCanvasProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
        new FinalizeObject(this, midletInfo.messageQueue, gameCanvasProxy);
    }

    /**
     * @return a new Graphics that draws into the off-screen buffer
     */
    protected Graphics getGraphics()
    {
        return offscreenBuffer.getGraphics();
    }

    /**
     * @return the game keys held now or pressed since the last call (the *_PRESSED bits)
     */
    public int getKeyStates()
    {
        return canvasAccessor.getKeyStates();
    }

    /**
     * Paint the off-screen buffer.
     */
    public void paint(Graphics g)
    {
        g.drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Show a region of the off-screen buffer; returns when it has been copied.
     */
    public void flushGraphics(int x, int y, int width, int height)
    {
        if (width < 1 || height < 1)
        {
            return;
        }
        gameCanvasProxy.flushGraphics_sync(new Rect(x, y, width, height));
    }

    /**
     * Show the whole off-screen buffer; returns when it has been copied.
     */
    public void flushGraphics()
    {
        gameCanvasProxy.flushGraphics_sync(null);
    }
}
