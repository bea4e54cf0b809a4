package com.briviza.ops.ct.access.search.gui;

import com.briviza.ops.ct.applicationsession.FoctUtilities;
import com.briviza.ops.ct.common.AccessContextConstants;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The host's search panel: a query field and the choice of the service's search. A search goes,
 * as a search link's does, to the viewer's search listener (a SearchViewerEvent of the query and
 * the search type), which lists the topics found. The panel also offers the approximate words the
 * listener gives it; choosing one runs the word search of that word. The viewer knows the panel by
 * its name (FSViewerServiceImpl.checkTabbedPanelActive).
 */
public class SearchPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The search types, as search links name them, and their labels. */
    private static final String[][] SEARCH_TYPES = {
        {AccessContextConstants.WORD_SEARCH_TYPE, "Word"},
        {AccessContextConstants.INDEX_SEARCH_TYPE, "Context"},
        {AccessContextConstants.ECAM_SEARCH_TYPE, "ECAM"},
        {AccessContextConstants.FUNCTIONAL_CODE_SEARCH_TYPE, "Functional code"},
        {AccessContextConstants.DU_CODE_SEARCH_TYPE, "DU code"},
        {AccessContextConstants.DU_TYPE_SEARCH_TYPE, "DU type"},
        {AccessContextConstants.LOM_SEARCH_TYPE, "LOM"},
        {AccessContextConstants.INTERFACE_SEARCH_TYPE, "Interface"}};

    private final ISearchViewerListener listener;

    private final JTextField queryField = new JTextField(20);

    private final JComboBox typeBox = new JComboBox();

    private final JPanel approximateWordsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

    /**
     * @param listener the viewer's search listener, which runs the searches
     */
    public SearchPanel(ISearchViewerListener listener) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.listener = listener;
        setName(SearchPanel.class.getName());
        for (int i = 0; i < SEARCH_TYPES.length; i++) {
            typeBox.addItem(SEARCH_TYPES[i][1]);
        }
        final ActionListener searchAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search(queryField.getText(), SEARCH_TYPES[typeBox.getSelectedIndex()][0]);
            }
        };
        queryField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The look and feel also validates the edited field when the user presses elsewhere
                // (the search type, the Search button) or the field loses focus: only Enter searches
                AWTEvent cause = EventQueue.getCurrentEvent();
                if (!(cause instanceof MouseEvent || cause instanceof FocusEvent)) {
                    searchAction.actionPerformed(e);
                }
            }
        });
        JButton searchButton = new JButton("Search");
        searchButton.addActionListener(searchAction);
        add(new JLabel("Search"));
        add(queryField);
        add(typeBox);
        add(searchButton);
        add(approximateWordsPanel);
    }

    /**
     * Runs a search of the type given, on the Foct event thread as a search link's.
     */
    public void search(String query, String type) {
        setApproximateWords(null);
        final SearchViewerEvent event = new SearchViewerEvent(this, query, type);
        FoctUtilities.post(new Runnable() {
            public void run() {
                listener.launchSearch(event);
            }
        });
    }

    /**
     * Offers the words given (none for null), each a button running the word search of that word.
     */
    public void setApproximateWords(final List<String> words) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                approximateWordsPanel.removeAll();
                if (words != null && !words.isEmpty()) {
                    approximateWordsPanel.add(new JLabel("Approximate words:"));
                    for (Iterator<String> iterator = words.iterator(); iterator.hasNext();) {
                        final String word = iterator.next();
                        JButton wordButton = new JButton(word);
                        wordButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                queryField.setText(word);
                                typeBox.setSelectedIndex(0);
                                search(word, AccessContextConstants.WORD_SEARCH_TYPE);
                            }
                        });
                        approximateWordsPanel.add(wordButton);
                    }
                }
                revalidate();
                repaint();
            }
        });
    }

    public JTextField getQueryField() {
        return queryField;
    }

    public JComboBox getTypeBox() {
        return typeBox;
    }

    public JPanel getApproximateWordsPanel() {
        return approximateWordsPanel;
    }
}
