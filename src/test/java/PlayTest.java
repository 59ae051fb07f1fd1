import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest extends GameTest {
    @Test
    public void startRoundAndStepThePlayer() {
        synchronized (game) {
            press(GameCanvas.KEY_FIRE);
            Sprite player = Game.player;
            assertEquals(11, Game.screenState);
            assertSame(player, Game.sprites.elementAt(0));
            assertEquals(5, Game.sprites.size());
            assertEquals(10, player.frames.length);
            assertEquals(0, ((Sprite) Game.sprites.elementAt(1)).animStyle);
            assertEquals(4, ((Sprite) Game.sprites.elementAt(2)).frames.length);
            press(GameCanvas.KEY_RIGHT);
            assertEquals(44, player.posX);
            assertEquals(4, player.direction);
            press(GameCanvas.KEY_7);
            assertEquals(40, player.posX);
            assertEquals(36, player.posY);
            assertEquals(8, player.direction);
            for (int i = 0; i < 20; i++) {
                press(GameCanvas.KEY_2);
            }
            assertEquals(0, player.posY);
            assertEquals(3, player.direction);
            for (int i = 0; i < 50; i++) {
                press(GameCanvas.KEY_6);
            }
            tick(1);
            assertEquals(240, player.posX);
            assertEquals(120 - 240 - 12, game.cameraX);
            assertEquals(0, game.cameraY);
            assertTrue(game.isVisible(player));
            assertFalse(game.isVisible((Sprite) Game.sprites.elementAt(2)));
        }
    }

    @Test
    public void spriteTextShowsThenTimesOut() {
        synchronized (game) {
            GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
            Game.player.showText("魔法不足", 500);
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
            while (Game.sprites.size() > 1) {
                Sprite enemy = (Sprite) Game.sprites.elementAt(1);
                game.killSprite(enemy, enemy.levelId);
            }
            tick(1);
            assertEquals(0, Game.screenState);
            assertTrue(GameUi.instance.menu.visible);
            assertEquals("击败 4  得分 " + 40 * Game.scores[2] + "  第 " + Game.scores[2] + " 关", game.message);
        }
    }
}
