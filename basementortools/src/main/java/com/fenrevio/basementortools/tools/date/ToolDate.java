package com.fenrevio.basementortools.tools.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolDate {

    public static final String DEFAULT_MASK = "dd/MM/yyyy";

    private static final String[] MAGIC_MASKS = {"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "yyyyMMdd"};

    public static String dateToStr(Date d) {
        return dateToStr(d, DEFAULT_MASK);
    }

    /**
     * @return the date in the mask (the default mask when null), or "" for a null date
     */
    public static String dateToStr(Date d, String mask) {
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat(mask == null ? DEFAULT_MASK : mask).format(d);
    }

    /**
     * @return the parsed date, or null when the text does not match the mask
     */
    public static Date strToDate(String s, String mask) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(mask == null ? DEFAULT_MASK : mask);
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * @return a new date of the same day at 00:00:00.000
     */
    public static Date dataSemHora(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Parses a date of unknown format, trying the common masks.
     */
    public static Date getMagicDate(String s) throws ParseException {
        if (s == null || s.isBlank()) {
            throw new ParseException("Data vazia", 0);
        }
        String text = s.trim();
        for (String mask : MAGIC_MASKS) {
            SimpleDateFormat f = new SimpleDateFormat(mask);
            f.setLenient(false);
            try {
                if (text.length() == f.format(new Date(0)).length()) {
                    return f.parse(text);
                }
            } catch (ParseException ex) {
                // tries the next mask
            }
        }
        throw new ParseException("Data invalida: " + s, 0);
    }
}
