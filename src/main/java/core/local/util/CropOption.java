package core.local.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * app crop options data type
 */
public 
class CropOption {
	/**
	 * Plain public fields with no checks; each stays null until assigned.
	 */
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
