package app.arrays

import java.util.Arrays

public inline val <T> List<T>.lastIndex: Int
    get() = size - 1

public fun <T> arrayListOf(vararg elements: T): ArrayList<T> = if (elements.isEmpty()) ArrayList<T>() else ArrayList(ArrayAsCollection(elements, isVarargs = true))

public fun Array<Any?>.copyToObjectArray(isVarargs: Boolean): Array<Any?> {
    return this.copyArrayChecked(isVarargs)
}

// Reuses a vararg array that already is an Object[], otherwise copies into a new Object[]
private fun <T> Array<out T>.copyArrayChecked(isVarargs: Boolean): Array<Any?> {
    return when {
        // Only an exact Object[] vararg array is shared; a subtype array such as String[] is
        // copied so later stores of other types cannot fail.
        isVarargs && this.javaClass == Array<Any?>::class.java -> this as Array<Any?>
        else -> Arrays.copyOf(this as Array<Any?>, this.size, Array<Any?>::class.java)
    }
}
