/*
 * Takes the user out of its Data wrapper and converts it to a domain User with the repository's
 * toUser.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiUser
import com.seltalio.vigo.domain.model.User
import kotlin.jvm.internal.Lambda

private class UpdateNickNameMapper(
    private val repository: UserRepositoryImpl,
) : Lambda<User>(1), Function1<Data<ApiUser>, User> {
    override fun invoke(it: Data<ApiUser>): User = repository.toUser(it.data)
}
