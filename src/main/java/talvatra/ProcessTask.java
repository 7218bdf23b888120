/*
 * Runs after the annotate dialog. When the dialog has a result, it builds a LogSession2 from the
 * owning action's application, log environment, frame factory and browser model, plus services of
 * the repository context. It then submits an AnnotateTask for the file, pegged at the browser's
 * current revision, to the command runner.
 */
package talvatra;

import com.miratra.sc.application.Application;

class ProcessTask
extends BaseTask2 {
    final AnnotateDialog dialog;
    final RepositoryContext context;
    final SvnUrl location;
    final ActionContext2 actionContext;
    final ProcessAction owner;

    ProcessTask(ProcessAction processAction, AnnotateDialog annotateDialog, RepositoryContext repositoryContext, SvnUrl svnUrl, ActionContext2 actionContext2) {
        this.owner = processAction;
        this.dialog = annotateDialog;
        this.context = repositoryContext;
        this.location = svnUrl;
        this.actionContext = actionContext2;
    }

    @Override
    protected void run() {
        RevisionSpec revisionSpec = this.dialog.getResult();
        // A null result ends the task without submitting anything.
        if (revisionSpec == null) {
            return;
        }
        boolean bl = this.dialog.isForce();
        boolean bl2 = this.dialog.isBlameAllRevisions();
        SvnContext svnContext = this.owner.revisionRef.createSvnEnvironment();
        Application application = this.owner.listener;
        LogEnvironment logEnvironment2 = this.owner.options;
        RepositoryOperations repositoryOperation = this.context.createOperation(this.owner.revisionRef);
        LogSession2 logSession2 = LogSession2.create(application, logEnvironment2, repositoryOperation, this.owner.environment, this.context.getExecutor(), this.owner.revisionRef, this.context.getStatusModel(), this.context.getContextFactory(), this.context.getCredentialsStore(), this.context.getSession());
        // The peg uses the model's current revision, which is null while HEAD is shown, as
        // checkHeadRevision treats it.
        this.owner.revisionRef.getCommandRunner().submit(new AnnotateTask(PegRevision.of(this.location, this.owner.revisionRef.getRevision()), revisionSpec, bl, bl2, svnContext, logSession2, this.actionContext));
    }
}
