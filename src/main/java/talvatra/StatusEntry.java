/*
 * Immutable status record for one child path: kind, node status, conflict state, origin, switched
 * and locked flags, plus a Revision2 used to order updates. Factory methods and the stream reader
 * build instances through the private constructor, which rejects nulls via throwNullCheck. write
 * and read share a binary layout in which a leading short 1 marks a present record and the origin
 * byte appears only for directories.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusEntry {
	private final RepoPath path;
	private final Revision2 info;
	private final NodeKind2 kind;
	private final NodeStatus status;
	private final ConflictState location;
	private final NodeOrigin depth;
	private final boolean isSwitched;
	private final boolean isLocked;

	/**
	 * Always builds a directory entry; status, location and origin are checked here, path and info
	 * by the constructor.
	 */
	public static StatusEntry create(
			RepoPath path,
			Revision2 info,
			@NotNull NodeStatus status,
			@NotNull ConflictState location,
			boolean locked,
			boolean switched,
			@NotNull NodeOrigin origin) {
		if (status == null) throwNullCheck(0);
		if (location == null) throwNullCheck(1);
		if (origin == null) throwNullCheck(2);
		return new StatusEntry(path, info, NodeKind2.DIR, status, location, origin, locked, switched);
	}

	/**
	 * Builds an entry of the given kind with origin fixed to NORMAL.
	 */
	public static StatusEntry createWithKind(
			RepoPath path,
			Revision2 info,
			NodeKind2 kind,
			@NotNull NodeStatus status,
			@NotNull ConflictState location,
			boolean locked,
			boolean switched) {
		if (status == null) throwNullCheck(3);
		if (location == null) throwNullCheck(4);
		return new StatusEntry(path, info, kind, status, location, NodeOrigin.NORMAL, locked, switched);
	}

	/**
	 * A leading short below 1 means no record and yields null without reading further;
	 * WorkingCopyNode.read stops its child loop on that null.
	 */
	@Nullable
	public static StatusEntry read(RepoPath path, DataInputStream stream) throws IOException {
		if (stream.readShort() < 1) {
			return null;
		}

		Revision2 info = Revision2.read(stream);
		NodeKind2 kind = NodeKind2.fromCode(stream.readByte());
		NodeStatus status = NodeStatus.fromCode(stream.readByte());
		ConflictState location = ConflictState.fromCode(stream.readByte());
		// Files carry no origin byte and default to NORMAL; this must mirror the kind check in
		// write or every later field shifts.
		NodeOrigin origin = kind == NodeKind2.DIR ? NodeOrigin.fromCode(stream.readByte()) : NodeOrigin.NORMAL;
		boolean switched = stream.readBoolean();
		boolean locked = stream.readBoolean();

		return new StatusEntry(path, info, kind, status, location, origin, locked, switched);
	}

	/**
	 * Non-short-circuit & evaluates every field; info is not compared, so entries differing only
	 * in their Revision2 are equal.
	 */
	public static boolean isEqual(StatusEntry entry, StatusEntry other) {
		return true & entry.path.getPath().equals(other.path.getPath()) & entry.path.getLowerPath().equals(other.path.getLowerPath())
				& Objects.equals(entry.kind, other.kind)
				& Objects.equals(entry.status, other.status)
				& Objects.equals(entry.location, other.location)
				& Objects.equals(entry.depth, other.depth)
				& entry.isSwitched == other.isSwitched
				& entry.isLocked == other.isLocked;
	}

	/**
	 * depth holds the NodeOrigin and is the only field allowed to be null.
	 */
	private StatusEntry(
			@NotNull RepoPath path,
			@NotNull Revision2 info,
			@NotNull NodeKind2 kind,
			@NotNull NodeStatus status,
			@NotNull ConflictState location,
			@Nullable NodeOrigin depth,
			boolean locked,
			boolean switched) {
		if (path == null) throwNullCheck(5);
		if (info == null) throwNullCheck(6);
		if (kind == null) throwNullCheck(7);
		if (status == null) throwNullCheck(8);
		if (location == null) throwNullCheck(9);

		this.path = path;
		this.info = info;
		this.kind = kind;
		this.status = status;
		this.location = location;
		this.depth = depth;
		this.isLocked = locked;
		this.isSwitched = switched;
	}

	/**
	 * Yields D or F, then the status code, then the origin code, or a space when origin is null or
	 * NORMAL.
	 */
	@Override
	public String toString() {
		return (kind == NodeKind2.DIR ? "D" : "F")
				+ NodeStatus.toCode(status)
				+ (depth != null && depth != NodeOrigin.NORMAL ? String.valueOf(NodeOrigin.toCode(depth)) : " ");
	}

	@NotNull
	public RepoPath getPath() {
		RepoPath path = this.path;
		if (path == null) throwNullCheck(10);
		return path;
	}

	@NotNull
	public Revision2 getInfo() {
		Revision2 info = this.info;
		if (info == null) throwNullCheck(11);
		return info;
	}

	@NotNull
	public NodeKind2 getKind() {
		NodeKind2 kind = this.kind;
		if (kind == null) throwNullCheck(12);
		return kind;
	}

	@NotNull
	public NodeStatus getStatus() {
		NodeStatus status = this.status;
		if (status == null) throwNullCheck(13);
		return status;
	}

	@NotNull
	public ConflictState getLocation() {
		ConflictState location = this.location;
		if (location == null) throwNullCheck(14);
		return location;
	}

	@Nullable
	public NodeOrigin getDepth() {
		return depth;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isSwitched() {
		return isSwitched;
	}

	public void write(DataOutputStream stream) throws IOException {
		// This 1 is what read checks to tell a present record from an absent one.
		stream.writeShort(1);
		info.write(stream);
		stream.writeByte(NodeKind2.toCode(kind));
		stream.writeByte(NodeStatus.toCode(status));
		stream.writeByte(ConflictState.toCode(location));
		if (kind == NodeKind2.DIR) {
			stream.writeByte(NodeOrigin.toCode(depth));
		}
		stream.writeBoolean(isSwitched);
		stream.writeBoolean(isLocked);
	}

	private static void throwNullCheck(int index) {
		String message;
		switch (index) {
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				message = "@NotNull method must not return null";
				break;
			default:
				message = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		int count;
		switch (index) {
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				count = 0;
				break;
			default:
				count = 1;
				break;
		}

		Object[] args = new Object[count];
		switch (index) {
			case 1:
			case 3:
			case 8:
				args[0] = "3";
				break;
			case 2:
				args[0] = "6";
				break;
			case 4:
			case 9:
				args[0] = "4";
				break;
			case 5:
				args[0] = "0";
				break;
			case 6:
				args[0] = "1";
				break;
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				break;
			default:
				args[0] = "2";
				break;
		}

		String formatted = String.format(message, args);
		RuntimeException ex;
		switch (index) {
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				ex = new IllegalStateException(formatted);
				break;
			default:
				ex = new IllegalArgumentException(formatted);
				break;
		}

		throw ex;
	}
}
