/*
 * Acts as the entry activity: on creation it asks its presenter for WhatsApp data and starts a
 * delayed switch to ClientMainFragment in main_frame. The presenter reports back through
 * initWhatsApp, which saves the phone number with PreferencesManager. Back presses pop the
 * fragment back stack while it has entries and ask for confirmation before finishing only when it
 * is empty.
 */
package kg.android.karasuu.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kg.android.karasuu.R
import kg.android.karasuu.model.WhatsApp
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.presenter.MainPresenter
import kg.android.karasuu.utils.PreferencesManager

class MainActivity : AppCompatActivity(), MVPContract.MainView {

    lateinit var mainPresenter: MVPContract.MainPresenter
    private lateinit var timerThread: Thread

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The presenter receives this view so it can call initWhatsApp back.
        mainPresenter = MainPresenter(this)
        mainPresenter.getWhatsApp()
        startTimer()
    }

    // Shows the client main screen after a two-second delay, even if the app went to the background
    // meanwhile; destroying the activity stops the timer.
    private fun startTimer() {
        timerThread = object : Thread() {
            override fun run() {
                try {
                    synchronized(this) {
                        Thread.sleep(2000)
                        runOnUiThread {
                            // Fragment transactions must run on the main thread, so the sleeping
                            // worker posts the work here. Because the replace is not added to the
                            // back stack, a back press on the client screen leads to the exit
                            // dialog.
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.main_frame, ClientMainFragment())
                                    .commitAllowingStateLoss()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        timerThread.start()
    }

    override fun onDestroy() {
        timerThread.interrupt()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else showAlertDialog()
    }

    private fun showAlertDialog() {
        val alertDialog: AlertDialog.Builder =
                AlertDialog.Builder(this)

        alertDialog.setTitle("Внимание!")
        alertDialog.setMessage("Выйти из приложения?")

        // finish closes only this activity.
        alertDialog.setPositiveButton(
                "Выйти", DialogInterface.OnClickListener { _, _ ->
            finish()
        })

        alertDialog.setNegativeButton(
                "Отмена",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })

        // Tapping outside the dialog or pressing back dismisses it without exiting.
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    override fun initWhatsApp(whatsapp: WhatsApp?) {
        // The presenter must pass a non-null result, or the assertion throws.
        PreferencesManager(this).setPhone(whatsapp!!.phone)
    }
}
