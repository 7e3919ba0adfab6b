/*
 * Runs a walking enemy. It spawns at a spot set for each level, plays the six-frame portal
 * animation, and then falls four pixels a tick until hitPlatform or the floor at y 123 stops it;
 * after that it walks until it goes off one side. init picks the sheet and size for the level's
 * group of four levels and calls resetState to place the nut. update handles the portal, falling,
 * choosing a direction and the walk cycle. A frame of 100 marks the nut hidden, which is also its
 * state after construction; dir 0 means falling, 1 walking right and 2 walking left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Nut {
	public final GameEngine game;
	
	public Image image;
	public byte posY;
	public byte posX;
	public byte width;
	public byte height;
	public byte frame;
	public byte dropFrames;
	public byte dir;
	public byte tick;
	public byte[] spawnPositions;
	public byte[] sizes;
	
	public Nut(GameEngine game) {
		this.game = game;
		// Holds x,y pairs by level: level 2 spawns at (70, 70).
		spawnPositions = new byte[]{60, 25, 35, 30, 70, 70, 60, 55, 50, 10, 60, 25, 60, 10, 55, 35, 50, 5, 60, 10, 60, 10, 60, 5};
	    // Holds width,height pairs for each group of four levels: levels 8 to 11 use 20 by 20.
	    sizes = new byte[]{16, 16, 18, 15, 20, 20};
	    dropFrames = 6;
	    frame = 100;
	}
	
	private final void resetState() {
	    // Level 0 keeps the nut hidden.
	    if (game.level == 0) {
	      frame = 100;
	      return;
	    }
	    posX = spawnPositions[2 * game.level];
	    posY = spawnPositions[2 * game.level + 1];
	    dir = 0;
	    tick = 0;
	    frame = 0;
	  }
	
	private final void init() {
	    System.out.println("init_Nuts");
	    if (game.level < 4) {
	      image = game.monsters03Image;
	    } else if (game.level < 8) {
	      image = game.monsters08Image;
	    } else {
	      image = game.monsters06Image;
	    }
	    width = sizes[2 * (game.level / 4)];
	    height = sizes[2 * (game.level / 4) + 1];
	    resetState();
	  }

	  private final void paint(Graphics g) {
	    if (frame == 100 || game.transitionTimer > 0)
	      return;
	    if (frame < dropFrames) {
	      g.setClip(posX - 4, posY - 4, 20, 20);
	      g.drawImage(game.portalImage, posX - 4 - 20 * frame, posY - 4, Graphics.TOP | Graphics.LEFT);
	    } else {
	      // Only the left edge is clipped: a nut at posX -6 with width 16 shows its right 10
	      // pixels starting at x 0.
	      if (posX >= 0)
	        g.setClip(posX, posY, width, height);
	      else
	        g.setClip(0, posY, width + posX, height);
	      g.drawImage(image, posX - width * (frame - dropFrames), posY, Graphics.TOP | Graphics.LEFT);
	    }
	  }

	  private final void update() {
	    if (frame == 100)
	      return;
	    tick++;
	    if (frame < dropFrames) {
	      // Each portal frame lasts four ticks.
	      if (tick == 4) {
	        tick = 0;
	        frame++;
	      }
	      return;
	    }
	    if (tick < 1)
	      return;
	    tick = 0;
	    // The player's bonus freezes the nut in place.
	    if (game.pendingBonus > 0)
	      return;
	    // This rolls before any move so that, on landing, the direction is already chosen: 1
	    // walks right, 2 walks left.
	    byte monsterRoll = GameEngine.randomRangeOf(game, 2, 1);
	    // A falling nut drops four pixels a tick and shows its first sprite frame.
	    if (dir == 0) {
	      posY += 4;
	      frame = dropFrames;
	    } 
	    // hitPlatform snaps posY onto a box top, and the first landing turns the roll into a
	    // walking direction.
	    boolean hitTile = hitPlatform();
	    if (hitTile && dir == 0) {
	      dir = monsterRoll;
	    }
	    // For levels 0 to 11, walking off a box edge while above the floor sets dir back to 0, so
	    // the nut falls again.
	    if (game.level < 4 && !hitTile && posY < 123 - height)
	      dir = 0; 
	    if (game.level > 3 && game.level < 12 && !hitTile && posY < 123 - height)
	      dir = 0; 
	    // Reaching the floor at 123 - height also picks a walking direction.
	    if (game.level < 4 && posY > 123 - height - 1 && dir == 0)
	      dir = monsterRoll; 
	    if (game.level > 3 && game.level < 12 && posY > 123 - height - 1 && dir == 0)
	      dir = monsterRoll; 
	    if (dir != 0) {
	      // Speed and walk frames depend on the level group. Levels 0 to 3 cycle frames 10 to 12
	      // going right and 7 to 9 going left. Levels 4 to 7 alternate frames 6 and 7. Levels 8 to
	      // 11 move three pixels a tick and swap the right and left cycles.
	      if (dir == 1) {
	        posX=(byte)(posX + 1);
	        if (game.level < 4) {
	          if (frame > 9 && frame < 12) {
	            frame++;
	          } else {
	            frame = 10;
	          } 
	        } else if (game.level < 8) {
	          if (frame < 7) {
	            frame++;
	          } else {
	            frame = dropFrames;
	          }
	        } else if (game.level < 12) {
	          posX=(byte)(posX + 2);
	          if (frame < 9) {
	            frame++;
	          } else {
	            frame= 7;
	          } 
	        } 
	      } else {
	        posX=(byte)(posX - 1);
	        if (game.level < 4) {
	          if (frame < 9) {
	            frame++;
	          } else {
	            frame= 7;
	          }
	        } else if (game.level < 8) {
	          if (frame < 7) {
	            frame++;
	          } else {
	            frame = dropFrames;
	          } 
	        } else if (game.level < 12) {
	          posX=(byte)(posX - 2);
	          if (frame > 9 && frame < 12) {
	            frame++;
	          } else {
	            frame = 10;
	          }
	        }
	      }
	    }
	    // Clamps posY so the nut's bottom rests on y 123.
	    if (posY > 123 - height - 1)
	      posY = (byte)(123 - height); 
	    // The nut is hidden once half its width is off screen: a nut of width 16 goes when posX is
	    // below -7 or above 112.
	    if (posX < -width / 2 + 1 || posX + width / 2 > 120)
	      frame = 100; 
	  }
	  
	  /**
	   * This checks the first zoneCount boxes of the grid, where each row is {left, top, right,
	   * bottom}. The 1-pixel insets keep edge-touching from counting as a hit.
	   */
	  private final boolean hitPlatform() {
	    for (int i = 0; i < game.zoneCount; i++) {
	      if (posX + width - 1 > (GameEngine.getGrid(game))[i][0] && posX + 1 < (GameEngine.getGrid(game))[i][2]) {
	        if (posY + height + 1 > (GameEngine.getGrid(game))[i][1] && posY < (GameEngine.getGrid(game))[i][3]) {
	          // Only the first overlapping box in row order is used, and the nut is snapped so its
	          // bottom sits on that box's top.
	          posY = (byte)((GameEngine.getGrid(game))[i][1] - height);
	          return true;
	        } 
	      }
	    } 
	    return false;
	  }

		public static void resetStateOf(Nut nut) {
			nut.resetState();
		}

		public static void initOf(Nut nut) {
			nut.init();
		}

		public static void updateOf(Nut nut) {
			nut.update();
		}

		public static void paintOf(Nut nut, Graphics g) {
			nut.paint(g);
		}
}
