/*
 * Adds nothing to the platform Button; its two-argument constructor lets layouts inflate it.
 */
package com.dordanix.frogcam.base

import android.content.Context
import android.util.AttributeSet

class Button(context: Context, attrs: AttributeSet?) : android.widget.Button(context, attrs)
