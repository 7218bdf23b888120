package talvatra;

import org.jetbrains.annotations.NotNull;

public final class IgnoreBinaryMimeOptions extends BaseSettings {
  private static final String COMPARE_PROGRAM_KEY = "compareProgram";
  private static final String COMPARE_ARGUMENTS_KEY = "compareArguments";
  private final BooleanSetting ignoreBinaryMimeType;

  public IgnoreBinaryMimeOptions(final SettingsStore store) {
    super(store);
    // Stored under the key "ignoreBinaryMIMEType" and false when absent.
    this.ignoreBinaryMimeType = new BooleanSetting("ignoreBinaryMIMEType", false, store);
  }

  public boolean getIgnoreBinaryMimeType() {
    return this.ignoreBinaryMimeType.get();
  }

  public void setIgnoreBinaryMimeType(final boolean flag) {
    this.ignoreBinaryMimeType.set(flag);
  }

  /**
   * The external program that compares two files; empty when the built-in viewer compares.
   */
  @NotNull
  public String getCompareProgram() {
    return store.getString(COMPARE_PROGRAM_KEY, "");
  }

  /**
   * The compare program's arguments, with variables such as ${leftFile} and ${rightFile}.
   */
  @NotNull
  public String getCompareArguments() {
    return store.getString(COMPARE_ARGUMENTS_KEY, "");
  }

  public void setCompareCommand(@NotNull final String program, @NotNull final String arguments) {
    store.setString(COMPARE_PROGRAM_KEY, program);
    store.setString(COMPARE_ARGUMENTS_KEY, arguments);
  }

  /**
   * The tool that compares files like the one at the path: the external compare program, or a tool
   * without a program when the built-in viewer compares.
   */
  @NotNull
  public ExternalTool lookup(@NotNull final String path) {
    return ExternalTool.createWithCommand("Compare", getCompareProgram(), getCompareArguments(), false, null);
  }
}
