/*
 * Merges svn:mime-type values from several paths into one MimeType. The first resolved type is
 * kept in committed, and the answer is kept in pending.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class MimeTypeAccumulator {
    private String value;
    private MimeType committed;
    private MimeType pending;

    public MimeTypeAccumulator() {
    }

    public void accept(@Nullable SvnProperty value) {
        if (value == null) {
            return;
        }

        this.value = value.getValueString();
    }

    public MimeType getValue() {
        return pending;
    }

    public boolean resolve() {
        MimeType item = MimeType.of(value);

        if (committed == null) {
            committed = item;
            pending = item;
            return true;
        } else if (committed == item) {
            return true;
        } else {
            pending = null;
            return false;
        }
    }
}
