/*
 * Dialog button listener that opens the store page for the package name it was built with. The
 * clicked button id is ignored, so it behaves the same on whichever button it is attached to.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.config.AppHelper;

public final class PackageLaunchListener implements DialogInterface.OnClickListener
{
    public final String packageName;
    public final Context context;

    public PackageLaunchListener(String packageName, Context context)
    {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) { AppHelper.openPlayStore(packageName, context); }
}
