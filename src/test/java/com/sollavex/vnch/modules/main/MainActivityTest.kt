/*
 * Drives MainActivity through Robolectric to check the page list it shows. The tests cover the
 * item count, the cleaned text and the spacing between items. They also cover the scroll position
 * saved to shared preferences on close and restored on reopen, and the scan button that starts
 * BookScanActivity with a numbered file name. Each test builds a fresh activity with setup(), and
 * the helpers read the list and its layout manager from it.
 */
package com.sollavex.vnch.modules.main

import android.content.Context
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sollavex.vnch.R
import com.sollavex.vnch.modules.scan.BookScanActivity
import com.sport.fitnshare.widget.recycler.VerticalSpaceItemDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * The cast assumes the list uses a LinearLayoutManager; any other manager makes it throw.
     */
    private fun firstVisible(activity: MainActivity) =
        (list(activity).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test
    fun showsOneSpacedItemPerPageWithItsCleanedText() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = list(activity)

        assertTrue(activity.baseContext is CalligraphyContextWrapper)
        assertEquals(4, list.adapter.itemCount)
        val first = list.getChildAt(0)
        assertEquals("f1r", first.findViewById<TextView>(R.id.page_number_view).text.toString())
        assertEquals(
            " taro mesk olina\n sadi ven koro lum\n pelu nor dasti\n",
            first.findViewById<TextView>(R.id.content_text_view).text.toString()
        )
        assertTrue(list.getItemDecorationAt(0) is VerticalSpaceItemDecoration)
        val padding = activity.resources.getDimensionPixelSize(R.dimen.recycler_view_item_padding)
        // The second child starts exactly one padding dimension below the first, so the
        // decoration's gap equals that dimension.
        assertEquals(first.bottom + padding, list.getChildAt(1).top)
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    fun reopensAtTheFirstVisiblePageSavedOnClose() {
        val closed = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(0, firstVisible(closed.get()))
        list(closed.get()).scrollToPosition(2)
        // Runs the layout pass queued by scrollToPosition before closing, so the saved position
        // reflects the scroll.
        shadowOf(Looper.getMainLooper()).idle()
        // The position is saved somewhere in pause, stop or destroy. The check reads it from
        // preferences SELECTED_PAGE, where -1 means nothing was stored.
        closed.pause().stop().destroy()
        assertEquals(
            2, closed.get().getSharedPreferences("SELECTED_PAGE", Context.MODE_PRIVATE)
                .getInt("SELECTED_PAGE_SCROLL_POSITION", -1)
        )

        val reopened = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(2, firstVisible(reopened))
    }

    @Test
    fun scanButtonOpensThePagesScan() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list(activity).getChildAt(0).findViewById<View>(R.id.button_show_scan).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookScanActivity::class.java.name, started.component!!.className)
        assertEquals("Voynich-New-003.jpg", started.getStringExtra("FILE_NAME"))
    }

    @Test
    fun scanNumberIsPositionPlusThreeZeroPaddedToThreeDigits() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val adapter = PageAdapter(activity)
        // 1000 placeholder pages make position 997 valid.
        adapter.update(List(1000) { "p" to "t" })
        // The file number is position plus three, padded to at least three digits: 0 gives 003, 7
        // gives 010 and 997 gives 1000, so longer numbers are not cut.
        val expected = mapOf(0 to "003", 7 to "010", 97 to "100", 997 to "1000")
        for ((position, number) in expected) {
            // A new holder for each position means each click uses only that position's binding.
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, position)
            holder.view.findViewById<View>(R.id.button_show_scan).performClick()
            assertEquals("Voynich-New-$number.jpg", shadowOf(activity).nextStartedActivity.getStringExtra("FILE_NAME"))
        }
    }
}
