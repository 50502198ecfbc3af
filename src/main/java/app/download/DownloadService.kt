/*
 * Retrofit endpoint that streams a file from a full URL as a Flowable of the raw response.
 */
package app.download

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @GET
    @Streaming
    fun downloadFile(@Url url: String): io.reactivex.Flowable<Response<ResponseBody>>
}
