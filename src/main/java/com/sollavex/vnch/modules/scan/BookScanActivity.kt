/*
 * Shows one scanned page image, named by the FILE_NAME intent extra, in a zoomable view,
 * downloading it first when needed. Pages are stored in the app's files directory, and a separate
 * ".chk" marker file records a finished download. With the marker present the stored image shows
 * at once. Otherwise Fuel fetches it from a server URL read from preferences and updates the
 * progress bar as bytes arrive. On success the marker is written and the image shown, and on
 * failure only a toast appears.
 */
package com.sollavex.vnch.modules.scan

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.sollavex.vnch.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import java.io.File

class BookScanActivity : AppCompatActivity() {
    private val downloadProgress by lazy { findViewById<ProgressBar>(R.id.download_progress) }
    private val scanImageView by lazy { findViewById<SubsamplingScaleImageView>(R.id.scan_image_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_scan_view)
        val page = intent.getStringExtra("FILE_NAME")
        // Marker file telling that the page image has already been downloaded
        val cacheFlagFile = File(filesDir, "$page.chk")
        val downloadTargetFile = File(filesDir, page)
        // Only the marker is checked, not the image file, so the marker must exist only after a
        // complete download.
        if (cacheFlagFile.exists()) {
            showImage(downloadTargetFile)
        } else {
            val server = getSharedPreferences("SCAN_SERVER", Context.MODE_PRIVATE).getString("SCAN_SERVER_URL",
                "http://beinecke1.library.yale.edu/download/Voynich-New/Voynich-New-Sequential-JPEG/")
            Fuel.download("$server$page")
                .destination { response, url ->
                    downloadTargetFile
                }.progress { readBytes, totalBytes ->
                    val progress = readBytes.toFloat() / totalBytes * 100
                    println("Downloaded $progress")
                    downloadProgress.progress = progress.toInt()
                }.response { request, response, result ->
                    if (result is Result.Success) {
                        // This is written only on success, so a failed attempt is retried the next
                        // time this page opens.
                        cacheFlagFile.createNewFile()
                        showImage(downloadTargetFile)
                    } else {
                        // showImage is not called, so the image view keeps whatever visibility the
                        // layout gives it.
                        Toast.makeText(this, R.string.scan_download_failed, Toast.LENGTH_LONG).show()
                    }
                }
        }
    }

    private fun showImage(downloadTargetFile: File) {
        scanImageView.visibility = View.VISIBLE
        scanImageView.setImage(ImageSource.uri(downloadTargetFile.absolutePath))
    }
}
