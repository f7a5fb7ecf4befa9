// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.model;

public enum BodyType {
    /** Form fields. */
    FORM,
    /** A JSON object. */
    JSON
}
