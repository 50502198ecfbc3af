/*
 * Tracing hooks whose bodies are all empty, so every call returns at once without doing anything.
 */
package pool;

public final class PoolTrace {

    public static void logStart(String params) {
    }

    public static void logValue(String label, Object value) {
    }

    public static void logEntry(String funcName, Object param, Object date, Object result) {
    }

    public static void logReset() {
    }
}
