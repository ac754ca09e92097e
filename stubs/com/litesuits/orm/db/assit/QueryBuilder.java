// Stand-in for LiteOrm (com.litesuits.orm.db.assit.QueryBuilder): the conditions of a LiteOrm query.
// Every where* call adds a condition joined with AND; values are bound as parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryBuilder<T> {

    /** One condition: column, SQL operator and value. */
    public static final class Where {
        public final String column;
        public final String operator;
        public final Object value;

        Where(String column, String operator, Object value) {
            this.column = column;
            this.operator = operator;
            this.value = value;
        }
    }

    private final Class<T> mClass;
    private final List<Where> mWheres = new ArrayList<>();
    private int mLimitStart = -1;
    private int mLimitLength = -1;

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        mWheres.add(new Where(column, "=", value));
        return this;
    }

    public QueryBuilder<T> whereNoEquals(String column, Object value) {
        mWheres.add(new Where(column, "!=", value));
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        mLimitStart = start;
        mLimitLength = length;
        return this;
    }

    public Class<T> getQueryClass() {
        return mClass;
    }

    public List<Where> getWheres() {
        return Collections.unmodifiableList(mWheres);
    }

    public int getLimitStart() {
        return mLimitStart;
    }

    public int getLimitLength() {
        return mLimitLength;
    }
}
