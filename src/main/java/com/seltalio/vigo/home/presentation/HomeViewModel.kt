package com.seltalio.vigo.home.presentation
