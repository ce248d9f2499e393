package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.Preview
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.ui.data.SiteData
import com.dalmedex.core.ui.theme.AppTheme

/**
 * Preview of Content using SiteData's site info inside AppTheme, so it renders with the app theme.
 */
@Preview(showBackground = true)
@Composable
private fun CurrentSessionActivityPreview() {
    val siteInfo = SiteData.getSiteInfo()
    AppTheme {
        Content(siteInfo)
    }
}

/**
 * Assigning value notifies Compose snapshot readers, so composables reading this state recompose;
 * null is stored as given.
 */
private fun setSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus?>, it: GetSessionStatusQuery.GetSessionStatus?) {
    state.value = it
}

private fun setVesselUser(state: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>, it: GetVesselsForUserQuery.GetVesselsForUser?) {
    state.value = it
}

private fun setVesselUsers(state: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>, it: List<GetVesselsForUserQuery.GetVesselsForUser>?) {
    state.value = it
}

fun setSelectedId(state: MutableState<Int?>, int: Int?) {
    state.value = int
}

/**
 * Writes through intValue, which keeps the Int unboxed in the state holder.
 */
fun setSelectedIndex(state: MutableIntState, int: Int) {
    state.intValue = int
}

private fun setInputText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setSearchText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setNoteText(state: MutableState<String?>, it: String?) {
    state.value = it
}
fun setCodeText(state: MutableState<String?>, it: String?) {
    state.value = it
}
fun setPromotionList(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,it: List<GetPromotionsForSiteQuery.GetPromotionsForSite>?) {
    state.value = it
}

private fun setEmailText(state: MutableState<String?>, it: String?) {
    state.value = it
}
private fun setPhoneText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setOnDismiss(state: MutableState<(() -> Unit)?>, it: (() -> Unit)?) {
    state.value = it
}

private fun setOnConfirm(state: MutableState<(() -> Unit)?>, it: (() -> Unit)?) {
    state.value = it
}

private fun setReasonText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setCommentText(state: MutableState<String?>, it: String?) {
    state.value = it
}

/**
 * Declared as Nothing so a call can stand where a value is expected, such as the right side of an
 * elvis, and the compiler treats code after it as unreachable.
 */
private fun rethrow(thrown: Throwable): Nothing {
    throw thrown
}
