/*
 * Periodically captures the target thread's current stack as text, one frame per line. Only the
 * most recent capture is kept, for getStackTrace.
 */
package com.lordara.base.uimonitor;

class ThreadStackSampler extends PeriodicTask {


    /**
     * Overwritten on each sample and read from the write-log thread; it stays null until the first
     * sample.
     */
    private String         stackTrace;
    private Thread         thread;


    public ThreadStackSampler(Thread thread, long intervalMs) {
        super(intervalMs);
        this.thread = thread;
    }

    /**
     * Matches a package name by prefix against four fixed roots.
     */
    public boolean isAppPackage(String packageName) {
        return packageName.startsWith("com.zalnotix") || packageName.startsWith("com.lordara")
                || packageName.startsWith("com.pellenex")
                || packageName.startsWith("com.cyviria");
    }

    @Override
    protected void sample() {
        StringBuilder strBuilder = new StringBuilder();
        StackTraceElement[] stackTraceElements = thread.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            strBuilder.append(stackTraceElement.toString());
            strBuilder.append("\n");
        }
        stackTrace = strBuilder.toString();
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
