package com.dalmedex.core.activities.ui.menu

/**
 * Elemento del menu.
 *
 * @param isHidden è un lambda expression. restituisce true se l'elemento dovrà essere nascosto. di default è falso.
 */
class MenuItem(val text: Int,
               val icon: Int,
               val activity: Class<*>? = null,
               val isHidden: () -> Boolean = { false },
               val logout: Boolean = false,
               val gotoAccess: Boolean = false)
