import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LowMemoryTest
{
    /** Job 12: a record store that cannot be made stops loading at LOW MEMORY; OK exits. */
    @Test
    public void unusableStoreStopsAtLowMemory() throws Exception
    {
        // The host keeps file record stores under user.home; a plain file where the suite's
        // folder should be makes every store fail to open.
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        new File(home, ".microemulator").mkdirs();
        new File(home, ".microemulator/suite-null").createNewFile();

        // File record stores are chosen so the folder under user.home is used. The property must
        // be set before the launch.
        final Application app = Host.launch("--rms", "file");
        Host.waitUntil("the LOW MEMORY form", () -> app.exitForm != null && app.exitForm.isShown());
        // The failed store is recorded on the table, and loading stops before the game starts.
        assertTrue(app.highScores.storageError);
        assertFalse(app.gameStarted);

        app.commandAction(app.okCommand, app.exitForm);
        Host.waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != app);
        // OK on this form cancels the loader before the MIDlet ends.
        assertTrue(app.loader.cancelled);
    }
}
