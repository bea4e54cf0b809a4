package com.briviza.ops.ct.io.manual;

import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for a manual reader.
 * <p>
 * A manual reader is used to read a manual file.
 */
public interface IManualReader {
    /**
     * Reads a manual from an input stream.
     * 
     * @param inputStream The input stream to read the manual from.
     * @return The manual read.
     * @throws IOException If a problem occurs while reading the input file.
     */
    public IManual read(InputStream inputStream) throws IOException;

    /**
     * Set on or off loading the manual in afm mode.
     * 
     * @param afmMode true to load the manual in afm mode, false otherwise.
     */
    public void setAfmMode(boolean afmMode);
}
