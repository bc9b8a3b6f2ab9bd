/*
 * Formats times for display: an epoch value scaled by a multiplier into a date-time string, a
 * millisecond duration into a minutes:seconds string, and an ISO-style UTC timestamp into the
 * device's default time zone. utc2Local first splits its input at index 10 into a date part and a
 * time part. It pads a one-digit offset hour through changeUtcSuffix, then builds a
 * SimpleDateFormat pattern from the characters the string contains. It parses the result as UTC
 * and formats it again with the caller's pattern.
 */
package com.belvaren.screenassistant.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TimeUtils{

    companion object{

        /**
         * timeStamp times timeGap gives the milliseconds passed to Date, so a value in seconds
         * needs timeGap 1000; the result uses the default time zone.
         */
        fun  getStrTime(timeStamp:Long , timeGap:Long ):String{
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(timeStamp * timeGap))
        }

        /**
         * get 0:00 format string from Long
         */
        fun timeParse(duration: Long): String {
            var time = ""
            // duration is in milliseconds, rounded to whole seconds before the minutes are split
            // off: 125400 gives "02:05" and 59700 gives "01:00". Minutes are not capped at 59.
            val seconds = Math.round(duration / 1000.0)
            val minute = seconds / 60
            val second = seconds % 60
            // Each part is zero-padded to at least two digits, so 5000 gives "00:05".
            if (minute < 10) {
                time += "0"
            }
            time += "$minute:"
            if (second < 10) {
                time += "0"
            }
            time += second.toString()
            return time
        }

        /**
         * 将UTC时间转换为本地时间
         */
        fun utc2Local(utcTime: String, localTimePattern:String): String {

           LoggerUtil.i("utcTime:" + utcTime)

            // The first ten characters must be the yyyy-MM-dd date; for "2020-01-02T03:04:05+5:00"
            // subTime is "T03:04:05+5:00", and a shorter string throws here.
            var subTime = utcTime.substring(10)
            if (subTime.indexOf("+") != -1) {
                subTime = changeUtcSuffix(subTime, "+")
            }
            // Only the time part is searched for "-", because the date's hyphens would always
            // match.
            if (subTime.indexOf("-") != -1) {
                subTime = changeUtcSuffix(subTime, "-")
            }

            val subDate = utcTime.substring(0, 10)
            val timeStr = subDate + subTime
            var utcTimePattern = "yyyy-MM-dd"

            // The T check runs on the joined string, and the T is quoted as a literal in the
            // pattern.
            if (timeStr.indexOf("T") != -1) {
                utcTimePattern = "yyyy-MM-dd'T'"
            }
            // A dot means fractional seconds, which are read as three digits with SSS.
            if (timeStr.indexOf(".") != -1) {
                utcTimePattern += "HH:mm:ss.SSS"
            } else {
                utcTimePattern += "HH:mm:ss"
            }
            // A signed offset is parsed with XXX, as in +05:00, while a trailing Z is only matched
            // as a quoted literal and adds no offset of its own.
            if (subTime.indexOf("+") != -1 || subTime.indexOf("-") != -1) {
                utcTimePattern += "XXX"
            } else if (subTime.indexOf("Z") != -1) {
                utcTimePattern += "'Z'"
            }

            val utcFormater = SimpleDateFormat(utcTimePattern)
            LoggerUtil.i("utcTimePattern:" + utcTimePattern)
            // UTC makes strings that have no offset, or only a literal Z, read as UTC; an XXX
            // offset in the string takes precedence.
            utcFormater.timeZone = TimeZone.getTimeZone("UTC")
            val utcDate: Date?
            try {
                utcDate = utcFormater.parse(timeStr)
            } catch (e: Exception) {
                LoggerUtil.e("utcTime converter localTime failed!!!$e")
                // On a parse failure the reassembled string, with any padded offset, is returned
                // unconverted instead of throwing.
                return timeStr
            }

            val localFormater = SimpleDateFormat(localTimePattern)
            // The device's default zone is read at call time.
            localFormater.timeZone = TimeZone.getDefault()
            val localTime = localFormater.format(utcDate!!.time)
            return localTime
        }

        /**
         * Pads a one-digit hour in the zone offset, e.g. "+5:00" becomes "+05:00".
         */
        private fun changeUtcSuffix(subTime: String, sign: String): String {
            // The sign is escaped because "+" is a regex operator; "T03:04:05+5:00" splits into
            // "T03:04:05" and "5:00", then "5" and "00", giving "T03:04:05+05:00". An hour:minute
            // pair must follow the sign.
            var signParts =  subTime.split(("\\" + sign).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val timeStrs = signParts[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (timeStrs[0].length < 2) {
                val tmp = sign + "0" + timeStrs[0] + ":" + timeStrs[1]
                return signParts[0] + tmp
            }
            return subTime
        }

        fun utc2LocalTime(utcTime:String){

            var date = Date(utcTime)

        }
    }



}
