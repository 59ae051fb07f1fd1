import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The music (MIDI) reports its state through MMAPI. MicroEmulator's WAV players always report
 * state 0; they tell only "endOfMedia", when their sound stops or runs out (and then close).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest extends GameTest {
    static int musicState() throws InterruptedException {
        Thread.sleep(300);  // play() starts the player on a thread of its own
        return GameCanvas.quaternaryStage.player.getState();
    }

    @SuppressWarnings("unchecked")
    static Vector events(AudioPlayer stage) {
        final Vector events = new Vector();
        stage.player.addPlayerListener(new PlayerListener() {
            public void playerUpdate(Player player, String event, Object data) {
                events.addElement(event);
            }
        });
        return events;
    }

    @Test
    public void a_castPlaysItsStageAndStopsTheOnesItInterrupts() throws Exception {
        Vector attack = events(GameCanvas.tertiaryStage);
        Vector spell = events(GameCanvas.secondaryStage);
        GameUi.instance.handleGridCommand(GameUi.instance.menu, 0, 0);
        assertEquals(Player.STARTED, musicState());
        GameCanvas.tertiaryStage.play(false);  // the attack's sound, as performAction plays it
        Thread.sleep(100);
        synchronized (game) {
            press(GameCanvas.KEY_POUND);
        }
        Thread.sleep(150);
        // stopped by the cast: run out, it would tell only after 0.5 s
        assertEquals(PlayerListener.END_OF_MEDIA, attack.firstElement());
        assertEquals(Player.PREFETCHED, musicState());
        for (int i = 0; i < 30 && spell.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(PlayerListener.END_OF_MEDIA, spell.firstElement());  // started: it tells when it runs out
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
}
