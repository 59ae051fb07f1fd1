/*
 * Runs short-lived projectile and particle effects spawned by a Sprite. The constructor picks the
 * effect kind from world.mode, and initSprites lays out an array of FrameInfo records. Each has
 * a position (x, y), a per-tick velocity (velocityX, velocityY), a gravity, a square size and a
 * remaining life in ticks. update advances every live record, tests it against enemies or the
 * player and applies damage. Once every record's life reaches zero, update marks the effect done
 * and drops its arrays. paint and paintBase then draw the live records shifted by the camera
 * offset. paint also wraps frameCounter and repositions orbiting records, so that counter is
 * animation state shared by update and paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect {
	/**
	 * Sprite that spawned the effect. Its mode selects the effect kind, its direction and targetX
	 * shape the layout, its team picks whom the effect hits, and its position anchors new and
	 * orbiting records.
	 */
	Sprite world;

	Game canvas;

	/**
	 * Ticks since creation, incremented by update. paint wraps it back to zero at per-kind limits
	 * and uses it to pick animation frames and orbit angles.
	 */
	int frameCounter;

	/**
	 * One record per projectile or particle. It stays null for kinds with no layout and is set to
	 * null when the effect finishes.
	 */
	FrameInfo[] sprites;

	/**
	 * Refers to the framePool row itself, not a copy. paint reads it as four equal quarters, one
	 * per facing, and selects a quarter by adding multiples of frames.length/4.
	 */
	Image[] frames;

	byte direction;

	int spriteType;

	/**
	 * One frame array per effect kind 2..7, stored at index kind minus 2.
	 */
	public static Image[][] framePool = new Image[6][1];

	public static final byte charKind = 0;

	public static final byte otherKind = 1;

	static int[] spawnIndexA = { 15, 7, 18, 21, 26, 10 };

	static int[] spawnIndexB = { 15, 18, 18, 22, 26, 10 };

	byte mode;

	boolean done;

	/**
	 * frameIds[i] is i+1, mapping a slot to one of the 16 direction codes that
	 * newDirectionalSprite accepts.
	 */
	byte[] frameIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

	/**
	 * Cosine and sine for 24 steps of 15 degrees, scaled by 1000. paint indexes them by
	 * frameCounter % 24 to place orbiting records.
	 */
	int[] cosTable = { 1000, 966, 866, 707, 500, 256, 0, -256, -500, -707, -866, -966, -1000, -966, -866, -707, -500, -256, 0, 256, 
		500, 707, 866, 966 };

	int[] sinTable = { 0, 256, 500, 707, 866, 966, 1000, 966, 866, 707, 500, 256, 0, -256, -500, -707, -866, -966, -1000, -966, -866, -707, 
		-500, -256 };

	/**
	 * Kinds outside 2..7 keep frames null. Kind -1 draws without images, and any other such kind
	 * gets no records at all.
	 */
	public Effect(byte mode, Sprite world, Game canvas, int x, int y) {
		this.mode = mode;
		this.world = world;
		this.canvas = canvas;
		done = false;
		spriteType = world.mode;
		if ((spriteType >= 2) && (spriteType <= 7) && (frames == null)) {
			frames = framePool[(spriteType - 2)];
		}
		initSprites(x, y);
	}

	/**
	 * Places a falling record within 39 pixels of the world sprite horizontally and from 29 above
	 * to 49 below posY - offsetY (10 ± 39). It drifts -1, 0 or 1 pixels per tick sideways, falls 5
	 * per tick, and lives 36 ticks.
	 */
	public FrameInfo newRandomSprite() {
		FrameInfo frame = new FrameInfo();
		frame.x = (world.posX + GameCanvas.random.nextInt() % 40);
		frame.y = (world.posY - world.offsetY + GameCanvas.random.nextInt() % 40 + 10);
		frame.velocityX = (GameCanvas.random.nextInt() % 2);
		frame.velocityY = 5;
		frame.gravity = 0;
		frame.life = 36;
		frame.size = 0;
		return frame;
	}

	/**
	 * Starts at the world sprite with zero velocity and a life of 72 ticks. paint moves it on a
	 * circle, so update only runs its life down.
	 */
	public FrameInfo newOrbitSprite() {
		FrameInfo frame = new FrameInfo();
		frame.x = world.posX;
		frame.y = world.posY;
		frame.velocityX = 0;
		frame.velocityY = 0;
		frame.gravity = 0;
		frame.life = 72;
		frame.size = 0;
		return frame;
	}

	/**
	 * Maps a direction code to a velocity. Codes 1 to 4 move 8 pixels per tick down, left, up and
	 * right. Codes 5 to 8 are diagonals of 5 on each axis (4*7/5 truncates to 5). Codes 9 to 16
	 * are slants of 3 and 7 (16/5 and 36/5 truncated), so 9 gives (-3, 7). Any other code gives
	 * zero velocity. Every record lives 20 ticks.
	 */
	public FrameInfo newDirectionalSprite(int dir, int deltaX, int deltaY) {
		int dirX = 0;
		int dirY = 0;
		FrameInfo frame = new FrameInfo();
		int velocityScale = 4;
		switch (dir) {
		case 1:
			// For straight moves the offset along the travel axis is dropped, leaving only the
			// sideways offset.
			dirX = 0; dirY = velocityScale * 2; deltaY = 0;
			break;
		case 2:
			dirX = -velocityScale * 2; dirY = 0; deltaX = 0;
			break;
		case 3:
			dirX = 0; dirY = -velocityScale * 2; deltaY = 0;
			break;
		case 4:
			dirX = velocityScale * 2; dirY = 0; deltaX = 0;
			break;
		case 5:
			// Some slanted codes negate deltaX to mirror the side offset.
			dirX = -velocityScale * 7 / 5; dirY = -velocityScale * 7 / 5; deltaX = -deltaX;
			break;
		case 6:
			dirX = velocityScale * 7 / 5; dirY = -velocityScale * 7 / 5;
			break;
		case 7:
			dirX = -velocityScale * 7 / 5; dirY = velocityScale * 7 / 5;
			break;
		case 8:
			dirX = velocityScale * 7 / 5; dirY = velocityScale * 7 / 5; deltaX = -deltaX;
			break;
		case 9:
			dirX = -velocityScale * 4 / 5; dirY = velocityScale * 9 / 5; deltaX = -deltaX;
			break;
		case 10:
			dirX = -velocityScale * 9 / 5; dirY = -velocityScale * 4 / 5;
			break;
		case 11:
			dirX = velocityScale * 4 / 5; dirY = -velocityScale * 9 / 5; deltaX = -deltaX;
			break;
		case 12:
			dirX = velocityScale * 9 / 5; dirY = velocityScale * 4 / 5;
			break;
		case 13:
			dirX = -velocityScale * 9 / 5; dirY = velocityScale * 4 / 5; deltaX = -deltaX;
			break;
		case 14:
			dirX = -velocityScale * 4 / 5; dirY = -velocityScale * 9 / 5;
			break;
		case 15:
			dirX = velocityScale * 9 / 5; dirY = -velocityScale * 4 / 5; deltaX = -deltaX;
			break;
		case 16:
			dirX = velocityScale * 4 / 5; dirY = velocityScale * 9 / 5;
		}
		// Position is the world sprite's position plus the adjusted offset, not the x, y passed to
		// the constructor.
		frame.x = (world.posX + deltaX);
		frame.y = (world.posY + deltaY);
		frame.velocityX = dirX;
		frame.velocityY = dirY;
		frame.gravity = 0;
		frame.life = 20;
		frame.size = 0;
		return frame;
	}

	private void initSprites(int x, int y) {
		this.direction = this.world.direction;
		if (spriteType == -1) {
			// particle burst drawn as small red squares
			this.sprites = new FrameInfo[10];
			for (int i = 0; i < 10; i++) {
				this.sprites[i] = new FrameInfo();
				// Starts within 4 pixels of (x, y). Velocity components of -6..6 times 200 move
				// -6..6 pixels per tick. size 0..3 is the square's side, and the life is 6 ticks.
				this.sprites[i].x = (x + GameCanvas.random.nextInt() % 5);
				this.sprites[i].y = (y + GameCanvas.random.nextInt() % 5);
				this.sprites[i].velocityX = (GameCanvas.random.nextInt() % 7 * 200);
				this.sprites[i].velocityY = (GameCanvas.random.nextInt() % 7 * 200);
				this.sprites[i].gravity = 100;
				this.sprites[i].life = 6;
				this.sprites[i].size = (Math.abs(GameCanvas.random.nextInt()) % 4);
			}
		} else {
			switch (spriteType) {
			case 2:
				// One record, offset 10 along y unless the direction zeroes it.
				this.sprites = new FrameInfo[1];
				this.sprites[0] = newDirectionalSprite(this.direction, 0, 10);
				this.direction = this.world.direction;
				break;
			case 7:
				// One record per direction code 1..16, making a full radial burst.
				this.sprites = new FrameInfo[16];
				for (int i = 0; i < 16; i++) {
					this.sprites[i] = newDirectionalSprite(this.frameIds[i], 0, 0);
				}
				break;
			case 3:
				// The spread widens with targetX: up to 5 gives two parallel records, up to 15 a
				// fan of three, and above that five.
				if (this.world.targetX <= 5) {
					this.sprites = new FrameInfo[2];
					this.sprites[0] = newDirectionalSprite(this.direction, -5, 0);
					this.sprites[1] = newDirectionalSprite(this.direction, 2, 5);
				} else {
					if (this.world.targetX <= 15) {
						this.sprites = new FrameInfo[3];
						// For facing 1 the fan uses frameIds[8], [0] and [15], which are codes 9,
						// 1 and 16. That gives velocities (-3,7), (0,8) and (3,7) around straight
						// down.
						if (this.world.direction == 1) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 14)], 0, 0);
						} else if (this.world.direction <= 4) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 10)], 0, 0);
						} else if (this.world.direction <= 6) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 4)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 8)], 0, 0);
						} else if (this.world.direction == 7) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 1)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 5)], 0, 0);
						} else if (this.world.direction == 8) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 3)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
						}
					} else {
						this.sprites = new FrameInfo[5];
						// Five-record spreads add two more codes. For facing 1 these are
						// frameIds[6] and [7], codes 7 and 8, with velocities (-5,5) and (5,5).
						if (this.world.direction == 1) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 14)], 0, 0);
							this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction + 5)], 0, 0);
							this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction + 6)], 0, 0);
						} else if (this.world.direction <= 4) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 10)], 0, 0);
							if (this.world.direction == 2) {
								this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction + 2)], 0, 0);
								this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction + 4)], 0, 0);
							} else if (this.world.direction == 3) {
								this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction + 1)], 0, 0);
								this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction + 2)], 0, 0);
							} else if (this.world.direction == 4) {
								this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction + 1)], 0, 0);
								this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction + 3)], 0, 0);
							}
						} else if (this.world.direction <= 6) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 4)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 8)], 0, 0);
							this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction - 4)], 0, 0);
							this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction - 3)], 0, 0);
						} else if (this.world.direction == 7) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 1)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 5)], 0, 0);
							this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction - 6)], 0, 0);
							this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction - 7)], 0, 0);
						} else if (this.world.direction == 8) {
							this.sprites[0] = newDirectionalSprite(this.frameIds[(this.world.direction + 3)], 0, 0);
							this.sprites[1] = newDirectionalSprite(this.frameIds[(this.world.direction - 1)], 0, 0);
							this.sprites[2] = newDirectionalSprite(this.frameIds[(this.world.direction + 7)], 0, 0);
							this.sprites[3] = newDirectionalSprite(this.frameIds[(this.world.direction - 8)], 0, 0);
							this.sprites[4] = newDirectionalSprite(this.frameIds[(this.world.direction - 5)], 0, 0);
						}
					}
				}
				break;
			case 4:
				// Record count is 3, 6 or 9 as targetX passes 7 and 20.
				if (this.world.targetX <= 7) {
					this.sprites = new FrameInfo[3];
					for (int i = 0; i < 3; i++) {
						this.sprites[i] = newRandomSprite();
					}
				} else if (this.world.targetX <= 20) {
					this.sprites = new FrameInfo[6];
					for (int i = 0; i < 6; i++) {
						this.sprites[i] = newRandomSprite();
					}
				} else {
					this.sprites = new FrameInfo[9];
					for (int i = 0; i < 9; i++) {
						this.sprites[i] = newRandomSprite();
					}
				}
				break;
			case 5:
				this.sprites = new FrameInfo[1];
				this.sprites[0] = newOrbitSprite();
				break;
			case 6:
				// Two parallel records on opposite sides. For facing 1, deltaY is zeroed, so they
				// start at offsets (-12,0) and (12,0).
				this.sprites = new FrameInfo[2];
				this.sprites[0] = newDirectionalSprite(this.direction, -12, 12);
				this.sprites[1] = newDirectionalSprite(this.direction, 12, -12);
			}
		}
	}

	/**
	 * Moves each record once per call and runs the hit tests. A record is live while life is
	 * above zero.
	 */
	public void update() {
		if (this.done) {
			return;
		}
		this.frameCounter += 1;
		int finishedCount = 0;
		if (this.sprites == null) {
			return;
		}
		int spriteCount = this.sprites.length;
		if (spriteCount <= 0) {
			return;
		}
		int targetIndex = 0;
		for (int i = 0; i < spriteCount; i++) {
			if (this.sprites[i] != null) {
				if (this.sprites[i].life > 0) {
					if (this.spriteType == -1) {
						// Velocity is in 1/200-pixel units. Each tick the vertical velocity grows
						// by 100 divided by a random 1..19 (5 to 100 units), pulling particles
						// toward larger y.
						this.sprites[i].x += this.sprites[i].velocityX / 200;
						this.sprites[i].y += this.sprites[i].velocityY / 200;
						int gravityDivisor = (Math.abs(GameCanvas.random.nextInt()) + 1) % 20;
						if (gravityDivisor == 0) {
							gravityDivisor = 1;
						}
						this.sprites[i].velocityY += this.sprites[i].gravity / gravityDivisor;
						this.sprites[i].life--;
					} else {
						this.sprites[i].x += this.sprites[i].velocityX;
						this.sprites[i].y += this.sprites[i].velocityY;
						this.sprites[i].life--;
						// Team 1 effects hit other sprites; all other teams hit the player.
						if (this.world.team == 1) {
							int enemyCount = Game.sprites.size();
							// Index 0 of Game.sprites is skipped. A hit needs the enemy visible,
							// screenState 11, and the record's centre (sized by frames[0]) inside
							// the enemy.
							for (int e = 1; e < enemyCount; e++) {
								Sprite enemy = (Sprite)Game.sprites.elementAt(e);
								if ((this.canvas.isVisible(enemy)) && (Game.screenState == 11) && (enemy.containsPoint(this.sprites[i].x + this.frames[targetIndex].getWidth() / 2, 
										this.sprites[i].y + this.frames[targetIndex].getHeight() / 2))) {
									// roll is 1..100, so hitChance is the hit chance in
									// percent. Damage is computeUpgradedValue(spriteType) plus
									// maxMana/10; for example, 12 and maxMana 45 give 16.
									int roll = Math.abs(GameCanvas.random.nextInt() % 100) + 1;
									if (roll <= Game.player.hitChance) {
										int baseDamage = this.canvas.computeUpgradedValue(this.spriteType);
										enemy.hp -= baseDamage + Game.player.maxMana / 10;
									}
									// Kind 5 loses 5 ticks of life per contact and can hit again.
									// Other kinds end on contact whether or not damage landed.
									if (this.spriteType == 5) {
										this.sprites[i].life -= 5;
									} else {
										this.sprites[i].life = 0;
									}
									if (enemy.originX > 0) {
										enemy.showHpBar();
									}
									if (enemy.hp <= 0) {
										this.canvas.killSprite(enemy, enemy.levelId);
									}
									// Each record hits at most the first matching enemy per tick.
									break;
								}
							}
						} else if (Game.player.containsPoint(this.sprites[i].x + this.frames[targetIndex].getWidth() / 2, 
								this.sprites[i].y + this.frames[targetIndex].getHeight() / 2)) {
							// roll is 0..99, so 81 of 100 outcomes hit. Damage is originX/5 from a
							// mode-1 source and originX/2 otherwise, so originX 30 gives 6 or 15.
							// On a miss the record keeps flying.
							int roll = Math.abs(GameCanvas.random.nextInt() % 100);
							if (roll <= 80) {
								if (this.world.mode == 1) {
									Game.player.hp -= this.world.originX / 5;
								} else {
									Game.player.hp -= this.world.originX / 2;
								}
								this.sprites[i].life = 0;
							}
							// checkDefeat runs on every contact, hit or miss. The break leaves the
							// loop over records, so later records are neither moved nor counted
							// this tick.
							this.canvas.checkDefeat();
							break;
						}
					}
				} else {
					finishedCount++;
				}
			}
		}
		// Only records with zero life are counted, so a null slot keeps the effect from finishing.
		if (finishedCount >= spriteCount) {
			this.done = true;
			this.frames = null;
			this.sprites = null;
		}
	}

	/**
	 * Draws each live record shifted by the camera offset. Any exception ends the call quietly,
	 * and the remaining records are not drawn.
	 */
	public void paint(Graphics g, int cameraOffsetX, int cameraOffsetY) {
		if ((this.sprites == null) || (this.done)) {
			return;
		}
		try {
			int spriteCount = this.sprites.length;
			int frameRow = 0;
			int frameIndex = 0;
			int halfWidth = 0;
			int halfHeight = 0;
			for (int i = 0; i < spriteCount; i++) {
				if ((this.sprites[i] == null) || (this.sprites[i].life <= 0)) {
					continue;
				}
				if (this.spriteType == -1) {
					g.setColor(0xff0000);
					g.fillRect(this.sprites[i].x + cameraOffsetX, this.sprites[i].y + cameraOffsetY, 
							this.sprites[i].size, this.sprites[i].size);
				}
				else if (this.spriteType > 1) {
					// Kinds 5 and 7 face each record by its slot's direction code, and kind 4
					// always faces 3. Kinds 2, 3 and 6 use the effect's direction.
					if (this.spriteType == 7) {
						this.direction = this.frameIds[i];
					}
					if (this.spriteType == 5) {
						this.direction = this.frameIds[i];
					}
					if (this.spriteType == 4) {
						this.direction = 3;
					}
					frameRow = 0;
					frameIndex = 0;
					// Collapses the 16 codes to one of four facings, which later selects a quarter
					// of frames.
					switch (this.direction) {
					case 1: 
						frameRow = 180; break;
					case 2: 
						frameRow = 90; break;
					case 3: 
						frameRow = 0; break;
					case 4: 
						frameRow = 270; break;
					case 5: 
						frameRow = 90; break;
					case 6: 
						frameRow = 0; break;
					case 7: 
						frameRow = 180; break;
					case 8: 
						frameRow = 270; break;
					case 9: 
						frameRow = 180; break;
					case 10: 
						frameRow = 90; break;
					case 11: 
						frameRow = 0; break;
					case 12: 
						frameRow = 270; break;
					case 13: 
						frameRow = 180; break;
					case 14: 
						frameRow = 90; break;
					case 15: 
						frameRow = 0; break;
					case 16: 
						frameRow = 270;
					}
					if (this.spriteType == 2) {
						// The counter wraps at frames.length, and the frame within the quarter
						// alternates between 0 and 1.
						if (this.frameCounter >= this.frames.length) {
							this.frameCounter = 0;
						}
						frameIndex = this.frameCounter % 2;
					} else if (this.spriteType == 3) {
						if (this.frameCounter >= this.frames.length) {
							this.frameCounter = 0;
						}
						frameIndex = this.frameCounter % 3;
						halfWidth = 5;
						halfHeight = 5;
					} else if (this.spriteType == 4) {
						// Kind 4 ignores the facing quarter and switches between frames[0] and
						// frames[1] every 3 ticks. It draws here rather than in the shared draw
						// below.
						if (this.frameCounter >= 24) {
							this.frameCounter = 0;
						}
						frameIndex = this.frameCounter;
						if (this.frameCounter % 6 < 3) {
							GameUi.instance.drawImage(g, this.frames[0], this.sprites[i].x + cameraOffsetX, this.sprites[i].y + cameraOffsetY);
						} else {
							GameUi.instance.drawImage(g, this.frames[1], this.sprites[i].x + cameraOffsetX, this.sprites[i].y + cameraOffsetY);
						}
					} else if (this.spriteType == 5) {
						if (this.frameCounter >= 72) {
							this.frameCounter = 0;
						}
						frameIndex = this.frameCounter % 4;
						// Orbit of radius 40 (20*2) around the world sprite. For example,
						// frameCounter 6 gives cos 0 and sin 1000, placing the record 40 pixels
						// below it.
						this.sprites[i].x = (this.world.posX + 20 * 2 * this.cosTable[(this.frameCounter % 24)] / 1000);
						this.sprites[i].y = (this.world.posY + 20 * 2 * this.sinTable[(this.frameCounter % 24)] / 1000);
					} else if (this.spriteType == 7) {
						if (this.frameCounter >= this.frames.length) {
							this.frameCounter = 0;
						}
						halfWidth = 5;
						halfHeight = 10;
						if (this.frameIds[i] <= 16) {
							frameIndex = this.frameCounter % 2;
						}
					} else if (this.spriteType == 6) {
						if (this.frameCounter >= this.frames.length) {
							this.frameCounter = 0;
						}
						frameIndex = this.frameCounter % 2;
					}
					// Shifts frameIndex into the facing's quarter. With 8 frames, facing 180 adds
					// 4, so frames 4..7 are used.
					switch (frameRow) {
					case 90: 
						frameIndex += this.frames.length / 4; break;
					case 180: 
						frameIndex += this.frames.length / 4 * 2; break;
					case 270: 
						frameIndex += this.frames.length / 4 * 3; break;
					}
					if (this.spriteType != 4) {
						GameUi.instance.drawImage(g, this.frames[frameIndex], this.sprites[i].x + cameraOffsetX, this.sprites[i].y + cameraOffsetY);
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * For kinds 2, 3, 5 and 6 only, calls drawTextBanner 20 pixels below each live record. It
	 * passes Game.statMap[spriteType], with fontSize 2 for kind 6 and 1 otherwise.
	 */
	public void paintBase(Graphics g, int cameraOffsetX, int cameraOffsetY) {
		if ((this.sprites == null) || (this.done)) {
			return;
		}
		if ((this.spriteType >= 2) && (this.spriteType <= 6) && (this.spriteType != 4)) {
			int frameIndex = 1;
			int spriteCount = this.sprites.length;
			for (int i = 0; i < spriteCount; i++) {
				if ((this.sprites[i] == null) || (this.sprites[i].life <= 0)) {
					continue;
				}
				int fontSize = 1;
				if (this.spriteType == 6) {
					fontSize = 2;
				}
				GameMidlet.game.drawTextBanner(g, Game.tileImage, null, this.sprites[i].x + cameraOffsetX, 
						this.sprites[i].y + cameraOffsetY + 20, Game.statMap[this.spriteType], fontSize, GameCanvas.showHints);
			}
		}
	}
}
