/*
 * Declares one compile-time string constant for the insurance login type key.
 */
package com.seltalio.vigo.authentication.utils

const val INSURANCE_LOGIN_TYPE = "insurance_login_type"
