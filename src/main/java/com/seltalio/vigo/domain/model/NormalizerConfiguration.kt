/*
 * Holds a single mutable on/off flag for a normalizer setting.
 */
package com.seltalio.vigo.domain.model

data class NormalizerConfiguration(var enabled: Boolean)
