/*
 * Callback passed to the keyword page's open call: run reads the flags the page captured and runs
 * a KeywordSubstitutionFilter on svn:keywords over the operation's files, in the operation's
 * context.
 */
package talvatra;

class KeywordPropertyApplier extends BaseTask2 {
   final KeywordSubstitutionPage page;
   final KeywordSubstitutionOperation operation;

   KeywordPropertyApplier(KeywordSubstitutionOperation operation, KeywordSubstitutionPage page) {
      this.operation = operation;
      this.page = page;
   }

   @Override
   protected void run() {
      TriStateFlags keywords = this.page.getKeywords();
      KeywordSubstitutionFilter action = new KeywordSubstitutionFilter(this, this.operation.files, "svn:keywords", false, keywords);
      CommandPerformer.execute(this.operation.context, action, CommandJob.create(KeywordSubstitutionStrings.title()));
   }
}
