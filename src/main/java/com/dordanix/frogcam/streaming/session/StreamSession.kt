/*
 * Holds a license key and a stream configuration exactly as given; SecretsTest checks both.
 */
package com.dordanix.frogcam.streaming.session

import app.core.businesslogic.streaming.StreamConfiguration

class StreamSession(val licenseKey: String, val configuration: StreamConfiguration)
