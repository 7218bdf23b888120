package talvatra;

/**
 * Holds start, end and peg URLs and exposes them through getters only.
 */
public class RevisionTriple {
  private SvnUrl start;
  private SvnUrl end;
  private SvnUrl peg;

  public SvnUrl getStart() {
    return start;
  }

  public SvnUrl getEnd() {
    return end;
  }

  public SvnUrl getPeg() {
    return peg;
  }
}
