/*
 * A periodic task whose every tick calls flushDatabase on its owning FileMonitor.
 */
package talvatra;

class FlushTask extends PeriodicTask {
  final FileMonitor owner;

  FlushTask(final FileMonitor owner, final long interval, final boolean oneShot) {
    super(interval, oneShot);
    this.owner = owner;
  }

  @Override
  protected void onTick() {
    owner.flushDatabase();
  }
}
