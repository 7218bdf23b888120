/*
 * Fixed English texts for the depth and recurse labels of DepthChooser.
 */
package talvatra;

public class DepthLabels {

	public static String getDepthLabel() {
		return "Depth";
	}

	public static String getRecurseLabel() {
		return "Recurse into subdirectories";
	}
}
