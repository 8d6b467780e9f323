package com.seltalio.vigo.wizard.model

import com.seltalio.vigo.domain.model.Id

import java.util.Date

class ViewedStep() {
    var stepId = ""
    var timestamp : Long = 0
    constructor(id: Id) : this() {
        this.stepId = id.id
        this.timestamp = Date().time
    }
}
