/*
 * Binds one row per played stream, showing a label, resolution, bitrate, frame rate, packet loss
 * and a send or receive icon. The label and icon come from comparing each streamId with
 * shareAccountStreamId and then with myStreamId. Those two fields and isSending therefore take
 * effect only on rows bound after they are set. Rows that have neither a bitrate nor a decode rate
 * show placeholders instead of figures.
 */
package app.meeting.playstream

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralterio.meeting.meeting.R
import java.text.DecimalFormat
import kotlin.math.min

class PlayInfoAdapter(private val context: Context,
                      data: List<PlayStreamQualityInfo>,
                      var myStreamId: String) :
    RecyclerView.Adapter<PlayInfoAdapter.StreamInfoViewHolder>() {
    /**
     * The cast keeps the caller's list object, so setItems clears and refills that same list; it
     * does not notify the RecyclerView itself.
     */
    private val items = data as ArrayList<PlayStreamQualityInfo>
    private var shareAccountStreamId = ""
    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 30.0 → "30" and 29.97 → "29.97".
     */
    private val decimalFormat = DecimalFormat("#.##")
    var isSending = false

    fun setItems(list: List<PlayStreamQualityInfo>) {
        items.clear()
        items.addAll(list)
    }

    fun setShareAccountStreamId(shareAccountStreamId: String) {
        this.shareAccountStreamId = shareAccountStreamId
    }

    inner class StreamInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText =
            view.findViewById<View>(R.id.tv_name) as TextView?
        val resolutionText =
            view.findViewById<View>(R.id.tv_resolution_ratio) as TextView?
        val fpsText = view.findViewById<View>(R.id.tv_fps) as TextView?
        val mlText = view.findViewById<View>(R.id.tv_ml) as TextView?
        val networkIcon = view.findViewById<View>(R.id.iv_network_data) as ImageView?
        val lostText = view.findViewById<View>(R.id.tv_lost) as TextView?

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StreamInfoViewHolder, position: Int) {
        val videoQuality = items[position].quality
        val streamInfo = items[position]
        // 展示的是最小值
        val minValue = min(videoQuality.videoHeight, videoQuality.videoWidth)
        val userDesc: String
        // The screen-share match is checked first, so it wins even when the same id is also
        // myStreamId; only in this branch does isSending choose between the up and down icons.
        if (streamInfo.streamId == shareAccountStreamId) {
            if (isSending) {
                holder.networkIcon?.setImageResource(R.drawable.meeting_icon_network_data_up)
            } else {
                holder.networkIcon?.setImageResource(R.drawable.meeting_icon_network_data_down)
            }
            userDesc = "屏幕共享"
        }else if(streamInfo.streamId == myStreamId){
            holder.networkIcon?.setImageResource(R.drawable.meeting_icon_network_data_up)
            userDesc = "我"
        }else {
            userDesc = streamInfo.name
            holder.networkIcon?.setImageResource(R.drawable.meeting_icon_network_data_down)
        }
        // A positive bitrate or a positive decode rate is enough to show all the figures; when
        // both are zero, every figure reads "--".
        if (videoQuality.videoBitrateKbps > 0 || videoQuality.videoDecodeFps > 0) {

            val qualityDesc = minValue.toString()
            val fps = videoQuality.videoDecodeFps
            // Unlike the other figures, this keeps exactly two decimals, e.g. 0.5 → "0.50%".
            val loseRateStr: String = String.format("%.2f",videoQuality.videoPacketLostRate)
            val bitrate = videoQuality.videoBitrateKbps

            holder.nameText?.text = userDesc
            holder.resolutionText?.text = "${qualityDesc}p"
            holder.mlText?.text = "${decimalFormat.format(bitrate)}kbps"
            holder.fpsText?.text = "${decimalFormat.format(fps)}FPS"
            holder.lostText?.text="${loseRateStr}%"
        } else {
            holder.nameText?.text = userDesc
            holder.resolutionText?.text = "--"
            holder.mlText?.text = "--"
            holder.fpsText?.text = "--"
            holder.lostText?.text="--"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamInfoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meet_play_info, parent, false)
        return StreamInfoViewHolder(view)
    }


}
