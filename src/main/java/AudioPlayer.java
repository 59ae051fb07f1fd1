/*
 * Loads one sound resource from Game.resourcePack into a realized MMAPI Player and plays it on a
 * fresh background thread for each play call, so the caller never waits for playback to start.
 * startPlayback and stop are synchronized on the instance, which keeps a start and a
 * stop-and-rewind from interleaving. close releases the player's resources.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class AudioPlayer implements Runnable {
    public Player player;
    public boolean looping = false;
    /**
     * Cleared by the first looping start once it sets an endless loop count, so later looping
     * plays reuse that setting instead of calling setLoopCount again.
     */
    public boolean loopPending = true;
    public static final String MIME_WAV = "audio/x-wav";
    public static final String MIME_MIDI = "audio/midi";

    Thread thread;

    public AudioPlayer(String path, String mimeType) {
        this.player = this.createPlayer(path, mimeType);
    }

    private Player createPlayer(String path, String mimeType) {
        Player player = null;
        try {
            // Failures are swallowed: if createPlayer fails the field stays null and the other
            // methods return early, while a realize failure leaves an unrealized player in place.
            player = Manager.createPlayer(Game.resourcePack.openStream(path), mimeType);
            player.realize();
        } catch (MediaException e) {
        } catch (IOException e) {
        }
        return player;
    }

    private synchronized void startPlayback(boolean looping) {
        // Sound disabled in settings
        if (Game.settings[0] == 0) {
            return;
        }
        if (this.player == null) {
            return;
        }
        try {
            if (looping && this.loopPending) {
                this.player.setLoopCount(-1); // infinite loop
                this.loopPending = false;
            }
            this.player.start();
        } catch (MediaException e) {
        }
    }

    @Override
    public void run() {
        this.startPlayback(this.looping);
    }

    public void play(boolean loop) {
        this.looping = loop;
        // A new thread per call; run reads the looping flag set just above.
        this.thread = new Thread(this);
        this.thread.start();
    }

    public synchronized void stop() {
        if (this.player == null) {
            return;
        }
        try {
            this.player.stop();
            this.player.setMediaTime(0L);
        } catch (MediaException e) {
        }
    }

    public void close() {
        if (this.player == null) {
            return;
        }
        this.player.deallocate();
        this.player.close();
    }
}
