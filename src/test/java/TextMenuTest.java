/*
 * Tests TextMenu on its own, using a new instance built once the MIDlet is at its menu. It covers
 * word wrapping, moving the selection within its bounds with scrolling, and the space kept below
 * the last row under a subtitle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TextMenuTest
{
    private final TextMenu menu;

    public TextMenuTest()
    {
        Host.menu();
        menu = new TextMenu("T", 0, 0, 0, 0, true, null);
    }

    @Test
    public void wrapBreaksAtNewlinesAndBeforeTooWideWords()
    {
        // The selection and scroll are moved first, to show that wrapText resets both to 0.
        menu.selectedIndex = 2;
        menu.scrollOffset = 1;
        menu.wrapText("One\nTwo words");
        assertArrayEquals(new String[]{"One", "Two words"}, menu.lines);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, menu.scrollOffset);

        // Every trimmed line fits in width minus 8. Adding a newline only after lines that do not
        // end in a space rebuilds the text exactly, so a wrap keeps its space at the line end
        // while a newline break is dropped.
        String text = Application.helpText;
        menu.wrapText(text);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < menu.lineCount; i++)
        {
            assertTrue(menu.lines[i], menu.itemFont.stringWidth(menu.lines[i].trim()) <= menu.width - 8);
            joined.append(menu.lines[i]).append(i + 1 < menu.lineCount && !menu.lines[i].endsWith(" ") ? "\n" : "");
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void wordWiderThanTheLineStandsAlone()
    {
        // A word wider than any line gets a line of its own and keeps its trailing space.
        String wide = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        menu.wrapText("a " + wide + " b");
        assertArrayEquals(new String[]{"a ", wide + " ", "b"}, menu.lines);
    }

    @Test
    public void selectionStaysInsideAndScrollsIntoView()
    {
        // There are 20 one-line rows. UP at row 0 stays there, DOWN stops at row 19, and the
        // scroll then shows the last visibleLines rows.
        menu.wrapText("0\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19");
        int up = menu.getKeyCode(Canvas.UP), down = menu.getKeyCode(Canvas.DOWN);
        menu.keyPressed(up);
        assertEquals(0, menu.selectedIndex);
        for (int i = 0; i < 25; i++)
            menu.keyPressed(down);
        assertEquals(19, menu.selectedIndex);
        assertEquals(20 - menu.visibleLines, menu.scrollOffset);
        for (int i = 0; i < 19; i++)
            menu.keyPressed(up);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void lastRowUnderASubtitleClearsTheBottomStrip()
    {
        TextMenu titled = new TextMenu("T", 0, 0, 0, 0, true, "S");
        // The header is 2 pixels plus two title-font lines, and the rows under it must end at
        // least 6 pixels above the bottom.
        int header = 2 + titled.titleFont.getHeight() * 2;
        assertTrue(header + titled.visibleLines * titled.itemFont.getHeight() <= titled.height - 6);
    }
}
