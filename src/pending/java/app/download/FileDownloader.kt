package app.download

import android.net.Uri
import app.base.AppContext
import l.j0
import n.t
import n.u
import n.z.a.h_2
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object FileDownloader {

    /**
     * Copies the body to goalFile in 8192-byte chunks and emits the same progress object after
     * each chunk, so consumers must read its fields rather than keep it.
     */
    private fun  writeResponseBody(response:t<j0>,dir:String,fileName:String,goalFile:File,emitter:e.a.e_2<DownloadProgress>){
        val progress = DownloadProgress()
        var bis: InputStream? = null
        var fos: OutputStream? = null
        val body = response.a()
        // A missing body ends with an error before any file is opened.
        if(body == null){
            emitter.onError(Throwable("empty response body"))
            return
        }
        body.H()
        // The path joins dir and fileName with no separator, so dir needs a trailing one for
        // filePath to match goalFile.
        progress.filePath=dir+fileName
        try {
            val fileReader = ByteArray(8192)
            var fileSizeDownloaded:Long = 0
            bis = body.k()
            val outputStream = AppContext.application.contentResolver.openOutputStream(Uri.fromFile(goalFile))
            fos = outputStream
            progress.totalBytes=body.G()
            while (true) {
                val read = bis.read(fileReader)
                if (read == -1) {
                    break
                }
                // Cancellation is checked after each read, so the chunk just read is never
                // written.
                if (emitter.isCancelled){
                    break;
                }
                outputStream.write(fileReader,0,read)
                fileSizeDownloaded += read
                progress.downloadedBytes=fileSizeDownloaded
                emitter.onNext(progress)
            }
            outputStream.flush()

        } catch (e: Exception) {
            // Any failure while reading or writing removes the partial file.
            goalFile.delete()
            emitter.onError(e)
        }finally {
            bis?.close()
            fos?.close()
            //只有全部字节写完才通知完成
            if(!(progress.downloadedBytes!=progress.totalBytes)){
                emitter.onComplete()
            }else{
                emitter.onError(Throwable("download unfinished"))
            }
        }
    }
    fun createDownloadFlowable(
        response: t<j0>,
        dir: String,
        fileName: String
    ): e.a.d_2<DownloadProgress> {
        // Directories are created when the stream is built, not when it is subscribed.
        val file = File(dir)
        if (!file.exists()){
            file.mkdirs()
        }
        return e.a.d_2.b({ emitter->
            writeResponseBody(response,dir,fileName,File(dir,fileName),emitter)
        }, e.a.a.LATEST)
    }

    /**
     * A null or empty argument returns early with a Throwable naming it, and no request is made.
     */
    public fun download(url:String?,dir:String?,fileName:String?): e.a.d_2<DownloadProgress> {
        if(url==null||url.isEmpty()){
            return e.a.d_2.d(Throwable("empty url"))
        }
        if(dir==null||dir.isEmpty()){
            return e.a.d_2.d(Throwable("empty dir"))
        }
        if(fileName==null||fileName.isEmpty()){
            return e.a.d_2.d(Throwable("empty fileName"))
        }
        return u.b_2()
            .c("https://f.s/")
            .a(h_2.d())
            .e()
            .b(DownloadService::class.java)
            .downloadFile(url)
            .f { createDownloadFlowable(it, dir, fileName) }
    }
}
