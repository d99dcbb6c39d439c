/*
 * Handles the drawer's add-account item by signing out the current session, then rebuilding the
 * drawer and reloading the page in that order.
 */
package app.listeners;

import android.view.View;

import app.config.AppHelper;

public class AddAccountClickListener implements com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener {
    public final BaseWebActivity activity;

    public AddAccountClickListener(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public boolean onItemClick(View view, int i, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
        // Logout runs first, so the drawer refresh and the page reload both see the signed-out
        // state.
        AppHelper.logout(this.activity);
        this.activity.refreshDrawer();
        this.activity.reloadPage();
        return true;
    }
}
