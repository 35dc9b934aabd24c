/*
 * Replacement for org.brazilutils (not served by the Maven registry): applies a '#' mask to a
 * number through the JDK's MaskFormatter (works headless).
 */
package org.brazilutils.utilities;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class NumberComposedMasker {

    /**
     * @return the number in the mask; "" for a null mask, blanks where the number does not fit
     */
    public static String applyMask(String number, String mask) throws ParseException {
        if (mask == null) {
            return "";
        }
        JFormattedTextField field = new JFormattedTextField(new MaskFormatter(mask));
        field.setText(number);
        return field.getText();
    }
}
