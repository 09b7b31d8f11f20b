/*
 * Temporarily overrides the font and color of a Graphics context, then puts the originals back.
 * The first apply or applyHighlight call records the context's font and color, and later calls
 * reuse that record, so restore always returns to the state before styling began. restore needs
 * one of those calls first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextStyle
{
    public Integer style;
    public Integer size;
    public Font font;
    public Integer color;
    public Integer highlightColor;
    private Graphics graphics;
    private Font savedFont;
    private Integer savedColor;
    private boolean saved = false;

    /**
     * Captures only once per styling pass, so a second apply does not record the
     * already-overridden font and color as the originals.
     */
    private void saveState(Graphics g)
    {
        if (!saved)
        {
            graphics = g;
            savedFont = g.getFont();
            savedColor = new Integer(g.getColor());
            saved = true;
        }
    }

    public final void apply(Graphics g)
    {
        saveState(g);

        if (font != null)
        {
            g.setFont(font);
        }
        // Style and size rebuild from the current font, so they adjust the font set just above
        // rather than replacing it.
        if (style != null)
        {
            g.setFont(Font.getFont(g.getFont().getFace(), style.intValue(),
                                   g.getFont().getSize()));
        }
        if (size != null)
        {
            g.setFont(Font.getFont(g.getFont().getFace(),
                                   g.getFont().getStyle(),
                                   size.intValue()));
        }
        if (color != null)
        {
            g.setColor(color.intValue());
        }
    }

    public final void applyHighlight(Graphics g)
    {
        saveState(g);

        if (highlightColor != null)
        {
            g.setColor(highlightColor.intValue());
        }
    }

    /**
     * Highlight color is deliberately not counted here.
     */
    public final boolean isStyled()
    {
        if (font == null && color == null && style == null && size == null)
        {
            return (false);
        }
        else
        {
            return (true);
        }
    }

    public final boolean hasHighlight()
    {
        if (highlightColor != null)
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * Clearing the flag lets the next apply record fresh state.
     */
    public final void restore()
    {
        graphics.setFont(savedFont);
        graphics.setColor(savedColor.intValue());
        graphics = null;
        saved = false;
    }
}
