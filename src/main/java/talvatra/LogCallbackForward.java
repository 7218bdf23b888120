/*
 * Forwards formatter output for a commit message cell to a Menu2: plain text goes to append, and
 * each data and text pair goes to addLink.
 */
package talvatra;

class LogCallbackForward implements LogMessageConsumer {
  final Menu2 consumer;
  final CommitMessageColumn column;

  LogCallbackForward(final CommitMessageColumn column, final Menu2 consumer) {
    this.column = column;
    this.consumer = consumer;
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
