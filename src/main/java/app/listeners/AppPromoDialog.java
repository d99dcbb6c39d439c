/*
 * Shows a promotional dialog with four image buttons. One button only closes the dialog, and the
 * other three open store pages for other apps through AppHelper.openPlayStore and then close it.
 * The same instance listens to all four buttons and tells them apart by view id.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.config.AppHelper;

public class AppPromoDialog extends Dialog
implements android.view.View.OnClickListener
{

	public Activity activity;

	public AppPromoDialog(Activity activity)
	{
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case 2131296460:
				dismiss();
				break;
			case 2131296648:
				AppHelper.openPlayStore("com.example.mediadownloader", activity);
				dismiss();
				break;
			case 2131296889:
				AppHelper.openPlayStore("com.example.photomaker", activity);
				dismiss();
				break;
			case 2131297188:
				AppHelper.openPlayStore("com.example.unseenbasic", activity);
				dismiss();
				break;
			default:
				break;
		}
		// This runs after every branch, so a click on any view, including an unmatched id, closes
		// the dialog.
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(1);
		setContentView(2131493026);
		((ImageButton)findViewById(2131296460)).setOnClickListener(this);
		((ImageButton)findViewById(2131297188)).setOnClickListener(this);
		((ImageButton)findViewById(2131296648)).setOnClickListener(this);
		((ImageButton)findViewById(2131296889)).setOnClickListener(this);
	}
}
