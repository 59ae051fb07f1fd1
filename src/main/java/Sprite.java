/*
 * Models one game actor. The type constructor decodes a fixed-layout record from Game.dataBytes,
 * loads the sprite's frames, and shares two overlay frame sets among all sprites. update advances
 * the action and health-bar timers in Game.tickStep units, while draw advances the animation, heal
 * and buff counters, picks a frame from animStyle, direction and movement, and paints shadow,
 * overlays, health bar and body in that order. startAction starts attacks and casts and, for the
 * player (team 1), drives the shared GameCanvas audio players. moveWithin and moveOneStep shift
 * position within limits, and setDirection and setFacing set the facing and the shake offsets used
 * while acting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public final static byte ACTION_ATTACK =1;
	
	public final static byte ID_FIRST = 101;
	public final static byte ID_SECOND = 102;

    public final static byte STATE_IDLE = 0;
    public final static byte STATE_ACTIVE = 1;
    public final static byte TYPE_NONE = 0;
    public final static byte TYPE_SOLID = 1;
    public final static byte LAYER_BACK = 0;
    public final static byte LAYER_FRONT = 1;
    
    public final static byte ACTION_CAST = 3;
    int team;
	int posX;
	int posY;
	int hitBoxY;
	public int actionState = STATE_IDLE;
	public byte pendingAction = 0;//取值为ACTION_ATTACK,ACTION_CAST等
	int actionTimer;
	int actionDuration;
	boolean alive = true;
	int width;
	int height;
	int hitBoxHeight;
	int frameCount;
	int offsetX;
	int offsetY;
	int speed;
	int slowTimer;
	Image[] frames;
	int animStyle;
	byte direction;
	byte[] directionPair=new byte[2];//记录两个方向,比如东北的时候就是(1,4)
	int animFrame;
	int mode;
	String spriteSheet;
	String spriteName;
	String iconPath;
	String displayName;
	CompressedResourcePack loader;
	int hp;
	int maxHp;
	int mana=100;
	int maxMana=100;
	int stamina=100;
	int maxStamina=100;
	int healTimer;
	int buffTimer;
	int attackPower;
	int defense;
	int id;
	int spawnCount;
	int originX;
	int originY;
	int hitOffsetX;
	int hitOffsetY;
	int hitWidth;
	int hitHeight;
	int animTick;
	int lastPosX;
	int lastPosY;
	int targetX;
	int targetY;
	int damageTaken;
	int frameIndex;
	/**
	 * Starting at 2000 keeps the health bar hidden until showHpBar resets this to 0; the bar is
	 * then drawn while the value is below 1000.
	 */
	int hpBarTimer = 2000;
	int speedLevel;
	int levelId;
	int lifetime;
	boolean active;
	int idleLimit = 300;
	boolean visible;
	int turn;
	private boolean showingText;
	int textDuration;
	int textTimer;
	String[] textLines;
	int hitChance = 70;
	public boolean hasShield;
	static Image[] shadowFrames;
	static Image[] effectFrames;
	
	byte dirOffsetX;//动作时的x偏移
	byte dirOffsetY;//动作时的y偏移
    
    /**
     * This is a cursor into Game.dataBytes. readByte, readShort and readString each advance it by
     * what they consume, so the constructor's reads must stay in record order.
     */
    int dataOffset;//读取数据的当前位置
    
    
    
    public Sprite(int type, int mode) {
        id = type;
        levelId = mode;
        // Records start Game.dataStride bytes apart after a 2-byte header. The reads below take 44
        // bytes: two single bytes, four shorts, ten single bytes and three 8-byte names.
        dataOffset = 2 + type * Game.dataStride;
        readByte();//跳过一个字节
        animStyle = readByte();
        hp = readShort();
        maxHp = readShort();
        originX = readShort();
        originY = readShort();
        width = readByte();
        height = readByte();
        hitBoxHeight = readByte();
        frameCount = readByte();
        speed = readByte();
        // Only a stored 1 sets hasShield; any other value leaves it false.
        if (readByte() == 1) {
            hasShield = true;
        }
        hitOffsetX = readByte();
        hitOffsetY = readByte();
        hitWidth = readByte();
        hitHeight = readByte();
        // The stored hit box is moved up 4 and made 2 taller, so a stored y of 10 and height 8
        // become 6 and 10.
        hitOffsetY -= 4;
        hitHeight += 2;
        spriteName = readString();
        iconPath = readString();
        spriteSheet = readString();

        // Sprites whose name the primary pack finds load from it; all others load from the
        // secondary pack.
        if (Game.primaryPack.indexOf(spriteName) >= 0) {
            loader = Game.primaryPack;
        } else {
            loader = Game.secondaryPack;
        }

        frames = GameMidlet.game.loadFrames(loader, spriteName, width, height, false, false);

        // Both overlay sets are static, loaded only by the first sprite built and reused by all
        // later ones. The 40x40 set is drawn while healTimer is below 20, and the 50x25 set while
        // the buff counter runs.
        if (shadowFrames == null) {
            shadowFrames = GameMidlet.game.splitFrames(Game.secondaryPack.getImage("/m0.png"), 40, 40);
        }

        if (effectFrames == null) {
            effectFrames = GameMidlet.game.splitFrames(Game.secondaryPack.getImage("/m1.png"), 50, 25);
        }

        // reset runs last, so position, facing, visibility and the overlay counters start the same
        // for every sprite built from data.
        reset();
    }
    
    
    /**
     * Bytes are signed, so stored values 128 to 255 come back as -128 to -1.
     */
    private byte readByte() {
        byte b = Game.dataBytes[dataOffset];
        dataOffset++;
        return b;
    }

    /**
     * This reads big-endian and unsigned: bytes 0x01 and 0x2C give 300, and results range from 0
     * to 65535.
     */
    private int readShort() {
        byte bh = Game.dataBytes[dataOffset];
        dataOffset++;
        byte bl = Game.dataBytes[dataOffset];
        dataOffset++;
        return ((bh & 0xff) << 8) | (bl & 0xff);
    }

    /**
     * Each name is a fixed 8-byte field decoded with the default charset. trim strips padding such
     * as spaces or zero bytes, and a non-empty name gets a leading slash to form a resource path
     * ("hero" becomes "/hero"). A field of only padding gives null.
     */
    private String readString() {
        String str = new String(Game.dataBytes, dataOffset, 8);
        dataOffset += 8;
        str = str.trim();
        if (str.length() > 0) {
            return "/" + str;
        }
        return null;
    }

    /**
     * Only team, position, hit box, speed and direction are copied; every other field keeps its
     * declared initial value and reset is not called. So visible stays false, and hitBox and
     * containsPoint report no hit until it is set.
     */
    public Sprite(Sprite proto) {
        team = proto.team;
        posX = proto.posX;
        posY = proto.posY;
        hitOffsetX = proto.hitOffsetX;
        hitOffsetY = proto.hitOffsetY;
        hitWidth = proto.hitWidth;
        hitHeight = proto.hitHeight;
        speed = proto.speed;
        direction = proto.direction;
    }
    
    
    
    /**
     * Puts the sprite at the origin facing north (direction 1), visible and active.
     */
    public void reset() {
        offsetY = 0;
        offsetX = 0;
        posY = 0;
        posX = 0;
        direction = 1;
        visible = true;
        active = true;
        // Starting these at 200 keeps the heal and buff overlays, which need values below 20
        // or 30*n, from showing on spawn.
        buffTimer = 200;
        healTimer = 200;
    }
    
    public void showHpBar() {
        // update adds Game.tickStep to this timer on each call, and draw paints the bar while it
        // is from 0 to 999. The bar therefore lasts about 1000 / Game.tickStep updates.
        hpBarTimer = 0;
    }

    public void showText(String text, int duration) {
        // Lines wrap at two thirds of the screen width, 160 pixels at the default 240. draw counts
        // textTimer up to duration in Game.tickStep units.
        textLines = Game.wrapText(text, GameCanvas.screenWidth * 2 / 3);
        textDuration = duration;
        showingText = true;
    }

    public boolean isShowingText() {
        return showingText;
    }

    public void hideText() {
        showingText = false;
        // Hiding always sets Game.hintState to 3, whether the text timed out or was dismissed.
        Game.hintState = 3;
    }
    
    public void startAction(byte action, int duration) {
        // A new action starts only when none is pending and the previous one's duration has run
        // out; otherwise the call does nothing.
        if (pendingAction == 0 && actionTimer >= actionDuration) {
            pendingAction = action;
            actionDuration = duration;
            actionTimer = 0;
            actionState = STATE_ACTIVE;
            // animTick restarts here so that draw's shake window counts from this action.
            animTick = 0;
            switch (pendingAction) {
            case ACTION_ATTACK:
                GameMidlet.game.performAction(this);
                break;
            case ACTION_CAST:
                // Player casts cost calcCost(mode, 5) mana; casts by any other team cost nothing
                // and are forced into mode 2.
                int cost = GameMidlet.game.calcCost(mode, 5);
                int castResult = GameMidlet.game.calcCost(Game.magicPower, 1);
                if (team != 1) {
                    cost = 0;
                    mode = 2;
                }

                // Mode 0 restarts the heal overlay and mode 1 the buff overlay whenever mana
                // suffices, whether or not the effect below is created.
                if (mana >= cost) {
                    if (mode == 0) {
                        healTimer = 0;
                    } else if (mode == 1) {
                        buffTimer = 0;
                    }

                    // With playerFlags[0] equal to 1, a player cast stops two players. It then
                    // plays primaryStage for mode 1, or for mode 0 while the player is hurt, or
                    // secondaryStage for modes 2 to 7. Mode 0 at full health plays neither.
                    if (team == 1 && Game.playerFlags[0] == 1) {
                    	GameCanvas.quaternaryStage.stop();
                    	GameCanvas.tertiaryStage.stop();//暂停声音
                        if ((mode != 0 || Game.player.hp >= Game.player.maxHp) && mode != 1) {
                            if (mode >= 2 && mode <= 7) {
                            	GameCanvas.primaryStage.stop();
                            	GameCanvas.secondaryStage.play(false);
                            }
                        } else {
                        	GameCanvas.secondaryStage.stop();
                        	GameCanvas.primaryStage.play(false);
                        }
                    }

                    // The effect is spawned and mana paid only when calcCost(Game.magicPower, 1)
                    // returns 2, and never for a mode 0 cast at full health.
                    if (castResult == 2 && (mode != 0 || Game.player.hp < Game.player.maxHp)) {
                        Effect effect = new Effect(Effect.charKind, this, GameMidlet.game,
                                posX, posY);
                        Game.effects.addElement(effect);
                        mana -= cost;
                    }
                } else {
                    // Without enough mana a message shows over the sprite for 500 time units
                    // instead.
                    showText("魔法不足", 500);
                }
                break;
            }
        }
    }
    
    public void update() {
        // Both timers advance in Game.tickStep units here, whereas draw advances its counters by
        // one per frame.
        actionTimer += Game.tickStep;
        hpBarTimer += Game.tickStep;

        if (pendingAction != 0) {
            if (actionTimer == Game.tickStep * 5 || actionTimer == Game.tickStep * 10) {
                startAction(pendingAction, 0);
            }

            // Once the duration is reached the pending action clears and the sprite goes idle, so
            // startAction can accept the next one.
            if (actionTimer >= actionDuration) {
                pendingAction = 0;
                actionState = STATE_IDLE;
            }
        }
    }



	public void drawText(Graphics g) {
		if(showingText){
			int lineCount = textLines.length;
			// The text block sits above the sprite's top, raised 15 pixels per line, and its lines
			// are drawn 14 pixels apart.
			int baseY = posY+GameMidlet.game.cameraY-15*lineCount;
			g.setColor( 0 );
			for (int i = 0; i < lineCount; i++) {
                // A line is centred on screen, then shifted by half the sprite centre's distance
                // from the screen centre. At width 240 with the sprite centre at screen x 180, it
                // moves (180 - 120) / 2 = 30 pixels right.
                GameUi.instance.drawString(g, textLines[i], (GameCanvas.screenWidth
                        - GameCanvas.smallFont
                                .stringWidth(textLines[i]))
						 / 2 + (GameMidlet.game.cameraX+posX+width/2-GameCanvas.screenWidth/2)/2
                ,
                		baseY + i * (15-1), 0, 0xffff00);
			}
		}
	}

	public void draw(Graphics g, int shiftX, int shiftY) {
	    int walkFrame = 0;
		if (showingText) {
            // Text expiry is checked only here, so speech clears only while the sprite is being
            // drawn.
            textTimer += Game.tickStep;
            if (textTimer > textDuration) {
                hideText();
                textLines = null;
                textTimer = 0;
            }
        }
        // These counters advance once per draw, so the heal and buff overlays last a number of
        // drawn frames, not update ticks.
        ++animTick;
        ++healTimer;
        ++buffTimer;
        int drawX = posX + shiftX;
        int drawY = posY + shiftY;
        int shakeX;
        byte shakeY;
        if (actionState == STATE_ACTIVE && animTick <= 2 && team != 1) {//动作开始时的抖动偏移
            shakeX = dirOffsetX;
            shakeY = dirOffsetY;
        }else{
        	shakeY = 0;
            shakeX = 0;
        }

        // startAction sets animTick to 0 and it is incremented above, so other sprites shake on
        // draws 1 to 2 and the player on draws 1 to 5.
        if (actionState == STATE_ACTIVE && animTick <= 5 && team == 1) {//角色的抖动持续更久
            shakeX = dirOffsetX;
            shakeY = dirOffsetY;
        }

        // 脚下的椭圆阴影
        g.setColor(0);
        // The ellipse follows the hit box, not the frame size, moved 6 pixels down and made 3
        // pixels shorter.
        g.fillArc(posX + shiftX + hitOffsetX, posY + shiftY + hitOffsetY + 6, hitWidth, hitHeight - 3, 0, 360);

        // The heal overlay shows for the first 20 draws after healTimer is reset, and only while
        // GameCanvas.showHints is set.
        if (healTimer < 20) {
            if (GameCanvas.showHints) {
                GameMidlet.game.drawLayered(g, Game.shadowImage, null, drawX - 15, drawY + 25, 0, 0);
            }
        }
        
        // The buff overlay lasts 30 * Game.indicatorFrames[1] draws, 90 when that entry is 3.
        // Frames 0 and 1 of effectFrames alternate behind the body, and frames 2 and 3 are drawn
        // in front further down.
        if(Game.showIndicators&&(buffTimer<30*Game.indicatorFrames[1])){
        	if (GameCanvas.showHints) {
                GameMidlet.game.drawLayered(g, Game.shadowImage, null, drawX - 15, drawY + 25, 0, 0);
            }
  			g.drawImage(effectFrames[animTick%2],drawX+shakeX-13,drawY+shakeY-5,GameCanvas.ANCHOR_TOP_LEFT);

        }
        if(hpBarTimer>=0&&hpBarTimer<1000){
        	g.setColor(0xff0000);
			// Fill width is hp scaled to 20 pixels, so hp 30 of maxHp 120 gives 5, and maxHp must
			// be nonzero. The bar is centred over the sprite, so a sprite 16 wide starts it 2
			// pixels left of drawX.
			g.fillRect( drawX - ( 20 - width) / 2 , drawY - 3, hp * 20 / maxHp, 3 );//画血槽
			g.setColor( 0 );
			g.drawRect( ( drawX - ( 20 -  width ) / 2 ) - 1, drawY - 4, 21, 4 );//画血条的黑色边框
        }
        
        // Movement is measured against the position saved at the end of the previous draw, so
        // walkFrame alternates only on draws where the position changed.
        boolean moving = (lastPosX != posX || lastPosY != posY);
        if (moving) {
            walkFrame = animTick % 2;
        }

        int transform = 0;
        switch (animStyle) {
            case 0:
                // Frames are grouped by direction in blocks of frameCount: direction 3, frameCount
                // 4 and animFrame 2 give index 10. Indexes past the end, such as from diagonal
                // directions, fall back to the last frame.
                frameIndex = (direction - 1) * frameCount + animFrame;
                if (frameIndex >= frames.length) {
                    frameIndex = frames.length - 1;
                }
                GameMidlet.game.drawFrame(g, frames[frameIndex], drawX+shakeX, drawY+shakeY);
                break;
            case 1:


                int frame = 0;
                // Style 1 picks its layout from the number of loaded frames, and any count other
                // than 3, 4, 6 or 10 draws no body. Diagonal directions match no case and start
                // from frame 0.
                switch(frames.length){
                	case 3:
                		switch(direction){
	                    	case 1://北
	                    		frame=0;
	                    		break;
	                    	case 2://西
	                    		frame=1;
	                    		break;
	                    	case 3://南
	                    		frame=2;
	                    		break;
	                    	case 4://东
	                    		frame=1;
	                    		// East reuses the west frame with the 8192 transform, the same
	                    		// pairing every layout below uses for east.
	                    		transform=8192;
	                    		break;
	                    	default:
	                    		break;
	                    }
	                	
                    	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                		break;
                	case 4:
		                	switch(direction){
		                    	case 1://北
		                    		frame=0;
		                    		// In the four-frame layout north and south alternate between
		                    		// plain and transformed on successive walk steps, while west
		                    		// and east step between frames 1 and 2.
		                    		if(walkFrame==0){
		                    			transform=0;//不翻转
		                    		}else {
		                    			transform=8192;
									}
									break;
		                    	case 2://西
		                    		frame=1+walkFrame;
		                    		break;
		                    	case 3://南
		                    		frame=3;
		                    		if(walkFrame==0){
		                    			transform=0;//不翻转
		                    		}else {
		                    			transform=8192;
									}
		                    		break;
		                    	case 4://东
		                    		frame=1+walkFrame;
		                    		transform=8192;
		                    		break;
		                    	default:
		                    		break;
		                    }
		                	
	                    	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                		break;
                	case 6:
		                	switch(direction){
		                    	case 1://北
		                    		frame=0;
		                    		break;
		                    	case 2://西
		                    		frame=1;
		                    		break;
		                    	case 3://南
		                    		frame=2;
		                    		break;
		                    	case 4://东
		                    		frame=1;
		                    		transform=8192;
		                    		break;
		                    	default:
		                    		break;
		                    }
		                	// Six frames form two sets of three: frames 3 to 5 are used whenever
		                	// walkFrame is 0, including standing still, and 0 to 2 on odd walk
		                	// steps.
		                	if(walkFrame==0)
		                		frame=frame+3;
	                    	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                		break;
                	case 10:
                    	// While moving, the ten-frame layout alternates north 0/1 and south 5/6,
                    	// and cycles west and east through 2, 3, 4 with animTick. The checks below
                    	// override this when standing or acting in place.
                    	switch(direction){
                        	case 1:
                        		if(animTick%2==0)
                        			frame=0;
                        		else
                        			frame=1;
                        		break;
                        	case 2:
                        		if(animTick%3==0)
                        			frame=2;
                        		else if(animTick%3==1)
                        			frame=3;
                        		else 
                        			frame=4;
                        		break;
                        	case 3:
                        		if(animTick%2==0)
                        			frame=5;
                        		else
                        			frame=6;
                        		break;
                        	case 4:
                        		if(animTick%3==0)
                        			frame=2;
                        		else if(animTick%3==1)
                        			frame=3;
                        		else 
                        			frame=4;
                        		transform=8192;
                        		break;
                        	default:
                        		break;
                        }
                    	// Standing still uses idle frames 7 to 9, and acting in place uses fixed
                    	// action frames; east mirrors the west frames in both cases.
                    	if(moving==false&&pendingAction==0){
                    		//站立不动时使用最后朝向的站立帧
                    		if(direction==1)
                    			frame=7;
                    		else if(direction==2)
                    			frame=8;
                    		else if(direction==3)
                    			frame=9;
                    		else if(direction==4){
                    			frame=8;
                    			transform=8192;
                    		}
                    		// Side-facing idle frames are drawn 2 pixels further right.
                    		if(direction==2||direction==4)
                    			shakeX+=2;
                        	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                    		break;
                    	}else if(moving==false&&pendingAction!=0){
                    		//原地动作时的帧
                    		if(direction==1)
                    			frame=1;
                    		else if(direction==3)
                    			frame=6;
                    		else if(direction==2)
                    			frame=4;//西
                    		else if(direction==4){
                    			frame=4;
                    			transform=8192;
                    		}

                        	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                    		break;
                    	}else if (moving==true){//走动
	                    	// Walking east draws 10 pixels further left, and frame 4 is then moved
	                    	// back 7, a net shift of 3.
	                    	if(direction==4)
	                    		shakeX-=10;
	                    	if(direction==4&&frame==4)//使用的是西的朝向
		                    	GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX+7, drawY+shakeY, transform);
	                    	else
	                    		GameMidlet.game.drawFrame(g, frames[frame], drawX+shakeX, drawY+shakeY, transform);
                    	}
                		break;
              
                }
                break;

        }
        

        // Front overlays are drawn after the body so they cover it. The 40x40 set cycles three
        // frames, and the second buff pair sits effectFrames[0].getHeight() - 5 pixels lower, 20
        // with 25-high frames.
        if(healTimer<20){
			g.drawImage(shadowFrames[animTick%3], drawX+shakeX-10, drawY+shakeY,GameCanvas.ANCHOR_TOP_LEFT);
        }
        if(Game.showIndicators&&(buffTimer<30*Game.indicatorFrames[1])){
  			g.drawImage(effectFrames[animTick%2+2],drawX+shakeX-13,drawY+shakeY+effectFrames[0].getHeight()-5,GameCanvas.ANCHOR_TOP_LEFT);

        }
        // These are saved for the next draw's movement check.
        lastPosX = posX;
        lastPosY = posY;
	}
   
    
    public void moveWithin(int direction,int startX,int startY,int endX,int endY) {
    	int step;
      
        step = speed;
        // Only vertical moves are halved when slowTimer exceeds 4: speed 5 gives a vertical step
        // of 2 but a horizontal step of 5.
        if (slowTimer > 4) {
            step /= 2;
        }


        // Each branch checks its limit before stepping, so the offset can pass it by up to one
        // step; offsetY 3 with startY 0 and step 5 ends at -2. offsetX and offsetY change by the
        // same amount and sign as posX and posY do in moveOneStep.
        switch (direction) {
            case 1://北
                if (offsetY > startY) {
                    offsetY -= step;
                    this.moveOneStep(direction);
                }
                break;

            case 2://西
            	
                if (offsetX < endX) {
                    offsetX += speed;//西是用的加法
                    this.moveOneStep(direction);
                }
                break;

            case 3://南
                if (offsetY < endY) {
                    offsetY+=step;
                    this.moveOneStep(direction);
                }
                break;

            case 4:
                if (offsetX > startX) {
                    offsetX -= speed;
                    this.moveOneStep(direction);
                }
                break;
        }
    }

    public void moveOneStep(int direction) {
        // animFrame advances on even animTick values only, and wraps to 0 at frameCount.
        if (animTick % 2 == 0) {
            ++animFrame;
        }

        if (animFrame >= frameCount) {
            animFrame = 0;
        }

        int step = speed;
        if (slowTimer > 4) {
            step /= 2;
        }

        switch (direction) {
            case 1:
                posY -= step;
                break;
            case 2:
                posX += speed;
                break;
            case 3:
                posY += step;
                break;
            case 4:
                posX -= speed;
        }
    }

    /**
     * Edges are inclusive, so a hitWidth of 10 accepts 11 x values; hidden sprites never match.
     */
    public boolean hitBox(int x, int y) {
        if (visible) {
            int left = posX + hitOffsetX;
            int top = posY + hitOffsetY;
            if (x >= left && y >= top && x <= left + hitWidth && y <= top + hitHeight) {
                return true;
            }
        }
        return false;
    }

    public boolean containsPoint(int x, int y) {
        // This is the same inclusive test over the full width and height.
        if (visible && x >= posX && y >= posY && x <= posX + width && y <= posY + height) {
            return true;
        }
        return false;
    }

	public void setDirection(int dir) {
		// 设置朝向以及动作时的抖动偏移，角色(team==1)的偏移较小
		dirOffsetY=0;
		dirOffsetX=0;
		// Cardinal directions shake by 2 for the player and 4 for others, while diagonals shake by
		// 2 on both axes for every team. An unknown dir clears the shake but leaves direction
		// unchanged.
		switch (dir) {
		case 1:// 北
			direction = 1;
			if(team==1)
				dirOffsetY=2;
			else
				dirOffsetY=4;
			break;
		case 2:// 西
			direction = 2;
			if(team==1)
				dirOffsetX=-2;
			else
				dirOffsetX=-4;
			break;
		case 3:// 南
			direction = 3;
			if(team==1)
				dirOffsetY=-2;
			else
				dirOffsetY=-4;
			break;
		case 4:// 东
			direction = 4;
			if(team==1)
				dirOffsetX=2;
			else
				dirOffsetX=4;
			break;
		case 5:// 东北
			direction = 5;
			dirOffsetX=-2;
			dirOffsetY=-2;
			break;
		case 6:// 西北
			direction = 6;
			dirOffsetX=+2;
			dirOffsetY=-2;
			break;
		case 7:// 东南
			direction = 7;
			dirOffsetX=-2;
			dirOffsetY=+2;
			break;
		case 8:// 西南
			direction = 8;
			dirOffsetX=+2;
			dirOffsetY=+2;
			break;
		}
	}

	//朝向给定方向的反方向
	public void setFacing(int dir) {
		// Diagonal inputs also store their own two cardinal components in directionPair, not those
		// of the new facing: dir 5 faces 8 and stores 1 and 4. Cardinal inputs leave directionPair
		// as it was.
		switch (dir) {
		case 1:// 北为南
			setDirection(3);
			break;
		case 2:// 西为东
			setDirection(4);
			break;
		case 3:// 南为北
			setDirection(1);
			break;
		case 4:// 东为西
			setDirection(2);
			break;
		case 5:// 东北为西南
			setDirection(8);
			directionPair[0]=1;//北
			directionPair[1]=4;//东
			break;
		case 6:// 西北为东南
			setDirection(7);
			directionPair[0]=1;//北
			directionPair[1]=2;//西
			break;
		case 7:// 东南为西北
			setDirection(6);
			directionPair[0]=3;//南
			directionPair[1]=4;//东
			break;
		case 8:// 西南为东北
			setDirection(5);
			directionPair[0]=3;//南
			directionPair[1]=2;//西
			break;
		}
	}
}
