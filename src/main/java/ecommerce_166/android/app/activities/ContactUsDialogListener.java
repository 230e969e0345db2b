/*
 * Dialog button listener holding a ContactUsActivity, and its onClick runs no code, so a press
 * leaves only the dialog's own button behavior.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class ContactUsDialogListener implements DialogInterface.OnClickListener
{
	final ContactUsActivity activity;

	ContactUsDialogListener(ContactUsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
