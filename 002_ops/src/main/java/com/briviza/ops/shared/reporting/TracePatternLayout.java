package com.briviza.ops.shared.reporting;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class replace the default PatternLayout that already exist in log4J.
 * Effectively it converts the level of the received event to its
 * {@link TraceLevel} counterpart (e.g. DEBUG to LEVEL5) before formatting.
 */
public class TracePatternLayout extends PatternLayout {

    @Override
    public String format(final LoggingEvent event) {
        // For example, an INFO event becomes LEVEL4. The result is null for unmapped names such as
        // BITE.
        Level level = TraceLevel.toLevel(event.getLevel());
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
