/*
 * Defines four fixed index states with byte codes 0 to 3, where a higher code means more indexing
 * work is outstanding. A state is streamed as one byte and read back by matching it against each
 * constant, and max merges two states by keeping the higher code.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IndexState {
	public static final IndexState UP_TO_DATE;
	public static final IndexState OBSOLETE_CHILDREN;
	public static final IndexState OBSOLETE_SELF;
	public static final IndexState NOT_YET_INDEXED;

	private final int code;
	private final String label;

	public static void write(IndexState state, DataOutputStream stream) throws IOException {
		stream.writeByte(state.code);
	}

	/**
	 * The byte is read signed, so only codes 0 to 3 match; any other value throws CacheException2
	 * carrying that code.
	 */
	public static IndexState read(DataInputStream stream) throws IOException {
		int code = stream.readByte();
		if (UP_TO_DATE.code == code) {
			return UP_TO_DATE;
		}
		if (OBSOLETE_CHILDREN.code == code) {
			return OBSOLETE_CHILDREN;
		}
		if (OBSOLETE_SELF.code == code) {
			return OBSOLETE_SELF;
		}
		if (NOT_YET_INDEXED.code == code) {
			return NOT_YET_INDEXED;
		}

		throw new CacheException2(String.valueOf(code));
	}

	/**
	 * Ties return left; e.g. max(OBSOLETE_CHILDREN, OBSOLETE_SELF) compares 1 with 2 and returns
	 * OBSOLETE_SELF.
	 */
	public static IndexState max(IndexState left, IndexState right) {
		return left.code >= right.code ? left : right;
	}

	private IndexState(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	public int getCode() {
		return code;
	}

	static {
		UP_TO_DATE = new IndexState(0, "up-to-date");
		OBSOLETE_CHILDREN = new IndexState(1, "obsolete-children");
		OBSOLETE_SELF = new IndexState(2, "obsolete-self");
		NOT_YET_INDEXED = new IndexState(3, "not-yet-indexed");
	}
}
