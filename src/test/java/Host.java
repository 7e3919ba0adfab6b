import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Application in MicroEmulator's headless host inside the test JVM (one MIDlet a JVM) and
 * acts on it as a player: commands, keys and the host's life-cycle calls.
 */
public final class Host
{
    public static Application app;
    public static MIDletAccess access;

    /** Starts the MIDlet with the given host options and returns once it is constructed. */
    public static Application launch(final String... options)
    {
        // The host options come first and the MIDlet class name comes last. The system class
        // loader option makes the host use the test's own Application class, whose fields the
        // tests read.
        final String[] args = new String[options.length + 2];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--usesystemclassloader";
        args[options.length + 1] = "Application";
        // The host runs on its own thread, so this call can return and the test can drive the
        // MIDlet.
        new Thread(() -> Headless.main(args)).start();
        // All three must hold, because the instance can exist before its loader is set or before
        // the host has registered access for it.
        waitUntil("the MIDlet is constructed", () -> Application.instance != null
            && Application.instance.loader != null
            && MIDletBridge.getMIDletAccess(Application.instance) != null);
        app = Application.instance;
        access = MIDletBridge.getMIDletAccess(app);
        return app;
    }

    /** Starts the MIDlet once in this JVM and waits for its main menu. */
    public static Application menu()
    {
        // Only one MIDlet runs in a JVM, so later calls reuse the first launch and only wait for
        // the menu.
        if (app == null)
            launch();
        waitUntil("the main menu", () -> app.mainMenu != null && app.mainMenu.isShown());
        return app;
    }

    public static void waitUntil(String what, BooleanSupplier condition)
    {
        // The wait is capped at 30 s, and the assertion names what was awaited instead of letting
        // the run hang.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // An interrupt is ignored; the loop checks the condition and the deadline again.
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
    }

    public static DisplayAccess display()
    {
        return access.getDisplayAccess();
    }

    public static Displayable current()
    {
        return app.display.getCurrent();
    }

    /** The phone key that the current canvas maps to the given game action. */
    public static int keyOf(int gameAction)
    {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    public static void press(int keyCode)
    {
        display().keyPressed(keyCode);
        sync();
    }

    public static void release(int keyCode)
    {
        display().keyReleased(keyCode);
        sync();
    }

    /** Returns once the host's event thread has handled the events queued so far. */
    public static void sync()
    {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // callSerially runs after the events already queued, so once the flag is set, every key or
        // command sent before it has been handled.
        app.display.callSerially(() -> done.set(true));
        waitUntil("the host's events", done::get);
    }

    public static void tap(int keyCode)
    {
        press(keyCode);
        release(keyCode);
    }

    public static void command(Command c)
    {
        app.commandAction(c, current());
        sync();
    }

    /** Moves the menu highlight to the line with the given text and selects it. */
    public static void choose(String line)
    {
        TextMenu menu = app.mainMenu;
        int up = menu.getKeyCode(Canvas.UP), down = menu.getKeyCode(Canvas.DOWN);
        // Goes to the top first, then down until the text matches. If no line matches, it stops
        // after lineCount taps and selects the highlighted line.
        while (menu.selectedIndex > 0)
            tap(up);
        for (int i = 0; i < menu.lineCount && !menu.lines[menu.selectedIndex].equals(line); i++)
            tap(down);
        command(app.selectCommand);
    }

    public static boolean hasCommand(Displayable d, Command c) throws Exception
    {
        // getCommands is not public on Displayable, so it is read by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return ((Vector) m.invoke(d)).contains(c);
    }

    /** The stack of the engine thread, or null while none runs. */
    public static String engineStack()
    {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            String frames = java.util.Arrays.toString(stack);
            // The engine thread is found by GameEngine.run on its stack. No match means it has not
            // started or has ended.
            if (frames.contains("GameEngine.run"))
                return frames;
        }
        return null;
    }

    /** True while the engine thread waits on the state signal, so its objects can be stepped. */
    public static boolean engineHeld()
    {
        String frames = engineStack();
        return frames != null && frames.contains("Signal.await");
    }

    /** New Game from the menu with no pending score, then the PAUSE command holds the engine. */
    public static GameEngine newGameHeld()
    {
        menu();
        // A zero score keeps New Game from asking for a name first.
        app.gameScreen.engine.score = 0;
        choose("New Game");
        waitUntil("the game screen", () -> app.gameScreen.isShown());
        return hold();
    }

    /** With a ranking score pending, the menu entry asks the name first; this enters it. */
    public static GameEngine nameAskedBy(String entry, long score, String name)
    {
        GameEngine e = newGameHeld();
        // This is set while the engine is held, so the next menu entry finds a ranking score
        // pending.
        e.score = score;
        choose(entry);
        assertTrue(app.nameEntryForm.isShown());
        e.nameField.setString(name);
        command(app.okCommand);
        assertTrue(app.highScores.isShown());
        return e;
    }

    public static GameEngine hold()
    {
        command(app.pauseCommand);
        waitUntil("the engine to hold", Host::engineHeld);
        return app.gameScreen.engine;
    }
}
