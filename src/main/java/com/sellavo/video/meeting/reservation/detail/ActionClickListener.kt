/*
 * Handles clicks on the description-editing page by hiding the soft keyboard from the title field
 * and then finishing the activity. Only the confirm path sets a result. The title field is fetched
 * through the activity's cached getView lookup, and the listener keeps its activity for as long as
 * the listener exists.
 */
package com.sellavo.video.meeting.reservation.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.sellavo.video.meeting.R
import helper.android.view.input.keyboard.KeyboardUtils

// Action 0 returns the trimmed description as result, any other action just closes the page.
class ActionClickListener(val action: Int, val activity: InputDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val edtTitle = activity.getView(R.id.edt_title) as EditText
                KeyboardUtils.hideSoftInput(edtTitle, activity)
                val intent = Intent()
                // This key is the same one the activity reads on launch, so a caller can pass the
                // returned text straight back in to edit it again.
                intent.putExtra("room_desc", edtTitle.text.toString().trim())
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            else -> {
                val edtTitle = activity.getView(R.id.edt_title) as EditText
                KeyboardUtils.hideSoftInput(edtTitle, activity)
                activity.finish()
            }
        }
    }

}
