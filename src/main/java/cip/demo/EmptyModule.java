/*
 * Demonstration module that prints a message on preload and on load. In onLoad it starts a named
 * timer whose callbacks reach this module through a queue proxy. When that timer fires, it shuts
 * the whole system down.
 */
package cip.demo;

import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class EmptyModule
extends Module
implements ITimerListener
{
	private ITimerListener.Proxy timerProxy;
	protected boolean onPreload() {
		System.out.println("Demo module preloaded...");
		return true;
	}
	protected boolean onLoad() {
		System.out.println("Demo module loaded...");
		
		// Timer callbacks are delivered through this proxy, built by the queue manager around a
		// Dispatcher for this module, rather than by calling the module directly.
		timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(
				new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
		System.out.println("set shutdown timer, systerm is going down 5 sec later ...");
		Timer timer = new Timer(timerProxy, 5000L, 1, null, "System Shutdown Timer");
		return true;
	    }
	public void timerCanceled(Timer timer) {
	}
	public void timerFired(Timer timer) {
		System.out.println("Shutting down systems...");
		SystemManager.shutdown();
	    }
}
