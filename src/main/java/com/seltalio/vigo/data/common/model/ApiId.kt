/*
 * Converts raw String identifiers into the domain Id wrapper, and Id back to its String.
 */
package com.seltalio.vigo.data.common.model

import com.seltalio.vigo.domain.model.Id

fun String.toId() = Id(this)

fun Id.toApiId() = this.id
