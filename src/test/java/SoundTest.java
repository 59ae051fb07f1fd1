/*
 * Checks that sound follows the game's flow: a round started from the menu starts the music, a
 * pound key press stops a running attack clip, pauses the music and starts the secondary stage's
 * clip, ending a round stops the music, and no music starts after the menu command at (0, 1). The
 * tests share one running game and run in name order, because test c switches sound off and d
 * switches it back on.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The music (MIDI) reports its state through MMAPI. MicroEmulator's WAV players always report
 * state 0, so their Java Sound clip is asked whether it runs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest extends GameTest {
    /**
     * Waits 300 ms, then reads the quaternary stage's MMAPI state: STARTED while the music plays,
     * PREFETCHED once it has stopped.
     */
    static int musicState() throws InterruptedException {
        Thread.sleep(300);  // play() starts the player on a thread of its own
        return GameCanvas.quaternaryStage.player.getState();
    }

    /**
     * Reads the player's private field named "clip" by reflection, so a player class without that
     * field makes the test fail with NoSuchFieldException.
     */
    static Clip clip(AudioPlayer stage) throws Exception {
        Field field = stage.player.getClass().getDeclaredField("clip");
        field.setAccessible(true);
        return (Clip) field.get(stage.player);
    }

    /**
     * Polls every 10 ms up to 200 times, about 2 s, and leaves early once the clip runs.
     */
    static boolean startsWithin2s(Clip clip) throws InterruptedException {
        for (int i = 0; i < 200 && !clip.isRunning(); i++) {
            Thread.sleep(10);
        }
        return clip.isRunning();
    }

    @Test
    public void a_castPlaysItsStageAndStopsTheOnesItInterrupts() throws Exception {
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
        assertEquals(Player.STARTED, musicState());
        Clip attack = clip(GameCanvas.tertiaryStage);
        GameCanvas.tertiaryStage.play(false);  // the attack's sound, as performAction plays it
        assertTrue(startsWithin2s(attack));
        // The press happens under the game's monitor, so no other code synchronized on it runs
        // meanwhile.
        synchronized (game) {
            press(GameCanvas.KEY_POUND);
        }
        // Checked with no wait, so the clip must have stopped by the time the press returns.
        assertFalse(attack.isRunning());
        assertEquals(Player.PREFETCHED, musicState());
        assertTrue(startsWithin2s(clip(GameCanvas.secondaryStage)));
    }

    @Test
    public void b_leavingPlayStopsTheMusic() throws Exception {
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
        assertEquals(Player.STARTED, musicState());
        synchronized (game) {
            game.endRound();
        }
        assertEquals(Player.PREFETCHED, musicState());
    }

    @Test
    public void c_soundOffStartsNothing() throws Exception {
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 1);
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
        assertEquals(Player.PREFETCHED, musicState());
    }

    @Test(timeout = 60000)
    public void d_roundsThatEndAsTheirMusicStartsDoNotHang() {
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 1);  // sound back on
        // A thousand start and end cycles; the 60 s timeout turns a hang into a failure.
        for (int i = 0; i < 1000; i++) {
            GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
            synchronized (game) {
                game.endRound();
            }
        }
    }
}
