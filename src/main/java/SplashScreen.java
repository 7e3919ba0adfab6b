/*
 * A canvas that shows one of two bundled images. In progress mode it also draws a bar from the
 * loader's progress count and adds the empty and exit commands; otherwise it shows the intro image
 * alone. The constructor keeps retrying the image load until createImage returns an image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas
{
    public Image image;
    public boolean showProgress;
    public final Application app;

    public SplashScreen(Application thisApp,
        boolean showProgress)
    {
        app = thisApp;
        this.showProgress = showProgress;
        image = null;
        // Loops until the resource loads; an IOException just starts another attempt.
        while (image == null)
        {
            try
            {
                if (showProgress)
                {
                    image = Image.createImage("/Cybiko.png");
                } else
                {
                    image = Image.createImage("/intro.png");
                }
            } catch (IOException e)
            {
            }
        }
        if (showProgress)
        {
            super.addCommand(app.emptyCommand);
            super.addCommand(app.exitCommand);
        }
    }

    public void paint(Graphics g)
    {
        if (showProgress)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, super.getWidth(), super.getHeight());
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0x000000);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD,
                Font.SIZE_SMALL));
            // The bar outline is 14 pixels tall and starts at y 130, below the image.
            g.drawRect(0, 130, super.getWidth() - 1, 13);
            // progress runs 0 to 10. Example: a 160-pixel width and progress 4 fill 64 pixels and
            // label "40 %".
            int w = super.getWidth() * app.loader.progress / 10;
            String s = "" + (app.loader.progress * 100 / 10) + " %";
            g.fillRect(0, 130, w, 13);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD,
                Font.SIZE_MEDIUM));
            // second pass draws the text in white over the filled part of the bar
            for (int layer = 0; layer < 2; layer++)
            {
                g.drawString(s,
                    (super.getWidth() - g.getFont().stringWidth(s)) / 2,
                    131,
                    Graphics.TOP | Graphics.LEFT);
                // After the black pass, the clip is narrowed to the filled part of the bar.
                if (layer == 0)
                {
                    g.setColor(0xffffff);
                    g.setClip(0,
                        130,
                        w + 1,
                        13);
                }
            }
        } else
        {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
