package com.sagem.nss.bs.log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;

/**
 * Small replacement of the Sagem NSS log service (library of another program, served by no
 * registry): reads its log4j configuration file (a file, else a class path resource) into a log4j
 * repository of its own and hands out the NSSLog of a source from it.
 */
public class Log {

    public static String CONFIGURATION_FILE = "nsslog.properties";

    private final NSSLog logger;

    public Log(String configurationFile, String source) throws NSSLogException {
        URL url = find(configurationFile);
        if (url == null) {
            throw new NSSLogException("Log configuration file not found: " + configurationFile);
        }
        LoggerRepository repository = new Hierarchy(new RootLogger(Level.DEBUG));
        new PropertyConfigurator().doConfigure(url, repository);
        logger = (NSSLog) repository.getLogger(source, new LoggerFactory() {
            public Logger makeNewLoggerInstance(String name) {
                return new NSSLog(name);
            }
        });
    }

    private static URL find(String name) {
        File file = new File(name);
        try {
            return file.isFile() ? file.toURI().toURL() : Log.class.getClassLoader().getResource(name);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public Logger getLogger() {
        return logger;
    }
}
