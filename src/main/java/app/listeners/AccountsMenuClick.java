/*
 * Opens the accounts list screen when its drawer item is clicked, and always reports the click as
 * handled.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ixvolix.chatunseen.main.AccountsListActivity;

public class AccountsMenuClick implements com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener {
    public final BaseWebActivity activity;

    public AccountsMenuClick(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public boolean onItemClick(View view, int i, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
        // The activity is both the launch context and the object the new screen is started from;
        // no extras are passed.
        this.activity.startActivity(new Intent(this.activity, AccountsListActivity.class));
        return true;
    }
}
