// Stand-in for the Facebook SDK's error type, which is not rebuilt here.
package com.solrirel.guesstheceleb.hollywood.facebookutilities;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
