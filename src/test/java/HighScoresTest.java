/*
 * Checks how HighScores ranks and inserts scores against the table it holds at its first start. A
 * fresh table is made for each test after the MIDlet has reached its menu. The tests call findRank
 * and addScore directly and read the scores and names arrays.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest
{
    private final HighScores table;

    public HighScoresTest()
    {
        Host.menu();
        table = new HighScores();
        // Kept out of the store, so every test starts from the table written at the first start.
        table.store = null;
    }

    @Test
    public void onlyAStrictlyHigherScoreRanks()
    {
        // The starting scores are 100, 80, 50, 30 and 10, and a tie ranks below the equal row. So
        // 101 takes row 0, 100 row 1 and 11 row 4, while 10 only matches the last row and gets -1.
        assertEquals(0, table.findRank(101));
        assertEquals(1, table.findRank(100));
        assertEquals(4, table.findRank(11));
        assertEquals(-1, table.findRank(10));
        // A score that finds no rank returns -1 and leaves the bottom row at 10.
        assertEquals(-1, table.addScore("Low", 10));
        assertEquals(10, table.scores[4]);
    }

    @Test
    public void addScoreShiftsLowerRowsDown()
    {
        // 60 goes in between 80 and 50, the rows under it move down one, and the old last row (10)
        // drops off.
        assertEquals(2, table.addScore("Zed", 60));
        assertEquals(2, table.newRank);
        long[] scores = {100, 80, 60, 50, 30};
        String[] names = {"Robin ", "Casey ", "Zed   ", "Morgan", "Avery "};
        for (int i = 0; i < 5; i++)
        {
            assertEquals(scores[i], table.scores[i]);
            assertEquals(names[i], String.valueOf(table.names[i]));
        }
    }

    @Test
    public void namesAreCutOrPaddedToSix()
    {
        // The leading blanks and the newline are dropped, then the name is cut to its first six
        // letters.
        table.addScore("  Alexandra\n", 200);
        assertEquals("Alexan", String.valueOf(table.names[0]));
        // An inner newline becomes a space, and the short name is padded with spaces to six
        // characters.
        table.addScore("A\nB", 300);
        assertEquals("A B   ", String.valueOf(table.names[0]));
    }
}
