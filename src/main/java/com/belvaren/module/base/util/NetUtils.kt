/*
 * Fetches a URL with GET and returns the response body as a string; readStream copies the body in
 * 1024-byte chunks. Failures are thrown to the caller rather than caught.
 */
package com.belvaren.module.base.util

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class NetUtils {

    companion object {

        @Throws(Exception::class)
        fun readDataStr(path: String): String? {
            val url = URL(path)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 5000
            // For HTTP error statuses, inputStream throws, and the exception reaches the caller.
            val inStream = conn.inputStream

            val data = inStream.use { readStream(it) }
            data?.run {
                // The bytes are decoded with the platform default charset.
                return String(this)
            }

            return null
        }


        @Throws(Exception::class)
        private fun readStream(inStream: InputStream?): ByteArray? {
            if (inStream == null) {
                return null
            }
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            do {
                len = inStream.read(buffer)
                if (len != -1) {
                    out.write(buffer, 0, len)
                } else {
                    break
                }
            } while (true)
            out.close()
            inStream.close()

            return out.toByteArray()
        }
    }

}
