/*
 * OK task of PatchCreateDialog: reads the dialog's patch result and file, then runs a
 * DiffToFileTask on the owner's dialog host.
 */
package talvatra;

class PreparedPatchJob extends BaseTask2
{
	final PatchCreateDialog prepared;
	final PatchPreparationJob owner;

	PreparedPatchJob(PatchPreparationJob owner, PatchCreateDialog prepared)
	{
		this.owner = owner;
		this.prepared = prepared;
	}

	@Override
	protected void run()
	{
		DiffToFileTask task = new DiffToFileTask(this.prepared.getPatchResult(), this.prepared.getPatchFile());
		SimpleCommandRunner.execute(this.owner.dialogHost, task);
	}
}
