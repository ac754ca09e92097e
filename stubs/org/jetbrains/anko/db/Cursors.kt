// Stand-in for Anko (org.jetbrains.anko.db), written for this project: the Cursor helper its code calls.
package org.jetbrains.anko.db

import android.database.Cursor

/**
 * One map per row from the cursor's current position on, column name to value: INTEGER as Long, FLOAT as
 * Double, TEXT as String, BLOB as ByteArray, NULL as null. The cursor is not closed here.
 */
fun Cursor.asMapSequence(): Sequence<Map<String, Any?>> = sequence {
    while (moveToNext()) {
        val row = LinkedHashMap<String, Any?>(columnCount)
        for (i in 0 until columnCount) {
            row[getColumnName(i)] = when (getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
                Cursor.FIELD_TYPE_STRING -> getString(i)
                Cursor.FIELD_TYPE_BLOB -> getBlob(i)
                else -> null
            }
        }
        yield(row)
    }
}
