/*
 * Unwraps the API contact held in a Data response and converts it to a domain Contact with
 * toContact.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiContact
import com.seltalio.vigo.data.user.model.toContact
import com.seltalio.vigo.domain.model.Contact

private object CreateUpdateUserContactMapper: (Data<ApiContact>) -> Contact {
    override fun invoke(it: Data<ApiContact>): Contact {
        return it.data.toContact()
    }
}
