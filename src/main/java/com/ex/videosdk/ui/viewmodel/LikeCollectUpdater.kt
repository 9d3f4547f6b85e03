/*
 * Applies a like or favorite response to HomeVideoViewModel. It copies the server flag into isLike
 * or isCollect, then bumps a counter LiveData so observers fire even if the flag is unchanged.
 */
package com.ex.videosdk.ui.viewmodel

internal class LikeCollectUpdater(
    private val actionType: String,
    private val viewModel: HomeVideoViewModel,
) : (com.ex.videosdk.bean.SetLikeOrCollectBean) -> Unit {
    override fun invoke(it: com.ex.videosdk.bean.SetLikeOrCollectBean) {
        // Types 1 and 4 both update the like state and 2 updates favorites. Any other type does
        // nothing.
        when (actionType) {
            "1" -> {
                viewModel.isLike = it.is_like() == 1
                // The counter goes null, 1, 2, and so on. Setting value must happen on the main
                // thread.
                viewModel.liveDataSetLikeChangeEvent.value = if (viewModel.liveDataSetLikeChangeEvent.value == null) 1 else viewModel.liveDataSetLikeChangeEvent.value!!.plus(
                    1
                )
            }

            "2" -> {
                viewModel.isCollect = it.is_favorites() == 1
                viewModel.liveDataSetCollectChangeEvent.value = if (viewModel.liveDataSetCollectChangeEvent.value == null) 1 else viewModel.liveDataSetCollectChangeEvent.value!!.plus(
                    1
                )
            }

            "4" -> {
                viewModel.isLike = it.is_like() == 1
                viewModel.liveDataSetLikeChangeEvent.value = if (viewModel.liveDataSetLikeChangeEvent.value == null) 1 else viewModel.liveDataSetLikeChangeEvent.value!!.plus(
                    1
                )
            }
        }
    }
}
