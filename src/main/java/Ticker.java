/**
 * Loop that sleeps interval milliseconds, then calls target.tick unless paused or targetless,
 * until stopped; volatile fields let other threads retarget it.
 */
public final class Ticker implements Runnable
{
	public volatile int interval = 200;
	public volatile GameCanvas target = null;
	public volatile boolean stopped = false;
	public volatile boolean paused = false;

	public Ticker()
	{
	}

	public final void run()
	{
		while (!stopped)
		{
			try { Thread.sleep(interval); }
			catch (InterruptedException ex) { }
			if (!paused && target != null)
				target.tick();
		}
	}
}
