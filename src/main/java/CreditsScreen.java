/*
 * Scrolls a fixed list of credit lines upward beneath a title bar and closes the screen once the
 * last line has scrolled out of view. initCredits must run before ticking starts: it calls the
 * base canvas's start, measures the header and viewport bottom, sets the tick interval and makes
 * this screen the ticker's target. Each tick moves scrollOffset, then either repaints or fires the
 * application's OK command. paint turns scrollOffset into the y position of the first line and
 * draws only the lines inside the band between the header and viewportBottom.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends GameCanvas
{
    public int scrollOffset;
    /**
     * Height of the bold medium monospace title font, set in initCredits; the scrolling band
     * starts just below it.
     */
    public int headerHeight;
    /**
     * Lower edge of the scrolling band, 11 pixels above the canvas bottom, where paint also draws
     * a one-pixel separator.
     */
    public int viewportBottom;
    /**
     * Drawn one per row in the small system font, each centred; empty strings leave blank rows.
     */
    public String[] creditLines = new String[]{
        "BLUEFIELD TEAM",
        "",
        "Producer:",
        "Adam Brook",
        "",
        "Associate Producer:",
        "Ben Carter",
        "",
        "Lead Tester:",
        "Chris Dalton",
        "",
        "Testers:",
        "Dana Ellis",
        "Evan Foster",
        "Frank Gibson",
        "Greg Harper",
        "Henry Irwin",
        "",
        "",
        "",
        "DEVELOPMENT TEAM",
        "",
        "Programmer:",
        "Ivan Jensen",
        "",
        "Artist:",
        "Jack Keller",
        "",
        "Designer:",
        "Kevin Lowe",
        "",
        "Technical Writer:",
        "Laura Mills",
        "",
        "Testers:",
        "Maria Norton",
        "Nick Owens",
        "",
        "Producers:",
        "Oscar Parker",
        "Paul Quinn",
        "",
        "Executive Producer:",
        "Ray Sutton"
    };

    public CreditsScreen()
    {
        scrollOffset = 0;
    }

    public void tick()
    {
        try
        {
            // A held key steers the scroll: down or 8 moves four pixels per tick, up or 2 moves
            // back four, any other key advances one like no key at all.
            if (heldKey != 0)
            {
                int gameAction = super.getGameAction(heldKey);
                if (gameAction == GameCanvas.DOWN ||
                    heldKey == KEY_NUM8)
                {
                    scrollOffset += 4;
                } else if (gameAction == UP ||
                    heldKey == KEY_NUM2)
                {
                    scrollOffset -= 4;
                } else
                {
                    scrollOffset++;
                }
            } else
            {
                scrollOffset++;
            }
            if (scrollOffset < ((viewportBottom - headerHeight) / 2 + 2))
            {
                scrollOffset = ((viewportBottom - headerHeight) / 2 + 2);
            }
        } catch (Exception e)
        {
            // A failure while reading the key still advances the text by one pixel, so the credits
            // keep moving.
            scrollOffset++;
        }
        // Ends when the offset passes the band height plus the height of all lines, which puts the
        // bottom of the last line above the header. Example: band 133 and a 12-pixel font with 44
        // lines end the credits after offset 661.
        if (scrollOffset > viewportBottom - headerHeight + ((Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * creditLines.length)))
        {
            // Ends the screen by sending the OK command to the application's command handler, as
            // if the user had pressed it.
            Application.instance.commandAction(Application.instance.okCommand,
                this);
        } else
        {
            super.repaint();
        }
    }

    public void paint(Graphics g)
    {
        int i = 0;
        g.setColor(0xffffff);
        g.fillRect(0, 0, super.width, super.height);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM));
        g.setColor(0xaaaaaa);
        g.fillRect(0, 0, super.width, headerHeight);
        g.setColor(0x000000);
        g.fillRect(0, viewportBottom, super.width, 1);
        String title = "Credits";
        // Centres the title horizontally, one pixel from the top of the grey header fill.
        g.drawString(title,
            (super.width - g.getFont().stringWidth(title)) / 2,
            1,
            Graphics.TOP | Graphics.LEFT);
        g.drawLine(0, headerHeight, super.width, headerHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL));
        // The clip keeps scrolled text out of the header and out of the strip below
        // viewportBottom.
        g.setClip(0, headerHeight, super.width, viewportBottom - headerHeight);
        int nextStart = viewportBottom - scrollOffset;
        // skip the lines that have scrolled above the header
        for (i = 0; i < creditLines.length; i++)
        {
            // Skips lines whose bottom edge lies above the header. On exit i is the index of the
            // first visible line, or the line count if every line has scrolled past.
            if ((nextStart + g.getFont().getHeight()) < headerHeight)
            {
                nextStart += g.getFont().getHeight();
            } else
            {
                break;
            }
        }
        if (i < creditLines.length)
        {
            // Stops at the first line whose top reaches viewportBottom, so lines still below the
            // band are not drawn.
            for (int j = i; (j < creditLines.length) &&
                (nextStart < viewportBottom); j++)
            {
                g.drawString(creditLines[j],
                    (super.width - g.getFont().stringWidth(creditLines[j])) / 2,
                    nextStart,
                    Graphics.TOP | Graphics.LEFT);
                nextStart += g.getFont().getHeight();
            }
        }
    }

    public void initCredits()
    {
        super.start();
        headerHeight = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM).getHeight();
        viewportBottom = super.height - 11;
        ticker.interval = 100;
        scrollOffset = (viewportBottom - headerHeight) / 2 + 2;
        // The ticker target is set last, after every field tick and paint read has been set.
        ticker.target = this;
    }
}
