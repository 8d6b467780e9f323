/*
 * Room entity marking one wizard step as viewed, keyed by step id, with the viewing time in epoch
 * milliseconds.
 */
package com.seltalio.vigo.wizard.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.seltalio.vigo.domain.model.Id

import java.util.Date

@Entity
class ViewedStep() {
    @PrimaryKey
    var stepId = ""
    var timestamp : Long = 0
    constructor(id: Id) : this() {
        this.stepId = id.id
        this.timestamp = Date().time
    }
}
