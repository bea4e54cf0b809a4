/*
 * Reads a service bulletin list from an IStreamSource. read opens the stream from the source,
 * parses it to a DOM root and passes that root to readSBL. readSBL checks the sbl root and its id
 * and version attributes, then fills the list with bulletins parsed by the inherited
 * readServiceBulletins. The stream is closed whether parsing succeeds or fails.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinListReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinListImpl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The ServiceBulletinListReaderImpl implements the IServiceBulletinListReader interface to read an {@link IServiceBulletinList} from a stream source
 */
public class ServiceBulletinListReaderImpl
        extends AbstractServiceBulletinReader
        implements IServiceBulletinListReader {

    /**
     * {@inheritDoc}
     */
    @Override
    public IServiceBulletinList read(final IStreamSource source) throws IOException {

        // Declared outside the try so that the finally block can close it; it stays null if
        // getInputStream throws.
        InputStream inputStream = null;
        try {
            inputStream = source.getInputStream();
            final Element rootElt = getDocumentBuilder().parse(inputStream).getDocumentElement();
            return readSBL(rootElt);
        } catch (final Exception e) {
            // Every failure, including one from opening the stream, is logged and rethrown as an
            // IOException with reason FZ2024 and the original as its cause.
            final String reason = "FZ2024";
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, e);
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioException = new IOException(errorMsg);
            ioException.initCause(e);
            throw ioException;
        } finally {
            // closeQuietly accepts null and suppresses close errors, so a failed getInputStream or
            // a close failure cannot hide the exception being thrown.
            IOUtils.closeQuietly(inputStream);
        }

    }

    private IServiceBulletinList readSBL(final Element rootElement) throws IOException {

        final ServiceBulletinListImpl serviceBulletinList = new ServiceBulletinListImpl();

        // The attributes are fetched before the tag check but validated after it, so a wrong root
        // name is reported before any missing attribute.
        final String id = rootElement.getAttribute("id");
        final String version = rootElement.getAttribute("version");

        XmlIoUtils.checkTagName("sbl", rootElement.getNodeName());
        XmlIoUtils.checkAttribute("id", id);
        XmlIoUtils.checkAttribute("version", version);

        serviceBulletinList.setId(id);
        serviceBulletinList.setVersion(version);
        // The bulletin entries themselves are parsed by readServiceBulletins, which is inherited
        // from AbstractServiceBulletinReader.
        serviceBulletinList.setServiceBulletins(readServiceBulletins(rootElement));

        return serviceBulletinList;
    }
}
