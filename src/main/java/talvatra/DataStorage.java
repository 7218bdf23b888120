package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log Cache's data file: one length-prefixed record per revision (date, author, message,
 * changed paths), addressed by its offset in the file.
 */
public class DataStorage extends RecordStorage<LogRevision> {
    private static final ChangeKind3[] CHANGE_KINDS = {ChangeKind3.ADDED, ChangeKind3.COPIED, ChangeKind3.DELETED, ChangeKind3.REPLACED, ChangeKind3.MODIFIED};

    public DataStorage(@NotNull Path path) {
        super(path);
    }

    @NotNull
    @Override
    protected byte[] encode(@NotNull LogRevision revision) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(revision.getRevision());
        out.writeLong(revision.getDate() != null ? revision.getDate().getTime() : Long.MIN_VALUE);
        writeString(out, revision.getAuthor());
        writeString(out, revision.getMessage());
        writeString(out, revision.getPath());
        final List<ChangedPath> changedPaths = revision.getChangedPaths();
        out.writeInt(changedPaths != null ? changedPaths.size() : -1);
        if (changedPaths != null) {
            for (ChangedPath changedPath : changedPaths) {
                writeString(out, changedPath.getPath());
                out.writeByte(kindIndex(changedPath.getChangeKind()));
                out.writeLong(changedPath.getCopyFromRevision());
                writeString(out, changedPath.getCopyFromPath());
                writeString(out, changedPath.getNodeKind() != null ? changedPath.getNodeKind().name() : null);
            }
        }
        out.writeBoolean(revision.hasChildren());
        out.flush();
        return bytes.toByteArray();
    }

    @NotNull
    @Override
    protected LogRevision decode(@NotNull DataInputStream in) throws IOException {
        final long revision = in.readLong();
        final long time = in.readLong();
        final String author = readString(in);
        final String message = readString(in);
        final String path = readString(in);
        final int count = in.readInt();
        List<ChangedPath> changedPaths = null;
        if (count >= 0) {
            changedPaths = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                final String changed = readString(in);
                final int kind = in.readByte();
                final long copyFromRevision = in.readLong();
                final String copyFromPath = readString(in);
                final String nodeKind = readString(in);
                if (changed == null || kind < 0 || kind >= CHANGE_KINDS.length) {
                    throw new IOException("Corrupted Log Cache entry for revision " + revision + ".");
                }
                changedPaths.add(new ChangedPath(changed, CHANGE_KINDS[kind], copyFromRevision, copyFromPath,
                                                 nodeKind != null ? NodeKind.valueOf(nodeKind) : null, ""));
            }
        }
        final boolean children = in.readBoolean();
        return new LogRevision(revision, time != Long.MIN_VALUE ? new Date(time) : null, author, message, path, changedPaths, children);
    }

    private static int kindIndex(@NotNull ChangeKind3 kind) {
        for (int i = 0; i < CHANGE_KINDS.length; i++) {
            if (CHANGE_KINDS[i] == kind) {
                return i;
            }
        }
        throw new IllegalArgumentException(String.valueOf(kind));
    }

    private static void writeString(@NotNull DataOutputStream out, @Nullable String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    @Nullable
    private static String readString(@NotNull DataInputStream in) throws IOException {
        final int length = in.readInt();
        if (length < 0) {
            return null;
        }
        final byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
