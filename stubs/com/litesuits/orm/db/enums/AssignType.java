// Stand-in for LiteOrm (com.litesuits.orm.db.enums.AssignType): how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The entity sets the key itself. */
    BY_MYSELF,
    /** SQLite assigns it (INTEGER PRIMARY KEY AUTOINCREMENT) when the key field is 0 or null at save. */
    AUTO_INCREMENT
}
