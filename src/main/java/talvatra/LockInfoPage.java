/*
 * Dialog that only displays the lock details of one path: lock state, owner, token, creation and
 * expiry dates, whether svn:needs-lock is set, and the lock comment. All values are fixed at
 * construction. createContent builds one labelled field per value and places them in a grid. When
 * no repository lock is given, every lock-derived field gets null text, while the lock state and
 * the needs-lock answer are still shown.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LockInfoPage extends ControlDialog {

    private final LockStatus lockInfo;
    private final ReposLock lock;
    private final boolean needsLock;
    /**
     * Formats the created and expires timestamps of the lock.
     */
    private final DateFormat dateFormat;

    public LockInfoPage(String title, LockStatus lockInfo, ReposLock lock, boolean needsLock, @NotNull DateFormat dateFormat, ActionContext2 context) {
        super(2160, "suLockInfo", context);

        this.lockInfo = lockInfo;
        this.lock = lock;
        this.needsLock = needsLock;
        this.dateFormat = dateFormat;

        setTitle(LockInfoLabels.getTitle(title));
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);

        final LabelEditor lockStateEditor = LabelEditor.create(LockInfoLabels.getLockStateLabel(), panel);
        // lockInfo is dereferenced here, so it must not be null.
        lockStateEditor.setText(lockInfo.toString());

        final LabelEditor ownerEditor = LabelEditor.create(LockInfoLabels.getOwnerLabel(), panel);
        // Owner, token, dates and comment are read from the lock only when one is present.
        ownerEditor.setText(this.lock != null ? this.lock.getOwner() : null);

        final LabelEditor lockTokenEditor = LabelEditor.create(LockInfoLabels.getTokenLabel(), panel);
        lockTokenEditor.setText(this.lock != null ? this.lock.getToken() : null);

        final LabelEditor createdEditor = LabelEditor.create(LockInfoLabels.getCreatedLabel(), panel);
        createdEditor.setText(this.lock != null ? formatDate(this.lock.getCreated()) : null);

        final LabelEditor expiresEditor = LabelEditor.create(LockInfoLabels.getExpiresLabel(), panel);
        expiresEditor.setText(this.lock != null ? formatDate(this.lock.getExpires()) : null);

        final LabelEditor needsLockEditor = LabelEditor.create(LockInfoLabels.getNeedsLockLabel(), panel);
        needsLockEditor.setText(this.needsLock ? "Yes" : "No");

        final MultiLineEditor commentEditor = new MultiLineEditor(LockInfoLabels.getCommentLabel(), true, 150, 50, panel);
        commentEditor.setText(this.lock != null ? this.lock.getComment() : null);
        // Disabled so the shown comment cannot be changed.
        commentEditor.setEnabled(false);

        // The calls up to the first add set margins, spacing and the gap rows and columns. The six
        // field editors then go on even rows 0 to 10, one per row, all at column 0.
        final GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.setMargins(true);
        layout.addColumn();
        layout.addRow();

        layout.addColumnGap();
        layout.setSpacing(true);
        layout.addColumnGap();

        layout.addGap();
        layout.addColumnGap();
        layout.addGap();
        layout.addColumnGap();
        layout.addGap();
        layout.addColumnGap();
        layout.addGap();
        layout.addColumnGap();
        layout.addGap();

        layout.addColumnGap();
        layout.addGap();

        layout.addGap();

        layout.add(lockStateEditor, 0, 0);
        layout.add(ownerEditor, 2, 0);
        layout.add(lockTokenEditor, 4, 0);
        layout.add(createdEditor, 6, 0);
        layout.add(expiresEditor, 8, 0);
        layout.add(needsLockEditor, 10, 0);

        // The comment box sits on row 12 across three columns, filling horizontally and aligned to
        // the top. Its label is placed on row 14, below the box, also across three columns.
        layout.add(commentEditor.getControl(), 12, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
        layout.add(commentEditor.getLabelControl(), 14, 0, 1, 3);

        return panel;
    }

    @Nullable
    private String formatDate(final Date date) {
        if (date == null) {
            return null;
        }
        return this.dateFormat.format(date);
    }

}
