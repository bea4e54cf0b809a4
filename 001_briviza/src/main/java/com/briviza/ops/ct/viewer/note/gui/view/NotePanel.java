/*
 * Builds the note editing panel: a line-wrapping text area bound to the GuiModel's document fills
 * the center, and a vertical column of buttons sits on the east side. The constructor only stores
 * its arguments, so setActions, setGuiModel and the import and export flags must be set before
 * init, which reads them all. Each button is created lazily and looks up its Action in the actions
 * map, under a name read from the configuration loader singleton. close detaches the children and
 * listeners at once and posts a task that drops the remaining references later.
 */
package com.briviza.ops.ct.viewer.note.gui.view;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.listener.VirtualKeyboardListener;
import com.briviza.ops.ct.viewer.note.NoteViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.note.gui.model.GuiModel;
import com.briviza.ops.shared.conf.gui.DefaultResourceJButton;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AbstractDocument;

public class NotePanel extends JPanel {

    /**
     * Prefix of every configuration key used here, for example CLASSNAME + ".deleteButton" for the
     * button resources and CLASSNAME + ".deleteButton.Name" for its action name.
     */
    private static final String CLASSNAME = NotePanel.class.getName();

    /**
     * Read only in init, so changing it afterwards does not add or remove the export button.
     */
    private boolean exportAvailable;

    private JTextArea noteArea;
    private KeyListener noteAreaKeyListener;
    
    /**
     * Same rule as exportAvailable: init reads it once to decide whether the import button is
     * added.
     */
    private boolean importAvailable;

    /**
     * Passed to each button as its resource source; the button names themselves come from the
     * loader singleton instead.
     */
    private NoteViewerConfigurationLoader configLoader;

    public NotePanel(
            final NoteViewerConfigurationLoader configLoader,
            final HelpBroker ctHelpBroker,
            final boolean ctHelpBrokerActive
    ) {
        setConfigurationLoader(configLoader);
        setCtHelpBroker(ctHelpBroker);
        setCtHelpActive(ctHelpBrokerActive);
    }

    /**
     * @return the exportAvailable
     */
    public boolean isExportAvailable() {
        return exportAvailable;
    }

    /**
     * @param exportAvailable
     *            the exportAvailable to set
     */
    public void setExportAvailable(final boolean exportAvailable) {
        this.exportAvailable = exportAvailable;
    }

    /**
     * @return the importAvailable
     */
    public boolean isImportAvailable() {
        return importAvailable;
    }

    /**
     * @param importAvailable
     *            the importAvailable to set
     */
    public void setImportAvailable(final boolean importAvailable) {
        this.importAvailable = importAvailable;
    }

    /**
     * @param configLoader
     *            the configLoader to set
     */
    private void setConfigurationLoader(final NoteViewerConfigurationLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * Var name.
     */
    static final String VAR_NAME = "Name";

    /**
     * Var 'saveButton'.
     */
    static final String VAR_SAVE_BUTTON = "saveButton";

    /**
     * {@link #saveButton}'s name.
     */
    private String saveButtonName;

    /**
     * The save button.
     */
    private JButton saveButton;

    /**
     * Var 'deleteButton'.
     */
    static final String VAR_DELETE_BUTTON = "deleteButton";

    /**
     * {@link #deleteButton}'s name.
     */
    private String deleteButtonName;

    /**
     * The delete button.
     */
    private JButton deleteButton;

    /**
     * Var 'importButton'.
     */
    static final String VAR_IMPORT_BUTTON = "importButton";

    /**
     * {@link #importButton}'s name.
     */
    private String importButtonName;

    /**
     * The import button.
     */
    private JButton importButton;

    /**
     * Var 'exportButton'.
     */
    static final String VAR_EXPORT_BUTTON = "exportButton";

    /**
     * {@link #exportButton}'s name.
     */
    private String exportButtonName;

    /**
     * The export button.
     */
    private JButton exportButton;

    /**
     * The actions.
     */
    private Map  actions;

    /**
     * The model of the gui.
     */
    private GuiModel guiModel;

    /**
     * Handed to each button when it is created, so setting it after init does not reach buttons
     * that already exist.
     */
    private HelpBroker ctHelpBroker;

    private boolean ctHelpActive;

    /**
     * @return the saveButtonName
     */
    public String getSaveButtonName() {
        // Loaded once, then cached. It is read from the loader singleton, not from the
        // configLoader passed to the constructor. The key is CLASSNAME + ".saveButton.Name", which
        // gives "com.briviza.ops.ct.viewer.note.gui.view.NotePanel.saveButton.Name".
        if (saveButtonName == null) {
            saveButtonName = NoteViewerConfigurationLoader.getInstance().getString(
                    CLASSNAME + '.' + VAR_SAVE_BUTTON + '.' + VAR_NAME);
        }
        return saveButtonName;
    }

    /**
     * @return the save button.
     */
    private JButton getSaveButton() {
        // Built at most once per panel; actions must be set before the first call, because the
        // Action is fetched from that map here.
        if (saveButton == null) {
            saveButton = new DefaultResourceJButton(
                    configLoader,
                    CLASSNAME + '.' + VAR_SAVE_BUTTON,
                    (Action) actions.get(getSaveButtonName()),
                    getCtHelpBroker(), 
                    isCtHelpActive());
        }
        return saveButton;
    }

    /**
     * @return the deleteButtonName
     */
    public String getDeleteButtonName() {
        // Same cached lookup as the save name, with the key ending in ".deleteButton.Name".
        if (deleteButtonName == null) {
            deleteButtonName = NoteViewerConfigurationLoader.getInstance().getString(
                    CLASSNAME + '.' + VAR_DELETE_BUTTON + '.' + VAR_NAME);
        }
        return deleteButtonName;
    }

    /**
     * @return the delete button.
     */
    private JButton getDeleteButton() {
        // Same lazy creation as the save button, using the delete resource prefix and the Action
        // stored under getDeleteButtonName().
        if (deleteButton == null) {
            deleteButton = new DefaultResourceJButton(
                    configLoader,
                    CLASSNAME + '.' + VAR_DELETE_BUTTON,
                    (Action) actions.get(getDeleteButtonName()),
                    getCtHelpBroker(), 
                    isCtHelpActive());
        }
        return deleteButton;
    }

    /**
     * @return the importButtonName
     */
    public String getImportButtonName() {
        if (importButtonName == null) {
            importButtonName = NoteViewerConfigurationLoader.getInstance().getString(
                    CLASSNAME + '.' + VAR_IMPORT_BUTTON + '.' + VAR_NAME);
        }
        return importButtonName;
    }

    /**
     * @return the import button.
     */
    private JButton getImportButton() {

        // Only called from init when importAvailable is true, so otherwise the import button is
        // never built.
        if (importButton == null) {
            importButton = new DefaultResourceJButton(
                    configLoader,
                    CLASSNAME + '.' + VAR_IMPORT_BUTTON,
                    (Action) actions.get(getImportButtonName()),
                    getCtHelpBroker(), 
                    isCtHelpActive());
        }
        return importButton;
    }

    /**
     * @return the exportButtonName
     */
    public String getExportButtonName() {
        // Cached like the other names; the key ends in ".exportButton.Name".
        if (exportButtonName == null) {
            exportButtonName = NoteViewerConfigurationLoader.getInstance().getString(
                    CLASSNAME + '.' + VAR_EXPORT_BUTTON + '.' + VAR_NAME);
        }
        return exportButtonName;
    }

    /**
     * @return the export button.
     */
    private JButton getExportButton() {
        if (exportButton == null) {
            exportButton = new DefaultResourceJButton(
                    configLoader,
                    CLASSNAME + '.' + VAR_EXPORT_BUTTON,
                    (Action) actions.get(getExportButtonName()),
                    getCtHelpBroker(), 
                    isCtHelpActive());
        }
        return exportButton;
    }

    /**
     * Builds the component tree; guiModel, actions and the two availability flags must already be
     * set.
     */
    public void init() {
        // Uses BorderLayout
        setLayout(new BorderLayout());
        // The text area is built on this same document, so typing updates the GuiModel directly
        // and SaveAction reads the typed text from it with no copy step.
        final AbstractDocument textDocument= getGuiModel().getTextDocument();
        
        noteArea = new JTextArea(textDocument);
        // With wrapping on, long lines break at the area's width instead of running past the
        // viewport.
        noteArea.setLineWrap(true);

        // close removes the listener obtained from this same getter, so both calls refer to the
        // shared listener.
        noteArea.addFocusListener(VirtualKeyboardListener.getVirtualKeyboardListener());
        // The session chooses the font to use, given the area's default font as input.
        noteArea.setFont(FoctSession.getCurrentSession().getCjkFont(noteArea.getFont()));

        final JScrollPane scrollPane = new JScrollPane(noteArea);
        // The scroll pane and both scroll bars are kept out of focus traversal, so transferFocus
        // from the text area does not land on a scroll bar.
        scrollPane.setFocusable(false);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);

        // Tab moves the focus out of the text area instead of inserting a tab
        noteAreaKeyListener = new KeyListener() {
            @Override
            public void keyPressed(KeyEvent event) {
                // getKeyCode is VK_TAB whether or not Shift is held, so Shift+Tab also moves focus
                // forward; consume marks the press as handled.
                if (event.getKeyCode()==KeyEvent.VK_TAB) {
                    noteArea.transferFocus();
                    event.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent event) {
            }

            @Override
            public void keyTyped(KeyEvent event) {
            }
        };
        // Kept in a field so that close can remove exactly this listener.
        noteArea.addKeyListener(noteAreaKeyListener);

        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        add(scrollPane, BorderLayout.CENTER);

        final JPanel buttonsPanel = new JPanel();

        // Y_AXIS stacks the buttons top to bottom in the order they are added: save, delete, then
        // import and export when their flags are set.
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

        buttonsPanel.add(getSaveButton());
        buttonsPanel.add(getDeleteButton());

        if (isImportAvailable()) {
            buttonsPanel.add(getImportButton());
        }

        if (isExportAvailable()) {
            buttonsPanel.add(getExportButton());
        }

        add(buttonsPanel, BorderLayout.EAST);
    }

    /**
     * @return the actions
     */
    public Map getActions() {
        // Raw map keyed by the configured button names; each value is cast to Action when its
        // button is built.
        return actions;
    }

    /**
     * @param actions
     *            the actions to set
     */
    public void setActions(final Map actions) {
        // Must be called before init; replacing the map later does not change the actions already
        // bound to built buttons.
        this.actions = actions;
    }

    /**
     * @return the guiModel
     */
    public GuiModel getGuiModel() {
        return guiModel;
    }

    /**
     * @param guiModel
     *            the guiModel to set
     */
    public void setGuiModel(final GuiModel guiModel) {
        // Must be set before init, which reads its document; the task posted by close sets it back
        // to null.
        this.guiModel = guiModel;
    }

    /**
     * @return the ctHelpBroker
     */
    public HelpBroker getCtHelpBroker() {
        return ctHelpBroker;
    }

    /**
     * @param ctHelpBroker
     *            the ctHelpBroker to set
     */
    public void setCtHelpBroker(final HelpBroker ctHelpBroker) {
        this.ctHelpBroker = ctHelpBroker;
    }

    /**
     * @return the ctHelpActive
     */
    public boolean isCtHelpActive() {
        return ctHelpActive;
    }

    /**
     * @param ctHelpActive
     *            the ctHelpActive to set
     */
    public void setCtHelpActive(boolean ctHelpActive) {
        this.ctHelpActive = ctHelpActive;
    }

    /**
     * Tears the panel down in two stages: the children and the area's listeners are removed at
     * once, and clearing the fields is posted to the close dispatcher. If there is no current
     * thread group, or it has no close runnable, the fields keep their references.
     */
    public void close() {
        removeAll();
        if (noteArea != null) {
            noteArea.removeFocusListener(VirtualKeyboardListener.getVirtualKeyboardListener());
            if (noteAreaKeyListener!=null) {
                noteArea.removeKeyListener(noteAreaKeyListener);
            }
        }
        final ApplicationThreadGroup applicationThreadGroup = ApplicationThreadGroup.getCurrentInstance();
        if (applicationThreadGroup != null) {
            final FoctEventDispatchRunnable foctCloseEventDispatchRunnable = applicationThreadGroup.getFoctCloseEventDispatchRunnable();
            if (foctCloseEventDispatchRunnable != null) {
                // The task runs later rather than inside close, so for a while the fields still
                // hold their objects; after it runs, getters such as getGuiModel return null and
                // init cannot be run again.
                foctCloseEventDispatchRunnable.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // accessibleContext is the protected field inherited from JComponent and
                        // is cleared along with the panel's own references; the cached button name
                        // strings and the flags are left as they are.
                        accessibleContext = null;
                        actions = null;
                        configLoader = null;
                        ctHelpBroker = null;
                        deleteButton = null;
                        exportButton = null;
                        guiModel = null;
                        importButton = null;
                        saveButton = null;
                        noteArea = null;
                        noteAreaKeyListener = null;
                    }
                });
            }
        }
    }
}
