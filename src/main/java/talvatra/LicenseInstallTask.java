/*
 * Task run when the license info dialog is confirmed; it passes the second element of the read
 * license result to the install callback.
 */
package talvatra;

import java.util.function.Consumer;

class LicenseInstallTask extends BaseTask2 {
	final LicenseFileInstaller installer;
	final Consumer consumer;
	final HitResult license;

	LicenseInstallTask(LicenseFileInstaller installer, Consumer consumer, HitResult license) {
		this.installer = installer;
		this.consumer = consumer;
		this.license = license;
	}

	@Override
	protected void run() {
		consumer.accept(this.license.second);
	}
}
