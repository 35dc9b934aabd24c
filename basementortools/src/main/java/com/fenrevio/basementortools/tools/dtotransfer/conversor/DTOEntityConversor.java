/*
 * Contract for turning a field value of type S into an entity of type T, and for reporting both
 * types.
 */
package com.fenrevio.basementortools.tools.dtotransfer.conversor;

import com.fenrevio.basementorexceptions.exceptions.impl.objectnotfound.ExceptionObjNotFound;

public interface DTOEntityConversor<T, S> {

    T convertToEntity(Class<T> entity, String entityField, S value) throws ExceptionObjNotFound;

    Class<T> getEntity();

    Class<S> getFieldType();

}
