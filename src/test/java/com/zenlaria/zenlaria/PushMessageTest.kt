/*
 * Checks how PushMessage parses a push payload. A payload without onStart throws JSONException.
 * userdata without id gives an empty articleId and keeps url. A payload with no userdata gives a
 * null articleId.
 */
package com.zenlaria.zenlaria

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PushMessageTest {
    @Test(expected = JSONException::class)
    fun messageWithoutOnStartIsRejected() {
        PushMessage("""{"userdata":{"id":"1"}}""")
    }

    @Test
    fun userdataWithoutIdGivesEmptyIdAndNoUserdataGivesNull() {
        val message = PushMessage("""{"onStart":true,"userdata":{"url":"https://dailynews.example/a"}}""")
        assertEquals("", message.articleId)
        assertEquals("https://dailynews.example/a", message.url)
        assertNull(PushMessage("""{"onStart":true}""").articleId)
    }
}
