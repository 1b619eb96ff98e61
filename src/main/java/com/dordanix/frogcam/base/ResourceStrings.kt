/*
 * Looks up string resources through the given context, using one shared instance; an unknown id
 * makes getString throw.
 */
package com.dordanix.frogcam.base

import android.content.Context
import androidx.annotation.StringRes

class ResourceStrings private constructor() {
    fun get(context: Context, @StringRes resId: Int): String = context.getString(resId)

    companion object {
        private val instance = ResourceStrings()

        @JvmStatic
        fun getInstance() = instance
    }
}
