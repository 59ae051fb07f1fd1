/*
 * Walks the main menu in name order, each step starting from the state the one before left: the
 * start screen with everything loaded, moving and choosing items, then exiting.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameTest {
    @Test
    public void a_startShowsMainMenuWithPacksLoaded() {
        assertSame(game, Display.getDisplay(GameMidlet.instance).getCurrent());
        assertEquals(101, Game.screenId);
        assertSame(GameUi.instance.menu, ImageGrid.current);
        assertTrue(ImageGrid.current.visible);
        assertArrayEquals(new String[] {"开始游戏", "声音：开", "上传成绩", "退出"}, GameUi.instance.menu.labels);
        // These values come from the bundled data.bin, stat.txt and effect sheets.
        assertEquals(44, Game.dataStride);
        assertEquals("火球", Game.statMap[2].name);
        assertEquals(12, Game.statMap[2].value);
        assertEquals(12, Effect.framePool[1].length);
        assertEquals(160, Game.rowBackground.getWidth());
        assertNotNull(GameCanvas.quaternaryStage.player);
        assertNotNull(GameCanvas.primaryStage.player);
    }

    @Test
    public void b_menuKeysMoveAndChoose() {
        ImageGrid menu = GameUi.instance.menu;
        synchronized (game) {
            press(GameCanvas.KEY_DOWN);
            assertEquals(1, menu.getSelected());
            // 5 is a fire key, so it chooses the sound item and turns sound off; FIRE turns it
            // back on.
            press(GameCanvas.KEY_5);
            assertEquals(0, Game.settings[0]);
            assertEquals("声音：关", menu.labels[1]);
            press(GameCanvas.KEY_FIRE);
            assertEquals(1, Game.settings[0]);
            // Selection wraps: up twice from 1 passes 0 and lands on 3, and down from 3 goes back
            // to 0.
            press(GameCanvas.KEY_UP, GameCanvas.KEY_UP);
            assertEquals(3, menu.getSelected());
            press(GameCanvas.KEY_8, GameCanvas.KEY_2, GameCanvas.KEY_2);
            assertEquals(2, menu.getSelected());
            // Up twice from 2 reaches 0, and FIRE starts a round.
            press(GameCanvas.KEY_UP, GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
            assertEquals(11, Game.screenState);
            assertFalse(menu.visible);
        }
    }

    @Test
    public void c_exitReleasesSoundsAndEndsTheMidlet() {
        synchronized (game) {
            game.endRound();
            // Up from item 0 wraps to 退出, and FIRE exits.
            press(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
        }
        // Checked outside the lock, once the exit has run.
        assertNull(GameMidlet.instance);
        assertNull(GameCanvas.quaternaryStage);
    }
}
