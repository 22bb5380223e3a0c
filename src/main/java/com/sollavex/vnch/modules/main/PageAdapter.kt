/*
 * Binds each page to a card that shows its label and text and has a button that opens the matching
 * scan in BookScanActivity. update replaces the whole list and redraws it. onBindViewHolder reads
 * a pair by position and passes its parts to the ViewHolder, which builds the image file name from
 * that position.
 */
package com.sollavex.vnch.modules.main

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollavex.vnch.R
import com.sollavex.vnch.modules.scan.BookScanActivity

class PageAdapter(val ctx: Context) : RecyclerView.Adapter<PageAdapter.ViewHolder>() {

    /**
     * Each pair holds the page label first and the body text second, which is the order
     * onBindViewHolder reads them in.
     */
    private val pages = ArrayList<Pair<String, String>>()


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val contentView by lazy { view.findViewById<TextView>(R.id.content_text_view) }
        private val pageNumberView by lazy { view.findViewById<TextView>(R.id.page_number_view) }
        private val scanButton by lazy { view.findViewById<View>(R.id.button_show_scan) }

        fun setText(text: String) {
            contentView.text = text
        }

        fun setPageNumber(page: String) {
            pageNumberView.text = page
        }

        fun setPageFile(position: Int) {
            // The listener is set again on every bind, so a recycled holder opens the scan for the
            // page it now shows rather than for an earlier one.
            scanButton.setOnClickListener {
                // Scan images are offset by 3 from the page position and zero-padded to three digits
                var p = (position + 3).toString()
                // For example, position 0 gives 3, which becomes 003, and position 12 gives 15,
                // which becomes 015. From position 97 on, the number already has three digits and
                // is kept as is.
                if (p.length == 1)
                    p = "00$p"
                if (p.length == 2)
                    p = "0$p"
                val intent = Intent(ctx, BookScanActivity::class.java)
                intent.putExtra("FILE_NAME", "Voynich-New-$p.jpg")
                ctx.startActivity(intent)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_text_page_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = pages[position]
        holder.setPageNumber(page.first)
        holder.setText(page.second)
        holder.setPageFile(position)
    }

    override fun getItemCount() = pages.size

    fun update(pages: List<Pair<String, String>>) {
        this.pages.clear()
        this.pages.addAll(pages)
        notifyDataSetChanged()
    }
}
