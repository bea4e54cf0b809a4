/*
 * Tests the error path of the publisher's CRT writer and the level names printed by the two
 * reporting layouts. The first test puts a recording handler into the ErrorManager singleton and a
 * WriterAppender on the root logger, makes every byte written fail, then checks the handler's
 * levels and the captured log4j text. Both are put back in a finally block, so other tests in the
 * same JVM see the earlier handler and appenders again. The second test calls the layouts' format
 * directly, with no appender.
 */
package com.briviza.ops.shared.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.ct.shared.domain.effectivity.impl.CrtImpl;
import com.briviza.ops.qp.io.effectivity.v2_1.CrtWriterImpl;
import com.briviza.ops.shared.reporting.LogLevel;
import com.briviza.ops.shared.reporting.LogPatternLayout;
import com.briviza.ops.shared.reporting.TraceLevel;
import com.briviza.ops.shared.reporting.TracePatternLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * A write error of the publisher's CRT writer: it goes to the ErrorManager's handler through the
 * default handler's overloads, and is logged and traced through the log4j adapters named in
 * logger.config and tracer.config.
 */
public class ErrorManagerTest {

    /** The default handler, remembering the levels it is given. */
    private static class RecordingHandler extends DefaultErrorHandler {
        /**
         * One entry per processError call, in call order, so the final check also catches a
         * repeated report.
         */
        final List<Integer> levels = new ArrayList<Integer>();

        @Override
        public void processError(int level, String message, Exception exception, Map parameters) {
            // Recorded before delegating, so the default handler still logs and traces as it would
            // without the recorder.
            levels.add(level);
            super.processError(level, message, exception, parameters);
        }
    }

    @Test
    public void writeErrorIsProcessedLoggedAndTraced() {
        // The manager is a shared singleton, so the instanceof check fails if an earlier test left
        // a different handler installed.
        ErrorManager manager = ErrorManager.getInstance();
        assertTrue(manager.getErrorHandler() instanceof DefaultErrorHandler);

        StringWriter log4jOutput = new StringWriter();
        // With "%p %c %m%n" each event becomes "LEVEL category message", the form that the
        // contains checks at the end search for.
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %c %m%n"), log4jOutput);
        Logger.getRootLogger().addAppender(appender);
        // Saved so that the finally block can restore it even when an assertion fails.
        IErrorHandler previous = manager.getErrorHandler();
        RecordingHandler handler = new RecordingHandler();
        manager.setErrorHandler(handler);
        IOException diskFull = new IOException("disk full");
        try {
            // The stream throws on its first byte, so the write fails whatever the CRT holds; here
            // it is an empty list for "A320".
            new CrtWriterImpl().write(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    throw diskFull;
                }
            }, new CrtImpl(Collections.emptyList(), "A320", ""));
            // Reached only if write returns normally, which counts as a failure.
            fail("the write error must reach the caller");
        } catch (IOException e) {
            // assertSame checks that the writer rethrew a new IOException with this exact instance
            // as its cause, not just a similar message.
            assertSame(diskFull, e.getCause());
        } finally {
            manager.setErrorHandler(previous);
            Logger.getRootLogger().removeAppender(appender);
        }

        // Requires exactly one call at ERROR level; any further report would make the lists
        // unequal.
        assertEquals(Collections.singletonList(IErrorHandler.ERROR), handler.levels);
        String output = log4jOutput.toString();
        assertTrue(output, output.contains("ERROR log.FpIo Error while writing the CRT file"));
        // Only the prefix of the trace line is checked: the writer's fully qualified class name
        // followed by ".write(out, crt): ".
        assertTrue(output, output.contains("WARN trace.FpIo " + CrtWriterImpl.class.getName() + ".write(out, crt): "));
    }

    @Test
    public void layoutsPrintTheEventTimeAndALevelTheyDoNotMap() {
        Logger logger = Logger.getLogger("log.FpIo");
        LogPatternLayout logLayout = new LogPatternLayout();
        logLayout.setConversionPattern("%d{yyyy} %p %m");
        // 1000000000000 ms after the epoch falls in September 2001, far from a year boundary, so
        // "%d{yyyy}" gives 2001 in any time zone; the log layout, given a trace level, prints
        // "LEVEL3".
        assertEquals("2001 LEVEL3 checked",
                logLayout.format(new LoggingEvent(Logger.class.getName(), logger, 1000000000000L, TraceLevel.LEVEL_3, "checked", null)));
        TracePatternLayout traceLayout = new TracePatternLayout();
        traceLayout.setConversionPattern("%d{yyyy} %p %m");
        // The trace layout, given the log level BITE, prints the name "BITE".
        assertEquals("2001 BITE stopped",
                traceLayout.format(new LoggingEvent(Logger.class.getName(), logger, 1000000000000L, LogLevel.BITE, "stopped", null)));
    }
}
