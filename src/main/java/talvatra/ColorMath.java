package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * An RGB colour value and the arithmetic the themes do with colours (blending, scaling, hue shifts).
 */
public final class ColorMath {
    public static final ColorMath WHITE = new ColorMath(255, 255, 255);
    /**
     * Text that is present but of lesser importance.
     */
    public static final ColorMath MUTED = gray(128);
    public static final ColorMath DEFAULT_DOT = gray(96);
    public static final ColorMath DEFAULT_TEXT = gray(0);

    private final int red;
    private final int green;
    private final int blue;

    public ColorMath(int red, int green, int blue) {
        this.red = clamp(red);
        this.green = clamp(green);
        this.blue = clamp(blue);
    }

    @NotNull
    public static ColorMath gray(int value) {
        return new ColorMath(value, value, value);
    }

    /**
     * The colour the given ratio of the way from the first colour to the second: 0 gives the first,
     * 1 the second.
     */
    @NotNull
    public static ColorMath blend(@NotNull Color from, @NotNull Color to, double ratio) {
        return blend(of(from), of(to), ratio);
    }

    @NotNull
    public static ColorMath blend(@NotNull Color from, @NotNull ColorMath to, double ratio) {
        return blend(of(from), to, ratio);
    }

    /**
     * The colour with each channel multiplied by the factor.
     */
    @NotNull
    public static Color scale(@NotNull Color color, double factor) {
        return new ColorMath((int) Math.round(color.getRed() * factor), (int) Math.round(color.getGreen() * factor),
                (int) Math.round(color.getBlue() * factor)).toColor();
    }

    /**
     * The colour with its hue turned by the given degrees and its saturation multiplied by the
     * factor, as 0xRRGGBB.
     */
    public static int derive(@NotNull RGB rgb, float hueShift, float saturationFactor) {
        final float[] hsb = rgb.getHSB();
        final float hue = ((hsb[0] + hueShift) % 360 + 360) % 360;
        final float saturation = Math.max(0, Math.min(1, hsb[1] * saturationFactor));
        final RGB derived = new RGB(hue, saturation, hsb[2]);
        return new ColorMath(derived.red, derived.green, derived.blue).toRgb();
    }

    /**
     * A new SWT colour; the caller owns it.
     */
    @NotNull
    public Color toColor() {
        return new Color(red, green, blue);
    }

    @NotNull
    public RGB toRGB() {
        return new RGB(red, green, blue);
    }

    /**
     * The colour as 0xRRGGBB.
     */
    public int toRgb() {
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Appends the colour in CSS form, #rrggbb.
     */
    public void appendTo(@NotNull StringBuilder builder) {
        builder.append(String.format("#%06x", toRgb()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColorMath)) {
            return false;
        }
        final ColorMath other = (ColorMath) obj;
        return red == other.red && green == other.green && blue == other.blue;
    }

    @Override
    public int hashCode() {
        return toRgb();
    }

    @Override
    public String toString() {
        return "rgb(" + red + "," + green + "," + blue + ")";
    }

    @NotNull
    private static ColorMath blend(@NotNull ColorMath from, @NotNull ColorMath to, double ratio) {
        return new ColorMath(mix(from.red, to.red, ratio), mix(from.green, to.green, ratio),
                mix(from.blue, to.blue, ratio));
    }

    private static int mix(int from, int to, double ratio) {
        return (int) Math.round(from + (to - from) * ratio);
    }

    @NotNull
    private static ColorMath of(@NotNull Color color) {
        return new ColorMath(color.getRed(), color.getGreen(), color.getBlue());
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
