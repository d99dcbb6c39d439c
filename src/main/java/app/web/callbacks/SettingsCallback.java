/*
 * Callback for a settings choice: one method receives a selected item and the other a switch
 * state.
 */
package app.web.callbacks;

public interface SettingsCallback {

    void onItemSelected(String item);
    void onToggled(boolean toggle);
}
