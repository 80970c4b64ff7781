/*
 * Holds one push notification's data: a start flag, a title, and an article id and URL taken from
 * a nested userdata object. The string constructor parses JSON and hands the object to a private
 * constructor that reads the fields, while the four-argument constructor sets them directly.
 * equals, hashCode and toString cover all four fields null-safely.
 */
package com.zenlaria.zenlaria;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage {

    private final boolean onStart;
    private final String title;
    private final String articleId;
    private final String url;

    public PushMessage(String json) throws JSONException {
        // parse is static so it can check and parse the string before delegating; malformed JSON
        // throws JSONException here.
        this(parse(json));
    }

    private PushMessage(JSONObject object) throws JSONException {
        // Throws JSONException when onStart is absent or not a boolean, so such a payload yields
        // no object; a missing title becomes an empty string.
        boolean onStart = object.getBoolean("onStart");
        String title = object.optString("title");
        JSONObject userData = object.optJSONObject("userdata");
        // Both stay null only when userdata is missing or not an object; with userdata present, a
        // missing id or url comes back as an empty string.
        String articleId = null;
        if (userData != null) {
            articleId = userData.optString("id");
        }
        String url = null;
        if (userData != null) {
            url = userData.optString("url");
        }
        this.onStart = onStart;
        this.title = title;
        this.articleId = articleId;
        this.url = url;
    }

    private static JSONObject parse(String json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        return new JSONObject(json);
    }

    public PushMessage(boolean onStart, String title, String articleId, String url) {
        this.onStart = onStart;
        this.title = title;
        this.articleId = articleId;
        this.url = url;
    }

    public final String getArticleId() {
        return articleId;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PushMessage) {
                PushMessage pushMessage = (PushMessage) obj;
                if (onStart == pushMessage.onStart && Intrinsics.areEqual(title, pushMessage.title) && Intrinsics.areEqual(articleId, pushMessage.articleId) && Intrinsics.areEqual(url, pushMessage.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: onStart true with all strings null gives 31, then 961, then 29791.
        int hashCode = (onStart ? 1 : 0) * 31;
        return ((((hashCode + (title != null ? title.hashCode() : 0)) * 31) + (articleId != null ? articleId.hashCode() : 0)) * 31) + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ZenlariaPush(onStart=" + onStart + ", title=" + title + ", articleId=" + articleId + ", url=" + url + ")";
    }
}
