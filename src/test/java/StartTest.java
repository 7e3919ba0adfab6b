import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    /** Job 1: the loading screen with its bar, then the intro picture, then the main menu. */
    @Test
    public void loadsThroughIntroToMenu()
    {
        final Application app = Host.launch();
        final List<Displayable> shown = new ArrayList<Displayable>();
        Host.waitUntil("the main menu", () -> {
            Displayable d = app.display.getCurrent();
            // Records each screen change once, in the order shown.
            if (d != null && (shown.isEmpty() || shown.get(shown.size() - 1) != d))
                shown.add(d);
            return d != null && d == app.mainMenu;
        });

        // Exactly three screens: the loading splash with its bar, the intro splash without it,
        // then the menu.
        assertEquals(3, shown.size());
        assertTrue(((SplashScreen) shown.get(0)).showProgress);
        assertTrue(!((SplashScreen) shown.get(1)).showProgress);
        // The loader ends with progress at 10, and the game is marked started.
        assertEquals(10, app.loader.progress);
        assertTrue(app.gameStarted);
        assertArrayEquals(new String[]{"New Game", "High Scores", "Credits", "About", "Exit"},
            app.mainMenu.lines);

        // The game screen paints before its engine thread has started, as on the first New Game.
        Image frame = Image.createImage(app.gameScreen.width, app.gameScreen.height);
        // Must not throw, even though no engine thread runs yet.
        app.gameScreen.paint(frame.getGraphics());
    }
}
