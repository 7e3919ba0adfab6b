/*
 * Walks the main menu and each screen it opens, which are the menu itself, high scores, credits
 * and about. Each test starts at the menu, and each ends back at it or waits for it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    private Application app;

    @Before
    public void atMenu()
    {
        // Host.menu starts the MIDlet only once per JVM, so later tests reuse the same Application
        // and its screens.
        app = Host.menu();
    }

    /** Job 2: UP/DOWN move the highlight, SELECT opens the entry under it. */
    @Test
    public void keysMoveHighlightAndSelectOpens()
    {
        TextMenu menu = app.mainMenu;
        int down = menu.getKeyCode(Canvas.DOWN), up = menu.getKeyCode(Canvas.UP);
        // lineCount presses of UP bring the highlight to row 0 wherever the last test left it.
        for (int i = 0; i < menu.lineCount; i++)
            Host.tap(up);
        assertEquals(0, menu.selectedIndex);
        Host.tap(down);
        Host.tap(down);
        Host.tap(down);
        // Three DOWN taps reach row 3 and one UP returns to row 2, which is Credits in the
        // five-line menu, so SELECT opens the credits screen.
        assertEquals(3, menu.selectedIndex);
        Host.tap(up);
        assertEquals(2, menu.selectedIndex);
        Host.command(app.selectCommand);
        assertTrue(app.creditsScreen.isShown());
        Host.command(app.okCommand);
        assertTrue(menu.isShown());
    }

    /** Job 9: the table opens from the menu, OK returns, and the store gives it back on a start. */
    @Test
    public void highScoresShowAndPersist()
    {
        Host.choose("High Scores");
        assertTrue(app.highScores.isShown());
        // Opened from the menu, the table has no new row, so newRank stays -1 and no row flashes.
        assertEquals(-1, app.highScores.newRank);
        Host.command(app.okCommand);
        assertTrue(app.mainMenu.isShown());

        app.highScores.addScore("Tester", 90);
        app.highScores.continueCredits = 6;
        app.highScores.saveScores();
        // A new HighScores reads back what saveScores wrote. 90 sits in row 1 under 100, and the
        // continue credits come back as 6.
        HighScores next = new HighScores();
        assertEquals(90, next.scores[1]);
        assertEquals("Tester", String.valueOf(next.names[1]));
        assertEquals(6, next.continueCredits);
        assertTrue(!next.storageError);
    }

    /** Job 10: credits scroll by themselves, DOWN speeds up, UP goes back, and they end alone. */
    @Test
    public void creditsScrollAndCloseThemselves()
    {
        final CreditsScreen credits = app.creditsScreen;
        Host.choose("Credits");
        assertTrue(credits.isShown());
        // The offset is read after the screen is shown, so the waits below see growth from the
        // screen's own timer.
        final int start = credits.scrollOffset;
        Host.waitUntil("scrolling", () -> credits.scrollOffset > start);

        int down = credits.getKeyCode(Canvas.DOWN);
        Host.press(down);
        final int before = credits.scrollOffset;
        // While DOWN is held, one step moves at least 4, which is faster than the plain scroll.
        Host.waitUntil("a faster step", () -> credits.scrollOffset != before);
        assertTrue(credits.scrollOffset - before >= 4);
        Host.release(down);

        int up = credits.getKeyCode(Canvas.UP);
        Host.press(up);
        final int high = credits.scrollOffset;
        // While UP is held, the offset goes back below where it was.
        Host.waitUntil("a step back", () -> credits.scrollOffset != high);
        assertTrue(credits.scrollOffset < high);
        Host.release(up);

        // Pushing the offset past all the text makes the credits close by themselves and show the
        // menu.
        credits.scrollOffset = 10000;
        Host.waitUntil("the menu after the last line", () -> app.mainMenu.isShown());
    }

    /** Job 11: the about text, held in place while it fits, and OK returns to the menu. */
    @Test
    public void aboutShowsAndReturns()
    {
        TextMenu about = app.aboutScreen;
        // The offset is set to 3 before opening, to show that opening About resets it to 0.
        about.scrollOffset = 3;
        Host.choose("About");
        assertTrue(about.isShown());
        assertEquals(0, about.scrollOffset);
        assertEquals("Version 05.02.04", about.lines[1]);
        // The whole text fits on screen, so DOWN leaves the offset at 0.
        assertTrue(about.lineCount <= about.visibleLines);
        Host.tap(about.getKeyCode(Canvas.DOWN));
        assertEquals(0, about.scrollOffset);
        Host.command(app.okCommand);
        assertTrue(app.mainMenu.isShown());
    }
}
