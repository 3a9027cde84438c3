package pl.elralia.hempel;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Code field of MainActivity. Back that closes the soft keyboard first completes a 4-character
 * entry, as Enter and Done do.
 */
public class CustomEdit extends EditText
{
	public CustomEdit(Context context)
	{
		super(context);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			((MainActivity) getContext()).checkForZero();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
