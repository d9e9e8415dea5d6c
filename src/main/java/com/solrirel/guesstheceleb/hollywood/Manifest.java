package com.solrirel.guesstheceleb.hollywood;

/**
 * Holds permission names so they can be referenced like R constants.
 */
public final class Manifest {

	public Manifest() {
	}

	/**
	 * The lowercase name mirrors Android's Manifest.permission, so the constant is read the same
	 * way.
	 */
	public static final class permission {

		public permission() {
		}

		public static final String C2D_MESSAGE = "com.solrirel.guessthemovie.permission.C2D_MESSAGE";
	}
}
