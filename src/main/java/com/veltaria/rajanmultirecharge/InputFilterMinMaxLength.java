package com.veltaria.rajanmultirecharge;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field's text length between min and max: input past max is cut to what fits, and an
 * edit that would leave fewer than min characters is refused.
 */
public class InputFilterMinMaxLength implements InputFilter {
	private final int min;
	private final int max;

	public InputFilterMinMaxLength(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		int kept = dest.length() - (dend - dstart);
		int room = max - kept;
		if (room < end - start) {
			return room <= 0 ? "" : source.subSequence(start, start + room);
		}
		if (kept + (end - start) < min) {
			return dest.subSequence(dstart, dend);
		}
		return null;
	}
}
