/*
 * Runs under Robolectric with the app's own Application. It checks the values the secrets give,
 * the credentials the providers give and their URLs for each environment, and that the stream
 * session factory combines the app's license key with the configuration that a scope holds.
 */
package app.secrets

import app.core.businesslogic.api.BaseAuthCredentials
import app.core.businesslogic.environments.Environment
import app.core.businesslogic.streaming.StreamConfiguration
import app.streaming.setup.StreamSessionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecretsTest {
    /**
     * Robolectric builds the Application named in the manifest; the cast assumes it is this app's
     * class.
     */
    private val app = RuntimeEnvironment.getApplication() as Application

    @Test
    fun secretsAreJoinedFromTheirParts() {
        val secrets = app.secrets
        assertEquals("YOUR_NANOSTREAM_LICENSE_KEY", secrets.getNanoStreamSdkLicenseKey())
        assertEquals("YOUR_ADMOB_ID", secrets.getAdmobId())
        assertEquals("YOUR_GOOGLE_CLIENT_ID", secrets.getGoogleClientId())
        assertEquals("YOUR_FACEBOOK_NATIVE_AD_PLACEMENT_ID", secrets.getFacebookNativeAdPlacementId())
        assertEquals("YOUR_IN_APP_BILLING_BASE64_KEY", secrets.getInAppBillingBase64Key())
        assertEquals("YOUR_TAG_CONTAINER_ID", secrets.getTagContainerId(Environment.LIVE))
        // The DEV container is a raw resource; the test reads it through the app's resources and
        // checks only that it starts as JSON object text.
        val container = app.resources.openRawResource(secrets.getTagContainerResourceId(Environment.DEV))
        assertTrue(container.use { it.readBytes().decodeToString() }.startsWith("{"))
    }

    @Test
    fun providersGiveCredentialsAndUrlsPerEnvironment() {
        assertEquals(
            BaseAuthCredentials("YOUR_OAUTH_CLIENT_TOKEN", "YOUR_OAUTH_CLIENT_SECRET"),
            SecretsProviderImpl().apiBaseAuthCredentials(Environment.STG)
        )
        val urls = UrlsProviderImpl()
        assertEquals("https://gw.camera-cloud.example", urls.apiBaseUrl(Environment.LIVE))
        // The three certificate URLs share one pattern and differ only in the environment's name;
        // each signature URL is its repository URL with .sig added.
        for ((environment, name) in listOf(Environment.DEV to "dev", Environment.STG to "stg", Environment.LIVE to "live")) {
            val url = "http://certs.camera-cloud.example/camera-cloud.$name.certs.json"
            assertEquals(url, urls.certificateRepositoryUrl(environment))
            assertEquals("$url.sig", urls.certificateSignatureRepositoryUrl(environment))
        }
    }

    @Test
    fun streamSessionUsesTheLicenseKeyAndTheScopesConfiguration() {
        val configuration = StreamConfiguration()
        // The scope holds only the configuration, so a lookup for any other class throws; b_2.a
        // gives empty parameters.
        val session = StreamSessionFactory(f.a.c.a.a_2(configuration)).invoke(f.a.b.e.b_2.a())
        assertEquals(app.secrets.getNanoStreamSdkLicenseKey(), session.licenseKey)
        // assertSame demands the very instance held by the scope, not an equal copy.
        assertSame(configuration, session.configuration)
    }
}
