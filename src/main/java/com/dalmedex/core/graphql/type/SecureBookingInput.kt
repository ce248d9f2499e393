/*
 * Describes a booking-payment request as a GraphQL input object and turns it into named fields for
 * an Apollo request writer. Each property wraps its value in `Input` and defaults to absent.
 * `marshaller` checks the properties in declaration order and writes only those marked defined.
 * Strings and doubles go straight to the writer, string lists go through a `ListWriter`, and
 * nested object lists hand each element to that element's own marshaller.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * A property left at its default is omitted from the request, while a defined `Input` holding null
 * is sent as an explicit null field.
 */
data class SecureBookingInput(
  val categories: Input<List<String?>> = Input.absent(),
  val voucherCode: Input<String?> = Input.absent(),
  val giftCardRequests: Input<List<GiftCardRequests?>> = Input.absent(),
  val giftCardDiscounts: Input<List<GiftCardDiscountInput?>> = Input.absent(),
  val bookingHeaderId: Input<String?> = Input.absent(),
  val bookingDetailId: Input<String?> = Input.absent(),
  val bookingHeaderReference: Input<String?> = Input.absent(),
  val bookingDetailReference: Input<String?> = Input.absent(),
  val categoryGroup: Input<String?> = Input.absent(),
  val advamResponse: Input<String?> = Input.absent(),
  val currency: Input<String?> = Input.absent(),
  val amount: Input<Double?> = Input.absent(),
  val totalAmount: Input<Double?> = Input.absent(),
  val originalAmount: Input<Double?> = Input.absent(),
  val gstAmount: Input<Double?> = Input.absent(),
  val gstPercentage: Input<Double?> = Input.absent(),
  val surcharge: Input<Double?> = Input.absent(),
  val surchargePercentage: Input<Double?> = Input.absent(),
  val processingFee: Input<Double?> = Input.absent(),
  val productCategory: Input<String?> = Input.absent(),
  val productDescription: Input<String?> = Input.absent(),
  val productId: Input<String?> = Input.absent(),
  val productInstanceId: Input<String?> = Input.absent(),
  val productRateId: Input<String?> = Input.absent()
) : InputType {
  /**
   * This only builds the marshaller, and nothing is written until Apollo invokes it with a writer.
   * Fields are emitted in the order of the checks below.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (categories.defined) {
      // When `categories` is defined but holds null, `let` yields null, so `writeList` receives no
      // list writer and the field is sent as null rather than an empty list.
      writer.writeList("categories", categories.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
        it.forEach {
          // Null elements are kept, so a list such as ["a", null] is written as two items.
          listItemWriter.writeString(it)
        }
      }
      })
    }
    // A defined null voucher code still writes the key, with a null value.
    if (voucherCode.defined) {
      writer.writeString("voucherCode", voucherCode.value)
    }
    if (giftCardRequests.defined) {
      writer.writeList("giftCardRequests", giftCardRequests.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
        it.forEach {
          // A null element passes a null marshaller, and a non-null element delegates to the
          // `GiftCardRequests` marshaller, which nests its fields as an object inside the list.
          listItemWriter.writeObject(it?.marshaller())
        }
      }
      })
    }
    if (giftCardDiscounts.defined) {
      writer.writeList("giftCardDiscounts", giftCardDiscounts.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
        it.forEach {
          // Uses the same per-element delegation as `giftCardRequests`, here through
          // `GiftCardDiscountInput`'s marshaller.
          listItemWriter.writeObject(it?.marshaller())
        }
      }
      })
    }
    if (bookingHeaderId.defined) {
      writer.writeString("bookingHeaderId", bookingHeaderId.value)
    }
    if (bookingDetailId.defined) {
      writer.writeString("bookingDetailId", bookingDetailId.value)
    }
    if (bookingHeaderReference.defined) {
      writer.writeString("bookingHeaderReference", bookingHeaderReference.value)
    }
    if (bookingDetailReference.defined) {
      writer.writeString("bookingDetailReference", bookingDetailReference.value)
    }
    if (categoryGroup.defined) {
      writer.writeString("categoryGroup", categoryGroup.value)
    }
    if (advamResponse.defined) {
      writer.writeString("advamResponse", advamResponse.value)
    }
    if (currency.defined) {
      writer.writeString("currency", currency.value)
    }
    if (amount.defined) {
      // Amounts are passed through unchanged, with no rounding, totalling or currency handling, so
      // 12.5 is written as 12.5.
      writer.writeDouble("amount", amount.value)
    }
    if (totalAmount.defined) {
      writer.writeDouble("totalAmount", totalAmount.value)
    }
    if (originalAmount.defined) {
      writer.writeDouble("originalAmount", originalAmount.value)
    }
    if (gstAmount.defined) {
      writer.writeDouble("gstAmount", gstAmount.value)
    }
    if (gstPercentage.defined) {
      writer.writeDouble("gstPercentage", gstPercentage.value)
    }
    if (surcharge.defined) {
      writer.writeDouble("surcharge", surcharge.value)
    }
    if (surchargePercentage.defined) {
      writer.writeDouble("surchargePercentage", surchargePercentage.value)
    }
    if (processingFee.defined) {
      // Each monetary field is independent, so sending `processingFee` does not change what is
      // written for `totalAmount`.
      writer.writeDouble("processingFee", processingFee.value)
    }
    if (productCategory.defined) {
      writer.writeString("productCategory", productCategory.value)
    }
    if (productDescription.defined) {
      writer.writeString("productDescription", productDescription.value)
    }
    if (productId.defined) {
      writer.writeString("productId", productId.value)
    }
    if (productInstanceId.defined) {
      writer.writeString("productInstanceId", productInstanceId.value)
    }
    if (productRateId.defined) {
      // `productRateId` is the last field written, so it ends the emitted object.
      writer.writeString("productRateId", productRateId.value)
    }
  }
}
