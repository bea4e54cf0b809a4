package com.briviza.ops.shared.reporting;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class replace the default PatternLayout that already exist in log4J.
 * Effectively it converts the level of the received event to its
 * {@link LogLevel} counterpart (e.g. FATAL to BITE) before formatting.
 */
public class LogPatternLayout extends PatternLayout {

    @Override
    public String format(final LoggingEvent event) {
        // The result is null when the level name has no LogLevel entry, for example a TraceLevel
        // name.
        Level level = LogLevel.toLevel(event.getLevel());
        if (level == null) {
            level = event.getLevel();
        }
        // The rebuilt event carries only the rendered message and a null throwable. It keeps the
        // original timestamp, thread, NDC, location and properties.
        LoggingEvent transformedEvent = new LoggingEvent(event.fqnOfCategoryClass, Logger.getLogger(event.getLoggerName()),
                event.getTimeStamp(), level, event.getRenderedMessage(), event.getThreadName(),
                null, event.getNDC(), event.getLocationInformation(), event.getProperties());
        return super.format(transformedEvent);
    }

}
