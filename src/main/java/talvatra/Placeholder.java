/*
 * Empty class with no fields or methods.
 */
package talvatra;

public class Placeholder {
}
