package talvatra;

public final class RemindTimer {
	private final SettingsStore settings;

	public RemindTimer(SettingsStore settings) {
		this.settings = settings;
	}

	public boolean isRemindDue() {
		long now = System.currentTimeMillis();
		long remindAt = this.settings.getLong("nextRemindAt", 0);
		// also due if the stored time lies more than a day ahead (e.g. after the clock was set back)
		return now > remindAt || now < remindAt - 24 * 60 * 60 * 1000;
	}

	public void postponeReminder() {
		long now = System.currentTimeMillis();
		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, so the reminder returns no
		// sooner than a day from now.
		final long nextRemindAt = now + 24 * 60 * 60 * 1000;
		this.settings.setLong("nextRemindAt", nextRemindAt);
	}
}
