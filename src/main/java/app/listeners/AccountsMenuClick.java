package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ixvolix.chatunseen.main.AccountsListActivity;

/**
 * Drawer item that opens the account list; the event is always reported as handled.
 */
public class AccountsMenuClick implements c.i.c.d_2.a_2 {
    public final BaseWebActivity activity;

    public AccountsMenuClick(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public boolean a(View view, int i, c.i.c.n.k.a_2 drawerItem) {
        this.activity.startActivity(new Intent(this.activity, AccountsListActivity.class));
        return true;
    }
}
