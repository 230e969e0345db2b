/*
 * Writes the given text into the et_popup field, but only while the activity's popupShown flag is
 * set, and any exception, such as a missing view, is swallowed.
 */
package ecommerce_166.android.app.activities;

import android.widget.EditText;

	class SetTextRunnable implements Runnable
	{
		final ProductDetailsActivity.ProductDetailsTextCallback owner;
		final String text;

		SetTextRunnable(ProductDetailsActivity.ProductDetailsTextCallback owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}


		@Override
		public void run()
		{
			try
			{
				if (owner.activity.popupShown)
				{
					EditText editText = owner.activity.findViewById(ecommerce_166.android.app.R.id.et_popup);
					editText.setText(text);
				}
			}
			catch (Exception e)
			{
			}
		}

	}
