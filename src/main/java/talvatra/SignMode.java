/*
 * Two modes, plain and signed, written as lowercase constant names.
 */
package talvatra;

public enum SignMode {
    plain, signed
}
