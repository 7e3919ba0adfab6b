/*
 * Scrolling text canvas used both as a selectable menu and as a read-only page. wrapText splits
 * text on newlines and word-wraps each paragraph to width minus 8 pixels, resetting scroll and
 * selection. paint draws the header, visibleLines rows starting at scrollOffset, and arrows when
 * lines lie above or below. With highlightEnabled, UP and DOWN move selectedIndex and drag the
 * window with it; otherwise they scroll the window directly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextMenu extends Canvas
{
	public int titleColor;
	public int headerColor;
	public int itemColor;
	public int backgroundColor;
	public Font titleFont;
	public Font itemFont;
	public boolean highlightEnabled;

	public String title, subtitle;
	public String[] lines;
	public int lineCount = 0;
	public int visibleLines = 0;
	public int scrollOffset = 0;
	public int selectedIndex = 0;

	public int width, height;

	public TextMenu(String title, int titleColor, int headerColor, int itemColor, int backgroundColor, boolean highlightEnabled, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
		this.titleColor = titleColor;
		this.headerColor = headerColor;
		this.itemColor = itemColor;
		this.backgroundColor = backgroundColor;
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// Menus use the bold medium font for items; text pages use small plain.
		this.itemFont = highlightEnabled ? this.titleFont : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.highlightEnabled = highlightEnabled;
		width = getWidth();
		height = getHeight();
		// Rows that fit under the title (and subtitle) and above the 6-pixel strip at the bottom
		// holding the scroll arrows.
		visibleLines = (height - titleFont.getHeight() * (subtitle == null ? 1 : 2) - 6) / itemFont.getHeight();
	}

	public final void wrapText(String text)
	{
		// A line is cut before a word only if it already holds one, so a word wider than the line
		// stays whole. A cut line keeps its trailing space. Consecutive newlines give empty lines,
		// but a trailing newline adds none.
		int lineStart = 0;
		int pos = 0, wordEnd = 0, paragraphEnd = 0;
		int len = text.length();

		lineCount = 0;
		scrollOffset = 0;
		selectedIndex = 0;
		Vector v = new Vector();

		while (pos < len)
		{
			paragraphEnd = text.indexOf('\n', pos);
			paragraphEnd = (paragraphEnd < 0 ? len : paragraphEnd);

			while (pos < paragraphEnd)
			{
				wordEnd = text.indexOf(' ', pos);
				wordEnd = (wordEnd < 0 ? len : wordEnd);
				// Keeps a space from a later paragraph from ending this word.
				wordEnd = (paragraphEnd < wordEnd ? paragraphEnd : wordEnd);
				if (pos > lineStart && itemFont.stringWidth(text.substring(lineStart, wordEnd)) > width - 8)
				{
					v.addElement(text.substring(lineStart, pos));
					lineStart = pos;
				}
				pos = wordEnd + 1;
			}

			v.addElement(text.substring(lineStart, paragraphEnd));
			lineStart = paragraphEnd + 1;
			pos = lineStart;
		}

		lineCount = v.size();
		lines = new String[lineCount];
		for (int i = 0; i < lineCount; i++)
			lines[i] = (String)v.elementAt(i);
	}

	public final void paint(Graphics g)
	{
		// The header is one or two title-font lines plus one pixel; items start one pixel below
		// it.
		int textY = 1 + titleFont.getHeight() * (subtitle == null ? 1 : 2);

		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);

		g.setColor(headerColor);
		g.fillRect(0, 0, width, textY);
		// OR with 0xAAAAAA lightens the border and AND with 0x555555 darkens the bottom and right
		// edges.
		g.setColor(headerColor | 0xAAAAAA);
		g.drawRect(0, 0, width, textY-1);
		g.setColor(headerColor & 0x555555);
		g.drawLine(0, textY-1, width, textY-1);
		g.drawLine(width-1, textY-1, width-1, 0);

		g.setFont(titleFont);
		g.setColor(titleColor);
		g.drawString(title, width/2, 1, Graphics.TOP | Graphics.HCENTER);
		textY++;
		if (subtitle != null)
			g.drawString(subtitle, width/2, 1+titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

		g.setFont(itemFont);

		for (int y = 0; y < visibleLines && y < lineCount; y++)
		{
			if (highlightEnabled && scrollOffset + y == selectedIndex)
			{
				g.setColor(0x400000);
				g.fillRect(0, textY, width, itemFont.getHeight());
				g.setColor(0xFFFFFF);
			}
			else
				g.setColor(itemColor);
			g.drawString(lines[scrollOffset + y], 4, textY, Graphics.TOP | Graphics.LEFT);
			textY += itemFont.getHeight();
		}

		g.setColor(0xFFFFFF);
		g.fillRect(0, height - 6, width, 6);
		g.setColor(0x000000);
		// The up arrow sits left of centre and the down arrow right, in the bottom six-pixel
		// strip.
		if (scrollOffset > 0)
			for (int x = 0; x < 4; x++)
				g.drawLine(width/2-7+x, height-1-x, width/2-x, height-1-x);
		if (scrollOffset + visibleLines < lineCount)
			for (int x = 0; x < 4; x++)
				g.drawLine(width/2+x, height-5+x, width/2+7-x, height-5+x);
	}

	public final void keyPressed(int keyCode)
	{
		int gameKey = 0;
		// Unmapped key codes are ignored, and keys other than UP and DOWN return without
		// repainting.
		try { gameKey = getGameAction(keyCode); }
		catch (IllegalArgumentException ex) { return; }

		switch (gameKey)
		{
			case UP:
				if (highlightEnabled)
				{
					if (selectedIndex > 0)
						selectedIndex--;
					scrollOffset = scrollOffset > selectedIndex ? selectedIndex : scrollOffset;
				}
				else
				{
					if (scrollOffset > 0)
						scrollOffset--;
				}
				break;
			case DOWN:
				if (highlightEnabled)
				{
					if (selectedIndex < lineCount - 1)
						selectedIndex++;
					// Once the selection passes the window, the window moves to make it the last
					// visible row. With 4 visible lines and offset 0, selecting row 4 gives offset
					// 1.
					scrollOffset = scrollOffset + visibleLines <= selectedIndex ? selectedIndex - visibleLines + 1 : scrollOffset;
				}
				else
				{
					if (scrollOffset + visibleLines < lineCount)
						scrollOffset++;
			    }
				break;
			default: return;
		}

		repaint();
		serviceRepaints();
	}

	public final void resetScroll()
	{
		scrollOffset = 0;
	}
}
