/*
 * Pairs a text with the list of Result values that go with it.
 */
package com.seltalio.vigo.domain.model

data class Scope(val text: String, val resultList: List<Result>)
