/*
 * The MIDlet that owns every screen and routes every soft-key command. Before the game exists, the
 * lifecycle methods only drive a low-priority loader thread and the state signal. Once gameStarted
 * is true they pause and resume the game screen and the shared ticker instead. commandAction
 * dispatches on the command and on which screen is shown. menuState records whether a pending
 * high-score entry interrupted New Game or Exit, so that action can continue once the entry is
 * done.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Application extends MIDlet implements CommandListener
{
    /**
     * TYPE_RANK_N is set when New Game met a qualifying score, TYPE_RANK_M when Exit did, and
     * TYPE_RUNNING after a game is started or resumed.
     */
    public static final int
    TYPE_MAIN    = 0,
    TYPE_RANK_N  = 1,
    TYPE_RANK_M  = 2,
    TYPE_RUNNING = 3;

    public Display display;
    public GameScreen gameScreen;
    public SplashScreen introScreen;
    public EndScreen endScreen;
    public SplashScreen progressScreen;
    public TextMenu helpScreen, aboutScreen;
    public Form exitForm;
    public TextMenu mainMenu;
    public CreditsScreen creditsScreen;
    public HighScores highScores;
    public Form nameEntryForm;
    public Form infoForm;
    public int menuState = TYPE_MAIN;
    /**
     * Keeps the loader thread to a single start even if startApp is called again after a pause.
     */
    public boolean threadStarted = false;

    public boolean gameStarted = false;
    public boolean gameRunning = false;

    public static String copyrightNotice;
    static {
    	copyrightNotice =
    		"\u00a9 1976, 2003 BLUEBELL CHARACTERS LLC\n Northwind, Northwind Mobile and the respective logos are trademarks and/or registered trademarks of Northwind Inc. All Rights Reserved.\n\n7-19575-70092-4";
    }
    public static String aboutText =
    		"Hello Kitty(R) Jum-pa Jum-pa\nVersion 05.02.04\n"+
    		copyrightNotice;
    public static char registeredSymbol = '\u00AE';
    public static String helpText =
    		"Use the <Left> and <Right> Navigation Keys or <4>,<6> to move to the side.\n"+
    		" To jum-pa, TAP <1>, <2> or <3>. You may also HOLD the <Up> Navigation Key.\n"+
    		" KITTY and her friends love to play a game that is like \"Tag\". She is trying to collect all the blinking objects by jumping and climbing on the ledges without being tagged. If a friend catches Kitty, she'll lose a turn. ALL objects that blinked at the start of a level must be gathered to move on to the next level.\n"+
    		" Kitty can earn more than her original 3 turns, but the limit is 9 at any one time. BONUS ICONS: a HEART gives an extra turn, the SNOWFLAKE means her friends can't touch her for a while, and the MONEY SIGN increases score. A QUESTION MARK is a random bonus.\n"+
    		" When Kitty passes all 12 levels, you WIN!";

    public Command pauseCommand = new Command("PAUSE", Command.SCREEN, 1);
    public Command helpCommand = new Command("HELP", Command.SCREEN, 2);
    public Command cancelCommand = new Command("CANCEL", Command.SCREEN, 2);
    public Command selectCommand = new Command("SELECT", Command.SCREEN, 1);
    public Command backCommand = new Command("BACK", Command.SCREEN, 2);
    public Command okCommand = new Command("OK", Command.SCREEN, 1);
    public Command emptyCommand = new Command("", Command.SCREEN, 1);

    public Command newGameCommand = new Command("NEW GAME", Command.SCREEN, 1);
    public Command exitCommand = new Command("EXIT", Command.SCREEN, 2);

    /**
     * Assigned in the constructor so other classes can reach the MIDlet statically.
     */
    public static Application instance = null;

    public LoaderThread loader;
    public Signal stateSignal;

	public Application()
	{
		System.out.println("App");
		instance = this;
		stateSignal = new Signal();

		display = Display.getDisplay(this);
		loader = new LoaderThread(this);
		System.out.println("End App");
	}

	public final void startApp() throws MIDletStateChangeException
	{
		// While loading, a restart after pauseApp only raises the signal again, because the loader
		// thread is already running.
		if (!this.gameStarted)
		{
			stateSignal.setSignaled(true);

			if (!threadStarted)
			{
				threadStarted = true;
				Thread th = new Thread(loader);
				th.setPriority(Thread.MIN_PRIORITY);
				th.start();
			}
		}
		else
		{
			// Clears any key still held at pause time so movement does not carry on. The game
			// restarts only if it was running, not if it was paused into a menu.
			if (GameCanvas.ticker != null)
				GameCanvas.ticker.paused = false;
			GameCanvas.heldKey = 0;

			if (this.gameRunning)
				gameScreen.startGame();
		}
	}

	public final void pauseApp()
	{
		if (this.gameStarted)
		{
			gameScreen.pauseGame(false);
			if (GameCanvas.ticker != null)
				GameCanvas.ticker.paused = true;
		}
		else
			stateSignal.setSignaled(false);
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		shutdown();
	}

	private final void shutdown()
	{
		if (this.gameStarted)
		{
			creditsScreen.stopTicker();
			gameScreen.stopGame();
		}
		else
		{
			// The signal is raised after setting cancelled, undoing any clear from pauseApp, so
			// the loader can run on and see the flag.
			loader.cancelled = true;
			stateSignal.setSignaled(true);
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		// OK on the score table continues whatever the entry interrupted. From the menu state it
		// returns to a five-line menu. RANK_N becomes New Game, which then starts because the
		// score was zeroed: findRank(0) is -1 while every stored score is at least 0. RANK_M
		// becomes Exit.
		if (c == okCommand && highScores != null && highScores.isShown())
		{
			if (menuState == TYPE_MAIN)
			{
				if (mainMenu.lineCount != 5)
				{
					mainMenu.wrapText("New Game\nHigh Scores\nCredits\nAbout\nExit");
					mainMenu.selectedIndex = 0;
				}
				mainMenu.removeCommand(backCommand);
				mainMenu.addCommand(exitCommand);
				display.setCurrent(mainMenu);
				return;
			}
			else if (menuState == TYPE_RANK_N)
				c = newGameCommand;
			else if (menuState == TYPE_RANK_M)
				c = exitCommand;
			else
			{
				display.setCurrent(mainMenu);
				return;
			}
		}
		// Cancel always discards the score. On the name-entry form it resumes the interrupted
		// action; anywhere else it does nothing more.
		if (c == cancelCommand)
		{
			gameScreen.engine.score = 0;
			if (nameEntryForm.isShown())
			{
				if (menuState == TYPE_RANK_N)
				{
					gameScreen.engine.resetGame();
					gameScreen.startGame();
					menuState = TYPE_RUNNING;
				}
				else if (menuState == TYPE_RANK_M)
				{
					shutdown();
					notifyDestroyed();
				}
				else
				{
					if (mainMenu.lineCount != 5)
						mainMenu.wrapText("New Game\nHigh Scores\nCredits\nAbout\nExit");
					mainMenu.selectedIndex = 0;
					mainMenu.removeCommand(backCommand);
					mainMenu.addCommand(exitCommand);
					menuState = TYPE_MAIN;
					display.setCurrent(mainMenu);
				}
				return;
			}
			else if (gameScreen.engine.gameOverShown)
				return;
		}

		if (c == selectCommand)
		{
			// The five-line menu lacks "Continue", so rows shift up by one. For example, five-line
			// row 4 ("Exit") maps to case 5, and six-line row 0 ("Continue") maps to case 0.
			int idx = mainMenu.selectedIndex;
			if (mainMenu.lineCount == 5)
				idx++;
			switch (idx)
			{
				// Continue turns into OK, which reaches startGame in the generic OK branch below.
				case 0: c = okCommand; break;
				case 1: c = newGameCommand; break;
				case 2:
					// A rank of -1 shows the plain title with no highlighted row.
					highScores.newRank = -1;
					display.setCurrent(highScores);
					return;
				case 3:
					creditsScreen.initCredits();
					display.setCurrent(creditsScreen);
					return;
				case 4:
					aboutScreen.resetScroll();
					display.setCurrent(aboutScreen);
					return;
				case 5: c = exitCommand; break;
			}
		}

		if (c == okCommand && infoForm.isShown())
		{
			if (mainMenu.lineCount != 5)
				mainMenu.wrapText("New Game\nHigh Scores\nCredits\nAbout\nExit");
			mainMenu.removeCommand(backCommand);
			mainMenu.addCommand(exitCommand);
			mainMenu.selectedIndex = 0;
			menuState = TYPE_MAIN;
			display.setCurrent(mainMenu);
			return;
		}
		else if (c == okCommand && (aboutScreen.isShown() || creditsScreen.isShown()))
		{
			// The ticker is shared, so detaching through any canvas stops it ticking the credits
			// screen.
			creditsScreen.detachTicker();
			display.setCurrent(mainMenu);
			return;
		}
		else if (c == okCommand && endScreen.isShown())
		{
			endScreen.detachTicker();
			gameScreen.engine.showGameOver();
			return;
		}
		// The exit form is only shown after a failed save, so OK there confirms exit without
		// retrying.
		if (c == okCommand && exitForm.isShown())
			c = exitCommand;

		// If the score qualifies, name entry comes first and TYPE_RANK_N resumes New Game
		// afterwards. Otherwise the menu gains Continue and swaps Exit for Back before a fresh
		// game starts.
		if (c == newGameCommand)
		{
			if (highScores.findRank(gameScreen.engine.score) >= 0)
			{
				menuState = TYPE_RANK_N;
				gameScreen.engine.showGameOver();
			}
			else
			{
				if (mainMenu.lineCount == 5)
				{
					mainMenu.wrapText("Continue\nNew Game\nHigh Scores\nCredits\nAbout\nExit");
					mainMenu.removeCommand(exitCommand);
					mainMenu.addCommand(backCommand);
				}
				gameScreen.engine.resetGame();
				gameScreen.startGame();
				menuState = TYPE_RUNNING;
			}
			return;
		}
		else if (c == okCommand || c == backCommand)
		{
			if (nameEntryForm.isShown())
			{
				gameScreen.engine.gameOverShown = false;
				// A name that is blank after mapping newlines to spaces and trimming is refused,
				// and the form stays up.
				if (gameScreen.engine.nameField.getString().replace('\n', ' ').trim().length() == 0)
					return;
				highScores.addScore(gameScreen.engine.nameField.getString(), gameScreen.engine.score);
				gameScreen.engine.score = 0;
				if (menuState == TYPE_RUNNING)
					menuState = TYPE_MAIN;
				highScores.show();
				display.setCurrent(highScores);
			}
			else
			{
				if (gameScreen.engine.gameOverShown)
					return;
				gameScreen.startGame();
				menuState = TYPE_RUNNING;
			}
			return;
		}
		else if (c == helpCommand)
		{
			// paintFinal true clears gameRunning, so startApp will not resume the game behind the
			// help screen.
			gameScreen.pauseGame(true);
			helpScreen.resetScroll();
			display.setCurrent(helpScreen);
		}
		else if (c == pauseCommand)
		{
			gameScreen.pauseGame(true);
			mainMenu.selectedIndex = 0;
			display.setCurrent(mainMenu);
		}
		else if (c == exitCommand)
		{
			// A qualifying score defers exit to name entry. Otherwise, if an earlier save failed,
			// the save is retried once. If it still fails, the exit form asks for confirmation
			// before the scores are lost.
			if (!gameStarted || highScores.findRank(gameScreen.engine.score) < 0)
			{
				if (gameStarted && !exitForm.isShown() && highScores.storageError)
				{
					highScores.saveScores();
					if (highScores.storageError)
					{
						display.setCurrent(exitForm);
						return;
					}
				}
				shutdown();
				notifyDestroyed();
			}
			else
			{
				menuState = TYPE_RANK_M;
				gameScreen.engine.showGameOver();
			}
		}
	}
}
