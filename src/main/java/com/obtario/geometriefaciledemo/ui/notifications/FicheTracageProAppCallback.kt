/*
 * Handles full-screen ad events for a FicheTracageFragment: once the ad appears, the fragment's
 * mInterstitialAd is cleared, since a Google interstitial ad can be shown only once.
 */
package com.obtario.geometriefaciledemo.ui.notifications

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FicheTracageProAppCallback(private val fragment: FicheTracageFragment) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            fragment.mInterstitialAd = null
        }

        override fun onAdDismissedFullScreenContent() {
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }
    }
