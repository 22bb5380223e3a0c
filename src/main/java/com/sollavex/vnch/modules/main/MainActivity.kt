/*
 * Shows the book as a scrolling list of pages and remembers where the reader left off. onCreate
 * fills the list through PageAdapter and then scrolls to the position saved in shared preferences.
 * onDestroy writes the first visible position back under the same preference file and key, so
 * those two strings must stay in step.
 */
package com.sollavex.vnch.modules.main

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sollavex.vnch.R
import com.sollavex.vnch.util.FullText
import com.sport.fitnshare.widget.recycler.VerticalSpaceItemDecoration
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class MainActivity : AppCompatActivity() {

    /**
     * Lazy so the lookup runs only after setContentView in onCreate has inflated the layout.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val adapter = PageAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val spacer = VerticalSpaceItemDecoration(
            resources.getDimensionPixelSize(
                R.dimen.recycler_view_item_padding
            )
        )
        recyclerView.addItemDecoration(spacer)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(false)
        loadBook()

        // Defaults to 0 when nothing has been saved yet, so the first launch starts at the top.
        val scrollPosition = getSharedPreferences("SELECTED_PAGE", Context.MODE_PRIVATE)
            .getInt("SELECTED_PAGE_SCROLL_POSITION", 0)
        recyclerView.layoutManager.scrollToPosition(scrollPosition)

    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            CalligraphyContextWrapper.wrap(
                newBase
            )
        )
    }

    private fun loadBook() {
        adapter.update(FullText(this, "book/full.txt").getFullText())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast expects the list to use a LinearLayoutManager, since that type provides
        // findFirstVisibleItemPosition.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val scrollPosition = layoutManager.findFirstVisibleItemPosition()
        getSharedPreferences("SELECTED_PAGE", Context.MODE_PRIVATE).edit()
            .putInt("SELECTED_PAGE_SCROLL_POSITION", scrollPosition).apply()
    }
}
