/*
 * Content-type strings; NONE is a marker meaning no body and no header.
 */
package com.example.net;

public interface MediaType {

    String NONE = "none";

    String JSON = "application/json";

    String FORM_URLENCODED = "application/x-www-form-urlencoded";
}
