package app.ui.insets;

import b.i.j.a0;

/**
 * Receives window insets forwarded by the scrim layouts after they store them.
 */
public interface WindowInsetsListener {

    void onInsetsChanged(a0 insets);
}
