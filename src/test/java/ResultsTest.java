/*
 * Covers what follows a finished game. A ranking score asks for a name and enters the table,
 * cancel drops the score, and a low score leads to the info form. A pending score also makes New
 * Game ask for the name first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest
{
    private final Application app = Host.menu();

    /** Plays a new game until its last life is lost with the given score. */
    private GameEngine lastLifeLost(long score)
    {
        // One life and frame 13 start the final death, so Continue leads straight to the results
        // with the given score pending.
        final GameEngine e = Host.newGameHeld();
        e.transitionTimer = 0;
        e.player.lives = 1;
        e.player.frame = 13;
        e.score = score;
        Host.choose("Continue");
        Host.waitUntil("the results", () -> app.nameEntryForm.isShown() || app.infoForm.isShown());
        return e;
    }

    /** Job 8: a first-place score asks a name (not a blank one), then the table flashes it. */
    @Test
    public void rankingScoreEntersTheTable()
    {
        GameEngine e = lastLifeLost(150);
        assertTrue(app.nameEntryForm.isShown());
        // A name of only blanks is refused, and the form stays up until a real name is given.
        e.nameField.setString("  ");
        Host.command(app.okCommand);
        assertTrue(app.nameEntryForm.isShown());
        e.nameField.setString("Ann");
        Host.command(app.okCommand);

        final HighScores table = app.highScores;
        assertTrue(table.isShown());
        // 150 goes into row 0 and the old top score of 100 moves to row 1.
        assertEquals(0, table.newRank);
        assertEquals(150, table.scores[0]);
        assertEquals("Ann   ", String.valueOf(table.names[0]));
        assertEquals(100, table.scores[1]);
        // The new row flashes until flashCounter passes 7.
        Host.waitUntil("the flashing to end", () -> table.flashCounter > 7);
        Host.command(app.okCommand);
        assertTrue(app.mainMenu.isShown());
        // Once the game is over, the menu drops back to its five lines without Continue.
        assertEquals(5, app.mainMenu.lineCount);
    }

    @Test
    public void cancelDropsTheScore()
    {
        // Cancel sets the pending score to 0 and returns to the menu, and the table is left
        // unchanged.
        GameEngine e = lastLifeLost(95);
        long[] before = app.highScores.scores.clone();
        Host.command(app.cancelCommand);
        assertEquals(0, e.score);
        assertTrue(app.mainMenu.isShown());
        assertArrayEquals(before, app.highScores.scores);
    }

    @Test
    public void scoreThatDoesNotRankTriesAgain()
    {
        // A score of 5 is below every row, so only the info form is shown.
        lastLifeLost(5);
        assertTrue(app.infoForm.isShown());
        Host.command(app.okCommand);
        assertTrue(app.mainMenu.isShown());
    }

    /** New Game with a ranking score pending asks the name first, then starts the new game. */
    @Test
    public void newGameAsksPendingNameFirst()
    {
        // The name form and the table come first, then OK starts the new game with the score reset
        // and menuState at TYPE_RUNNING.
        GameEngine e = Host.nameAskedBy("New Game", 60, "Bo");
        Host.command(app.okCommand);
        assertTrue(app.gameScreen.isShown());
        assertEquals(0, e.score);
        assertEquals(Application.TYPE_RUNNING, app.menuState);
        Host.hold();
    }
}
