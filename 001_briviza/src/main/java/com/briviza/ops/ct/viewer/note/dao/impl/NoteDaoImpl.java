/*
 * Reads a collection of notes from a stream source. The inherited XML factory picks a parser for
 * that source, which is cast to a notes reader, given the CT service passed at construction, and
 * fed the source's stream. Any failure is logged and shown to the user, and the method then
 * returns null instead of throwing. The stream is closed in every case.
 */
package com.briviza.ops.ct.viewer.note.dao.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.viewer.note.dao.INoteDao;
import com.briviza.ops.ct.viewer.note.io.INotesReader;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class NoteDaoImpl extends AbstractXmlBasedDao implements INoteDao {

    private ICtService ctService;

    public NoteDaoImpl(ICtService ctService)
    {
        setCtService(ctService);
    }

    private ICtService getCtService() {
		return ctService;
	}

	private void setCtService(ICtService ctService) {
		this.ctService = ctService;
	}

	/*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.note.dao.INoteDao#getNotes(com.briviza.ops.common.io.IStreamSource)
     */
    @Override
    public Collection getNotes(IStreamSource streamSource) 
    {
        Collection result = null;
        // Declared outside the try so the finally block can close it; if getting the parser fails
        // first, it is still null there, which closeQuietly ignores.
        InputStream inputStream = null;
        try {
                INotesReader notesReader = (INotesReader) checkXmlParserFactory().getParser(streamSource);
                notesReader.setCtService(getCtService());
                inputStream = streamSource.getInputStream();
                result = notesReader.read(inputStream);
        } catch (Exception e) {
                // A null result tells callers that reading failed; the error is logged with the
                // source name, and a user message containing that name is displayed.
                NoteViewerLoggerTracer.getInstance().bite(
                        "VN2008",
                        null,
                        new Object[] { streamSource.getName() },
                        ILogger.INTERNAL_CONTEXT,
                        e);

                String message = NoteViewerResource.getInstance().getMessage("VN01");
                UserMessageManager.getInstance().displayMessage(MessageFormat.format(message, streamSource.getName()), UserMessageManager.ERROR_MESSAGE);
        } finally {
                IOUtils.closeQuietly(inputStream);
        }
        return result;
    }
}
