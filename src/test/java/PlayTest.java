/*
 * Plays through the start of a round: starting it and stepping the player against the level's
 * edges and the camera, a sprite's timed text, the end of a round once every enemy is killed, and
 * how frames are cut from sheets and drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest extends GameTest {
    @Test
    public void startRoundAndStepThePlayer() {
        synchronized (game) {
            // The menu starts at item 0, so FIRE starts a round.
            press(GameCanvas.KEY_FIRE);
            Sprite player = Game.player;
            assertEquals(11, Game.screenState);
            assertSame(player, Game.sprites.elementAt(0));
            // The player plus the four spawns.
            assertEquals(5, Game.sprites.size());
            assertEquals(10, player.frames.length);
            assertEquals(0, ((Sprite) Game.sprites.elementAt(1)).animStyle);
            assertEquals(4, ((Sprite) Game.sprites.elementAt(2)).frames.length);
            press(GameCanvas.KEY_RIGHT);
            // Each step moves the player 4 pixels.
            assertEquals(44, player.posX);
            assertEquals(4, player.direction);
            // KEY_7 steps up, then left.
            press(GameCanvas.KEY_7);
            assertEquals(40, player.posX);
            assertEquals(36, player.posY);
            assertEquals(8, player.direction);
            for (int i = 0; i < 20; i++) {
                press(GameCanvas.KEY_2);
            }
            // Twenty steps up stop at 0, the level's top edge.
            assertEquals(0, player.posY);
            assertEquals(3, player.direction);
            for (int i = 0; i < 50; i++) {
                press(GameCanvas.KEY_6);
            }
            tick(1);
            // Fifty steps right from 40 reach 240, well short of the right edge; the camera then
            // works out to 120 - 240 - 12.
            assertEquals(240, player.posX);
            assertEquals(120 - 240 - 12, game.cameraX);
            assertEquals(0, game.cameraY);
            assertTrue(game.isVisible(player));
            // Enemy 2 spawned at (80, 420), below the view.
            assertFalse(game.isVisible((Sprite) Game.sprites.elementAt(2)));
        }
    }

    @Test
    public void spriteTextShowsThenTimesOut() {
        synchronized (game) {
            GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
            Game.player.showText("魔法不足", 500);
            // Only draws run here, and they alone advance the text's timer.
            draw(Game.player, 10);
            assertTrue(Game.player.isShowingText());
            assertArrayEquals(new String[] {"魔法不足"}, Game.player.textLines);
            draw(Game.player, 1);
            assertFalse(Game.player.isShowingText());
            assertEquals(3, Game.hintState);
        }
    }

    @Test
    public void roundEndsWhenNoEnemyIsLeftAndShowsTheScores() {
        synchronized (game) {
            GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
            // Killing every enemy directly leaves only the player, and the next tick ends the
            // round.
            while (Game.sprites.size() > 1) {
                Sprite enemy = (Sprite) Game.sprites.elementAt(1);
                game.killSprite(enemy, enemy.levelId);
            }
            tick(1);
            assertEquals(0, Game.screenState);
            assertTrue(GameUi.instance.menu.visible);
            // Four kills at 10 * levelId each make 40 times the level.
            assertEquals("击败 4  得分 " + 40 * Game.scores[2] + "  第 " + Game.scores[2] + " 关", game.message);
        }
    }

    static int[] drawn(Sprite sprite, int team) {
        // Draws the sprite with the camera at (100, 100) on a blank 240x320 image and returns its
        // pixels.
        sprite.team = team;
        Image screen = Image.createImage(240, 320);
        sprite.draw(screen.getGraphics(), 100, 100);
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    @Test
    public void sheetsAreCutRowByRowAndAStillEnemyKeepsItsBody() {
        // two rows of two 40x40 frames on a 100 wide sheet: frame 2 opens the second row
        Image sheet = Image.createImage(100, 80);
        // The black fill marks the first cell of the second row; the 20 pixels left over on each
        // row form no frame.
        sheet.getGraphics().fillRect(0, 40, 40, 40);
        int[] pixel = new int[1];
        game.splitFrames(sheet, 40, 40)[2].getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xff000000, pixel[0]);
        // record 0 has a 10-frame sheet; standing still, an enemy on it is drawn as the player is
        assertArrayEquals(drawn(new Sprite(0, 0), 1), drawn(new Sprite(0, 0), 2));
    }
}
