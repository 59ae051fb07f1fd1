import javax.microedition.io.Connection;

/**
 * Connection of DownloadThread's "sms" branch. It carries no HTTP, so that branch ends in the
 * download's failure path; close() only marks it closed.
 */
public class XConnection implements Connection {
    boolean open = true;

    public void close() {
        this.open = false;
    }
}
