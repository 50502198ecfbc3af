/*
 * Downloads a URL into a file and reports progress as a stream of DownloadProgress events.
 * download validates its arguments, makes the streaming request and flatMaps each response into
 * createDownloadFlowable. createDownloadFlowable makes sure the directory exists and leaves the
 * copy to writeResponseBody, which runs at subscription. writeResponseBody copies the body in 8 KB
 * chunks and emits progress after each one. It completes only when the byte count matches the
 * declared length; otherwise the partial file is deleted and an error is emitted.
 */
package app.download

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileDownloader {

    private fun  writeResponseBody(response:Response<ResponseBody>,dir:String,fileName:String,goalFile:File,emitter:FlowableEmitter<DownloadProgress>){
        val progress = DownloadProgress()
        var bis: InputStream? = null
        var fos: OutputStream? = null
        val body = response.body()
        if(body == null){
            emitter.onError(Throwable("empty response body"))
            return
        }
        body.contentType()
        progress.filePath=goalFile.absolutePath
        try {
            val fileReader = ByteArray(8192)
            var fileSizeDownloaded:Long = 0
            bis = body.byteStream()
            val outputStream = FileOutputStream(goalFile)
            fos = outputStream
            progress.totalBytes=body.contentLength()
            while (true) {
                val read = bis.read(fileReader)
                if (read == -1) {
                    break
                }
                // Cancellation is checked after each read, so the chunk just read is dropped, and
                // the file is then deleted with no terminal event.
                if (emitter.isCancelled){
                    break;
                }
                outputStream.write(fileReader,0,read)
                fileSizeDownloaded += read
                progress.downloadedBytes=fileSizeDownloaded
                // The same progress instance is emitted every time, so a consumer that keeps it
                // sees later values; with LATEST backpressure, a slow consumer receives only the
                // newest emission.
                emitter.onNext(progress)
            }
            outputStream.flush()
            outputStream.close()
            //只有全部字节写完才通知完成 (an unknown length, -1, counts as complete)
            if (emitter.isCancelled) {
                goalFile.delete()
            } else if (progress.totalBytes < 0 || progress.downloadedBytes == progress.totalBytes) {
                emitter.onComplete()
            } else {
                goalFile.delete()
                emitter.onError(Throwable("download unfinished"))
            }
        } catch (e: Exception) {
            goalFile.delete()
            emitter.onError(e)
        }finally {
            bis?.close()
            fos?.close()
        }
    }
    fun createDownloadFlowable(
        response: Response<ResponseBody>,
        dir: String,
        fileName: String
    ): Flowable<DownloadProgress> {
        val file = File(dir)
        if (!file.exists()){
            // This runs when the response arrives, before any subscription to the returned
            // Flowable starts writing.
            file.mkdirs()
        }
        return Flowable.create({ emitter->
            writeResponseBody(response,dir,fileName,File(dir,fileName),emitter)
        }, BackpressureStrategy.LATEST)
    }

    public fun download(url:String?,dir:String?,fileName:String?): Flowable<DownloadProgress> {
        // Invalid arguments return an error Flowable instead of throwing, so every failure reaches
        // the subscriber's onError.
        if(url==null||url.isEmpty()){
            return Flowable.error(Throwable("empty url"))
        }
        if(dir==null||dir.isEmpty()){
            return Flowable.error(Throwable("empty dir"))
        }
        if(fileName==null||fileName.isEmpty()){
            return Flowable.error(Throwable("empty fileName"))
        }
        // A new Retrofit instance is built on every call; an absolute url passed through @Url
        // overrides the base URL.
        return Retrofit.Builder()
            .baseUrl("https://f.s/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DownloadService::class.java)
            .downloadFile(url)
            .flatMap { createDownloadFlowable(it, dir, fileName) }
    }
}
