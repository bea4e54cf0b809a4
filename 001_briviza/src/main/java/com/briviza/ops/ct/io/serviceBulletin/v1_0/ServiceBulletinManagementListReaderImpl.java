/*
 * Reads a service bulletin management list from an InputStream that the caller supplies. read
 * parses the stream to a DOM root, and readSBML checks that the root is sbml with id and version
 * attributes before filling the list with bulletins from the inherited readServiceBulletins.
 * Unlike the list reader, it leaves closing the stream to the caller.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinManagementListReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinManagementListImpl;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The ServiceBulletinManagementListReaderImpl implements the IServiceBulletinManagementListReader interface to read an {@link IServiceBulletinManagementList} from an input stream
 */
public class ServiceBulletinManagementListReaderImpl
        extends AbstractServiceBulletinReader
        implements IServiceBulletinManagementListReader {

    /**
     * {@inheritDoc}
     */
    @Override
    public IServiceBulletinManagementList read(final InputStream inputStream) throws IOException {

        // The stream is parsed but not closed here; the caller that opened it keeps ownership.
        try {
            final Element rootElt = getDocumentBuilder().parse(inputStream).getDocumentElement();
            return readSBML(rootElt);
        } catch (final Exception e) {
            // Uses the same FZ2024 reason as the service bulletin list reader, so a failure
            // message does not show which of the two formats was being read.
            final String reason = "FZ2024";
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, e);
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioException = new IOException(errorMsg);
            ioException.initCause(e);
            throw ioException;
        }
    }

    private IServiceBulletinManagementList readSBML(final Element sblRootElt) throws IOException {

        final ServiceBulletinManagementListImpl serviceBulletinManagementList = new ServiceBulletinManagementListImpl();

        final String id = sblRootElt.getAttribute("id");
        final String version = sblRootElt.getAttribute("version");

        // The root must be named sbml, and the id and version attributes must pass
        // XmlIoUtils.checkAttribute before they are copied into the list.
        XmlIoUtils.checkTagName("sbml", sblRootElt.getNodeName());
        XmlIoUtils.checkAttribute("id", id);
        XmlIoUtils.checkAttribute("version", version);

        serviceBulletinManagementList.setId(id);
        serviceBulletinManagementList.setVersion(version);
        // The bulletins come from readServiceBulletins, which is inherited from
        // AbstractServiceBulletinReader.
        serviceBulletinManagementList.setServiceBulletins(readServiceBulletins(sblRootElt));

        return serviceBulletinManagementList;
    }
}
