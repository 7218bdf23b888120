/*
 * Passed to the output file dialog's open; run continues the OK flow through chooseXsltIfNeeded.
 */
package talvatra;

class XsltChooserCallback extends XsltCallbackBase {
  final ExportToFileDialog d;
  
  XsltChooserCallback (ExportToFileDialog exportDialog)
  {
    d = exportDialog;
  }

  @Override
  public void run () {
    d.chooseXsltIfNeeded ();
  }
}
