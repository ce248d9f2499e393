/*
 * Five payment states for a payable item; declaration order fixes each ordinal.
 */
package com.dalmedex.core.types

enum class PayableItemType {
  Unpaid,
  Paid,
  Refund,
  NotCharged,
  Scheduled;
}
