/*
 * Holds the menus and the drawing helpers, shared through the static instance that the constructor
 * sets. The main menu is built once, while the spell grid is rebuilt by each openSpells call.
 * Choices from either grid come back through handleGridCommand, which starts a round, toggles
 * sound, starts an upload, exits, or sets the player's spell mode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 菜单界面: the main menu (screen 101) and the spell grid (screen 24), and the drawing routines
 * that Game, Sprite, Effect and ImageGrid share.
 */
public class GameUi {
    public static GameUi instance;
    Game game;
    ImageGrid menu;    // 主菜单
    ImageGrid spells;  // 法术选择

    public GameUi(Game game) {
        instance = this;
        this.game = game;
        Game.screenId = 101;
        menu = new ImageGrid(null, new String[] {"开始游戏", soundLabel(), "上传成绩", "退出"}, 0, 75, 4, 1, 120);
        menu.labelAlign = ImageGrid.ALIGN_CENTER;
    }

    String soundLabel() {
        return Game.settings[0] == 0 ? "声音：关" : "声音：开";
    }

    // command 0: 选中一项 (index -1 表示没有); -1/-2: 焦点左右移动, 这里的表格没有旁边的表格
    public void handleGridCommand(ImageGrid grid, int command, int index) {
        // Only the choice of a real item acts; focus moves are ignored.
        if (command != 0 || index < 0) {
            return;
        }
        if (grid == spells) {
            // The spell's grid index becomes the player's mode, and play resumes on screen 0.
            Game.player.mode = index;
            spells.setVisible(false);
            Game.screenId = 0;
            return;
        }
        switch (index) {
        case 0:
            menu.setVisible(false);
            game.startRound();
            break;
        case 1:
            // 1 - x flips between 0 and 1; the label is rebuilt so the menu shows the new state.
            Game.settings[0] = 1 - Game.settings[0];
            menu.labels[1] = soundLabel();
            break;
        case 2:
            game.startUpload();
            break;
        case 3:
            // The stages are released before the MIDlet ends; MenuTest expects quaternaryStage to
            // be null afterwards.
            game.releaseStages();
            GameMidlet.exit();
            break;
        }
    }

    // 法术图标: 0 治疗, 1 祝福 (从它们的帧里切出一格), 2..7 各种效果的第一帧
    public void openSpells() {
        Image[] icons = new Image[8];
        icons[0] = game.extractRegion(Sprite.shadowFrames[0], 0, 0, 12, 12);
        icons[1] = game.extractRegion(Sprite.effectFrames[0], 0, 0, 12, 12);
        for (int kind = 2; kind <= 7; kind++) {
            icons[kind] = Effect.framePool[kind - 2][0];
        }
        Game.screenId = 24;
        spells = new ImageGrid(icons, 0, 110, 2, 4);
        spells.reset();
        spells.selected = Game.player.mode;
        spells.activate();
    }

    public void drawPanel(Graphics g, int x, int y, int width, int height, boolean highlight) {
        g.setColor(0x202040);
        g.fillRoundRect(x, y, width, height, 8, 8);
        g.setColor(highlight ? 0xffff00 : 0x8080c0);
        g.drawRoundRect(x, y, width, height, 8, 8);
    }

    public void drawImage(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, GameCanvas.ANCHOR_TOP_LEFT);
    }

    // 先画阴影色, 再画文字色
    public void drawString(Graphics g, String text, int x, int y, int shadowColor, int color) {
        // The shadow is drawn one pixel right and down, then the text on top of it.
        g.setColor(shadowColor);
        g.drawString(text, x + 1, y + 1, GameCanvas.ANCHOR_TOP_LEFT);
        g.setColor(color);
        g.drawString(text, x, y, GameCanvas.ANCHOR_TOP_LEFT);
    }

    public boolean isFireKey(int keyCode) {
        return keyCode == GameCanvas.KEY_FIRE || keyCode == GameCanvas.KEY_5;
    }
}
