package com.seltalio.vigo.common.presentation.navigation

import androidx.appcompat.app.AppCompatActivity

/**
 * The name is resolved under com.seltalio.vigo; an unknown name throws ClassNotFoundException and
 * the cast is unchecked.
 */
@Suppress("UNCHECKED_CAST")
fun getActivityClass(activityClassSubName: String) =
    Class.forName("com.seltalio.vigo.$activityClassSubName") as Class<AppCompatActivity>
