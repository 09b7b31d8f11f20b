/*
 * Shows a table of strings through a TableGrid, with a cell cursor moved by the direction keys and
 * an edit mode that changes the selected cell's number. setData or setDataWithHeaders has to run
 * before painting or key handling, since grid, cells and commands are set only there. Both keep
 * cells with the headers in row 0, so cell reads and writes use cursorRow+1 while
 * TableGrid.setCell takes the data-row index cursorRow. Menu commands are matched in commandAction
 * and forwarded to the owner's onMenuEvent, and the title band and soft-key bar are drawn only
 * while titleVisible is set.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * A Canvas that renders data in a TableGrid.
 *
 */
public final class GridCanvas extends Canvas implements CommandListener
{
    public WindowControl owner;
    public TableGrid grid;
    public String[] headers;
    public String[][] cells;
    /**
     * Number of data rows, header row excluded; the key handlers keep cursorRow within 0 to rows-1
     * and cursorCol within 0 to cols-1.
     */
    public int rows;
    public int cols;
    public int cursorRow;
    public int cursorCol;

    /**
     * Only when this is set does FIRE switch between normal and edit mode; otherwise edit mode is
     * never entered.
     */
    public boolean editable = false;
    public boolean fireOnSelect = false;
    public boolean editMode = false;

    /**
     * Chooses TableGrid.paintAnchored over TableGrid.paint when the grid is drawn.
     */
    public boolean alternateDraw = false;

    /**
     * Cached canvas size used for all drawing; refreshed in the constructor, setTitle and
     * sizeChanged.
     */
    public int width;
    public int height;

    public MenuCommand commands[];

    /**
     * Controls both the title band and the bottom soft-key bar; while it is false, both take no
     * height in the grid layout.
     */
    public boolean titleVisible = false;

    /**
     * Cached soft-key bar height, computed by getSoftKeyHeight the first time it is asked for with
     * titleVisible set, and reused afterwards.
     */
    public int softKeyHeight = 0;
    

    public GridCanvas(WindowControl owner)
    {
        super();
        this.owner = owner;
        // Takes the size as known at construction; setTitle and sizeChanged update it later.
        width = getWidth();
        height = getHeight();

        // add listener
        super.setCommandListener(this);
    }



    /**
     * Sets data in grid, first row is assumed to be column headers
     */
    public final void setData(
            final String[][] rows,
            final int rowcount,
            final int colcount,
            MenuCommand commands[])
    {
        // The caller's array becomes the cell store itself, so edits made in edit mode are written
        // into it. rowcount includes the header row: rowcount 5 gives rows 4.
        cells = rows;
        this.rows = rowcount-1;
        this.cols = colcount;
        this.headers = new String[colcount];
        for (int i = 0; i < colcount; i++)
        {
            headers[i] = cells[0][i];
        }
        
        grid = new TableGrid();
        grid.setDataFromRows(rows, rowcount, colcount);
        this.commands = commands;
        // add commands from menu to canvas
        if (this.commands != null) {
            for (int i = 0; i < commands.length; i++) {
                // Every command except List.SELECT_COMMAND is added to the canvas; commandAction
                // still matches against the whole array.
                if (commands[i].command != List.SELECT_COMMAND)
                    super.addCommand(commands[i].command);
            }
        }
    }

    public final void setDataWithHeaders(
            final String[] headers,
            final String[][] cells,
            final int rowcount,
            final int colcount,
            MenuCommand commands[])
    {
        // Here rowcount counts data rows only, so rows takes it unchanged, unlike setData.
        this.headers = headers;
        // cells keeps the setData layout: the headers in row 0 and the data rows below them
        this.cells = new String[rowcount + 1][];
        this.cells[0] = headers;
        // Copies only row references: the data rows stay shared with the caller's array, so cell
        // edits reach it.
        System.arraycopy(cells, 0, this.cells, 1, rowcount);
        this.rows = rowcount;
        this.cols = colcount;
        
        grid = new TableGrid();
        // The grid gets the data without the header row, which matches its indexing by the
        // data-row cursor.
        grid.setData(headers, cells, rowcount, colcount);
        this.commands = commands;
        // add commands from menu to canvas
        if (this.commands != null) {
            for (int i = 0; i < commands.length; i++) {
                if (commands[i].command != List.SELECT_COMMAND)
                    super.addCommand(commands[i].command);
            }
        }
    }


    /**
     * Height reserved above the grid: the bold medium font's height plus the width of "." as
     * padding, or 0 when the title is hidden, null or empty.
     */
    private int titleHeight()
    {
        if (titleVisible && getTitle() != null
                && getTitle().length() > 0)
        {
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                            Font.SIZE_MEDIUM);
            return font.getHeight() + font.stringWidth(".");
        }
        else return 0;
    }


    /**
     * Fills a band h+l high across the full width and centers the title on a baseline at h. A
     * title wider than the screen is cut to tw/N-3 characters, N being the width of 'n', followed
     * by "..."; for example width 176 and N 8 keep 19 characters. Returns the y just below the
     * band.
     */
    private int drawTitle(Graphics g)
    {
        int sx = 0;     // start x
        int sy = 0;     // start y
        int tw = width; // total width

        int x = sx + tw / 2;
        int y = sy;

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                 Font.SIZE_MEDIUM);
        g.setFont(font);
        int h = font.getHeight();
        int l = font.stringWidth("l");
        int N = font.charWidth('n');

        g.setColor(0x8282e1);
        
        g.fillRect(0, 0,
                 width, h+l);

        // draw
        g.setColor(0xffffff);
        if (font.stringWidth(getTitle()) > tw) {

            g.drawString(getTitle().substring(0, min(getTitle().length(), tw/N-3)) + "...", x, y+h, Graphics.HCENTER|Graphics.BASELINE);
        }
        else g.drawString(getTitle(), x, y+h, Graphics.HCENTER|Graphics.BASELINE);
        
        y=y+h+l;
        return y;
    }



    /**
     * Returns this Canvas.
     */
    public final Canvas getCanvas()
    {
        return this;
    }



    /**
     * Compares by identity with every entry, so a Command listed in several entries fires each of
     * their event codes; commands must be non-null here.
     */
    public final void commandAction(Command c, Displayable d)
    {
        for (int i = 0; i < commands.length; i++) {
            if (c == commands[i].command) {
                
                if (commands[i].payload == null)
                    owner.onMenuEvent(commands[i].eventCode, null);
                else
                    owner.onMenuEvent(commands[i].eventCode, commands[i].payload);
            }
        }
    }


    /**
     * Draws a black bar with a white top line starting at height - getSoftKeyHeight(), and the
     * localized menu label right-aligned one 'r' width in from the edge; desc moves the text down
     * by half the font's descent.
     */
    private int drawSoftKeys(Graphics g)
    {
        int softKeyH = height - getSoftKeyHeight();
        
        // SOFT KEYS
        Font softkeyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                            Font.SIZE_SMALL);
        g.setFont(softkeyFont);
        int fw = softkeyFont.charWidth('r');
        int fh = softkeyFont.getHeight();
        int desc = (fh - softkeyFont.getBaselinePosition())/2;
        String menu = I18n.getString("a.menu");


        // draw soft keys bar
        g.setColor(0x000000);
        g.fillRect(0, softKeyH, width, getSoftKeyHeight());

        g.setColor(0xffffff);
        g.drawLine(0, softKeyH, width, softKeyH);

        g.setColor(0xffffff);
        g.drawString(menu, width-fw, softKeyH + desc, Graphics.RIGHT|Graphics.TOP);
        return softKeyH+fh+1;
    }

    /**
     * Small bold font height plus the width of "." as padding, for example 14 + 3 = 17; stays 0 as
     * long as titleVisible has not been set at any call.
     */
    private int getSoftKeyHeight()
    {
        if (titleVisible && softKeyHeight == 0) {
            Font softkeyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                Font.SIZE_SMALL);
            softKeyHeight = softkeyFont.getHeight();
            int desc = softkeyFont.stringWidth(".");
            softKeyHeight += desc;
        }
        return softKeyHeight;
    }




    /**
     * Paints grid viewport using its graphics context
     */
    public final void paint(Graphics g) {

        // CLEAR BACKGROUND
        g.drawImage(GradientImages.getGradientImage(width, height - getSoftKeyHeight(),
                0, false), 0, 0, Graphics.LEFT|Graphics.TOP);
        // The gradient covers the area above the soft-key bar; the grid then gets the band between
        // the title and that bar.
        g.setColor(0x000000);

        // TITLE
        if (titleVisible && getTitle() != null) {
            drawTitle(g);
        }

        Font defaultFont = Font.getDefaultFont();
        g.setFont(defaultFont);        
        // Cursor coordinates go in column-then-row order; the grid height subtracts both the title
        // and soft-key heights.
        if (alternateDraw)
            grid.paintAnchored(g, 0, 0 + titleHeight(), width, height-getSoftKeyHeight()-titleHeight(), cursorCol, cursorRow);
        else
            grid.paint(g, 0, 0+titleHeight(), width, height-getSoftKeyHeight()-titleHeight(), cursorCol, cursorRow);


        // SOFT KEYS
        if (titleVisible) {
            drawSoftKeys(g);
        }
    }



    /**
     * Utility method returning max
     */
    private static int max(int i, int j) {
        return i > j ? i : j;
    }

    /**
     * Utility method returning min
     */
    private static int min(int i, int j) {
        return i < j ? i : j;
    }



    /**
     * Moves the cursor, or edits the selected cell in edit mode
     */
    public final void keyPressed(int param)
    {
        // DEBUG
        Log.log("keyPressed: " + param);

        // This switch only logs the key and, for two codes, repaints; cursor and cell changes are
        // made below from the game action.
        switch (param) {
            case Canvas.KEY_NUM0:
                Log.log("KEY_NUM0");
                break;
            case Canvas.KEY_NUM1:
                Log.log("KEY_NUM1");
                break;
            case Canvas.KEY_NUM2:
                Log.log("KEY_NUM2");
                break;
            case Canvas.KEY_NUM3:
                Log.log("KEY_NUM3");
                break;
            case Canvas.KEY_NUM4:
                Log.log("KEY_NUM4");
                break;
            case Canvas.KEY_NUM5:
                Log.log("KEY_NUM5");
                break;
            case Canvas.KEY_NUM6:
                Log.log("KEY_NUM6");
                break;
            case Canvas.KEY_NUM7:
                Log.log("KEY_NUM7");
                break;
            case Canvas.KEY_NUM8:
                Log.log("KEY_NUM8");
                break;
            case Canvas.KEY_NUM9:
                Log.log("KEY_NUM9");
                break;
            case Canvas.KEY_STAR:
                Log.log("KEY_STAR");
                break;
            case Canvas.KEY_POUND:
                Log.log("KEY_POUND");
                break;
            case Canvas.FIRE:
                Log.log("GAME_FIRE");
            break;
            case Canvas.UP:
                Log.log("GAME_UP");
                repaint();
                break;
            case Canvas.DOWN:
                Log.log("KEY_POUND");
                repaint();
                break;
            case Canvas.LEFT:
                Log.log("GAME_LEFT");
                break;
            case Canvas.RIGHT:
                Log.log("GAME_RIGHT");                
                break;
            default:
                break;
        }


        // Movement and FIRE are read from the game action, so they follow the device's key
        // mapping.
        int gameAction = getGameAction(param);


        // NORMAL MODE
        if (!editMode)
        {
            // check game events
            switch (gameAction)
            {
                // Moves are clamped: with 4 data rows the cursor stops at row 3, and UP at row 0
                // stays at 0.
                case Canvas.DOWN:
                    cursorRow = min(cursorRow + 1, rows - 1);
                    repaint();
                    break;

                case Canvas.UP:
                    cursorRow = max(cursorRow - 1, 0);
                    repaint();
                    break;

                case Canvas.RIGHT:
                    cursorCol = min(cursorCol + 1, this.cols - 1);
                    repaint();
                    break;

                case Canvas.LEFT:
                    cursorCol = max(cursorCol - 1, 0);
                    repaint();
                    break;

                // FIRE enters edit mode only when editable is set.
                case Canvas.FIRE:
                    if (editable) {
                        toggleEditMode();
                        repaint();
                    }

                    if (!fireOnSelect) break;
        
                    break;

                default:
                    break;
            }
        }


        // EDIT MODE
        else
        {
            // keys handled here do not also act as game actions
            switch (param)
            {
                // Digit keys append to the cell text, for example "12" becomes "123" on KEY_NUM3;
                // the stored row is cursorRow+1 because of the header, while the grid is updated
                // with cursorRow.
                case Canvas.KEY_NUM0:
                    cells[cursorRow+1][cursorCol] += "0";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;
                case Canvas.KEY_NUM1:
                    cells[cursorRow+1][cursorCol] += "1";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM2:
                    cells[cursorRow+1][cursorCol] += "2";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM3:
                    cells[cursorRow+1][cursorCol] += "3";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM4:
                    cells[cursorRow+1][cursorCol] += "4";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM5:
                    cells[cursorRow+1][cursorCol] += "5";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM6:
                    cells[cursorRow+1][cursorCol] += "6";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM7:
                    cells[cursorRow+1][cursorCol] += "7";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM8:
                    cells[cursorRow+1][cursorCol] += "8";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                case Canvas.KEY_NUM9:
                    cells[cursorRow+1][cursorCol] += "9";
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                // Star and the clear key both drop the last character and leave an empty cell
                // unchanged.
                case Canvas.KEY_STAR:
                    if (cells[cursorRow+1][cursorCol].length() > 0)
                        cells[cursorRow+1][cursorCol] = cells[cursorRow+1][cursorCol].substring(0, cells[cursorRow+1][cursorCol].length()-1);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;
                case -8: // clear key
                    if (cells[cursorRow+1][cursorCol].length() > 0)
                        cells[cursorRow+1][cursorCol] = cells[cursorRow+1][cursorCol].substring(0, cells[cursorRow+1][cursorCol].length()-1);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

                // Pound resets the cell to "0".
                case Canvas.KEY_POUND:
                    cells[cursorRow+1][cursorCol] = Integer.toString(0);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    return;

            }

            // In edit mode direction keys change the number instead of moving the cursor: UP and
            // DOWN by 1, RIGHT and LEFT by 10, so "25" with LEFT gives "15" and "" with UP gives
            // "1".
            switch (gameAction)
            {
                case Canvas.UP:
                    int upVal = cursorValue();
                    upVal++;
                    cells[cursorRow+1][cursorCol] = Integer.toString(upVal);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    break;
                case Canvas.DOWN:
                    int downVal = cursorValue();
                    downVal--;
                    cells[cursorRow+1][cursorCol] = Integer.toString(downVal);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    break;

                case Canvas.RIGHT:
                    int rightVal = cursorValue();
                    rightVal += 10;
                    cells[cursorRow+1][cursorCol] = Integer.toString(rightVal);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    break;

                case Canvas.LEFT:
                    int leftVal = cursorValue();
                    leftVal -= 10;
                    cells[cursorRow+1][cursorCol] = Integer.toString(leftVal);
                    grid.setCell(cursorRow, cursorCol, cells[cursorRow+1][cursorCol]);
                    repaint();
                    break;

                // FIRE leaves edit mode; only after that can the cursor move again.
                case Canvas.FIRE:
                    if (editable) {
                        toggleEditMode();
                        repaint();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The number in the cursor's cell. An empty cell counts as 0; a non-numeric cell makes
     * parseInt throw NumberFormatException, which keyPressed does not catch.
     */
    private int cursorValue() {
        String text = cells[cursorRow+1][cursorCol];
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }


    /**
     * Flips the mode and switches the grid highlight, yellow while editing and teal otherwise, so
     * the current mode shows on screen.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode)   grid.setHighlightYellow();
        else            grid.setHighlightTeal();
        Log.log("Fired @ cell: " 
                + "[" + cursorRow + "]"
                + "[" + cursorCol + "]"
                + " inEditMode=" + editMode);
    }


    /**
     * Moves the cursor while a direction key is held
     */
    public final void keyRepeated(int param)
    {
        // DEBUG
        Log.log("keyRepeated: " + param);

        // Only normal mode reacts to held keys, with the same clamped moves as keyPressed; in edit
        // mode repeats change nothing.
        int gameAction = getGameAction(param);

        // NORMAL MODE
        if (!editMode)
        {
            switch (gameAction) {
                case Canvas.DOWN:
                    cursorRow = min(cursorRow + 1, rows - 1);
                    repaint();
                    break;

                case Canvas.UP:
                    cursorRow = max(cursorRow - 1, 0);
                    repaint();
                    break;

                case Canvas.RIGHT:
                    cursorCol = min(cursorCol + 1, this.cols - 1);
                    repaint();
                    break;

                case Canvas.LEFT:
                    cursorCol = max(cursorCol - 1, 0);
                    repaint();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Re-reads the size after the title changes, since the drawable area reported by getWidth and
     * getHeight can change with it.
     */
    public final void setTitle(String title)
    {
        super.setTitle(title);
        width = getWidth();
        height = getHeight();
    }

    /**
     * Stores the new size for the next paint; it does not request a repaint itself.
     */
    public final void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
