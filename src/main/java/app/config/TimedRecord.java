/*
 * Plain mutable holder for a string value, a long timestamp and a label.
 */
package app.config;

public class TimedRecord {
    public String value;
    public long timestamp;
    public String label;
}
