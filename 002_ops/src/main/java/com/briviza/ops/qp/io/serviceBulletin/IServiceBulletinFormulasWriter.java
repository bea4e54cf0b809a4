/*
 * Contract for serializing a set of service bulletin formulas to an output stream, reporting
 * failure as IOException.
 */
package com.briviza.ops.qp.io.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

public interface IServiceBulletinFormulasWriter {
    void write(OutputStream out, Set<ServiceBulletinFormulaImpl> serviceBuleltinFormulas)
            throws IOException;
}
