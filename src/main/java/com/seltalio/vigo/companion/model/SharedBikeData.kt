/*
 * Holds the shared bike responses as a list that may be null.
 */
package com.seltalio.vigo.companion.model

import com.seltalio.vigo.domain.model.SharedBikeResponse

data class SharedBikeData(val sharedBikeList: List<SharedBikeResponse>?)
