package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.user.model.ApiReferDataResponse
import com.seltalio.vigo.domain.model.ReferDataResponse

/**
 * This response is not wrapped in Data, so the whole body is passed on directly.
 */
private class GetReferDataMapper(
    private val repository: UserRepositoryImpl
): (ApiReferDataResponse) -> ReferDataResponse {
    override fun invoke(it: ApiReferDataResponse): ReferDataResponse {
        // toReferData is a member of the repository, called here inside its scope.
        return repository.run {
            toReferData(it)
        }
    }
}
