/*
 * Fans progress, text and cancel calls out to every registered TaskContext. It also keeps a busy
 * count, so members get beginBusy when the first task enters and endBusy when the last one exits.
 * Changes to the member list happen on the UI thread under the object lock. The fan-out methods
 * copy the list under that lock and then call members outside it. After markFinished, isCancelled
 * reports true to any task still polling.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the connection between {@link ErrorHandler}s and {@link TaskContext}s.
 */
final class ObserverGroup implements ProgressHandle, ErrorHandler {
	
	private final List members = new ArrayList();
	
	private int busyCount;
	private List busyMembers;
	
	private boolean finished;
	
	public ObserverGroup() {
	}
	
	@Override
	public void setText(String s) {
		List members;
		synchronized (this) {
			// Calls are made on a snapshot, so a member added or removed at the same time does not
			// disturb the loop, and no callback runs while the lock is held.
			members = new ArrayList(this.members);
		}
		for (TaskContext member : (List< TaskContext>) members) {
			member.getProgressSink().setText(s);
		}
	}
	
	@Override
	public void setProgress(long done, long total) {
		List members;
		synchronized (this) {
			members = new ArrayList(this.members);
		}
		for (TaskContext member : (List< TaskContext>) members) {
			member.getProgressSink().setProgress(done, total);
		}
	}
	
	@Override
	public boolean isCancelled() {
		List members;
		synchronized (this) {
			if (finished) {
				return true;
			}

			members = new ArrayList(this.members);
		}
		for (TaskContext member : (List< TaskContext>) members) {
			if (member.getCancelHandle().isCancelled()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setCancelled(boolean cancel) {
		List members;
		synchronized (this) {
			members = new ArrayList(this.members);
		}
		for (TaskContext member : (List< TaskContext>) members) {
			member.getCancelHandle().setCancelled(cancel);
		}
	}
	
	@Override
	public void reset() {
		List members;
		synchronized (this) {
			members = new ArrayList(this.members);
		}
		for (TaskContext member : (List< TaskContext>) members) {
			member.getCancelHandle().reset();
		}
	}
	
	public void addMember(TaskContext taskContext) {
		ApplicationContext.assertUiThread();
		
		synchronized (this) {
			// ArrayList.add always returns true, so duplicates are accepted; removeMember's check
			// fails if the context is absent.
			Preconditions.check(members.add(taskContext));
		}
	}
	
	public void removeMember(TaskContext taskContext) {
		ApplicationContext.assertUiThread();
		
		synchronized (this) {
			Preconditions.check(members.remove(taskContext));
		}
	}
	
	public void enter() {
		ApplicationContext.runLater(() -> {
			// busyCount is only touched inside runLater tasks. For enter, enter, exit, exit the
			// count goes 1, 2, 1, 0: beginBusy runs on the first step and endBusy on the last.
			busyCount++;
			if (busyCount != 1) {
				return;
			}
			
			Preconditions.check(busyMembers == null);
			// This snapshot makes endBusy go to exactly the members that got beginBusy, even if
			// membership changes in between.
			busyMembers = new ArrayList(members);

			for (TaskContext taskContext : (List<TaskContext>) busyMembers) {
				taskContext.beginBusy();
			}
		});
	}
	
	public void exit() {
		ApplicationContext.runLater(() -> {
			Preconditions.check(busyCount > 0);
			busyCount--;
			if (busyCount > 0) {
				return;
			}
			
			List members = busyMembers;
			Preconditions.checkNotNull(members);
			busyMembers = null;
			
			for (TaskContext member : (List<TaskContext>) members) {
				member.endBusy();
			}
		});
	}
	
	public synchronized void markFinished() {
		finished = true;
	}
	
}
