/*
 * Joins StreamSource2 and EncodingSettings into one interface without adding members.
 */
package talvatra;

public interface Delegate extends com.miratra.util.io.StreamSource2, EncodingSettings {
}
