/*
 * Starts the game: the constructor records the MIDlet in a static field, creates the Game and
 * fetches the Display, and startApp makes the Game the current screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    // 游戏实例和显示对象
    public static Game game;          // 游戏主逻辑实例
    public static Display display;    // 显示管理对象
    
    // 静态引用，用于在游戏中访问MIDlet实例
    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
        game = new Game();
        
        display = Display.getDisplay(this);
    }

    protected void startApp() {
            display.setCurrent(game);
    }

    protected void pauseApp() {
    }
    protected void destroyApp(boolean unconditional) {
    }
    
    public static void exit(){
    	// exit needs instance set, and it calls destroyApp itself before notifyDestroyed.
    	instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
}
