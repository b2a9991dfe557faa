/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.draw.geom.Insets2DDouble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

/**
 * The attributes that figures share, and helpers that read them.
 */
public final class Attributes {
    /** Where a shape's outline lies relative to its bounds. */
    public enum StrokePlacement { INSIDE, CENTER, OUTSIDE }

    /** BASIC draws one line; DOUBLE draws two lines spaced by STROKE_INNER_WIDTH_FACTOR. */
    public enum StrokeType { BASIC, DOUBLE }

    public static final Attribute<String> TEXT = new Attribute<>("text", null);
    public static final Attribute<Color> TEXT_COLOR = new Attribute<>("textColor", Color.black);
    public static final Attribute<String> FONT_FACE = new Attribute<>("fontFace", "Dialog");
    public static final Attribute<Double> FONT_SIZE = new Attribute<>("fontSize", 12d);
    public static final Attribute<Boolean> FONT_BOLD = new Attribute<>("fontBold", false);
    public static final Attribute<Boolean> FONT_ITALIC = new Attribute<>("fontItalic", false);
    public static final Attribute<Boolean> FONT_UNDERLINED = new Attribute<>("fontUnderlined", false);
    public static final Attribute<Color> FILL_COLOR = new Attribute<>("fillColor", Color.white);
    /** True fills the shape up to the middle of its outline, false only inside it. */
    public static final Attribute<Boolean> FILL_UNDER_STROKE = new Attribute<>("fillUnderStroke", false);
    public static final Attribute<Color> STROKE_COLOR = new Attribute<>("strokeColor", Color.black);
    public static final Attribute<Double> STROKE_WIDTH = new Attribute<>("strokeWidth", 1d);
    public static final Attribute<StrokePlacement> STROKE_PLACEMENT =
            new Attribute<>("strokePlacement", StrokePlacement.CENTER);
    public static final Attribute<StrokeType> STROKE_TYPE = new Attribute<>("strokeType", StrokeType.BASIC);
    /** Gap between the two lines of a DOUBLE stroke, as a multiple of the stroke width. */
    public static final Attribute<Double> STROKE_INNER_WIDTH_FACTOR = new Attribute<>("innerStrokeWidthFactor", 2d);
    /** Dash and gap lengths, or null for a solid line. */
    public static final Attribute<double[]> STROKE_DASHES = new Attribute<>("strokeDashes", null);
    /** Miter limit as a multiple of the stroke width. */
    public static final Attribute<Double> STROKE_MITER_LIMIT_FACTOR = new Attribute<>("strokeMiterLimitFactor", 3d);
    /** One of the BasicStroke JOIN constants. */
    public static final Attribute<Integer> STROKE_JOIN = new Attribute<>("strokeJoin", BasicStroke.JOIN_MITER);
    public static final Attribute<LineDecoration> START_DECORATION = new Attribute<>("startDecoration", null);
    public static final Attribute<LineDecoration> END_DECORATION = new Attribute<>("endDecoration", null);
    /** Space between a text and its decorator. */
    public static final Attribute<Insets2DDouble> DECORATOR_INSETS =
            new Attribute<>("decoratorInsets", new Insets2DDouble(0, 0, 0, 0));

    private Attributes() {
    }

    /** Returns the width that the figure's outline takes: for DOUBLE both lines and the gap. */
    public static double getStrokeTotalWidth(Figure f) {
        double w = value(STROKE_WIDTH.get(f), 1d);
        if (STROKE_TYPE.get(f) == StrokeType.DOUBLE) {
            return w * (2 + value(STROKE_INNER_WIDTH_FACTOR.get(f), 2d));
        }
        return w;
    }

    /** Returns how far the outer edge of the figure's outline lies outside its bounds. */
    static double getStrokeOuterOffset(Figure f) {
        double t = getStrokeTotalWidth(f);
        StrokePlacement p = STROKE_PLACEMENT.get(f);
        return p == StrokePlacement.OUTSIDE ? t : p == StrokePlacement.INSIDE ? 0 : t / 2;
    }

    static Font getFont(Figure f) {
        int style = (Boolean.TRUE.equals(FONT_BOLD.get(f)) ? Font.BOLD : 0)
                | (Boolean.TRUE.equals(FONT_ITALIC.get(f)) ? Font.ITALIC : 0);
        Font font = new Font(FONT_FACE.get(f), style, 1).deriveFont((float) value(FONT_SIZE.get(f), 12d));
        return Boolean.TRUE.equals(FONT_UNDERLINED.get(f))
                ? font.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : font;
    }

    private static double value(Double d, double defaultValue) {
        return d == null ? defaultValue : d;
    }
}
