/*
 * Runs one Tencent TXVodPlayer per list position inside RecyclerView rows, keeping each player and
 * its target TXCloudVideoView in maps keyed by position so a rebound row reuses its player instead
 * of starting the stream again. Binding position 0 sets autoPlay, which gives that player
 * isAutoPlay and a resume call; other positions get neither. Recycling a row pauses the player
 * that row last held.
 */
package com.ex.videosdk.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ex.videosdk.R
import com.ex.videosdk.bean.VideoDetailBean
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayInfoParams
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class VideoAdapter : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>(), ITXVodPlayListener {
    private var videos: List<VideoDetailBean> = listOf()
    /**
     * Readable from outside but replaced only here; this class adds entries and never removes
     * them, so a player stays in the map after its row scrolls away.
     */
    var players: MutableMap<Int, TXVodPlayer> = mutableMapOf()
        private set
    var views: MutableMap<Int, TXCloudVideoView> = mutableMapOf()
        private set
    /**
     * Shared by all holders and rewritten on every bind, so it only reflects the most recent bind
     * call.
     */
    private var autoPlay = false


    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.evs_layout_item_video_detail, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(frag: VideoViewHolder, i: Int) {
        frag.bind(i)
    }

    override fun onViewRecycled(holder: VideoViewHolder) {
        holder.pausePlayer()
        super.onViewRecycled(holder)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {

    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

    }
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val videoView:TXCloudVideoView = itemView.findViewById(R.id.txCloudViewDetailList)
        /**
         * Set at the end of bind so pausePlayer, called from onViewRecycled, pauses the player
         * this row used last.
         */
        private  var player:TXVodPlayer? = null


        fun bind(i: Int) {
            autoPlay = i == 0
            var player  = players[i]

            if (player == null){
                player = TXVodPlayer(itemView.context)
                player.isAutoPlay = autoPlay
                player.setVodListener(this@VideoAdapter)
                player.setPlayerView(videoView)
                // A null video_app_id is passed as -1.
                player.startVodPlay(TXPlayInfoParams(videos[i].video_app_id?:-1,videos[i].tcplayer_file_id,videos[i].tcplayer_sign))
                players[i] = player
                views[i] = videoView
            } else {
                // The player may still render into the view of the holder that created it.
                player.setPlayerView(videoView)
                views[i] = videoView
            }
            this.player = player

            // Only an auto-play position resumes on bind, including straight after startVodPlay.
            if (autoPlay) player.resume()
        }

        fun pausePlayer(){
            player?.pause()
        }

    }
}
