/*
 * Holds the intent extra keys and enums shared by the home screens. BCHomeFragment stores HomeTab
 * values as the current page and uses TV.ordinal as a pager index.
 */
package com.ex.videosdk.ui

object PageParamCons {


  //视频id
  const val VIDEO_INFO = "VideoId"

  //跳转首页时加载的fragment
  const val DEFAULT_SELECT_TAB = "defaultSelectTab"

  const val ISFROMRECOMMEND="isFromRecommend"

  const val RECOMMENDPOSITION="recommendPosition"

  //分类ID
  const val MENU_ID = "menuId"

  //首页当前tab
  enum class HomeTab {
    Recommend, TV, Chasing
  }

  //首页推荐中视频跟广告相关类型
  enum class VideoAdType {
    VIDEO, ADV
  }

  const val VIDEODETAIL = "videoDetail"

  //广告位置
  const val ADVPOSITION = "advPosition"

}
