// Stand-in for LiteOrm (com.litesuits.orm.log.OrmLog): switch for logging the SQL LiteOrm runs.
package com.litesuits.orm.log;

public class OrmLog {
    public static boolean isPrint = false;

    private OrmLog() {
    }
}
