/*
 * Starts GameMidlet under MicroEmulator's Headless runner with an in-memory record store and waits
 * for the canvas. Tests get helpers that call keyPressed, tick and draw on the test thread.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/** Starts GameMidlet in MicroEmulator (headless, in this JVM) once per test class. */
public abstract class GameTest {
    static Game game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    static void start(String... options) throws Exception {
        String[] args = {"--rms", "memory", "--appclassloader", "system"};
        // Extra options go between the fixed ones and the MIDlet class name, which stays last.
        String[] all = Arrays.copyOf(args, args.length + options.length + 1);
        System.arraycopy(options, 0, all, args.length, options.length);
        all[all.length - 1] = "GameMidlet";
        Headless.main(all);
        // Waits at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (GameMidlet.game == null || !GameMidlet.game.isShown()); i++) {
            Thread.sleep(50);
        }
        game = GameMidlet.game;
    }

    static void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
        }
    }

    static void tick(int count) {
        for (int i = 0; i < count; i++) {
            game.tick();
        }
    }

    static void draw(Sprite sprite, int count) {
        for (int i = 0; i < count; i++) {
            // Each call draws on a fresh 240x320 image with the current camera.
            sprite.draw(Image.createImage(240, 320).getGraphics(), game.cameraX, game.cameraY);
        }
    }
}
