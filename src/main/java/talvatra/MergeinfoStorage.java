package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;

/**
 * The Log Cache's mergeinfo file: one length-prefixed record per revision with the mergeinfo it
 * added and removed, addressed by its offset in the file.
 */
public class MergeinfoStorage extends RecordStorage<MergeInfoResult> {
    public MergeinfoStorage(@NotNull Path path) {
        super(path);
    }

    @NotNull
    @Override
    protected byte[] encode(@NotNull MergeInfoResult mergeinfo) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        writeMap(out, mergeinfo.getAdded());
        writeMap(out, mergeinfo.getRemoved());
        out.flush();
        return bytes.toByteArray();
    }

    @NotNull
    @Override
    protected MergeInfoResult decode(@NotNull DataInputStream in) throws IOException {
        final Map added = readMap(in);
        final Map removed = readMap(in);
        return new MergeInfoResult(added, removed);
    }

    /**
     * Writes a map of path to Mergeinfo: each source path with its revision ranges.
     */
    private static void writeMap(@NotNull DataOutputStream out, @NotNull Map map) throws IOException {
        out.writeInt(map.size());
        for (Object entry : map.entrySet()) {
            final Map.Entry e = (Map.Entry) entry;
            out.writeUTF((String) e.getKey());
            final Mergeinfo mergeinfo = (Mergeinfo) e.getValue();
            out.writeInt(mergeinfo.getPaths().size());
            for (String source : mergeinfo.getPaths()) {
                out.writeUTF(source);
                final List<RevisionRange> ranges = mergeinfo.getRevisionRange(source);
                out.writeInt(ranges.size());
                for (RevisionRange range : ranges) {
                    out.writeLong(RevisionRange.getRevisionAsLong(range.getFromRevision()));
                    out.writeLong(RevisionRange.getRevisionAsLong(range.getToRevision()));
                    out.writeBoolean(range.isInheritable());
                }
            }
        }
    }

    @NotNull
    private static Map readMap(@NotNull DataInputStream in) throws IOException {
        final int size = in.readInt();
        final Map<String, Mergeinfo> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            final String path = in.readUTF();
            final Mergeinfo mergeinfo = new Mergeinfo();
            final int sources = in.readInt();
            for (int j = 0; j < sources; j++) {
                final String source = in.readUTF();
                final int ranges = in.readInt();
                for (int k = 0; k < ranges; k++) {
                    final long from = in.readLong();
                    final long to = in.readLong();
                    final boolean inheritable = in.readBoolean();
                    mergeinfo.addRevisionRange(source, new RevisionRange(Revision.getInstance(from), Revision.getInstance(to), inheritable));
                }
            }
            map.put(path, mergeinfo);
        }
        return map;
    }
}
