/*
 * Callback that is handed a JavaHL commit editor to drive and may throw ClientException.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNEditor;

public interface CommitEditorDriver {
    void driveCommitEditor(ISVNEditor editor) throws ClientException;
}
