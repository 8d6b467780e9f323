/*
 * Declares a Koin module for telemetry that has no definitions yet.
 */
package com.seltalio.vigo.telemetry

import org.koin.dsl.module.module

val telemetryModule = module {}
