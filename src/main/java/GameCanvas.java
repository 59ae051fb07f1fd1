/*
 * Provides a full-screen MIDP canvas with shared key codes, screen and font settings, four static
 * audio players, and helpers that cut sprite images out of larger images. extractRegion copies one
 * rectangle and splitFrames slices a whole sheet into equal frames. Both draw into a mutable
 * image, read its pixels back, replace every pixel equal to transparentColor with 0 (fully
 * transparent), and build an alpha-enabled image from the array. The audio players are static, so
 * releaseStages and stopStages act on the same four instances that Sprite uses when casting.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
    // 游戏按键常量定义
    public static final byte KEY_0 = (byte)'0';          // 数字键0
    public static final byte KEY_1 = (byte)'1';          // 数字键1
    public static final byte KEY_2 = (byte)'2';          // 数字键2
    public static final byte KEY_3 = (byte)'3';          // 数字键3
    public static final byte KEY_4 = (byte)'4';          // 数字键4
    public static final byte KEY_5 = (byte)'5';          // 数字键5
    public static final byte KEY_6 = (byte)'6';          // 数字键6
    public static final byte KEY_7 = (byte)'7';          // 数字键7
    public static final byte KEY_8 = (byte)'8';          // 数字键8
    public static final byte KEY_9 = (byte)'9';          // 数字键9
    public static final byte KEY_STAR = (byte)'*';       // 星号键
    public static final byte KEY_POUND = (byte)'#';      // 井号键
    
    // 手机特殊按键定义
    public static final byte KEY_MENU = (byte)-11;        // 菜单键
    public static final byte KEY_UP = (byte)-1;          // 上方向键
    public static final byte KEY_DOWN = (byte)-2;        // 下方向键
    public static final byte KEY_LEFT = (byte)-3;        // 左方向键
    public static final byte KEY_RIGHT = (byte)-4;       // 右方向键
    public static final byte KEY_FIRE = (byte)-5;        // 确认/射击键
    public static final byte KEY_SOFT_LEFT = (byte)-6;   // 左软键
    public static final byte KEY_SOFT_RIGHT = (byte)-7;  // 右软键

    // 游戏核心变量
    public static int screenWidth = 240;      // 屏幕宽度
    /**
     * These are not final; Sprite reads screenWidth to wrap speech text to two thirds of it and to
     * centre each line.
     */
    public static int screenHeight = 320;    // 屏幕高度
    /**
     * This is opaque white in ARGB, the colour every pixel of a new mutable image starts with. The
     * image helpers turn each pixel equal to it into 0, so blank areas and white parts of the
     * source both become see-through.
     */
    public static int transparentColor = 0xffffffff;  // 透明色值(白色)
    public static int frameCounter = 0;      // 全局帧计数器
    public static boolean showHints = true;  // 是否显示游戏提示

    // UI布局参数
    public static final byte ANCHOR_TOP_LEFT =
            javax.microedition.lcdui.Graphics.TOP |
            javax.microedition.lcdui.Graphics.LEFT;  // 左上锚点
    /**
     * Sprite.drawText measures each wrapped line with this font to centre it.
     */
    public static final Font smallFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);  // 系统粗体小字体
    public static Random random = new Random();  // 全局随机数生成器
    
    // 音频播放器
    public static AudioPlayer primaryStage;    // 主音频播放器
    /**
     * Sprite.startAction calls stop and play on these fields directly when the player casts with
     * Game.playerFlags[0] equal to 1, so they must be non-null then.
     */
    public static AudioPlayer secondaryStage;  // 次音频播放器
    public static AudioPlayer tertiaryStage;    // 三级音频播放器
    public static AudioPlayer quaternaryStage;  // 四级音频播放器

    public GameCanvas() {
        // Full-screen mode is set once at construction, so drawing can use the whole display
        // instead of sharing it with title and command areas.
        setFullScreenMode(true);  // 启用全屏模式
    }

    // 释放所有音频播放器资源
    public void releaseStages() {
        // Each player is closed and its field cleared; stopStages then skips the cleared fields
        // instead of touching closed players.
        if (primaryStage != null) {
            primaryStage.close();
            primaryStage = null;
        }
        if (secondaryStage != null) {
            secondaryStage.close();
            secondaryStage = null;
        }
        if (tertiaryStage != null) {
            tertiaryStage.close();
            tertiaryStage = null;
        }
        if (quaternaryStage != null) {
            quaternaryStage.close();
            quaternaryStage = null;
        }
        // The collection hint comes after all four fields are cleared, when the closed players are
        // no longer referenced from here.
        System.gc();  // 手动触发垃圾回收
    }

    // 更新音频播放状态(停止所有播放)
    public void stopStages() {
        // 停止所有可能的音频播放
        if (quaternaryStage != null) {
            // Players are only stopped, not closed, so the same instances can be played again
            // later, as Sprite.startAction does.
            quaternaryStage.stop();
        }
        if (primaryStage != null) {
            primaryStage.stop();
        }
        if (secondaryStage != null) {
            secondaryStage.stop();
        }
        if (tertiaryStage != null) {
            tertiaryStage.stop();
        }
    }
	
	/**
	 * Paints nothing, so this canvas leaves the screen untouched unless paint is overridden.
	 */
	public void paint(Graphics g) {
	}



    // 从源图像提取指定区域，并将透明色替换为完全透明
    public Image extractRegion(Image sourceImage, int srcX, int srcY, int width, int height) {
        // 创建目标图像
        Image targetImage = Image.createImage(width, height);
        // 计算绘制偏移
        int negX = srcX * -1;
        // Drawing the source at (-srcX, -srcY) puts the wanted rectangle at the target's origin.
        // Any part lying outside the source keeps the new image's white and so also ends up
        // transparent.
        int negY = srcY * -1;
        // 计算像素总数
        int pixelCount = width * height;
        // 获取目标图像的Graphics对象
        Graphics g = targetImage.getGraphics();
        // 绘制源图像区域到目标图像
        g.drawImage(sourceImage, negX, negY, ANCHOR_TOP_LEFT);
        // 创建像素数组
        int[] pixels = new int[pixelCount];
        // 获取目标图像像素数据
        targetImage.getRGB(pixels, 0, width, 0, 0, width, height);
        // 循环展开优化，每次处理10个像素
        int loopEnd = pixelCount / 10 * 10;
        // 循环展开处理
        for (int i = loopEnd - 1; i >= 0; i--) {
            // 如果当前像素颜色为透明色
            if (pixels[i] == transparentColor) {
                // 将其设置为完全透明
                pixels[i] = 0;
            }
            // The loop's own decrement plus the nine here step i down by 10 per pass, covering
            // loopEnd-1 down to 0 exactly. With 25 pixels loopEnd is 20, two passes handle 19 to
            // 0, and the tail loop handles 24 to 20.
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
            i--;
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
        }
        // 处理剩余的像素
        for (int i = pixelCount - 1; i >= loopEnd; i--) {
            // With fewer than 10 pixels loopEnd is 0, the unrolled loop never runs, and this loop
            // alone handles every pixel.
            if (pixels[i] == transparentColor) {
                pixels[i] = 0;
            }
        }
        // 用处理后的像素创建带透明通道的图像
        return Image.createRGBImage(pixels, width, height, true);
    }


    /**
     * 将一张合并的图像分割成多个帧图像
     * 
     * @param mergeImage 包含多帧的合并图像 (例如精灵表)
     * @param frameWidth 每帧的宽度
     * @param frameHeight 每帧的高度
     * @return 分割后的帧图像数组，如果输入图像为null则返回null
     */
    public Image[] splitFrames(Image mergeImage, int frameWidth, int frameHeight) {
        // 确保传入的图像不为空
        if (mergeImage == null) {
            // Null input gives null rather than an empty array, so callers must check before
            // indexing.
            return null;
        }

        // 初始化偏移量、帧计数和图像尺寸
        int offset = 0;
        // Rounding the width down to whole frames drops a partial column at the right edge; a
        // 210-wide sheet of 40-wide frames counts as 200. A zero frameWidth or frameHeight throws
        // ArithmeticException here or on the next line.
        int imageWidth = mergeImage.getWidth() / frameWidth * frameWidth;
        // This is columns times whole rows: a 200x80 sheet with 40x40 frames gives 5 * 2 = 10
        // frames, taken left to right, top row first.
        int frameCount = imageWidth / frameWidth * (mergeImage.getHeight() / frameHeight);
        Image[] frames = new Image[frameCount];
        int totalPixels = frameWidth * frameHeight;
        int[] pixelData = new int[totalPixels];
        // One scratch image and one pixel array are reused for every frame, so each pass must
        // repaint the scratch image before drawing into it.
        Image frameImage = Image.createImage(frameWidth, frameHeight);
        Graphics graphics = frameImage.getGraphics();
        graphics.setColor(0xffffff);  // 设置为白色以便填充

        // 初始化局部变量
        int x = 0;
        int y = 0;
        int yIndex = 0;
        // This uses the same split as extractRegion: indices below loopLimit go in passes of ten,
        // and the rest go through the tail loop.
        int loopLimit = totalPixels / 10 * 10;

        // 遍历所有帧并切割图像
        for (int i = 0; i < frameCount; i++) {
            // offset is zero or negative and wraps at the width of the whole frames in a row, so x
            // is the negative draw position that shifts frame i to (0, 0); for example offset -80
            // with a 200-wide sheet gives x = -80.
            x = offset % imageWidth;
            // Each wrap of offset moves one row down; offset -80 with two 40-wide frames a row gives
            // y = -frameHeight.
            y = offset / imageWidth * frameHeight;
            // Clearing to white stops pixels of the previous frame showing through transparent
            // parts of the sheet, and that white becomes transparent below.
            graphics.fillRect(0, 0, frameWidth, frameHeight);
            graphics.drawImage(mergeImage, x, y, ANCHOR_TOP_LEFT);
            frameImage.getRGB(pixelData, 0, frameWidth, 0, 0, frameWidth, frameHeight);

            // 遍历每个像素并将透明像素设置为完全透明
            for (int j = loopLimit - 1; j >= 0; j--) {
                if (pixelData[j] == transparentColor) {
                    pixelData[j] = 0x00000000;  // 替换透明像素
                }
                // Each pre-decrement moves j down by one, so one pass covers ten consecutive
                // indices ending at the value j had on entry.
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
                if (pixelData[--j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
            }
            
            // 处理剩余的像素
            for (int j = totalPixels - 1; j >= loopLimit; j--) {
                if (pixelData[j] == transparentColor) {
                    pixelData[j] = 0x00000000;
                }
            }
            
            // 创建帧图像并保存到数组中
            frames[i] = Image.createRGBImage(pixelData, frameWidth, frameHeight, true);

            // 更新偏移量为下一个帧的位置
            offset -= frameWidth;
        }
        // The array is empty when the sheet is smaller than one frame in either direction, since
        // frameCount is then 0.
        return frames;
    }

}
