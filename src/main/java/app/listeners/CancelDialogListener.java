/*
 * When a dialog is cancelled, for example with Back, this calls the activity's dismissWebDialog to
 * close its web dialog.
 */
package app.listeners;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnCancelListener
{
	public final BaseWebActivity dialog;

	public CancelDialogListener(BaseWebActivity activity)
	{
		dialog = activity;
	}

	@Override
	public final void onCancel(DialogInterface di)
	{
		dialog.dismissWebDialog();
	}
}
