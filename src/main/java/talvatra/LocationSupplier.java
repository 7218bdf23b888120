/*
 * Supplies one repository location on request.
 */
package talvatra;

public interface LocationSupplier
{
  SvnUrl supplyLocation();
}
