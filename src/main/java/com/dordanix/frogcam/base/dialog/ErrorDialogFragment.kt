package com.dordanix.frogcam.base.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/**
 * Shows an error's title and message with an OK button.
 */
class ErrorDialogFragment : DialogFragment() {
    /**
     * Only newInstance sets arguments, so an instance made any other way has none and fails here.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(arguments.getString(TITLE))
            .setMessage(arguments.getString(MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        fun newInstance(title: String, message: String) = ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
            }
        }
    }
}
