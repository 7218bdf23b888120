/*
 * A version filter that reports itself inactive and rejects every local check. accept compares the
 * install date with the expiration date taken from the license data.
 */
package com.miratra.talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import talvatra.LicenseData;
import talvatra.VersionFilter;
import talvatra.LocalState;

class NullFilter implements VersionFilter {
    final LicenseData history;
    final TalvaTraLauncher owner;

    NullFilter(TalvaTraLauncher talvaTraLauncher, LicenseData historyApplicationService) {
        owner = talvaTraLauncher;
        history = historyApplicationService;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean accept(@NotNull String launcherPath, @NotNull Date installDate) {
        // A null license object and a null expiration date both mean no limit, so accept returns
        // true. An install date equal to the expiration date also passes, because only a strictly
        // later date fails.
        Date expirationDate = this.history != null ? this.history.getExpirationDate() : null;
        return expirationDate == null || !installDate.after(expirationDate);
    }

    @Override
    public boolean acceptLocal(@NotNull String launcherPath, @NotNull String installDate, int buildDate, @NotNull LocalState daySinceRelease) {
        return false;
    }
}
