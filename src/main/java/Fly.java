/*
 * Runs a flying enemy. From level 2 on, it spawns at a spot set for each level, plays a six-frame
 * portal animation, and then wanders one random step per tick until it leaves the screen and
 * respawns. init picks the sprite sheet and size for the level's group of four levels, and
 * resetPosition places and restarts the fly. update advances the portal frames and then hands off
 * to move, while paint draws either the portal or the current sprite frame. A frame of 100 marks
 * the fly hidden; Player also writes that value when the hero removes it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fly
{
	public byte[] spawnPositions;
	public byte[] sizes;
	public byte posX;
	public byte posY;
	public byte width;
	public byte height;
	public byte dropFrames;
	public byte frame;
	public byte tick;
	public Image image;
	public final GameEngine game;
	
	public Fly(GameEngine game) {
		this.game = game;
		// Holds x,y pairs indexed by level: level 3 reads entries 6 and 7 and spawns at (60, 55).
		spawnPositions = new byte[]{90, 10, 35, 30, 60, 25, 60, 55, 50, 45, 60, 45, 60, 45, 70, 15, 90, 10, 35, 30, 60, 25, 60, 55};
		// Holds width,height pairs for each group of four levels: level 5 is in group 1 and gets
		// 15 by 9.
		sizes = new byte[]{15, 15, 15, 9, 17, 10};
	    dropFrames = 6;
	    init();
	}
	
	  private final void resetPosition() {
	    // Levels 0 and 1 have no fly, so it stays hidden there.
	    if (game.level < 2) {
	      frame = 100;
	      return;
	    }
	    tick = 0;
	    frame = 0;
	    posX = spawnPositions[2 * game.level];
	    posY = spawnPositions[2 * game.level + 1];
	  }
	  
	  private final void init() {
	    System.out.println("init_Fly");
	    if (game.level < 4) {
	      image = game.monsters02Image;
	    } else if (game.level < 8) {
	      image = game.monsters07Image;
	    } else {
	      image = game.monsters05Image;
	    } 
	    width = sizes[2 * (game.level / 4)];
	    height = sizes[2 * (game.level / 4) + 1];
	    resetPosition();
	  }
	  
	  private final void paint(Graphics g) {
	    if (frame == 100 || game.transitionTimer > 0)
	      return;
	    if (frame < dropFrames) {
	      // The portal strip is cut into 20-pixel cells drawn 4 pixels up and left of the spawn
	      // point; frame 2 shifts the image 40 pixels left.
	      g.setClip(posX - 4, posY - 4, 20, 20);
	      g.drawImage(game.portalImage, posX - 4 - 20 * frame, posY - 4, Graphics.TOP | Graphics.LEFT);
	    } else {
	      // Shrinks the clip when the fly sticks out past the left or top edge: posX -5 with width
	      // 15 clips from x 0 with width 10.
	      g.setClip((posX >= 0) ? posX : 0, (posY >= 0) ? posY : 0, (posX >= 0) ? width : (width + posX), (posY >= 0) ? height : (height + posY));
	      g.drawImage(image, posX - width * (frame - dropFrames), posY, Graphics.TOP | Graphics.LEFT);
	    } 
	  }
	  
	  private final void update() {
	    if (game.level < 2)
	      return; 
	    tick = (byte)(tick + 1);
	    if (frame < dropFrames) {
	      // Each portal frame lasts four ticks, so the fly starts moving after 24 ticks.
	      if (tick == 4) {
	        tick = 0;
	        frame = (byte)(frame + 1);
	      } 
	      return;
	    } 
	    move();
	  }
	  
	  private final void move() {
	    // The fly freezes while the player's bonus counts down, and a fly removed during the bonus
	    // respawns only after the bonus ends.
	    if (game.pendingBonus > 0)
	      return; 
	    if (frame == 100) {
	      resetPosition();
	      return;
	    } 
	    byte direction = GameEngine.randomRangeOf(game, 8, 0);
	    // Rolls 0 to 3 step right and alternate frames dropFrames+2 and +3; rolls 4 to 7 step left
	    // and alternate dropFrames and dropFrames+1.
	    if (direction >= 0 && direction < 4) {
	      posX = (byte)(posX + 2);
	      if (frame == dropFrames + 2) {
	        frame = (byte)(frame + 1);
	      } else {
	        frame = dropFrames;
	        frame = (byte)(frame + 2);
	      } 
	    } 
	    if (direction >= 4 && direction < 8) {
	      posX = (byte)(posX - 2);
	      if (frame == dropFrames) {
	        frame = (byte)(frame + 1);
	      } else {
	        frame = dropFrames;
	      } 
	    } 
	    // Rolls 0, 1, 6 and 7 rise one pixel; rolls 2 to 5 sink one pixel unless the fly is
	    // already near the bottom.
	    if (direction == 0 || direction == 1 || direction == 6 || direction == 7)
	      posY = (byte)(posY - 1); 
	    if (direction > 1 && direction < 6 && 
	      posY < 123 - width - 1)
	      posY = (byte)(posY + 1); 
	    // Leaving the play area respawns the fly at its level spot.
	    if (posY <= -height + 1 || posY > 123)
	      resetPosition(); 
	    if (posX <= -width + 1 || posX > 120)
	      resetPosition(); 
	    if (frame == 100)
	      resetPosition(); 
	  }

	  public static void resetPositionOf(Fly fly) {
		    fly.resetPosition();
		  }

		public static void initOf(Fly fly) {
			fly.init();
		}

		public static void updateOf(Fly fly) {
			fly.update();
		}

		public static void paintOf(Fly fly, Graphics g) {
			fly.paint(g);
		}
}
