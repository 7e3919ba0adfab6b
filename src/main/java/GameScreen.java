/*
 * Canvas hosting the game: it forwards paint and key events to the engine and coordinates pause
 * and resume with the application. needsRestart is set by a pause and cleared by the next start,
 * so each engine pause is matched by at most one resume. The engine thread is started on the first
 * startGame only; later calls just repaint a frame. The state signal is cleared on pause and
 * raised last on start.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas
{
	public Application app;
    public GameEngine engine;
    public int width, height;

    public boolean needsRestart;
    public boolean firstRun = true;

    public GameScreen(Application app)
    {
        this.app = app;
        width = getWidth();
        height = getHeight();
        engine = new GameEngine(app);
        engine.canvas = this;
        needsRestart = true;
    }

    public final void paint(Graphics g)
    {
        engine.paintBackground(g);
    }

    public final void keyPressed(int keyCode)
    {
        engine.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode)
    {
        engine.keyReleased(keyCode);
    }

    public final void stopGame()
    {
        engine.quit = true;
        app.stateSignal.setSignaled(true);
        engine.saveScore();
    }

    public final void pauseGame(boolean paintFinal)
    {
    	app.stateSignal.setSignaled(false);
    	if (paintFinal)
    		app.gameRunning = false;

    	if (!needsRestart)
      	{
           	needsRestart = true;
           	engine.pauseGame();
        }

        repaint();
    }

    public final void startGame()
    {
    	app.gameRunning = true;
        app.display.setCurrent(this);

        if (firstRun)
        {
        	firstRun = false;
        	new Thread(engine).start();
        }
        else
        	engine.repaintFrame();

        if (needsRestart)
        {
           	needsRestart = false;
           	engine.resumeGame();
        }

        repaint();
        app.stateSignal.setSignaled(true);
    }
}
