/*
 * Tests combat on a started round cut down to the player and one enemy: a melee kill and its
 * score, a fireball's cost and damage, a refused cast, heal and blessing chosen from the spell
 * grid, an enemy's projectile and a fatal hit, and the facing and hit box rules. Each test holds
 * the game's lock and drives tick and keyPressed itself.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** One enemy of type 1 (hp 30) beside the player, with the dice fixed. */
public class CombatTest extends GameTest {
    Sprite player;
    Sprite enemy;

    // called with the game's lock held, so that its loop does not tick in between
    void oneEnemy(int x, int y) {
        // Command 0 on item 0 is the same as choosing 开始游戏, which runs startRound.
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
        // Replaced after startRound, so the run of random numbers is the same in every test.
        GameCanvas.random = new Random(7);
        player = Game.player;
        enemy = (Sprite) Game.sprites.elementAt(1);
        // Drops enemies 2 to 4, keeping the player and the first enemy.
        Game.sprites.setSize(2);
        player.hitChance = 100;
        press(GameCanvas.KEY_RIGHT);  // 面向右边, x 44
        enemy.posX = enemy.offsetX = x;
        enemy.posY = enemy.offsetY = y;
    }

    @Test
    public void attackKillsAnEnemyAndScores() {
        synchronized (game) {
            oneEnemy(66, 49);
            press(GameCanvas.KEY_FIRE, GameCanvas.KEY_5);
            // One strike takes 15 of the enemy's 30 hp; the second strike, eight ticks later,
            // leaves 0 and kills it.
            assertEquals(15, enemy.hp);
            assertEquals(0, enemy.hpBarTimer);
            // setFacing(attacker.direction) turns the enemy to 2, the opposite of the player's 4.
            assertEquals(2, enemy.direction);
            tick(8);
            press(GameCanvas.KEY_5);
            assertFalse(Game.sprites.contains(enemy));
            assertEquals(1, Game.scores[0]);
            // killSprite adds 10 * levelId, which for this enemy equals 10 times the round's
            // level.
            assertEquals(10 * Game.scores[2], Game.scores[1]);
            assertEquals(-1, ((Effect) Game.effects.lastElement()).spriteType);
        }
    }

    @Test
    public void castSpendsManaAndItsProjectileDamagesAnEnemy() {
        synchronized (game) {
            oneEnemy(110, 40);
            press(GameCanvas.KEY_POUND);
            // The fireball costs 15 of the player's 100 mana.
            assertEquals(85, player.mana);
            Effect fireball = (Effect) Game.effects.elementAt(0);
            assertEquals(2, fireball.spriteType);
            tick(8);
            // The 12 is the fireball's value from stat.txt at magicPower 1.
            assertEquals(30 - 12 - 10, enemy.hp);
            tick(1);
            // One more tick finishes the fireball, and tick removes it.
            assertFalse(Game.effects.contains(fireball));
        }
    }

    @Test
    public void castWithoutEnoughManaShowsTextAndSpendsNothing() {
        synchronized (game) {
            // At (400, 600) the enemy is far from the player's row and column and off screen, so
            // act only walks it.
            oneEnemy(400, 600);
            // 14 is one short of the fireball's cost of 15.
            player.mana = 14;
            press(GameCanvas.KEY_POUND);
            assertEquals(14, player.mana);
            assertTrue(player.isShowingText());
            assertEquals("魔法不足", player.textLines[0]);
            assertTrue(Game.effects.isEmpty());
        }
    }

    @Test
    public void spellGridPicksHealThatRaisesHpUpToMaxAndBuffThatShowsItsIndicator() {
        synchronized (game) {
            oneEnemy(400, 600);
            player.hp = 90;
            // * opens the grid, the moves pick the heal icon, and fire selects it.
            press(GameCanvas.KEY_STAR, GameCanvas.KEY_LEFT, GameCanvas.KEY_4, GameCanvas.KEY_FIRE);
            assertEquals(0, player.mode);
            assertFalse(GameUi.instance.spells.visible);
            press(GameCanvas.KEY_POUND);
            assertEquals(95, player.mana);
            assertEquals(0, player.healTimer);
            tick(1);
            // The heal is applied in the next tick and stops at maxHp 100; its effect is removed
            // in that same tick.
            assertEquals(100, player.hp);
            assertTrue(Game.effects.isEmpty());
            tick(12);
            // 6 moves to the blessing and 5 selects it; the cast costs 10 mana.
            press(GameCanvas.KEY_STAR, GameCanvas.KEY_6, GameCanvas.KEY_5, GameCanvas.KEY_POUND);
            assertEquals(85, player.mana);
            assertEquals(0, player.buffTimer);
            tick(1);
            assertTrue(Game.effects.isEmpty());
        }
    }

    @Test
    public void enemyProjectileHurtsThePlayerAndAFatalOneEndsTheRound() {
        synchronized (game) {
            // At (150, 40) the enemy shares the player's row and is on screen, so act makes it
            // cast; one hit costs the player 5 hp.
            oneEnemy(150, 40);
            for (int i = 0; i < 20 && player.hp == 100; i++) {
                tick(1);
            }
            assertEquals(95, player.hp);
            // With 5 hp left, the next hit ends the round and brings the menu back.
            player.hp = 5;
            for (int i = 0; i < 100 && Game.screenState == 11; i++) {
                tick(1);
            }
            assertEquals(0, Game.screenState);
            assertTrue(GameUi.instance.menu.visible);
        }
    }

    @Test
    public void spriteRules() {
        synchronized (game) {
            oneEnemy(400, 600);
            // setFacing turns to the opposite code and keeps a diagonal's two parts
            int[] facing = {3, 4, 1, 2, 8, 7, 6, 5};
            byte[][] pairs = {{1, 4}, {1, 2}, {3, 4}, {3, 2}};
            for (int dir = 1; dir <= 8; dir++) {
                player.setFacing(dir);
                assertEquals(facing[dir - 1], player.direction);
                if (dir > 4) {
                    assertArrayEquals(pairs[dir - 5], player.directionPair);
                }
            }
            // hit boxes include their far edges; an invisible sprite is never hit
            int left = enemy.posX + enemy.hitOffsetX;
            int top = enemy.posY + enemy.hitOffsetY;
            // The far edges, at left + hitWidth and top + hitHeight, still count.
            assertTrue(enemy.hitBox(left + enemy.hitWidth, top + enemy.hitHeight));
            assertFalse(enemy.hitBox(left + enemy.hitWidth + 1, top));
            assertFalse(enemy.hitBox(left, top - 1));
            enemy.visible = false;
            assertFalse(enemy.hitBox(left, top));
        }
    }
}
