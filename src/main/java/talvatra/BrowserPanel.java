/*
 * Serves as a revision selector whose state lives in a RepositoryLocationEditor: location, peg
 * revision, label text and revision aliases are all read from or written to that editor, so the
 * panel keeps only the editor and one flag. The constructor builds the editor through the
 * overridable createTree hook, clears its repository field and registers that field with the
 * superclass as the path input. setLocation and setRevision both call updateBrowseButton after
 * changing the editor, so the browse button follows the new value. getDefaultLocation returns
 * null, so no default location is offered.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BrowserPanel extends AbstractRevisionSelector {
    private final RepositoryLocationEditor browser;
    /**
     * Kept in a field so that createTree can pass it on to the editor; the same flag also goes to
     * the superclass constructor.
     */
    private final boolean allowPegRevisions;

    @Override
    @Nullable
    protected SvnUrl getDefaultLocation() {
        return null;
    }

    @Override
    protected SvnUrl getLocation() throws SubversionException {
        return this.browser.getSource();
    }

    @Override
    public void setLocation(@Nullable SvnUrl svnUrl) {
        this.browser.setUrl(svnUrl);
        this.updateBrowseButton();
    }

    @Override
    public final void setRevision(Revision3 revision3) {
        this.browser.setPeg(revision3);
        this.updateBrowseButton();
    }

    @Override
    public final Revision3 getRevision() {
        return this.browser.getPeg();
    }

    @Override
    @NotNull
    public String getLabel() {
        // getUrlText may give null, and in that case the @NotNull contract throws
        // IllegalStateException instead of returning null.
        String string = this.browser.getUrlText();
        if (string == null) {
            BrowserPanel.$$$reportNull$$$0(3);
        }
        return string;
    }

    public final RepositoryLocationEditor getTree() {
        return this.browser;
    }

    public void setRevisionSpec(@NotNull RepositoryConfiguration repositoryConfiguration) {
        if (repositoryConfiguration == null) {
            BrowserPanel.$$$reportNull$$$0(4);
        }
        this.browser.setAliases(repositoryConfiguration);
    }

    /**
     * A null composite, repositoryContext or actionContext2 throws IllegalArgumentException before
     * the superclass constructor runs; label may be null.
     */
    public BrowserPanel(@Nullable String label, @NotNull Composite composite, @NotNull RepositoryContext repositoryContext, @NotNull ActionContext2 actionContext2, boolean allowPegRevisions, boolean allowHead) {
        if (composite == null) {
            BrowserPanel.$$$reportNull$$$0(0);
        }
        if (repositoryContext == null) {
            BrowserPanel.$$$reportNull$$$0(1);
        }
        if (actionContext2 == null) {
            BrowserPanel.$$$reportNull$$$0(2);
        }
        super(repositoryContext, false, allowPegRevisions, allowHead, actionContext2);
        this.allowPegRevisions = allowPegRevisions;
        // createTree is called from the constructor, so an override runs before any subclass
        // fields are set; allowPegRevisions is assigned first because the default uses it.
        this.browser = this.createTree(label, composite);
        // The repository field is reset before it becomes the path input, so the selector starts
        // from an empty location.
        this.browser.getRepoField().reset();
        this.setPathInput(this.browser.getRepoField());
    }

    /**
     * Returns the editor that the panel delegates to for URL, peg and aliases. The result is
     * stored in the final browser field and must not be null, because the constructor calls
     * getRepoField on it right away.
     */
    protected RepositoryLocationEditor createTree(String label, Composite composite) {
        return new RepositoryLocationEditor(label, composite, this.allowPegRevisions);
    }

    /**
     * Maps a check code to an exception. Code 3 (null label text) gives IllegalStateException. Any
     * other code gives IllegalArgumentException naming the parameter's position: code 1
     * (repositoryContext) reports argument 2, and code 4 (setRevisionSpec) reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        String string4 = switch (n) {
            default -> "Argument %s for @NotNull parameter must not be null";
            case 3 -> "@NotNull method must not return null";
        };
        int n2 = switch (n) {
            default -> 1;
            case 3 -> 0;
        };
        Object[] objectArray = new Object[n2];
        switch (n) {
            case 1: {
                objectArray[0] = "2";
                break;
            }
            case 2: {
                objectArray[0] = "3";
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                objectArray[0] = "0";
                break;
            }
            default: {
                objectArray[0] = "1";
            }
        }
        String string5 = String.format(string4, objectArray);
        RuntimeException runtimeException = switch (n) {
            default -> new IllegalArgumentException(string5);
            case 3 -> new IllegalStateException(string5);
        };
        throw runtimeException;
    }
}
