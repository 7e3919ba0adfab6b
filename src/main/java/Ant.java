/*
 * Drives one enemy sprite that walks leftward, with its sheet, cell size, speed and starting row
 * chosen by engine.level in bands of four (below 4, 4 to 7, 8 and up). The constructor runs init,
 * which picks the sheet and size and then calls reset; the engine drives move and paint each frame
 * through the static wrappers. A frame value of 100 marks the sprite inactive: paint draws
 * nothing, and move calls reset instead of stepping. Below level 4, reset keeps frame at 100, so
 * the sprite never shows there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ant {

    public final GameEngine engine;
    public Image levelImage;
    public byte frameCount, frameOffset,
            frame, tick;
    public int x, y, width, height;
    public int[] spriteSizes;

    public Ant(GameEngine engine) {
        this.engine = engine;
        // Width and height pairs indexed by level band; level / 4 picks the pair, so level 5 uses
        // 39 by 17.
        spriteSizes = new int[]{28, 20, 39, 17, 18, 12};
        init();
    }

    private final void reset() {
        if (engine.level < 4) {
            frame = 100;
            return;
        }
        if (engine.level < 8) {
            // Seats the bottom edge on row 123; for example, height 17 gives y 106.
            y = 123 - height;
        } else {
            y = GameEngine.randomRangeOf(engine, 90, 1);
        }
        // Starts at x 120, the right edge of the 120-pixel-wide play area, and walks left from
        // there.
        x = 120;
        frameOffset = 0;
        tick = 0;
        frame = 0;
    }

    private final void init() {
        System.out.println("init_ant");
        if (engine.level < 4) {
            levelImage = engine.monsters01Image;
        } else if (engine.level < 8) {
            levelImage = engine.monsters09Image;
        } else {
            levelImage = engine.monsters04Image;
        }
        width = spriteSizes[2 * (engine.level / 4)];
        height = spriteSizes[2 * (engine.level / 4) + 1];
        if (engine.level < 8) {
            frameCount = 4;
        } else {
            frameCount = 3;
        }
        reset();
    }

    private final void paint(Graphics g) {
        byte current = frame;
        if (current == 100) {
            return;
        }
        // When the sprite is partly past the left edge, the clip starts at 0 and keeps only the
        // width + x pixels still on screen.
        if (x >= 0) {
            g.setClip(x, y, width, height);
        } else {
            g.setClip(0, y, width + x, height);
        }
        // Cells sit side by side, so shifting the sheet left by width times (frame - frameOffset)
        // shows one cell through the clip; for example, width 39, frame 3 and offset 2 draw the
        // sheet at x - 39.
        g.drawImage(levelImage, x - width * (frame - frameOffset), y, Graphics.TOP | Graphics.LEFT);
    }

    private final void move() {
        if (engine.pendingBonus > 0 || engine.level == 0) {
            return;
        }
        byte current = frame;
        if (current == 100 && engine.level != 0) {
            reset();
            return;
        }
        tick++;
        // tick goes back to 0 after every step, so this test passes on every call and the sprite
        // advances once per move.
        if (tick < 1) {
            return;
        }
        tick = 0;
        if (engine.level < 8) {
            x--;
        } else {
            x -= 2;
        }
        frame = (byte) ((frame + 1) % frameCount);
        // In levels 4 to 7, the last of the four frames (frame 3) is drawn from cell 1 through
        // offset 2.
        if (engine.level <= 3 || engine.level >= 8 || frame + 1 != frameCount) {
            frameOffset = 0;
        } else {
            frameOffset = 2;
        }
        // Once the sprite is fully off the left edge, it respawns at the right.
        if (x < -width) {
            reset();
        }
    }

    public static void reset(Ant a) {
        a.reset();
    }

    public static void init(Ant a) {
        a.init();
    }

    public static void move(Ant ant) {
        ant.move();
    }

    public static void paint(Ant a, Graphics g) {
        a.paint(g);
    }
}
