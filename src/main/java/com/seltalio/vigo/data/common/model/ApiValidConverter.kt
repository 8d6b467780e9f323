/*
 * Maps the serializable ApiValid to the domain Valid model, copying its flag unchanged.
 */
package com.seltalio.vigo.data.common.model

import com.seltalio.vigo.domain.model.Valid

fun ApiValid.toValid() = Valid(valid = this.valid)
