/*
 * Fallback conversor that ignores the field name and value, builds the requested class through its
 * no-argument constructor, wraps any failure in RuntimeException, and reports Object for both
 * types.
 */
package com.fenrevio.basementortools.tools.dtotransfer.conversor;

public class DTODefaultEntityConversor implements DTOEntityConversor {

    @Override
    public Object convertToEntity(Class cls, String entityField, Object value) {
        try {
            return cls.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Class getEntity() {
        return Object.class;
    }

    @Override
    public Class getFieldType() {
        return Object.class;
    }

}
