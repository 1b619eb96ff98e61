/*
 * Declares the callback that TextView.setLink calls when its linked text is tapped.
 */
package com.dordanix.frogcam.base

object TextLinks {
    interface TextLinkListener {
        fun onClick()
    }
}
