/*
 * Canvas that draws one resource image full-screen. Its tick repaints synchronously and yields,
 * for when the shared ticker targets it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EndScreen extends GameCanvas
{
	public Image image;

	public final void tick()
	{
		repaint();
		serviceRepaints();
		Thread.yield();
	}

	public EndScreen()
	{
		image = null;

		// retries until the image loads
		while (image == null)
			try { image = Image.createImage("/end_game.png"); } catch (IOException ex) { }
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, super.width, super.height);
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
