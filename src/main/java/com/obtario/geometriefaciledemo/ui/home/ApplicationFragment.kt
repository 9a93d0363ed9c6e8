/*
 * Builds a home screen of shape buttons that lead to calculator screens, most of them behind an
 * interstitial ad when one is ready. onCreateView inflates the layout, wires each button, then
 * starts loading one ad into the mInterstitialAd field. The click handlers read that field only
 * when tapped, so a tap before the load completes navigates at once. Five buttons (triangle,
 * cercle, carre, rectangle, lozange) take this ad-or-navigate path, while three (trapeze,
 * Parallelogramme, pentagone) call proAppDialog, which shows a dialog offering to install another
 * edition. The field is shared by the load callback and all five navigating handlers, so a loaded
 * ad serves only the first such tap that shows it.
 */
package com.obtario.geometriefaciledemo.ui.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.obtario.geometriefaciledemo.R

/**
 * Hosts the shape grid; its only state across taps is the ad held in mInterstitialAd.
 */
class ApplicationFragment : Fragment() {
    /**
     * Null until onAdLoaded fills it, and set back to null when loading fails or an ad is shown. A
     * non-null value means the next navigating tap shows the ad instead of navigating directly.
     */
    var mInterstitialAd: InterstitialAd? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the Fragment attaches the returned view itself. root is
        // also captured by every navigation call below, which finds the NavController from this
        // view.
        val root = inflater.inflate(R.layout.fragment_application, container, false)
        val pref = requireActivity().getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        val editor =  pref.edit()
        // If the layout lacks one of these ids, the lookup yields null and the setOnClickListener
        // call on it below throws.
        val btn_triangle = root.findViewById<ImageButton>(R.id.btn_triangle)
        val btn_cercle = root.findViewById<ImageButton>(R.id.btn_cercle)
        val btn_carre = root.findViewById<ImageButton>(R.id.btn_carre)
        val btn_rectangle = root.findViewById<ImageButton>(R.id.btn_rectangle)
        val btn_trapeze = root.findViewById<ImageButton>(R.id.btn_trapeze)
        val btn_Parallelogramme = root.findViewById<ImageButton>(R.id.btn_Parallelogramme)
        val btn_lozange = root.findViewById<ImageButton>(R.id.btn_lozange)
        val btn_pentagone = root.findViewById<ImageButton>(R.id.btn_pentagone)


        // Built once and used only by the single load call at the end of this method.
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

        // With an ad loaded, navigation is left to the ad callbacks. The dismiss and fail
        // callbacks navigate, so the destination is reached once, when the ad is closed or fails
        // to show. Without an ad, navigation happens at once.
        btn_triangle.setOnClickListener{
            // The field is read at tap time, not when the listener is set, so this sees the latest
            // result of the load callbacks.
            if (mInterstitialAd != null) {
                mInterstitialAd?.apply {
                    // The callback is set on each tap so it carries this button's destination. If
                    // show fails, the field stays set, and the next tap on any button replaces
                    // this callback with one for its own destination.
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // L'action qui doit etre execute quand on ferme une pub
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_triangle2)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Action quand la pub ne s'affiche pas
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_triangle2)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Quand la pub s'affiche
                            // Clearing the field makes each loaded ad show at most once. Later
                            // taps take the direct path until onCreateView runs again and loads a
                            // new ad.
                            mInterstitialAd = null
                        }
                    }
                }
                // show needs the hosting activity. Navigation for this path happens only inside
                // the callbacks above.
                mInterstitialAd?.show(requireActivity())
            }else{
                // No ad is ready, either because loading has not finished, it failed, or the last
                // ad was already shown.
                Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_triangle2)
            }
        }

        // Same pattern as the triangle button, with the cercle destination in all three navigate
        // calls.
        btn_cercle.setOnClickListener{
            if (mInterstitialAd != null) {
                mInterstitialAd?.apply {
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // L'action qui doit etre execute quand on ferme une pub
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_cercle)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Action quand la pub ne s'affiche pas
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_cercle)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Quand la pub s'affiche
                            mInterstitialAd = null
                        }
                    }
                }
                mInterstitialAd?.show(requireActivity())
            }else{
                Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_cercle)
            }
        }
        // Same pattern, navigating to the carre destination.
        btn_carre.setOnClickListener{
            if (mInterstitialAd != null) {
                mInterstitialAd?.apply {
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // L'action qui doit etre execute quand on ferme une pub
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_carre)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Action quand la pub ne s'affiche pas
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_carre)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Quand la pub s'affiche
                            mInterstitialAd = null
                        }
                    }
                }
                mInterstitialAd?.show(requireActivity())
            }else{
                Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_carre)
            }
        }
        // Same pattern, navigating to the rectangle destination.
        btn_rectangle.setOnClickListener{
            if (mInterstitialAd != null) {
                mInterstitialAd?.apply {
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // L'action qui doit etre execute quand on ferme une pub
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_rectangle)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Action quand la pub ne s'affiche pas
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_rectangle)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Quand la pub s'affiche
                            mInterstitialAd = null
                        }
                    }
                }
                mInterstitialAd?.show(requireActivity())
            }else{
                Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_rectangle)
            }
        }
        // Never navigates or touches the ad. It only opens the install dialog, with a title naming
        // this shape.
        btn_trapeze.setOnClickListener{
            proAppDialog("Calcule pour trapèze")

        }
        btn_Parallelogramme.setOnClickListener{
            proAppDialog("Calcule pour Parallélogramme")

        }
        // Same ad-or-navigate pattern, with the lozange destination.
        btn_lozange.setOnClickListener{
            if (mInterstitialAd != null) {
                mInterstitialAd?.apply {
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // L'action qui doit etre execute quand on ferme une pub
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_lozange)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Action quand la pub ne s'affiche pas
                            Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_lozange)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Quand la pub s'affiche
                            mInterstitialAd = null
                        }
                    }
                }
                mInterstitialAd?.show(requireActivity())
            }else{
                Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_lozange)
            }
        }
        // The title passed here says Polygone, although the button is the pentagone one.
        btn_pentagone.setOnClickListener{
            proAppDialog("Calcule pour Polygone")
        }

        // Loading starts only after every listener is wired and finishes asynchronously. Each
        // onCreateView call starts a new load, and its result overwrites whatever the field held.
        InterstitialAd.load(requireContext(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",adRequest, object: InterstitialAdLoadCallback(){
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }

            // Clearing on failure sends every later tap down the direct navigation path.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }
        })

        // Returned before the ad has loaded, so early taps reach their screens without an ad.
        return root
    }

    /**
     * Shows the first_use_dialog layout with str as its title and fixed French texts on both
     * buttons and the paragraph. For example, a trapeze tap passes "Calcule pour trapèze", which
     * becomes the title.
     */
    fun proAppDialog(str:String) {
        // create() returns the dialog itself, so the dismiss and cancel calls below act on it. The
        // cast throws if activity is null.
        val builder = AlertDialog.Builder(activity as Context).create()
        // The parent is null because the view is handed to the dialog through setView below, not
        // attached to any container.
        val view = LayoutInflater.from(activity as Context).inflate(R.layout.first_use_dialog, null)
        view.findViewById<TextView>(R.id.first_use_title).text = str
        val first_use = view.findViewById<Button>(R.id.first_use_button)
        first_use.text = "Installer"
        val first_use_button_exit = view.findViewById<Button>(R.id.first_use_button_exit)
        first_use_button_exit.text = "Non, Merci"
        val first_use_paragraphe = view.findViewById<TextView>(R.id.first_use_paragraphe)
        first_use_paragraphe.text = "Installer la version Pro pour bénéficier de ce service"
        // Opens the address with an ACTION_VIEW intent, so the system picks the app that handles
        // it. If no app can handle it, startActivity throws ActivityNotFoundException before the
        // dialog is closed.
        first_use.setOnClickListener {
            val address = Uri.parse("https://play.google.com/store/apps/details?id=com.example.geometriefacile")
            val go = Intent(Intent.ACTION_VIEW, address)
            startActivity(go)

            builder.dismiss()
            builder.cancel()
        }
        // Only closes the dialog; nothing is opened or recorded.
        first_use_button_exit.setOnClickListener {
            builder.dismiss()
            builder.cancel()
        }
        // The view is set before show so that the dialog is built with this layout when it first
        // appears.
        builder.setView(view)
        builder.show()
    }
}
