package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Answer to "compare two selected files against each other or against their previous versions?".
 */
final class CompareChoiceHandler implements DialogCallback {
    private final CompareRevisionsAction2 action;
    private final List<RevisionRangeProvider> selectedFiles;
    private final RevisionSelection context;
    private final LogSession2 session;

    CompareChoiceHandler(@NotNull CompareRevisionsAction2 action, @NotNull List<RevisionRangeProvider> selectedFiles,
                         @NotNull RevisionSelection context, @NotNull LogSession2 session) {
        this.action = action;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.session = session;
    }

    @Override
    public void onResult(int result) {
        if (result == ChoiceDialog.FIRST_CHOICE) {
            action.compareTwo(selectedFiles, context, session);
        } else if (result == ChoiceDialog.SECOND_CHOICE) {
            action.compareMany(selectedFiles, context);
        }
    }
}
