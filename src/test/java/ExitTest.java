import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    /** Job 12: Exit with a ranking score asks the name, shows the table, then ends the MIDlet. */
    @Test
    public void exitAsksPendingNameThenEnds()
    {
        final Application app = Host.menu();
        GameEngine e = Host.nameAskedBy("Exit", 500, "Cy");
        assertEquals(500, app.highScores.scores[0]);
        assertTrue(MIDletBridge.getCurrentMIDlet() == app);

        // OK on the table carries on with the Exit that asked for the name, so the MIDlet ends
        // instead of going back to the menu.
        app.commandAction(app.okCommand, app.highScores);
        Host.waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != app);
        assertTrue(e.quit);
        assertTrue(app.creditsScreen.ticker.stopped);
    }
}
