/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.draw.geom.Insets2DDouble;

/**
 * A text in a rectangle that keeps 4 units free around it. The text is drawn as one line.
 */
public class TextAreaFigure extends TextFigure {
    public TextAreaFigure() {
        setDecorator(new RectangleFigure());
        basicSetAttribute(Attributes.DECORATOR_INSETS, new Insets2DDouble(4, 4, 4, 4));
        setDrawDecoratorFirst(true);
        setEditable(true);
    }
}
