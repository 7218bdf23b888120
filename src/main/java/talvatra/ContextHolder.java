/*
 * Mutable holder for a PropertySet handle and its InheritedProps; both stay null until set and are
 * reachable only from the package and subclasses.
 */
package talvatra;

class ContextHolder {
  private PropertySet handle;
  private InheritedProps info;

  protected PropertySet getHandle() {
    return handle;
  }

  protected InheritedProps getInfo() {
    return info;
  }

  protected void setHandle(PropertySet handle) {
    this.handle = handle;
  }

  protected void setInfo(InheritedProps info) {
    this.info = info;
  }

}
