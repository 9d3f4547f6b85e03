package com.pelmebex.bidding

/**
 * One page of a list request as the screens see it: whether it succeeded (else the error message), whether it is
 * the first page, whether it is empty, whether more pages follow, whether the first page came back empty, and the
 * items.
 */
class ListResultState(
    private val isSuccess: Boolean,
    private val errMessage: String = "",
    private val isFirstPage: Boolean = false,
    private val listIsEmpty: Boolean = false,
    private val hasMore: Boolean = false,
    private val showEmpty: Boolean = false,
    private val listResultList: List<Any?> = mutableListOf()
) {
    fun isSuccess(): Boolean = isSuccess

    fun message(): String = errMessage

    fun isRefresh(): Boolean = isFirstPage

    fun isEmpty(): Boolean = listIsEmpty

    fun hasMore(): Boolean = hasMore

    fun isEnd(): Boolean = !hasMore

    /** The first page came back empty: the empty view shows. */
    fun isFirstPageEmpty(): Boolean = showEmpty

    @Suppress("UNCHECKED_CAST")
    fun <T> items(): MutableList<T> = listResultList as MutableList<T>
}
