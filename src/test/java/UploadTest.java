/*
 * Runs the score upload against a separate JVM serving stubs/GameCenter.java on a free loopback
 * port. The MIDlet learns that port from a generated JAD, and it starts only after the port
 * accepts connections or the wait runs out. Test b kills the server, so the tests run in name
 * order.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game center stand-in on a free loopback port, named to the MIDlet by its app properties. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadTest {
    static Process center;

    @BeforeClass
    public static void startCenterAndMidlet() throws Exception {
        int port;
        // Port 0 makes the system choose a free port, which is released at once for the child
        // process to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        center = new ProcessBuilder("java", "stubs/GameCenter.java", "" + port).inheritIO().start();
        File jad = new File("target/upload.jad");
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-1: GameMidlet, , GameMidlet\nGateway-Host: 127.0.0.1:" + port + "\nServer-Host: 127.0.0.1:" + port + "\n");
        }
        // Up to 100 attempts 200 ms apart, about 20 s; the MIDlet starts even if none connects.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        GameTest.start("--propertiesjad", jad.getPath());
    }

    @AfterClass
    public static void stopCenter() {
        center.destroy();
    }

    /**
     * Clears the message so an old result can't end the wait, presses the upload sequence, then
     * polls up to 10 s for the success prefix or the exact failure text.
     */
    static String upload() throws InterruptedException {
        Game game = GameMidlet.game;
        game.message = "";
        GameTest.press(GameCanvas.KEY_DOWN, GameCanvas.KEY_DOWN, GameCanvas.KEY_FIRE, GameCanvas.KEY_UP, GameCanvas.KEY_UP);
        for (int i = 0; i < 100 && !game.message.startsWith("上传完成") && !game.message.equals("上传失败"); i++) {
            Thread.sleep(100);
        }
        return game.message;
    }

    @Test
    public void a_uploadShowsTheAnswerToTheScoresSent() throws Exception {
        Game.scores[0] = 3;
        Game.scores[1] = 30;
        Game.scores[2] = 2;
        // The server echoes val1 to val3 and gameid, so 3, 30, 2 come back with game 6.
        assertEquals("上传完成: scores 3,30,2 game 6", upload());
    }

    @Test
    public void b_uploadWithNoServerShowsFailure() throws Exception {
        center.destroy();
        // Waiting for exit ensures nothing still listens when the upload runs.
        center.waitFor();
        assertEquals("上传失败", upload());
    }
}
