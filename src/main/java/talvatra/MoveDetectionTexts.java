/*
 * Holds the fixed English strings for the move detection UI; only getTitle and
 * getLocalizedAlternativesLabel pass their text through Strings.localize, the rest return raw
 * text.
 */
package talvatra;

public final class MoveDetectionTexts {
	public static String getTitle() {
		return Strings.localize(getRawTitle());
	}

	public static String getRawTitle() {
		return "Detect Moves";
	}

	public static String getNoMovesMessage() {
		return "No potentially moved files could be detected.";
	}

	public static String getNoCandidatesMessage() {
		return "Either no unversioned file is similar enough to the pristine copy of a missing "
			   + "one or none of these types could be found.";
	}

	public static String getSourceColumn() {
		return "Source";
	}

	public static String getTargetColumn() {
		return "Target";
	}

	public static String getSimilarityColumn() {
		return "Similarity";
	}

	public static String getSourcePathColumn() {
		return "Source Path";
	}

	public static String getTargetPathColumn() {
		return "Target Path";
	}

	public static String getEmptyColumnsHint() {
		// Built from the column getters, so the hint names exactly the titles those columns use.
		return "The table columns '" + getSourceColumn() + "' and '" + getSourcePathColumn() + "' are empty if the name or path did not change.";
	}

	public static String getAlternativesLabel() {
		return "Alternatives";
	}

	public static String getAlternativeSourcesLabel() {
		return "Alternative Sources";
	}

	public static String getLocalizedAlternativesLabel() {
		// Localizes the same literal that getAlternativesLabel returns, without calling that
		// method.
		return Strings.localize("Alternatives");
	}

	public static String getCompareLabel() {
		return "Compare";
	}
}
