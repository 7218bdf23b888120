/*
 * Supplies the row renderer that is active when it is called.
 */
package talvatra;

public interface RendererProvider {
  BaseRowRenderer getRenderer();
}
