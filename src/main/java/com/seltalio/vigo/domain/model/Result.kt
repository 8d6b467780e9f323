/*
 * One ranked row: position, avatar, nickname, and a result kept as a string.
 */
package com.seltalio.vigo.domain.model

data class Result(val position: Int, val avatar: String, val nickname: String, val result: String)
