/*
 * Runs a bouncing sprite: spawn places it on the top row with a random kind and x, walk moves it
 * one pixel diagonally per call while cycling three frames, and paint cuts its 16 by 16 cell from
 * engine.bonusImage. walk snaps the sprite back inside and turns it when it crosses a screen edge;
 * otherwise it checks the grid zones. walk also pauses while engine.pendingBonus is positive.
 * spawn does nothing once its fifteen uses in spawnsLeft are spent, and it never changes
 * direction, which keeps its last value.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A wandering sprite that bounces diagonally off the screen edges and off the first zoneCount grid
 * rectangles; frame 100 means inactive.
 */
public class Ladybug {

    public final GameEngine engine;
    public byte x, y,	//position
            direction,	// 1 up-right, 2 down-right, 3 down-left, 4 up-left
            frame,
            tick, baseFrame, kind, spawnsLeft;

    public Ladybug(GameEngine engine) {
        this.engine = engine;
        // Starts inactive until spawn sets a real frame.
        frame = 100;
        spawnsLeft = 15;
    }

    private final void spawn(byte lives) {
        if (spawnsLeft > 0) {
            spawnsLeft--;
            // A roll of 0 gives kind 1 (1 in 8), 1..3 give kind 0 or 2 depending on lives, 4..6
            // give kind 2, and 7 gives kind 3.
            byte roll = GameEngine.randomRangeOf(engine, 8, 0);
            if (roll == 0) {
                kind = 1;
            } else if (roll < 4) {
                if (lives < 10) {
                    kind = 0;
                } else {
                    kind = 2;
                }
            } else if (roll < 7) {
                kind = 2;
            } else {
                kind = 3;
            }
            // Each kind owns three consecutive frames on a sheet six cells wide, so kind 3 starts
            // at frame 9, which is column 3 of row 1.
            baseFrame = (byte) (3 * kind);
            frame = baseFrame;
            x = GameEngine.randomRangeOf(engine, 95, 1);
            // With y 0 and a fresh direction of 0, the first walk moves up to y -1 and hits the
            // top, where the final else branch sets y to 0 and direction 3.
            y = 0;
        }
    }

    private final void paint(Graphics g) {
        if (frame != 100) {
            if (engine.bonusImage != null) {
                g.setClip(x, y, 16, 16);
                final int drawX = x - 16 * (frame % 6);
                final int drawY = y - 16 * (frame / 6);
                g.drawImage(engine.bonusImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private final void walk() {
        if (frame == 100) {
            return;
        }
        if (engine.pendingBonus > 0) {
            return;
        }
        ++tick;
        // tick goes back to 0 after each step, so every call that is not paused advances one
        // pixel.
        if (tick >= 1) {
            tick = 0;
            frame++;
            // Frames cycle from baseFrame to baseFrame + 2.
            if (frame - baseFrame > 2) {
                frame = baseFrame;
            }
            boolean hitSide = false;
            boolean hitTop = false;
            if (direction <= 2) {
                x++;
            } else {
                x--;
            }
            if (direction == 2 || direction == 3) {
                y++;
            } else {
                y--;
            }
            // The limits are 119 wide and 123 tall, and the snap-back positions 103 and 107 are
            // those limits minus the 16-pixel size.
            if (x + 16 > 119 || x < 0) {
                hitSide = true;
            }
            if (y + 16 > 123 || y < 0) {
                hitTop = true;
            }
            if (hitSide && hitTop) {
                // In a corner, both components flip: 1 and 3 swap, and 2 and 4 swap.
                if (direction == 1) {
                    x = 103;
                    y = 0;
                    direction = 3;
                } else if (direction == 2) {
                    x = 103;
                    y = 107;
                    direction = 4;
                } else if (direction == 3) {
                    x = 0;
                    y = 107;
                    direction = 1;
                } else {
                    x = 0;
                    y = 0;
                    direction = 2;
                }
            } else if (hitSide) {
                // A side hit flips only the horizontal part: 1 and 4 swap, and 2 and 3 swap.
                if (direction == 1) {
                    x = 103;
                    direction = 4;
                } else if (direction == 2) {
                    x = 103;
                    direction = 3;
                } else if (direction == 3) {
                    x = 0;
                    direction = 2;
                } else {
                    x = 0;
                    direction = 1;
                }
            } else if (hitTop) {
                // A top or bottom hit flips only the vertical part: 1 and 2 swap, and 3 and 4
                // swap.
                if (direction == 1) {
                    y = 0;
                    direction = 2;
                } else if (direction == 2) {
                    y = 107;
                    direction = 1;
                } else if (direction == 3) {
                    y = 107;
                    direction = 4;
                } else {
                    y = 0;
                    direction = 3;
                }
            } else {
                // bounce off the obstacles
                for (int i = 0; i < engine.zoneCount; i++) {
                    // Overlap test with zone rows read as left, top, right and bottom, each edge
                    // exclusive.
                    if (x + 16 > GameEngine.getGrid(engine)[i][0] && x < GameEngine.getGrid(engine)[i][2]
                            && y + 16 > GameEngine.getGrid(engine)[i][1]
                            && y < GameEngine.getGrid(engine)[i][3]) {
                        switch (direction) {
                            case 1:
                                // When the sprite is moving right and overlaps the zone's left
                                // edge by more than one pixel, it came from below: it is placed
                                // under the zone and heads down-right. An overlap of exactly one
                                // pixel means it crossed the left face, so it is pushed left of
                                // the zone and heads up-left.
                                if (x + 15 > GameEngine.getGrid(engine)[i][0]) {
                                    y = GameEngine.getGrid(engine)[i][3];
                                    direction = 2;
                                } else {
                                    x = (byte) (GameEngine.getGrid(engine)[i][0]
                                            - 16);
                                    direction = 4;
                                }
                                break;
                            case 2:
                                // Same side test as case 1, but moving down, so the top face sends
                                // the sprite up-right and the left face sends it down-left.
                                if (x + 15 > GameEngine.getGrid(engine)[i][0]) {
                                    y = (byte) (GameEngine.getGrid(engine)[i][1]
                                            - 16);
                                    direction = 1;
                                } else {
                                    x = (byte) (GameEngine.getGrid(engine)[i][0]
                                            - 16);
                                    direction = 3;
                                }
                                break;
                            case 3:
                                // When moving left, an overlap of more than one pixel past the
                                // right edge means the sprite struck the top face and is set above
                                // it; otherwise it crossed the right face and is placed against
                                // it.
                                if (x + 1 < GameEngine.getGrid(engine)[i][2]) {
                                    y = (byte) (GameEngine.getGrid(engine)[i][1]
                                            - 16);
                                    direction = 4;
                                } else {
                                    x = GameEngine.getGrid(engine)[i][2];
                                    direction = 2;
                                }
                                break;
                            case 4:
                                // Mirror of case 3 for upward motion: the bottom face sends the
                                // sprite down-left, and the right face sends it up-right.
                                if (x + 1 < GameEngine.getGrid(engine)[i][2]) {
                                    y = GameEngine.getGrid(engine)[i][3];
                                    direction = 3;
                                } else {
                                    x = GameEngine.getGrid(engine)[i][2];
                                    direction = 1;
                                }
                            // $FALL-THROUGH$
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The static methods forward to the private ones so that the engine can drive each instance.
     */
    public static void walk(Ladybug h) {
        h.walk();
    }

    public static void spawn(Ladybug h, byte lives) {
        h.spawn(lives);
    }

    public static void paint(Ladybug h, Graphics g) {
        h.paint(g);
    }
}
