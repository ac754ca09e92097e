// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): query-string, form and file parameters
// of a request sent by HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    /** A name and a String or File value. */
    public static final class Param {
        public final String name;
        public final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Param> queryParams = new ArrayList<>();
    private final List<Param> bodyParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
    }

    public List<Param> getQueryStringParams() {
        return Collections.unmodifiableList(queryParams);
    }

    public List<Param> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
