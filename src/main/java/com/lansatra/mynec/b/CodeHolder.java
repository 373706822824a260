/*
 * Mutable holder for a single int code, written through setCode.
 */
package com.lansatra.mynec.b;

public class CodeHolder {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
