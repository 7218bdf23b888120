/*
 * Wraps three per-project settings held in a SettingsStore behind typed getters and setters: an
 * automatic refresh delay that defaults to 300 seconds, a project identifier that defaults to
 * "project", and a master-password prompt flag that defaults to false. The setters themselves
 * never call fireChanged, so a caller that wants listeners told must call it after changing
 * values. fireChanged then passes this object to the registered OfflineListeners.
 */
package talvatra;

public final class ProjectSettings3 {
   private final ListenerList listeners = new ListenerList();
   private final IntSetting automaticRefreshDelaySecs;
   private final BooleanSetting askForMasterPasswordIfRequired;
   private final Preference projectIdentifier;

   public ProjectSettings3(SettingsStore settings) {
      this.automaticRefreshDelaySecs = new IntSetting("automaticRefreshDelaySecs", 300, settings);
      this.projectIdentifier = new Preference("projectIdentifier", "project", settings);
      this.askForMasterPasswordIfRequired = new BooleanSetting("askForMasterPasswordIfRequired", false, settings);
   }

   public int getAutomaticRefreshDelaySecs() {
      return this.automaticRefreshDelaySecs.getValue();
   }

   public void setAutomaticRefreshDelaySecs(int value) {
      this.automaticRefreshDelaySecs.setValue(value);
   }

   public String getProjectIdentifier() {
      // The stored value is passed through StringUtil.normalize on each read, so this getter can
      // return something other than the exact text given to setProjectIdentifier.
      return StringUtil.normalize(this.projectIdentifier.getValue());
   }

   public void setProjectIdentifier(String value) {
      this.projectIdentifier.setValue(value);
   }

   public boolean isAskForMasterPasswordIfRequired() {
      return this.askForMasterPasswordIfRequired.get();
   }

   public void setAskForMasterPasswordIfRequired(boolean value) {
      this.askForMasterPasswordIfRequired.set(value);
   }

   public void addListener(OfflineListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(OfflineListener listener) {
      this.listeners.remove(listener);
   }

   public void fireChanged() {
      this.listeners.fire(this);
   }
}
