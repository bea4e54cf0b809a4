package com.sagem.nss.bs.trace;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;

/**
 * Small replacement of the Sagem NSS trace service (library of another program, served by no
 * registry): reads its log4j configuration file (a file, else a class path resource) into a log4j
 * repository of its own and hands out the NSSTrace of a source from it.
 */
public class Trace {

    public static String CONFIGURATION_FILE = "nsstrace.properties";

    private final NSSTrace logger;

    public Trace(String configurationFile, String source) throws NSSTraceException {
        URL url = find(configurationFile);
        if (url == null) {
            throw new NSSTraceException("Trace configuration file not found: " + configurationFile);
        }
        LoggerRepository repository = new Hierarchy(new RootLogger(Level.DEBUG));
        new PropertyConfigurator().doConfigure(url, repository);
        logger = (NSSTrace) repository.getLogger(source, new LoggerFactory() {
            public Logger makeNewLoggerInstance(String name) {
                return new NSSTrace(name);
            }
        });
    }

    private static URL find(String name) {
        File file = new File(name);
        try {
            return file.isFile() ? file.toURI().toURL() : Trace.class.getClassLoader().getResource(name);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public Logger getLogger() {
        return logger;
    }
}
