package talvatra;

/**
 * Task that executes the operation of a confirmed copy dialog.
 */
class CopyWcUrlTask extends BaseTask2
{
	final CopyWcToUrlDialog	copyDialog;
	final CopyWcToUrlHandler 		handler;

	CopyWcUrlTask( CopyWcToUrlHandler handler, CopyWcToUrlDialog copyDialog )
	{
		this.handler = handler;
		this.copyDialog = copyDialog;
	}

	@Override
	protected void run()
	{
		final CommandExecutor ui = copyDialog.getOperation();
		// copyDialog.getOperation() is set by collectResult, so this task must run only after the
		// dialog was confirmed.
		CommandPerformer.execute( handler.rootProvider, ui, CommandJob.create( "Copy WC-URL" ) );
	}
}
