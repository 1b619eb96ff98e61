// Stand-in for com.zendesk.util.DigestUtils, which no registry serves: SHA-256 as lower-case hex.
package com.zendesk.util

import java.security.MessageDigest

object DigestUtils {
    @JvmStatic
    fun sha256(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
