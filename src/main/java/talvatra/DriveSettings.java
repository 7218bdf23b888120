/*
 * Holds the applicability chosen for each kind of drive and for a list of custom paths. Each value
 * is read from the settings store at construction with a fallback and written straight back on
 * every change. The fallbacks are STATUS for fixed drives, NONE for unknown drives and COMMANDS
 * for the rest, custom paths included.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class DriveSettings
{
    private final SettingsStore store;
    /**
     * A private mutable list; getCustomPaths returns a read-only view of it, which reflects later
     * setCustomPaths calls.
     */
    private final List customPaths = new ArrayList();

    private Applicability fixedDriveApplicability;
    private Applicability removableDriveApplicability;
    private Applicability cdromDriveApplicability;
    private Applicability networkShareApplicability;
    private Applicability ramdiskApplicability;
    private Applicability unknownDriveApplicability;
    private Applicability customApplicability;

    public DriveSettings(SettingsStore store)
    {
        this.store = store;

        // Load settings.
        SettingsAccess.readPaths("customPaths", customPaths, store);

        // Each level is read under its key with the fallback shown and with VALUES as the allowed
        // set; the same keys are used by the setters below.
        fixedDriveApplicability = (Applicability) SettingsAccess.readEnum("fixedDriveApplicability", Applicability.STATUS, Applicability.VALUES, store);
        removableDriveApplicability = (Applicability) SettingsAccess.readEnum("removableDriveApplicability", Applicability.COMMANDS, Applicability.VALUES, store);
        cdromDriveApplicability = (Applicability) SettingsAccess.readEnum("cdromDriveApplicability", Applicability.COMMANDS, Applicability.VALUES, store);
        networkShareApplicability = (Applicability) SettingsAccess.readEnum("networkShareApplicability", Applicability.COMMANDS, Applicability.VALUES, store);
        ramdiskApplicability = (Applicability) SettingsAccess.readEnum("ramdiskApplicability", Applicability.COMMANDS, Applicability.VALUES, store);
        unknownDriveApplicability = (Applicability) SettingsAccess.readEnum("unknownDriveApplicability", Applicability.NONE, Applicability.VALUES, store);
        customApplicability = (Applicability) SettingsAccess.readEnum("customApplicability", Applicability.COMMANDS, Applicability.VALUES, store);
    }

    public Applicability getFixedDriveApplicability()
    {
        return fixedDriveApplicability;
    }

    /**
     * Every setter updates the field and persists it at once under the key the constructor reads,
     * so each key must match between the two.
     */
    public void setFixedDriveApplicability(Applicability fixedDriveApplicability)
    {
        this.fixedDriveApplicability = fixedDriveApplicability;
        SettingsAccess.writeEnum("fixedDriveApplicability", fixedDriveApplicability, this.store);
    }

    public Applicability getRemovableDriveApplicability()
    {
        return removableDriveApplicability;
    }

    public void setRemovableDriveApplicability(Applicability removableDriveApplicability)
    {
        this.removableDriveApplicability = removableDriveApplicability;
        SettingsAccess.writeEnum("removableDriveApplicability", removableDriveApplicability, this.store);
    }

    public Applicability getCdromDriveApplicability()
    {
        return cdromDriveApplicability;
    }

    public void setCdromDriveApplicability(Applicability cdromDriveApplicability)
    {
        this.cdromDriveApplicability = cdromDriveApplicability;
        SettingsAccess.writeEnum("cdromDriveApplicability", cdromDriveApplicability, this.store);
    }

    public Applicability getNetworkShareApplicability()
    {
        return networkShareApplicability;
    }

    public void setNetworkShareApplicability(Applicability networkShareApplicability)
    {
        this.networkShareApplicability = networkShareApplicability;
        SettingsAccess.writeEnum("networkShareApplicability", networkShareApplicability, this.store);
    }

    public Applicability getRamdiskApplicability()
    {
        return ramdiskApplicability;
    }

    public void setRamdiskApplicability(Applicability ramdiskApplicability)
    {
        this.ramdiskApplicability = ramdiskApplicability;
        SettingsAccess.writeEnum("ramdiskApplicability", ramdiskApplicability, this.store);
    }

    public Applicability getUnknownDriveApplicability()
    {
        return unknownDriveApplicability;
    }

    public void setUnknownDriveApplicability(Applicability unknownDriveApplicability)
    {
        this.unknownDriveApplicability = unknownDriveApplicability;
        SettingsAccess.writeEnum("unknownDriveApplicability", unknownDriveApplicability, this.store);
    }

    public Applicability getCustomApplicability()
    {
        return customApplicability;
    }

    public void setCustomApplicability(Applicability customApplicability)
    {
        this.customApplicability = customApplicability;
        SettingsAccess.writeEnum("customApplicability", customApplicability, this.store);
    }

    public List getCustomPaths()
    {
        // DriveClassifier iterates this view on every classify call, so changed custom paths apply
        // without rebuilding the classifier.
        return Collections.unmodifiableList(customPaths);
    }

    public void setCustomPaths(Collection paths)
    {
        // The in-memory list gets the new contents, while the store is written from the argument
        // itself.
        CollectionUtils.replaceContents(this.customPaths, paths);

        // Store settings.
        SettingsAccess.writeList("customPaths", paths, this.store);
    }
}
