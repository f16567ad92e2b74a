package com.zoho.salesiqembed.ktx

import com.zoho.livechat.android.utils.LiveChatUtil

import java.io.File

/**
 * Renames the file to the given [newName] in the same parent directory.
 *
 * @param newName The new name for the file.
 * @return `true` if the rename was successful, `false` otherwise.
 *
 * Useful for safely changing file names in a readable way.
 */
fun File.rename(newName: String): Boolean {
    // When the path has no parent, parent is null and newName is resolved against the current
    // directory.
    return renameTo(File(parent, newName))
}

/**
 * Safely deletes this file only if its canonical path contains "Mobilisten".
 *
 * This helps prevent accidental deletion of unintended files.
 *
 * @return `true` if the file was deleted, `false` otherwise.
 */
fun File.deleteSafe(): Boolean {
    var isDeleted = false
    runCatching {
        // canonicalPath resolves ".." and symlinks before the case-sensitive substring check. An
        // IOException is logged and gives false.
        if(canonicalPath.contains("Mobilisten")) {
            isDeleted = delete()
        }
    }.onFailure {
        LiveChatUtil.log(it)
    }
    return isDeleted
}

/**
 * Safely creates this file only if its canonical path contains "Mobilisten".
 *
 * Prevents creation of unintended files outside the allowed scope.
 *
 * @return `true` if the file was created, `false` otherwise.
 */
fun File.createNewSafe(): Boolean {
    var isCreated = false
    runCatching {
        // createNewFile returns false if the file already exists.
        if(canonicalPath.contains("Mobilisten")) {
            isCreated = createNewFile()
        }
    }.onFailure {
        LiveChatUtil.log(it)
    }
    return isCreated
}
