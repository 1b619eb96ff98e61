/*
 * Completes the secrets hierarchy with the tag container id and the bundled default container
 * resource.
 */
package app.secrets.impl

import android.text.TextUtils
import app.core.businesslogic.environments.Environment
import app.secrets.BaseSecrets
import app.secrets.R

class Secrets : BaseSecrets() {
    companion object {
        private val TAG_CONTAINER_ID = arrayOf("YOUR_TAG_CONTAINER_ID")
    }

    /**
     * The environment is ignored, and the id is the joined fragments.
     */
    override fun getTagContainerId(environment: Environment): String {
        return TextUtils.join("", TAG_CONTAINER_ID)
    }

    /**
     * The same raw resource is returned for every environment.
     */
    override fun getTagContainerResourceId(environment: Environment): Int {
        return R.raw.gtm_default_container
    }

}
