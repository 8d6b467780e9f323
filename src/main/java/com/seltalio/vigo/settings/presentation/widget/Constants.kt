/*
 * Declares a top-level string constant for the insurance login type, shared by the settings widget
 * package.
 */
package com.seltalio.vigo.settings.presentation.widget

const val INSURANCE_LOGIN_TYPE = "insurance_login_type"
