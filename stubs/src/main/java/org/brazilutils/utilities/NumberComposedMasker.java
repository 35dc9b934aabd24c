/*
 * Replacement for org.brazilutils (not served by the Maven registry): applies a '#' mask to a
 * number through the JDK's MaskFormatter (works headless).
 */
package org.brazilutils.utilities;

import java.text.ParseException;
import java.util.Arrays;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class NumberComposedMasker {

    /**
     * A mask may list alternatives split by '|': the one with as many '#' as the number has
     * characters is used, else the first.
     *
     * @return the number in the mask, blanks where the number does not fit; a null mask throws
     *         NullPointerException
     */
    public static String applyMask(String number, String mask) throws ParseException {
        String[] masks = mask.split("\\|");
        String chosen = Arrays.stream(masks).filter(m -> m.chars().filter(c -> c == '#').count() == number.length())
                .findFirst().orElse(masks[0]);
        JFormattedTextField field = new JFormattedTextField(new MaskFormatter(chosen));
        field.setText(number);
        return field.getText();
    }
}
