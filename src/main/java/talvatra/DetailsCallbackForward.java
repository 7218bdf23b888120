/*
 * Forwards formatter output to a Menu2 for the details panel: plain text is appended, and each
 * data and text pair is added as a link.
 */
package talvatra;

class DetailsCallbackForward implements LogMessageConsumer {
  final Menu2 consumer;
  final LogDetailsPanel owner;

  DetailsCallbackForward(LogDetailsPanel panel, Menu2 item) {
    owner = panel;
    consumer = item;
  }

  @Override
  public void accept(final String text) {
    consumer.append(text);
  }

  @Override
  public void accept(final String data, final String text) {
    consumer.addLink(data, text);
  }
}
