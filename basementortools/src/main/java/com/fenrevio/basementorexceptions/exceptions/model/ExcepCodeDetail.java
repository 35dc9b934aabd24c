package com.fenrevio.basementorexceptions.exceptions.model;

import com.fenrevio.basementormessages.MessagesBaseMentor;

import java.text.MessageFormat;

import lombok.Getter;

/**
 * Code of a message plus its arguments. A code found in the message bundle is rendered as
 * "CODE - text", followed by the arguments the text does not take (E.TOL.000001 gets one or
 * two); any other code is taken as literal text, followed by its arguments.
 */
@Getter
public class ExcepCodeDetail {

    private final String code;
    private final Object[] params;

    public ExcepCodeDetail(String code, Object[] params) {
        this.code = code;
        this.params = params == null ? new Object[0] : params;
    }

    public String getFormattedMessage() {
        String text = code == null || code.isEmpty() ? null : MessagesBaseMentor.getMsg(code);
        int first = 0;
        StringBuilder sb = new StringBuilder(code == null ? "" : code);
        if (text != null) {
            MessageFormat format = new MessageFormat(text);
            first = format.getFormatsByArgumentIndex().length;
            sb.append(" - ").append(format.format(params));
        }
        for (int i = first; i < params.length; i++) {
            sb.append(sb.length() > 0 ? " - " : "").append(params[i]);
        }
        return sb.toString();
    }
}
