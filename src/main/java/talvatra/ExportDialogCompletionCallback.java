/*
 * Callback for the XSLT file dialog's open: run calls the held export dialog's finishReadValues.
 */
package talvatra;

class ExportDialogCompletionCallback extends XsltCallbackBase {
  final ExportToFileDialog d;
  
  ExportDialogCompletionCallback (ExportToFileDialog exportDialog)
  {
    d = exportDialog;
  }

  @Override
  public void run () {
    d.finishReadValues ();
  }
}
