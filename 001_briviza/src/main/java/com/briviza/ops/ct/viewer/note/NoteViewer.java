package com.briviza.ops.ct.viewer.note;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.domain.note.INoteCopy;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.INote;
import com.briviza.ops.ct.viewer.api.note.INoteListener;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.note.dao.NoteDaoHelper;
import com.briviza.ops.ct.viewer.note.dao.impl.NoteDaoImpl;
import com.briviza.ops.ct.viewer.note.gui.DomainModel;
import com.briviza.ops.ct.viewer.note.gui.GuiModelUpdater;
import com.briviza.ops.ct.viewer.note.gui.action.DeleteAction;
import com.briviza.ops.ct.viewer.note.gui.action.ExportAction;
import com.briviza.ops.ct.viewer.note.gui.action.ImportAction;
import com.briviza.ops.ct.viewer.note.gui.action.ImportExportChooserFilter;
import com.briviza.ops.ct.viewer.note.gui.action.SaveAction;
import com.briviza.ops.ct.viewer.note.gui.model.GuiModel;
import com.briviza.ops.ct.viewer.note.gui.view.NotePanel;
import com.briviza.ops.ct.viewer.note.io.v2_1.NotesWriterImpl;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;
import com.briviza.ops.ct.viewer.note.service.INoteService;
import com.briviza.ops.ct.viewer.note.service.impl.NoteServiceImpl;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Viewer for note technical object.
 * 
 */
public class NoteViewer implements IViewer {

  /**
   * Name of the notes file inside the directory from getUserPathFile.
   */
  private static final String NOTES_FILE = "notes.xml";
  
  private static final String CLASSNAME = NoteViewer.class.getName();

  // Services
  private ICtService ctService;

  // Panels & Listeners
  private NotePanel panel;

  // Properties
  private boolean exportAvailable;
  private boolean importAvailable;
  
  /**
   * Key suffixes. The full configuration key is CLASSNAME + '.' + suffix, e.g.
   * com.briviza.ops.ct.viewer.note.NoteViewer.isImport.
   */
  static final String IS_EXPORT_ACTIVE = "isExport";
  static final String IS_IMPORT_ACTIVE = "isImport";
  private String isImport;
  private String isExport;
  
  private static final String IMPORT_CHOOSER_TITLE = "importFileChooserTitle";
  private String importFileChooserTitle;
  
  private static final String IMPORT_FILTER_EXTENSION = "importFilterExtension";
  private String importFilterExtension;
  
  private static final String IMPORT_FILTER_DESCRIPTION = "importFilterDescription";
  private String importFilterDescription;
  
  private static final String EXPORT_CHOOSER_TITLE = "exportFileChooserTitle";
  private String exportFileChooserTitle;
  
  private static final String EXPORT_FILTER_EXTENSION = "exportFilterExtension";
  private String exportFilterExtension;
  
  private static final String EXPORT_FILTER_DESCRIPTION = "exportFilterDescription";
  private String exportFilterDescription;
  
  // Models
  private DomainModel domainModel;
  private GuiModelUpdater guiModelUpdater;
  private GuiModel guiModel;

  // Actions
  private SaveAction saveAction;
  private DeleteAction deleteAction;
  private ImportAction importAction;
  private ExportAction exportAction;

  // Gui
  private NotePanel notePanel;
  
  private List features;
  
  private HelpBroker ctHelpBroker;
  
  private boolean ctHelpActive;
  
  private INoteService noteService;
  
  /**
   * Constructor of Note Viewer to get Ct Service & Display help button. 
   * 
   * @param service  The ct service
   * @param helpBroker gives the context of help
   * @param isHelpActive to know the help support exists or not
   */
  public NoteViewer(ICtService service, HelpBroker helpBroker, boolean isHelpActive) {
    setCtService(service);
    // Import and export availability are read from configuration once, here. The set*Available
    // setters can change them before getGUIComponent.
    setImportAvailable(getIsImport());
    setExportAvailable(getIsExport());
    setCtHelpBroker(helpBroker);
    setCtHelpActive(isHelpActive);
    
  }

  /**
   * Get The ct service
   * @return The service
   */
  private ICtService getCtService() {
    return ctService;
  }

  /**
   * Manually set the ct service.
   * @param ctService The Service to set.
   */
  public void setCtService(ICtService ctService) {
    this.ctService = ctService;
  }

  /**
   * Get the export configuration.
   * @return true if the export is configured
   */
  public boolean isExportAvailable() {
    return this.exportAvailable;
  }

  /**
   * Set the export configuration .
   * @param exportAvailable if the export is configured
   */
  public void setExportAvailable(boolean exportAvailable) {
    this.exportAvailable = exportAvailable;
  }

  /**
   * Get the import configuration.
   * @return true if the import is configured
   */
  public boolean isImportAvailable() {
    return this.importAvailable;
  }

  /**
   * Set the import configuration .
   * @param importAvailable if the import is configured
   */
  public void setImportAvailable(boolean importAvailable) {
    this.importAvailable = importAvailable;
  }
  
  /**
   * 
   * @return true if the import is configured
   */
  public boolean getIsImport() {
    
    // The configuration string is read on first use and cached for later calls.
    if (isImport == null) {
      isImport = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+IS_IMPORT_ACTIVE);
    }
    
    boolean isValid = false;
    
    // Only "true", ignoring case, enables import. Any other value leaves it off.
    if ("true".equalsIgnoreCase(isImport)) {
      isValid = true;
    }
    
    return isValid;
  }
  
  /**
   * 
   * @return true if the export is configured
   */
  public boolean getIsExport() {
    
    if (isExport == null) {
      isExport = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+IS_EXPORT_ACTIVE);
    }
    
    boolean isValid = false;
    
    // Only "true", ignoring case, enables export.
    if ("true".equalsIgnoreCase(isExport)) {
      isValid = true;
    }
    
    return isValid;
  }
  
  /**
   * 
   * @return import file chooser title
   */
  public String getImportFileChooserTitle() {
    
    // Read on first use and cached. A null result is looked up again on the next call.
    if (importFileChooserTitle == null) {
      importFileChooserTitle = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+IMPORT_CHOOSER_TITLE);
    }
    
    return importFileChooserTitle;
  }
  
  /**
   * 
   * @return import filter extension 
   */
  public String getImportFilterExtension() {
    
    if (importFilterExtension == null) {
      importFilterExtension = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+IMPORT_FILTER_EXTENSION);
    }
    
    return importFilterExtension;
  }
  
  /**
   * 
   * @return import filter description 
   */
  public String getImportFilterDescription() {
    
    if (importFilterDescription == null) {
      importFilterDescription = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+IMPORT_FILTER_DESCRIPTION);
    }
    
    return importFilterDescription;
  }
  
  /**
   * 
   * @return export file chooser title
   */
  public String getExportFileChooserTitle() {
    
    if (exportFileChooserTitle == null) {
      exportFileChooserTitle = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+EXPORT_CHOOSER_TITLE);
    }
    
    return exportFileChooserTitle;
  }
  
  /**
   * 
   * @return export filter extension 
   */
  public String getExportFilterExtension() {
    
    if (exportFilterExtension == null) {
      exportFilterExtension = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+EXPORT_FILTER_EXTENSION);
      
    }
    
    return exportFilterExtension;
  }
  
  /**
   * 
   * @return export filter description 
   */
  public String getExportFilterDescription() {
    
    if (exportFilterDescription == null) {
      exportFilterDescription = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME+'.'+EXPORT_FILTER_DESCRIPTION);
    }
    
    return exportFilterDescription;
  }
  
  /**
   * @return Get the domain model
   */
  public DomainModel getDomainModel() {
    if (domainModel == null) {
      domainModel = new DomainModel();
    }
    return domainModel;
  }

  /**
   * Create the guiModelUpdater if it does not exist, bound to the domain
   * and GUI models.
   * 
   * @return the guiModelUpdater
   */
  public GuiModelUpdater getGuiModelUpdater() {
    // Created once and bound to the same domain and GUI models that the actions and the panel use.
    if (guiModelUpdater == null) {
      GuiModelUpdater guiModelUpdater2 = new GuiModelUpdater();

      guiModelUpdater = new GuiModelUpdater();
      guiModelUpdater.setDomainModel(getDomainModel());
      guiModelUpdater.setGuiModel(getGuiModel());
    }
    return guiModelUpdater;
  }

  /**
   * @return The GUI model
   */
  public GuiModel getGuiModel() {
    if (guiModel == null) {
      guiModel = new GuiModel();
    }
    return guiModel;
  }

  /**
   * initiate the save action
   * @return The save action
   */
  private SaveAction getSaveAction() {
    if (saveAction == null) {
      // The action takes the panel's button name, which is also its key in the action map built in
      // getGUIComponent.
      saveAction = new SaveAction(getNotePanel().getSaveButtonName());
      saveAction.setGuiModel(getGuiModel());
      saveAction.setDomainModel(getDomainModel());
      saveAction.setGuiModelUpdater(getGuiModelUpdater());
    }
    return saveAction;
  }

  /**
   * initiate the delete action
   * @return The delete Action
   */
  private DeleteAction getDeleteAction() {
    if (deleteAction == null) {
      deleteAction = new DeleteAction(getNotePanel().getDeleteButtonName());
      deleteAction.setDomainModel(getDomainModel());
      deleteAction.setGuiModelUpdater(getGuiModelUpdater());
    }
    return deleteAction;
  }

  /**
   * initiate the import action
   * @param service note service used by the import
   * @return The Import Action
   */
  private ImportAction getImportAction(INoteService service) {
    if (importAction == null) {
      // Built once with the service passed on the first call. Later calls ignore the argument.
      importAction = new ImportAction(getNotePanel().getImportButtonName());
      importAction.setNoteService(service);
      importAction.setDomainModel(getDomainModel());
      importAction.setGuiModelUpdater(getGuiModelUpdater());
      importAction.setFileChooserTitle(getImportFileChooserTitle());
      ImportExportChooserFilter ieFilter = new ImportExportChooserFilter(getImportFilterDescription(), getImportFilterExtension());  
      importAction.setFileFilter(ieFilter);
    }
    return importAction;
  }

  /**
   * initiate the export action
   * @param noteService note service used by the export
   * @return The Export Action
   */
  private ExportAction getExportAction(INoteService noteService) {
    if (exportAction == null) {
      exportAction = new ExportAction(getNotePanel().getExportButtonName());
      // User id and path are copied in on the first build. setUserId and setUserPath must be
      // called before the GUI is built when export is enabled.
      exportAction.setUserId(getUserId());
      exportAction.setUserPath(getPathFile());
      exportAction.setNoteService(noteService);
      exportAction.setDomainModel(getDomainModel());
      exportAction.setFileChooserTitle(getExportFileChooserTitle());
      ImportExportChooserFilter ieFilter = new ImportExportChooserFilter(getExportFilterDescription(), getExportFilterExtension());  
      exportAction.setFileFilter(ieFilter);
      // The export filter extension also serves as the extension of exported files.
      exportAction.setExtension(getExportFilterExtension());
    }
    return exportAction;
  }

  /**
   * @return the gui component.
   * @see com.briviza.ops.ct.viewer.common.IViewer#getGUIComponent()
   */
  public JComponent getGUIComponent() {
    // initiation
    if (panel == null) {
      // Models are created before the panel so the actions and the panel share one instance of
      // each.
      getDomainModel();
      getGuiModel();
      getGuiModelUpdater();

      // Panel build
      panel = getNotePanel();

      // Keys are the panel's button names. Import and export entries exist only when those
      // features are available.
      Map map = Collections.synchronizedMap(new HashMap());
      map.put(getNotePanel().getSaveButtonName(), getSaveAction());
      map.put(getNotePanel().getDeleteButtonName(), getDeleteAction());

      // Import and export actions only when configured
      if (isImportAvailable()) {
        map.put(getNotePanel().getImportButtonName(), getImportAction(getNoteService()));
      }
      if (isExportAvailable()) {
        map.put(getNotePanel().getExportButtonName(), getExportAction(getNoteService()));
      }

      // Actions, flags and the GUI model are all set before init, so they are in place when init
      // runs.
      panel.setActions(map);
      panel.setExportAvailable(isExportAvailable());
      panel.setImportAvailable(isImportAvailable());
      panel.setGuiModel(getGuiModel());
      panel.init();
    }
    // Built once; later calls return the same panel.
    return panel;
  }

  /**
   * @return the notePanel
   */
  NotePanel getNotePanel() {
    if (notePanel == null) { 
      NoteViewerConfigurationLoader configurationLoader = NoteViewerConfigurationLoader.getInstance();
      notePanel = new NotePanel(configurationLoader, getCtHelpBroker(), isCtHelpActive());
    }
    return notePanel;
  }

  /**
   * Hides the note panel.
   */
  public void clean() {
    // Only hides the panel. Models and notes are kept.
    getNotePanel().setVisible(false);
  }

  /**
   * Viewers NoteValueObject The method call logger tracer to track object
   * error, catch a viewer exception.
   * 
   * @param object The object to be viewed. it is expecting to be a kind of INote.
   * @param properties - not used .
   * @throws ViewerException - Thrown when a note non viewable object try
   *             to be viewed.
   */
  public void view(Object object, Map properties) throws ViewerException {
    if (isSupported(object)) {
      // Find the INoteOriginal
      INoteOriginal noteOriginal = null;
      // A copy is reduced to its original, so both kinds show the same note element.
      if (object instanceof INoteOriginal) {
        noteOriginal = (INoteOriginal) object;
      } else if (object instanceof INoteCopy) {
        noteOriginal = ((INoteCopy)object).getNoteOriginal();
      } 
      // This final copy lets the anonymous Runnable capture the note.
      final INoteOriginal note = noteOriginal;
      
      // Update gui is posted to the FOCT event dispatch runnable
      ApplicationThreadGroup.getCurrentInstance().getFoctEventDispatchRunnable().post(new Runnable() {
        // Runs on the FOCT dispatch thread, where the domain and GUI models are updated.
        // setVisible is moved onto the Swing event dispatch thread.
        public void run() {
          getDomainModel().setCurrentElement(note.getNoteElement());
          NoteViewer.this.getGuiModelUpdater().updateGui();
          // Set visible should be executed on event dispatch thread
          if (SwingUtilities.isEventDispatchThread()) {
            getNotePanel().setVisible(true);
          } else {
            SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
                getNotePanel().setVisible(true);
              }
        	  });
          }
        }
      });
    }
    else {
      // Unsupported objects are logged with VN3004 and rejected with a ViewerException carrying
      // the same message.
      NoteViewerLoggerTracer.getInstance().error("VN3004", null,
          new Object[] { object }, ILogger.INTERNAL_CONTEXT, null);

      String msg = NoteViewerResource.getInstance().getMessage(
          "VN3004", new Object[] { object });

      ViewerException ve = new ViewerException(msg);
      throw ve;
    }
  }

  /**
   * 
   * Check support of the object to be displayed .
   * 
   * @param object Object to be checked for compatibility. ValueObject
   *            INote is only compatible with this viewer.
   * @return boolean returning the state of object compatibility.
   */
  public boolean isSupported(Object object) {

    return object instanceof INote;
  }

  /**
   * Adds a listener to note viewer and models.
   * 
   * @param l The listener to be added.
   */
  public void addListener(IViewerListener l) {
    // Only note listeners are accepted, and they are registered on the domain model, not on this
    // viewer. Others are logged with VN3005 and ignored without an exception.
    if(l instanceof INoteListener){
        INoteListener listener = (INoteListener)l;

        // Register on the domain model
        getDomainModel().addNoteListener(listener);
    } else {      
      NoteViewerLoggerTracer.getInstance().error("VN3005", null, new Object[]{l}, ILogger.INTERNAL_CONTEXT, null);
    }
  }

  /**
   * Remove a listener from note viewer and models.
   * 
   * @param viewerListener to be removed.
   */
  public void removeListener(IViewerListener viewerListener) {
    // Mirrors addListener: only note listeners are removed from the domain model.
    if(viewerListener instanceof INoteListener){
        INoteListener noteListener = (INoteListener)viewerListener;
        // Unregister from the domain model
        getDomainModel().removeNoteListener(noteListener);
    } else {      
      NoteViewerLoggerTracer.getInstance().error("VN3005", null, new Object[]{viewerListener}, ILogger.INTERNAL_CONTEXT, null);
    }
  }

  /**
   * @return the list of supported features
   */
  private List getFeatures() {
    if (features == null) {
      features = new ArrayList();
      // The only feature id for which isFeatureActivated returns true.
      features.add("noteFeature");
    }
    return features;
  }
  
  public boolean isFeatureActivated(String featureId) {
    return getFeatures().contains(featureId);
  }
  
  /**
   * The flag is ignored.
   */
  public void setDay(boolean isDay) {
    // not used here

  }

  /**
   * Get the help broker
   * @return the help broker
   */
  public HelpBroker getCtHelpBroker() {
    return ctHelpBroker;
  }

  /**
   * Set the help broker
   * @param ctHelpBroker The help broker
   */
  public void setCtHelpBroker(HelpBroker ctHelpBroker) {
    this.ctHelpBroker = ctHelpBroker;
  }

  /**
   * get if the help exists 
   * @return boolean if the help can be displayed
   */  
  public boolean isCtHelpActive() {
    return ctHelpActive;
  }

  /**
   * set if the help is displayed
   * @param ctHelpActive The boolean value
   */
  public void setCtHelpActive(boolean ctHelpActive) {
    this.ctHelpActive = ctHelpActive;
  }

  /**
   * Stop the NoteViewer.
   */
  public void stop() {

  }
  
  /**
   * Loading notes 
   * Called from the init method. Update models after loading
   */
  public void loadNotes() {
    // loading notes file
    File userPathFile = getUserPathFile();

    // A missing directory is created. If creation fails the user is told, and the file check below
    // then returns.
    if (! userPathFile.exists()) {
      userPathFile.mkdirs();
      
      if (! userPathFile.exists()) {
        NoteViewerLoggerTracer.getInstance().bite("VN2005", null, new Object[]{userPathFile.getName()}, ILogger.INTERNAL_CONTEXT, null);

        String msg = NoteViewerResource.getInstance().getMessage("VN02");
        UserMessageManager.getInstance().displayMessage(msg, UserMessageManager.ERROR_MESSAGE);
      }

    }

    File file = new File(userPathFile, NOTES_FILE);
    if (! file.exists()) {
      // This is not an error - the user has no notes
      return;
    }

    Collection collection;
    try {
      collection = getNoteService().loadNotes(file);
      // A null result leaves the models untouched. Otherwise the notes go into the domain model
      // before the GUI is refreshed from it.
      if (collection != null) {
        getDomainModel().addNotes(collection);
        getGuiModelUpdater().updateGui();
      }
    } catch (IOException e) {
      // Read failures are logged and shown to the user, not rethrown, so init completes with no
      // notes loaded.
      NoteViewerLoggerTracer.getInstance().bite("VN2007", null, new Object[]{ file.getName()}, ILogger.INTERNAL_CONTEXT, e);

      String msg = NoteViewerResource.getInstance().getMessage("VN01");
      UserMessageManager.getInstance().displayMessage(msg, UserMessageManager.ERROR_MESSAGE);
    } 

  }
  
  /**
   * Save notes 
   */
  public void saveNotes() {
    
    // Notes are gathered before the directory check. If the directory cannot be created, the save
    // is still attempted and its failure is reported below.
    Collection notes = getDomainModel().getAllNotes();
    File userPathFile = getUserPathFile();
    File file = new File(userPathFile, NOTES_FILE);
    
    if (! userPathFile.exists()) {
      userPathFile.mkdirs();

      if (! userPathFile.exists()) {
        NoteViewerLoggerTracer.getInstance().bite("VN2005", null, new Object[]{userPathFile.getName()}, ILogger.INTERNAL_CONTEXT, null);

        String msg = NoteViewerResource.getInstance().getMessage("VN02");
        UserMessageManager.getInstance().displayMessage(msg, new Object[] { userPathFile.getName() }, UserMessageManager.ERROR_MESSAGE);
      }
    }

    try {
      getNoteService().saveNotes(notes, file);
    } catch (IOException e) {
      // Write failures are logged with VN2006 and shown with the file name. Nothing is rethrown.
      NoteViewerLoggerTracer.getInstance().bite("VN2006", null, new Object[]{file.getName()}, ILogger.INTERNAL_CONTEXT, e);

      String msg = NoteViewerResource.getInstance().getMessage("VN03");
      UserMessageManager.getInstance().displayMessage(msg, new Object[] { file.getName() }, UserMessageManager.ERROR_MESSAGE);
    }
  }

  /**
   * Get the note Service
   * @return the note service
   */
  private INoteService getNoteService() {
    // Built once from a writer, the XML parser factory and a DAO holding the ct service current at
    // that moment. close clears it, so the next use rebuilds it.
    if(noteService == null) {
      NotesWriterImpl notesWriter = new NotesWriterImpl();
      IXmlParserFactory notesParserFactory = NoteDaoHelper.getNotesXmlParserFactory();
      NoteDaoImpl noteDaoImpl = new NoteDaoImpl(getCtService());
      noteDaoImpl.setXmlParserFactory(notesParserFactory);
      
      NoteServiceImpl noteServiceImpl = new NoteServiceImpl();
      noteServiceImpl.setNoteDao(noteDaoImpl);
      noteServiceImpl.setNotesWriter(notesWriter);
      
      this.noteService = noteServiceImpl;
    }
    return noteService;
  }

  
  
  private boolean initialized = false;


  private File userPathFile;
  private File pathFile;
  private String userId;

  /**
   * Loads the notes once, unless the session is in MDS mode.
   */
  public void init() {
    // Loads at most once until close resets the flag. In MDS mode no notes are loaded, but the
    // viewer still counts as initialized.
    if (! initialized) {
          
      if (! FoctSession.getCurrentSession().isFromMDSMode()) {
        loadNotes();
      }
      
      initialized = true;
    }
    
  }

  public void resize() {
    
  }

  /**
   * Retrieve the User Path where the user data are stored.
   * @return the User Path.
   */
  public File getUserPathFile() {
    if (userPathFile == null) {
      // Path is <user path>/FOCT/<user id>, e.g. /data and u1 give /data/FOCT/u1. Cached on the
      // first call and not cleared by close. With no user path set, the result is the relative
      // path FOCT/<user id>.
      userPathFile = new File(getPathFile(),"FOCT/"+ getUserId());
    }
    return userPathFile;
  }
  
  
  /**
   * Close the NotesViewer associated to ct.
   */
  public void close() {
    // Cleared at once, so a later init loads notes again.
    initialized = false;
    
    if (notePanel != null) {
      notePanel.close();
    }
    
    ApplicationThreadGroup applicationThreadGroup = ApplicationThreadGroup.getCurrentInstance();
    // The other references are dropped on the close dispatch thread. With no thread group or close
    // runnable, they are kept.
    if (applicationThreadGroup != null) {
      FoctEventDispatchRunnable eventDispatchRunnable = applicationThreadGroup.getFoctCloseEventDispatchRunnable();
      if (eventDispatchRunnable != null) {
        eventDispatchRunnable.post(new Runnable() {
          // The lazy getters rebuild each of these on next use. userPathFile, pathFile and
          // userId are not cleared.
          public void run() {
            // Services
            ctService = null;
            
            // Actions
            saveAction = null;
            deleteAction = null;
            importAction = null;
            exportAction = null;
            
            // Models 
            domainModel = null;
            guiModel = null;
            guiModelUpdater = null;
            
            // Gui
            notePanel = null;
            panel = null;

                 
            ctHelpBroker = null;
           
            noteService = null;
          }
          
        }); 
      }
      
    }  
       
    
  }
  
  

  /**
   * Returns the origin as scroll position.
   */
  public int[] getScrollPosition() {
    // A new array on each call, so callers may modify it.
    return new int[] {0, 0};
  }

  /**
   * The scroll position is not kept by this viewer.
   */
  public void setScrollPosition(int[] position){
    
  }

  public void scrollToInternalReference(String reference) {
     
  }

  public void setTDUHeadbandVisible() {
    
  }

  public void setConsultationToolMsn(String msn) {
    
  }

  /**
   * Get the configurable path of the file.
   * @return the local path 
   */
  private File getPathFile() {
    return pathFile;
  }
  
  /**
   * Set the userPath.
   * @param userPath - File specifying the settings file location.
   */
  public void setUserPath(File userPath) {
    this.pathFile = userPath;
  }

  /**
   * Get the User Id.
   * @return the userId.
   */
  private String getUserId() {
    return userId;
  }

  /**
   * Set the userId.
   * @param userId to set.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void removeHighlight()
  {
    
  }

  public Collection getExpandedParas()
  {
    // Always null; callers must handle null.
    return null;
  }

  public void setLinearMode(boolean b)
  {
    
  }

}
