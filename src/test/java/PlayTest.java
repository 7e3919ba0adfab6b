/*
 * Plays the game through the host as a player would, using menu choices, commands and key presses.
 * It checks that play goes on by watching engine fields and pixels of the back buffer. Most tests
 * start from newGameHeld, change engine fields while the engine waits, choose Continue, and end
 * with hold so the engine stops again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest
{
    private final Application app = Host.menu();

    /**
     * Reads one pixel and masks off the alpha byte, so the result compares against plain 0xRRGGBB
     * colours.
     */
    private static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Job 3: New Game shows the banner, a key skips it, then walking, jumping and scoring. */
    @Test
    public void newGameWalksJumpsAndScores()
    {
        final GameEngine e = app.gameScreen.engine;
        // With the score at 0, no ranking score is pending, so New Game starts the game instead of
        // asking for a name.
        e.score = 0;
        Host.choose("New Game");
        assertTrue(app.gameScreen.isShown());
        assertEquals(0, e.level);
        assertEquals(3, e.player.lives);
        // The banner phase keeps the timer above 30, and one press of KEY_NUM5 skips to the next
        // phase at 30 or below.
        assertTrue(e.transitionTimer > 30);
        Host.tap(Canvas.KEY_NUM5);
        assertTrue(e.transitionTimer <= 30);
        Host.waitUntil("play", () -> e.transitionTimer == 0);

        // The item under the starting place is taken, and the HUD shows score and spare lives.
        Host.waitUntil("a score", () -> e.score > 0);
        // The level starts with 20 item slots, and taking the one under the start leaves 19.
        assertEquals(19, e.background.slotsLeft);
        Host.waitUntil("the HUD", () -> pixel(e.backBuffer, 66, 126) == 0xE60000);
        boolean digits = false;
        // Any black pixel in this box counts as the score digits drawn on the HUD.
        for (int x = 37; x < 60; x++)
            for (int y = 124; y < 133; y++)
                digits |= pixel(e.backBuffer, x, y) == 0;
        assertTrue(digits);

        // A jump from the start is stopped by the ledge above, at its lower edge (y 93).
        int up = Host.keyOf(Canvas.UP);
        Host.press(up);
        Host.waitUntil("a jump", () -> e.player.posY < 103);
        Host.release(up);
        // The lowest posY seen while waiting is the top of the jump. The head stops at 93 instead
        // of rising further.
        final int[] top = {103};
        Host.waitUntil("the landing", () -> {
            top[0] = Math.min(top[0], e.player.posY);
            return e.player.posY == 103 && e.player.velY == 0;
        });
        assertEquals(93, top[0]);

        int right = Host.keyOf(Canvas.RIGHT);
        Host.press(right);
        Host.waitUntil("a walk", () -> e.player.posX >= 30);
        Host.release(right);
        Host.hold();
    }

    /** Job 4: a bonus icon gives its bonus; an enemy catches the player, who loses a life. */
    @Test
    public void bonusThenCaughtOnFifthLevel()
    {
        // Level 3 with no slots left clears at once, so the game moves on to level 4, the fifth.
        final GameEngine e = Host.newGameHeld();
        e.level = 3;
        e.transitionTimer = 0;
        e.background.slotsLeft = 0;
        Host.choose("Continue");
        Host.waitUntil("the fifth level", () -> e.level == 4 && e.transitionTimer == 0);
        // An enemy with frame 100 is absent, so both the ant and the fly are present on the fifth
        // level.
        assertTrue(e.ant.frame != 100);
        assertTrue(e.fly.frame != 100);

        Host.hold();
        e.ladybug.spawnsLeft = 0;
        // A kind-0 ladybug put on the player is taken on the next update and gives the extra life
        // (3 to 4).
        e.ladybug.kind = 0;
        e.ladybug.frame = 0;
        e.ladybug.x = e.player.posX;
        e.ladybug.y = e.player.posY;
        Host.choose("Continue");
        Host.waitUntil("an extra life", () -> e.player.lives == 4);
        assertEquals(100, e.ladybug.frame);

        // After the catch the player comes back at (1, 103) with one life less, and monster 0 is
        // reset to frame 100.
        Host.waitUntil("the catch", () -> e.player.dead);
        Host.waitUntil("a life less", () -> e.player.lives == 3);
        assertFalse(e.player.dead);
        assertEquals(1, e.player.posX);
        assertEquals(103, e.player.posY);
        assertEquals(100, e.monsters[0].frame);
        Host.hold();
    }

    /** Job 5: the last item shows the next-level picture, then the next level's banner. */
    @Test
    public void levelsFollowToTheEndPicture()
    {
        final GameEngine e = Host.newGameHeld();
        e.transitionTimer = 0;
        // Only slot 15, the one under the start, keeps an item, so taking it clears the level.
        for (int i = 0; i < 20; i++)
            e.background.slotValues[i] = 0;
        e.background.slotValues[15] = 1;
        e.background.slotsLeft = 1;
        Host.choose("Continue");
        Host.waitUntil("the next-level picture", () -> pixel(e.backBuffer, 60, 61) == 0x0096FF);
        Host.waitUntil("the second level's banner", () -> e.level == 1 && e.transitionTimer > 30);
        // The second level fills all 20 slots again.
        assertEquals(20, e.background.slotsLeft);

        Host.hold();
        // Level 11 is the twelfth and last. Clearing it sets level 12 and shows the end picture,
        // then OK leads to the info form and the menu without Continue.
        e.level = 11;
        e.transitionTimer = 0;
        e.background.slotsLeft = 0;
        e.score = 0;
        Host.choose("Continue");
        Host.waitUntil("the end picture", () -> app.endScreen.isShown());
        assertEquals(12, e.level);
        Host.command(app.okCommand);
        assertTrue(app.infoForm.isShown());
        Host.command(app.okCommand);
        assertArrayEquals(new String[]{"New Game", "High Scores", "Credits", "About", "Exit"},
            app.mainMenu.lines);
    }

    /** Job 6: PAUSE shows the menu with Continue and BACK; both resume the game. */
    @Test
    public void pauseAndContinue() throws Exception
    {
        final GameEngine e = Host.newGameHeld();
        e.transitionTimer = 0;
        // While the game is paused, the menu's first line is Continue, BACK is added and Exit is
        // removed.
        assertEquals("Continue", app.mainMenu.lines[0]);
        assertTrue(Host.hasCommand(app.mainMenu, app.backCommand));
        assertFalse(Host.hasCommand(app.mainMenu, app.exitCommand));
        // The timer only advances during play, so passing this value shows the game has resumed.
        final int held = e.player.timer;
        Host.choose("Continue");
        assertTrue(app.gameScreen.isShown());
        Host.waitUntil("play", () -> e.player.timer > held);

        Host.hold();
        final int again = e.player.timer;
        Host.command(app.backCommand);
        assertTrue(app.gameScreen.isShown());
        Host.waitUntil("play", () -> e.player.timer > again);
        Host.hold();
    }

    /** Job 7: HELP holds the game on the scrollable help text; OK resumes it. */
    @Test
    public void helpAndBack()
    {
        final GameEngine e = Host.newGameHeld();
        e.transitionTimer = 0;
        Host.choose("Continue");
        // HELP both shows the help text and holds the engine, and DOWN scrolls that text by one
        // line.
        Host.command(app.helpCommand);
        assertTrue(app.helpScreen.isShown());
        Host.waitUntil("the engine to hold", Host::engineHeld);
        Host.tap(app.helpScreen.getKeyCode(Canvas.DOWN));
        assertEquals(1, app.helpScreen.scrollOffset);
        final int held = e.player.timer;
        Host.command(app.okCommand);
        assertTrue(app.gameScreen.isShown());
        Host.waitUntil("play", () -> e.player.timer > held);
        Host.hold();
    }
}
