/*
 * Reads a text asset line by line and groups each line's cleaned text by page, keeping pages in
 * order of first appearance. The first 19 characters of a line hold metadata, and the page key is
 * cut from them. The rest of the line is stripped of marker characters and appended to that page's
 * buffer.
 */
package com.sollavex.vnch.util

import android.content.Context

class FullText(private val context: Context, private val path: String) {
    private val lines = ArrayList<String>()
    private val linesPerPage = LinkedHashMap<String, StringBuffer>()
    init {
        lines.addAll(context.assets.open(path).reader().readLines())
        prepare()
    }

    private fun prepare() {
        lines.forEach { line ->
            val metaRange = line.substring(0, 19)
            // The key runs from index 1 to the first '.', so a prefix "<f12.3" yields "f12". A
            // line shorter than 19 characters throws.
            val pageNumber = metaRange.substring(1, metaRange.indexOf(".")).also {
                println(it)
            }
            // The last character is dropped, '.' and '=' become spaces, and '-', '!' and '%' are
            // removed.
            val cleanText = line.substring(19, line.length - 1).replace(".", " ")
                .replace("-", "")
                .replace("=", " ")
                .replace("!", "")
                .replace("%", "")
            linesPerPage.getOrPut(pageNumber) { StringBuffer() }.append(" ").append(cleanText).append('\n')
        }
    }

    fun getFullText(): List<Pair<String, String>> {
        val result = mutableListOf<Pair<String, String>>()
        linesPerPage.forEach { (page, text) -> 
            result.add(page to text.toString())
        }
        return result
    }
}
