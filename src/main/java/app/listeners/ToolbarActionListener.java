package app.listeners;

import android.view.View;

import app.config.AppHelper;

/**
 * Drawer action: logs out, then rebuilds the drawer and reloads the page so both reflect the
 * signed-out state.
 */
public class ToolbarActionListener implements c.i.c.d_2.a_2 {
    public final BaseWebActivity activity;

    public ToolbarActionListener(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public boolean a(View view, int i, c.i.c.n.k.a_2 drawerItem) {
        AppHelper.logout(this.activity);
        this.activity.refreshDrawer();
        this.activity.reloadPage();
        return true;
    }
}
