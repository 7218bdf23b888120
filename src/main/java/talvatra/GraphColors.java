/*
 * Shared ColorMath constants for graph drawing: four light tints given as RGB triples, three grays
 * from ColorMath.gray, and the default dot and text colours taken from ColorMath.
 */
package talvatra;

public interface GraphColors {
	ColorMath LIGHT_RED = new ColorMath(255, 128, 128);
	ColorMath LIGHT_GREEN = new ColorMath(128, 192, 128);
	ColorMath LIGHT_BLUE = new ColorMath(128, 128, 255);
	ColorMath DEFAULT_DOT = ColorMath.DEFAULT_DOT;
	ColorMath LIGHT_MAGENTA = new ColorMath(255, 128, 255);
	ColorMath GRAY_64 = ColorMath.gray(64);
	ColorMath GRAY_240 = ColorMath.gray(240);
	ColorMath DEFAULT_TEXT = ColorMath.DEFAULT_TEXT;
	ColorMath GRAY_192 = ColorMath.gray(192);
}
