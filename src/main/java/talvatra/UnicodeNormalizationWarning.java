/*
 * Marks a change that cannot be committed because of a Unicode normalization clash, and adds an
 * explanatory link to the given menu.
 */
package talvatra;

/**
 * Warning about Subversion's composed/decomposed unicode issue.
 */
class UnicodeNormalizationWarning extends UncommittableChange {

	UnicodeNormalizationWarning(ReposLocation repoLocation, CollectionUtils fileState) {
		super(repoLocation, fileState);
	}

	@Override
	public void process(Menu2 menu) {
		menu.addLink("Subversion composed/decomposed unicode issue", "http://www.vendor.example/blog/?p=4097");
	}

}
