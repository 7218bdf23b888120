package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagBranchLayout
{
  @NotNull
  public static TagBranchLayout copy(@NotNull TagBranchLayout layout)
  {
    // The copy shares the root reference, while the patterns go into its own lists through assign.
    TagBranchLayout copy = new TagBranchLayout(layout.root);
    copy.copyFrom(layout);
    return copy;
  }

  public static boolean equalLayouts(TagBranchLayout a, TagBranchLayout b)
  {
    if (a == b)
    {
      return true;
    } else if (a == null || b == null)
    {
      return false;
    } else
    {
      // Compares root, trunk and both pattern lists by position; the cached matcher is ignored,
      // and the same patterns in a different order make the layouts unequal.
      return
        Objects.equals(a.root, b.root)
          && Objects.equals(a.trunkPath, b.trunkPath)
          && sameElements(a.branchPathPatterns, b.branchPathPatterns)
          && sameElements(a.tagPathPatterns, b.tagPathPatterns)
        ;
    }
  }

  public static TagBranchLayout forRoot(SvnUrl root)
  {
    TagBranchLayout result = new TagBranchLayout(root);
    result.setDefaultLayout();
    return result;
  }

  @Nullable
  public static TagBranchLayout load(SettingsStore store)
  {
    // Without a stored root there is no layout, so null is returned.
    SvnUrl rootUrl = SvnValueStore.getRevision(store, "root");
    if (rootUrl == null)
    {
      return null;
    }

    return new TagBranchLayout(rootUrl, store);
  }

  public static TagBranchLayout createDefault(SettingsStore settingsStore, boolean registerDefault)
  {
    SvnUrl startUrl;
    try
    {
      startUrl = SvnUrl.parse("svn://localhost/project/trunk");
    } catch (CacheException e)
    {
      // A failure to parse the constant URL is rethrown wrapped in CacheException2.
      throw new CacheException2(e);
    }

    // The layout is read from the store first; with registerDefault it is then overwritten by the
    // default patterns and saved without the root key.
    TagBranchLayout defaultLayout = new TagBranchLayout(startUrl, settingsStore);
    if (registerDefault)
    {
      defaultLayout.setDefaultLayout();
      defaultLayout.save(settingsStore, false);
    }
    return defaultLayout;
  }

  /**
   * Raw lists of FileKey patterns in evaluation order; the getters return these live lists, and
   * changes must go through assign for the cached matcher to be reset.
   */
  private final List branchPathPatterns = new ArrayList();
  private final List tagPathPatterns = new ArrayList();

  private SvnUrl root;
  @Nullable
  private FileKey trunkPath;
  @Nullable
  private LocationMapping matcher;

  private TagBranchLayout(SvnUrl rootUrl)
  {
    this.root = rootUrl;
  }

  private TagBranchLayout(SvnUrl rootUrl, SettingsStore store)
  {
    this.root = rootUrl;

    this.trunkPath = SvnValueStore.getRevisionRange(store, "trunkPath");

    loadPaths(store, "branchPathPatterns", "branchPath", this.branchPathPatterns);
    loadPaths(store, "tagPathPatterns", "tagPath", this.tagPathPatterns);
  }

  public String toString()
  {
    return "(root=" + root +
      ";trunkPath=" + trunkPath +
      ";branchPathPatterns=" + branchPathPatterns +
      ";tagPathPatterns=" + tagPathPatterns +
      ")";
  }

  public void save(SettingsStore store, boolean persistRoot)
  {
    if (persistRoot)
    {
      SvnValueStore.putRevision(store, "root", root);
    }

    // Partial layouts are not saved: a missing trunk or an empty pattern list removes all three
    // keys, for example after clearLayout.
    if ((trunkPath != null) && (branchPathPatterns.size() > 0) && (tagPathPatterns.size() > 0))
    {
      SvnValueStore.putRevisionRange(store, "trunkPath", trunkPath);
      SettingsAccess.writeList("branchPathPatterns", PathUtil.toStrings(branchPathPatterns), store);
      SettingsAccess.writeList("tagPathPatterns", PathUtil.toStrings(tagPathPatterns), store);
    } else
    {
      store.remove("trunkPath");
      store.remove("branchPathPatterns");
      store.remove("tagPathPatterns");
    }
  }

  public SvnUrl getRoot()
  {
    return root;
  }

  public void setRoot(@NotNull SvnUrl newRoot)
  {
    root = newRoot;
    // The matcher is derived from the layout, so a new root discards it and the next getMatcher
    // call builds a fresh one.
    matcher = null;
  }

  @Nullable
  public FileKey getTrunkPath()
  {
    return trunkPath;
  }

  public void clearLayout()
  {
    assign(null, Collections.emptyList(), Collections.emptyList());
  }

  public void setLayout(@NotNull FileKey trunkPath, @NotNull List branches, @NotNull List tags)
  {
    assign(trunkPath, branches, tags);
  }

  public void copyFrom(TagBranchLayout source)
  {
    assign(source.trunkPath, source.branchPathPatterns, source.tagPathPatterns);
  }

  public List getBranchPathPatterns()
  {
    return branchPathPatterns;
  }

  public List getTagPathPatterns()
  {
    return tagPathPatterns;
  }

  @Nullable
  public LocationMapping getMatcher()
  {
    // Built at most once per change; it stays null while the layout is incomplete, for example
    // after clearLayout.
    if ((matcher == null) && (trunkPath != null) && (branchPathPatterns.size() > 0) && (tagPathPatterns.size() > 0))
    {
      matcher = LocationMapping.create(this);
    }

    return matcher;
  }

  public boolean isConfigured()
  {
    // The same completeness condition that save and getMatcher check.
    return (trunkPath != null) && (branchPathPatterns.size() >= 1) && (tagPathPatterns.size() >= 1);
  }


  private void setDefaultLayout()
  {
    assign(
      FileKey.fromString("trunk"),
      Collections.singletonList(FileKey.fromString("branches/*")),
      Collections.singletonList(FileKey.fromString("tags/*"))
    );
  }

  private void assign(@Nullable FileKey trunkPath, @NotNull List branchPathPatterns, @NotNull List tagPathPatterns)
  {
    this.trunkPath = trunkPath;
    // The final field lists are never replaced, only their contents, so lists handed out earlier
    // by the getters stay the same objects.
    Lists.replaceContents(this.branchPathPatterns, branchPathPatterns);
    Lists.replaceContents(this.tagPathPatterns, tagPathPatterns);
    // Any pattern change invalidates the cached matcher.
    matcher = null;
  }

  private static boolean sameElements(List a, List b)
  {
    if (a.size() != b.size())
    {
      return false;
    }

    // Objects.equals lets null elements match null.
    for (int i = 0; i < a.size(); i++)
    {
      if (!Objects.equals(a.get(i), b.get(i)))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Reads the list setting; if it yields no paths, a legacy single path is migrated to a wildcard
   * pattern, and the result replaces the contents of writeTo.
   */
  private static void loadPaths(SettingsStore store, String key, String legacyKey, List writeTo)
  {
    List strings = (List) SettingsAccess.readList(key, new ArrayList(), store);

    List paths = PathUtil.fromStrings(strings);
    if (paths.isEmpty())
    {
      // fall back to the older single-path setting
      String legacyPathS = store.getString(legacyKey, null);
      FileKey legacyPath = legacyPathS != null ? FileKey.fromString(legacyPathS) : null;
      if (legacyPath != null)
      {
        FileKey migratedPath = FileKey.fromString(legacyPath.getPath() + "/*");
        paths.add(migratedPath);
      }
    }

    Lists.replaceContents(writeTo, paths);
  }
}
