/*
 * Runs searches over a prebuilt Lucene index for one manual and maps the hits back onto that
 * manual's topics. Callers set the location and the manual first. The location becomes a cached
 * URL, and getIndexDirectory turns that URL into a local index folder: directly for file URLs, or
 * for http URLs from a LuceneWorker cache or from a worker run behind a modal progress dialog.
 * search and getApproximateWords each open an IndexSearcher on that folder, hand the query to the
 * abstract subclass methods, close the searcher, and report any failure both to the user and to
 * the log before rethrowing it.
 */
package com.briviza.ops.ct.service.search;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.service.CtServiceConfigurationLoader;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.reporting.CtServiceResource;
import com.briviza.ops.ct.service.search.gui.SearchProgressPanel;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.ct.shared.lucene.AbstractLuceneService;
import com.briviza.ops.ct.thread.worker.lucene.LuceneWorker;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Lucene search base class.
 * Do search on a pre indexed Lucene base. For http request build cache to store downloaded info.
 */
public abstract class AbstractLuceneSearchService extends AbstractLuceneService implements ISearchService {

    /** location of the document base to search on */
    private String location;

    /** URL of the document base to search on */
    private URL url;

    /** The manual to search on */
    private IManual manual;

    /** Time used to refresh the progress bar */
    Timer timer;

    /** The temporary index folder */
    File indexDirectory;

    /**
     * Delay in milliseconds between two polls of the index worker by the Swing timer, so the end
     * of the worker is noticed within about 30 ms.
     */
    private static final int WFREQ = 30;

    /**
     * Default constructor.
     */
    protected AbstractLuceneSearchService() {
        super();
        // will be configured upon surcharge
    }

    public String getLocation() {
        return location;
    }

    /**
     * @param value the location of the base to search on
     */
    public void setLocation(String value) {
        // Clears the cached URL so the next getUrl call resolves the new location instead of
        // returning the URL of the old one.
        url = null;
        location = value;
    }

    private String checkLocation() {
        return (String) Utils.checkInitializedMember("Location", getLocation());
    }

    private URL getUrl() {
        // The URL is resolved lazily on first use and then reused until setLocation changes the
        // location.
        if (url == null) {
            String location = checkLocation();
            URL result = null;
            try {
                result = FileUtils.getURL(location);
            } catch (MalformedURLException exception) {
                // A malformed location is logged under FS2101 and rethrown as a RuntimeException
                // with the localized message; url stays null, so a later call tries again.
                CtServiceLoggerTracer.getInstance().bite("FS2101", null, new Object[] {location}, ILogger.INTERNAL_CONTEXT, exception);
                String resttext = CtServiceResource.getInstance().getMessage("FS2101", new Object[] {location});
                throw new RuntimeException(resttext, exception);
            }
            url = result;
        }
        return url;
    }

    /** @return the manual */
    public IManual getManual() {
        return manual;
    }

    /** @param value the manual to set */
    public void setManual(IManual value) {
        manual = value;
    }

    /** @return the checked manual */
    protected IManual checkManual() {
        return (IManual) Utils.checkInitializedMember("Manual", getManual());
    }

    /** Get index folder, a temporary folder is created for http base request */
    protected File getIndexDirectory() {
        try {
            URL url = getUrl();

            // commons-io toFile returns null for any URL that is not a file URL, so a local index
            // folder is used as is and only remote bases reach the branch below.
            indexDirectory = org.apache.commons.io.FileUtils.toFile(url);

            if (indexDirectory == null) {

                // Any protocol starting with "http" (http or https) is fetched through the worker;
                // every other non-file protocol ends in the RuntimeException below, which the
                // outer catch wraps under FS2108.
                if (url.getProtocol().startsWith("http")) // internet request ?
                {
                    // worker thread to create the base of the Lucene documents
                    final LuceneWorker worker = new LuceneWorker(url, getManual().getKey());

                    // When a cached index already exists, no worker is started and no dialog is
                    // shown.
                    indexDirectory = worker.getCachedIndex(); // recuperate the cached index

                    if (indexDirectory == null) {
                        JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                .getFocusedWindow());
                        final SearchProgressPanel panel = new SearchProgressPanel(getManual().getTitle());

                        worker.start(); // start work

                        // javax.swing.Timer fires on the event thread. On each tick it either
                        // shows the wait cursor, or, once the worker is done, stores the result,
                        // stops the progress panel, and disposes the dialog, which ends its modal
                        // display. It then stops itself and wakes the thread waiting below.
                        timer = new Timer(WFREQ, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                // Check if the thread terminate
                                if (worker.isDone()) {
                                    indexDirectory = (File) worker.get();

                                    panel.stopProgress();

                                    dialog.dispose();
                                    timer.stop(); // Stop the Timer
                                    // notifyAll must hold the same monitor as the wait below;
                                    // inside the anonymous listener a bare this would be the
                                    // listener, so the outer instance is named.
                                    synchronized (AbstractLuceneSearchService.this) {
                                        AbstractLuceneSearchService.this.notifyAll();
                                    }
                                } else {
                                    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                }
                            }
                        });

                        // If the worker has already finished, the dialog is never shown and the
                        // wait loop below exits at once.
                        if (!worker.isDone()) {
                            // The dialog is shown later on the event thread because setVisible on
                            // a modal dialog blocks until it is disposed. Timer events are still
                            // dispatched while it is open, so the listener can close it.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    timer.start(); // start the Timer

                                    // Display the modal toolbox
                                    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
                                    Dimension size = panel.getPreferredSize();
                                    // Centers the panel on the screen; for a 1920x1080 screen and
                                    // a 400x100 panel the location is (760, 490).
                                    dialog.setLocation(scr.width / 2 - size.width / 2, scr.height / 2 - size.height / 2);

                                    dialog.getContentPane().add(panel);
                                    // setUndecorated is only allowed while the dialog is not yet
                                    // displayable, so it must come before pack and setVisible.
                                    dialog.setUndecorated(true);
                                    dialog.setModal(true);
                                    dialog.pack();
                                    dialog.setVisible(true);
                                }
                            });

                        }

                        // Blocks the calling thread until the worker is done, looping to guard
                        // against spurious wakeups. This must not be the Swing event thread, since
                        // the Runnable and timer that lead to notifyAll run there.
                        synchronized (this) // wait destruction of the Dialog
                        {
                            while (worker.isDone() == false) {
                                wait();
                            }
                        }
                        // Reads the result again after waiting rather than relying on the timer's
                        // assignment to the shared field.
                        indexDirectory = (File) worker.get();
                    }

                } // protocol test
                else {
                    throw new RuntimeException();
                }

            } // null

            return indexDirectory;

        } catch (Exception exception) {
            // Every failure while finding the index, including the RuntimeExceptions thrown above,
            // is logged and rethrown under FS2108 with the location.
            String file = getLocation();
            CtServiceLoggerTracer.getInstance().bite("FS2108", null, new Object[] {file}, ILogger.INTERNAL_CONTEXT, exception);
            String resttext = CtServiceResource.getInstance().getMessage("FS2108", new Object[] {file});
            throw new RuntimeException(resttext, exception);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Map<ITopic, SearchedTopicData> search(String query, boolean isRegEx) {
        // Keyed by each hit's stored "title" (a file name), not by topic; FileNameManualFilter
        // later turns these into topic keys.
        Map results = new HashMap();

        // Check index directory
        File indexDirectory = getIndexDirectory();
        if (indexDirectory == null) {
            CtServiceLoggerTracer.getInstance().bite("FS2110", null, new Object[] {query}, ILogger.INTERNAL_CONTEXT, null);
            return Collections.emptyMap();
        }

        // Search with the index directory
        // ===============================
        try {
            String path = indexDirectory.getCanonicalPath();
            // Turns URL-encoded spaces back into real ones, e.g. "C:/my%20docs/idx" becomes "C:/my
            // docs/idx", since the folder came from a URL.
            String pathReplaced = StringUtils.replace(path, "%20", " ");
            CtServiceLoggerTracer.getInstance().trace("Perform search using index {0} for query {1}.",
                    new Object[] {pathReplaced, query});
            FSDirectory fsDirectory = FSDirectory.open(new File(pathReplaced));
            Searcher searcher = new IndexSearcher(fsDirectory);
            try {
                TopDocs hits = null;
                // The flag only selects which subclass method runs; both receive the query after
                // keyword normalization by toLuceneQuery.
                if (isRegEx)
                    hits = performSearchWithRegEx(searcher, toLuceneQuery(query));
                else
                    // if no joker used, use the normal search
                    hits = performSearch(searcher, toLuceneQuery(query));
                if (hits != null) {
                    for (ScoreDoc scoreDoc : hits.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        String name = doc.get("title");
                        SearchedTopicData data = new SearchedTopicData();
                        data.setContents(doc.get("contents"));
                        // When two hits share a title, the later hit overwrites the earlier one.
                        results.put(name, data);
                    }
                }
            } finally {
                // Closing in finally releases the searcher even when the search or a document read
                // throws.
                searcher.close();
            }
        } catch (Exception exception) {
            // A query syntax error shows the FS12 message and any other failure shows FS11. Both
            // are then logged under FS2111 and rethrown, so callers get an exception after the
            // user has seen the message.
            if (exception instanceof org.apache.lucene.queryParser.ParseException) {
                String resttext = CtServiceResource.getInstance().getMessage("FS12");
                UserMessageManager.getInstance().displayMessage(null, resttext, UserMessageManager.ERROR_MESSAGE);
            } else {
                String resttext = CtServiceResource.getInstance().getMessage("FS11");
                UserMessageManager.getInstance().displayMessage(null, resttext, UserMessageManager.ERROR_MESSAGE);
            }
            CtServiceLoggerTracer.getInstance().bite("FS2111", null, new Object[] {query}, ILogger.INTERNAL_CONTEXT, exception);
            String resttext = CtServiceResource.getInstance().getMessage("FS2111", new Object[] {query});
            throw new RuntimeException(resttext, exception);
        }

        // checkManual requires the manual to be set; only hits whose file names match topics of
        // this manual end up in the returned map.
        return new FileNameManualFilter(results).filter(checkManual());
    }

    /**
     * @param searcher the searcher on the index
     * @param query the Lucene query
     * @return hits
     * @throws Exception if the search fails
     */
    protected abstract TopDocs performSearch(Searcher searcher, String query) throws Exception;

    protected abstract TopDocs performSearchWithRegEx(Searcher searcher, String query) throws Exception;

    /**
     * Lazily loaded once from the configuration and then reused for every query of this instance.
     */
    private Set luceneKeywords = null;

    public Set getLuceneKeyWords() {
        if (luceneKeywords == null) {
            String luceneKeywordsString = CtServiceConfigurationLoader.getInstance().getLuceneKeyWords();
            // Splits on single spaces, so "AND OR NOT" gives {AND, OR, NOT}; a double space adds
            // an empty entry.
            luceneKeywords = new HashSet(Arrays.asList(luceneKeywordsString.split(" ")));
        }
        return luceneKeywords;
    }

    /**
     * Splits the query on whitespace and rejoins it with single spaces, upper-casing any token
     * whose upper-case form is a configured keyword, e.g. "cabin and door" becomes "cabin AND
     * door" when AND is configured. Keywords only match if the configuration lists them in upper
     * case.
     */
    protected String toLuceneQuery(String query) {
        StringBuffer queryBuffer = new StringBuffer();
        Set luceneKeywords = getLuceneKeyWords();

        for (StringTokenizer iter = new StringTokenizer(query); iter.hasMoreTokens();) {
            if (queryBuffer.length() > 0) {
                queryBuffer.append(' ');
            }

            String queryPart = iter.nextToken();
            String upperQueryPart = queryPart.toUpperCase();

            if (luceneKeywords.contains(upperQueryPart)) {
                queryBuffer.append(upperQueryPart);
            } else {
                queryBuffer.append(queryPart);
            }

        }

        return queryBuffer.toString();
    }

    protected abstract List<String> performApproximateWords(Searcher searcher, String query) throws ParseException,
            IOException;

    /**
     * Follows the same index lookup and error handling as search, but passes the raw query without
     * keyword normalization.
     */
    @Override
    public List<String> getApproximateWords(String query) {
        List<String> results = new ArrayList<String>();

        // Check index directory
        // =====================
        File indexDirectory = getIndexDirectory();
        if (indexDirectory == null) {
            CtServiceLoggerTracer.getInstance().bite("FS2110", null, new Object[] {query}, ILogger.INTERNAL_CONTEXT, null);
            // Without an index folder the result is an empty, modifiable list.
            return results;
        }

        // Search with the index directory
        // ===============================
        try {
            String path = indexDirectory.getCanonicalPath();
            String pathReplaced = StringUtils.replace(path, "%20", " ");
            CtServiceLoggerTracer.getInstance().trace("Perform search using index {0} for query {1}.",
                    new Object[] {pathReplaced, query});

            FSDirectory fsDirectory = FSDirectory.open(new File(pathReplaced));
            Searcher searcher = new IndexSearcher(fsDirectory);
            try {
                // The list built by the subclass replaces the empty default and is returned as is.
                results = performApproximateWords(searcher, query);
            } finally {
                searcher.close();
            }
        } catch (Exception exception) {
            if (exception instanceof org.apache.lucene.queryParser.ParseException) {
                String resttext = CtServiceResource.getInstance().getMessage("FS12");
                UserMessageManager.getInstance().displayMessage(null, resttext, UserMessageManager.ERROR_MESSAGE);
            } else {
                String resttext = CtServiceResource.getInstance().getMessage("FS11");
                UserMessageManager.getInstance().displayMessage(null, resttext, UserMessageManager.ERROR_MESSAGE);
            }
            CtServiceLoggerTracer.getInstance().bite("FS2111", null, new Object[] {query}, ILogger.INTERNAL_CONTEXT, exception);
            String resttext = CtServiceResource.getInstance().getMessage("FS2111", new Object[] {query});
            throw new RuntimeException(resttext, exception);
        }

        return results;
    }

}
