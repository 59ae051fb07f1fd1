public class FrameInfo {
    /**
     * Position, per-tick velocity, gravity, life in ticks and square size of one effect record.
     */
    public int x;
    public int y;
    public int velocityX;
    public int velocityY;
    public int gravity;
    public int life;
    public int size;
}
