@file:JvmName("LoginFlowCoordinatorKt")

package com.seltalio.vigo.authentication.flow

import com.seltalio.vigo.domain.model.User

/**
 * Each of first name, last name or birth date counts as missing when null, and the names also when
 * blank.
 */
internal fun User.isUserDataMissing() : Boolean =
    firstName.isNullOrBlank() || lastName.isNullOrBlank() || birthDate == null
