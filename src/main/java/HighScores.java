/*
 * Five-entry high-score table with fixed six-character names, plus a continue-credit counter,
 * stored as one record. The constructor fills in defaults; loadScores then overwrites them from
 * record 1, or writes the defaults if the store is empty. saveScores writes the same layout and
 * leaves storageError set unless the whole write succeeds. addScore inserts at findRank's
 * position, and show drives the title flash through the shared ticker.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores extends GameCanvas
{
	/**
	 * Fixes the record layout: one credit byte, then per entry a long and six two-byte chars, 1 +
	 * 5 × (8 + 12) = 101 bytes.
	 */
	public static int entryCount = 5, nameLength = 6;
	public long[] scores;
	public char[][] names = {
			"Robin ".toCharArray(),
			"Casey ".toCharArray(),
			"Morgan".toCharArray(),
			"Avery ".toCharArray(),
			"Jordan".toCharArray(),
	};

    public RecordStore store = null;

	public int width, height;
	public int newRank, newEntryIndex;
	public boolean storageError = false;
	public int flashCounter;
	public byte continueCredits;
	public byte savedCredits;

	/**
	 * A spend is allowed while fewer than two credits have been spent since load. Loaded 10: one
	 * spend gives 9 (difference 1, still allowed), a second gives 8, and then no more. Each spend
	 * is saved at once.
	 */
	public final void spendContinue()
	{
		if (savedCredits > 0 && savedCredits - continueCredits < 2)
		{
			continueCredits--;
			saveScores();
		}
	}

	public final boolean canContinue()
	{
		if (savedCredits > 0 && savedCredits - continueCredits < 2)
			return true;
		return false;
	}

	public HighScores()
	{
		try
		{
			// If opening fails, store stays null, so load and save do nothing.
			store = RecordStore.openRecordStore("BestScores", true);
		}
		catch (Exception ex)
		{
			storageError = true;
		}

		scores = new long[entryCount];
		// Defaults are 100, 80, 50, 30, 10.
		for (int i = 0; i < entryCount; i++)
			scores[i] = (entryCount - i) * 20 - (i < 2 ? 0 : 10);
		continueCredits = 10;
		loadScores();
		// An odd stored count, such as 9 after one spend, is read back as 8, and that becomes the
		// baseline savedCredits.
		if (continueCredits % 2 == 1)
			continueCredits--;
		savedCredits = continueCredits;

		width = getWidth();
		height = getHeight();
		newRank = -1;
		newEntryIndex = -1;
		flashCounter = 0;
	}

	public final void paint(Graphics g)
	{
		int startY = 6, lineY;

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE));
		String title;
		lineY = g.getFont().getHeight()+1;
		g.setColor(0xFF0000);
		g.fillRect(0, 0, width, lineY);
		g.setColor(0xFFFF00);
		// newRank 0 alternates the title colour on even ticks for the first seven ticks, then
		// settles. Ranks above 0 are shown one-based.
		if (newRank == 0)
		{
			if (flashCounter < 7)
			{
				title = "NEW CHAMPION!";
				if (flashCounter % 2 == 0)
					g.setColor(0xFF);
			}
			else
				title = "FIRST PLACE!";
		}
		else if (newRank > 0)
			title = "NEW #"+(newRank+1)+" Score!";
		else
			title = "HIGH SCORES";
		g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0x0000FF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		g.drawLine(0, 0, width, 0);
		g.drawLine(0, lineY, width, lineY);
		// The vertical lines span the header plus entryCount rows, each of font height plus 6
		// pixels.
		g.drawLine(0, lineY + (g.getFont().getHeight() + startY) * entryCount, 0, 0);
		g.drawLine(width / 2 + 7, lineY + (g.getFont().getHeight() + startY) * entryCount, width / 2 + 7, lineY);
		g.drawLine(width - 1, lineY + (g.getFont().getHeight() + startY) * entryCount, width - 1, 0);

		for (int i = 0; i < entryCount; i++)
		{
			if (newRank >= 0 && newRank == i)
				g.setColor(0xFF0000);

			String score = "" + scores[i];

			g.drawString(score, width - g.getFont().stringWidth(score) - 1, lineY + 4, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(names[i]), 2, lineY + 4, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0000FF);

			lineY += g.getFont().getHeight() + startY;
			g.drawLine(0, lineY, width, lineY);
		}

		g.setColor(0x555500);
		g.fillRect(0, lineY, width, g.getFont().getHeight() + 2);
		title = "HIGH SCORES";
		lineY += 3;
		g.setColor(0x0000FF);
		g.drawString(title, width / 2, lineY, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Ties do not displace an entry. With the defaults, 50 gets rank 3 (it beats 30), not 2.
	 */
	public final int findRank(long score)
	{
		for (int r = 0; r < entryCount; r++)
		{
			if (score > scores[r])
				return r;
		}

		return -1;
	}

	public final int addScore(String name, long score)
	{
		int r = findRank(score);
		newRank = r;
		// newRank is set even on -1, so the table then shows the plain title.
		if (r == -1)
			return r;
		if (name == null)
			name = getPlayerName();

		// Copies from the bottom up so each read is still unmodified; the last entry drops off.
		for (int i = entryCount - 1; i > r; i--)
		{
			scores[i] = scores[i - 1];
			for (int j = 0; j < nameLength; j++)
				names[i][j] = names[i - 1][j];
		}

		scores[r] = score;
		newEntryIndex = r;
		// The name is truncated or space-padded to exactly six chars.
		String nm = name.replace('\n', ' ').trim();
		for (int i = 0; i < nameLength; i++)
		{
			if (i < nm.length())
				names[r][i] = (nm.toCharArray())[i];
			else
				names[r][i] = ' ';
		}

		saveScores();

		return r;
	}

	public final String getPlayerName()
	{
		if (newEntryIndex >= 0)
			return String.valueOf(names[newEntryIndex]).trim();
		return "Kitty";
	}

	public final void loadScores()
	{
		DataInputStream dis = null;

		if (store == null)
			return;

		try
		{
			if (store.getNumRecords() == 0)
			{
				saveScores();
			}
			else
			{
				byte[] recData = store.getRecord(1);
				if (recData != null)
				{
					ByteArrayInputStream bis = new ByteArrayInputStream(recData);
					dis = new DataInputStream(bis);

					continueCredits = dis.readByte();
					for (int i = 0; i < entryCount; i++)
					{
						scores[i] = dis.readLong();
						for (int j = 0; j < nameLength; j++)
							names[i][j] = dis.readChar();
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Values already read before the failure stay in the table.
			storageError = true;
			return;
		}
	}

	public final void saveScores()
	{
		if (store == null)
			return;
		// Set first and cleared only at the end, so any early return leaves it true.
		storageError = true;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try
		{
			dos.writeByte(continueCredits);
			for (int i = 0; i < entryCount; i++)
			{
				dos.writeLong(scores[i]);
				for (int j = 0; j < nameLength; j++)
					dos.writeChar(names[i][j]);
			}
		}
		catch (IOException ex)
		{
			return;
		}

		byte[] data = bos.toByteArray();

		try
		{
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
		}
		catch (RecordStoreException ex)
		{
			return;
		}
		storageError = false;
	}

	public final void tick()
	{
		flashCounter++;
		// After the eighth tick the counter still rises, but nothing is repainted.
		if (flashCounter > 7)
			return;

		if (newRank == 0)
			repaint();
	}

	public final void show()
	{
		super.start();
		flashCounter = 0;
		// The counter and interval are reset before the ticker is pointed here.
		ticker.interval = 200;
		ticker.target = this;
	}
}
