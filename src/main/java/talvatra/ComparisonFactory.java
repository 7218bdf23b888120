/*
 * Builds comparisons between a file's pristine copy and its working file for the changes panel.
 * createDiffPair opens both sides through a freshly created SVN environment. loadComparison hands
 * the base class an update whose read step decodes both sides with the project's text-file
 * encoding, or the environment default when there are no project settings. It then limits their
 * sizes and wraps the result in a ComparisonNode titled by describeRevisions. One diff buffer is
 * reused for every load.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.TextFormat;
import com.miratra.util.io.WriterFactory;

/** Provides comparisons of files. */
public final class ComparisonFactory extends ChangesContentsController {
	private final ProjectSettingsSupplier projectSettings;
	private final SvnEnvironmentFactory svnEnvironmentFactory;
	private final ContentBuffer diffBuffer;

	public ComparisonFactory(List listController, ChangesViewSettings listModel, ProjectSettingsSupplier projectSettingsSupplier, SvnEnvironmentFactory svnEnvironmentFactory) {
		super(listController, listModel, ContentsLayout.DEFAULT);
		this.projectSettings = projectSettingsSupplier;
		this.svnEnvironmentFactory = svnEnvironmentFactory;

		// One buffer of 512 * 1024 = 524288 bytes, created once and passed to every createContents
		// call.
		this.diffBuffer = new ContentBuffer(512 * 1024);
	}

	ResultPair createDiffPair(RepoPath2 state) {
		// A new environment is created on every call, and read calls this method again, so each
		// read reopens both files.
		SvnContext svnEnvironment = this.svnEnvironmentFactory.createSvnEnvironment();
		return new ResultPair(
				PristineFile.openPristine(state, svnEnvironment),
				PropertyAwareFile.open(state, svnEnvironment)
		);
	}

	boolean loadComparison(final RepoPath2 state, @Nullable final TextSettings lastSettings, final CancelToken cancel, final boolean complete) throws CancellationException {
		return updateContentsChecked(
				new ContentsUpdate() {
					public FileContents read(boolean flag) throws CancellationException {
						final ProjectSettings settings = ComparisonFactory.this.projectSettings.supplyProjectSettings();
						// Without project settings, a preference built from
						// Environment.getDefaultEncoding() is used instead.
						final EncodingPreference editorEncoding = settings != null ? settings.getTextFileSettings() : new EncodingPreference(Environment.getDefaultEncoding());

						ResultPair c = createDiffPair(state);
						// Both casts require that the opened pristine and working files are
						// Delegate instances.
						Delegate t1 = ((Delegate) c.first);
						Delegate t2 = ((Delegate) c.second);

						final EncodedIo e1 = editorEncoding.create(t1);
						final EncodedIo e2 = editorEncoding.create(t2);
						// Each side's size limit comes from its Delegate and then passes through
						// limitFileSize before contents are built.
						SizeLimit size1 = limitFileSize(SizeLimit.of(t1));
						SizeLimit size2 = limitFileSize(SizeLimit.of(t2));

						return createContents(
								ComparisonFactory.this.diffBuffer,
								e1, e2,
								null, null,
								size1, size2,
								null, null, null, null,
								false, false,
								cancel,

								new ContentsFactory() {
									public FileContents createFileContents(FileSide leftSettings, FileSide rightSettings, boolean isAdd, boolean isRemove, String description, WriterFactory leftSide, WriterFactory rightSide, EncodingOptions diff, EncodingOptions conflictDiff, TextFormat leftRevision, TextFormat rightRevision, TextFormat baseRevision, TextFormat conflictRevision, boolean isDeleted) {
										String title = describeRevisions(leftRevision, rightRevision);
										// complete is passed on as the node's last constructor
										// argument.
										return new ComparisonNode(state, title, leftSettings, rightSettings, leftRevision, rightRevision, complete);
									}
								},
								complete);
					}
				},
				UpdateMode.DEFAULT, lastSettings, complete, false, cancel
		);
	}

	private String describeRevisions(TextFormat leftRev, TextFormat rightRev) {
		// This is a reference comparison: the same TextFormat object gives one label; otherwise
		// the label has the form "left vs. right" built from each side's toString.
		if (leftRev == rightRev) {
			return leftRev.toString();
		} else {
			final StringBuilder s = new StringBuilder();
			s.append(leftRev);
			s.append(" vs. ");
			s.append(rightRev);
			return s.toString();
		}
	}
}
