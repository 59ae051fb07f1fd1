/*
 * Draws a selectable, scrollable grid of cells on a J2ME Graphics canvas, and moves its selection
 * with the keys; each cell can show an image, a text label, a colored marker and an overlay
 * string. A constructor stores the items and calls setup, which sets the grid geometry and the
 * number of rows the items fill. paint draws the window of rows that starts at scrollRow,
 * handleKey moves selected and scrollRow, and tick scrolls the cells pixel by pixel while clipping
 * is on. The static current field holds at most one grid, and only that grid draws its image
 * selection frame; dispatch sends grid events to GameUi. Many pixel offsets depend on
 * Game.screenId.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageGrid {
    public String labels[];
    public String [] overlays;
    public Image images[];
    public int left;
    public int top;
    public int rows;
    public int columns;
    public int cellWidth;
    public int cellHeight;
    /**
     * Index of the highlighted item; it is -1 until reset sets it to 0.
     */
    int selected = -1;
    /**
     * First grid row drawn by paint, so scrolling changes which items appear without moving the
     * grid.
     */
    int scrollRow;
    /**
     * Number of grid rows the items fill (ceiling of itemCount / columns), not a count of screens.
     */
    int pageCount;
    public boolean enabled = true;
    public boolean showBorder = true;
    public String captions[] = null;
    public boolean clipEnabled;
    /**
     * Pixel offset subtracted from every cell's y in paint; tick grows it by 3 until it reaches
     * cellHeight.
     */
    int scrollOffset;
    int scrollSubOffset;
    public int itemCount;
    /**
     * Animation counter that paint advances; blink derives the selection color from it.
     */
    int animTick;
    /**
     * Shared by all grids: paint draws the image selection frame only for the grid stored here,
     * and activate sets it.
     */
    static ImageGrid current;
    public byte labelAlign;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_LEFT = 0;
    /**
     * Color used for the caption lines.
     */
    int color = 0x727272;
    boolean visible;
    /**
     * When true, moving left or right past a row edge dispatches -1 or -2 instead of moving, and
     * the other edges stop instead of jumping to the far end.
     */
    boolean wrapAround;
    int padding = 2;
    /**
     * Optional per-row cell rectangles from setPositions; when xs is set, paint places images by
     * these arrays instead of the regular grid.
     */
    int[] xs;
    int[] ys;
    int[] widths;
    int[] heights;
    boolean blink;
    boolean autoLayout = true;
    /**
     * Per-item indexes passed to getColor to choose the small marker drawn on each image.
     */
    public byte[] colorIndexes;

    public ImageGrid(String captionText, String labelArr[], int x, int y, int gridRows, int gridCols, int cellWidth) 
    {
        labels = labelArr;
        // setup runs before the width is assigned, and the captions are wrapped after it, so
        // getWidth already sees the caller's cellWidth.
        setup(labels == null ? 0 : labels.length, x, y, gridRows, gridCols);
        this.cellWidth = cellWidth;
        if (captionText != null)
          captions =  Game.wrapText(captionText, getWidth());
        
        // Selects the first item and scrolls to the top; activate then makes this grid current and
        // visible.
        reset();
        activate();
    }

    /**
     * Unlike the label constructor, this one does not reset or activate, so selected stays -1 and
     * the grid stays hidden until activate is called.
     */
    public ImageGrid(Image imgArray[], int x, int y, int gridRows, int gridCols) 
    {
        images = imgArray;
        setup(images.length, x, y, gridRows, gridCols);
    }

    public void layoutCenterX() {
        // Centers the grid horizontally; for example a 240 px screen and a 113 px grid give left =
        // 63.
        left = (GameCanvas.screenWidth - getWidth()) / 2;
    }

    public void layoutCenterY() {
        top = (GameCanvas.screenHeight - getHeight()) / 2;
    }

    /**
     * Stores the four arrays without copying them; paint indexes them by row number.
     */
    public void setPositions(int xPositions[], int yPositions[], int widths[], int heights[]) {
        this.xs = xPositions;
        this.ys = yPositions;
        this.widths = widths;
        this.heights = heights;
    }

    public int getWidth() {
        // Adds 4 px on each side; for example 3 columns of 35 px give 35 * 3 + 8 = 113.
        return cellWidth * columns + 4 * 2;
    }
    public int getHeight() {    	
        int captionHeight = 0;
        if(this.captions != null){
        	if(Game.screenId==101)
        		captionHeight = this.captions.length*26;
        	else
        		captionHeight = this.captions.length*16;
        }
        // getHeight uses 26 px per caption line on screen 101, while paint always offsets
        // captions by 16 px per line, so the two disagree on that screen.
        return cellHeight * rows + captionHeight+16;
    }

    /**
     * gridCols must be nonzero because itemCount is divided by it; the 35 px cell width set here
     * is kept only when no constructor overwrites it.
     */
    private void setup(int itemCnt, int x, int y, int gridRows, int gridCols) 
    {
        left = x;
        top = y;
        rows = gridRows;
        columns = gridCols;
        cellWidth = 35;
        
        if(Game.screenId==101){
        	cellHeight = 26;
        }else{
        	cellHeight = 16;
        }
        itemCount = itemCnt;
        // Rounds the row count up: 7 items in 3 columns give 7 / 3 = 2, and 2 * 3 < 7 raises it to
        // 3.
        pageCount = itemCount / columns;
        if (pageCount * columns < itemCount) {
            pageCount++;
        }
    }

    public void reset() {
        scrollRow = 0;
        selected = 0;
    }

    /**
     * Sends a grid event to GameUi: command 0 for the fire key, -1 and -2 for leaving a row on the
     * left or right with wrapAround.
     */
    protected final void dispatch(int command, int index) {
        GameUi.instance.handleGridCommand(this, command, index);
    }

    public void activate() {
        ImageGrid.current = this;
        setVisible(true);
    }

    /**
     * With autoLayout on, each show or hide also re-centers the grid horizontally.
     */
    public void setVisible(boolean visible) {
        if (autoLayout) {
            layoutCenterX();
        }
        this.visible = visible;
    }

    public boolean isActive() {
        return ImageGrid.current == this;
    }

    /**
     * Maps a color index 0 to 4 to an RGB value; any other index falls back to white, which paint
     * treats as no marker.
     */
    public int getColor(int color) 
    {
        switch (color) {
        case 0: 
          return 0xffffff;// Color.WHITE;
        case 1:
        	return 0x347f22;//Color.GREEN;
        case 2: 
        	return 0x0000ff;//Color.BLUE;
        case 3: 
        	return 0xffff00;//Color.YELLOW;
        case 4: 
        	return 0xbe0707;
      }
      return 0xffffff;
    }

    public void paint(Graphics g) 
    {
        if (!visible) 
          return;      
        // Advances 70 per frame and wraps to 0 once it exceeds 10000, keeping the blink color
        // cycling.
        animTick += 70;
        if (animTick > 10000)          
          animTick = 0;
        // Caption lines take 16 px each plus 2 px; cells are pushed down by this amount.
        int captionHeight = captions == null ? 0 : captions.length * 16 + 2;        
        if (showBorder) 
        {
        	// The panel gets 2 px less extra height when the grid has no rows, no columns or no
        	// labels.
        	int h= 8;
        	if(rows == 0 || columns == 0 || labels == null)
				h = 6;
        	// Screens 104 and 101 draw stacked row backgrounds (5 and 4 of them, 26 px apart)
        	// centered on the screen instead of a panel.
        	if(Game.screenId==104){
        		 int w=Game.rowBackground.getWidth();
        		for(int i=0; i<5; i++){
		        	g.drawImage(Game.rowBackground, (GameCanvas.screenWidth-w)/2, ((GameCanvas.screenHeight-104)/2+26*i+47), GameCanvas.ANCHOR_TOP_LEFT);        		
        		}
        	}else if(Game.screenId==101)
        	{
        		 int w=Game.rowBackground.getWidth();
        		for(int i=0; i<4; i++){
		        	g.drawImage(Game.rowBackground, (GameCanvas.screenWidth-w)/2, ((GameCanvas.screenHeight-104)/2+26*i+47), GameCanvas.ANCHOR_TOP_LEFT);        		
        		}
        	
        	}else{      	        		
        		// Other screens draw one panel around the grid; the x offset and extra height vary
        		// per screen, and the width adds 14 px (54 px where the panel starts 20 px to the
        		// left) to the cell span.
        		if(Game.screenId==38 || Game.screenId ==50)
        			GameUi.instance.drawPanel(g, left - 1, top - 1+20, 14 + cellWidth * columns, 8+ captionHeight + h + cellHeight * rows+40, false);
        		else if(Game.screenId ==41 || Game.screenId ==48 || Game.screenId==14)
        			GameUi.instance.drawPanel(g, left - 20, top - 1+55, 14 + cellWidth * columns+40, 8+ captionHeight + h + cellHeight * rows+40, false);
        		else if(Game.screenId==24 ||Game.screenId==28 )
        			GameUi.instance.drawPanel(g, left - 20, top - 1, 14 + cellWidth * columns+40, 8+ captionHeight + h + cellHeight * rows+20, false);
        		else {
        			GameUi.instance.drawPanel(g, left - 20, top - 1, 14 + cellWidth * columns+40, 8+ captionHeight + h + cellHeight * rows, false);
        			System.out.println("drawOver Game="+Game.screenId);
        		}
        	}
					
        }
        if (captions != null) 
        {
          int captionCount = captions.length;
          for (int captionRow = 0; captionRow < captionCount; captionRow++) 
          {
        	  // Caption lines are 16 px apart; screen 43 places them closer to the top-left
        	  // corner.
        	  g.setColor(color);
        	  if(Game.screenId== 43)
        		  g.drawString(captions[captionRow], left + 4, top + 16 * captionRow + 4 + 8, Graphics.TOP | Graphics.LEFT);
        	  else
        		  g.drawString(captions[captionRow], left + 8, top + 16 * captionRow + 4 + 20, Graphics.TOP | Graphics.LEFT);
          }
        }
        if (clipEnabled) 
        {
          // Keeps cell drawing inside the grid minus a 3 px margin while tick scrolls the
          // contents; the clip is reset at the end of paint.
          g.setClip(left + 3, top + 3, getWidth() - 6, getHeight() - 6);
        }
        int offX = 0; 
        int offY = 0;
        int lx = 0;
		int ly = 0;
        // Draws only the visible window of rows, scrollRow to scrollRow + rows - 1.
        for (int row = scrollRow; row < (scrollRow + rows); row++) {
        	
          for (int col = 0; col < columns; col++) 
          {
        	  
            int cellX = left + cellWidth * col + offX;
            int cellY = top + cellHeight * (row - scrollRow) + offY ;
            // Items fill row by row: with 3 columns, row 2 column 1 is item 7.
            int imgIndex =row * columns + col;
            int labelColor = -1;            
            if (images != null && imgIndex < images.length) 
            {              
              if (colorIndexes != null)
            	  labelColor = getColor(colorIndexes[imgIndex]);
              // Without custom positions each cell gets a dark background, an image centered in
              // the cell and, when selected, a rounded frame around the cell.
              if (xs == null) 
              {
                  g.setColor(0x350000);
                  g.fillRect(cellX + offX+7, cellY + captionHeight - scrollOffset+8, cellWidth - padding, cellHeight - padding);
                  if (images[imgIndex] != null) 
                  {                  
                	  GameUi.instance.drawImage(g, images[imgIndex], cellX + offX + (cellWidth - images[imgIndex].getWidth()-1) / 2+7, cellY + captionHeight - scrollOffset + (cellHeight - images[imgIndex].getHeight()-1) / 2+8);                    
                      g.setColor(labelColor);
                      // labelColor stays -1 without colorIndexes, and a white index means no
                      // marker, so the 3x3 marker appears only for the other colors.
                      if (labelColor > 0 && labelColor != 0xffffff)
                      {                   
                    	  g.fillRect(cellX + offX+8 + (cellWidth - images[imgIndex].getWidth() -1) / 2, cellY + captionHeight - scrollOffset+10 + (cellHeight - images[imgIndex].getHeight() - 1) / 2, 3, 3);
                      }
                  }
                  if ((selected == imgIndex) && (ImageGrid.current == this))
                  {
                    // A blinking frame uses equal red and green from animTick % 255, a yellow tone
                    // that fades and brightens as animTick grows.
                    if (blink)
                      g.setColor(animTick % 255, animTick % 255, 0);
                    else
                      g.setColor(0xffff00);//Color.YELLOW;
                    g.drawRoundRect(cellX + offX +6, cellY + captionHeight - scrollOffset+7, cellWidth-1, cellHeight-1,3,3);
                  }
               }
              else
              {            	  
                 // Custom positions come from the row number, so every column in a row shares one
                 // rectangle.
                 if (images[imgIndex] != null) {
                    GameUi.instance.drawImage(g, images[imgIndex], xs[row] + (widths[row] - images[imgIndex].getWidth() - 1) / 2 +1, ys[row] + (heights[row] - images[imgIndex].getHeight()) / 2 +1);
                    g.setColor(labelColor);
                   if (labelColor > 0 && labelColor != 0xffffff)
                   {                     
                    g.fillRect( xs[row] + (widths[row] - images[imgIndex].getWidth()-1) / 2 + 4, ys[row] + (heights[row] - images[imgIndex].getHeight()) / 2+6, 3,3);
                 }
                 }
                 if ((selected == imgIndex) && (ImageGrid.current == this)) {

                    if (blink) {
                       g.setColor(animTick % 255, animTick % 255, 0);
            			g.drawRoundRect(xs[row]-1, ys[row]  , widths[row] + 2,
            					heights[row] + 2, 3, 3);
            		}
             		else {
            			g.setColor(0xffff00);
             		}
            		g.drawRoundRect(xs[row], ys[row]+1 , widths[row], heights[row] , 3, 3);
             	}	
              }
            }            
            // Labels are drawn in white first; the selected label is then drawn again in yellow
            // through GameUi one pixel higher.
            if (labels != null) 
            {
              g.setColor(0xffffff);//Color.WHITE;
              int offs = 0;
              
              // Centering uses the whole grid width: with 3 columns of 35 px and a 45 px label,
              // offs = (105 - 45) / 2 - 5 = 25.
              if (labelAlign == ALIGN_CENTER)                               
                    offs = (cellWidth * columns - GameCanvas.smallFont.stringWidth(labels[imgIndex])) / 2-5;              
                if(imgIndex < labels.length)
                {
                	if(Game.screenId==104)
                		g.drawString(labels[imgIndex], cellX + offX + offs+9, cellY + captionHeight - scrollOffset + 6+34, Graphics.TOP | Graphics.LEFT);
                	else if(Game.screenId==38 || Game.screenId == 50 )
                		g.drawString(labels[imgIndex], cellX + offX+offs+2, cellY + captionHeight - scrollOffset + 10+30, Graphics.TOP | Graphics.LEFT);
                	else if(Game.screenId==41)
                		g.drawString(labels[imgIndex], cellX + offX + offs+5, cellY + captionHeight - scrollOffset+ 10+70, Graphics.TOP | Graphics.LEFT);
                	else if(Game.screenId ==16 ||Game.screenId==17 ||Game.screenId==18 ||Game.screenId ==49 || Game.screenId== 39 || Game.screenId== 43 ){
                		g.drawString(labels[imgIndex], cellX + offX+offs, cellY + captionHeight - scrollOffset+ 5, Graphics.TOP | Graphics.LEFT);	
                		System.out.println("---------"+labels[imgIndex].toString()+"=============="+cellX);
                	}
                	else if(Game.screenId==24 || Game.screenId== 28)
                		g.drawString(labels[imgIndex], cellX + offX+offs, cellY + captionHeight - scrollOffset+ 10+20, Graphics.TOP | Graphics.LEFT);
                	else
                		g.drawString(labels[imgIndex], cellX + offX+offs, cellY + captionHeight - scrollOffset+ 10+70, Graphics.TOP | Graphics.LEFT);
                	
                }
              
              // This yellow redraw checks only selected, not current, so an inactive grid still
              // shows its selected label.
              if ((selected == imgIndex)) 
              {
            	  if(labelAlign == ALIGN_CENTER)
        			{
        				offs = (cellWidth * columns - GameCanvas.smallFont.stringWidth(labels[imgIndex])) / 2-5;
        			}
                  
                  if(imgIndex < labels.length)
                   {
                	  if(Game.screenId==104)
                			GameUi.instance.drawString(g, labels[imgIndex], cellX + offX + offs+9, cellY + captionHeight - scrollOffset + 5+34, 0, 0xffff00);
                	  else if(Game.screenId==38 || Game.screenId == 50 )
                    		GameUi.instance.drawString(g, labels[imgIndex], cellX + offX+offs+2, cellY + captionHeight - scrollOffset + 9+30, 0, 0xffff00);
                	  else if(Game.screenId==41)
                		  GameUi.instance.drawString(g, labels[imgIndex], cellX + offX + offs+5, cellY + captionHeight - scrollOffset + 9+70, 0, 0xffff00);
                	  else if (Game.screenId ==16 ||Game.screenId==17 ||Game.screenId==18 ||Game.screenId ==49 || Game.screenId== 39 || Game.screenId== 43)
                		  GameUi.instance.drawString(g, labels[imgIndex], cellX + offX+offs, cellY + captionHeight - scrollOffset + 4, 0, 0xffff00);
                	  else if(Game.screenId ==24)
                		  GameUi.instance.drawString(g, labels[imgIndex], cellX + offX + offs, cellY + captionHeight - scrollOffset + 9+20, 0, 0xffff00);
                	  else
                		  GameUi.instance.drawString(g, labels[imgIndex], cellX + offX + offs, cellY + captionHeight - scrollOffset + 9+70, 0, 0xffff00);
                		
                   }
            }            
            }
            // The overlay string of the selected item is drawn 16 px above the cell's content
            // position.
            if (this.selected == row * columns + col && this.overlays!= null)
            	GameUi.instance.drawString(g, this.overlays[row * columns + col], cellX, cellY +captionHeight- 16, 0, 0xffffff);//Color.WHITE
          }
        }        
        // Restores a full-screen clip so later drawing is not limited to this grid.
        g.setClip(0, 0,  GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public int getSelected()
    {
     // Returns -1 when the grid is empty or selected lies past the last item, which can happen
     // when the last row is not full.
     if ((itemCount > 0) && (selected < itemCount))
          return selected;
      else           
          return -1;
    }

    // Key codes: up/down/left/right, or the numpad keys 2/8/4/6
    public void handleKey(int keyCode) 
    {
        if (enabled) 
            {
        	// Fire dispatches command 0 with getSelected's value, and the same key code is then
        	// still checked against the direction cases.
        	if (GameUi.instance.isFireKey(keyCode))
              if ((getSelected() >= 0) || (getSelected() < itemCount))
                        dispatch(0, getSelected());
        	switch (keyCode) {
              case GameCanvas.KEY_RIGHT:
              case GameCanvas.KEY_6:
            if (columns > 1) 
            {
              // selected can rise to pageCount * columns - 1; with 7 items in 3 columns that is 8,
              // one past the last item.
              if (selected < pageCount * columns - 1) {
                selected++;
                // Stepping from column 2 to index 3 in a 3-column grid gives 3 % 3 == 0, so the
                // move is undone and the right-edge event is sent instead.
                if (wrapAround && selected % columns == 0) 
                {
                  selected--;
                  dispatch(-2, 0);
                }
              }
              else if (!wrapAround) {
                selected = 0;
                scrollRow = 0;
              }
            }
            break;
        case GameCanvas.KEY_DOWN:
        case GameCanvas.KEY_8:
        	if (pageCount > 1)
        	{
            // Scrolls down once the selection sits in the lower half of the window and rows remain
            // below it; for example with 4 visible rows, a selection 2 rows below scrollRow
            // scrolls.
            if (pageCount - scrollRow > rows && (selected / columns - scrollRow >= rows / 2))
               scrollRow++;
            // A move into the last row is still allowed even if that row is shorter, which can
            // land selected past the last item.
            if (selected < columns * (pageCount - 1))
              selected += columns;
            else if (!wrapAround) {
              selected = 0;
              scrollRow = 0;
            }
          }
          break;
        case GameCanvas.KEY_UP:
        case GameCanvas.KEY_2:
          if (pageCount > 1) {
            // Scrolls up while the selection is in the upper half of the window, mirroring the
            // down case.
            if (scrollRow > 0 && (selected / columns - scrollRow <= rows / 2))
               --scrollRow;
            if (selected >= columns)
               selected -= columns;
            else if (!wrapAround) {
              // Jumping from the top goes to index pageCount - 1, which is the last item only when
              // there is one column, and the window scrolls toward the end.
              selected = pageCount - 1;
              if (rows > pageCount )
                scrollRow = pageCount - labels.length;
              else
                scrollRow = pageCount - rows;
            }
          }
          break;
        case GameCanvas.KEY_LEFT:
        case GameCanvas.KEY_4:
          if (columns > 1) {
            // With wrapAround, left on the first item sends the left-edge event and the selection
            // stays at 0.
            if (selected == 0 && wrapAround)
                dispatch(-1, 0);
            if (selected >= 1) 
            {
              selected--;
              // Stepping from index 3 to 2 in a 3-column grid gives 2 % 3 == 2, a row change, so
              // it is undone and the left-edge event is sent.
              if (wrapAround && selected % columns == columns - 1) 
              {
                  selected++;
                  dispatch(-1, 0);
              }
            }
            else if (!wrapAround) 
            {
              // Without wrapAround, left from the first item jumps to the last item and scrolls
              // the window so the last rows are visible.
              selected = itemCount - 1;
              scrollRow = pageCount - rows;
            }
          }
          break;
        default:
        }
      }
    }

    

    public void tick() {
        // Scrolls 3 px per tick while clipping is on; with 16 px cells the sixth tick reaches 18,
        // which resets the offset and advances scrollRow by one, up to 6 rows past the last full
        // window.
        if (clipEnabled && scrollRow < pageCount - rows + 6) 
        {
           scrollOffset += 3;
           if (scrollOffset >= cellHeight)
           {
             scrollOffset = 0; 
             scrollRow++;
             scrollSubOffset = 0;
           }
        }
      }
    }
