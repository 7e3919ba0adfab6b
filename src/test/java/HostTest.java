/*
 * Drives the host's own life-cycle calls, pause, start and destroy, against a running game. A
 * second thread also waits on the state signal, to show that start releases every waiter and not
 * only the engine.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostTest
{
    /** Job 13: the host's pause holds the game, its start resumes it, its destroy saves and ends. */
    @Test
    public void pauseResumeDestroy() throws Exception
    {
        final Application app = Host.menu();
        final GameEngine e = Host.newGameHeld();
        // Setting the timer to 0 skips the level banner, so the player's timer starts counting
        // once play resumes.
        e.transitionTimer = 0;
        Host.choose("Continue");
        Host.waitUntil("play", () -> e.player.timer > 0);

        Host.access.pauseApp();
        Host.waitUntil("the engine to hold", Host::engineHeld);
        // This thread blocks on the same signal as the engine, and the join below passes only if
        // startApp woke it too.
        Thread waiter = new Thread(() -> app.stateSignal.await(0));
        waiter.start();
        Host.waitUntil("a second waiter", () -> waiter.getState() == Thread.State.WAITING);
        Host.access.startApp();
        assertTrue(app.gameScreen.isShown());
        final int resumed = e.player.timer;
        Host.waitUntil("play", () -> e.player.timer > resumed);
        waiter.join(30000);
        assertFalse(waiter.isAlive());

        // The score is set just before destroy, so row 0 showing 300 proves destroy saved it into
        // the table.
        e.score = 300;
        Host.access.destroyApp(true);
        assertTrue(e.quit);
        Host.waitUntil("the engine to end", () -> Host.engineStack() == null);
        assertEquals(300, app.highScores.scores[0]);
    }
}
