public class FrameInfo {
    /**
     * Frame rectangle and timing values.
     */
    public int frameX;
    public int frameY;
    public int frameWidth;
    public int frameHeight;
    public int delay;
    public int flags;
    public int index;
}
