/*
 * Single-method callback that is handed one boolean state value.
 */
package talvatra;

public interface BooleanCallback
{
    void onStateChanged(boolean state);

}
