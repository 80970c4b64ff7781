// Stand-in for the Facebook SDK's access token: p() is the token string, t() sets the current one.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String p() {
        return token;
    }

    public static void t(AccessToken accessToken) {
        current = accessToken;
    }
}
