package com.solrirel.guesstheceleb.hollywood;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's one typeface, loaded once from the assets and cached.
 */
public class Typefaces {
	private static final String FONT = "fonts/DejaVuSans-Bold.ttf";
	private static Typeface typeface = null;

	public static Typeface get(Context context) {
		synchronized (Typefaces.class) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), FONT);
			}
			return typeface;
		}
	}
}
