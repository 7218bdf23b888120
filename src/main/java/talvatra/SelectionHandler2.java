/*
 * Result sink with an added no-argument perform method.
 */
package talvatra;

public interface SelectionHandler2 extends ResultSink
{
    public void perform();

}
