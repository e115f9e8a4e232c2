// Stand-in for the authority core's api.AutoLogs: info logging with {} placeholders that never throws.
package com.alvevo.authcore.api;

import org.slf4j.Logger;

public final class AutoLogs {
    private AutoLogs() {}

    public static void info(Logger log, String format, Object... args) {
        try {
            log.info(format, args);
        } catch (RuntimeException ignored) {
            // a log line must never break the caller
        }
    }
}
