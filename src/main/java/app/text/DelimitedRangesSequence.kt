/*
 * Splits a character sequence into the ranges lying between delimiter matches, producing them
 * lazily one at a time. The iterator holds the start of the pending range, the next search
 * position and one cached result. Both hasNext and next call calcNext only when nothing is cached,
 * so calling hasNext repeatedly never advances the search.
 */
package app.text

 /**
  * An implementation of a [Sequence] whose values are calculated lazily,
  * which uses [getNextMatch] to extract ranges of values from an input character
  * sequence [input].
  */
 private class DelimitedRangesSequence(private val input: CharSequence, private val startIndex: Int, private val limit: Int, private val getNextMatch: CharSequence.(currentIndex: Int) -> Pair<Int, Int>?) : Sequence<IntRange> {
     override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
         // Iterator implementation, which calculates values forward-only as requested
         var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
         // An out-of-range startIndex is clamped: for example, -3 becomes 0, and 99 on a
         // 5-character input becomes 5.
         var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
         var nextSearchIndex: Int = currentStartIndex
         var nextMatch: IntRange? = null
         var counter: Int = 0

         private fun calcNext() {
             if (nextSearchIndex < 0) {
                 nextState = 0
                 nextMatch = null
             }
             else {
                 // With limit 2, the first call returns the text before the first match and the
                 // second call returns everything after it as the last range. A limit of zero or
                 // less means no cap.
                 if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) {
                     nextMatch = IntRange(currentStartIndex, input.lastIndex)
                     nextSearchIndex = -1
                 }
                 else {
                     val match = getNextMatch(input, nextSearchIndex)
                     if (match == null) {
                         nextMatch = IntRange(currentStartIndex, input.lastIndex)
                         nextSearchIndex = -1
                     }
                     else {
                         val (index, length) = match
                         nextMatch = IntRange(currentStartIndex, index - 1)
                         currentStartIndex = index + length
                         // An empty match would otherwise be found again at the same index
                         // forever, so the search moves one character on while the next range
                         // still starts at the match.
                         nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
                     }
                 }
                 nextState = 1
             }
         }

         override fun next(): IntRange {
             if (nextState == -1)
                 calcNext()

             if (nextState == 0)
                 throw NoSuchElementException()

             val result = nextMatch as IntRange
             nextMatch = null
             nextState = -1
             return result
         }

         override fun hasNext(): Boolean {
             if (nextState == -1)
                 calcNext()

             return nextState == 1
         }
     }
 }
