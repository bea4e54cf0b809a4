/*
 * Assembles a CTViewer from its parts: a master and a slave XHTML viewer, toggle and push actions
 * with their Swing button models, three layer actions, three OS actions, element, item, topic,
 * note, PDF, audio/video and RTF viewers, and a set of listeners. initCtViewer is the single
 * assembly path. It reads settings from two configuration loaders and fetches most actions and
 * models through lazy getters, so later calls on the same factory reuse those instances, while
 * layer actions, OS actions and the viewers themselves are new on every call. Mode flags, user id,
 * user path and search mode are read only while initCtViewer runs, so their setters must be called
 * before it.
 */
package com.briviza.ops.ct.viewer.impl;

import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.CTViewerInfoConfigurationLoader;
import com.briviza.ops.ct.viewer.ICTViewerFactory;
import com.briviza.ops.ct.viewer.action.ABBAction;
import com.briviza.ops.ct.viewer.action.AssociatedEcamAction;
import com.briviza.ops.ct.viewer.action.CRMAction;
import com.briviza.ops.ct.viewer.action.CollapseAllParagraphAction;
import com.briviza.ops.ct.viewer.action.DuInfoAction;
import com.briviza.ops.ct.viewer.action.ExpandAllParagraphAction;
import com.briviza.ops.ct.viewer.action.LayerAction;
import com.briviza.ops.ct.viewer.action.OSAction;
import com.briviza.ops.ct.viewer.action.RevisionMarksAction;
import com.briviza.ops.ct.viewer.action.SubTopicAction;
import com.briviza.ops.ct.viewer.action.WhatIfAction;
import com.briviza.ops.ct.viewer.afmitem.AfmItemViewer;
import com.briviza.ops.ct.viewer.audiovideo.AudioVideoViewer;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataFacade;
import com.briviza.ops.ct.viewer.common.IDuWithDispatchConditionSelectedListener;
import com.briviza.ops.ct.viewer.common.IHighlightConfiguration;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.element.ElementViewer;
import com.briviza.ops.ct.viewer.element.gui.domain.impl.ElementColorImpl;
import com.briviza.ops.ct.viewer.item.ItemViewer;
import com.briviza.ops.ct.viewer.listener.EmbeddedMediaViewerListenerImpl;
import com.briviza.ops.ct.viewer.listener.LayerChangeListener;
import com.briviza.ops.ct.viewer.listener.RefIntViewerListenerImpl;
import com.briviza.ops.ct.viewer.listener.TopicInternalLayerLoadedListenerImpl;
import com.briviza.ops.ct.viewer.listener.UnanchoredViewerListenerImpl;
import com.briviza.ops.ct.viewer.model.AssociatedEcamModel;
import com.briviza.ops.ct.viewer.model.SubTopicModel;
import com.briviza.ops.ct.viewer.model.WhatIfModel;
import com.briviza.ops.ct.viewer.note.NoteViewer;
import com.briviza.ops.ct.viewer.pdf.PdfViewer;
import com.briviza.ops.ct.viewer.rtf.RtfViewer;
import com.briviza.ops.ct.viewer.service.document.impl.DocumentUnitHelperImpl;
import com.briviza.ops.ct.viewer.topic.TopicViewer;
import com.briviza.ops.ct.viewer.topic.impl.InternalEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.topic.impl.InternalExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.topic.impl.InternalPerformanceViewerListener;
import com.briviza.ops.ct.viewer.topic.impl.InternalUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHtmlViewerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class CTViewerFactory implements ICTViewerFactory {

    /**
     * Prefix of every configuration key this class builds, always followed by '.' and a key suffix
     * such as one of the constants below.
     */
    private static final String CLASSNAME = CTViewerFactory.class.getName();

    public static final String SUBTOPIC_COMBO_NAME = "Subtopic_combo_name";

    /**
     * Suffix of the integer key read by getDuInfoOption; the value is passed as a string to both
     * the master and the slave XHTML viewer.
     */
    public static final String DU_INFO_OPTION = "duInfoOption";
    
    /**
     * Suffixes of boolean keys that initCtViewer reads on every call without caching; the video
     * flag reaches only the embedded media listener, while the audio flag reaches both audio/video
     * viewers and that listener.
     */
    private static final String VIDEO_ACTIVATED = "videoActivated";
    private static final String AUDIO_ACTIVATED = "audioActivated";

    private static final String DAY_BACKGROUND_COLOR = "dayBackground";
    private String dayBackgroundColor;

    private static final String DEFAULT_SUBTOPIC_TITLE = "defaultSubTopicTitle";

    private static final String DEFAULT_WHATIF_TITLE = "defaultWhatIfTitle";

    private static final String DAY_FOREGROUND_TITLE_COLOR = "dayForegroundTitle";
    private String dayForegroundTitleColor;

    private static final String DAY_BORDER_TITLE_COLOR = "dayBorderTitle";
    
    private static final String SEARCHED_ELEMENT_FOREGROUND_COLOR = "searchedElementForegroundColor";
    private String searchedElementForegroundColor;

    private String dayBorderTitleColor;

    private static final String DAY_FOREGROUND_LIST_COLOR = "dayForegroundList";
    private String dayForegroundListColor;

    private static final String NIGHT_BACKGROUND_COLOR = "nightBackground";
    private String nightBackgroundColor;

    private static final String NIGHT_FOREGROUND_TITLE_COLOR = "nightForegroundTitle";
    private String nightForegroundTitleColor;

    private static final String NIGHT_BORDER_TITLE_COLOR = "nightBorderTitle";
    private String nightBorderTitleColor;

    private static final String NIGHT_FOREGROUND_LIST_COLOR = "nightForegroundList";
    private String nightForegroundListColor;

    /**
     * Colour values are looked up once per factory under "<class name>.<key>", e.g.
     * "com.briviza.ops.ct.viewer.impl.CTViewerFactory.dayBackground". A null result is not cached,
     * so the lookup repeats on the next call. The other colour getters below follow the same rule.
     */
    public String getDayBackgroundColor() {
        if (dayBackgroundColor == null) {
            dayBackgroundColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DAY_BACKGROUND_COLOR);
        }
        return dayBackgroundColor;
    }

    public String getDayForegroundTitleColor() {
        if (dayForegroundTitleColor == null) {
            dayForegroundTitleColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DAY_FOREGROUND_TITLE_COLOR);
        }
        return dayForegroundTitleColor;
    }
    
    public String getSearchedElementForegroundColor() {
        if (searchedElementForegroundColor == null) {
            searchedElementForegroundColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + SEARCHED_ELEMENT_FOREGROUND_COLOR);
        }
        return searchedElementForegroundColor;
    }

    public String getDayBorderTitleColor() {
        if (dayBorderTitleColor == null) {
            dayBorderTitleColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DAY_BORDER_TITLE_COLOR);
        }
        return dayBorderTitleColor;
    }

    public String getDayForegroundListColor() {
        if (dayForegroundListColor == null) {
            dayForegroundListColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.'
                    + DAY_FOREGROUND_LIST_COLOR);
        }
        return dayForegroundListColor;
    }

    public String getNightBackgroundColor() {
        if (nightBackgroundColor == null) {
            nightBackgroundColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + NIGHT_BACKGROUND_COLOR);
        }
        return nightBackgroundColor;
    }

    public String getNightForegroundTitleColor() {
        if (nightForegroundTitleColor == null) {
            nightForegroundTitleColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + NIGHT_FOREGROUND_TITLE_COLOR);
        }
        return nightForegroundTitleColor;
    }

    public String getNightBorderTitleColor() {
        if (nightBorderTitleColor == null) {
            nightBorderTitleColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + NIGHT_BORDER_TITLE_COLOR);
        }
        return nightBorderTitleColor;
    }

    public String getNightForegroundListColor() {
        if (nightForegroundListColor == null) {
            nightForegroundListColor = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.'
                    + NIGHT_FOREGROUND_LIST_COLOR);
        }
        return nightForegroundListColor;
    }

    /**
     * Copied into the element viewer when initCtViewer runs; changing it later has no effect on
     * viewers already built.
     */
    private boolean onSearchMode;

    private WhatIfModel whatIfModel;
    private AssociatedEcamModel associatedEcamModel;

    private JToggleButton.ToggleButtonModel duInfoModel;
    private DuInfoAction duInfoAction;

    private CRMAction crmAction;
    private JToggleButton.ToggleButtonModel revisionMarksModel;
    private RevisionMarksAction revisionMarksAction;
    private JToggleButton.ToggleButtonModel crmModel;
    private WhatIfAction whatIfAction;

    private AssociatedEcamAction associatedEcamAction;

    /**
     * Action names are suffixes for accelerator key lookups in getActionAccelerator, not
     * identifiers given to the actions.
     */
    public static final String LAYER1_ACTION_NAME = "layer1Action";
    public static final String LAYER2_ACTION_NAME = "layer2Action";
    public static final String LAYER3_ACTION_NAME = "layer3Action";
    public static final String NOS_ACTION_NAME = "NOSAction";
    public static final String ROS_ACTION_NAME = "ROSAction";
    public static final String MOS_ACTION_NAME = "MOSAction";
    public static final String EXPANDALL_ACTION_NAME = "expandAllAction";
    public static final String COLLAPSEALL_ACTION_NAME = "collapseAllAction";

    /**
     * Layer numbers and OS ids are handed to the LayerAction and OSAction instances as strings.
     */
    public static final String LAYER_1_NUMBER = "1";
    public static final String LAYER_2_NUMBER = "2";
    public static final String LAYER_3_NUMBER = "3";
    public static final String NOS_ID = "NOS";
    public static final String ROS_ID = "ROS";
    public static final String MOS_ID = "MOS";

    private JToggleButton.ToggleButtonModel NOSModel;
    private JToggleButton.ToggleButtonModel ROSModel;
    private JToggleButton.ToggleButtonModel MOSModel;

    private JToggleButton.ToggleButtonModel layer1Model;
    private JToggleButton.ToggleButtonModel layer2Model;
    private JToggleButton.ToggleButtonModel layer3Model;

    private ExpandAllParagraphAction expandAllParagraphAction;
    private CollapseAllParagraphAction collapseAllParagrapheAction;

    private DefaultButtonModel expandAllParagraphModel;
    private DefaultButtonModel collapseAllParagraphModel;

    private SubTopicAction subTopicAction;
    private SubTopicModel subTopicModel;

    private ICtService ctService;

    private String defaultSubTopicTitle;

    private String defaultWhatIfTitle;

    private HelpBroker ctHelpBroker;

    private boolean ctHelpActive;

    /**
     * Replaced on every initCtViewer call, so it holds the note viewer of the CTViewer built most
     * recently by this factory.
     */
    public NoteViewer noteViewer;

    private IHighlightConfiguration highlightConfiguration;

    private ABBAction abbAction;

    private JToggleButton.ToggleButtonModel abbModel;
    
    private boolean afmMode;
    
    private boolean completeFleetMode;

    private File pathFile;

    private String userId;

    /**
     * Only stores the arguments; every configuration lookup is deferred to the getters and to
     * initCtViewer.
     */
    public CTViewerFactory(ICtService ctService, HelpBroker ctHelpBroker, boolean ctHelpActive) {
        super();

        this.setCtService(ctService);
        this.setCtHelpBroker(ctHelpBroker);
        this.setCtHelpActive(ctHelpActive);
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.ICTViewerFactory#initCtViewer(com.briviza.ops.ct.viewer.common.IDuWithDispatchConditionSelectedListener, com.briviza.ops.ct.viewer.CTViewer) */

    @Override
    public CTViewer initCtViewer(IDuWithDispatchConditionSelectedListener duWithDispatchConditionSelectedListener, final CTViewer ctViewer) {

        // xhtml viewer
        FSHtmlViewerFactory fshtmlViewerFactory = FSHtmlViewerFactory.getInstance();
        // The master viewer comes from the XHTML viewer factory; the slave taken later from the
        // same factory is given this viewer's CSS, so the two render with the same stylesheet.
        FSHTMLViewer fshtmlViewer = fshtmlViewerFactory.getMasterViewer();
        ctViewer.setFshtmlViewer(fshtmlViewer);

        // set highlight configuration
        fshtmlViewer.setHighlightConfiguration(this.getHighlightConfiguration());

        // set du info option
        fshtmlViewer.setDUInfoOption(Integer.toString(this.getDuInfoOption()));

        // document unit helper
        DocumentUnitHelperImpl documentUnitHelper = new DocumentUnitHelperImpl();
        // One helper instance is shared by the CTViewer, the automata facade, the topic viewer and
        // the layer change listener, so they all work on the same document unit state.
        ctViewer.setDocumentUnitHelper(documentUnitHelper);

        // viewer automata
        ViewerAutomataFacade viewerAutomataFacade = new ViewerAutomataFacade();
        viewerAutomataFacade.setDocumentUnitHelper(documentUnitHelper);
        ctViewer.setViewerAutomataFacade(viewerAutomataFacade);

        // Filled in order with a PDF viewer, an audio/video viewer, the master XHTML viewer and an
        // RTF viewer, then handed to the topic viewer once all four are in.
        final List<IViewer> topicStackViewers = new ArrayList<IViewer>();

        // Both flags are looked up again on each call rather than cached in a field like the
        // colours are.
        final boolean isVideoActivated = CTViewerConfigurationLoader.getInstance().getBoolean(CLASSNAME + '.' + VIDEO_ACTIVATED);
        final boolean isAudioActivated = CTViewerConfigurationLoader.getInstance().getBoolean(CLASSNAME + '.' + AUDIO_ACTIVATED);

        // highlight feature
        ctViewer.setHighlightEnabled(this.getHighlightConfiguration().getHighlightEnabledFeature());

        // layer manager
        LayerManagerImpl layerManager = new LayerManagerImpl();
        // A single layer manager backs all three layer actions, so the three buttons act on one
        // shared layer state.
        ctViewer.setLayerManager(layerManager);

        // layer 1
        ButtonModel layer1Model = this.getLayer1Model();

        // Each call creates a new LayerAction, but the button model it gets is the one kept by
        // this factory, so selection state survives across built viewers.
        LayerAction layer1Action = new LayerAction(layerManager);
        layer1Action.setLayerNumber(LAYER_1_NUMBER);
        layer1Action.setAccelerator(this.getActionAccelerator(LAYER1_ACTION_NAME));
        layer1Action.setModel(layer1Model);
        // The action also needs the CTViewer, which is why it is set up here rather than in a lazy
        // getter like the feature toggle actions.
        layer1Action.setCTViewer(ctViewer);
        ctViewer.setLayer1Action(layer1Action);
        ctViewer.setLayer1Model(layer1Model);

        // layer 2
        ButtonModel layer2Model = this.getLayer2Model();

        LayerAction layer2Action = new LayerAction(layerManager);
        layer2Action.setLayerNumber(LAYER_2_NUMBER);
        layer2Action.setAccelerator(this.getActionAccelerator(LAYER2_ACTION_NAME));
        layer2Action.setModel(layer2Model);
        layer2Action.setCTViewer(ctViewer);
        ctViewer.setLayer2Action(layer2Action);
        ctViewer.setLayer2Model(layer2Model);

        // layer 3
        ButtonModel layer3Model = this.getLayer3Model();

        LayerAction layer3Action = new LayerAction(layerManager);
        layer3Action.setLayerNumber(LAYER_3_NUMBER);
        layer3Action.setAccelerator(this.getActionAccelerator(LAYER3_ACTION_NAME));
        layer3Action.setModel(layer3Model);
        layer3Action.setCTViewer(ctViewer);
        ctViewer.setLayer3Action(layer3Action);
        ctViewer.setLayer3Model(layer3Model);

        // Button model - Du Info
        ButtonModel duInfoModel = this.getDuInfoModel();

        // Du Info action
        DuInfoAction duInfoAction = this.getDuInfoAction();
        // The model is attached now; the viewer the action works on is attached only after the
        // master viewer has received its mode flags.
        duInfoAction.setModel(duInfoModel);
        ctViewer.setDuInfoAction(duInfoAction);
        ctViewer.setDuInfoModel(duInfoModel);

        // The starting selection comes from the info configuration loader under a fixed key
        // without the class name prefix.
        boolean duInfoSelected = CTViewerInfoConfigurationLoader.getInstance().getBoolean(
                "com.briviza.ops.ct.viewer.du_info.Selected");
        // The same value goes to both the button model and the master viewer, so the button and
        // what is displayed start out in agreement.
        duInfoModel.setSelected(duInfoSelected);
        fshtmlViewer.setDuInfoActivated(duInfoSelected);

        // CRM

        // Button model - CRM
        ButtonModel crmModel = this.getCRMModel();
        // CRM action
        CRMAction crmAction = this.getCRMAction();
        crmAction.setModel(crmModel);
        ctViewer.setCRMAction(crmAction);
        ctViewer.setCRMModel(crmModel);

        // Same pattern as DU info: one fixed info key drives both the toggle model and the master
        // viewer's CRM display flag.
        boolean crmSelected = CTViewerInfoConfigurationLoader.getInstance().getBoolean("com.briviza.ops.ct.viewer.crm.Selected");
        crmModel.setSelected(crmSelected);
        fshtmlViewer.setCrmDisplayActivated(crmSelected);

        // ABB

        // Button model - ABB
        ButtonModel abbModel = this.getABBModel();
        // ABB action
        ABBAction abbtAction = this.getABBAction();
        // The action returned is cached by this factory, so a second initCtViewer call rebinds the
        // same ABB action to the new model and viewer.
        abbtAction.setModel(abbModel);
        ctViewer.setABBAction(abbtAction);
        ctViewer.setABBModel(abbModel);

        // Same fixed-key pattern for ABB; the key is not prefixed with the class name.
        boolean abbSelected = CTViewerInfoConfigurationLoader.getInstance().getBoolean("com.briviza.ops.ct.viewer.abb.Selected");
        abbModel.setSelected(abbSelected);
        fshtmlViewer.setAbbActivated(abbSelected);

        // Revision Marks
        ButtonModel revisionMarksModel = this.getRevisionMarksModel();
        RevisionMarksAction revisionMarksAction = this.getRevisionMarksAction();
        revisionMarksAction.setModel(revisionMarksModel);
        ctViewer.setRevisionMarksAction(revisionMarksAction);
        ctViewer.setRevisionMarksModel(revisionMarksModel);

        // This flag is also given to the element viewer further down, so revision marks start in
        // the same state there and in the master viewer.
        boolean revisionMarksSelected = CTViewerInfoConfigurationLoader.getInstance().getBoolean(
                "com.briviza.ops.ct.viewer.rev_marks.Selected");
        revisionMarksModel.setSelected(revisionMarksSelected);
        fshtmlViewer.setRevisionMarksActivated(revisionMarksSelected);

        // collapse paragraph action
        DefaultButtonModel collapseAllParagraphModel = this.getCollapseAllParagraphModel();
        // Collapse and expand use plain DefaultButtonModel instead of toggle models, so pressing
        // their buttons does not flip a selected state.
        CollapseAllParagraphAction collapseAllParagraphAction = this.getCollapseAllParagraphAction();
        collapseAllParagraphAction.setModel(collapseAllParagraphModel);
        ctViewer.setCollapseAllParagraphAction(collapseAllParagraphAction);
        ctViewer.setCollapseAllParagraphModel(collapseAllParagraphModel);

        // expand paragraph action
        DefaultButtonModel expandAllParagraphModel = this.getExpandAllParagraphModel();
        ExpandAllParagraphAction expandAllParagraphAction = this.getExpandAllParagraphAction();
        expandAllParagraphAction.setModel(expandAllParagraphModel);
        ctViewer.setExpandAllParagraphAction(expandAllParagraphAction);
        ctViewer.setExpandAllParagraphModel(expandAllParagraphModel);

        // sub topic action
        SubTopicModel subTopicModel = this.getSubTopicModel();
        // On a fresh model the menu name becomes its first entry; because the model is kept by
        // this factory, every further call on the same factory appends one more copy.
        subTopicModel.addElement(ctViewer.getSubTopicMenuName());
        SubTopicAction subTopicAction = this.getSubTopicAction();
        subTopicAction.setModel(subTopicModel);
        ctViewer.setSubTopicAction(subTopicAction);
        ctViewer.setSubTopicModel(subTopicModel);

        // whatIf action
        WhatIfModel whatIfModel = this.getWhatIfModel();
        // Same append-per-call behaviour as the subtopic model.
        whatIfModel.addElement(ctViewer.getWhatIfMenuName());

        WhatIfAction whatIfAction = this.getWhatIfAction();
        whatIfAction.setModel(whatIfModel);
        ctViewer.setWhatIfAction(whatIfAction);
        ctViewer.setWhatIfModel(whatIfModel);

        // Associated Ecam action
        AssociatedEcamModel associatedEcamModel = this.getAssociatedEcamModel();
        // Same append-per-call behaviour as the subtopic and what-if models.
        associatedEcamModel.addElement(ctViewer.getAssociatedEcamMenuName());

        AssociatedEcamAction associatedEcamAction = this.getAssociatedEcamAction();
        associatedEcamAction.setModel(associatedEcamModel);
        ctViewer.setAssociatedEcamAction(associatedEcamAction);
        ctViewer.setAssociatedEcamModel(associatedEcamModel);
        
        // Create element color day and night
        ElementColorImpl elementColorDay = new ElementColorImpl();
        // Day colours come from cached configuration lookups; any of them may be null if its key
        // has no value.
        elementColorDay.setBackground(this.getDayBackgroundColor());
        elementColorDay.setBorderTitle(this.getDayBorderTitleColor());
        elementColorDay.setForegroundList(this.getDayForegroundListColor());
        elementColorDay.setForegroundTitle(this.getDayForegroundTitleColor());
        // The searched-element colour is one value shared by both the day and the night colour
        // set.
        elementColorDay.setSearchedElementForGroundList(this.getSearchedElementForegroundColor());

        ElementColorImpl elementColorNight = new ElementColorImpl();
        elementColorNight.setBackground(this.getNightBackgroundColor());
        elementColorNight.setBorderTitle(this.getNightBorderTitleColor());
        elementColorNight.setForegroundList(this.getNightForegroundListColor());
        elementColorNight.setForegroundTitle(this.getNightForegroundTitleColor());
        elementColorNight.setSearchedElementForGroundList(this.getSearchedElementForegroundColor());

        // element viewer
        ElementViewer elementViewer = new ElementViewer();
        // Element viewer settings are taken from the factory at call time: AFM mode, service,
        // search mode and the revision marks state read above.
        elementViewer.setAfmMode(isAfmMode());
        elementViewer.setDayColor(elementColorDay);
        elementViewer.setNightColor(elementColorNight);
        // The element viewer starts with its day flag cleared.
        elementViewer.setDay(false);
        elementViewer.setCtService(ctService);
        elementViewer.setOnSearchMode(onSearchMode);
        elementViewer.setRevisionMarksActivated(revisionMarksSelected);

        // topic viewer
        TopicViewer topicViewer = new TopicViewer();
        // The listener comes from the caller and is only passed through to the topic viewer.
        topicViewer.setDuWithDispatchConditionSelectedListener(duWithDispatchConditionSelectedListener);
        topicViewer.setDocumentUnitHelper(documentUnitHelper);
        // The CTViewer observes the topic viewer's "displayedTopic" property changes.
        topicViewer.addPropertyChangeListener("displayedTopic", ctViewer);

        // pdf viewer
        PdfViewer pdfViewer = new PdfViewer();
        // The print action is whatever the passed-in CTViewer holds at this point; a second PDF
        // viewer for the bottom panel gets the same action.
        pdfViewer.setPrintAction(ctViewer.getPrintAction());
        topicStackViewers.add(pdfViewer);

        // Audio Video viewer
        AudioVideoViewer audioVideoViewer = new AudioVideoViewer();
        // The audio flag is read from configuration above; video activation is not passed to this
        // viewer.
        audioVideoViewer.setAudioActivation(isAudioActivated);
        topicStackViewers.add(audioVideoViewer);

        // Both mode flags are read here at assembly time; the slave viewer receives the same two
        // values below.
        fshtmlViewer.setAfmMode(isAfmMode());

        fshtmlViewer.setCompleteFleetMode(isCompleteFleetMode());
        // All feature actions act on the master viewer only; the slave gets no feature actions.
        duInfoAction.setViewer(fshtmlViewer);
        crmAction.setViewer(fshtmlViewer);
        abbtAction.setViewer(fshtmlViewer);
        revisionMarksAction.setViewer(fshtmlViewer);
        // Revision marks are the one toggle that also drives the element viewer, besides the
        // master viewer.
        revisionMarksAction.setElementViewer(elementViewer);
        // The element viewer is given the master viewer's panel.
        elementViewer.setFsPanel(fshtmlViewer.getFsXHTMLPanel());
        collapseAllParagraphAction.setViewer(fshtmlViewer);
        expandAllParagraphAction.setViewer(fshtmlViewer);

        // master viewer
        topicStackViewers.add(fshtmlViewer);

        // Added last, so the topic stack order is PDF, audio/video, master XHTML, RTF.
        RtfViewer rtfViewer11 = new RtfViewer();
        topicStackViewers.add(rtfViewer11);

        // Left Panel Top
        List<IViewer> leftPanelTopViewers = new ArrayList<IViewer>();
        // The element viewer is always first in the left or top panel list; the second entry
        // depends on AFM mode.
        leftPanelTopViewers.add(elementViewer);
        // AFM mode picks AfmItemViewer, otherwise ItemViewer; both wrap the topic viewer, so item
        // selection reaches the same topic viewer either way.
        if (this.isAfmMode()) {
            AfmItemViewer afmItemViewer = new AfmItemViewer();
            afmItemViewer.setViewer(topicViewer);
            leftPanelTopViewers.add(afmItemViewer);
        } else {
            ItemViewer itemViewer = new ItemViewer();
            itemViewer.setViewer(topicViewer);
            leftPanelTopViewers.add(itemViewer);
        }

        // Right or bottom panel
        List<IViewer> leftPanelBottomViewers = new ArrayList<IViewer>();
        // The user id and path are those set through the setters before this call; either is null
        // if it was never set.
        noteViewer = new NoteViewer(this.getCtService(), this.getCtHelpBroker(), this.isCtHelpActive());
        noteViewer.setUserId(this.getUserId());
        noteViewer.setUserPath(this.getPathFile());
        // Bottom panel order is note viewer, PDF, audio/video, slave XHTML, RTF, each a separate
        // instance from the topic stack viewers.
        leftPanelBottomViewers.add(noteViewer);

        // pdf viewer
        PdfViewer pdfViewerNote = new PdfViewer();
        // A separate PDF viewer from the one in the topic stack, sharing only the print action.
        pdfViewerNote.setPrintAction(ctViewer.getPrintAction());
        leftPanelBottomViewers.add(pdfViewerNote);

        // Audio Video viewer
        AudioVideoViewer audioVideoViewerNote = new AudioVideoViewer();
        // Gets the same audio flag as the topic stack audio/video viewer.
        audioVideoViewerNote.setAudioActivation(isAudioActivated);
        leftPanelBottomViewers.add(audioVideoViewerNote);

        // FS viewer
        FSHTMLViewer fshtmlViewerSlave = fshtmlViewerFactory.getSlaveViewer();

        // The slave gets the same DU info option and mode flags as the master, but none of the
        // toggle states such as CRM, ABB or revision marks.
        fshtmlViewerSlave.setDUInfoOption(Integer.toString(this.getDuInfoOption()));
        // Must run after the master viewer is set up, since it reads the master's CSS.
        fshtmlViewerSlave.setFsCss(fshtmlViewer.getFsCss());
        fshtmlViewerSlave.setAfmMode(isAfmMode());
        fshtmlViewerSlave.setCompleteFleetMode(isCompleteFleetMode());
        leftPanelBottomViewers.add(fshtmlViewerSlave);

        RtfViewer rtfViewer12 = new RtfViewer();
        leftPanelBottomViewers.add(rtfViewer12);

        // Left or top panel
        ctViewer.setLeftOrTopViewers(leftPanelTopViewers);

        // Right or bottom panel
        ctViewer.setRightOrBottomViewers(leftPanelBottomViewers);

        // Sets the topic stack only once all four stack viewers have been added; the stack viewer
        // is then read back from the topic viewer and given to the CTViewer.
        topicViewer.setViewers(topicStackViewers);
        ctViewer.setTopicStackViewer(topicViewer.getStackViewer());

        // topics content management
        TopicInternalLayerLoadedListenerImpl topicInternalLayerLoadedListenerImpl = new TopicInternalLayerLoadedListenerImpl(
                this.getDefaultSubTopicTitle(), this.getDefaultWhatIfTitle(), this.getCtHelpBroker(), this.isCtHelpActive());
        // Built with the default subtopic and what-if titles from configuration; both may be null
        // if their keys have no value.
        topicInternalLayerLoadedListenerImpl.setCtViewer(ctViewer);
        topicInternalLayerLoadedListenerImpl.setCtService(ctService);
        ctViewer.addListener(topicInternalLayerLoadedListenerImpl);

        // layer changes
        LayerChangeListener layerChangeListener = new LayerChangeListener();
        // The layer change listener is registered in three places: as a CTViewer listener, as the
        // CTViewer's layer listener, and as a viewer state listener of the automata facade; it is
        // also passed to the embedded media and unanchored listeners.
        layerChangeListener.setFSViewer(fshtmlViewer);
        layerChangeListener.setCTViewer(ctViewer);
        layerChangeListener.setDocumentUnitHelper(documentUnitHelper);
        ctViewer.addListener(layerChangeListener);
        ctViewer.setLayerListener(layerChangeListener);
        viewerAutomataFacade.addViewerStateListener(layerChangeListener);

        // embedded media listener
        EmbeddedMediaViewerListenerImpl embeddedMediaViewerListener = new EmbeddedMediaViewerListenerImpl();
        // The embedded media and unanchored listeners are created here but added to the CTViewer
        // only after the four internal topic listeners, making them the last two listeners
        // registered.
        embeddedMediaViewerListener.setCtViewer(ctViewer);
        embeddedMediaViewerListener.setLayerChangeListener(layerChangeListener);

        // unanchored listener
        UnanchoredViewerListenerImpl unanchoredViewerListener = new UnanchoredViewerListenerImpl();
        // Needs the layer change listener created just above, so it must be built after it.
        unanchoredViewerListener.setCtViewer(ctViewer);
        unanchoredViewerListener.setLayerChangeListener(layerChangeListener);

        // ref int viewer listener
        ctViewer.addListener(new RefIntViewerListenerImpl(ctViewer));

        // Embedded Audio Video viewer
        InternalEmbeddedMediaViewerListener internalAudioVideoViewerListener = new InternalEmbeddedMediaViewerListener();
        // The only place where the video flag is used; the listener gets the topic viewer and the
        // CTViewer's split viewer.
        internalAudioVideoViewerListener.setTopicViewer(topicViewer);
        internalAudioVideoViewerListener.setSplitViewer(ctViewer.getSplitViewer());
        internalAudioVideoViewerListener.setAudioActivated(isAudioActivated);
        internalAudioVideoViewerListener.setVideoActivated(isVideoActivated);
        ctViewer.addListener(internalAudioVideoViewerListener);

        // external application viewer
        InternalExternalApplicationViewerListener internalExternalApplicationViewerListener = new InternalExternalApplicationViewerListener();
        // The external application, unanchored and performance listeners each get the topic viewer
        // and are added in that order.
        internalExternalApplicationViewerListener.setViewer(topicViewer);
        ctViewer.addListener(internalExternalApplicationViewerListener);

        // unanchored viewer
        InternalUnanchoredViewerListener internalUnanchoredViewerListener = new InternalUnanchoredViewerListener();
        internalUnanchoredViewerListener.setViewer(topicViewer);
        ctViewer.addListener(internalUnanchoredViewerListener);

        // performance viewer
        InternalPerformanceViewerListener internalPerformanceViewerListener = new InternalPerformanceViewerListener();
        internalPerformanceViewerListener.setViewer(topicViewer);
        ctViewer.addListener(internalPerformanceViewerListener);

        // embedded media listener
        ctViewer.addListener(embeddedMediaViewerListener);

        // unanchored viewer listener
        ctViewer.addListener(unanchoredViewerListener);

        // NOS action
        ButtonModel NOSModel = this.getNOSModel();
        // The three OS actions differ only in id, accelerator key and model; each is new per call
        // and needs both XHTML viewers, so they are built after the slave viewer exists.
        OSAction NOSAction = new OSAction();
        NOSAction.setOSID(NOS_ID);
        NOSAction.setAccelerator(this.getActionAccelerator(NOS_ACTION_NAME));
        NOSAction.setModel(NOSModel);
        NOSAction.setFSViewerMaster(fshtmlViewer);
        NOSAction.setFsViewerEmbedded(fshtmlViewerSlave);
        NOSAction.setTopicViewer(topicViewer);
        NOSAction.setCTViewer(ctViewer);
        ctViewer.setNosAction(NOSAction);
        ctViewer.setNosModel(NOSModel);

        // ROS action
        ButtonModel ROSModel = this.getROSModel();
        // Same wiring as the NOS action, with the ROS id, accelerator and model.
        OSAction ROSAction = new OSAction();
        ROSAction.setOSID(ROS_ID);
        ROSAction.setAccelerator(this.getActionAccelerator(ROS_ACTION_NAME));
        ROSAction.setModel(ROSModel);
        ROSAction.setFSViewerMaster(fshtmlViewer);
        ROSAction.setFsViewerEmbedded(fshtmlViewerSlave);
        ROSAction.setTopicViewer(topicViewer);
        ROSAction.setCTViewer(ctViewer);
        ctViewer.setRosAction(ROSAction);
        ctViewer.setRosModel(ROSModel);

        // MOS action
        ButtonModel MOSModel = this.getMOSModel();
        // Same wiring as the NOS action, with the MOS id, accelerator and model.
        OSAction MOSAction = new OSAction();
        MOSAction.setOSID(MOS_ID);
        MOSAction.setAccelerator(this.getActionAccelerator(MOS_ACTION_NAME));
        MOSAction.setModel(MOSModel);
        MOSAction.setFSViewerMaster(fshtmlViewer);
        MOSAction.setFsViewerEmbedded(fshtmlViewerSlave);
        MOSAction.setTopicViewer(topicViewer);
        MOSAction.setCTViewer(ctViewer);
        ctViewer.setMosAction(MOSAction);
        ctViewer.setMosModel(MOSModel);

        // The note viewer is handed to the CTViewer last, after it has already been placed in the
        // bottom panel list.
        ctViewer.setNoteViewer(noteViewer);

        // Returns the same CTViewer instance that was passed in, now fully wired.
        return ctViewer;
    }

    /**
     * Like the other lazy model and action getters, it creates the instance on first use and then
     * returns that same instance for the lifetime of this factory.
     */
    public WhatIfModel getWhatIfModel() {
        if (whatIfModel == null) {
            whatIfModel = new WhatIfModel();
        }
        return whatIfModel;
    }

    public AssociatedEcamModel getAssociatedEcamModel() {
        if (associatedEcamModel == null) {
            associatedEcamModel = new AssociatedEcamModel();
        }
        return associatedEcamModel;
    }

    /**
     * Only the model and viewer are attached later in initCtViewer; no accelerator is looked up
     * for this action.
     */
    public DuInfoAction getDuInfoAction() {
        if (duInfoAction == null) {
            duInfoAction = new DuInfoAction();
        }
        return duInfoAction;
    }

    public RevisionMarksAction getRevisionMarksAction() {
        if (revisionMarksAction == null) {
            revisionMarksAction = new RevisionMarksAction();
        }
        return revisionMarksAction;
    }

    public CRMAction getCRMAction() {
        if (crmAction == null) {
            crmAction = new CRMAction();
        }
        return crmAction;
    }

    public WhatIfAction getWhatIfAction() {
        if (whatIfAction == null) {
            whatIfAction = new WhatIfAction();
        }
        return whatIfAction;
    }

    public AssociatedEcamAction getAssociatedEcamAction() {
        if (associatedEcamAction == null) {
            associatedEcamAction = new AssociatedEcamAction();
        }
        return associatedEcamAction;
    }

    /**
     * Key format is "<class name>.<action name>.AcceleratorKey", e.g.
     * "com.briviza.ops.ct.viewer.impl.CTViewerFactory.layer1Action.AcceleratorKey".
     */
    private String getActionAccelerator(String actionName) {
        // A missing key yields whatever the loader returns for it, which is passed unchecked to
        // setAccelerator.
        return CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + actionName + ".AcceleratorKey");
    }

    /* Expand all paragraph action, created lazily with its accelerator key. */
    public ExpandAllParagraphAction getExpandAllParagraphAction() {
        // The accelerator is looked up only when the action is first created; configuration
        // changes after that are not picked up.
        if (expandAllParagraphAction == null) {
            expandAllParagraphAction = new ExpandAllParagraphAction();
            String acceleratorKey = this.getActionAccelerator(EXPANDALL_ACTION_NAME);
            expandAllParagraphAction.setAccelerator(acceleratorKey);
        }
        return expandAllParagraphAction;
    }

    /* Collapse all paragraph action, created lazily with its accelerator key. */
    public CollapseAllParagraphAction getCollapseAllParagraphAction() {
        if (collapseAllParagrapheAction == null) {
            collapseAllParagrapheAction = new CollapseAllParagraphAction();
            String acceleratorKey = this.getActionAccelerator(COLLAPSEALL_ACTION_NAME);
            collapseAllParagrapheAction.setAccelerator(acceleratorKey);
        }
        return collapseAllParagrapheAction;
    }

    public SubTopicAction getSubTopicAction() {

        if (subTopicAction == null) {
            subTopicAction = new SubTopicAction();
        }
        return subTopicAction;
    }

    public SubTopicModel getSubTopicModel() {
        if (subTopicModel == null) {
            subTopicModel = new SubTopicModel();
        }
        return subTopicModel;
    }

    /**
     * A toggle model, so each press flips its selected state; initCtViewer sets the initial
     * selection from configuration.
     */
    public ButtonModel getDuInfoModel() {
        if (duInfoModel == null) {
            duInfoModel = new JToggleButton.ToggleButtonModel();
        }
        return duInfoModel;
    }

    public ButtonModel getCRMModel() {
        if (crmModel == null) {
            crmModel = new JToggleButton.ToggleButtonModel();
        }
        return crmModel;
    }

    public ButtonModel getRevisionMarksModel() {
        if (revisionMarksModel == null) {
            revisionMarksModel = new JToggleButton.ToggleButtonModel();
        }
        return revisionMarksModel;
    }

    /**
     * The three layer models are kept per factory, while initCtViewer creates new layer actions on
     * each call and binds them to these models.
     */
    public ButtonModel getLayer1Model() {
        if (layer1Model == null) {
            layer1Model = new JToggleButton.ToggleButtonModel();
        }
        return layer1Model;
    }

    public ButtonModel getLayer2Model() {
        if (layer2Model == null) {
            layer2Model = new JToggleButton.ToggleButtonModel();
        }
        return layer2Model;
    }

    public ButtonModel getLayer3Model() {
        if (layer3Model == null) {
            layer3Model = new JToggleButton.ToggleButtonModel();
        }
        return layer3Model;
    }

    /**
     * A plain DefaultButtonModel, unlike the toggle models, because expand and collapse are
     * one-shot actions.
     */
    public DefaultButtonModel getExpandAllParagraphModel() {
        if (expandAllParagraphModel == null) {
            expandAllParagraphModel = new DefaultButtonModel();
        }
        return expandAllParagraphModel;
    }

    public DefaultButtonModel getCollapseAllParagraphModel() {
        if (collapseAllParagraphModel == null) {
            collapseAllParagraphModel = new DefaultButtonModel();
        }
        return collapseAllParagraphModel;
    }

    private ICtService getCtService() {
        return ctService;
    }

    public void setCtService(ICtService ctService) {
        this.ctService = ctService;
    }

    private String getDefaultSubTopicTitle() {
        // Cached after the first non-null lookup, like the colours; a null result is looked up
        // again next time.
        if (defaultSubTopicTitle == null) {
            defaultSubTopicTitle = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DEFAULT_SUBTOPIC_TITLE);
        }
        return defaultSubTopicTitle;
    }

    private String getDefaultWhatIfTitle() {
        // Same caching rule as the default subtopic title.
        if (defaultWhatIfTitle == null) {
            defaultWhatIfTitle = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DEFAULT_WHATIF_TITLE);
        }
        return defaultWhatIfTitle;
    }

    public HelpBroker getCtHelpBroker() {
        return ctHelpBroker;
    }

    public void setCtHelpBroker(HelpBroker ctHelpBroker) {
        this.ctHelpBroker = ctHelpBroker;
    }

    public boolean isCtHelpActive() {
        return ctHelpActive;
    }

    public void setCtHelpActive(boolean ctHelpActive) {
        this.ctHelpActive = ctHelpActive;
    }

    private IHighlightConfiguration getHighlightConfiguration() {
        // Created on first use and shared by every CTViewer this factory builds; initCtViewer
        // passes it to the master viewer and reads its highlight-enabled flag.
        if (highlightConfiguration == null) {
            highlightConfiguration = new HighlightConfiguration();
        }

        return highlightConfiguration;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.ICTViewerFactory#setAfmMode(boolean) */
    @Override
    public void setAfmMode(boolean afmMode) {
        // Read during initCtViewer by the element viewer, both XHTML viewers and the choice
        // between AfmItemViewer and ItemViewer.
        this.afmMode = afmMode;
    }

    private boolean isAfmMode() {
        return afmMode;
    }

    private boolean isCompleteFleetMode() {
        return completeFleetMode;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.ICTViewerFactory#setCompleteFleetMode(boolean) */
    @Override
    public void setCompleteFleetMode(boolean completeFleetMode) {
        // Read during initCtViewer by the master and slave XHTML viewers only.
        this.completeFleetMode = completeFleetMode;
    }

    private File getPathFile() {
        return pathFile;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.ICTViewerFactory#setUserPath(java.io.File) */
    @Override
    public void setUserPath(File pathFile) {
        // Passed to the note viewer as its user path on the next initCtViewer call.
        this.pathFile = pathFile;
    }

    private String getUserId() {
        return userId;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.ICTViewerFactory#setUserId(java.lang.String) */
    @Override
    public void setUserId(String userId) {
        // Passed to the note viewer on the next initCtViewer call.
        this.userId = userId;
    }

    /**
     * -1 marks the value as not loaded yet.
     */
    private int duInfoOption = -1;

    @Override
    public int getDuInfoOption() {

        // If the configured value is itself -1, the lookup repeats on every call, because it
        // cannot be told apart from the not-loaded marker.
        if (duInfoOption == -1) {
            duInfoOption = CTViewerConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + DU_INFO_OPTION);
        }

        return duInfoOption;
    }

    /**
     * The three OS models are kept per factory and bound to new OSAction instances on each
     * initCtViewer call.
     */
    public ButtonModel getNOSModel() {
        if (NOSModel == null) {
            NOSModel = new JToggleButton.ToggleButtonModel();
        }
        return NOSModel;
    }

    public ButtonModel getROSModel() {
        if (ROSModel == null) {
            ROSModel = new JToggleButton.ToggleButtonModel();
        }
        return ROSModel;
    }

    public ButtonModel getMOSModel() {
        if (MOSModel == null) {
            MOSModel = new JToggleButton.ToggleButtonModel();
        }
        return MOSModel;
    }

    /**
     * Cached like the other feature actions, so every CTViewer built by this factory shares one
     * ABB action, rebound to the latest viewer on each call.
     */
    public ABBAction getABBAction() {
        if (abbAction == null) {
            abbAction = new ABBAction();
        }
        return abbAction;
    }

    public ButtonModel getABBModel() {
        if (abbModel == null) {
            abbModel = new JToggleButton.ToggleButtonModel();
        }
        return abbModel;
    }

    /**
     * Only affects element viewers created by later initCtViewer calls.
     */
    public void setOnSearchMode(boolean onSearchMode) {
        this.onSearchMode = onSearchMode;
    }

}
