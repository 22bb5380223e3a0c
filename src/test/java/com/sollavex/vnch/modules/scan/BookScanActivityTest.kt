/*
 * Checks that BookScanActivity downloads a scan from the server URL held in shared preferences,
 * saves it with a .chk marker file, and reuses the saved copy afterwards. A local HTTP server
 * serves one stub image and counts requests. open() points the activity at that server before
 * launch, then pumps the main looper until the image shows or a toast appears.
 */
package com.sollavex.vnch.modules.scan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.sollavex.vnch.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BookScanActivityTest {
    private val scan = File("stubs/scans/Voynich-New-003.jpg").readBytes()
    /**
     * Volatile because the server handler increments it on its own thread while the test thread
     * reads it.
     */
    @Volatile private var requests = 0
    /**
     * Port 0 lets the system pick a free port, which open() reads back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            val found = exchange.requestURI.path == "/Voynich-New-003.jpg"
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) scan.size.toLong() else -1)
            if (found) exchange.responseBody.write(scan)
            exchange.close()
        }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop(0)

    private fun open(name: String, shown: Int = View.VISIBLE): BookScanActivity {
        // commit() writes synchronously, so the URL is stored before the activity reads it.
        app.getSharedPreferences("SCAN_SERVER", 0).edit()
            .putString("SCAN_SERVER_URL", "http://127.0.0.1:${server.address.port}/").commit()
        val intent = Intent(app, BookScanActivity::class.java).putExtra("FILE_NAME", name)
        val activity = Robolectric.buildActivity(BookScanActivity::class.java, intent).setup().get()
        val image = activity.findViewById<View>(R.id.scan_image_view)
        // Polls for at most 5 seconds, idling the main looper so results posted from the download
        // can reach the UI.
        val end = System.currentTimeMillis() + 5000
        while (image.visibility != View.VISIBLE && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(shown, image.visibility)
        return activity
    }

    @Test
    fun downloadsOnceThenShowsTheSavedScan() {
        val downloaded = open("Voynich-New-003.jpg")
        assertArrayEquals(scan, File(app.filesDir, "Voynich-New-003.jpg").readBytes())
        assertTrue(File(app.filesDir, "Voynich-New-003.jpg.chk").exists())
        assertEquals(100, downloaded.findViewById<ProgressBar>(R.id.download_progress).progress)

        open("Voynich-New-003.jpg")
        // The second open found the saved file and its marker, so the request count stays at one.
        assertEquals(1, requests)
    }

    @Test
    fun failedDownloadLeavesNoMarker() {
        open("Voynich-New-999.jpg", View.GONE)
        assertEquals(1, requests)
        assertFalse(File(app.filesDir, "Voynich-New-999.jpg.chk").exists())
    }
}
