/*
 * Builds the application's forms and screens one by one on a background thread while a progress
 * screen is shown. It then shows the intro image for about two seconds and moves to the main menu.
 * The constructor installs the progress screen, and run calls step after each stage. step waits on
 * the application's state signal, throws to abandon loading if cancelled is set, then counts
 * progress and repaints. step is called ten times, matching the progress screen, which draws
 * progress as tenths of its bar.
 */
import javax.microedition.lcdui.Form;

public final class LoaderThread implements Runnable
{
    public Application app;
    public boolean cancelled;
    public int progress;
    public String title;

    /**
     * The plain Exception thrown on cancel is caught by run, which ends loading with the remaining
     * screens unbuilt.
     */
    public final void step() throws Exception
    {
        // Blocks while the application's state signal is cleared, so loading halts with it.
        app.stateSignal.await(0);
        if (cancelled)
        {
            throw new Exception();
        }
        // The yields around the repaint let the display thread draw the updated bar between
        // stages.
        Thread.yield();
        progress++;
        app.progressScreen.repaint();
        Thread.yield();
    }

    public LoaderThread(Application app)
    {
        this.app = app;
        cancelled = false;
        progress = 0;
        title = "Hello Kitty(R) Jum-pa Jum-pa";
        // The progress screen is created and shown here, so it is visible before run starts
        // building anything.
        app.progressScreen = new SplashScreen(app, true);
        app.progressScreen.setCommandListener(app);
        app.display.setCurrent(app.progressScreen);
    }

    public void run()
    {
        try
        {
            app.nameEntryForm = new Form(null);
            app.nameEntryForm.addCommand(app.okCommand);
            app.nameEntryForm.addCommand(app.cancelCommand);
            app.nameEntryForm.setCommandListener(app);
            app.infoForm = new Form(null);
            app.infoForm.addCommand(app.okCommand);
            app.infoForm.setCommandListener(app);
            step();
            app.helpScreen = new TextMenu("Help",
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                false,
                null);
            app.helpScreen.wrapText(Application.helpText);
            app.helpScreen.addCommand(app.okCommand);
            app.helpScreen.setCommandListener(app);
            step();
            app.mainMenu = new TextMenu("Hello Kitty" +
                Application.registeredSymbol,
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                true,
                "Jum-pa Jum-pa");
            app.mainMenu.wrapText("New Game\n" +
                "High Scores\n" +
                "Credits\n" +
                "About\n" +
                "Exit");
            app.mainMenu.addCommand(app.selectCommand);
            app.mainMenu.addCommand(app.exitCommand);
            app.mainMenu.setCommandListener(app);
            step();
            app.aboutScreen = new TextMenu("About",
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                false,
                null);
            app.aboutScreen.wrapText(Application.aboutText);
            app.aboutScreen.addCommand(app.okCommand);
            app.aboutScreen.setCommandListener(app);
            step();
            app.exitForm = new Form(title);
            app.exitForm.append("LOW MEMORY. Unable to access data.");
            app.exitForm.addCommand(app.okCommand);
            app.exitForm.setCommandListener(app);
            step();
            app.creditsScreen = new CreditsScreen();
            app.creditsScreen.addCommand(app.okCommand);
            app.creditsScreen.setCommandListener(app);
            step();
            app.endScreen = new EndScreen();
            app.endScreen.addCommand(app.okCommand);
            app.endScreen.setCommandListener(app);
            step();
            app.introScreen = new SplashScreen(app, false);
            app.introScreen.repaint();
            app.highScores = new HighScores();
            app.highScores.addCommand(app.okCommand);
            app.highScores.setCommandListener(app);
            step();
            app.gameScreen = new GameScreen(app);
            app.gameScreen.addCommand(app.pauseCommand);
            app.gameScreen.addCommand(app.helpCommand);
            app.gameScreen.setCommandListener(app);
            step();

            // loadImages always returns false, so this loop calls it exactly once.
            while (app.gameScreen.engine.loadImages() )
            {
            }   
            // The game is reset again now that images and the game screen exist.
            app.gameScreen.engine.resetGame();
            step();
            Thread.yield();
            Thread.sleep(300);
            // A storage error shows the low-memory form and returns before gameStarted is set or
            // the menu appears.
            if (app.highScores.storageError)
            {
                app.display.setCurrent(app.exitForm);
                return;
            }
            app.gameStarted = true;
            app.display.setCurrent(app.introScreen);
            long endLoadTime = System.currentTimeMillis();
            Thread.yield();

            // This is to allow one to see the "SPLASH" screen before
            // going to the main menu

            while ((endLoadTime + 2000) > System.currentTimeMillis())
            {
            }

            app.display.setCurrent(app.mainMenu);
            // References to both splash screens are dropped once the menu is current.
            app.introScreen = null;
            app.progressScreen = null;

        } catch (Exception e)
        {
        }
    }
}
