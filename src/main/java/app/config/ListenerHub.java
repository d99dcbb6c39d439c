/*
 * Holds one Listener, a tag from the class name and an initially empty string set; HubException is
 * a checked Throwable that can wrap another one.
 */
package app.config;

import java.util.HashSet;
import java.util.Set;

public class ListenerHub {

    public interface Listener {
    }

    public final String tag = ListenerHub.class.getSimpleName();

    public final Listener listener;
    public final Set<String> listeners = new HashSet<>();

    public static final class HubException extends Throwable {
        public HubException(String message) {
            super(message);
        }

        public HubException(Throwable cause) {
            // Takes the wrapped throwable's message and its cause, not the throwable itself, and
            // copies its stack trace.
            super(cause.getMessage(), cause.getCause());
            setStackTrace(cause.getStackTrace());
        }
    }

    public ListenerHub(Listener listener) {
            this.listener = listener;
        }

}
