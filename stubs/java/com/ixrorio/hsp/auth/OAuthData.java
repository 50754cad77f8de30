/*
 * Stand-in for the platform SDK's OAuth data: the IdP's provider id and its tokens.
 */
package com.ixrorio.hsp.auth;

import org.json.JSONObject;

public final class OAuthData {
    private final String providerId;
    private final String accessToken;

    private OAuthData(String providerId, String accessToken) {
        this.providerId = providerId;
        this.accessToken = accessToken;
    }

    public static OAuthData createGlobalGameGSquareOAuthData(String idpId, String idpUserId, String accessToken,
            String accessTokenSecret, long expiresInSec, JSONObject extra) {
        return new OAuthData(idpId, accessToken);
    }

    public String getProviderId() {
        return providerId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
