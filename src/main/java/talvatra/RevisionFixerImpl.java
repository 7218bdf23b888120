/*
 * Records a path's new revision in its working copy model and refreshes the tree below the path
 * after a recursive update.
 */
package talvatra;

public final class RevisionFixerImpl implements RevisionFixer {
  private final RepositoryRoot repositoryHandle;
  private final ProjectWatch updater;

  public RevisionFixerImpl(RepositoryRoot repositoryHandle, ProjectWatch updater) {
    this.repositoryHandle = repositoryHandle;
    this.updater = updater;
  }

  @Override
  public void fixAtRevisionAndRemoteState(RepoPath2 path, Depth3 depth, long revision, boolean latest) {
    final WorkingCopyModel model = Preconditions.checkNotNull(this.repositoryHandle.getModels()).findModel(path.toFilePath());

    // A path for which no working copy model is found is left unchanged.
    if (model == null) return;

    final Entry entry = new Entry(path.getPath(), Depth3.INFINITY);
    // When latest is true, as for an update to HEAD, the node is marked UNCHANGED; otherwise no
    // state is passed.
    model.updateNode(revision, entry, latest ? StateValue.UNCHANGED : null);

    if (depth == Depth3.INFINITY) {
      updater.refresh(path.toFilePath(), true, false);
    }
  }
}
