/*
 * A second Gson token for the same ArrayList<String> type, used when parsing JSON into string
 * lists.
 */
package com.obtario.geometriefaciledemo.ui.notifications

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class FicheTracageType2Token : TypeToken<ArrayList<String>>()
