/*
 * Holds one field of a text line to be written: its content, a type tag chosen by the constructor,
 * and formatting settings for width, maximum width, decimal places, left zero padding, decimal
 * separator and mask. Setters return the same instance so the settings can be chained right after
 * creation. The getAs methods hand the content back converted to the kind of value the caller
 * expects.
 */
package com.fenrevio.basementortools.tools.textfile.writter.model;

import com.fenrevio.basementortools.tools.textfile.EnumType;

import java.util.Date;

public class TextLineRegWritter {

    private Object content;
    private int size;
    private int maxSize;
    private int decimalSize = 2;
    /**
     * Fixed by whichever constructor overload the compiler picks from the argument's static type,
     * and setTYPE is private, so setContent later changes the value but never this tag.
     */
    private EnumType TYPE;
    private boolean zerosLeft = false;
    private boolean decimalSeparator = true;
    private String mask;

    /**
     * Catch-all overload: Strings, Shorts, Integers and anything statically typed as Object land
     * here and are tagged TEXTO, so a Double cast to Object is tagged TEXTO too.
     */
    public TextLineRegWritter(Object content) {
        this.content = content;
        // Stays -1 until setSize is called.
        this.size = -1;
        TYPE = EnumType.TEXTO;
    }

    public TextLineRegWritter(Double content) {
        this.content = content;
        this.size = -1;
        TYPE = EnumType.NUMERO_DECIMAL;
    }

    public TextLineRegWritter(Long content) {
        this.content = content;
        this.size = -1;
        TYPE = EnumType.NUMERO_INTEIRO;
    }

    public TextLineRegWritter(Date content) {
        this.content = content;
        // Width preset to 10, the length of the dd-MM-yyyy pattern.
        this.size = "dd-MM-yyyy".length();
        TYPE = EnumType.DATA;
    }

    private Object getContent() {
        return content;
    }

    public TextLineRegWritter setContent(Object content) {
        this.content = content;
        return this;
    }

    public int getSize() {
        return size;
    }

    public TextLineRegWritter setSize(int size) {
        this.size = size;
        return this;
    }

    public int getDecimalSize() {
        return decimalSize;
    }

    public TextLineRegWritter setDecimalSize(int decimalSize) {
        this.decimalSize = decimalSize;
        return this;
    }

    public EnumType getTYPE() {
        return TYPE;
    }

    private void setTYPE(EnumType TYPE) {
        this.TYPE = TYPE;
    }

    public boolean isZerosLeft() {
        return zerosLeft;
    }

    public TextLineRegWritter setZerosLeft(boolean zerosLeft) {
        this.zerosLeft = zerosLeft;
        return this;
    }

    public String getMask() {
        return mask;
    }

    public TextLineRegWritter setMask(String mask) {
        this.mask = mask;
        return this;
    }

    public String getAsText() {
        // Null content gives an empty string rather than "null".
        return getContent() != null ? getContent().toString() : "";
    }

    public Double getAsDecNumber() {
        // Expects Number content: null gives 0.0, and content of any other type, such as a String,
        // throws ClassCastException.
        return getContent() != null ? ((Number) getContent()).doubleValue() : 0.0;
    }

    public Long getAsNumber() {
        // Same rule as getAsDecNumber, and longValue drops any fraction, so 2.9 gives 2.
        return getContent() != null ? ((Number) getContent()).longValue() : 0L;
    }

    public Date getAsDate() {
        // Null stays null, and content that is not a Date throws ClassCastException.
        return getContent() != null ? ((Date) getContent()) : null;
    }

    public boolean isDecimalSeparator() {
        return decimalSeparator;
    }

    public TextLineRegWritter setDecimalSeparator(boolean decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
        return this;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public TextLineRegWritter setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }
}
