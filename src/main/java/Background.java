/*
 * Builds and draws the static playfield for the current level band: a 120 by 123 off-screen buffer
 * holds the level picture, platform tiles over the engine's grid zones, and twenty food icons in a
 * 5 by 4 slot grid. The constructor loads the shared images into engine fields and then calls
 * loadLevel, which must run again whenever engine.level changes so that the buffer matches the
 * level. paint normally copies the buffer, but on some transition ticks it draws the bare level
 * picture and tiles directly. drawSelected erases chosen slots by painting level-picture pixels
 * back over them in the buffer.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background {

    public final GameEngine engine;
    public Image levelImage;
    /**
     * selected holds slot indices, and drawSelected reads only its first selectedCount entries.
     */
    public byte[] slotValues, selected;
    public byte slotCount, slotsLeft, selectedCount;
    /**
     * Two bytes per slot: entry 2i is the x and entry 2i + 1 is the y of slot i.
     */
    public byte[] slotPositions;
    public Image bufferImage;
    public Graphics bufferGraphics;

    public Background(GameEngine engine) {
        this.engine = engine;
        System.out.println("CBackground");
        slotValues = new byte[20];
        selected = new byte[20];
        slotPositions = new byte[40];
        // The buffer matches the 120 by 123 clip that paint, loadLevel and drawTiles all use.
        bufferImage = Image.createImage(120, 123);
        bufferGraphics = bufferImage.getGraphics();
        bufferGraphics.setClip(0, 0, 120, 123);
        try {
            engine.eatImage = Image.createImage("/eat.png");
            engine.stoneImage = Image.createImage("/stone.png");
            engine.kronaImage = Image.createImage("/krona_MB.png");
            Image.createImage("/stars.png");
        } catch (IOException ex) {
        }
        loadLevel();
    }

    private final void paint(Graphics g) {
        g.setClip(0, 0, 120, 123);
        // While transitionTimer is below 10, ticks 1, 4 and 7 show the level without food icons
        // and other ticks show the full buffer, so the food blinks.
        if (engine.transitionTimer < 10 && engine.transitionTimer % 3 == 1) {
            g.drawImage(levelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawTiles(g);
        }else
        {
            g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private final void loadLevel() {
        byte count = 20;
        levelImage = null;
        // Drops the old level picture before collecting, so two level pictures are never held
        // while the next one loads.
        System.gc();
        selectedCount = 0;
        slotCount = count;
        slotsLeft = slotCount;
        for (int i = 0; i < count; i++) {
            // Each slot value is a random part plus a band base of 1, 3 or 5, and value minus one
            // later picks a 12-pixel cell of eatImage.
            slotValues[i] = (byte) (GameEngine.randomRangeOf(engine, 2, 0) + (engine.level < 4 ? 1
                    : engine.level < 8 ? 3 : 5));
        }
        // Positions must be set before the icons are drawn below, since each draw reads them.
        initSlotPositions();
        System.out.println("m_level\t" + engine.level);
        String path = engine.level < 4 ? "/level_0.png"
                : engine.level < 8 ? "/level_4.png" : "/level_8.png";

        try {
            levelImage = Image.createImage(path);
        } catch (IOException ex) {
        }
        bufferGraphics.setClip(0, 0, 120, 123);
        bufferGraphics.drawImage(levelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTiles(bufferGraphics);
        for (int i = 0; i < count; i++) {
            // Only positive values draw; the 12 by 12 clip shows one cell, and the sheet is
            // shifted left by 12 times (value - 1), so value 3 shows the third cell.
            if (slotValues[i] > 0) {
                bufferGraphics.setClip(slotPositions[2 * i], slotPositions[2 * i + 1], 12, 12);
                bufferGraphics.drawImage(engine.eatImage, slotPositions[2 * i] - 12 * (slotValues[i] - 1), slotPositions[2 * i + 1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private final void drawTiles(Graphics g) {
        Image tileImage;
        if (engine.level < 8) {
            tileImage = engine.kronaImage;
        } else {
            tileImage = engine.stoneImage;
        }
        for (int i = 0; i < engine.zoneCount; i++) {
            // Zone rows give left at index 0 and right at index 2, with right inclusive, hence the
            // + 1; zones whose widths are not listed below get no tile.
            byte width = (byte) (GameEngine.getGrid(engine)[i][2] - GameEngine.getGrid(engine)[i][0] + 1);
            if (width == 44 || width == 16) {
                // The clip starts one pixel above the zone top and is 10 pixels tall, so it covers
                // a single tile strip.
                g.setClip(GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1] - 1, width, 10);
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
            } else if (width == 32) {
                // A 32-wide zone is drawn as two 16-wide halves, each showing the left 16 pixels
                // of the tile image.
                g.setClip(GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1] - 1, width / 2, 10);
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
                g.setClip(GameEngine.getGrid(engine)[i][0] + width / 2, GameEngine.getGrid(engine)[i][1] - 1, width / 2, 10);
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0] + width / 2, GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
            }

            if (width == 28) {
                g.setClip(GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1] - 1, width, 10);
                // For widths 28 and 56, the image is drawn 16 pixels left of the zone so that the
                // part from pixel 16 onward shows; a 56-wide zone repeats it 28 pixels further
                // right.
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0] - 16, GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
            } else if (width == 56) {
                g.setClip(GameEngine.getGrid(engine)[i][0], GameEngine.getGrid(engine)[i][1] - 1, width, 10);
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0] - 16, GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
                g.setClip(GameEngine.getGrid(engine)[i][0] + 28, GameEngine.getGrid(engine)[i][1] - 1, width, 10);
                g.drawImage(tileImage, GameEngine.getGrid(engine)[i][0] - 16 + 28, GameEngine.getGrid(engine)[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private final void drawSelected() {
        byte count = selectedCount;
        if (count < 1) {
            return;
        }
        // restore the level background under each selected slot
        for (int i = 0; i < count; i++) {
            // Drawing the whole level picture at 0,0 through a 15 by 15 clip repaints just this
            // slot's area and covers its 12 by 12 icon.
            bufferGraphics.setClip(slotPositions[2 * selected[i]], slotPositions[2 * selected[i] + 1], 15, 15);
            bufferGraphics.drawImage(levelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private final void initSlotPositions() {
        for (int column = 0; column < 5; column++) {
            for (int row = 0; row < 4; row++) {
                // Slot index is 5 times row plus column, so slots run left to right and then down;
                // slot 7 (row 1, column 2) sits at 53, 38, and the largest values, 103 and 100,
                // still fit in a byte.
                slotPositions[2 * (5 * row + column)] = (byte) (3 + 25 * column);
                slotPositions[2 * (5 * row + column) + 1] = (byte) (7 + 31 * row);
            }
        }
    }

    /**
     * The static methods forward to the private ones, which are the only way the engine reaches
     * them.
     */
    public static void loadLevel(Background c) {
        c.loadLevel();
    }

    public static void drawSelected(Background c) {
        c.drawSelected();
    }

    public static void paint(Background c, Graphics g) {
        c.paint(g);
    }
}
