package com.dordanix.frogcam.shop.model

/**
 * A billing operation that failed, with its response code (-1 while the module is not connected).
 */
class BillingException(val operation: String, val code: Int) : Exception("$operation failed with code $code")
