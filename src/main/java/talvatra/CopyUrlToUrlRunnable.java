/*
 * Runs after the dialog: it takes the performer built by the dialog and executes it on the
 * handler's root provider.
 */
package talvatra;

class CopyUrlToUrlRunnable extends BaseTask2 {
	final CopyUrlToWcDialog task;
	final CopyUrlToUrlHandler handler;

	CopyUrlToUrlRunnable(CopyUrlToUrlHandler handler1, CopyUrlToWcDialog task2) {
		this.handler = handler1;
		this.task = task2;
	}

  @Override
  protected void run() {
    CopyUrlToUrlPerformer copy = task.getResult();

    CommandPerformer.execute(handler.rootProvider, copy, CommandJob.create("Copy URL-WC"));
  }
}
