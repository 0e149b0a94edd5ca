package app.ui.popup

import java.util.Date

/**
 * Told the date and time a picker dialog confirmed.
 */
interface DateSelectListener {
    fun onDateSelected(selectedDate: Date?)
}
