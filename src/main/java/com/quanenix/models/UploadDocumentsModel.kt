/*
 * Holds one document's title, name and Base64-encoded content as an immutable value.
 */
package com.quanenix.models

data class UploadDocumentsModel(
    val documentstittle : String,
    val documentsname : String,
    val documents_base64: String
)
