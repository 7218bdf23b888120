/*
 * Immutable record of one added node: whether it is binary and its node kind, where only the file
 * kind makes isFile true.
 */
package talvatra;

import org.apache.subversion.javahl.types.NodeKind;

class AddedEntry {

  private final boolean binary;
  private final NodeKind kind;

  AddedEntry(boolean binary, NodeKind kind) {
    this.binary = binary;
    this.kind = kind;
  }

  final boolean isBinary() {
    return binary;
  }

  final boolean isFile() {
    return kind == NodeKind.file;
  }
}
