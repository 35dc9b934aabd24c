package com.fenrevio.basementorexceptions.exceptions.model;

import com.fenrevio.basementormessages.MessagesBaseMentor;

import java.text.MessageFormat;

import lombok.Getter;

/**
 * Code of a message plus its arguments. A code found in the message bundle is rendered as
 * "CODE - text"; any other code is taken as literal text, followed by its arguments.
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
        if (text != null) {
            return code + " - " + MessageFormat.format(text, params);
        }
        StringBuilder sb = new StringBuilder(code == null ? "" : code);
        for (Object p : params) {
            sb.append(sb.length() > 0 ? " - " : "").append(p);
        }
        return sb.toString();
    }
}
