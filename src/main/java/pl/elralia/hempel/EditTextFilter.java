package pl.elralia.hempel;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Paint codes hold letters and digits only; any other typed or pasted character is dropped.
 */
class EditTextFilter
{
	static InputFilter getFilter()
	{
		return new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend)
			{
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++)
				{
					if (Character.isLetterOrDigit(source.charAt(i)))
						kept.append(source.charAt(i));
				}
				// null keeps the source unchanged
				return kept.length() == end - start ? null : kept;
			}
		};
	}
}
