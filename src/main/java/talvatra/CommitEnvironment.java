package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitEnvironment extends CommitContextProvider, CompareContext, EnabledProvider, MoveDetectionContext {
  /**
   * Implementations throw rather than return null for the NotNull methods.
   */
  @NotNull
  WorkingCopySettings getWorkingCopy3();

  
  @NotNull
  CommitOptions createCommitOptions();

  
  @NotNull
  Project asCommitContext();

  
  /**
   * Null when no pre-commit script exists in either directory.
   */
  @Nullable
  Path findHookScript();

  
  
  @NotNull
  FontSpec getFrameFactory();
}
