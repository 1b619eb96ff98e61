/*
 * Keeps one instance for the whole process, created with the companion. The user is mutable and
 * starts null, while the legal document links are fixed values that the shop opens.
 */
package com.dordanix.frogcam.base

/**
 * App-wide state: the signed-in user, if any, and where the legal documents are.
 */
class Globals private constructor() {
    class User(val userId: String?)

    class LegalLinks(val termsOfService: String, val privacyPolicy: String)

    var user: User? = null
    val legalLinks = LegalLinks("https://camera-cloud.example/terms", "https://camera-cloud.example/privacy")

    companion object {
        private val instance = Globals()

        @JvmStatic
        fun getInstance() = instance
    }
}
