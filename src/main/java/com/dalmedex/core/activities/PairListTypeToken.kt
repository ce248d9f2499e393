/*
 * Holds the generic type List<Pair<Int, Double>> for Gson, which erasure would otherwise lose.
 */
package com.dalmedex.core.activities

import com.google.gson.reflect.TypeToken

class PairListTypeToken : TypeToken<List<Pair<Int, Double>>>()
