package com.dalmedex.core.fragments

import com.google.gson.reflect.TypeToken
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery

/** Gson [TypeToken] for the rates preview. */
internal class SiteOverviewFragmentOnCreate2 :
    TypeToken<GetRatesPreviewQuery.GetRatesPreview?>()
