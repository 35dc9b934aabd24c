/*
 * Lets a caller supply numeric values for chosen token keys: `isAvailable` decides whether
 * `processVar` is asked.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes;

import java.util.Map;

public interface ListenerAvaliadorExpressoes {

    boolean isAvailable(String chave);

    Double processVar(final String chave, final String[] otherValues, final Map<String, Object> values);
}
