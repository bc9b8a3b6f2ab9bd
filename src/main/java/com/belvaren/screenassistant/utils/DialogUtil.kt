/*
 * Builds and shows the app's modal AlertDialogs: a missing-permission prompt that can open this
 * app's system settings page, a floating-window permission prompt, and rename and delete
 * confirmations. Each show method first checks the Context with ContextUtil.isValid. It then
 * returns early if its own dialog, cached in a companion field, is still on screen, so repeated
 * calls do not stack duplicates. The positive-button listeners read that same field to dismiss the
 * dialog, so the field is assigned before show is called. Results go back to the caller through
 * the passed View.OnClickListener or IItemCallBack.
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.video.IItemCallBack
import com.belvaren.screenassistant.widget.AlertDialog

class DialogUtil {
    companion object {
        /**
         * One cached instance per dialog kind, replaced on each new show and read both by the
         * isShowing guard and by the button listeners that dismiss it.
         */
        internal var permissionDialog: AlertDialog? = null
        internal var screenPermiDialog: AlertDialog? = null
        internal var deleteDialog: AlertDialog? = null
        internal var renameDialog: AlertDialog? = null

        /**
         * Not cancelable, so the user must pick Quit or Settings; Quit is forwarded to
         * negativeListener without a dismiss here, leaving any closing to the caller.
         */
        fun showMissingPermissionDialog(context: Context, negativeListener: View.OnClickListener) {
            if (!ContextUtil.isValid(context)) {
                return
            }
            // Skips only while the previous instance is visible; a dismissed one is simply
            // replaced below.
            if (permissionDialog?.isShowing == true) {
                return
            }
            permissionDialog = AlertDialog(context)
                .builder()
                .setTitle(context.getString(R.string.permission_granted))
                .setMsg(context.getString(R.string.string_help_text))
                .setNegativeButton(context.getString(R.string.quit), object : View.OnClickListener {
                    override fun onClick(v: View) {
                        negativeListener.onClick(v)
                    }

                })
                .setPositiveButton(context.getString(R.string.setting), object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Dismissed before leaving for the settings page of this package.
                        permissionDialog!!.dismiss()
                        startAppSettings(context)
                    }
                })
                .setCancelable(false)
            permissionDialog!!.show()
        }


        /**
         * Cancelable, and the Cancel listener body is empty; only the confirm button reaches
         * positiveListener, after the dialog is dismissed.
         */
        fun showScreenPermissionDialog(context: Context?, positiveListener: View.OnClickListener) {
            if (!ContextUtil.isValid(context) || context == null) {
                return
            }
            if (screenPermiDialog?.isShowing == true) {
                return
            }
            screenPermiDialog = AlertDialog(context)
                .builder()
                .setTitle(context.getString(R.string.floatwindow_permission))
                .setMsg(context.getString(R.string.floatwindow_permission_missing_tips))
                .setNegativeButton(context.getString(R.string.dialog_cancel),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {

                        }

                    })
                .setPositiveButton(context.getString(R.string.floatwindow_permission_dialog_confirm),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            screenPermiDialog!!.dismiss()
                            positiveListener.onClick(v)
                        }

                    })
                .setCancelable(true)
            screenPermiDialog!!.show()
        }

        /**
         * content pre-fills the edit field, and the confirm button reads the edited text back
         * through getEditContent.
         */
        fun showRenameDialog(context: Context?, content: String?, itemCallBack: IItemCallBack?) {
            if (!ContextUtil.isValid(context) || context == null) {
                return
            }
            if (renameDialog?.isShowing == true) {
                return
            }
            renameDialog =
                AlertDialog(context).builder().setTitle(context.getString(R.string.rename))
                    .setEditContent(content)
                    .setNegativeButton(context.getString(R.string.dialog_cancel),
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {

                            }

                        })
                    .setPositiveButton(context.getString(R.string.confirm_btn),
                        object : View.OnClickListener {
                            // The dialog closes only when onRename accepts the text; a null
                            // callback or a false result keeps it open so the user can correct the
                            // name.
                            override fun onClick(v: View?) {
                                if (itemCallBack?.onRename(renameDialog!!.getEditContent()) == true) {
                                    renameDialog!!.dismiss()
                                }
                            }

                        })
                    .setCancelable(true)
            renameDialog!!.show()
        }

        fun showDeleteDialog(context: Context?, fileName: String, itemCallBack: IItemCallBack?) {
            if (!ContextUtil.isValid(context) || context == null) {
                return
            }
            if (deleteDialog?.isShowing == true) {
                return
            }
            // delete_content is a format string whose placeholder receives fileName.
            deleteDialog = AlertDialog(context).builder().setTitle(context.getString(R.string.delete))
                .setMsg(
                    java.lang.String.format(
                        context.getString(R.string.delete_content),
                        fileName
                    )
                ).setNegativeButton(context.getString(R.string.dialog_cancel),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {

                        }

                    }).setPositiveButton(context.getString(R.string.confirm_btn),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // onDelete runs first and no result is checked, so the dialog closes
                            // after confirm in every case.
                            itemCallBack?.onDelete()
                            deleteDialog!!.dismiss()
                        }

                    }).setCancelable(true)
            deleteDialog!!.show()
        }

        private val PACKAGE_URL_SCHEME = "package:"

        private fun startAppSettings(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // "package:" plus the package name forms the URI that
            // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick which app's details page to open.
            intent.data = Uri.parse(PACKAGE_URL_SCHEME + context.packageName)
            context.startActivity(intent)
        }
    }
}
