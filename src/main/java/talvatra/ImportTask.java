/*
 * Task given to the import wizard's execute; its run passes the action's tree view to the wizard
 * as the wizard's listener.
 */
package talvatra;

class ImportTask extends BaseTask2 {

  final ImportAction owner;

  final DeleteModule importer;


  ImportTask(ImportAction owner, DeleteModule toplevelWizard) {
    this.owner = owner;
    this.importer = toplevelWizard;
  }

  @Override
  protected void run() {
    importer.setListener(owner.listener);
  }
}
