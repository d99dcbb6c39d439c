/*
 * Stores the System.nanoTime reading taken at construction as a monotonic start point.
 */
package app.config;

public class ElapsedTimer {
    public long startNanos;
    public ElapsedTimer() {
        startNanos = System.nanoTime();
    }
}
