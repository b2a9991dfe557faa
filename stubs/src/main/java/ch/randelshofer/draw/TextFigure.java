/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.draw.geom.Insets2DDouble;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A line of text, held in the TEXT attribute, with its top left corner at origin. An optional
 * decorator is laid out around the text, grown by DECORATOR_INSETS.
 */
public class TextFigure extends AttributedFigure {
    /** Measures text without a screen. */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected Point2D.Double origin = new Point2D.Double();
    protected AttributedFigure decorator;
    private boolean editable;
    private boolean drawDecoratorFirst;
    private boolean connectorsVisible;
    private TextLayout layout;

    public TextFigure() {
    }

    public TextFigure(String text) {
        setText(text);
    }

    public void setText(String text) {
        setAttribute(Attributes.TEXT, text);
    }

    public String getText() {
        return getAttribute(Attributes.TEXT);
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditable() {
        return editable;
    }

    /** True draws the decorator below the text, false above it. */
    public void setDrawDecoratorFirst(boolean b) {
        drawDecoratorFirst = b;
    }

    /** True makes draw call drawConnectors. */
    public void setConnectorsVisible(boolean b) {
        willChange();
        connectorsVisible = b;
        changed();
    }

    public boolean isConnectorsVisible() {
        return connectorsVisible;
    }

    public void setDecorator(AttributedFigure decorator) {
        willChange();
        this.decorator = decorator;
        layoutDecorator();
        changed();
    }

    public AttributedFigure getDecorator() {
        return decorator;
    }

    /** Returns the layout of the text in the font of the FONT_ attributes; a blank if empty. */
    public TextLayout getTextLayout() {
        if (layout == null) {
            String text = getText();
            layout = new TextLayout(text == null || text.isEmpty() ? " " : text, Attributes.getFont(this), FRC);
        }
        return layout;
    }

    public Rectangle2D.Double getBounds() {
        TextLayout l = getTextLayout();
        return new Rectangle2D.Double(origin.x, origin.y, l.getAdvance(), l.getAscent() + l.getDescent());
    }

    /** Moves the text to the anchor; its size comes from the text. */
    public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
        willChange();
        origin = new Point2D.Double(anchor.x, anchor.y);
        layoutDecorator();
        changed();
    }

    public void basicSetAttribute(Attribute<?> key, Object value) {
        super.basicSetAttribute(key, value);
        layout = null;
        layoutDecorator();
    }

    /** Sets the decorator's bounds to the text bounds grown by DECORATOR_INSETS. */
    protected void layoutDecorator() {
        Insets2DDouble i = getAttribute(Attributes.DECORATOR_INSETS);
        if (decorator != null && i != null) {
            Rectangle2D.Double r = getBounds();
            decorator.setBounds(new Point2D.Double(r.x - i.left, r.y - i.top),
                    new Point2D.Double(r.getMaxX() + i.right, r.getMaxY() + i.bottom));
        }
    }

    /** Tests the decorator's bounds, or the text's if there is no decorator. */
    public boolean contains(Point2D.Double p) {
        return (decorator != null ? decorator.getBounds() : getBounds()).contains(p);
    }

    /** Returns the bounds of the text and of the decorator with its outline. */
    public Rectangle2D.Double getFigureDrawBounds() {
        Rectangle2D.Double r = getBounds();
        if (decorator != null) {
            r.add(grow(decorator.getBounds(), Attributes.getStrokeOuterOffset(decorator)));
        }
        return r;
    }

    public void draw(Graphics2D g) {
        if (decorator != null && drawDecoratorFirst) {
            decorator.draw(g);
        }
        Color c = getAttribute(Attributes.TEXT_COLOR);
        g.setColor(c == null ? Color.black : c);
        drawText(g);
        if (decorator != null && !drawDecoratorFirst) {
            decorator.draw(g);
        }
        if (connectorsVisible) {
            drawConnectors(g);
        }
    }

    /** Draws the text in the colour set on g. */
    protected void drawText(Graphics2D g) {
        String text = getText();
        if (text != null && !text.isEmpty()) {
            TextLayout l = getTextLayout();
            l.draw(g, (float) origin.x, (float) (origin.y + l.getAscent()));
        }
    }

    protected void drawConnectors(Graphics2D g) {
    }

    public TextFigure clone() {
        TextFigure that = (TextFigure) super.clone();
        that.origin = (Point2D.Double) origin.clone();
        that.decorator = decorator == null ? null : decorator.clone();
        return that;
    }

    public void write(DOMOutput out) {
        out.addAttribute("x", origin.x);
        out.addAttribute("y", origin.y);
        writeAttributes(out);
    }

    public void read(DOMInput in) {
        Point2D.Double p = new Point2D.Double(in.getAttribute("x", 0d), in.getAttribute("y", 0d));
        setBounds(p, p);
        readAttributes(in);
    }
}
