/*
 * Dialog button listener for LoginRegisterActivity that dismisses the dialog whatever the which
 * value is, so every button simply closes it.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class LoginRegisterDialogListener implements DialogInterface.OnClickListener
{
	final LoginRegisterActivity activity;

	LoginRegisterDialogListener(LoginRegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
