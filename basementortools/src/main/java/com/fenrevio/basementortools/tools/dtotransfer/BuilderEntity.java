/*
 * Copies values from a DTO onto an entity by walking the FieldPair mappings held by a
 * ToolDTOBuilder, reading each DTO property through its getter and writing the entity property
 * through its setter. The toEntity methods create or reuse the target and pass it to
 * toEntityInternal, which acts on each pair's kind. Plain values are written directly, and
 * OBJECT_FIELD values are resolved through a DTOEntityConversor picked by getConversor. Nested
 * objects recurse with the pair's children, and collections are rebuilt element by element. The
 * convertFindEntities flag decides whether OBJECT_FIELD pairs are resolved at all.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao.ExceptionErroProgramacao;
import com.fenrevio.basementorexceptions.exceptions.impl.objectnotfound.ExceptionObjNotFound;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTODefaultEntityConversor;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * T is the entity type and S the DTO type; each instance is tied to one builder and reads its
 * entity class, field pairs and conversors on every call.
 */
class BuilderEntity<T, S> {

    private final ToolDTOBuilder<T, S> builder; //DTO--ENTIDADE
    /**
     * Defaults to true, so OBJECT_FIELD pairs are converted unless the two-argument constructor or
     * the setter turns it off; when false, those pairs leave the entity property untouched.
     */
    private boolean convertFindEntities = true;

    public BuilderEntity(ToolDTOBuilder<T, S> builder) {
        this.builder = builder;
    }

    public BuilderEntity(ToolDTOBuilder<T, S> builder, boolean convertFindEntities) {
        this.builder = builder;
        this.convertFindEntities = convertFindEntities;
    }

    /**
     * Always builds a fresh entity through the class's no-argument constructor, so a class without
     * an accessible one fails with ExceptionReflection. If data is null, the new, unfilled entity
     * is still returned, because toEntityInternal returns early without writing.
     */
    public T toEntity(S data) throws ExceptionReflection {
        try {
            T ret = builder.entityClass.newInstance();
            toEntityInternal(ret, data, builder.fieldsPair);
            return ret;
        } catch (InstantiationException ex) {
            Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Fills base in place when one is given, keeping any entity properties that no pair maps; only
     * a null base causes a new instance. The same object is returned, so callers passing base may
     * ignore the result.
     */
    public T toEntity(T base, S data) throws ExceptionReflection {
        T ret = base;
        if (ret == null) {
            try {
                ret = builder.entityClass.newInstance();
            } catch (InstantiationException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            }
        }
        toEntityInternal(ret, data, builder.fieldsPair);
        return ret;
    }

    /**
     * Used for nested targets: reuses base when it is not null, otherwise instantiates type, then
     * fills it. Unlike the three-argument form it returns the instance even for null data, so a
     * null element inside a DTO collection becomes an empty new entity in the rebuilt collection.
     */
    private Object toEntityInternal(Class type, Object data, Object base, List<FieldPair> pairs) throws ExceptionReflection {
        Object ret = base;
        if (ret == null) {
            try {
                ret = type.newInstance();
            } catch (InstantiationException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            }
        }
        toEntityInternal(ret, data, pairs);
        return ret;
    }

    /**
     * Returns null for a null dto without touching entity; otherwise processes every pair in list
     * order and returns entity itself.
     */
    private Object toEntityInternal(Object entity, Object dto, List<FieldPair> pairs) throws ExceptionReflection {
        if (dto == null) {
            return null;
        }
        for (FieldPair f : pairs) {
            // The DTO value is read first for every kind, so each pair needs a readable DTO
            // property even when the value ends up unused.
            Object set = invokeGetMethod(f.getFieldDTO(), dto);
            switch (f.getFieldType()) {
                case PRIMITIVE:
                    invokeSetMethod(f.getFieldEntity(), entity, set);
                    break;
                case OBJECT_FIELD:  //Condiderados apenas verificando um campo de um dto para buscar no banco e setar na entidade
                    // Pairs flagged onlyView are skipped entirely, as are all OBJECT_FIELD pairs
                    // while convertFindEntities is false; onlyView must not be null, since it is
                    // negated directly.
                    if (!f.getOnlyView()) {
                        if (isConvertFindEntities()) {
                            // The conversor is matched on the target entity type and on the
                            // property type of the parent entity field, so pairs of this kind need
                            // fieldParentEntity set.
                            DTOEntityConversor conversor = getConversor(f.getFieldEntityType(), f.getFieldParentEntity().getPropertyType());
                            if (conversor != null) {
                                try {
                                    String fieldName = f.getFieldEntity().getName();
                                    Class type = f.getFieldEntityType();
                                    // The conversor turns the raw DTO value into the value written
                                    // to the entity, given the target type and the entity property
                                    // name; ExceptionObjNotFound is rethrown as
                                    // ExceptionReflection carrying only its formatted message.
                                    set = conversor.convertToEntity(type, fieldName, set);
                                    invokeSetMethod(f.getFieldEntity(), entity, set);
                                } catch (ExceptionObjNotFound ex) {
                                    Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                                    throw new ExceptionReflection(ex.getFormattedMessage());
                                }
                            } else {
                                throw new ExceptionErroProgramacao("Nao foi definido um conversor de entidades.");
                            }
                        }
                    }
                    break;
                case OBJECT:
                    // A null nested DTO leaves the entity's current value as it is instead of
                    // clearing it; otherwise the existing nested entity is read and updated in
                    // place, so its unmapped properties survive.
                    if (set != null) {
                        Object base = invokeGetMethod(f.getFieldEntity(), entity);
                        set = toEntityInternal(f.getFieldEntity().getPropertyType(), set, base, f.getChildren());
                        invokeSetMethod(f.getFieldEntity(), entity, set);
                    }
                    break;
                case OBJECT_COLLECTION:
                    try {
                        if (set != null) {
                            // The entity's existing collection is cleared and refilled, keeping
                            // the same instance; only when it is null is a new one made from the
                            // DTO collection's own class, which then needs an accessible
                            // no-argument constructor.
                            Collection collections = (Collection) set;
                            Collection nova = (Collection) invokeGetMethod(f.getFieldEntity(), entity);
                            if (nova == null) {
                                nova = collections.getClass().newInstance();
                            } else {
                                nova.clear();
                            }
                            for (Object child : collections) {
                                // Elements are always built as new instances and never matched to
                                // existing ones; a DTO collection of three items yields three new
                                // entities, added in the DTO collection's iteration order.
                                set = toEntityInternal(f.getFieldEntityType(), child, null, f.getChildren());
                                nova.add(set);
                            }
                            invokeSetMethod(f.getFieldEntity(), entity, nova);
                        } else {
                            // Unlike OBJECT, a null DTO collection does set the entity property to
                            // null.
                            invokeSetMethod(f.getFieldEntity(), entity, null);
                        }
                    } catch (InstantiationException ex) {
                        Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    }
                    break;
            }
        }
        return entity;
    }

    /**
     * Exact matches on both entity class and field type win first. The second pass accepts the
     * first conversor, in builder.conversors order, whose entity class is a supertype of
     * fieldEntityType and whose field type is a supertype of fieldType. When neither pass matches,
     * a new DTODefaultEntityConversor is returned, so the result is never null.
     */
    private DTOEntityConversor getConversor(Class fieldEntityType, Class<?> fieldType) {
        for (DTOEntityConversor<T, S> conversor : builder.conversors) {
            if (fieldEntityType.equals(conversor.getEntity())) {
                if (fieldType.equals(conversor.getFieldType())) {
                    return conversor;
                }
            }
        }
        //Procura um conversor compativel por heranca da entidade e do tipo do campo
        for (DTOEntityConversor<T, S> conversor : builder.conversors) {
            if (conversor.getEntity() != null) {
                if (conversor.getEntity().isAssignableFrom(fieldEntityType)) {
                    if (conversor.getFieldType().isAssignableFrom(fieldType)) {
                        return conversor;
                    }
                }
            }
        }
        return new DTODefaultEntityConversor();
    }

    /**
     * Serves DTO and entity alike; every reflection failure, including an exception thrown by the
     * getter itself, is logged and wrapped in ExceptionReflection.
     */
    private Object invokeGetMethod(PropertyDescriptor field, Object bean) throws ExceptionReflection {
        try {
            return field.getReadMethod().invoke(bean);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Before writing, adapts a few values to the setter's declared type: a Long becomes a
     * java.util.Date, Timestamp or java.sql.Date of that many milliseconds, and for byte[]
     * properties a String becomes its bytes in the platform default charset. For example, 0L
     * written to a Timestamp property becomes the epoch instant. Any other type mismatch reaches
     * invoke, fails as IllegalArgumentException, and is printed, logged and wrapped.
     */
    private void invokeSetMethod(PropertyDescriptor field, Object target, Object set) throws ExceptionReflection {
        try {
            // Matching is by exact class, so a Date property receiving a Timestamp gets it
            // unchanged, which the setter accepts as a subclass.
            if (field.getPropertyType().equals(Date.class)) {
                if (set != null) {
                    if (set.getClass().equals(Long.class)) {
                        set = new Date((long) set);
                    }
                }
            } else if (field.getPropertyType().equals(byte[].class)) {
                if (set != null) {
                    if (set.getClass().equals(String.class)) {
                        set = set.toString().getBytes();
                    }
                }
            } else if (field.getPropertyType().equals(Timestamp.class)) {
                if (set != null) {
                    if (set.getClass().equals(Long.class)) {
                        set = new Timestamp((long) set);
                    }
                }
            } else if (field.getPropertyType().equals(java.sql.Date.class)) {
                if (set != null) {
                    if (set.getClass().equals(Long.class)) {
                        set = new java.sql.Date((long) set);
                    }
                }
            }
            field.getWriteMethod().invoke(target, set);
        } catch (IllegalAccessException ex) {
            System.out.println("Erro ao chamar o metodo " + field.getWriteMethod().getName() + " valor " + set + " tipo: " + (set != null ? set.getClass() : ""));
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Erro ao chamar o metodo " + field.getWriteMethod().getName() + " valor " + set + " tipo: " + (set != null ? set.getClass() : ""));
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            System.out.println("Erro ao chamar o metodo " + field.getWriteMethod().getName() + " valor " + set + " tipo: " + (set != null ? set.getClass() : ""));
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    public boolean isConvertFindEntities() {
        return convertFindEntities;
    }

    public void setConvertFindEntities(boolean convertFindEntities) {
        this.convertFindEntities = convertFindEntities;
    }

}
