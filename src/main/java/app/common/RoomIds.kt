package app.common

/**
 * The join parameter useIdInRoom: "1" when the room number is a phone number (11 digits starting
 * with 1, a user's personal room), else "0".
 */
fun isIdInRoom(roomId: String?): String {
    return if (roomId != null && Regex("1\\d{10}").matches(roomId)) "1" else "0"
}
