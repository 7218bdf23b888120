/*
 * Writes a formatter's plain pieces into a cell as text and its linked pieces as links, in the
 * order they arrive.
 */
package talvatra;

class ForwardingCallback implements LogMessageConsumer {
  final Menu2 output;
  final DeferredColumn owner;

  ForwardingCallback(DeferredColumn column, Menu2 menu) {
    super();
    owner = column;
    output = menu;
  }

  @Override
  public void accept(final String text) {
    output.append(text);
  }

  @Override
  public void accept(final String text, final String link) {
    output.addLink(text, link);
  }
}
