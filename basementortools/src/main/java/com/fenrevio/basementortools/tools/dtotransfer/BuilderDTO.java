/*
 * Copies values from an entity into a new DTO by reflection, following the FieldPair mappings held
 * by the ToolDTOBuilder given to the constructor. The public toDTO creates the DTO and walks each
 * pair. It reads entity properties through JavaBeans getters and writes DTO properties through
 * setters, and for nested objects and collection elements it recurses with the pair's children.
 * Dotted property paths, toString values and Date-to-Long conversion are handled by helpers along
 * the way. Failures are printed to standard output and rethrown, mostly as ExceptionReflection.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.EnumReflection;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOMethod;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

class BuilderDTO<T, S> {

    /**
     * Supplies dtoClass and fieldsPair, which this class only reads.
     */
    private ToolDTOBuilder<T, S> builder;

    private final String TO_STRING = "toString";

    public BuilderDTO(ToolDTOBuilder<T, S> builder) {
        this.builder = builder;
    }

    /**
     * dtoClass needs an accessible no-arg constructor. A null data still yields a fresh DTO with
     * default field values, because the null returned by the inner toDTO is discarded here.
     */
    public S toDTO(T data) throws ExceptionReflection {
        try {
            S ret = builder.dtoClass.newInstance();
            toDTO(ret, data, builder.fieldsPair);

            return ret;
        } catch (InstantiationException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Used for nested objects and collection elements, and only called with non-null data.
     */
    private Object toDTO(Class type, Object data, List<FieldPair> pairs) throws ExceptionReflection {
        try {
            Object ret = type.newInstance();
            toDTO(ret, data, pairs);

            return ret;
        } catch (InstantiationException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Fills dto in place and returns it, or returns null when entity is null. The pairs are
     * applied in list order.
     */
    private Object toDTO(Object dto, Object entity, List<FieldPair> pairs) throws ExceptionReflection {
        if (entity == null) {
            return null;
        }
        for (FieldPair f : pairs) {
            if (f.getFieldType() == ToolDTOBuilder.FIELD_TYPE.METHOD_FIELD_TO_STRING) {
                // Stringifies one entity property, and a null property leaves the DTO field unset.
                Object set = invokeGetMethod(f.getFieldEntity(), entity);
                if (set != null) {
                    set = invokeMethod(set, TO_STRING);
                    invokeSetMethod(f.getFieldDTO(), dto, set);
                }
            } else if (f.getFieldType() == ToolDTOBuilder.FIELD_TYPE.METHOD_TO_STRING) {
                // Stores the string form of the whole entity, not of one of its properties.
                Object set = invokeMethod(entity, TO_STRING);
                invokeSetMethod(f.getFieldDTO(), dto, set);
            } else if (f.getFieldType() == ToolDTOBuilder.FIELD_TYPE.METHOD_OBJ_PATH) {
                Object set = getObjectMethodPathToSet(f, dto, entity);
                invokeSetMethod(f.getFieldDTO(), dto, set);
            } else {
                // For the remaining kinds, a null getter result skips the setter entirely and
                // leaves the DTO field at its default.
                Object set = invokeGetMethod(f.getFieldEntity(), entity);
                if (set != null) {
                    switch (f.getFieldType()) {
                        case PRIMITIVE:
                            /*
                             * Setar diretamente o objeto.
                             */
                            invokeSetMethod(f.getFieldDTO(), dto, set);
                            break;
                        case OBJECT:
                            if (!f.getIgnoreDTOBuilder()) {
                                // BigInteger is copied as-is instead of being converted field by
                                // field as a nested DTO.
                                if (f.getFieldEntityType() == BigInteger.class) {
                                    invokeSetMethod(f.getFieldDTO(), dto, set);
                                } else {
                                    set = toDTO(f.getFieldDTO().getPropertyType(), set, f.getChildren());
                                    invokeSetMethod(f.getFieldDTO(), dto, set);
                                }
                            }
                            break;
                        case OBJECT_FIELD:
                            // Reads one further property of the related object, flattening it into
                            // the DTO. For example, a getCliente value followed by its nome
                            // property gives a single string.
                            set = invokeGetMethod(f.getFieldParentEntity(), set);
                            invokeSetMethod(f.getFieldDTO(), dto, set);
                            break;
                        case OBJECT_COLLECTION:
                            if (!f.getIgnoreDTOBuilder()) {
                                Collection collections = (Collection) set;
                                try {
                                    // Each element is converted to fieldDTOType with the pair's
                                    // children, and the new collection replaces the DTO field as a
                                    // whole.
                                    Collection nova = getInternalType(f.getFieldDTOCollectionType()).newInstance();
                                    for (Object child : collections) {
                                        set = toDTO(f.getFieldDTOType(), child, f.getChildren());
                                        nova.add(set);
                                    }
                                    invokeSetMethod(f.getFieldDTO(), dto, nova);
                                } catch (InstantiationException ex) {
                                    throw new ExceptionReflection(ex);
                                } catch (IllegalAccessException ex) {
                                    throw new ExceptionReflection(ex);
                                }
                            }
                            break;
                    }
                }
            }
        }
        return dto;
    }

    /**
     * Maps any List type to LinkedList and any Set type to HashSet. Other types are returned
     * unchanged and must be concrete with a no-arg constructor, otherwise newInstance fails with
     * ExceptionReflection.
     */
    private Class<? extends Collection> getInternalType(Class<? extends Collection> fieldDTOCollectionType) {
        if (List.class.isAssignableFrom(fieldDTOCollectionType)) {
            return LinkedList.class;
        } else if (Set.class.isAssignableFrom(fieldDTOCollectionType)) {
            return HashSet.class;
        }
        return fieldDTOCollectionType;
    }

    /**
     * A null descriptor or entity returns null, which the callers treat as "no value".
     */
    private Object invokeGetMethod(PropertyDescriptor fieldEntity, Object entity) throws ExceptionReflection {
        try {
            if ((fieldEntity == null) || (entity == null)) {
                return null;
            }
            return fieldEntity.getReadMethod().invoke(entity);
        } catch (IllegalAccessException ex) {
            System.out.println("Error: GET " + fieldEntity + " Object: " + entity);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Error: GET " + fieldEntity + " Object: " + entity);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            System.out.println("Error: GET " + fieldEntity + " Object: " + entity);
            throw new ExceptionReflection(ex);
        } catch (Exception ex) {
            System.out.println("Error: GET " + fieldEntity + " Object: " + entity);
            throw new RuntimeException(ex);
        }
    }

    private void invokeSetMethod(PropertyDescriptor fieldDTO, Object target, Object set) throws ExceptionReflection {
        try {
            // Only a setter with a boxed Long parameter triggers the conversion. For example, a
            // Date one second after the epoch is stored as 1000L, while a primitive long setter
            // receives the Date unchanged and fails.
            if (fieldDTO.getWriteMethod().getParameterCount() == 1 && fieldDTO.getWriteMethod().getParameterTypes()[0].equals(Long.class) && set instanceof Date) {
                set = ((Date) set).getTime();
            }
            fieldDTO.getWriteMethod().invoke(target, set);
        } catch (IllegalAccessException ex) {
            System.out.println("Error: DTO " + fieldDTO + " Object: " + set);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Error: DTO " + fieldDTO + " Object: " + set);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            System.out.println("Error: DTO " + fieldDTO + " Object: " + set);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Walks methodPath one property at a time from the entity. For "cliente.endereco.cidade" it
     * reads cliente, then endereco on that result, then cidade. A null at any step stops the walk
     * and returns null, and an unknown name throws NO_SUCH_FIELD.
     */
    private Object getObjectMethodPathToSet(FieldPair f, Object dto, Object entity) throws ExceptionReflection {
        if (entity == null) {
            return null;
        }
        DTOMethod dtoMethod = f.getMethodPath();
        StringTokenizer sk = new StringTokenizer(dtoMethod.methodPath(), ".");
        while (sk.hasMoreTokens()) {
            try {
                String token = sk.nextToken();
                PropertyDescriptor prop = getProperty(token, entity);
                if (prop == null) {
                    throw new ExceptionReflection(EnumReflection.NO_SUCH_FIELD, new Object[]{"Propriedade nao encontrada " + token + " em " + String.valueOf(entity.getClass())});
                }
                entity = invokeGetMethod(prop, entity);
            } catch (IntrospectionException ex) {
                throw new ExceptionReflection(ex);
            }
            if (entity == null) {
                break;
            }
        }
        return entity;
    }

    /**
     * Introspects the runtime class on every call and matches JavaBeans property names, so getNome
     * is found as "nome". It returns null when no property matches.
     */
    private PropertyDescriptor getProperty(String token, Object entity) throws IntrospectionException {
        if (entity == null) {
            return null;
        }
        BeanInfo beanInfo = Introspector.getBeanInfo(entity.getClass());
        PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
        for (PropertyDescriptor prop : props) {
            if (prop.getName().equals(token)) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Only finds public no-arg methods through getMethod. A null entity throws
     * NullPointerException, which is not caught here.
     */
    private Object invokeMethod(Object entity, String methodName) throws ExceptionReflection {
        try {
            return entity.getClass().getMethod(methodName).invoke(entity);
        } catch (NoSuchMethodException ex) {
            System.out.println("Error: DTO " + entity);
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            System.out.println("Error: toString " + entity);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            System.out.println("Error: toString " + entity);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Error: toString " + entity);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            System.out.println("Error: toString " + entity);
            throw new ExceptionReflection(ex);
        }
    }

}
