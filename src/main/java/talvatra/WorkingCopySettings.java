/*
 * Per-working-copy options backed by a SettingsStore under fixed string keys. Boolean options live
 * in BooleanSetting objects bound to the store. Enums, keyword flags, pattern lists and the scan
 * delay are read once in the constructor into fields, and each of their setters updates the field
 * and writes the new value straight back to the store. Pattern lists are stored as newline-joined
 * text and parsed into IgnorePatterns. copyFrom transfers another instance's options through these
 * setters, so the copied values also reach this instance's store.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkingCopySettings implements WorkingCopies
{
    /**
     * Passed to every BooleanSetting and written directly by the setters of the non-boolean
     * options.
     */
    private final SettingsStore configuration;

    private final BooleanSetting useAutoPropsFromConfigFile;
    private final BooleanSetting keepLocksOnCommit;
    private final BooleanSetting keepMergeInputFiles;
    private final BooleanSetting useBinaryPatterns;
    private final BooleanSetting useCommitTimes;
    private final BooleanSetting useConflictExtensions;
    /**
     * This field and nativeEolStyle are read only at construction: they have no setters, and
     * copyFrom does not transfer them.
     */
    private final AddOption eolInconsistentAction;
    private final EolStyle2 nativeEolStyle;

    /**
     * These fields mirror store values, and only their setters keep field and store in step, so a
     * change made to the store by other code is not seen until a new instance is built.
     */
    private EolStyle eolStyle;
    private GlobalIgnoreMode globalIgnoreOption;
    private KeywordFlags keywordSubstitution;
    private NeedsLockMode needsLock;
    private IgnorePatterns globalIgnorePatterns;
    private IgnorePatterns binaryPatterns;
    private IgnorePatterns conflictExtensions;
    private int locksAutomaticScanDelaySecs;

    public WorkingCopySettings( SettingsStore configuration )
    {
        this.configuration = configuration;

        // Defaults apply when a key is absent: auto-props from the config file and binary patterns
        // are on, and the other four booleans are off.
        useAutoPropsFromConfigFile = new BooleanSetting( "useAutoPropsFromConfigFile", true, configuration );
        keepLocksOnCommit = new BooleanSetting( "keepLocksOnCommit", false, configuration );
        keepMergeInputFiles = new BooleanSetting( "keepMergeInputFiles", false, configuration );
        useBinaryPatterns = new BooleanSetting( "useBinaryPatterns", true, configuration );
        useCommitTimes = new BooleanSetting( "useCommitTimes", false, configuration );
        useConflictExtensions = new BooleanSetting( "useConflictExtensions", false, configuration );

        // Each enum falls back to the default given here; for example, eolStyle falls back to
        // AS_IS and needsLock to NONE.
        eolInconsistentAction = SettingsAccess.readEnum( "eolInconsistentAction", AddOption.ADD_AS_IS, AddOption.all, configuration );
        eolStyle = SettingsAccess.readEnum( "eolStyle", EolStyle.AS_IS, EolStyle.all, configuration );
        globalIgnoreOption = SettingsAccess.readEnum( "globalIgnoreOption", GlobalIgnoreMode.GLOBAL_IGNORES, GlobalIgnoreMode.all, configuration );
        keywordSubstitution = KeywordFlags.load( "keywordSubstitution", configuration );
        nativeEolStyle = SettingsAccess.readEnum( "nativeEolStyle", EolStyle2.PLATFORM, EolStyle2.class, configuration );
        needsLock = SettingsAccess.readEnum( "needsLock", NeedsLockMode.NONE, NeedsLockMode.VALUES, configuration );

        final String globalIgnorePattern = configuration.getString( "globalIgnorePattern", "" );
        // If globalIgnorePatterns is absent, the value under globalIgnorePattern is used with
        // commas turned into newlines, so *.o,*.tmp becomes the two lines *.o and *.tmp; with
        // neither key present the text is empty.
        final String globalIgnorePatternsText = configuration.getString( "globalIgnorePatterns", ( globalIgnorePattern != null ? globalIgnorePattern.replace( ',', '\n' ) : "" ) );
        globalIgnorePatterns = new IgnorePatterns( StringUtil.nullToEmpty( globalIgnorePatternsText ), '\n' );

        // Defaults to 0 seconds when unset.
        locksAutomaticScanDelaySecs = configuration.getInt( "locksAutomaticScanDelaySecs", 0 );

        final String binaryPatternsText = configuration.getString( "binaryPattern2", null );
        // Read from the key binaryPattern2; when it is absent, the default list of three patterns,
        // *.ai, *.pdf and *.docx, applies.
        binaryPatterns = new IgnorePatterns( binaryPatternsText != null ? binaryPatternsText : "*.ai\n*.pdf\n*.docx", '\n' );

        final String conflictExtensionsText = configuration.getString( "conflictExtensions", null );
        // Missing conflict extensions give empty pattern text.
        conflictExtensions = new IgnorePatterns( StringUtil.nullToEmpty( conflictExtensionsText ), '\n' );
    }

    /**
     * Each pattern list is rebuilt from the other instance's joined text, so this instance gets
     * its own IgnorePatterns object; keyword flags are passed on as the same object.
     */
    public void copyFrom( final WorkingCopySettings other )
    {
        setUseAutoPropsFromConfigFile( other.isUseAutoPropsFromConfigFile() );
        setKeepLocksOnCommit( other.isKeepLocksOnCommit() );
        setKeepMergeInputFiles( other.isKeepMergeInputFiles() );
        setUseBinaryPatterns( other.isUseBinaryPatterns() );
        setUseCommitTimes( other.isUseCommitTimes() );
        setUseConflictExtensions( other.isUseConflictExtensions() );
        setEolStyle( other.eolStyle );
        setGlobalIgnoreOption( other.globalIgnoreOption );
        setKeywordSubstitution( other.keywordSubstitution );
        setNeedsLock( other.needsLock );
        setGlobalIgnorePatterns( new IgnorePatterns( other.globalIgnorePatterns.join( '\n' ), '\n' ) );
        setLocksAutomaticScanDelaySecs( other.locksAutomaticScanDelaySecs );
        setBinaryPatterns( new IgnorePatterns( other.binaryPatterns.join( '\n' ), '\n' ) );
        setConflictExtensions( new IgnorePatterns( other.conflictExtensions.join( '\n' ), '\n' ) );
    }

    public boolean isUseCommitTimes()
    {
        return useCommitTimes.get();
    }

    public void setUseCommitTimes( final boolean useCommitTimes )
    {
        this.useCommitTimes.set( useCommitTimes );
    }

    public boolean isUseAutoPropsFromConfigFile()
    {
        return useAutoPropsFromConfigFile.get();
    }

    public void setUseAutoPropsFromConfigFile( final boolean useAutoPropsFromConfigFile )
    {
        this.useAutoPropsFromConfigFile.set( useAutoPropsFromConfigFile );
    }

    public boolean isKeepMergeInputFiles()
    {
        return keepMergeInputFiles.get();
    }

    public void setKeepMergeInputFiles( final boolean keepMergeInputFiles )
    {
        this.keepMergeInputFiles.set( keepMergeInputFiles );
    }

    public GlobalIgnoreMode getGlobalIgnoreOption()
    {
        return globalIgnoreOption;
    }

    public void setGlobalIgnoreOption( @NotNull final GlobalIgnoreMode globalIgnoreOption )
    {
        this.globalIgnoreOption = globalIgnoreOption;
        SettingsAccess.writeEnum( "globalIgnoreOption", globalIgnoreOption, configuration );
    }

    public EolStyle getEolStyle()
    {
        return eolStyle;
    }

    public void setEolStyle( @NotNull final EolStyle eolStyle )
    {
        this.eolStyle = eolStyle;
        SettingsAccess.writeEnum( "eolStyle", eolStyle, configuration );
    }

    public AddOption getEolInconsistentAction()
    {
        return eolInconsistentAction;
    }

    public EolStyle2 getNativeEolStyle()
    {
        return nativeEolStyle;
    }

    public IgnorePatterns getGlobalIgnorePatterns()
    {
        return globalIgnorePatterns;
    }

    public void setGlobalIgnorePatterns( @NotNull final IgnorePatterns globalIgnorePatterns )
    {
        this.globalIgnorePatterns = globalIgnorePatterns;
        // Only the newline-joined key is written and the comma-separated globalIgnorePattern key
        // is untouched; since the constructor reads globalIgnorePatterns first, the value written
        // here wins on the next load.
        configuration.setString( "globalIgnorePatterns", globalIgnorePatterns.join( '\n' ) );
    }

    public boolean isUseBinaryPatterns()
    {
        return useBinaryPatterns.get();
    }

    public void setUseBinaryPatterns( final boolean use )
    {
        this.useBinaryPatterns.set( use );
    }

    public IgnorePatterns getBinaryPatterns()
    {
        return binaryPatterns;
    }

    /**
     * Returns null when binary patterns are turned off, so callers must check before testing
     * paths.
     */
    @Nullable
    public Predicate getBinaryPatternFilter()
    {
        if( useBinaryPatterns.get() )
        {
            // On a case-insensitive file system, both patterns and path are lowercased: pattern
            // *.PDF becomes *.pdf and path Report.Pdf becomes report.pdf, so they can match. The
            // lowercased copy is built per call and does not follow later setBinaryPatterns calls.
            if( Platform.isCaseInsensitiveFileSystem() )
            {
                final String patterns = binaryPatterns.join( '\n' ).toLowerCase();
                final IgnorePatterns lowerCasePatterns = new IgnorePatterns( patterns, '\n' );

                return (Predicate<String>) path -> lowerCasePatterns.test( path.toLowerCase() );
            }
            else
            {
                // The current IgnorePatterns object serves as the predicate; a later
                // setBinaryPatterns replaces the field but not an object already returned.
                return binaryPatterns;
            }
        }
        else
        {
            return null;
        }
    }

    public void setBinaryPatterns( @NotNull final IgnorePatterns binaryPatterns )
    {
        this.binaryPatterns = binaryPatterns;
        // Written back under binaryPattern2, the same key the constructor reads.
        configuration.setString( "binaryPattern2", binaryPatterns.join( '\n' ) );
    }

    public boolean isUseConflictExtensions()
    {
        return useConflictExtensions.get();
    }

    public void setUseConflictExtensions( final boolean use )
    {
        this.useConflictExtensions.set( use );
    }

    public IgnorePatterns getConflictExtensions()
    {
        return conflictExtensions;
    }

    public void setConflictExtensions( @NotNull final IgnorePatterns conflictExtensions )
    {
        this.conflictExtensions = conflictExtensions;
        configuration.setString( "conflictExtensions", conflictExtensions.join( '\n' ) );
    }

    public NeedsLockMode getNeedsLock()
    {
        return needsLock;
    }

    public void setNeedsLock( @NotNull final NeedsLockMode needsLock )
    {
        this.needsLock = needsLock;
        SettingsAccess.writeEnum( "needsLock", needsLock, configuration );
    }

    public boolean isKeepLocksOnCommit()
    {
        return keepLocksOnCommit.get();
    }

    public void setKeepLocksOnCommit( final boolean keepLocksOnCommit )
    {
        this.keepLocksOnCommit.set( keepLocksOnCommit );
    }

    public KeywordFlags getKeywordSubstitution()
    {
        return keywordSubstitution;
    }

    public void setKeywordSubstitution( @NotNull final KeywordFlags keywordSubstitution )
    {
        this.keywordSubstitution = keywordSubstitution;
        // The flags are saved under keywordSubstitution, the same key that KeywordFlags.load reads
        // in the constructor.
        keywordSubstitution.save( "keywordSubstitution", configuration );
    }

    public int getLocksAutomaticScanDelaySecs()
    {
        return locksAutomaticScanDelaySecs;
    }

    public void setLocksAutomaticScanDelaySecs( final int locksAutomaticScanDelaySecs )
    {
        this.locksAutomaticScanDelaySecs = locksAutomaticScanDelaySecs;
        configuration.setInt( "locksAutomaticScanDelaySecs", locksAutomaticScanDelaySecs );
    }
}
