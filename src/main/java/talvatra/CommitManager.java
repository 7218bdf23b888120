/*
 * Assembles the commit pipeline. It picks a commit checker from the run-checks flag and whether a
 * hook script exists, builds a chained runner from every registered runner factory, and fills a
 * frozen handler list whose entries depend on whether the edition is available. Before a commit,
 * validateAndPrepare refuses multi-repository sets when multi-repository support is absent, and
 * fills empty messages with a template read from a Subversion property. The completion handler
 * flushes the chained runner, so the flush reaches whichever runner accepted the last request.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

public class CommitManager {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.commit");

  /**
   * Name of the property that holds the message template; the JVM system property
   * commitTemplate.svnPropertyName overrides the tsvn:logtemplate default.
   */
  private static final String templatePropertyName = System.getProperty("commitTemplate.svnPropertyName", "tsvn:logtemplate");

  private final List handlers;
  private final CommitChecker checker;
  private final CommitBugtraqPanel multiRepoSupport;
  private final CommitRunner runner;
  private final Path workingDir;
  private final Executor executor;
  private final ActionContext2 context;
  private final SvnSession clientFactory;

  public CommitManager(CommitOperation operation, ResultSink resultSink, RepositoryContext repoContext,
      FrameFactory propertyFrameFactory, boolean runChecks, CommitEnvironment environment, ActionContext2 context, FrameFactory commitFrameFactory, Application application, Edition edition) {
    this.context = context;

    // Three outcomes: with checks off the checker is a no-op checker; with checks on and no hook
    // script it is a null checker; with checks on and a hook script it is the spell checker.
    if (runChecks) {
      if (environment.findHookScript() != null) {
        checker = new CommitSpellChecker(environment, context, edition.isAvailable());
      } else {
        checker = new NullCommitChecker();
      }
    } else {
      checker = new NoopCommitChecker();
    }

    List param = new ArrayList();
    // One runner per registered factory, all sharing the repository executor; the list order
    // decides which runner ChainedHandler tries first.
    for (CommitRunnerFactory factory : CommitOperation.getRegisteredFactories()) {
      param.add(factory.create(repoContext.getExecutor(), context));
    }

    runner = new ChainedHandler(this, param);
    // Hook-script path, null when none is found (the same call is tested above); createCommitTask
    // hands it to PreCommitHookRunner.
    workingDir = environment.findHookScript();
    executor = repoContext.getExecutor();
    clientFactory = repoContext.createEnvironmentFactory(context).createSvnEnvironment().openSession();

    CommitHandler commitHandler = new CommitHandler(operation, resultSink, environment, environment, repoContext, commitFrameFactory, runner, application, context);
    CommitPropertyHandler propertyHandler;
    CommitSubmitter submitHandler;
    // Without the edition, multi-repository support and the property handler stay null, and
    // submission goes through LocalCommitHandler instead of RemoteCommitHandler.
    if (!edition.isAvailable()) {
      multiRepoSupport = null;
      propertyHandler = null;

      submitHandler = new LocalCommitHandler(environment);
    } else {
      propertyHandler = new CommitPropertyHandler(operation,
          environment,
          resultSink,
          repoContext.createEnvironmentFactory(context),
          propertyFrameFactory,
          application,
          repoContext.getExecutor(),
          context);

      multiRepoSupport = new CommitBugtraqPanel(operation, environment, context);

      submitHandler = new RemoteCommitHandler(environment);
    }

    // Four slots in a fixed order; when the edition is unavailable the first two hold null, and
    // the list returned by getHandlers keeps those nulls.
    handlers = new ArrayList();
    handlers.add(multiRepoSupport);
    handlers.add(propertyHandler);
    handlers.add(commitHandler);
    handlers.add(submitHandler);

    Lists.freeze(handlers);
  }

  public CommitChecker getChecker() {
    return checker;
  }

  public List getHandlers() {
    return handlers;
  }

  @Nullable
  public Set/*<CommitSettings>*/ validateAndPrepare(Set/*<CommitSettings>*/ settingsSet) {
    // Two or more settings at once are refused without multi-repository support, after a warning;
    // the null result tells the caller not to go on.
    if (settingsSet.size() >= 2 && multiRepoSupport == null) {
      Dialogs.showWarning(
          null,
          CommitMessages.commitTitle(),
          "TalvaTra Foundation can't commit to different repositories at the same time.",
          "Please perform a separate commit for each repository.",
          false,
          context
      );
      return null;
    } else {
      for (CommitSettings settings : (Set<CommitSettings>) settingsSet) {
        // Only empty messages are replaced, and the template itself is null when the property is
        // missing, empty or unreadable.
        if (StringUtil.isEmpty(settings.getMessage())) {
          String template = loadCommitTemplate(settings.getKey().getKey().toFilePath());
          settings.setMessage(template);
        }
      }

      return settingsSet;
    }
  }

  public ListTransformer createCommitTask() {
    return new PreCommitHookRunner(workingDir, executor);
  }

  public ResultProcessor createCompletionHandler() {
    return (results, session, progress) -> runner.flush();
  }

  @Nullable
  private String loadCommitTemplate(Path file) {
    byte[] content;
    try {
      // A new session is opened on each call. The client is disposed in finally whether or not the
      // read succeeds, and a failure to create it is logged and gives null.
      ISVNClient client = clientFactory.createSession().getClient();
      try {
        content = client.propertyGet(
            PathNames.toPathString(file),
            templatePropertyName,
            Revision.WORKING,
            Revision.WORKING
        );
      } catch (SubversionException ex) {
        LOG.error("Failed to load commit message template by reading the property " + templatePropertyName + " from " + file, ex);
        return null;
      } finally {
        client.dispose();
      }
    } catch (SubversionException ex) {
      LOG.error("Failed to instantiate client connection", ex);
      return null;
    }

    // An absent or zero-length property value counts as no template.
    if (content == null || content.length == 0) {
      return null;
    } else {
      try {
        // Decoded as UTF-8, the encoding Subversion uses for text property values.
        return new String(content, "UTF-8");
      } catch (UnsupportedEncodingException ex) {
        LOG.warn("Failed to decode property " + templatePropertyName + " value set on " + file, ex);
        return null;
      }
    }
  }
}
