package com.solrirel.guesstheceleb.hollywood;

public class Constants {
	/** Placeholder: the app's real Facebook id is not part of this project. */
	public static final String FACEBOOK_APP_ID = "000000000000000";

	/** The gift server; on this machine the stand-in in stubs/ listens here. */
	public static final String GIFT_CHECK_URL = "http://localhost:8931/gifts/check";
	public static final String GIFT_CLAIM_URL = "http://localhost:8931/gifts/claim";
}
