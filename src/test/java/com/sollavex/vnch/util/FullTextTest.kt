/*
 * Loads the book text at book/full.txt and checks that it is split into pages keyed by their ids,
 * in file order, with each page's lines kept as cleaned text.
 */
package com.sollavex.vnch.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullTextTest {

    @Test
    fun keysPagesInFileOrderWithCleanedLines() {
        val pages = FullText(RuntimeEnvironment.getApplication(), "book/full.txt").getFullText()

        assertEquals(listOf("f1r", "f1v", "f2r", "f2v"), pages.map { it.first })
        assertEquals(" taro mesk olina\n sadi ven koro lum\n pelu nor dasti\n", pages[0].second)
        assertEquals(" ombar kes tili\n rusa fen ok\n", pages[1].second)
    }
}
