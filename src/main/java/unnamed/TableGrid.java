/*
 * Holds a table of strings under one header row, measures each column by its widest text, and
 * draws a window of the table onto an LCDUI Graphics. Load data through setData or setDataFromRows
 * before painting: both copy the cells with nulls turned into empty strings and then size every
 * column. setCell later re-measures only the column it edits. paint grows the visible range
 * outward around the scroll cell. paintAnchored instead pulls the start back so the last page
 * stays full, and it adds proportional scroll bars in a 10-pixel margin. Both painters centre the
 * table in the space left over and set rowHeight from the graphics font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text table with a title row, drawn on an LCDUI Graphics.
 */
public final class TableGrid {
    /**
     * Header texts, one per column; setData keeps the caller's array itself, so nulls in it are
     * overwritten in place.
     */
    public String[] columnHeaders;
    /**
     * Taken from the count argument rather than the arrays' lengths, so the header array must hold
     * at least this many entries.
     */
    public int columnCount;
    /**
     * Indexed [row][column]; the setters build a new array, so later edits through setCell do not
     * reach the caller's arrays.
     */
    public String[][] cells;
    /**
     * Counts data rows only; setDataFromRows subtracts its header row from the count it is given.
     */
    public int rowCount;
    /**
     * Added to the font height to give rowHeight, and used to place each text's bottom this many
     * pixels below its row's lower line.
     */
    public int baselineOffset = 1;
    /**
     * Each column gets this much space on both sides of its widest text; text is right-aligned
     * cellPadding/2 pixels (1 with the default 3) in from the column's right edge.
     */
    public int cellPadding = 3;
    /**
     * Widest text plus 2*cellPadding, measured with the device default font rather than the font
     * later set on the Graphics.
     */
    public int[] columnWidths;
    /**
     * For each column, the string that set its width.
     */
    public String[] widestText;
    /**
     * Overwritten at the start of each paint call from the current graphics font.
     */
    public int rowHeight;
    /**
     * Only paint reads this, and only while highlightRow is false; paintAnchored draws no
     * single-cell highlight.
     */
    public boolean highlightCell = true;
    /**
     * When set, both painters fill the whole row whose index equals the clamped scrollY.
     */
    public boolean highlightRow = false;
    /**
     * Highlight fill colour as RGB components; the two setters below replace all three.
     */
    public int highlightRed = 156;
    public int highlightGreen = 203;
    public int highlightBlue = 225;

    /**
     * Optional per-cell styles indexed [row][col] like cells; when it is non-null, both painters
     * look up every visible cell in it.
     */
    private TextStyle[][] renderers;

    /**
     * Only the first rowCnt rows and colCnt columns of contents are copied, so contents must be at
     * least that large.
     */
    public final void setData(String[] columns, String[][] contents, int rowCnt, int colCnt) {
        int i;

        columnHeaders = columns;

        // Covers columns.length entries, which may differ from colCnt.
        for (i = 0; i < columns.length; i++) {
            if (columns[i] == null) {
                columns[i] = "";
            }
        }

        int j;

        columnCount = colCnt;
        rowCount = rowCnt;

        cells = new String[rowCount][columnCount];

        for (i = 0; i < rowCount; i++) {
            for (j = 0; j < columnCount; j++) {
                if (contents[i][j] != null) {
                    cells[i][j] = contents[i][j];
                } else {
                    cells[i][j] = "";
                }
            }
        }

        // The widths must be recomputed whenever the cells change, because both painters read
        // columnWidths.
        computeColumnWidths(Font.getDefaultFont());
    }

    /**
     * Row 0 of rows supplies the headers, and rowCnt includes it: rowCnt 5 gives 4 data rows taken
     * from rows[1] to rows[4]. A rowCnt of 0 would make the cell allocation below throw, since the
     * size would be -1.
     */
    public final void setDataFromRows(String[][] rows, int rowCnt, int colCnt) {
        int j;
        int i;

        columnHeaders = new String[colCnt];
        for (i = 0; i < columnHeaders.length; i++) {
            columnHeaders[i] = rows[0][i];
            if (columnHeaders[i] == null) {
                columnHeaders[i] = "";
            }
        }

        columnCount = colCnt;
        rowCount = rowCnt - 1;

        cells = new String[rowCount][columnCount];

        for (i = 0; i < rowCount; i++) {
            for (j = 0; j < columnCount; j++) {
                if (rows[i + 1][j] != null) {
                    cells[i][j] = rows[i + 1][j];
                } else {
                    cells[i][j] = "";
                }
            }
        }

        computeColumnWidths(Font.getDefaultFont());
    }

    public final void setHighlightYellow() {
        highlightRed = 242;
        highlightGreen = 255;
        highlightBlue = 100;
    }

    public final void setHighlightTeal() {
        highlightRed = 0;
        highlightGreen = 200;
        highlightBlue = 200;
    }

    /**
     * Each column starts from its header text, then takes any cell that measures strictly wider,
     * so on a tie the earlier text stays. Example: widest text 40 px with padding 3 gives 46.
     */
    private void computeColumnWidths(Font font) {
        int i, j;

        columnWidths = new int[columnCount];
        widestText = new String[columnCount];
        for (i = 0; i < columnCount; i++) {
            // The array is new, so this branch always seeds the column with its header.
            if (widestText[i] == null) {
                widestText[i] = columnHeaders[i];
            }

            if (font.stringWidth(widestText[i]) < font.stringWidth(columnHeaders[i])) {
                widestText[i] = columnHeaders[i];
            }

            for (j = 0; j < rowCount; j++) {
                if (cells[j][i] == null) {
                    Log.log("contents[" + j + "][" + i + "] was null");
                }

                if (widestText[i] == null) {
                    widestText[i] = cells[j][i];
                }

                if (font.stringWidth(widestText[i]) < font.stringWidth(cells[j][i])) {
                    widestText[i] = cells[j][i];
                }
            }

            columnWidths[i] = font.stringWidth(widestText[i]) + 2 * cellPadding;
        }

    }

    /**
     * Runs the same measurement as computeColumnWidths for one column after clearing that column's
     * old result, so the column can also shrink when its widest text is replaced.
     */
    private void recomputeColumnWidth(int col) {
        Font font = Font.getDefaultFont();
        int i = col;
        int j;

        columnWidths[i] = 0;
        widestText[i] = null;

        if (widestText[i] == null) {
            widestText[i] = columnHeaders[i];
        }

        if (font.stringWidth(widestText[i]) < font.stringWidth(columnHeaders[i])) {
            widestText[i] = columnHeaders[i];
        }

        for (j = 0; j < rowCount; j++) {
            if (cells[j][i] == null) {
                Log.log("contents[" + j + "][" + i + "] was null");
            }

            if (widestText[i] == null) {
                widestText[i] = cells[j][i];
            }

            if (font.stringWidth(widestText[i]) < font.stringWidth(cells[j][i])) {
                widestText[i] = cells[j][i];
            }
        }

        columnWidths[i] = font.stringWidth(widestText[i]) + 2 * cellPadding;
    }

    /**
     * Re-measures the column only when the text actually changes, e.g. "7" replaced by "12". The
     * equals call relies on the old cell being non-null, which the setters guarantee.
     */
    public final void setCell(int row, int col, String str) {
        int diff = 0;

        // Any change of text recomputes the column width.
        if (!cells[row][col].equals(str)) {
            diff = 1;
        }

        cells[row][col] = str;

        if (diff == 1) {
            recomputeColumnWidth(col);
        }
    }

    /**
     * Draws the window around the scroll cell (scrollX, scrollY) inside the given rectangle,
     * centring it there, and marks that cell or row. Here endRow is inclusive.
     */
    public final void paint(Graphics g, int x, int y, int width, int height, int scrollX, int scrollY) {
        // Clamps to existing indices. With zero columns the clamp still yields 0, and the
        // columnWidths lookup below then indexes an empty array.
        scrollX = max(0, min(scrollX, columnCount - 1));
        scrollY = max(0, min(scrollY, rowCount - 1));

        g.getFont();
        Font font = null;

        font = g.getFont();

        int startCol = scrollX;
        int endCol = scrollX;
        int screenW = width;
        // The scroll column itself is counted first, so it is shown even when it is wider than the
        // area.
        int widthLeft = width - columnWidths[startCol];
        boolean checkLeft = false;
        boolean checkRight = false;

        //calc start col
        while (!checkLeft || !checkRight) {
            // Each pass adds at most one column on each side, so the view grows evenly around
            // scrollX. A side stops once its next column is not strictly narrower than the
            // remaining width. Example: width 100, four columns of 30, scrollX 2: the left side
            // takes column 1 (70 down to 40), the right takes column 3 (40 down to 10), then both
            // stop, showing columns 1 to 3 in 90 px.
            if (!checkLeft) {
                if (startCol > 0) {
                    if (widthLeft > columnWidths[startCol - 1]) {
                        startCol--;
                        widthLeft -= columnWidths[startCol];
                    } else {
                        checkLeft = true;
                    }
                } else {
                    checkLeft = true;
                }
            }

            if (!checkRight) {
                if (endCol < columnCount - 1) {
                    if (widthLeft > columnWidths[endCol + 1]) {
                        endCol++;
                        widthLeft -= columnWidths[endCol];
                    } else {
                        checkRight = true;
                    }
                } else {
                    checkRight = true;
                }
            }
        }

        // The pixel width used by columns startCol to endCol; the centring and every horizontal
        // line and fill use it.
        int screenHActual = width - widthLeft;

        //calc start row
        int screenH = height;
        rowHeight = font.getHeight() + baselineOffset;
        // Reserves the title row.
        screenH -= rowHeight;
        int startRow = scrollY;
        // With no data rows the range is empty.
        int endRow = min(scrollY, rowCount - 1);
        // Also subtracts the scroll row, which is always shown. Rows are then added around it the
        // same way as columns, and heightLeft ends as the unused height.
        int heightLeft = screenH - rowHeight;
        checkLeft = false;
        checkRight = false;

        while (!checkLeft || !checkRight) {
            if (!checkLeft) {
                if (startRow > 0) {
                    if (heightLeft > rowHeight) {
                        startRow--;
                        heightLeft -= rowHeight;
                    } else {
                        checkLeft = true;
                    }
                } else {
                    checkLeft = true;
                }
            }

            if (!checkRight) {
                if (endRow < rowCount - 1) {
                    if (heightLeft > rowHeight) {
                        endRow++;
                        heightLeft -= rowHeight;
                    } else {
                        checkRight = true;
                    }
                } else {
                    checkRight = true;
                }
            }

        }

        if (screenHActual < screenW) //center
        {
            // Example: 100 px available with 90 used shifts the table right by 5.
            x += (screenW - screenHActual) / 2;
        }

        //heightLeft - (heightLeft/2)   center view
        int tbl_title_x = x;
        // Half the unused height goes above the table, centring it vertically.
        int tbl_title_y = y + (heightLeft / 2);
        int tbl_x = tbl_title_x;
        int tbl_y = tbl_title_y + rowHeight;

        g.setColor(0, 0, 0);
        g.setColor(200, 200, 200);
        // Grey rounded band with a black outline forms the title row.
        g.fillRoundRect(x, y + (heightLeft / 2), screenHActual, rowHeight, 6, 6);
        g.setColor(0, 0, 0);
        g.drawRoundRect(x, y + (heightLeft / 2), screenHActual, rowHeight, 6, 6);
        g.setColor(200, 200, 200);
        // Repaints the band's bottom 6 px (the arc size) as a plain rectangle so its lower corners
        // are square where it meets the body.
        g.fillRect(x, y + (heightLeft / 2) + rowHeight - 6, screenHActual, 6);
        g.setColor(0, 0, 0);
        //table title
        for (int col = startCol; col <= endCol; col++) {
            // x advances before drawing because the text is anchored at the column's right edge,
            // and tbl_y here is the bottom of the title band.
            tbl_x += columnWidths[col];
            g.drawString(columnHeaders[col], tbl_x - (cellPadding / 2),
                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
        }

        tbl_x = tbl_title_x;

        g.setColor(255, 255, 255);
        // The row range is inclusive, hence the extra rowHeight; an empty range gives a height of
        // zero.
        g.fillRect(tbl_x, tbl_y,
            screenHActual,
            rowHeight + rowHeight * (endRow - startRow));
        g.setColor(0, 0, 0);
        g.drawLine(x, tbl_y, //line below the title
            x + screenHActual, tbl_y);
        // From here on, tbl_y is the bottom edge of the current row and tbl_y - rowHeight is its
        // top.
        tbl_y += rowHeight;

        //loop rows
        for (int row = startRow; row <= endRow; row++) {
            if (highlightRow && row == scrollY) {
                g.setColor(highlightRed, highlightGreen, highlightBlue);
                // The fill covers the previous row's bottom line, so that line is drawn again over
                // it.
                g.fillRect(tbl_x, tbl_y - rowHeight, screenHActual, rowHeight);
                g.setColor(0, 0, 0);
                g.drawLine(x, tbl_y - rowHeight,//top line
                    x + screenHActual, tbl_y - rowHeight);
            }

            for (int col = startCol; col <= endCol; col++) {
                tbl_x += columnWidths[col];

                if (!highlightRow && (highlightCell && row == scrollY && col == scrollX)) {
                    Log.log("row: " + row + " col: " + col);
                    g.setColor(highlightRed, highlightGreen, highlightBlue);
                    g.fillRect(tbl_x - columnWidths[col], tbl_y - rowHeight, columnWidths[col], rowHeight);
                    g.setColor(0, 0, 0);
                    g.drawLine(x, tbl_y - rowHeight, //top line
                        x + screenHActual, tbl_y - rowHeight);
                }

                // A style's highlight fill is painted before the text so the text lands on top of
                // it. Each applied style is undone with restore before the next step.
                if (renderers != null) {
                    if (renderers[row][col] != null) {
                        if (renderers[row][col].hasHighlight()) {
                            TextStyle old = renderers[row][col];
                            old.applyHighlight(g);
                            g.fillRect(tbl_x - columnWidths[col], tbl_y - rowHeight, columnWidths[col], rowHeight);
                            g.setColor(0, 0, 0);
                            g.drawLine(x, tbl_y - rowHeight, //top line
                                x + screenHActual, tbl_y - rowHeight);
                            old.restore();
                        }

                        if (renderers[row][col].isStyled()) {
                            TextStyle old = renderers[row][col];
                            old.apply(g);
                            g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                            old.restore();
                        } else {
                            g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                        }
                    } else {
                        g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                            tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                } else {
                    g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                        tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
            // Each row closes with its bottom line, which also serves as the next row's top.
            g.drawLine(x, tbl_y,//bottom line
                x + screenHActual, tbl_y);

            tbl_x = x;
            tbl_y += rowHeight;
        }

        tbl_x = x;

        // The loop stepped one row past the end, so this moves back to the last drawn row's
        // bottom.
        tbl_y = tbl_y - rowHeight; //endY

        for (int col = startCol; col <= endCol; col++) {
            if (col == startCol) {
                // The outer left line starts halfway down the title so it meets the rounded corner
                // instead of crossing it; inner separators start at the title's top.
                g.drawLine(tbl_x, (tbl_title_y) + (rowHeight / 2), //left line
                    tbl_x, tbl_y);
            } else {
                g.drawLine(tbl_x, tbl_title_y, //left line
                    tbl_x, tbl_y);
            }

            tbl_x += columnWidths[col];
        }

        // After the loop, tbl_x is the table's right edge.
        g.drawLine(tbl_x, tbl_title_y + (rowHeight / 2), //right line
            tbl_x, tbl_y);
    }

    /**
     * Draws a window that starts at the scroll position but is pulled back so no empty space
     * trails the last column or row, with scroll bars whenever something is hidden. Here endRow is
     * exclusive.
     */
    public final void paintAnchored(Graphics g, int x, int y, int width, int height, int scrollX, int scrollY) {
        // Clamps to the counts themselves, one past the last index, unlike paint.
        scrollX = max(0, min(scrollX, columnCount));
        scrollY = max(0, min(scrollY, rowCount));

        Font font = g.getFont();

        // The right and bottom edges of the area; the scroll bars are drawn 10 px inside them.
        int screenW = x + width;
        int screenH = y + height;

        // Reserves a 10-pixel strip on the right and bottom for the scroll bars.
        height -= 10;
        width -= 10;

        int startCol = scrollX;
        int endCol = scrollX;

        //calc start col
        int widthLeft = width;
        int firstCol = 0;

        // leftmost column from which all remaining columns fit the width
        for (int i = columnCount - 1; i >= 0 && widthLeft >= columnWidths[i]; i--) {
            widthLeft -= columnWidths[i];
            firstCol = i;
        }

        // Example: width 100 with widths 40, 30, 50. The backward walk fits 50 and 30, so firstCol
        // is 1. scrollX 2 therefore starts at column 1, and the forward walk shows columns 1 and 2
        // in 80 px. Both walks use >=, unlike paint's strict comparison.
        startCol = min(startCol, firstCol);
        widthLeft = width;
        for (int i = startCol; i < columnCount && widthLeft >= columnWidths[i]; i++) {
            widthLeft -= columnWidths[i];
            endCol = i;
        }

        int actualWidth = width - widthLeft;

        //calc start row
        rowHeight = font.getHeight() + baselineOffset;
        //calculate number of visible rows
        int visibleRows = (height - rowHeight) /
            rowHeight;

        //scroll view so that the last page stays full
        int startRow = min(scrollY, max(0, rowCount - visibleRows));
        // Example: height 100 after the reserve and rowHeight 15 give 5 visible rows. With 12 rows
        // and scrollY 10, startRow becomes 7 and endRow 12. With fewer rows than fit, startRow is
        // 0 and endRow is rowCount.
        int endRow = startRow + min(rowCount, visibleRows);

        // The leftover is split above and below: 100 - 15 - 75 = 10, so the title sits at y + 5.
        int heightLeft = height - rowHeight - rowHeight * (endRow - startRow);

        if (actualWidth < width) {
            x += (width - actualWidth) / 2;
        }

        //heightLeft - (heightLeft/2)   center view
        //the top left corner for the table title
        int tbl_title_x = x;

        int tbl_x = tbl_title_x;
        int tbl_title_y = y + heightLeft / 2;
        int tbl_y = tbl_title_y + rowHeight;
        //table title
        g.setColor(200, 200, 200);
        g.fillRoundRect(tbl_title_x, tbl_title_y, actualWidth, rowHeight, 6, 6);
        g.setColor(0, 0, 0);
        g.drawRoundRect(tbl_title_x, tbl_title_y, actualWidth, rowHeight, 6, 6);
        g.setColor(200, 200, 200);
        g.fillRect(tbl_title_x, tbl_title_y + rowHeight - 6, actualWidth, 6);
        g.setColor(0, 0, 0);
        for (int i = startCol; i <= endCol; i++) {
            tbl_x += columnWidths[i];
            g.drawString(columnHeaders[i], tbl_x - (cellPadding / 2),
                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
        }

        int tbl_left = tbl_title_x;
        tbl_x = tbl_left;

        int bodyTop = tbl_y;
        // The bottom of the body; the vertical scroll track spans from bodyTop to here.
        int endY = tbl_y + rowHeight * (endRow - startRow);
        g.setColor(255, 255, 255);
        g.fillRect(tbl_x, tbl_y,
            actualWidth,
            rowHeight * (endRow - startRow));
        g.setColor(0, 0, 0);

        g.drawLine(tbl_title_x, tbl_y,
            tbl_title_x + actualWidth, tbl_y); //line below the title

        //table values
        tbl_y += rowHeight;

        //loop rows
        for (int row = startRow; row < endRow; row++) {
            // The scroll row is marked only if the pull-back above left it inside the window.
            if (highlightRow && row == scrollY) {
                g.setColor(highlightRed, highlightGreen, highlightBlue);
                g.fillRect(tbl_x, tbl_y - rowHeight, actualWidth, rowHeight);
                g.setColor(0, 0, 0);
                g.drawLine(tbl_left, tbl_y - rowHeight,//top line
                    tbl_left + actualWidth, tbl_y - rowHeight);
            }

            for (int col = startCol; col <= endCol; col++) {
                tbl_x += columnWidths[col];

                if (renderers != null) {
                    if (renderers[row][col] != null) {
                        if (renderers[row][col].hasHighlight()) {
                            TextStyle old = renderers[row][col];
                            old.applyHighlight(g);
                            g.fillRect(tbl_x - columnWidths[col], tbl_y - rowHeight, columnWidths[col], rowHeight);
                            g.setColor(0, 0, 0);
                            g.drawLine(tbl_left, tbl_y - rowHeight,//top line
                                tbl_left + actualWidth, tbl_y - rowHeight);
                            old.restore();
                        }

                        if (renderers[row][col].isStyled()) {
                            TextStyle old = renderers[row][col];
                            old.apply(g);
                            g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                            old.restore();
                        } else {
                            g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                                tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                        }
                    } else {
                        g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                            tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                } else {
                    g.drawString(cells[row][col], tbl_x - (cellPadding / 2),
                        tbl_y + baselineOffset, Graphics.RIGHT | Graphics.BOTTOM);
                }

            }

            // Each row's bottom line also serves as the next row's top.
            g.drawLine(tbl_left, tbl_y,//bottom line
                tbl_left + actualWidth, tbl_y);

            tbl_x = tbl_left;
            tbl_y += rowHeight;
        }

        tbl_x = tbl_left;

        tbl_y = tbl_y - rowHeight; //endY

        // Column lines are drawn the same way as in paint, starting halfway down the title for the
        // outer edge.
        for (int col = startCol; col <= endCol; col++) {
            if (col == startCol) {
                g.drawLine(tbl_x, (tbl_title_y) + (rowHeight / 2), //left line
                    tbl_x, tbl_y);
            } else {
                g.drawLine(tbl_x, tbl_title_y, //left line
                    tbl_x, tbl_y);
            }

            tbl_x += columnWidths[col];
        }

        g.drawLine(tbl_x, tbl_title_y + (rowHeight / 2), //right line
            tbl_x, tbl_y);

        //scroll bar
        int white = 0xFFFFFF;
        int darkgray = 0xAAAAAA;

        //Vertical Scroll Bar
        if (endRow - startRow < rowCount) {
            // Reached only when some rows are hidden, so rowCount is positive for the divisions
            // below.
            g.setColor(darkgray);
            g.fillRoundRect(screenW - 10,
                bodyTop,
                8,
                endY - bodyTop,
                5,
                5);
            g.setColor(0);
            g.drawRoundRect(screenW - 10,
                bodyTop,
                8,
                endY - bodyTop,
                5,
                5);
            g.setColor(white);
            // The thumb's offset and length are proportional to rows. Example: body height 75, 12
            // rows, rows 7 to 11 shown: offset 7*75/12 = 43, plus 2; length 75*5/12 = 31, minus 2.
            g.fillRoundRect(screenW - 10 + 1,
                bodyTop + (startRow) * (endY - bodyTop) / (rowCount) + 2,
                7, -2 + (endY - bodyTop) * (endRow - startRow) / (rowCount),
                3,
                3);

            g.setColor(0);
        }

        //Horizontal Scroll Bar
        if (endCol + 1 - startCol < columnCount) {
            // At least one column is always counted as visible, so this branch implies columnCount
            // is greater than 1.
            g.setColor(darkgray);
            g.fillRoundRect(tbl_title_x,
                screenH - 10,
                actualWidth,
                8,
                5,
                5);
            g.setColor(0);
            g.drawRoundRect(tbl_title_x,
                screenH - 10,
                actualWidth,
                8,
                5,
                5);
            g.setColor(white);
            // The thumb is proportional to column counts, not pixel widths. Example: 3 columns,
            // columns 1 and 2 shown, 80 px wide: offset 1*80/3 = 26, plus 2; length 80*2/3 = 53,
            // minus 2.
            g.fillRoundRect(tbl_title_x +
                (startCol) * actualWidth / (columnCount) + 2,
                screenH - 9,
                -2 + actualWidth * (endCol + 1 - startCol) / (columnCount),
                7,
                3,
                3);
            g.setColor(0);
        }
    }

    private static int max(int n1, int n2) {
        return ((n1 > n2) ? n1 : n2);
    }

    private static int min(int n1, int n2) {
        return ((n1 < n2) ? n1 : n2);
    }
}
