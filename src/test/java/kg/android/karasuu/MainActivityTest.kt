/*
 * Runs MainActivity through a normal start, a stop during the splash and the back button. It
 * checks that the WhatsApp number is saved, that the main screen lands in main_frame, and that
 * back pops a pushed screen before asking to exit.
 */
package kg.android.karasuu

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import kg.android.karasuu.utils.PreferencesManager
import kg.android.karasuu.view.AboutUsFragment
import kg.android.karasuu.view.ClientMainFragment
import kg.android.karasuu.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MainActivityTest : AppHarness() {

    @Test
    fun startSavesWhatsAppNumberAndShowsMainScreen() {
        launch()
        assertEquals("996700123456", PreferencesManager(activity).getPhone())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_frame) is ClientMainFragment)
    }

    @Test
    fun backgroundedDuringTheSplashShowsMainScreenOnReturn() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Backgrounds the activity with its state saved, lets time pass and drains the main looper
        // while the activity is stopped, then brings it back; the main screen must still appear.
        controller.pause().saveInstanceState(Bundle()).stop()
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        controller.restart().start().resume()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_frame) is ClientMainFragment }
    }

    @Test
    fun backAsksBeforeExitAndPopsAPushedScreen() {
        launch()
        find<View>(R.id.about_layout).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is AboutUsFragment }
        // The first back press only pops the pushed about screen.
        activity.onBackPressed()
        waitFor { activity.supportFragmentManager.fragments.last() is ClientMainFragment }

        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Выйти из приложения?", shadowOf(dialog).message.toString())
        // Declining the exit prompt dismisses it and keeps the activity running; the next back
        // press followed by its positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
    }
}
