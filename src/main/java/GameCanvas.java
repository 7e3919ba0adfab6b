/*
 * Base canvas sharing one static ticker thread and one static held-key code across all subclasses.
 * start creates and launches the ticker only once; detachTicker clears its target and restores 200
 * ms.
 */
import javax.microedition.lcdui.Canvas;

abstract public class GameCanvas extends Canvas
{
	public int width;
	public int height;

	public static Ticker ticker;
	public static int heldKey;

	public GameCanvas()
	{
		width = getWidth();
		height = getHeight();
	}

	public abstract void tick();

	public final void detachTicker()
	{
		if (ticker != null)
		{
			ticker.target = null;
			ticker.interval = 200;
		}
	}

	public final void keyPressed(int keyCode)
	{
		heldKey = keyCode;
	}

	public final void keyReleased(int keyCode)
	{
		heldKey = 0;
	}

	public final void start()
	{
		heldKey = 0;

		if (ticker == null)
		{
			ticker = new Ticker();
			Thread th = new Thread(ticker);
			th.setPriority(Thread.MIN_PRIORITY);
			th.start();
		}
	}

	public final void stopTicker()
	{
		if (ticker != null)
			ticker.stopped = true;
	}
}
