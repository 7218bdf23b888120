/*
 * Connects a background task's progress callbacks to a progress indicator and an enabled-state
 * handle: begin enables the handle, step advances the indicator, end stops the indicator and then
 * disables the handle, and cancellation is read from and written to the indicator.
 */
package talvatra;

class ProgressMonitorAdapter implements ProgressMonitor
{
	final EnabledState					handle;
	final ProgressIndicator				indicator;
	final TreeUpdateTask					owner;

	
	ProgressMonitorAdapter(TreeUpdateTask owner, EnabledState handle, ProgressIndicator indicator)
	{
		this.owner							= owner;
		this.handle							= handle;
		this.indicator						= indicator;
	}


	@Override
	public void begin()
	{
		handle.setEnabled(true);
	}


	@Override
	public void end()
	{
		indicator.stop();
		handle.setEnabled(false);
	}


	@Override
	public boolean isCancelled()
	{
		return indicator.isCancelled();
	}


	@Override
	public void setCancelled(boolean cancelled)
	{
		indicator.setCancelled(cancelled);
	}


	@Override
	public void setText(String text)
	{
	}


	@Override
	public void step()
	{
		indicator.step();	
	}
	
	@Override
	public void onProgress(long current, long total) {
		
	}
}
