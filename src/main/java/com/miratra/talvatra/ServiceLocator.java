/*
 * Builds one instance of each service and menu helper from a single context at construction and
 * hands them out through getters. Construction ends by validating the three action menu models
 * against the MainMenu target sets, so an invalid menu aborts it. Every field is final and
 * assigned in the constructor. The getters' null checks therefore guard the @NotNull return
 * contract rather than creating anything lazily, and a failed check throws IllegalStateException.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AnnotateActions;
import talvatra.ActionMenuFactory;
import talvatra.Context;
import talvatra.FileCompareMenu;
import talvatra.FileService;
import talvatra.HistoryService;
import talvatra.LogExportOptionsPanel;
import talvatra.OutputMenuBuilder;
import talvatra.PanelFactory;
import talvatra.PropertyRegistry;
import talvatra.PropertyService;
import talvatra.RepositoryBrowserActions;
import talvatra.RevisionMenus;

public final class ServiceLocator
{
  private final AnnotateActions repositoryService;
  private final ActionMenuFactory workingCopyService;
  private final FileService fileService;
  private final PanelFactory directoryPanel;
  private final PanelFactory changeSetPanel;
  private final HistoryService historyService;
  private final LogExportOptionsPanel statusService;
  private final PropertyRegistry menuService;
  private final RepositoryBrowserActions treeService;
  private final FileCompareMenu commitService;
  private final PropertyService propertyService;
  private final OutputMenuBuilder lockService;
  private final RevisionMenus logService;
  /**
   * Holds the directory, change set and file target sets that registerMenus checks the menu models
   * against.
   */
  private final MainMenu actionMenus;

  /**
   * Every service receives the same context. The two panel factories differ only in the boolean:
   * false for the directory panel and true for the change set panel.
   */
  public ServiceLocator(Context context)
  {
        repositoryService = new AnnotateActions(context);
        workingCopyService = new ActionMenuFactory(context);
        fileService = new FileService(context);
        directoryPanel = new PanelFactory(false, context);
        changeSetPanel = new PanelFactory(true, context);
        historyService = new HistoryService(context);
        statusService = new LogExportOptionsPanel(context);
        menuService = new PropertyRegistry(context);
        treeService = new RepositoryBrowserActions(context);
        commitService = new FileCompareMenu(context);
        propertyService = new PropertyService(context);
        lockService = new OutputMenuBuilder(context);
        logService = new RevisionMenus(context);
        actionMenus = new MainMenu(context);
    // Runs after actionMenus is assigned, because it reads the target sets from it. An invalid id
    // fails the precondition, and no locator is returned.
    ActionMenuController.registerMenus(actionMenus);
  }

  @NotNull
  public AnnotateActions getRepositoryService()
  {
    // The field is copied to a local so the check and the return read the same value; every getter
    // below follows this pattern.
    AnnotateActions service = this.repositoryService;
    if(service == null) {
      throwNotNull(0);
    }

    return service;
  }

  @NotNull
  public ActionMenuFactory getWorkingCopyService()
  {
    ActionMenuFactory service = this.workingCopyService;
    if(service == null) {
      throwNotNull(1);
    }

    return service;
  }

  @NotNull
  public FileService getFileService()
  {
    FileService service = this.fileService;
    if(service == null) {
      throwNotNull(2);
    }

    return service;
  }

  @NotNull
  public PanelFactory getDirectoryPanel()
  {
    PanelFactory service = this.directoryPanel;
    if(service == null) {
      throwNotNull(3);
    }

    return service;
  }

  @NotNull
  public PanelFactory getChangeSetPanel()
  {
    PanelFactory service = this.changeSetPanel;
    if(service == null) {
      throwNotNull(4);
    }

    return service;
  }

  @NotNull
  public HistoryService getHistoryService()
  {
    HistoryService service = this.historyService;
    if(service == null) {
      throwNotNull(5);
    }

    return service;
  }

  @NotNull
  public LogExportOptionsPanel getStatusService()
  {
    LogExportOptionsPanel service = this.statusService;
    if(service == null) {
      throwNotNull(6);
    }

    return service;
  }

  @NotNull
  public MainMenu getActionMenus()
  {
    MainMenu service = this.actionMenus;
    if(service == null) {
      throwNotNull(7);
    }

    return service;
  }

  @NotNull
  public PropertyRegistry getMenuService()
  {
    PropertyRegistry service = this.menuService;
    if(service == null) {
      throwNotNull(8);
    }

    return service;
  }

  @NotNull
  public RepositoryBrowserActions getTreeService()
  {
    RepositoryBrowserActions service = this.treeService;
    if(service == null) {
      throwNotNull(9);
    }

    return service;
  }

  @NotNull
  public FileCompareMenu getCommitService()
  {
    FileCompareMenu service = this.commitService;
    if(service == null) {
      throwNotNull(10);
    }

    return service;
  }

  @NotNull
  public PropertyService getPropertyService()
  {
    PropertyService service = this.propertyService;
    if(service == null) {
      throwNotNull(11);
    }

    return service;
  }

  @NotNull
  public OutputMenuBuilder getLockService()
  {
    OutputMenuBuilder service = this.lockService;
    if(service == null) {
      throwNotNull(12);
    }

    return service;
  }

  @NotNull
  public RevisionMenus getLogService()
  {
    RevisionMenus service = this.logService;
    if(service == null) {
      throwNotNull(13);
    }

    return service;
  }

  /**
   * The source index does not appear in the message, so every getter reports the same text. The
   * exception is IllegalStateException because the fault is a null return, not a bad argument.
   */
  private static void throwNotNull(int source)
  {
    String error = String.format("@NotNull method must not return null", new Object[0]);
    throw new IllegalStateException(error);
  }
}
