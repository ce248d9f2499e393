package com.dalmedex.core.fragments

import com.google.gson.reflect.TypeToken
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery

/** Gson [TypeToken] for a list of available leases. */
internal class SiteOverviewFragmentOnCreate1 :
    TypeToken<List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>?>()
