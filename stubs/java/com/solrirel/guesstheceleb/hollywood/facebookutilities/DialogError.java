// Stand-in for the Facebook SDK's dialog error type, which is not rebuilt here.
package com.solrirel.guesstheceleb.hollywood.facebookutilities;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
