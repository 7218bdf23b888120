/*
 * Buckets entries by local calendar day and labels recent days relative to now: Today, Yesterday,
 * 2 or 3 days ago, and the full date beyond that. The calendar is static, so every instance shares
 * it and resets it on each call.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class RelativeDateBucketStrategy extends AbstractGrouping {
	private static final Calendar calendar = new GregorianCalendar();

	public RelativeDateBucketStrategy() {
		super(null);
	}

	@Override
	protected long startOf(long timestamp) {
		calendar.setTimeInMillis(timestamp);
		calendar.set(14, 0);
		calendar.set(13, 0);
		calendar.set(12, 0);
		calendar.set(11, 0);
		return calendar.getTimeInMillis();
	}

	@Override
	protected String label(long bucketStart, DateFormat fullDateFormat) {
		Date now = new Date();
		calendar.setTime(now);
		calendar.set(11, 0);
		calendar.set(12, 0);
		calendar.set(13, 0);
		calendar.set(14, 0);
		long todayStart = calendar.getTimeInMillis();
		// Each earlier day is a fixed 24 hours back. A bucket at todayStart minus 72 hours gets "3
		// days ago", while one at minus 96 hours falls through to the date format.
		long yesterdayStart = todayStart - 86400000L;
		if (bucketStart >= todayStart) {
			return "Today";
		} else if (bucketStart >= yesterdayStart) {
			return "Yesterday";
		} else {
			for (int daysBack = 2; daysBack <= 3; ++daysBack) {
				if (bucketStart >= todayStart - (long) daysBack * 86400000L) {
					return daysBack + " days ago";
				}
			}

			return fullDateFormat.format(new Date(bucketStart));
		}
	}
}
