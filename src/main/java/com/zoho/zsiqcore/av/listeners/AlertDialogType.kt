package com.zoho.zsiqcore.av.listeners

/**
 * Dialogs the AV library asks the host to show through ZSIQCallApi.showAlertDialog.
 */
enum class AlertDialogType {
    CALL_RECORDING_CONSENT,
    OPERATORS_UNAVAILABLE
}
