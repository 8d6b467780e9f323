package com.seltalio.vigo.data.bike.model
