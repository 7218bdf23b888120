/*
 * Supplies the same location, given at construction, on every call. Null is passed through as
 * given.
 */
package talvatra;

public class WrappedLocationSupplier implements LocationSupplier
{
  private final SvnUrl location;

  public WrappedLocationSupplier( final SvnUrl location ) {
    this.location = location;
  }

  public SvnUrl supplyLocation() {
    return location;
  }
}
