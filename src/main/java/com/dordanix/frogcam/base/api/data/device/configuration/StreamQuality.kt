/*
 * Quality levels; the demo billing module lowers a HIGH request to LOW until a premium plan is
 * bought.
 */
package com.dordanix.frogcam.base.api.data.device.configuration

enum class StreamQuality {
    LOW,
    MEDIUM,
    HIGH
}
