// Stand-in for the Facebook SDK's access token: getToken() is the token string,
// setCurrentAccessToken() sets the current one.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Nothing here reads it back, unlike the SDK's getCurrentAccessToken().
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
