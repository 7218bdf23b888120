/*
 * Reads a chosen license file, evaluates it, and either explains why it cannot be stored or shows
 * the license details. On confirmation it hands the license payload to a callback.
 * writeLicenseFile writes bytes to the store's target path and reports write failures in a dialog.
 * RegisterDialog chains the two by passing a callback that calls writeLicenseFile.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.PathStreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseFileInstaller {

	private final LicenseStore licenseStore;
	private final PurchaseLinkBuilder appServices;

	public LicenseFileInstaller(LicenseStore licenseStore, PurchaseLinkBuilder appServices) {
		this.licenseStore = licenseStore;
		this.appServices = appServices;
	}

	@Nullable
	public Path getLicensePath() {
		return this.licenseStore.getLicensePath();
	}

	public void validateAndInstall(@NotNull Path file, @NotNull Editor editor, @NotNull String actionId, @NotNull ActionContext2 parent, @NotNull Consumer onInstall) {
		PathStreamSource stream = new PathStreamSource(file);
		final HitResult license;
		final LicenseStatus licenseStatus;
		try {
			// The same stream source is read a second time below for the serial number when an
			// upgrade is required.
			license = this.licenseStore.readLicense(stream);
			licenseStatus = this.licenseStore.evaluateLicense((LicenseData) license.first);
		} catch (SettingException e) {
			editor.reset();
			Dialogs.showError(null, actionId, LicenseConfig.getReadFailedTitle(), LicenseConfig.getReadFailedMessage(), false, parent);
			return;
		} catch (Exception e) {
			editor.reset();
			Dialogs.showError(null, actionId, LicenseConfig.getReadFailedTitle(), "Details: " + e.getMessage(), false, parent);
			return;
		}

		// Each status that cannot be stored gets its own explanation, and the method then returns
		// without installing.
		if (!licenseStatus.isStorable()) {
			if (licenseStatus == LicenseStatus.EXPIRED) {
				Dialogs.showMessage(null, LicenseMessages.getLicenseExpiredTitle(), LicenseMessages.getLicenseFileExpiredMessage(), LicenseMessages.getTimeLimitedLicenseMessage(), false, parent);
			}
			else if (licenseStatus == LicenseStatus.SUBSCRIPTION_ENDED) {
				// For an ended subscription, the dialog offers the "demo-expired" purchase link
				// and a continue button.
				final LinkInfo linkInfo = this.appServices.createLink("demo-expired");
				LinkDialog dialog = LinkDialog.create(null, LicenseMessages.getDemoExpiredTitle(), LicenseMessages.getDemoExpiredMessage(), LicenseMessages.getFoundationModeMessage(), linkInfo.title, linkInfo.url, false, parent);
				dialog.setContinueLabel(LicenseMessages.getContinueLabel());
				dialog.show(DialogCallback.DEFAULT);
			}
			else if (licenseStatus == LicenseStatus.UPGRADE_REQUIRED) {
				// The file's text is read as the serial number and built into the upgrade link.
				final String serialNumber = this.licenseStore.readText(stream);
				final LinkInfo upgradeLink = this.appServices.createLinkWithKey("free-updates-expired", serialNumber);
				LinkDialog dialog = LinkDialog.create(null, LicenseMessages.getFreeUpdatesExpiredTitle(), LicenseMessages.getLicenseExpiredMessage(), LicenseMessages.getOlderVersionHint(), upgradeLink.title, upgradeLink.url, false, parent);
				dialog.show(DialogCallback.DEFAULT);
			}
			else {
				Dialogs.showMessage(null, LicenseMessages.getInvalidLicenseTitle(), LicenseMessages.getInvalidLicenseMessage(), LicenseMessages.getProvideLicenseMessage(), false, parent);
			}
			return;
		}

		// Only a storable license reaches the info dialog; confirming runs LicenseInstallTask,
		// which passes the second part of the read result to onInstall.
		new LicenseInfoDialog((LicenseData) license.first, actionId, parent)
				.open(new LicenseInstallTask(this, onInstall, license));
	}

	public void writeLicenseFile(@Nullable byte[] bytes, @NotNull String actionResetLicense, @NotNull ActionContext2 parent, @NotNull Runnable onSuccess) {
		Path target = this.licenseStore.getTargetPath();
		// Files.newOutputStream creates or truncates the target, so null bytes leave an empty
		// file; onSuccess runs inside the try, before the stream is closed.
		try (OutputStream stream = Files.newOutputStream(target)) {
			if (bytes != null) {
				stream.write(bytes);
			}
			onSuccess.run();
		} catch (IOException e) {
			// A failed open or write skips onSuccess; the error is logged and the user is pointed
			// at the target file's permissions.
			LoggerFactory.getLogger(LicenseMessages.getLicenseFileName()).error(e.getMessage(), e);
			Dialogs.showError(null, actionResetLicense, "Writing the license file has failed.", "Please check the file permission for '" + PathNames.toDisplayString(target) + "'.", false, parent);
		}
	}
}
