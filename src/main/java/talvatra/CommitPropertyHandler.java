package talvatra;

import java.util.concurrent.Executor;

import com.miratra.sc.application.Application;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The move detection page of the commit chain: it shows the commit's move candidates and adds the
 * assigned moves to the commit roots the previous pages left.
 */
final class CommitPropertyHandler implements CompareQueueTab {
    @NotNull
    private final CommitSection section;

    CommitPropertyHandler(CommitOperation operation, CommitEnvironment environment, ResultSink resultSink, SvnEnvironmentFactory svnEnvironmentFactory,
                          FrameFactory frameFactory, Application application, Executor executor, ActionContext2 context) {
        this.section = new CommitPage(operation, environment, resultSink, svnEnvironmentFactory, frameFactory, application, executor, context);
    }

    @NotNull
    @Override
    public String getTitle() {
        return section.getTitle();
    }

    @Override
    public String getDescription() {
        return section.getHelpTopic();
    }

    @Override
    public String getHelpTopic() {
        return section.getHelpTopic();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        return section.createControl(parent);
    }

    @Nullable
    @Override
    public Control getControl() {
        return section.getControl();
    }

    @Override
    public boolean allowsMultiple(@NotNull CompareOptions options) {
        return section.canCommit(options);
    }

    @Override
    public void loadFrom(@NotNull CompareOptions options) {
        section.updateItems(options);
    }

    @Override
    public void applyTo(@NotNull CompareOptions options, @NotNull Runnable onSuccess) {
        section.runCommit(options, onSuccess);
    }

    @Override
    public void projectChanged(@NotNull Project2 project) {
        section.onActivate(project);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        section.saveState();
    }

    @Override
    public void setActive(boolean active) {
        final Control control = section.getControl();
        if (control != null && !control.isDisposed()) {
            control.setEnabled(active);
        }
    }
}
