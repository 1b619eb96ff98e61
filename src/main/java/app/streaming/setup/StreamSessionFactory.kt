/*
 * Acts as a function that builds a StreamSession: it reads the NanoStream license key from the
 * application's secrets, resolves the StreamConfiguration from the injected scope by its class,
 * and passes both to the session constructor.
 */
package app.streaming.setup

import app.core.businesslogic.streaming.StreamConfiguration
import app.secrets.Application
import com.dordanix.frogcam.streaming.session.StreamSession

class StreamSessionFactory(private val scope: f.a.c.a.a_2) : (f.a.b.e.a_2) -> StreamSession {
    override fun invoke(params: f.a.b.e.a_2): StreamSession {
        val licenseKey = Application.getApplication().secrets.getNanoStreamSdkLicenseKey()
        val parameters = f.a.b.e.b_2.a()
        // Looks up the configuration instance by its class
        val settings = scope.c().a().a<StreamConfiguration>(
            f.a.b.d.d_2(
                "",
                StreamConfiguration::class,
                null,
                parameters
            )
        )
        return StreamSession(licenseKey, settings)
    }
}
