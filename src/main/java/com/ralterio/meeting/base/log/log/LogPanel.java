package com.ralterio.meeting.base.log.log;

import java.util.LinkedList;

/**
 * The in-app debug log: AppLogger hands it every line, and it keeps the latest ones.
 */
public final class LogPanel {
    public static final int MAX_LINES = 500;
    private static final LogPanel INSTANCE = new LogPanel();

    private final LinkedList<String> lines = new LinkedList<>();

    public static LogPanel get() {
        return INSTANCE;
    }

    public synchronized void addLog(String line) {
        lines.add(line);
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }
}
