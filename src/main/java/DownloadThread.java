/*
 * Builds a score-submission URL from Game.scores, then on a new thread opens it, reads the
 * response body into data and reports each stage to GameMidlet.game.handleDownloadEvent as a state
 * code plus a value. startDownload has to run first, because it sets the url and progress that run
 * and download rely on. The object is handed as a Runnable to a separate Thread rather than
 * started itself. The static useGateway flag picks the host and decides whether an X-Online-Host
 * header is added.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts the three Game.scores to the game center and reports progress to the game's screen.
 * The two addresses are settings: the start may replace them from the MIDlet's app properties.
 */
public class DownloadThread extends Thread {
    public String url;
    public static final byte STATE_START = 0;
    public static final byte STATE_DONE = 1;
    public static final byte STATE_PROGRESS = 2;
    public static final byte STATE_FAILED = 3;
    /**
     * Sent as the value alongside STATE_FAILED, not as a state of its own.
     */
    public static final byte STATE_ERROR = 101;
    private int progress;
    /**
     * Response bytes; set to null after a non-OK response.
     */
    public byte[] data;

    // When true, requests go through the WAP gateway with an X-Online-Host header
    public static boolean useGateway = true;
    public static String gatewayHost = "10.0.0.172";
    public static String serverHost = "203.0.113.10:8080";

    public void startDownload() {
        // Only the host differs between the branches; the query carries the three scores.
        if (useGateway) {
            url = "http://" + gatewayHost + "/gamecenter/night2.jsp?type=1&gameid=6&val1=" + Game.scores[0] + "&val2=" + Game.scores[1] + "&val3=" + Game.scores[2];
        } else {
            url = "http://" + serverHost + "/gamecenter/night2.jsp?type=1&gameid=6&val1=" + Game.scores[0] + "&val2=" + Game.scores[1] + "&val3=" + Game.scores[2];
        }
        this.progress = 0;
        new Thread(this).start();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void run() {
        try {
            this.download(this.url);
        } catch (IOException ex) {
        }
    }

    public void download(String url) throws IOException {
        HttpConnection conn = null;
        InputStream in = null;

        this.notifyListener(STATE_START, 0);
        this.progress = 0;

        try {
            // SMS protocol handler
            XConnection connector = new XConnection();
            Connection connection;
            if (url.startsWith("sms")) {
                connection = connector;
            } else {
                connection = Connector.open(url);
            }
            // Both branches are cast to HttpConnection, so the sms path depends on XConnection
            // being one.
            conn = (HttpConnection)connection;
            conn.setRequestProperty("Connection", "Close");

            // Through the gateway, name the real target host
            if (useGateway) {
                conn.setRequestProperty("X-Online-Host", serverHost);
            }

            in = conn.openInputStream();
            int contentLength = (int)conn.getLength();
            // A negative length means the server gave none; the loop then reads to the end of the
            // stream into a 512-byte buffer instead of stopping at a count.
            boolean lengthKnown = contentLength >= 0;
            if (contentLength < 0) {
                contentLength = 512;
            }
            this.data = new byte[contentLength];
            int bytesRead = 0;

            int c;
            while ((c = in.read()) != -1) {
                // The status is checked on every byte read; a non-OK code discards data and
                // reports failure.
                if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                    in.close();
                    if (conn != null) {
                        conn.close();
                    }
                    this.data = null;
                    this.notifyListener(STATE_FAILED, STATE_ERROR);
                    return;
                }
                this.data[bytesRead] = (byte)c;
                ++bytesRead;
                // Stops at a known length, so the final progress notification comes from after
                // the loop.
                if (lengthKnown && bytesRead >= contentLength) break;
                // Only notify on progress change
                if (bytesRead * 100 / contentLength != this.progress) {
                    this.progress = bytesRead * 100 / contentLength;
                    this.notifyListener(STATE_PROGRESS, bytesRead * 100 / contentLength);
                }
            }
            // Progress is set to 100 here even when the length was unknown.
            this.progress = 100;
            this.notifyListener(STATE_PROGRESS, this.progress);
            this.notifyListener(STATE_DONE, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.notifyListener(STATE_FAILED, STATE_ERROR);
            return;
        } finally {
            if (in != null) {
                in.close();
            } else {
                // If the failure came before the stream opened, the listener also gets
                // STATE_FAILED from here and again for a null connection, on top of the catch
                // block's report.
                this.notifyListener(STATE_FAILED, STATE_ERROR);
            }
            if (conn != null) {
                conn.close();
            } else {
                this.notifyListener(STATE_FAILED, STATE_ERROR);
            }
            System.gc();
        }
    }

    protected final void notifyListener(int event, int progress) {
        GameMidlet.game.handleDownloadEvent(event, progress);
    }
}
