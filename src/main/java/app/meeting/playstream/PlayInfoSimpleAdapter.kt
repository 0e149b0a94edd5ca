/*
 * Binds a simpler quality row per stream, inflating the same row layout as PlayInfoAdapter but
 * setting no icon. items is a public var, so a caller can swap in another list, which appears only
 * after the RecyclerView is notified. Each row shows the stream name as given, with no "me" or
 * screen-share label.
 */
package app.meeting.playstream

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralterio.meeting.meeting.R
import java.text.DecimalFormat

class PlayInfoSimpleAdapter(private val context: Context, data: List<PlayStreamQualityInfo>) :
    RecyclerView.Adapter<PlayInfoSimpleAdapter.SimpleInfoViewHolder>() {
    /**
     * The list is kept by reference, not copied, so later changes to the list that was passed in
     * show up at the next bind.
     */
    var items = data
    private val decimalFormat = DecimalFormat("#.##")

    class SimpleInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText =
            view.findViewById<View>(R.id.tv_name) as TextView?
        val resolutionText =
            view.findViewById<View>(R.id.tv_resolution_ratio) as TextView?
        val fpsText = view.findViewById<View>(R.id.tv_fps) as TextView?
        val mlText = view.findViewById<View>(R.id.tv_ml) as TextView?
        val lostText = view.findViewById<View>(R.id.tv_lost) as TextView?
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * There is no "--" placeholder here, so zero values show as "0". The resolution shows as
     * width x height, e.g. "1280x720"; every other figure goes through "#.##", e.g. 0.256 → "0.26".
     */
    override fun onBindViewHolder(holder: SimpleInfoViewHolder, position: Int) {
        holder.nameText?.text = items[position].name
        holder.resolutionText?.text =
            "${items[position].quality.videoWidth}x${items[position].quality.videoHeight}"
        // No unit suffix is added to any figure, unlike PlayInfoAdapter; e.g. a bitrate of 1500.0
        // shows as "1500", and the loss figure has no "%".
        holder.fpsText?.text = decimalFormat.format(items[position].quality.videoDecodeFps).toString()
        holder.mlText?.text = decimalFormat.format(items[position].quality.videoBitrateKbps).toString()
        holder.lostText?.text=decimalFormat.format(items[position].quality.videoPacketLostRate).toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleInfoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meet_play_info, parent, false)
        return SimpleInfoViewHolder(view)
    }
}
