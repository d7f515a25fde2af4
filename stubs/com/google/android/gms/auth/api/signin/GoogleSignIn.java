// Stand-in for Google Sign-In (a sign-in service, not rebuilt): nobody is signed in
// unless a test sets an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {

    private static GoogleSignInAccount account;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** For tests only: signs an account in, or out with null. */
    public static void setLastSignedInAccountForTest(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
