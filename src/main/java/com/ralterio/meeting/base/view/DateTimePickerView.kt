package com.ralterio.meeting.base.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date and time between a start and an end date: the selection is shown and typed as
 * "yyyy-MM-dd HH:mm" (type 1; type 0 shows the date alone). A typed time outside the range is
 * taken as the nearest end of it; text that is no date is left unreported.
 */
class DateTimePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    fun interface OnSelectedDateChangedListener {
        fun onSelectedDateChanged(date: Calendar)
    }

    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var selectedDate: Calendar = Calendar.getInstance()
    private var format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private var listener: OnSelectedDateChangedListener? = null
    private var showing = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (showing) return
                val picked = try {
                    format.parse(s.toString().trim())
                } catch (e: ParseException) {
                    null
                } ?: return
                selectedDate = clamp(Calendar.getInstance().apply { time = picked })
                listener?.onSelectedDateChanged(selectedDate)
            }
        })
    }

    fun setType(type: Int) {
        format = SimpleDateFormat(if (type == 0) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm", Locale.getDefault())
        show()
    }

    fun setStartDate(date: Calendar) {
        startDate = date
    }

    fun setEndDate(date: Calendar) {
        endDate = date
    }

    fun setSelectedDate(date: Calendar) {
        selectedDate = clamp(date)
        show()
    }

    fun setOnSelectedDateChangedListener(listener: OnSelectedDateChangedListener?) {
        this.listener = listener
    }

    private fun clamp(date: Calendar): Calendar = when {
        startDate != null && date.before(startDate) -> startDate!!.clone() as Calendar
        endDate != null && date.after(endDate) -> endDate!!.clone() as Calendar
        else -> date
    }

    private fun show() {
        showing = true
        setText(format.format(selectedDate.time))
        showing = false
    }
}
