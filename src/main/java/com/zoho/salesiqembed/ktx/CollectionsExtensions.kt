package com.zoho.salesiqembed.ktx

/**
 * Returns `true` if the collection is neither `null` nor empty;
 * otherwise returns `false`.
 *
 * This is useful for safely checking whether a collection contains one or more elements,
 * handling `null` references gracefully without requiring `isNullOrEmpty()` separately.
 *
 * Example:
 * ```
 * val list1: List<Int>? = null
 * list1.isNotNullAndEmpty() // false
 *
 * val list2: List<Int> = emptyList()
 * list2.isNotNullAndEmpty() // false
 *
 * val list3 = listOf(1, 2, 3)
 * list3.isNotNullAndEmpty() // true
 * ```
 *
 * @return `true` if the collection contains at least one element; `false` otherwise.
 */
fun <T> Collection<T>?.isNotNullAndEmpty() = !(isNullOrEmpty())

/**
 * Returns the index of the first element matching the given [predicate], or -1 if none matches.
 *
 * This is similar to the standard `indexOfFirst`.
 */
public inline fun <T> Iterable<T>.aliasIndexOf(predicate: (T) -> Boolean): Int = indexOfFirst(predicate)

/**
 * Returns a list containing the results of applying the given [transform] function
 * to each element in the original collection.
 *
 * This is a thin wrapper over `map`.
 *
 * @param T The type of the original elements.
 * @param R The type of the transformed elements.
 * @param transform Function to apply to each element.
 * @return A list containing the transformed elements.
 *
 * @see map
 */
fun <T, R> Iterable<T>.aliasMap(transform: (T) -> R): List<R> = map(transform)


/**
 * Returns the first element matching the given [predicate], or `null` if no such element is found.
 *
 * This function is equivalent to the standard `find`.
 */
public inline fun <T> Iterable<T>.findOrNull(predicate: (T) -> Boolean): T? {
    // Elements are tested in order and iteration stops at the first match. An empty iterable
    // yields null.
    for (element in this) if (predicate(element)) return element
    // A matching null element also returns null, so a null result does not prove that nothing
    // matched.
    return null
}

/**
 * Returns this list if it's not empty, otherwise returns null.
 *
 * This is useful for safely checking whether a list contains at least one element before proceeding.
 *
 * ### Example:
 * ```
 * val list1 = listOf(1, 2, 3)
 * val list2 = emptyList<Int>()
 *
 * val result1 = list1.takeIfNotEmpty() // result1 == listOf(1, 2, 3)
 * val result2 = list2.takeIfNotEmpty() // result2 == null
 * ```
 *
 * @return the list if it contains at least one element, or null if it is empty
 */
public fun <T> List<T>.takeIfNotEmpty(): List<T>? = takeIf { it.isNotEmpty() }
