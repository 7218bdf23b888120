/*
 * Callback contract with a single method that receives an SvnUrl.
 */
package talvatra;

public interface Callback2 {
    void run(SvnUrl tag);
}
