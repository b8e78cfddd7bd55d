/*
 * Sends one email with a PDF attachment in two HTTP POSTs. The first is a refresh-token grant to
 * the token endpoint, which returns an access token. The second sends the whole MIME message,
 * base64url-encoded, to the send endpoint with that token as a Bearer header. Both URLs can be
 * replaced through JVM system properties, and any reply other than 200 makes the method return
 * false.
 */
package app.report

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import org.json.JSONObject

/**
 * Sends mail through the Gmail API: an OAuth2 access token from the refresh token, then the MIME
 * message with the PDF attached. The URLs are settings, by default Google's.
 */
@Suppress("UNUSED_PARAMETER")
class GmailApiSender(context: Context) {

    /** True when the Gmail API accepts the message. Runs the network calls on the calling thread. */
    fun enviarCorreoConAdjunto(toEmail: String, subject: String, body: String, pdfFile: File): Boolean {
        // Form body of the refresh-token grant: each value is URL-encoded and the pairs are joined
        // with "&", as application/x-www-form-urlencoded expects.
        val form = mapOf(
            "client_id" to "YOUR_CLIENT_ID.apps.googleusercontent.com",
            "client_secret" to "YOUR_CLIENT_SECRET",
            "refresh_token" to "YOUR_REFRESH_TOKEN",
            "grant_type" to "refresh_token"
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val (tokenCode, tokenReply) = post(
            System.getProperty("registro.oauth.token.url", "https://oauth2.googleapis.com/token"),
            "application/x-www-form-urlencoded", form, null)
        // A refused grant stops here with false, and the send is never attempted.
        if (tokenCode != 200) return false
        // getString throws if the reply has no access_token, and that exception reaches the
        // caller.
        val accessToken = JSONObject(tokenReply).getString("access_token")

        // Multipart message with the fixed boundary "informe": a UTF-8 text part with the body,
        // then the PDF as a base64 attachment. The subject becomes a MIME encoded-word so accented
        // text survives the header, and the MIME encoder breaks the PDF's base64 into 76-character
        // lines.
        val mime = "To: $toEmail\r\n" +
            "Subject: =?UTF-8?B?${Base64.getEncoder().encodeToString(subject.toByteArray())}?=\r\n" +
            "MIME-Version: 1.0\r\n" +
            "Content-Type: multipart/mixed; boundary=\"informe\"\r\n\r\n" +
            "--informe\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n$body\r\n" +
            "--informe\r\nContent-Type: application/pdf; name=\"${pdfFile.name}\"\r\n" +
            "Content-Disposition: attachment; filename=\"${pdfFile.name}\"\r\n" +
            "Content-Transfer-Encoding: base64\r\n\r\n" +
            Base64.getMimeEncoder().encodeToString(pdfFile.readBytes()) + "\r\n--informe--\r\n"
        // The send endpoint takes the complete message as base64url without padding in the "raw"
        // field.
        val raw = Base64.getUrlEncoder().withoutPadding().encodeToString(mime.toByteArray())
        val (sendCode, _) = post(
            System.getProperty("registro.gmail.send.url", "https://gmail.googleapis.com/gmail/v1/users/me/messages/send"),
            "application/json", JSONObject().put("raw", raw).toString(), "Bearer $accessToken")
        return sendCode == 200
    }

    /**
     * POSTs the UTF-8 payload and returns the status code with the reply body. A network failure
     * throws from responseCode to the caller.
     */
    private fun post(url: String, type: String, payload: String, authorization: String?): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", type)
        authorization?.let { connection.setRequestProperty("Authorization", it) }
        connection.outputStream.use { it.write(payload.toByteArray()) }
        val code = connection.responseCode
        // For an error status the input stream would throw, so the body is read only on 200 and is
        // otherwise an empty string.
        val reply = if (code == 200) connection.inputStream.bufferedReader().readText() else ""
        connection.disconnect()
        return code to reply
    }
}
