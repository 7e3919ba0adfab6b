/*
 * Drives the hero. Key events are turned into the keys bits. Each update runs the timers, the jump
 * and walk physics, platform contact through handleSurface, and checkCollisions against the
 * enemies, the ladybug pickup and the collectible slots. It also lays out each level's platform
 * set and plays the death blink and fall frames; when these end, a life is lost and the actors are
 * reset. A few ticks after every slot is collected, it advances to the next level. paintPlayer and
 * paintHud draw the hero and the score, bonus and lives bar under the 123-pixel play area.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Player character: lives, movement, collisions and HUD drawing. */
public final class Player {
  /** Key bits: 1 jump, 2 right, 4 left. */
  public byte keys;
  public byte posX;
  public byte posY;
  /**
   * Vertical speed, with positive meaning upward: 5 on a jump, counting down through 1, then -1 to
   * -5 while falling; posY is reduced by velY each tick.
   */
  public byte velY;
  public byte frame;
  /**
   * Remembers the walk cycle's turning point (0 or 2 going right, 4 or 6 going left), so the cycle
   * bounces back instead of wrapping.
   */
  public byte lastFrame;
  /**
   * Pixels climbed in the current jump; it is compared against maxJump and reset to 0 once falling
   * starts.
   */
  public byte jumpDist;
  public byte maxJump;
  /**
   * Counts the life in play, so the HUD shows lives - 1.
   */
  public byte lives;
  public boolean levelCleared;
  /**
   * Stays 1 while the jump key is held after a jump starts, so holding the key does not restart
   * the jump.
   */
  public byte jumpHeld;
  public int ticks;
  public int timer;
  public byte extraLifeTimer;
  public byte bonus50Timer;
  public byte bonus20Timer;
  /**
   * Ticks left before the next level once all slots are taken.
   */
  public byte clearDelay;
  /**
   * How many toggles between frames 13 and 14 remain in the death animation.
   */
  public byte blinkCount;
  /** Set from the tick the player is caught until the level is laid out again. */
  public boolean dead;
  public final GameEngine game;
  
  public Player(GameEngine game) {
	  this.game = game;
	  // Gives mapGrid a 7-by-4 array before resetLevel swaps in the level's zone set.
	  this.game.mapGrid = new byte[7][4];
	  lives = 3;
	  resetLevelOf(this);
  }
  
	private final void resetLevel() {
		// The layout repeats every four levels: level 6 uses zonesHalf and scans its first 6
		// boxes.
		switch (game.level) {
			case 0:
			case 4:
			case 8:
				game.zoneCount=7;
				game.mapGrid=game.zonesNormal;
				break;
			case 1:
			case 5:
			case 9:
				game.zoneCount=5;
				game.mapGrid=game.zonesTwo;
				break;
			case 2:
			case 6:
			case 10:
				game.zoneCount=6;
				game.mapGrid=game.zonesHalf;
				break;
			case 3:
			case 7:
			case 11:
				game.zoneCount=7;
				game.mapGrid=game.zonesWide;
			default:
				break;
		}

		dead = false;
		blinkCount = 6;
		maxJump = 60;
		levelCleared = false;
		clearDelay = 0;
		extraLifeTimer = 0;
		bonus50Timer = 0;
		bonus20Timer = 0;
		game.pendingBonus = 0;
		ticks = 0;
		timer = 0;
		// Starts at the left on the floor, where posY 103 plus the 20-pixel height meets the HUD
		// at 123.
		posX = 1;
		posY = 103;
		velY = 0;
		jumpDist = 0;
		frame = 6;
		lastFrame = frame;
		keys = 0;
		jumpHeld = 0;
	}

	private final void paintPlayer(Graphics g) {
		// Crops the current frame from the 7-column sheet of 20x20 hero frames.
		g.setClip(posX, posY, 20, 20);
		// Frame 9 sits at column 2, row 1, so the sheet is drawn 40 pixels left and 20 pixels up.
		g.drawImage(game.heroImage, posX - 20 * (frame % 7), posY - 20 * (frame / 7), Graphics.TOP | Graphics.LEFT);
	}

  public final boolean isGameOver() {
    // Also true while the death animation plays on the last life, because frames 13 and up mark a
    // caught player.
    return ((lives == 1 && frame >= 13) || lives == 0);
  }
  
	private final void paintHud(Graphics g) {
		int hudY = 123;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
		g.setColor(0xffffff);
		// Builds the score from thousands, hundreds, tens and units, padding with zeros: 57
		// becomes 0057 and 1234 stays 1234.
		String scoreStr = "" + game.score / 1000L + (game.score % 1000L) / 100L
				+ (game.score % 1000L % 100L) / 10L + (game.score % 1000L) % 100L % 10L;
		g.setClip(0, hudY, 120, 11);
		g.fillRect(0, hudY, 120, 11);
		g.setColor(0);
		// While a bonus timer runs, the score is replaced by a blinking +50 or +20 that shows on
		// two ticks of every three; clearDelay brings the score back during the level-end pause.
		if (bonus50Timer != 0 || bonus20Timer != 0) {
			if (clearDelay > 0) {
				g.drawString(scoreStr, 0x25, hudY, Graphics.TOP | Graphics.LEFT);
			} else if (bonus50Timer % 3 != 0) {
				g.drawString("+50", 0x25, hudY, Graphics.TOP | Graphics.LEFT);
			} else if (bonus20Timer % 3 != 0) {
				g.drawString("+20", 0x25, hudY, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			g.drawString(scoreStr, 0x25, hudY, Graphics.TOP | Graphics.LEFT);
		}
		// During the ladybug bonus, the heart slot shows the remaining time in tens, so 59 ticks
		// shows 5. The clip at x 65 with the image at x 58 shows the part of the heart sheet that
		// starts 7 pixels in.
		if (game.pendingBonus > 0 && clearDelay == 0) {
			String str2 = "" + game.pendingBonus / 10;
			g.setClip(0x41, hudY, 7, 11);
			g.drawImage(game.heartImage, 0x3a, hudY + 1, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, hudY, 120, 11);
			g.drawString(str2, 0x4a, hudY, Graphics.TOP | Graphics.LEFT);
		} else if (extraLifeTimer % 3 == 0 || clearDelay > 0) {
			String str2 = "" + (isGameOver() ? 0 : lives - 1);
			g.setClip(0x41, hudY + 1, 7, 11);
			g.drawImage(game.heartImage, 0x41, hudY + 1, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, hudY + 1, 120, 11);
			g.drawString(str2, 0x4a, hudY + 1, Graphics.TOP | Graphics.LEFT);
		}
	}
  
  /** Handles keypress events (maps keys to movement/actions). */
  public final void onKeyPressed(int keyCode, GameScreen screen) {
	    int gameAction = screen.getGameAction(keyCode);
	    if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
	      // Pressing left clears the right bit so the two directions never combine; pressing right
	      // does the reverse.
	      keys = (byte)(keys & 0xFFFFFFFD);
	      keys = (byte)(keys | 0x4);
	    } else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
	      keys = (byte)(keys & 0xFFFFFFFB);
	      keys = (byte)(keys | 0x2);
	    } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
	      // Up, 2, 1 and 3 all set the jump bit.
	      keys = (byte)(keys | 0x1);
	    } else if (keyCode == Canvas.KEY_NUM1) {
	      keys = (byte)(keys | 0x1);
	    } else if (keyCode == Canvas.KEY_NUM3) {
	      keys = (byte)(keys | 0x1);
	    } 
	  }

  /** Handles key release events (stops movement/actions). */
  public final void onKeyReleased(int keyCode, GameScreen screen) {
	    int gameAction = screen.getGameAction(keyCode);
	    if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
	      // Each release clears only its own bit, so releasing right after pressing left leaves
	      // left active.
	      keys = (byte)(keys & 0xFFFFFFFB);
	    } else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
	      keys = (byte)(keys & 0xFFFFFFFD);
	    } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
	      keys = (byte)(keys & 0xFFFFFFFE);
	    } else if (keyCode == Canvas.KEY_NUM1) {
	      keys = (byte)(keys & 0xFFFFFFFE);
	    } else if (keyCode == Canvas.KEY_NUM3) {
	      keys = (byte)(keys & 0xFFFFFFFE);
	    } 
	  }
  
	/** Updates the player state/animation for the next frame. */
	public final void update(Background background, Ant ant, Fly fly, Ladybug ladybug, Nut[] nuts) {
		// Once every slot is taken, the counter runs from 9 down to 1 while the player is frozen;
		// the tick after that advances the level.
		if (clearDelay > 1) {
			clearDelay = (byte) (clearDelay - 1);
			return;
		} else if (levelCleared) {
			nextLevel(background, ant, fly, ladybug, nuts);
			return;
		}

		// Every bonus timer, including the shared pendingBonus, counts down by one per tick here.
		if (bonus50Timer > 0) {
			bonus50Timer = (byte) (bonus50Timer - 1);
		}

		if (bonus20Timer > 0) {
			bonus20Timer = (byte) (bonus20Timer - 1);
		}

		if (extraLifeTimer > 0) {
			extraLifeTimer = (byte) (extraLifeTimer - 1);
		}

		if (game.pendingBonus > 0) {
			game.pendingBonus = (byte) (game.pendingBonus - 1);
		}

		ticks++;
		timer++;
		// Frames 13 and up are the death animation: 13 and 14 alternate for blinkCount toggles,
		// then the frame climbs to 20 and becomes 100.
		if (frame >= 13) {
			if (!(frame == 13 || frame == 14) || blinkCount <= 0) {
				frame = (byte) (frame + 1);
				if (frame > 20) {
					frame = 100;
				}
				// If lives remain, the player's level state is reset and the ant, fly and nuts
				// respawn, with the nuts and ladybug hidden; the slots already collected are not
				// restored.
				if (frame == 100) {
					lives = (byte) (lives - 1);
					if (lives > 0) {
						resetLevelOf(this);
						Ant.reset(ant);
						Fly.resetPositionOf(fly);
						for (int i = 0; i < GameEngine.NUM_MONSTERS_CATEGORIES; i++) {
							Nut.resetStateOf(nuts[i]);
							nuts[i].frame = 100;
						}
						ladybug.frame = 100;
					}
				}
				return;
			} else {
				blinkCount = (byte) (blinkCount - 1);
				if (frame == 13) {
					frame = 14;
				} else {
					frame = 13;
				}
				return;
			}
		} else {
			// A fresh press starts a jump at speed 5; holding the key while falling speeds the
			// fall up to -5.
			if ((keys & 1) > 0) {
				if (jumpHeld == 0) {
					velY = 5;
					jumpHeld = 1;
				} else if (velY < 0 && velY > -5) {
					velY = (byte) (velY - 1);
				}
			} else if (velY != 0) {
				if (velY > 1) {
					velY = (byte) (velY - 1);
				} else if (velY == 1) {
					velY = -1;
				} else if (velY > -5) {
					velY = (byte) (velY - 1);
				}
				jumpHeld = 0;
			} else {
				jumpHeld = 0;
			}
			if (velY > 0) {
				// Caps the climb at maxJump: holding jump rises 5 pixels a tick for 12 ticks to
				// reach 60, then the speed drops to 4, 3, 2 and 1 before turning to -1.
				if ((maxJump - (jumpDist + velY)) < 0) {
					if (velY == 1) {
						velY = -1;
						jumpDist = 0;
					} else {
						velY = (byte) (velY - 1);
					}
				} else {
					jumpDist = (byte) (jumpDist + velY);
				}
				posY = (byte) (posY - velY);
				// Hitting the top of the screen starts the fall.
				if (posY < 0) {
					posY = 0;
					velY = -1;
				}
			} else if (velY < 0) {
				jumpDist = 0;
				posY = (byte) (posY - velY);
				// The floor is at posY 103.
				if (posY > 103) {
					posY = 103;
					velY = 0;
				}
			}
			// Left steps 4 pixels and cycles walk frames 3, 4, 5, 4; in the air it shows frame 11
			// while rising or 12 while falling. handleSurface(2) may push the step back.
			if ((keys & 4) > 0) {
				posX = (byte) (posX - 4);
				if (posX < 0) {
					posX = 0;
				}
				if (velY > 0) {
					frame = 11;
				} else if (velY < 0) {
					frame = 12;
				} else if (lastFrame == 4) {
					if (frame != 3 && frame != 4) {
						lastFrame = 6;
						frame = (byte) (frame - 1);
					} else {
						frame = (byte) (frame + 1);
					}
				} else if (frame > 3) {
					frame = (byte) (frame - 1);
				} else {
					lastFrame = 4;
					frame = (byte) (frame + 1);
				}
				handleSurface(2);
			} else if ((keys & 2) > 0) {
				posX = (byte) (posX + 4);
				if (posX > 100) {
					posX = 100;
				}
				if (velY > 0) {
					frame = 9;
				} else if (velY < 0) {
					frame = 10;
				} else if (lastFrame == 0) {
					if (frame < 2) {
						frame = (byte) (frame + 1);
					} else {
						lastFrame = 2;
						frame = (byte) (frame - 1);
					}
				} else if (frame > 0) {
					frame = (byte) (frame - 1);
				} else {
					lastFrame = 0;
					frame = (byte) (frame + 1);
				}
				handleSurface(1);
			} else {
				// Standing still shows frame 6, rising shows 7 and falling shows 8.
				frame = (velY > 0) ? (byte) 7 : ((velY < 0) ? (byte) 8 : (byte) 6);
				handleSurface(0);
			}
			checkCollisions(background, ant, fly, ladybug, nuts);
			// dead follows frame >= 13, which checkCollisions sets when an enemy touches the
			// player.
			dead = frame >= 13;
			// Collecting every slot ends the level, which advances once clearDelay runs out.
			if (background.slotsLeft <= 0) {
				levelCleared = true;
				clearDelay = 9;
			}
			return;
		}
	}

	private final void nextLevel(Background background, Ant ant, Fly fly, Ladybug ladybug, Nut[] nuts) {
		this.game.level++;
		if (this.game.level < GameEngine.MAX_LEVELS_NUM) {
			this.game.jumpLatched = false;
			// Every actor is reinitialised for the new level; the nuts and the ladybug start
			// hidden and the ladybug gets 15 spawns. The fly and nuts are not drawn while
			// transitionTimer is above 0.
			resetLevelOf(this);
			Ant.init(ant);
			Fly.initOf(fly);
			Background.loadLevel(background);
			for (byte i = 0; i < GameEngine.NUM_MONSTERS_CATEGORIES; i++) {
				Nut.initOf(nuts[i]);
				nuts[i].frame = 100;
			}
			ladybug.frame = 100;
			ladybug.spawnsLeft = 15;
			game.transitionTimer = 40;
		}
	}

	private final void handleSurface(int direction) {
		byte onBox = 0;
		for (byte i = 0; i < this.game.zoneCount; i++) {
			// The overlap test uses 5-pixel insets on the sides and counts a box that only touches
			// the player's feet.
			if ((posX + 20) - 5 > (GameEngine.getGrid(game))[i][0] && posX + 5 < (GameEngine.getGrid(game))[i][2]) {
				if (posY + 20 + 1 > (GameEngine.getGrid(game))[i][1] && posY < (GameEngine.getGrid(game))[i][3]) {
					onBox = 1;
					switch (direction) {
					// Standing still while rising (jumpDist nonzero) bumps the head on the box
					// underside and starts the fall; at posY 0 the player is instead put on the
					// box top. Standing still while falling lands on the box top.
					case 0:
						if (jumpDist != 0) {
							jumpDist = 0;
							if (posY == 0) {
								frame = 6;
								velY = 0;
								posY = (byte) ((GameEngine.getGrid(game))[i][1] - 20);
							} else {
								posY = (GameEngine.getGrid(game))[i][3];
								velY = -1;
								frame = 8;
							}
						} else if (velY < 0) {
							velY = 0;
							posY = (GameEngine.getGrid(game))[i][1];
							posY = (byte) (posY - 20);
							frame = 6;
						}
						break;
					// Moving right into a box while rising undoes the 4-pixel step; if the player
					// is already past the box bottom, the head bumps instead. When not rising, the
					// player lands on top if the feet clear the box top; otherwise the step is
					// undone as if hitting a wall.
					case 1:
						if (jumpDist != 0) {
							if (posY+velY < (GameEngine.getGrid(game))[i][3]) {
								posX = (byte) (posX - 4);
								frame = 7;
							} else {
								posY = (GameEngine.getGrid(game))[i][3];
								jumpDist = 0;
								velY = -1;
							}
						} else if (velY <= 0) {
							if (posY+velY + 20 <= (GameEngine.getGrid(game))[i][1]) {
								posY = (GameEngine.getGrid(game))[i][1];
								posY = (byte) (posY - 20);
								velY = 0;
								if (velY < 0) {
									frame = 0;
								}
							} else {
								posX = (byte) (posX - 4);
								if (velY < 0) {
									frame = 8;
								}
							}
						}
						break;
					// Mirror of case 1 for moving left.
					case 2:
						if (jumpDist != 0) {
							if (posY+velY < (GameEngine.getGrid(game))[i][3]) {
								posX = (byte) (posX + 4);
								frame = 7;
							} else {
								posY = (GameEngine.getGrid(game))[i][3];
								jumpDist = 0;
								velY = -1;
							}
						} else if (velY <= 0) {
							if (posY+velY + 20 <= (GameEngine.getGrid(game))[i][1]) {
								posY = (GameEngine.getGrid(game))[i][1];
								posY = (byte) (posY - 20);
								velY = 0;
								if (velY < 0) {
									frame = 3;
								}
							} else {
								posX = (byte) (posX + 4);
								if (velY < 0) {
									frame = 8;
								}
							}
						}
						break;
				}
			}
		}
	}
	// Standing above the floor with no box underneath starts a fall.
	if ((posY < 103) && (onBox != 1) && (velY == 0)) {
		velY = -1;
	}
	}

	private final void checkCollisions(Background background, Ant ant, Fly fly, Ladybug ladybug, Nut[] nuts) {
		boolean hit = false;
		// Touching the ladybug's 16-pixel box gives its reward and hides it.
		if (ladybug != null && ladybug.frame != 100) {
			if (ladybug.x + 16 > posX + 2 && ladybug.x < posX + 20 - 2) {
				if (ladybug.y + 16 > posY + 1 && ladybug.y < posY + 20 - 1) {
					// Kind 3 is a random pick: roll 0 gives kind 1, rolls 1 to 3 give an extra
					// life unless lives is already 10 or more, and rolls 4 to 6 give the timed
					// bonus.
					if (ladybug.kind == 3) {
						byte randomValue = GameEngine.randomRangeOf(game, 7, 0);
						if (randomValue == 0) {
							ladybug.kind = 1;
						} else if (randomValue < 4) {
							if (lives < 10) {
								ladybug.kind = 0;
							} else {
								ladybug.kind = 2;
							}
						} else if (randomValue < 7) {
							ladybug.kind = 2;
						}
					}
					if (ladybug.kind == 0) {
						extraLifeTimer = 30;
						lives = (byte) (lives + 1);
					} else if (ladybug.kind == 1) {
						bonus50Timer = 30;
						this.game.score += 50;
					} else if (ladybug.kind == 2) {
						// Starts 59 ticks during which touching an enemy scores 20 and removes it
						// instead of killing the player, and the fly and nuts stand still.
						this.game.pendingBonus = 59;
					}
					ladybug.frame = 100;
				}
			}
		}
		if (ant != null && ant.frame != 100) {
			if (ant.x + ant.width > posX + 2 && ant.x < (posX + 20 - 2)) {
				// An enemy touch kills the player unless the bonus is running; the early return
				// leaves the later enemies and pickups unchecked this tick.
				if (ant.y < posY + 20 - 1 && ant.y + ant.height > posY + 1) {
					if (this.game.pendingBonus > 0) {
						this.game.score += 20;
						bonus20Timer = 15;
						ant.frame = 100;
					} else {
						frame = 13;
						return;
					}
				}
			}
		}
		// The fly and nuts count only after their portal frames, so an enemy that is still
		// spawning is harmless.
		if (fly != null && fly.frame != 100 && fly.frame >= fly.dropFrames) {
			if (fly.posX + fly.width - 1 > posX + 2 && fly.posX + 1 < posX + 20 - 2) {
				if (fly.posY + fly.height - 1 > posY + 1 && fly.posY + 1 < posY + 20 - 1) {
					hit = true;
				}
			}
			if (hit) {
				if (this.game.pendingBonus > 0) {
					fly.frame = 100;
					bonus20Timer = 15;
					this.game.score += 20;
				} else {
					frame = 13;
					return;
				}
			}
		}
		for (byte n = 0; n < GameEngine.NUM_MONSTERS_CATEGORIES; n++) {
			if (nuts[n].frame != 100 && nuts[n].frame >= nuts[n].dropFrames) {
				hit = false;
				if (nuts[n].posX + nuts[n].width - 1 > posX + 2 && nuts[n].posX + 1 < posX + 20 - 2) {
					if (nuts[n].posY + nuts[n].height - 1 > posY + 1 && nuts[n].posY + 1 < posY + 20 - 1) {
						hit = true;
					}
				}
				if (hit) {
					if (this.game.pendingBonus > 0) {
						this.game.score += 20;
						bonus20Timer = 15;
						nuts[n].frame = 100;
					} else {
						frame = 13;
						return;
					}
				}
			}
		}
		// selected collects this tick's pickups. selectedCount restarts at zero each tick.
		background.selectedCount = 0;
		for (byte element = 0; element < background.slotCount; element++) {
			if (background.slotValues[element] > 0) {
				// Slots are 12-pixel squares; a value of 1 scores 1 and any other positive value
				// scores 2.
				if (posX + 20 - 2 > background.slotPositions[2 * element] && posX + 2 < (background.slotPositions[2 * element] + 12)) {
					if (posY + 20 - 1 > background.slotPositions[2 * element + 1] && posY + 1 < (background.slotPositions[2 * element + 1] + 12)) {
						if (background.slotValues[element] == 1) {
							this.game.score += 1;
						} else {
							this.game.score += 2;
						}
						background.slotsLeft = (byte) (background.slotsLeft - 1);
						background.slotValues[element] = 0;
						background.selected[background.selectedCount] = element;
						background.selectedCount = (byte) (background.selectedCount + 1);
					}
				}
			}
		}
	}

	public static void paintOf(Player player, Graphics g) {
		player.paintPlayer(g);
	}

	public static void paintHudOf(Player player, Graphics g) {
		player.paintHud(g);
	}
	
  public static void resetLevelOf(Player player) {
	    player.resetLevel();
	  }
}
