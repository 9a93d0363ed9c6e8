package com.obtario.geometriefaciledemo

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView: BottomNavigationView =findViewById(R.id.nav_view)

        MobileAds.initialize(this)
        val sharedPref = getSharedPreferences("geomatrie_facile", MODE_PRIVATE)
        val editor: SharedPreferences.Editor? = sharedPref?.edit()
        // Defaults to true, so a fresh install shows the welcome dialog.
        val isFirstStart:Boolean = sharedPref.getBoolean("first_use", true)//key to see if it is first time using the app
        //Publicité
        var interadd = "ca-app-pub-0000000000000000/0000000000"
        var adRequest = AdRequest.Builder().build()//On demande une nouvelle pub



        // Only the yes button writes first_use = false. Declining leaves it true, so the dialog
        // comes back on every start until yes is chosen.
        if (isFirstStart) {
            var builder = AlertDialog.Builder(this).create()
            var view = LayoutInflater.from(this).inflate(R.layout.first_use_dialog, null)
            var yes = view.findViewById<Button>(R.id.first_use_button)
            var video_paragraphe =  view.findViewById<TextView>(R.id.first_use_paragraphe)
            var no = view.findViewById<Button>(R.id.first_use_button_exit)
            no.text = "Non, Merci"

            video_paragraphe.text = "Découvrez comment utiliser \n Géométrie Pratique"

            yes.setOnClickListener {
                // apply() saves in the background; the flag is already false in memory when the
                // video starts.
                editor?.putBoolean("first_use",false)//on met la valeur de la clé à false cela ne sera plus jamais appelé
                editor?.apply()
                //On lance la vidéo expliquant le fonctionnement de l'app
                val uri :Uri = Uri.parse("https://help.example/video")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                builder.dismiss()
                builder.cancel()//on ferme la bd
            }

            no.setOnClickListener{
                // The interstitial loads asynchronously further down, so a quick tap can find it
                // still null. The dialog then just closes with no ad.
                if (mInterstitialAd != null) {
                    mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {

                            // Called when ad is dismissed.
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        }

                        // Clearing the reference here means each loaded ad is shown at most once.
                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            mInterstitialAd = null

                        }
                    }
                    mInterstitialAd?.show(this)
                    }

                builder.dismiss()
                builder.cancel()
            }

            // The view is attached just before show(), after the listeners are wired.
            builder.setView(view)
            builder.show()//on affiche la boite de dialogue de bienvenue
        }

        val navController: NavController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.navigation_history, R.id.navigation_home)).setOpenableLayout(
            null).setFallbackOnNavigateUpListener{ false}.build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)




        //Publicité---------------------------------------------------------------------------------

        InterstitialAd.load(this,interadd,adRequest,object : InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }


            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd

            }
        })


    }
    //barre supérieure de menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater:MenuInflater = menuInflater
        inflater.inflate(R.menu.help,menu)
        return true
    }

    /**
     * The help item opens the guide video and then still falls through to super, which returns
     * false for it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.help->{
               //ouvrir la page d'aide
               val uri :Uri = Uri.parse("https://help.example/video")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }


        }

        return super.onOptionsItemSelected(item)
    }
}
