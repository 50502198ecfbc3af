/*
 * Mutable progress record: destination file path, expected byte total and bytes written so far.
 */
package app.download

class DownloadProgress {
    var totalBytes:Long = 0
    var downloadedBytes:Long = 0
    var filePath:String="";
}
