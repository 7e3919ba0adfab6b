/*
 * Steps Player.update by hand while the engine thread waits on its signal. This tests bonuses, the
 * freeze, being caught, items, ledges and the layout of each level with exact values. The
 * constructor removes every enemy and item, so each test adds only what it checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Bonus kinds, the freeze, collisions, ledges and layouts of Player, stepped with the engine held. */
public class PlayerTest
{
    private final GameEngine e;
    private final Player p;

    public PlayerTest()
    {
        Host.menu();
        e = Host.newGameHeld();
        p = e.player;
        e.transitionTimer = 0;
        e.score = 0;
        // Frame 100 takes each enemy out of play, and the zeroed slots leave no items to score.
        e.ant.frame = 100;
        e.fly.frame = 100;
        e.monsters[0].frame = 100;
        e.ladybug.frame = 100;
        for (int i = 0; i < 20; i++)
            e.background.slotValues[i] = 0;
    }

    /**
     * The engine is held, so only these direct calls move the player and resolve any contact.
     */
    private void step(int n)
    {
        for (int i = 0; i < n; i++)
            p.update(e.background, e.ant, e.fly, e.ladybug, e.monsters);
    }

    /**
     * The ladybug is placed on the player with a frame of 3 times its kind. Once it is taken, its
     * frame becomes 100.
     */
    private void bonus(int kind)
    {
        e.ladybug.kind = (byte) kind;
        e.ladybug.frame = (byte) (3 * kind);
        e.ladybug.x = p.posX;
        e.ladybug.y = p.posY;
        step(1);
        assertEquals(100, e.ladybug.frame);
    }

    private void nutOnPlayer(int frame)
    {
        e.monsters[0].frame = (byte) frame;
        e.monsters[0].posX = p.posX;
        e.monsters[0].posY = p.posY;
    }

    @Test
    public void bonusKinds()
    {
        // Kind 0 gives a life and a 30-step timer, kind 1 gives 50 points, and kind 2 starts a
        // freeze of 59 steps.
        bonus(0);
        assertEquals(4, p.lives);
        assertEquals(30, p.extraLifeTimer);
        bonus(1);
        assertEquals(50, e.score);
        bonus(2);
        assertEquals(59, e.pendingBonus);

        e.pendingBonus = 0;
        bonus(3);
        // Kind 3 must give exactly one of the three effects above. Each term is 1 for its own
        // effect and 0 otherwise, so the sum is 1.
        assertEquals(1, (p.lives - 4) + (e.score - 50) / 50 + e.pendingBonus / 59);
    }

    @Test
    public void freezeTurnsEnemiesIntoPoints()
    {
        // With the freeze pending, Ant.move leaves the ant at x 60.
        e.pendingBonus = 59;
        e.ant.x = 60;
        Ant.move(e.ant);
        assertEquals(60, e.ant.x);

        // The nut, ant and fly all touch the player during the freeze. Each becomes frame 100, and
        // the three together give 60 points (20 each) instead of a death.
        nutOnPlayer(6);
        e.ant.frame = 0;
        e.ant.x = p.posX;
        e.ant.y = p.posY;
        e.fly.frame = 6;
        e.fly.posX = p.posX;
        e.fly.posY = p.posY;
        step(1);
        assertEquals(60, e.score);
        assertEquals(15, p.bonus20Timer);
        assertEquals(100, e.monsters[0].frame);
        assertEquals(100, e.ant.frame);
        assertEquals(100, e.fly.frame);
        assertFalse(p.dead);
    }

    @Test
    public void caughtPlayerLosesALifeAndTheLastOneEndsTheGame()
    {
        // A nut at frame 5 does not catch the player, but at frame 6 it does. The catch sets frame
        // 13, and the life is taken on the 15th update after it.
        nutOnPlayer(5);
        step(1);
        assertFalse(p.dead);

        nutOnPlayer(6);
        step(1);
        assertEquals(13, p.frame);
        assertTrue(p.dead);
        step(13);
        assertTrue(p.dead);
        assertEquals(3, p.lives);
        step(1);
        assertEquals(2, p.lives);
        assertFalse(p.dead);
        assertEquals(1, p.posX);
        assertEquals(100, e.monsters[0].frame);

        // On the last life the same 15 updates bring lives to 0, and the player stays dead, which
        // isGameOver reports.
        p.lives = 1;
        nutOnPlayer(6);
        step(15);
        assertEquals(0, p.lives);
        assertTrue(p.dead);
        assertTrue(p.isGameOver());
    }

    @Test
    public void itemsScoreAndTheLastClearsTheLevel()
    {
        // Slot 15 lies under the start and is taken on the first step. Slot 10 is reached at posY
        // 71 and, as the last item, clears the level with a delay of 9.
        e.background.slotValues[15] = 1;
        e.background.slotValues[10] = 3;
        e.background.slotsLeft = 2;
        step(1);
        assertEquals(1, e.score);
        assertEquals(1, e.background.selectedCount);
        assertEquals(15, e.background.selected[0]);
        assertFalse(p.levelCleared);

        p.posY = 71;
        p.velY = 0;
        step(1);
        assertEquals(3, e.score);
        assertTrue(p.levelCleared);
        assertEquals(9, p.clearDelay);
    }

    @Test
    public void ledgesCarryUntilWalkedOff()
    {
        // Falling onto the lowest left ledge (top 88) lands on it and stays there.
        p.posY = 60;
        // Falling from posY 60 stops at 68 with velY 0 and stays at 68 while standing.
        p.velY = -1;
        step(8);
        assertEquals(68, p.posY);
        assertEquals(0, p.velY);
        step(5);
        assertEquals(68, p.posY);

        // Walking off its right end starts a fall.
        p.keys = 2;
        // keys 2 walks to the right, and after 8 steps the player has left the ledge and is lower.
        step(8);
        assertTrue(p.posY > 68);
    }

    @Test
    public void levelsLayOutTheirLedgesAndEnemies()
    {
        // Levels use the four grids in turn (level % 4), with 7, 5, 6 and 7 ledges. The nut
        // appears from level 1, the fly from level 2 and the ant from level 4.
        byte[][][] grids = {e.zonesNormal, e.zonesTwo, e.zonesHalf, e.zonesWide};
        int[] ledges = {7, 5, 6, 7};
        for (int level = 0; level < 12; level++)
        {
            e.level = (byte) level;
            Player.resetLevelOf(p);
            assertSame(grids[level % 4], GameEngine.getGrid(e));
            assertEquals(ledges[level % 4], e.zoneCount);
            Nut.initOf(e.monsters[0]);
            Fly.initOf(e.fly);
            Ant.init(e.ant);
            assertEquals(level < 1, e.monsters[0].frame == 100);
            assertEquals(level < 2, e.fly.frame == 100);
            assertEquals(level < 4, e.ant.frame == 100);
        }
    }
}
