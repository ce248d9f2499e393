/*
 * Checks a booking's times: a Validator is filled through chained setters, and validate() runs the
 * start check and then the end check. Each failure is collected as an Error in a fresh Result,
 * which is valid only when no error was added.
 */
package com.dalmedex.core.helpers

import java.time.LocalDateTime
import java.time.ZoneId

class Booking {
    class Result {

        private val errors: MutableList<Error> = mutableListOf()

        /**
         * Returns the live list, so the checks add errors straight into this Result.
         */
        fun getErrors(): MutableList<Error> {
            return this.errors
        }

        fun isValid(): Boolean {
            return errors.isEmpty()
        }
    }

    class Error(val message: String)

    class Validator {

        /**
         * A non-null value marks the booking as an edit, which skips the past-start check.
         */
        private var originalStartTime: LocalDateTime? = null
        private var startTime: LocalDateTime? = null
        private var endTime: LocalDateTime? = null
        private var client: String = "IN"
        private var categoryType: String = "daily"
        private var timezone: String? = null

        fun setOriginalStartTime(originalStartTime: LocalDateTime?): Validator {
            this.originalStartTime = originalStartTime
            return this
        }

        fun setEndTime(endTime: LocalDateTime): Validator {
            this.endTime = endTime
            return this
        }

        fun setStartTime(startTime: LocalDateTime): Validator {
            this.startTime = startTime
            return this
        }


        fun setTimezone(timezone: String?): Validator {
            this.timezone = timezone
            return this
        }

        fun setCategoryType(categoryType: String): Validator {
            this.categoryType = categoryType

            return this
        }

        fun forClient(client: String): Validator {
            this.client = client

            return this
        }

        fun validate(): Result {
            val result = Result()

            validateStartTime(result)
            validateEndTime(result)

            return result
        }

        /**
         * Uses the device's default zone when no timezone is set; otherwise ZoneId.of parses the
         * name and throws on an unknown one.
         */
        private fun now(): LocalDateTime {
            val timezone = this.timezone
            if (timezone == null) {
                return LocalDateTime.now()
            }

            return LocalDateTime.now(ZoneId.of(timezone))
        }

        private fun validateStartTime(result: Result) {
            if (startTime == null || originalStartTime != null) {
                // unknown or edit
                return
            }

            // With now at 10:00, a start of 09:30 fails, while a start of exactly 10:00 passes
            // because isBefore is strict.
            if (startTime != null && startTime!!.isBefore(now())) {
                result.getErrors().add(Error("Start time cannot be in the past"))
            }
        }

        private fun validateEndTime(result: Result) {
            // Runs only when both times are set; an end equal to the start passes.
            if (endTime != null && startTime != null && endTime!!.isBefore(startTime)) {
                result.getErrors().add(Error("End time cannot be before start time"))
            }
        }
    }
}
