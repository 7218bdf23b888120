/*
 * Describes a job by its name, description, dated settings entry, executor and enabled flag.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public interface JobContext {
  @NotNull
  String getName();

  @NotNull
  String getDescription();

  @NotNull
  DatedEntry getSettings();

  @NotNull
  Executor getExecutor();

  boolean isEnabled();
}
