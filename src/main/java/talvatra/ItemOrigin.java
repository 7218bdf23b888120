package talvatra;

/**
 * How a scanned item came into the working copy: its root, a regular child, an svn:externals
 * definition, a switch, or a separate working copy nested inside it.
 */
public enum ItemOrigin {
  ROOT,
  REGULAR,
  EXTERNAL,
  SWITCHED,
  NESTED_WORKING_COPY
}
