/*
 * Steps GameEngine's private updateGame one tick at a time while the engine is held. This checks
 * how the transition timer falls through its phases, 40 to 30 to 20 to 10 to 0, which phases each
 * level skips, and when a continue credit is spent.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** The phases of GameEngine's transition timer, stepped with the engine held. */
public class TransitionTest
{
    private final Application app = Host.menu();
    private final GameEngine e = Host.newGameHeld();
    private final int key = javax.microedition.lcdui.Canvas.KEY_NUM5;

    private int afterTicks(int n) throws Exception
    {
        // updateGame is private, so it is called through reflection, and each call is one tick.
        Method update = GameEngine.class.getDeclaredMethod("updateGame");
        update.setAccessible(true);
        for (int i = 0; i < n; i++)
            update.invoke(e);
        return e.transitionTimer;
    }

    /**
     * Each case starts at 40 with the jump latch cleared, so the first key press counts. It gives
     * 10 continue credits or none.
     */
    private void start(int level, boolean canContinue)
    {
        e.level = (byte) level;
        e.transitionTimer = 40;
        e.jumpLatched = false;
        app.highScores.savedCredits = (byte) (canContinue ? 10 : 0);
        app.highScores.continueCredits = app.highScores.savedCredits;
    }

    @Test
    public void firstLevelShowsBannerTipsGoalAndGap() throws Exception
    {
        // Level 0 spends 10 ticks in each phase. A credit is taken only when the timer reaches 0,
        // so 10 becomes 9.
        start(0, true);
        assertEquals(30, afterTicks(10));
        assertEquals(20, afterTicks(10));
        assertEquals(10, afterTicks(10));
        assertEquals(10, app.highScores.continueCredits);
        assertEquals(0, afterTicks(10));
        assertEquals(9, app.highScores.continueCredits);
    }

    @Test
    public void otherLevelsSkipTipsAndGoalsOnlyOnFifthAndNinth() throws Exception
    {
        // From 40, level 1 reaches 10 after 10 ticks, skipping both the tips and the goal. Levels
        // 4 and 8 keep the goal and land at 20, and with no credits level 0 also jumps to 10.
        start(1, true);
        assertEquals(10, afterTicks(10));
        start(4, true);
        assertEquals(20, afterTicks(10));
        start(8, true);
        assertEquals(20, afterTicks(10));
        start(0, false);
        assertEquals(10, afterTicks(10));
    }

    @Test
    public void keySkipsOnePhaseEachPress()
    {
        start(0, true);
        // Each press skips one phase. A second press without a release does nothing, and at 10 a
        // press no longer moves the timer.
        e.keyPressed(key);
        assertEquals(30, e.transitionTimer);
        e.keyPressed(key);
        assertEquals(30, e.transitionTimer);
        e.keyReleased(key);
        e.keyPressed(key);
        assertEquals(20, e.transitionTimer);
        e.keyReleased(key);
        e.keyPressed(key);
        assertEquals(10, e.transitionTimer);
        e.keyReleased(key);
        e.keyPressed(key);
        assertEquals(10, e.transitionTimer);

        start(0, false);
        e.keyPressed(key);
        assertEquals(10, e.transitionTimer);
    }
}
