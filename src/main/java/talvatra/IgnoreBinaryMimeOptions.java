package talvatra;

public final class IgnoreBinaryMimeOptions extends BaseSettings {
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
}
