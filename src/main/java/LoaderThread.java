import javax.microedition.lcdui.Form;

/**
 * Builds the screens one after another and moves the progress bar after each one.
 */
public final class LoaderThread implements Runnable
{
    public Application app;
    public boolean cancelled;
    public int progress;
    public String title;
    public final Application app2;

    /**
     * Holds while the state signal is cleared, stops the load by throwing once cancelled is set,
     * and advances the bar by one.
     */
    public final void step() throws Exception
    {
        app2.stateManager.await(0);
        if (cancelled)
        {
            throw new Exception();
        }
        // Yields around the repaint so the display thread can draw the new progress.
        Thread.yield();
        progress++;
        app2.optionsScreen.repaint();
        Thread.yield();
    }

    public LoaderThread(Application thisApp, Application a)
    {
        app2 = thisApp;
        cancelled = false;
        progress = 0;
        title = "Hello Kitty(R) Jum-pa Jum-pa";
        app = a;
        // The progress screen is shown first so it is on view while run() builds the rest.
        app2.optionsScreen = new SplashScreen(app2, true);
        app2.optionsScreen.setCommandListener(app);
        app2.display.setCurrent(app2.optionsScreen);
    }

    public void run()
    {
        try
        {
            app = app;
            app2.nameEntryForm = new Form(null);
            app2.nameEntryForm.addCommand(app2.okCommand);
            app2.nameEntryForm.addCommand(app2.cancelCommand);
            app2.nameEntryForm.setCommandListener(app);
            app2.infoForm = new Form(null);
            app2.infoForm.addCommand(app2.okCommand);
            app2.infoForm.setCommandListener(app);
            // There are ten step() calls in all, which matches the 10 the progress bar divides by.
            step();
            app2.helpScreen = new TextMenu("Help",
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                false,
                null);
            app2.helpScreen.wrapText(Application.helpText);
            app2.helpScreen.addCommand(app2.okCommand);
            app2.helpScreen.setCommandListener(app);
            step();
            app2.mainMenu = new TextMenu("Hello Kitty" +
                Application.registeredSymbol,
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                true,
                "Jum-pa Jum-pa");
            app2.mainMenu.wrapText("New Game\n" +
                "High Scores\n" +
                "Credits\n" +
                "About\n" +
                "Exit");
            app2.mainMenu.addCommand(app2.selectCommand);
            app2.mainMenu.addCommand(app2.exitCommand);
            app2.mainMenu.setCommandListener(app);
            step();
            app2.aboutScreen = new TextMenu("About",
                0xffffff,
                0xff0000,
                0xff,
                0xf0fafb,
                false,
                null);
            app2.aboutScreen.wrapText(Application.aboutText);
            app2.aboutScreen.addCommand(app2.okCommand);
            app2.aboutScreen.setCommandListener(app);
            step();
            app2.exitForm = new Form(title);
            app2.exitForm.append("LOW MEMORY. Unable to access data.");
            app2.exitForm.addCommand(app2.okCommand);
            app2.exitForm.setCommandListener(app);
            step();
            app2.creditsScreen = new CreditsScreen();
            app2.creditsScreen.addCommand(app2.okCommand);
            app2.creditsScreen.setCommandListener(app);
            step();
            app2.endScreen = new EndScreen(false);
            app2.endScreen.addCommand(app2.okCommand);
            app2.endScreen.setCommandListener(app);
            step();
            app2.loadingScreen = new SplashScreen(app2, false);
            app2.loadingScreen.repaint();
            app2.highScores = new HighScores();
            app2.highScores.addCommand(app2.okCommand);
            app2.highScores.setCommandListener(app);
            step();
            // Needs highScores to exist already; the engine reads it during resetGame.
            app2.gameScreen = new GameScreen(app);
            app2.gameScreen.addCommand(app2.pauseCommand);
            app2.gameScreen.addCommand(app2.helpCommand);
            app2.gameScreen.setCommandListener(app);
            step();

            while (app2.gameScreen.engine.loadImages() )
            {
            }   
            // Reset again after the images are loaded.
            app2.gameScreen.engine.resetGame();
            step();
            Thread.yield();
            Thread.sleep(300);
            // When the high score store fails, only the exit form is shown and the menu is never
            // reached.
            if (app2.highScores.storageError)
            {
                app2.display.setCurrent(app2.exitForm);
                return;
            }
            app2.gameStarted = true;
            app2.display.setCurrent(app2.loadingScreen);
            long endLoadTime = System.currentTimeMillis();
            Thread.yield();

            // This is to allow one to see the "SPLASH" screen before
            // going to the main menu

            while ((endLoadTime + 2000) > System.currentTimeMillis())
            {
            }

            app2.display.setCurrent(app2.mainMenu);
            // The splash screens are cleared once the main menu is showing.
            app2.loadingScreen = null;
            app2.optionsScreen = null;

        } catch (Exception e)
        {
        }
    }
}
