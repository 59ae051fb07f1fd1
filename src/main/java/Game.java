/*
 * Runs the game. The constructor loads the three packs, the record table, the UI and effect
 * images, the stat entries and four sound stages, and builds GameUi. As its last step it starts a
 * thread whose loop calls tick under this object's lock, repaints, and sleeps out the rest of
 * tickStep. keyPressed and paint take the same lock, so input, drawing and ticks never interleave.
 * A round lives in the static player, sprites, effects and scores: tick moves live sprites, drives
 * enemies through act, applies and drops effects, and recentres the camera. performAction resolves
 * melee hits with reaches, then calls killSprite or checkDefeat; clearing the level and losing
 * both return to the menu through endRound.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布: loads the packs, the record table, the images and the sounds at the start, then runs
 * its loop every tickStep ms. A round (screenState 11) is played on a level of two by two
 * screens; the menus are GameUi's.
 */
public class Game extends GameCanvas implements Runnable {
    // 资源包: 精灵图, 公共图片, 声音/文本/数据
    public static CompressedResourcePack primaryPack;
    public static CompressedResourcePack secondaryPack;
    public static CompressedResourcePack resourcePack;
    public static byte[] dataBytes;      // 记录表, 字节1是每条记录的长度
    public static int dataStride;
    public static int[] settings = {1};  // settings[0]: 声音开关
    public static int[] scores = new int[3];  // 击败数, 得分, 关数
    public static Sprite player;
    public static Vector sprites = new Vector();  // 0 号是玩家
    /**
     * Live effects; startRound clears the list, and tick walks it from the end so that removing
     * one effect does not skip the next.
     */
    public static Vector effects = new Vector();
    public static int tickStep = 50;     // 每帧毫秒数
    public static int magicPower = 1;    // calcCost(magicPower, 1) == 2 时法术生效
    public static int[] playerFlags = {1};  // playerFlags[0] == 1: 施法时切换音效
    public static int hintState;
    /**
     * 101 while the main menu is up, 24 while the spell grid is open, 0 during play; set by
     * GameUi, startRound and endRound.
     */
    public static int screenId;
    /**
     * endRound sets it to 0; tick and the movement keys do nothing unless it is 11.
     */
    public static int screenState;       // 11: 游戏中
    public static Image shadowImage;
    public static Image tileImage;
    public static Image rowBackground;
    public static boolean showIndicators = true;
    public static int[] indicatorFrames = {0, 4};  // [1]: 祝福标记显示 30*n 帧
    /**
     * Filled from /stat.txt in the constructor, one entry per line in order; computeUpgradedValue
     * reads the values.
     */
    public static LabelEntry[] statMap = new LabelEntry[8];  // 每种效果的名字和数值
    /**
     * Level size in pixels: step keeps sprites inside it, and tick clamps the camera so the view
     * never shows past its edges.
     */
    public static final int LEVEL_WIDTH = 480;
    public static final int LEVEL_HEIGHT = 640;
    // 敌人的出生点 (x, y)
    static final int[] SPAWNS = {360, 60, 80, 420, 380, 540, 260, 280};
    // 各朝向的前方: 1 下, 2 左, 3 上, 4 右, 5..8 斜向 (与 Effect 的速度一致)
    static final int[] FRONT_X = {0, 0, -1, 0, 1, -1, 1, -1, 1};
    /**
     * Indexed by Sprite.direction; entry 0 is no offset, so a sprite with direction 0 probes only
     * its own centre in reaches.
     */
    static final int[] FRONT_Y = {0, 1, 0, -1, 0, -1, -1, 1, 1};
    int cameraX;
    int cameraY;
    int level;
    String message = "";  // 成绩或上传状态, 显示在菜单下面
    DownloadThread upload;

    /**
     * Everything is loaded before the loop thread starts, so no tick from that thread sees a
     * half-built game or a missing GameUi.instance.
     */
    public Game() {
        primaryPack = new CompressedResourcePack("/sprites.pak", true);
        secondaryPack = new CompressedResourcePack("/common.pak", true);
        resourcePack = new CompressedResourcePack("/res.pak", true);
        dataBytes = resourcePack.getData("/data.bin");
        dataStride = dataBytes[1];
        Image ui = secondaryPack.getImage("/ui.png");
        // ui.png holds the 160x24 row background at the top; in the strip below it sit the 40x14
        // tile and the 50x16 shadow, side by side.
        rowBackground = extractRegion(ui, 0, 0, 160, 24);
        tileImage = extractRegion(ui, 0, 24, 40, 14);
        shadowImage = extractRegion(ui, 40, 24, 50, 16);
        for (int kind = 2; kind <= 7; kind++) {
            // Effect kinds 2 to 7 fill framePool slots 0 to 5, and each sheet is cut into 12x12
            // frames.
            Effect.framePool[kind - 2] = loadFrames(secondaryPack, "/f" + kind + ".png", 12, 12, false, false);
        }
        // 每行 "名字,数值", 按效果种类排列
        String text = resourcePack.getText("/stat.txt");
        // Each pass reads the name up to the comma and the value up to the next newline, then
        // starts just after that newline. A line with no comma, or no closing newline, makes
        // indexOf return -1 and substring throw. For example, "火球,12\n" gives the name 火球 and the
        // value 12.
        for (int kind = 0, start = 0; kind < statMap.length; kind++) {
            int comma = text.indexOf(',', start);
            int end = text.indexOf('\n', comma);
            statMap[kind] = new LabelEntry();
            statMap[kind].name = text.substring(start, comma);
            statMap[kind].value = Integer.parseInt(text.substring(comma + 1, end));
            start = end + 1;
        }
        // The fourth stage is MIDI music, which startRound plays looped.
        primaryStage = new AudioPlayer("/s0.wav", AudioPlayer.MIME_WAV);
        secondaryStage = new AudioPlayer("/s1.wav", AudioPlayer.MIME_WAV);
        tertiaryStage = new AudioPlayer("/s2.wav", AudioPlayer.MIME_WAV);
        quaternaryStage = new AudioPlayer("/s3.mid", AudioPlayer.MIME_MIDI);
        new GameUi(this);
        // Each host is replaced only when its application property is set; otherwise
        // DownloadThread keeps its own values.
        String host = GameMidlet.instance.getAppProperty("Gateway-Host");
        if (host != null) {
            DownloadThread.gatewayHost = host;
        }
        host = GameMidlet.instance.getAppProperty("Server-Host");
        if (host != null) {
            DownloadThread.serverHost = host;
        }
        new Thread(this).start();
    }

    /**
     * The loop stops once GameMidlet.instance is null, as after the menu's exit. The sleep makes
     * each frame last about tickStep: with tickStep 50, a tick taking 20 ms leaves a 30 ms sleep,
     * and a tick that overruns still sleeps 1 ms.
     */
    public void run() {
        while (GameMidlet.instance != null) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                tick();
            }
            // Called outside the lock; paint takes the lock itself.
            repaint();
            long wait = tickStep - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    void tick() {
        if (screenState != 11) {
            return;
        }
        Sprite[] all = spritesNow();
        for (int i = 0; i < all.length; i++) {
            // A sprite killed earlier in this pass stays in the copy, but its alive flag is false,
            // so it is skipped.
            if (all[i].alive) {
                all[i].update();
                // The player moves only by keys; act drives every other sprite.
                if (all[i] != player) {
                    act(all[i]);
                }
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect effect = (Effect) effects.elementAt(i);
            effect.update();
            // 治疗和祝福没有记录, 生效一次就移除
            if (effect.spriteType == 0) {
                // A heal adds the stat 0 value times magicPower to its target, capped at maxHp: at
                // 90 of 100 hp, with a value of 10 or more, the target ends at 100.
                effect.world.hp = Math.min(effect.world.maxHp, effect.world.hp + computeUpgradedValue(0));
            }
            if (effect.done || effect.spriteType == 0 || effect.spriteType == 1) {
                effects.removeElementAt(i);
            }
        }
        // Only the player, at index 0, is left. The screenState check matters because checkDefeat
        // may already have ended the round in this tick, and endRound would otherwise run twice.
        if (screenState == 11 && sprites.size() == 1) {
            endRound();
        }
        // Centres the view on the player, then clamps it to [screenWidth - LEVEL_WIDTH, 0]. On a
        // 240-wide screen, with a 24-wide player at x 240: 120 - 240 - 12 = -132, which lies
        // inside [-240, 0], so cameraX is -132.
        cameraX = Math.max(screenWidth - LEVEL_WIDTH, Math.min(0, screenWidth / 2 - player.posX - player.width / 2));
        cameraY = Math.max(screenHeight - LEVEL_HEIGHT, Math.min(0, screenHeight / 2 - player.posY - player.height / 2));
    }

    // 当前精灵的副本: 遍历时可以有精灵被移除
    Sprite[] spritesNow() {
        Sprite[] all = new Sprite[sprites.size()];
        sprites.copyInto(all);
        return all;
    }

    // 敌人: 靠近玩家, 够得着就攻击, 同一条线上就施法
    void act(Sprite enemy) {
        if (enemy.pendingAction != 0) {
            return;
        }
        int dx = player.posX - enemy.posX;
        int dy = player.posY - enemy.posY;
        int dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 2 : 4) : (dy > 0 ? 3 : 1);
        enemy.setFacing(dir);
        if (reaches(enemy, player)) {
            enemy.startAction(Sprite.ACTION_ATTACK, 1000);
        } else if ((Math.abs(dx) < 6 || Math.abs(dy) < 6) && isVisible(enemy)) {
            enemy.startAction(Sprite.ACTION_CAST, 2000);
        } else {
            step(enemy, dir);
        }
    }

    /**
     * Codes 5 to 8 are diagonals. They step through the two cardinal codes that setFacing stored
     * in directionPair, so setFacing must run first with the same code. KEY_7 gives 5 with pair
     * {1, 4}: up, then left, taking (44, 40) to (40, 36). Each move is bounded so the sprite's box
     * stays inside the level.
     */
    void step(Sprite sprite, int dir) {
        if (dir > 4) {
            step(sprite, sprite.directionPair[0]);
            dir = sprite.directionPair[1];
        }
        sprite.moveWithin(dir, 0, 0, LEVEL_WIDTH - sprite.width, LEVEL_HEIGHT - sprite.height);
    }

    /**
     * level starts at 0, so the first round is round 1, and scores[2] keeps it for the summary.
     * Enemy types follow i / 2 % 2, read as (i / 2) % 2, so spawns 0 to 3 get types 1, 2, 1, 2.
     * Positions are set after construction, with offsetX and offsetY set alongside posX and posY.
     */
    void startRound() {
        ++level;
        scores[0] = 0;
        scores[1] = 0;
        scores[2] = level;
        sprites.removeAllElements();
        effects.removeAllElements();
        player = new Sprite(0, level);
        player.team = 1;
        player.mode = 2;
        sprites.addElement(player);
        for (int i = 0; i < SPAWNS.length; i += 2) {
            Sprite enemy = new Sprite(1 + i / 2 % 2, level);
            enemy.team = 2;
            enemy.posX = enemy.offsetX = SPAWNS[i];
            enemy.posY = enemy.offsetY = SPAWNS[i + 1];
            sprites.addElement(enemy);
        }
        player.posX = player.offsetX = 40;
        player.posY = player.offsetY = 40;
        screenId = 0;
        screenState = 11;
        quaternaryStage.play(true);
    }

    /**
     * Setting screenState to 0 first stops tick and the movement keys; paint draws the summary in
     * message while the menu is up.
     */
    void endRound() {
        screenState = 0;
        screenId = 101;
        stopStages();
        message = "击败 " + scores[0] + "  得分 " + scores[1] + "  第 " + scores[2] + " 关";
        GameUi.instance.menu.activate();
    }

    /**
     * Each call makes a new DownloadThread; handleDownloadEvent reads its data once it reports
     * STATE_DONE.
     */
    void startUpload() {
        upload = new DownloadThread();
        upload.startDownload();
    }

    /**
     * Only sets message and repaints. On STATE_DONE, the reply bytes become a String in the
     * platform's default charset, which is then trimmed.
     */
    public void handleDownloadEvent(int event, int progress) {
        switch (event) {
        case DownloadThread.STATE_START:
            message = "正在上传...";
            break;
        case DownloadThread.STATE_PROGRESS:
            message = "上传 " + progress + "%";
            break;
        case DownloadThread.STATE_DONE:
            message = "上传完成: " + new String(upload.data).trim();
            break;
        case DownloadThread.STATE_FAILED:
            message = "上传失败";
            break;
        }
        repaint();
    }

    /**
     * A visible grid takes every key first. During play, 2, 6, 8, 4 and the arrows give codes 1 to
     * 4, and 7, 9, 1, 3 give the diagonals 5 to 8. # starts a cast, * opens the spell grid, and
     * fire or 5 starts an attack; none of these three moves the player.
     */
    protected synchronized void keyPressed(int keyCode) {
        if (ImageGrid.current.visible) {
            ImageGrid.current.handleKey(keyCode);
            return;
        }
        if (screenState != 11) {
            return;
        }
        int dir = 0;
        switch (keyCode) {
        case KEY_UP: case KEY_2: dir = 1; break;
        case KEY_RIGHT: case KEY_6: dir = 2; break;
        case KEY_DOWN: case KEY_8: dir = 3; break;
        case KEY_LEFT: case KEY_4: dir = 4; break;
        case KEY_7: dir = 5; break;
        case KEY_9: dir = 6; break;
        case KEY_1: dir = 7; break;
        case KEY_3: dir = 8; break;
        case KEY_POUND: player.startAction(Sprite.ACTION_CAST, 600); break;
        case KEY_STAR: GameUi.instance.openSpells(); break;
        default:
            if (GameUi.instance.isFireKey(keyCode)) {
                player.startAction(Sprite.ACTION_ATTACK, 400);
            }
        }
        if (dir > 0) {
            // setFacing 朝向按键方向, 斜向按 directionPair 各走一步
            player.setFacing(dir);
            step(player, dir);
        }
    }

    /**
     * Holding a key sends it through keyPressed again, so it repeats the step, cast or attack.
     */
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Layers go ground, sprites, effects, the status line, then the open grid last, so the grid
     * covers the rest. Outside play only the wrapped message is drawn, from y 270 at 16 pixels a
     * line.
     */
    public synchronized void paint(Graphics g) {
        g.setFont(smallFont);
        g.setColor(0x101830);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (screenState == 11) {
            // 地面: 40x40 的格子
            for (int y = 0; y < LEVEL_HEIGHT; y += 40) {
                for (int x = 0; x < LEVEL_WIDTH; x += 40) {
                    // x and y are multiples of 40, so (x + y) / 40 is column plus row, and the two
                    // greens alternate like a chessboard: the tile at (40, 0) gives 1 and gets
                    // 0x467832.
                    g.setColor((x + y) / 40 % 2 == 0 ? 0x3c6e28 : 0x467832);
                    g.fillRect(x + cameraX, y + cameraY, 40, 40);
                }
            }
            for (int i = 0; i < sprites.size(); i++) {
                Sprite sprite = (Sprite) sprites.elementAt(i);
                sprite.draw(g, cameraX, cameraY);
                sprite.drawText(g);
            }
            for (int i = 0; i < effects.size(); i++) {
                Effect effect = (Effect) effects.elementAt(i);
                effect.paint(g, cameraX, cameraY);
                effect.paintBase(g, cameraX, cameraY);
            }
            GameUi.instance.drawString(g, "生命 " + player.hp + "/" + player.maxHp + "  魔法 " + player.mana + "/" + player.maxMana, 4, 4, 0, 0xffffff);
        } else {
            String[] lines = wrapText(message, screenWidth - 20);
            for (int i = 0; i < lines.length; i++) {
                GameUi.instance.drawString(g, lines[i], 10, 270 + 16 * i, 0, 0xffffff);
            }
        }
        ImageGrid.current.paint(g);
    }

    // 按宽度逐字折行
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            if (end > start + 1 && smallFont.substringWidth(text, start, end - start) > width) {
                lines.addElement(text.substring(start, end - 1));
                start = end - 1;
            }
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // 两个标记给所有调用者都是 false: 帧按原样切出
    public Image[] loadFrames(CompressedResourcePack pack, String name, int frameWidth, int frameHeight, boolean mirrored, boolean keep) {
        return splitFrames(pack.getImage(name), frameWidth, frameHeight);
    }

    // 近身攻击: 打到前方 24 像素内的对方队伍
    public void performAction(Sprite attacker) {
        if (attacker == player) {
            tertiaryStage.play(false);
        }
        Sprite[] all = spritesNow();
        for (int i = 0; i < all.length; i++) {
            Sprite target = all[i];
            if (target.team != attacker.team && reaches(attacker, target)) {
                target.hp -= attacker.originX / 2;
                target.showHpBar();
                target.setFacing(attacker.direction);
                if (target == player) {
                    checkDefeat();
                } else if (target.hp <= 0) {
                    killSprite(target, target.levelId);
                }
            }
        }
    }

    // 从攻击者脚下往前 8, 16, 24 像素, 有一点落在目标的 hitBox 里
    boolean reaches(Sprite attacker, Sprite target) {
        int x = attacker.posX + attacker.hitOffsetX + attacker.hitWidth / 2;
        int y = attacker.posY + attacker.hitOffsetY + attacker.hitHeight / 2;
        for (int reach = 8; reach <= 24; reach += 8) {
            if (target.hitBox(x + FRONT_X[attacker.direction] * reach, y + FRONT_Y[attacker.direction] * reach)) {
                return true;
            }
        }
        return false;
    }

    // 法术消耗: (等级 + 1) * 单位
    public int calcCost(int level, int unit) {
        return (level + 1) * unit;
    }

    /**
     * front is optional and is placed at (frontX, frontY) relative to back.
     */
    public void drawLayered(Graphics g, Image back, Image front, int x, int y, int frontX, int frontY) {
        GameUi.instance.drawImage(g, back, x, y);
        if (front != null) {
            GameUi.instance.drawImage(g, front, x + frontX, y + frontY);
        }
    }

    public void drawFrame(Graphics g, Image image, int x, int y) {
        drawFrame(g, image, x, y, 0);
    }

    // 8192: 左右翻转
    public void drawFrame(Graphics g, Image image, int x, int y, int transform) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform == 8192
                ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y, ANCHOR_TOP_LEFT);
    }

    /**
     * Draws nothing when show is false. Only entry.name is drawn: bold medium for fontSize 2, bold
     * small otherwise. smallFont is put back afterwards, so later text is unaffected.
     */
    public void drawTextBanner(Graphics g, Image back, Image front, int x, int y, LabelEntry entry, int fontSize, boolean show) {
        if (!show) {
            return;
        }
        drawLayered(g, back, front, x, y, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL));
        GameUi.instance.drawString(g, entry.name, x + 2, y, 0, 0xffffff);
        g.setFont(smallFont);
    }

    /**
     * Tests whether the sprite's box, shifted by the camera, overlaps the screen. A box that only
     * touches an edge, such as x + width == 0, counts as off screen.
     */
    public boolean isVisible(Sprite sprite) {
        int x = sprite.posX + cameraX;
        int y = sprite.posY + cameraY;
        return x + sprite.width > 0 && x < screenWidth && y + sprite.height > 0 && y < screenHeight;
    }

    /**
     * statMap[kind].value * magicPower: a value of 12 at magicPower 2 gives 24.
     */
    public int computeUpgradedValue(int kind) {
        return statMap[kind].value * magicPower;
    }

    // 移除精灵, 加分, 在原地留下一团红色碎块
    public void killSprite(Sprite sprite, int levelId) {
        sprite.alive = false;
        sprites.removeElement(sprite);
        ++scores[0];
        scores[1] += 10 * levelId;
        Sprite anchor = new Sprite(sprite);
        anchor.mode = -1;
        effects.addElement(new Effect(Effect.otherKind, anchor, this, sprite.posX + sprite.width / 2, sprite.posY + sprite.height / 2));
    }

    /**
     * Ends the round only once: after endRound, screenState is 0, so further calls do nothing.
     */
    public void checkDefeat() {
        if (player.hp <= 0 && screenState == 11) {
            endRound();
        }
    }
}
