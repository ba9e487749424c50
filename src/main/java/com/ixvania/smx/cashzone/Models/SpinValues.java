/*
 * One element of the getSpinValues reply: the twelve numbered String values val1 to val12 and
 * spinImage, each filled by Gson from the JSON key with the same name.
 */
package com.ixvania.smx.cashzone.Models;

public class SpinValues {
    /**
     * Gson matches keys exactly, so the server must send "val1" to "val12" as written; a missing
     * key makes its getter return null.
     */
    private String val1;
    private String val2;
    private String val3;
    private String val4;
    private String val5;
    private String val6;
    private String val7;
    private String val8;
    private String val9;
    private String val10;
    private String val11;
    private String val12;
    private String spinImage;

    public String getVal1() {
        return val1;
    }

    public String getVal2() {
        return val2;
    }

    public String getVal3() {
        return val3;
    }

    public String getVal4() {
        return val4;
    }

    public String getVal5() {
        return val5;
    }

    public String getVal6() {
        return val6;
    }

    public String getVal7() {
        return val7;
    }

    public String getVal8() {
        return val8;
    }

    public String getVal9() {
        return val9;
    }

    public String getVal10() {
        return val10;
    }

    public String getVal11() {
        return val11;
    }

    public String getVal12() {
        return val12;
    }

    public String getSpinImage() {
        return spinImage;
    }
}
