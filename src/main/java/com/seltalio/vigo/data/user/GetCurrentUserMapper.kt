package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiUser
import com.seltalio.vigo.domain.model.User

private class GetCurrentUserMapper (
    private val repository: UserRepositoryImpl
): (Data<ApiUser>) -> User {
    override fun invoke(it: Data<ApiUser>): User {
        // toUser is a member of the repository, called here inside its scope.
        return repository.run {
            toUser(it.data)
        }
    }
}
