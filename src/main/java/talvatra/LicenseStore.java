/*
 * Reads a license file through a list of decoder locations, classifies it as a LicenseStatus, and
 * caches the data and text it found. getLicenseStatus is the main entry: it resets the cache,
 * loads the text of a usable license from the main or backup file, then evaluates the main file
 * and deletes it, backs it up or keeps its data depending on the status. readLicense returns the
 * result of the first location that decodes the source. evaluateLicense derives the status from
 * the current time, the release date and the build range. Subclasses supply the locations and
 * release date and may block licenses.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.PathStreamSource;
import com.miratra.util.io.StreamSource2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common logic for store an use license files.
 * <p>
 * This class could be used to just evaluate the given license file.
 */
public abstract class LicenseStore extends LicenseCache
{
	/**
	 * Reset to an empty LicenseData by getLicenseStatus, then replaced only when the status is
	 * storable and the data is not empty.
	 */
	private LicenseData licenseData;
	/**
	 * Text of a usable main or backup license; cleared again when the main file evaluates to
	 * VALID.
	 */
	private String licenseText;

	protected LicenseStore (@NotNull Path licenseDir)
	{
		super (licenseDir, LicenseConfig.getLicenseFileName ());
	}

	@NotNull
	public final LicenseData getLicenseData ()
	{
		// Holds null until getLicenseStatus has run.
		return licenseData;
	}

	@Override
	public boolean checkLicense (Path f) throws IOException, InvalidSettingException
	{
		// Read failures propagate; of the statuses, only VALID and UPGRADE_REQUIRED count as
		// usable.
		return checkStream (new PathStreamSource (f)).isUsable ();
	}

	@Override
	protected boolean isValidLicenseFile (Path file)
	{
		LicenseData data;
		try
		{
			// A file that cannot be read or decoded is rejected instead of raising an error.
			data = (LicenseData) readLicense (new PathStreamSource (file)).first;
		}
		catch (SettingException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;
		}

		LicenseStatus status = evaluateLicense (data);
		// The storable statuses are VALID and TRIAL_ENDED; TRIAL_ENDED arises only for
		// time-limited data, which the next check rejects, so a file that passes has evaluated to
		// VALID.
		if (!status.isStorable ())
			return false;

		if (data.isTimeLimited ())
			return false;

		if (!data.isValid ())
			return false;

		// Example: version 9 is rejected and version 10 is accepted.
		return data.getVersion () >= 10;
	}

	/**
	 * @return the license text read while determining the license status, or <code>null</code> if there is none
	 */
	@Nullable
	public String getLicenseText ()
	{
		return licenseText;
	}

	public void deleteLicenseFile () throws IOException
	{
		final Path licenseFile = getLicenseFile ();
		Files.deleteIfExists (licenseFile);
		PathNames.delete (licenseFile);
	}

	@NotNull
	private LicenseStatus checkStream (@NotNull StreamSource2 source) throws IOException, InvalidSettingException
	{
		LicenseData data = (LicenseData) readLicense (source).first;
		final LicenseStatus status = evaluateLicense (data);
		return status;
	}

	@NotNull
	public final LicenseStatus getLicenseStatus ()
	{
		// Both cached values are reset on each call so results from an earlier call never carry
		// over.
		licenseData = new LicenseData ();
		// The text is loaded before the main file is evaluated, because the branches below may
		// delete or move that file.
		licenseText = loadLicenseText ();

		final Path licenseFile = getLicenseFile ();
		// An existing zero-byte file counts as no license; a file that does not exist is left to
		// the read below.
		if (isEmptyRegularFile (licenseFile))
			return LicenseStatus.MISSING;

		try
		{
			LicenseData data = (LicenseData) readLicense (new PathStreamSource (licenseFile)).first;
			LicenseStatus licenseStatus = evaluateLicense (data);
			if (licenseStatus == LicenseStatus.SUBSCRIPTION_ENDED)
			{
				// An ended subscription is deleted without keeping a backup.
				PathNames.delete (licenseFile);
				removeLicenseQuietly ();
			}
			else if (licenseStatus == LicenseStatus.EXPIRED || licenseStatus == LicenseStatus.UPGRADE_REQUIRED)
			{
				// Expired or outdated licenses are moved to the backup path, where
				// findValidLicensePath can still find them for their text.
				backupLicenseFile ();
				removeLicenseQuietly ();
			}
			else if (licenseStatus.isStorable ())
			{
				// A storable status with empty data is reported as MISSING, and licenseData stays
				// the fresh empty instance.
				if (data.isEmpty ())
				{
					return LicenseStatus.MISSING;
				}
				licenseData = data;
				// The text is kept only for TRIAL_ENDED.
				if (licenseStatus == LicenseStatus.VALID)
					licenseText = null;
			}
			return licenseStatus;
		}
		catch (FileNotFoundException e)
		{
			// ignored
		}
		catch (SettingException e)
		{
			// ignored
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger ("sc.license").error ("", e);
		}

		// Decode failures and I/O errors all end here; only I/O errors other than a missing file
		// are logged.
		return LicenseStatus.BLOCKED;
	}

	protected abstract List getLocations ();

	/**
	 * Hook for subclasses; by default nothing is blocked. Both evaluateLicense and isUsableLicense
	 * consult it.
	 */
	protected boolean isBlocked (LicenseData data)
	{
		return false;
	}

	private boolean isEmptyRegularFile (Path path)
	{
		return Files.isRegularFile (path) && PathNames.getFileSize (path) == 0L;
	}

	@NotNull
	public HitResult readLicense (StreamSource2 source) throws IOException, InvalidSettingException
    {
        // Locations are tried in list order, and the first one whose decoder accepts the data
        // wins.
        final List<LicenseLocation> locations = getLocations ();
        for (LicenseLocation location : locations)
		{
			try
			{
				HitResult data = read (source, location.decoder, location.key, location.type);

				LicenseData r = (LicenseData) data.first;
				// A subscription-only location rejects data that has no subscription end or has an
				// updates-until date, so the loop moves on to the next location.
				if (location.subscriptionOnly && (r.getSubscriptionEnd () == null || r.getUpdatesUntil () != null))
					throw new SettingException ();

				return data;
			}
			catch (SettingException e)
			{
                // ignored
			}
		}

		// Reached when every location failed, including when the list is empty.
		throw new InvalidSettingException ();
	}

	protected abstract Date getReleaseDate ();

	@NotNull
	public LicenseStatus evaluateLicense (@NotNull LicenseData licenseData)
	{
		// The checks run in a fixed order and the first match decides: invalid, expired,
		// time-limited, blocked by the subclass, outside the build range, then release date
		// against updates-until.
		LicenseStatus status;
		if (!licenseData.isValid ())
			status = LicenseStatus.MISSING;
		else
		{
			Date now = new Date ();
			Date expiry = licenseData.getExpirationDate ();
			boolean expired = expiry != null && now.after (expiry);
			if (expired)
				status = LicenseStatus.EXPIRED;
			else if (licenseData.isTimeLimited ())
			{
				// Time-limited data is TRIAL_ENDED while its subscription end lies ahead and
				// SUBSCRIPTION_ENDED once it has passed.
				if (now.after (licenseData.getSubscriptionEnd ()))
					status = LicenseStatus.SUBSCRIPTION_ENDED;
				else
					status = LicenseStatus.TRIAL_ENDED;
			}
			else if (isBlocked (licenseData))
				status = LicenseStatus.BLOCKED;
			else if (licenseData.hasBuildRange () && !matchesBuildRange (licenseData))
				status = LicenseStatus.BLOCKED;
			else
			{
				Date releaseDate = getReleaseDate ();
				Date licExpiry = licenseData.getUpdatesUntil ();
				// Example: a release date after the updates-until date gives UPGRADE_REQUIRED; an
				// equal date is still VALID because after is strict.
				boolean licExpired = releaseDate.after (licExpiry);
				if (licExpired)
					status = LicenseStatus.UPGRADE_REQUIRED;
				else
					status = LicenseStatus.VALID;
			}
		}

		return status;
	}

	/**
	 * @param source the source to read the text from
	 * @return the text of the given source, or <code>null</code> if an error occurred while reading.
	 */
	@Nullable
	public String readText (@NotNull StreamSource2 source)
	{
		try (InputStream stream = source.createStream ())
		{
			BufferedReader reader = TextReader.createReader (stream);
			final StringBuilder sb = new StringBuilder (1000);
			// Lines are joined with single newlines, so the original line endings and any final
			// line break are not kept.
			String line = reader.readLine ();
			while (line != null)
			{
				if (sb.length () > 0)
					sb.append ('\n');

				sb.append (line);
				line = reader.readLine ();
			}

			return StringUtil.normalize (sb.toString ());
		}
		catch (IOException e)
		{
			// Any read failure, including a failed open, gives null.
			return null;
		}
	}

	/**
	 * @return the text of a usable license file, or <code>null</code> if there is none
	 */
	@Nullable
	private String loadLicenseText ()
	{
		// The main license file is preferred, with its backup path as the fallback.
		final Path licenseFile = findValidLicensePath ();
		if (licenseFile == null)
			return null;

		return readText (new PathStreamSource (licenseFile));
	}

	private void backupLicenseFile ()
	{
		Path file = getLicenseFile ();
		if (Files.isRegularFile (file))
		{
			Path dir2 = Paths.get (LicenseConfig.getBackupPath (PathNames.toPathString (getLicenseFile ())));
			PathNames.delete (dir2);
			PathNames.move (file, dir2);
		}
	}

	private void removeLicenseQuietly ()
	{
		try
		{
			PathNames.delete (getLicenseFile ());
		}
		catch (UncheckedIOException e)
		{
			// ignore
		}
	}

	@Nullable
	private Path findValidLicensePath ()
	{
		try
		{
			final Path licenseFile = getLicenseFile ();
			try
			{
				// A main file that is missing or fails to decode falls through to the backup; any
				// other I/O error ends the search with null.
				final LicenseData licenseData = (LicenseData) readLicense (new PathStreamSource (licenseFile)).first;
				if (isUsableLicense (licenseData))
					return licenseFile;
			}
			catch (FileNotFoundException e)
			{
				// ignored
			}
			catch (SettingException e)
			{
				// ignored
			}

			// The backup path is derived from the main file's path in the same way as in
			// backupLicenseFile.
			Path dir2 = Paths.get (LicenseConfig.getBackupPath (PathNames.toPathString (licenseFile)));
			try
			{
				final LicenseData licenseData2 = (LicenseData) readLicense (new PathStreamSource (dir2)).first;
				if (!isUsableLicense (licenseData2))
					return null;

				return dir2;
			}
			catch (SettingException e)
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private boolean isUsableLicense (LicenseData licenseData)
	{
		// Expiry and release date are not checked here, so an expired or outdated backup can still
		// supply the text.
		return licenseData.isValid () && licenseData.isTimeLimited () == false && !isBlocked (licenseData);
	}

	private boolean matchesBuildRange (LicenseData licenseData)
	{
		// Looks for a build range written as "(start-end)" inside the version info; any shape it
		// cannot parse counts as a match.
		String fileVersion = licenseData.getVersionInfo ();

		int i = fileVersion.indexOf ('(');
		int i2 = fileVersion.indexOf (')');
		// No opening parenthesis, or a closing one before it, means there is no range.
		if (i < 0 || i2 < i)
			return true;

		fileVersion = fileVersion.substring (i + 1, i2);
		int i3 = fileVersion.indexOf ('-');
		// A dash that is missing, first or last leaves no range.
		if (i3 <= 0 || i3 == fileVersion.length () - 1)
			return true;

		try
		{
			final long start = Long.parseLong (fileVersion.substring (0, i3));
			final long end = Long.parseLong (fileVersion.substring (i3 + 1));

			// Example: "(120-130)" matches when the build number is 120 or the base build number
			// is 130; with an end of 0, only the start can match.
			final long buildNum = VersionUtil.getBuildNumber ();
			if (start == buildNum)
				return true;

			if (end != 0 && end == VersionUtil.getBaseBuildNumber ())
				return true;

			return false;
		}
		catch (NumberFormatException e)
		{
			// Non-numeric bounds are treated as no range.
			return true;
		}
	}
}
