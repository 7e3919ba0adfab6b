/*
 * Runs the game on its own thread. run builds an off-screen frame image and a back buffer, then
 * loops: update the game, wait on the application's state signal, redraw when the frame is dirty,
 * and sleep for frameDelay milliseconds. updateGame first counts down transitionTimer, which
 * drives the level, tips and goal message boxes and blocks play meanwhile. After that it moves the
 * ant, fly, ladybug, monster and player, and handles the end of the game. repaintFrame paints
 * every actor and overlay into the frame image and copies it into the back buffer for
 * paintBackground. The key, pause and reset methods share transitionTimer, level, score and the
 * player with the loop.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class GameEngine implements Runnable
{
    public Random random = new Random();
    public static final int ANIMATION_DELAY = 40;
    private static final byte TRANSITION_LEVEL_WAITTIME_TICKS = 10;
    private static final byte TRANSITION_TIPS_WAITTIME_TICKS = 10;
    private static final byte TRANSITION_MAJOR_WAITTIME_TICKS = 10;
    private static final byte TRANSITION_GAP_TICKS = 10;
    /**
     * Totals 40 ticks. transitionTimer counts down from it: 31 to 40 shows the level box, 21 to 30
     * the tips (level 0 only), 11 to 20 the goal message on levels 0, 4 and 8, and 1 to 10 is a
     * gap with no overlay.
     */
    private static final byte TRANSITION_TICKS = TRANSITION_LEVEL_WAITTIME_TICKS +
        TRANSITION_TIPS_WAITTIME_TICKS +
        TRANSITION_MAJOR_WAITTIME_TICKS +
        TRANSITION_GAP_TICKS;
    /**
     * Value of player.ticks at which the engine checks whether a ladybug may be respawned.
     */
    private static final byte LADYBUG_DELAY_MAX = 50;
    /**
     * Value of player.timer at which one inactive monster is reset.
     */
    private static final byte MONSTER_DELAY_MAX = 100;
    /**
     * Only this many monster slots are created, updated and painted; the other entries of the
     * MAX_MONSTERS array stay null.
     */
    public static final byte NUM_MONSTERS_CATEGORIES = 1;
    public static final byte MAX_MONSTERS = 5;
    /**
     * Set by a key press that skips a transition phase and cleared on release, so one press skips
     * only one phase.
     */
    public boolean jumpLatched;
    public static final int MAX_LEVELS_NUM = 12;
    public byte level;
    public byte[][] zonesNormal = new byte[][]{
        new byte[]{1, 24, 28, 29},
        new byte[]{52, 24, 67, 29},
        new byte[]{91, 24, 118, 29},
        new byte[]{24, 56, 51, 61},
        new byte[]{76, 56, 91, 61},
        new byte[]{1, 88, 28, 93},
        new byte[]{52, 88, 67, 93},
        new byte[]{91, 88, 118, 93}
    };
    public byte[][] zonesTwo = new byte[][]{
        new byte[]{1, 24, 28, 29},
        new byte[]{91, 24, 118, 29},
        new byte[]{33, 56, 88, 61},
        new byte[]{1, 88, 28, 93},
        new byte[]{91, 88, 118, 93}
    };
    public byte[][] zonesHalf = new byte[][]{
        new byte[]{1, 24, 28, 29},
        new byte[]{52, 24, 67, 29},
        new byte[]{91, 24, 118, 29},
        new byte[]{24, 56, 51, 61},
        new byte[]{76, 56, 91, 61},
        new byte[]{43, 88, 86, 93}
    };
    public byte[][] zonesWide = new byte[][]{
        new byte[]{10, 24, 25, 29},
        new byte[]{49, 24, 76, 29},
        new byte[]{101, 24, 116, 29},
        new byte[]{24, 56, 51, 61},
        new byte[]{76, 56, 91, 61},
        new byte[]{1, 88, 28, 93},
        new byte[]{75, 88, 118, 93}
    };
    public byte[][] mapGrid;
    public byte zoneCount;
    public int pendingBonus;
    public Image heroImage;
    public Image eatImage;
    public Image monsters01Image;
    public Image monsters02Image;
    public Image monsters03Image;
    public Image monsters04Image;
    public Image monsters05Image;
    public Image monsters06Image;
    public Image monsters07Image;
    public Image monsters08Image;
    public Image monsters09Image;
    public Image bonusImage;
    public Image portalImage;
    public Image heartImage;
    public Image stoneImage;
    public Image kronaImage;
    public Image nextLevelImage;
    public Image gameOverImage;
    /**
     * Set on every update and cleared by repaintFrame; run redraws only while it is set.
     */
    public boolean dirty;
    public boolean gameOverShown;
    public int transitionTimer;
    /**
     * Reset to ANIMATION_DELAY at the start of each loop pass before the sleep.
     */
    public int frameDelay;
    /**
     * Milliseconds spent paused in total; pauseStart holds the time the current pause began, or 0
     * when not paused.
     */
    public long pausedTotal;
    public long pauseStart;
    public GameScreen canvas;
    public Application app;
    public TextField nameField;
    public boolean quit;
    public Player player;
    public Ant ant;
    public Fly fly;
    public Background background;
    public Ladybug ladybug;
    public Nut[] monsters;
    public long score;
    /**
     * Each frame is drawn into this image and then copied to backBuffer, so paintBackground gets a
     * finished copy of the last frame.
     */
    public Image frameBuffer;
    public Graphics frameGraphics;
    public Image backBuffer;
    public Graphics backGraphics;
    /**
     * Set only after run has created the buffers and drawn the first frame; until then
     * paintBackground fills white instead.
     */
    public boolean ready = false;
    /**
     * Forces a full white clear of the frame image on the next repaint; pause, resume and reset
     * set it.
     */
    public boolean redrawNeeded;

    public GameEngine(Application setApplication)
    {
        app = setApplication;
        nameField = null;
        level = 0;
        gameOverShown = false;
        heroImage = null;
        eatImage = null;
        monsters01Image = null;
        monsters02Image = null;
        monsters04Image = null;
        monsters05Image = null;
        monsters06Image = null;
        monsters07Image = null;
        monsters08Image = null;
        monsters09Image = null;
        bonusImage = null;
        portalImage = null;
        stoneImage = null;
        kronaImage = null;
        nextLevelImage = null;
        gameOverImage = null;
        player = new Player(this);
        ant = new Ant(this);
        fly = new Fly(this);
        background = new Background(this);
        ladybug = new Ladybug(this);
        // Only the first NUM_MONSTERS_CATEGORIES entries get a Nut; the loops below never touch
        // the others.
        monsters = new Nut[MAX_MONSTERS];
        for (int i = 0; i < NUM_MONSTERS_CATEGORIES; i++)
        {
            monsters[i] = new Nut(this);
        }
        // Needs player, ant, fly, ladybug and monsters to exist already, since resetGame
        // initialises each of them.
        resetGame();
    }

    public boolean loadImages()
    {
        // Loads only once, while heroImage is still null. An IOException leaves the image that
        // failed and every image after it null.
        if (heroImage == null)
        {
            try
            {
                heroImage = Image.createImage("/hero.png");
                bonusImage = Image.createImage("/bonus.png");
                monsters01Image = Image.createImage("/monsters01.png");
                monsters02Image = Image.createImage("/monsters02.png");
                monsters03Image = Image.createImage("/monsters03.png");
                monsters04Image = Image.createImage("/monsters04.png");
                monsters05Image = Image.createImage("/monsters05.png");
                monsters06Image = Image.createImage("/monsters06.png");
                monsters07Image = Image.createImage("/monsters07.png");
                monsters08Image = Image.createImage("/monsters08.png");
                monsters09Image = Image.createImage("/monsters09.png");
                portalImage = Image.createImage("/portal.png");
                heartImage = Image.createImage("/heart.png");
                nextLevelImage = Image.createImage("/next_level.png");
                gameOverImage = Image.createImage("/game_over.png");
            } catch (IOException e)
            {
            }
        }
        // Returns false in every case, so the loader's loop around this call runs it exactly once.
        return false;
    }

    public void saveScore()
    {
        // Only scores that reach the table, where findRank is not negative, are stored, and with a
        // null name.
        if (app.highScores.findRank(score) >= 0)
        {
            app.highScores.addScore(null, score);
        }
    }

    public void paintBackground(Graphics g)
    {
        // Before run has built the back buffer and drawn the first frame, the canvas gets a plain
        // white fill.
        if (((backBuffer != null)) &&
            ready)
        {
            g.drawImage(backBuffer, 0, 0,
                Graphics.TOP | Graphics.LEFT);
        } else
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, canvas.width, canvas.height);
        }
    }

    public void run()
    {
        System.out.println("starting...\t");
        dirty = false;
        canvas = app.gameScreen;
        // Both buffers match the canvas size taken from the game screen at thread start.
        frameBuffer = Image.createImage(canvas.width,
            canvas.height);
        frameGraphics = frameBuffer.getGraphics();
        backBuffer = Image.createImage(canvas.width, canvas.height);
        backGraphics = backBuffer.getGraphics();
        repaintFrame();
        ready = true;
        canvas.repaint();
        quit = false;
        while (!quit)
        {
            frameDelay = ANIMATION_DELAY;
            updateGame();
            // Blocks for as long as the state signal is cleared, which holds the loop without
            // ending the thread.
            app.stateSignal.await(0);
            // quit is checked again after the wait, so a quit set while blocked ends the loop
            // before any further drawing.
            if (quit)
            {
                return;
            }
            if (dirty)
            {
                repaintFrame();
                canvas.repaint();
            }
            try
            {
                if (frameDelay > 0)
                {
                    Thread.sleep(frameDelay);
                }
            } catch (InterruptedException ie)
            {
            }
        }
    }

    private final void updateGame()
    {
        int i;
        if (player == null)
        {
            return;
        }

        // Marked dirty even during transitions, so the countdown overlays are redrawn each tick.
        dirty = true;
        if (transitionTimer > 0)
        {
            transitionTimer--;
            // On level 0 one continue is spent when the countdown reaches 9, once the message
            // phases have passed.
            if ((transitionTimer == (TRANSITION_LEVEL_WAITTIME_TICKS - 1)) &&
                (level == 0))
            {
                app.highScores.spendContinue();
            }

            // Without a continue left, a timer between 11 and 30 drops straight to 10, skipping
            // the tips and goal messages.
            if ((transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS)) &&
                (transitionTimer <= (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS)) &&
                !app.highScores.canContinue())
            {
                transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS);
            }

            // In the tips phase (21 to 30) levels 4 and 8 jump to the goal phase at 20, other
            // levels above 0 jump to the gap at 10, and level 0 keeps its tips. MAX_LEVELS_NUM/3
            // is 4 and twice that is 8.
            if ((transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS +
                TRANSITION_TIPS_WAITTIME_TICKS)) &&
                (transitionTimer <= (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS)))
            {
                if ((level == (MAX_LEVELS_NUM / 3) ||
                    (level == ((MAX_LEVELS_NUM / 3) * 2))))
                {
                    transitionTimer = (TRANSITION_MAJOR_WAITTIME_TICKS + TRANSITION_LEVEL_WAITTIME_TICKS);
                } else if (level != 0)
                {
                    transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS);
                }
            }
            // No actor moves while any transition tick remains.
            return;
        }
        // Level 12 means all levels are done and the end screen is shown; otherwise zero lives
        // shows the game-over form.
        if ((level >= MAX_LEVELS_NUM) ||
            (player.lives <= 0))
        {
            if (level == MAX_LEVELS_NUM)
            {
                canvas.pauseGame(true);
                app.display.setCurrent(app.endScreen);
            } else
            {
                if (player.lives <= 0)
                {
                    showGameOver();
                }
            }
            return;
        }
        // While the player is marked dead, the actors stay frozen but player.update still runs so
        // the death sequence can advance.
        if (!player.dead)
        {
            Ant.move(ant);
            Fly.updateOf(fly);
            Ladybug.walk(ladybug);
            for (i = 0; i < NUM_MONSTERS_CATEGORIES; i++)
            {
                Nut.updateOf(monsters[i]);
            }
        }
        player.update(background, ant, fly, ladybug, monsters);

        // Every 50 player ticks a ladybug is respawned, and only if none is active and no bonus is
        // pending.
        if ((player.ticks >= LADYBUG_DELAY_MAX) &&
            !player.dead)
        {
            // The counter restarts at each check even when no ladybug is spawned.
            player.ticks = 0;
            // a frame of 100 marks a ladybug that may be spawned again
            if (ladybug.frame == 100)
            {
                if (pendingBonus == 0)
                {
                    Ladybug.spawn(ladybug, player.lives);
                }
            }
        }

        // The first inactive monster, marked by frame 100, is reset; the break limits this to one
        // monster per check.
        if ((player.timer >= MONSTER_DELAY_MAX) &&
            !player.dead)
        {
            player.timer = 0;
            for (i = 0; i < NUM_MONSTERS_CATEGORIES; i++)
            {
                if (monsters[i].frame == 100)
                {
                    Nut.resetStateOf(monsters[i]);
                    break;
                }
            }
        }
        Background.drawSelected(background);
    }

    public void repaintFrame()
    {
        int w;
        Font f;
        int h;
        int i;
        frameGraphics.setFont(Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_ITALIC,
            Font.SIZE_SMALL));
        // A full white clear happens only on request; other frames are painted over the previous
        // one.
        if (redrawNeeded)
        {
            frameGraphics.setColor(0xffffff);
            frameGraphics.fillRect(0,
                0,
                canvas.width,
                canvas.height);
            redrawNeeded = false;
        }
        // Paint order sets stacking: background first, then the ant, fly, monsters, player and
        // ladybug, and the HUD last on top.
        Background.paint(background, frameGraphics);
        Ant.paint(ant, frameGraphics);
        Fly.paintOf(fly, frameGraphics);
        for (byte n = 0; n < NUM_MONSTERS_CATEGORIES; n++)
        {
            Nut.paintOf(monsters[n], frameGraphics);
        }
        Player.paintOf(player, frameGraphics);
        Ladybug.paint(ladybug, frameGraphics);
        Player.paintHudOf(player, frameGraphics);
        // While the player's clearDelay runs, the next-level image is centred in the fixed 120 by
        // 123 play area.
        if (player.clearDelay > 0)
        {
            frameGraphics.setClip(0, 0, 120, 123);
            frameGraphics.drawImage(nextLevelImage,
                (120 - nextLevelImage.getWidth()) / 2,
                (123 - nextLevelImage.getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);
        }
        // Message boxes are drawn only while the timer is above 10, so the last 10 ticks show the
        // plain playfield.
        if (transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS))
        {
            frameGraphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_ITALIC,
                Font.SIZE_SMALL));
            // Timer 31 to 40 shows the level box. level is zero-based, hence the +1. The box is
            // the text width plus 4, centred on a 120-pixel width: a 40-pixel string gives w 44
            // and x 38.
            if (transitionTimer > (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS))
            {
                String levelStr = "Level " + (level + 1);
                w = frameGraphics.getFont().stringWidth(levelStr) + 4;
                frameGraphics.setColor(0xffffff);
                frameGraphics.setClip((120 - w) / 2,
                    41,
                    w,
                    14);
                frameGraphics.fillRect((120 - w) / 2,
                    41,
                    w,
                    14);
                frameGraphics.setColor(0);
                frameGraphics.drawRect((120 - w) / 2,
                    41,
                    w - 1,
                    13);
                frameGraphics.drawString(levelStr, (120 - w) / 2 + 2, 42, Graphics.TOP | Graphics.LEFT);
                frameGraphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_ITALIC,
                    Font.SIZE_SMALL));
            } else if ((transitionTimer > (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS - TRANSITION_TIPS_WAITTIME_TICKS)) &&
                (level == 0))
            {
                // Timer 21 to 30 on level 0 shows four help lines.
                String[] helpStrings = new String[]{
                    "Use the",
                    "<Navigation Keys>",
                    "to move.",
                    "TAP <1> - <3> to jum-pa."
                };
                // the box is sized to the last line
                f = frameGraphics.getFont();
                w = f.stringWidth(helpStrings[3]) + 4;
                frameGraphics.setColor(0xffffff);
                // The box spans y 31 to 75, which fits the four rows drawn at y 33, 43, 53 and 63.
                frameGraphics.setClip((120 - w) / 2,
                    31,
                    w,
                    45);
                frameGraphics.fillRect((120 - w) / 2,
                    31,
                    w,
                    45);
                frameGraphics.setColor(0);
                frameGraphics.drawRect((120 - w) / 2,
                    31,
                    w - 1,
                    44);
                for (i = 0; i < helpStrings.length; i++)
                {
                    f = frameGraphics.getFont();
                    // Each line is centred on its own width, with the same +4 and +2 padding as
                    // the box.
                    h = f.stringWidth(helpStrings[i]) +
                        4;
                    frameGraphics.drawString(helpStrings[i],
                        (120 - h) / 2 + 2,
                        33 + 10 * i,
                        Graphics.TOP | Graphics.LEFT);
                }
            } else if (transitionTimer <= (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS -
                TRANSITION_TIPS_WAITTIME_TICKS))
            {
                // Timer 11 to 20 shows the collection goal, only on levels 0, 4 and 8; other
                // levels show nothing here.
                if (level == 0 ||
                    level == (MAX_LEVELS_NUM / 3) ||
                    level == ((MAX_LEVELS_NUM / 3) * 2))
                {
                    String s = "";
                    if (level == 0)
                    {
                        s = "Gather all the FLOWERS!";
                    } else if (level == (MAX_LEVELS_NUM / 3))
                    {
                        s = "Gather all the SHELLS!";
                    } else if (level == ((MAX_LEVELS_NUM / 3) * 2))
                    {
                        s = "Gather all the STARS!";
                    }
                    w = frameGraphics.getFont().stringWidth(s) +
                        4;
                    frameGraphics.setColor(0xffffff);
                    frameGraphics.setClip((120 - w) / 2,
                        41,
                        w,
                        14);
                    frameGraphics.fillRect((120 - w) / 2,
                        41,
                        w,
                        14);
                    frameGraphics.setColor(0);
                    frameGraphics.drawRect((120 - w) / 2,
                        41,
                        w - 1,
                        13);
                    frameGraphics.drawString(s,
                        (120 - w) / 2 + 2,
                        43,
                        Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (player.isGameOver())
        {
            frameGraphics.setClip(0, 0, 120, 123);
            frameGraphics.drawImage(gameOverImage,
                (120 - gameOverImage.getWidth()) / 2,
                28,
                Graphics.TOP | Graphics.LEFT);
        }
        // Clearing dirty here means run draws again only after the next update marks it.
        dirty = false;
        // Lets any pending canvas repaint finish before the back buffer is replaced with the new
        // frame.
        canvas.serviceRepaints();
        backGraphics.drawImage(frameBuffer,
            0,
            0,
            Graphics.TOP | Graphics.LEFT);
    }

    public void showGameOver()
    {
        // The summary is drawn into a 120 by 100 image, and a copy of that image is added to the
        // form.
        Image gameOverScreen = Image.createImage(120,
            100);
        Graphics g = gameOverScreen.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0,
            0,
            120,
            100);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM));
        int ht = g.getFont().getHeight();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 120, 2 * ht);
        g.setColor(0xffff00);
        g.drawLine(0, 2 * ht, 120, 2 * ht);
        g.setColor(0xffffff);
        g.drawString("Hello Kitty" + Application.registeredSymbol,
            60,
            1,
            Graphics.HCENTER | Graphics.TOP);
        g.drawString("Jum-pa Jum-pa", 60,
            1 + ht,
            Graphics.HCENTER | Graphics.TOP);

        int yR = 2 * ht + 4;
        Form genericForm;
        // Scores that rank get the name-entry form; others get the info form. Both are emptied
        // before reuse.
        if (app.highScores.findRank(score) >= 0)
        {
            genericForm = app.nameEntryForm;
        } else
        {
            genericForm = app.infoForm;
        }

        while (genericForm.size() > 0)
        {
            genericForm.delete(0);
        }
        g.setColor(0x0000FF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("GAME OVER", 60,
            yR,
            Graphics.HCENTER | Graphics.TOP);
        yR += ht;
        g.drawString("Final score=" + score + ".",
            60,
            yR,
            Graphics.HCENTER | Graphics.TOP);
        yR += ht;
        if (app.highScores.findRank(score) >= 0)
        {
            String str2 = "This is the ";
            String str3;
            // findRank is zero-based, so rank 2 prints "#3".
            if (app.highScores.findRank(score) == 0)
            {
                str3 = str2 + "#1";
            } else
            {
                str3 = str2 + "#" + (app.highScores.findRank(score) + 1);
            }
            g.drawString(str3 + " score",
                60,
                yR,
                Graphics.HCENTER | Graphics.TOP);
            yR += ht;
            g.drawString("Enter your name",
                60,
                85,
                Graphics.HCENTER | Graphics.TOP);
            // Appends an immutable copy of the drawn image ahead of the name field.
            genericForm.append(Image.createImage(gameOverScreen));
            String playerName = app.highScores.getPlayerName();
            // Prefilled with the last stored player name and limited to HighScores.nameLength
            // characters.
            nameField = new TextField(null,
                playerName,
                HighScores.nameLength,
                TextField.ANY);
            genericForm.append(nameField);
        } else
        {
            g.drawString("Try again!",
                60,
                yR,
                Graphics.HCENTER | Graphics.TOP);
            genericForm.append(Image.createImage(gameOverScreen));
        }
        // Pauses the canvas before switching the display, then records that the form has been
        // shown.
        canvas.pauseGame(true);
        app.display.setCurrent(genericForm);
        gameOverShown = true;
    }

    public void keyPressed(int keyCode)
    {
        if (player != null)
        {
            player.onKeyPressed(keyCode, canvas);
        }
        // While a message box is up (timer above 10), an unlatched press with a key code above -14
        // skips one phase. From the level box the timer goes to 30, or to 10 with no continue
        // left; from the tips it goes to 20, or 10; from the goal it goes to 10.
        if ((transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS)) &&
            (keyCode > (-14)) &&
            !jumpLatched)
        {
            jumpLatched = true;
            if (transitionTimer > (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS))
            {
                if (app.highScores.canContinue())
                {
                    transitionTimer = (TRANSITION_TICKS - TRANSITION_LEVEL_WAITTIME_TICKS);
                } else
                {
                    transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS);
                }
            } else if (transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS + TRANSITION_TIPS_WAITTIME_TICKS))
            {
                if (app.highScores.canContinue())
                {
                    transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS + TRANSITION_TIPS_WAITTIME_TICKS);
                } else
                {
                    transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS);
                }
            } else if (transitionTimer > (TRANSITION_LEVEL_WAITTIME_TICKS))
            {
                transitionTimer = (TRANSITION_LEVEL_WAITTIME_TICKS);
            }
        }
    }

    public void keyReleased(int keyCode)
    {
        if (player != null)
        {
            player.onKeyReleased(keyCode, canvas);
        }
        // The latch is cleared only while the timer is above 1, for key codes above -20.
        if ((keyCode > (-20)) &&
            (transitionTimer > 1))
        {
            jumpLatched = false;
        }
    }

    public void pauseGame()
    {
        // Records when the pause began, forces a full clear on the next frame and zeroes
        // player.keys.
        pauseStart = System.currentTimeMillis();
        redrawNeeded = true;
        if (player != null)
        {
            player.keys = 0;
        }
    }

    public void resumeGame()
    {
        // pauseStart of 0 means no pause is open, so a resume without a pause adds nothing to
        // pausedTotal.
        if (pauseStart != 0)
        {
            pausedTotal += System.currentTimeMillis() - pauseStart;
            pauseStart = 0;
        }
        redrawNeeded = true;
        if (player != null)
        {
            player.keys = 0;
        }
    }

    public void resetGame()
    {
        redrawNeeded = true;
        jumpLatched = false;
        // Starts the full 40-tick transition at level 0 with 3 lives. Setting frame 100 on the
        // ladybug and every monster leaves them inactive until the spawn checks in updateGame
        // bring them in.
        transitionTimer = TRANSITION_TICKS;
        level = 0;
        score = 0;
        gameOverShown = false;
        player.lives = 3;
        Player.resetLevelOf(player);
        Ant.init(ant);
        Fly.initOf(fly);
        Background.loadLevel(background);
        ladybug.frame = 100;
        for (int j = 0; j < NUM_MONSTERS_CATEGORIES; j++)
        {
            Nut.initOf(monsters[j]);
            monsters[j].frame = 100;
        }
        System.out.println("end of init game");
    }

    public void redraw()
    {
        repaintFrame();
    }

    private byte randomRange(int range, int offset)
    {
        // Returns |nextInt % range| + offset as a byte, in offset to offset+range-1. Example:
        // range 10, offset 5 and nextInt -23 give -3, then 3, then 8. A range of 0 throws
        // ArithmeticException, and results above 127 wrap when cast.
        int value = random.nextInt();
        value = value % range;
        value = Math.abs(value);
        value = value + offset;
        return (byte) value;
    }

    /**
     * Static accessor for the engine's mapGrid.
     */
    public static byte[][] getGrid(GameEngine g)
    {
        return g.mapGrid;
    }

    /**
     * Static entry point to the private randomRange.
     */
    public static byte randomRangeOf(GameEngine g, int range, int offset)
    {
        return g.randomRange(range, offset);
    }
}
