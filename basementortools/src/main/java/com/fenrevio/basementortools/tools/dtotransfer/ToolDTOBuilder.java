/*
 * Builds, once per constructor call, a tree of FieldPair mappings between the JavaBeans properties
 * of a DTO class and an entity class, then delegates each conversion to BuilderDTO or
 * BuilderEntity, both of which receive this instance. processField classifies every DTO property
 * in a fixed order: annotated method or toString kinds first, then primitives or arrays, which
 * match an entity property by name or as an entity property plus a nested property, then
 * collections, then other objects. Collections and other objects recurse into their nested types.
 * Every pair is stored both in its level's list and in one flat list, and the root level is kept
 * in fieldsPair. Each nested level receives the pairs of the levels above, so a type that leads
 * back to an already mapped property stops recursing.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOFieldToString;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOIgnoreBuilder;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOIgnoreField;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOMethod;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOOnlyView;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOToString;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * @param <T> Classe da Entiddade
 * @param <S> Classe do DTO
 *
 */
public class ToolDTOBuilder<T, S> {

    /**
     * Assigned in the constructors after the two builders are created, and read by builderPairs
     * for introspection.
     */
    protected final Class<S> dtoClass;
    protected final Class<T> entityClass;

    /**
     * Kind of mapping a FieldPair holds, chosen in processField: PRIMITIVE and OBJECT_FIELD by
     * buildPrimitiveType and deepFilter, OBJECT_COLLECTION by buildCollection, OBJECT by the
     * fallback, and the METHOD kinds by the DTOMethod, DTOToString and DTOFieldToString
     * annotations.
     */
    enum FIELD_TYPE {
        PRIMITIVE,                  //Primitivo.
        OBJECT,                     //Objeto sem field.
        OBJECT_FIELD,               //Objeto com field.
        OBJECT_COLLECTION,          //Collection
        METHOD_TO_STRING,           //Method get to String.
        METHOD_FIELD_TO_STRING,     //Method get to String a partir de um field.
        METHOD_OBJ_PATH,            //Method apenas para indicar o path de acesso do objeto
        IGNORE_ACCESS_BUILDER_DTO   //Ignora o Builder no Objeto
    }

    /**
     * Pairs of the DTO's top level only, with nested pairs held as their children; builderPairs
     * replaces this list with the one it builds.
     */
    protected List<FieldPair> fieldsPair = new LinkedList<>();
    /**
     * Flat list of every pair created at any depth, in the order addToFields registered them, so a
     * parent always comes before its children.
     */
    protected List<FieldPair> allFieldsPair = new LinkedList<>();

    protected BuilderDTO<T, S> builderDTO;
    protected BuilderEntity<T, S> builderEntity;

    /**
     * A set, so adding an equal conversor twice keeps one entry; it starts empty.
     */
    protected Set<DTOEntityConversor<T, S>> conversors;

    /**
     * Pairs are built eagerly, so an introspection failure surfaces from the constructor as
     * ExceptionReflection.
     */
    public ToolDTOBuilder(Class entityClass, Class dtoClass) throws ExceptionReflection {
        this.builderDTO = new BuilderDTO(this);
        this.builderEntity = new BuilderEntity(this);
        this.conversors = new HashSet<>();
        this.dtoClass = dtoClass;
        this.entityClass = entityClass;
        builderPairs();
    }

    /**
     * The conversor is added after the pairs are built, and it goes into the set as given, with no
     * null check.
     */
    public ToolDTOBuilder(Class entityClass, Class dtoClass, DTOEntityConversor<T, S> conversor) throws ExceptionReflection {
        this(entityClass, dtoClass);
        this.conversors.add(conversor);
    }

    /**
     * Same steps as the two-class constructor; the flag goes to the entity builder only once the
     * pairs exist.
     */
    public ToolDTOBuilder(Class entityClass, Class dtoClass, boolean convertEntities) throws ExceptionReflection {
        this.builderDTO = new BuilderDTO(this);
        this.builderEntity = new BuilderEntity(this);
        this.conversors = new HashSet<>();
        this.dtoClass = dtoClass;
        this.entityClass = entityClass;
        builderPairs();
        this.builderEntity.setConvertFindEntities(convertEntities);
    }

    public ToolDTOBuilder(Class entityClass, Class dtoClass, DTOEntityConversor<T, S> conversor, boolean convertEntities) throws ExceptionReflection {
        this(entityClass, dtoClass, convertEntities);
        this.conversors.add(conversor);
    }

    /**
     * Only the entity builder holds this flag, so it can be changed at any time after
     * construction.
     */
    public void setConvertEntities(boolean convertToEntities) {
        this.builderEntity.setConvertFindEntities(convertToEntities);
    }

    private void builderPairs() throws ExceptionReflection {
        try {
            BeanInfo bInfoEnt = Introspector.getBeanInfo(entityClass);
            BeanInfo bInfoDto = Introspector.getBeanInfo(dtoClass);
            // The walk starts from the DTO's properties with no parents; only the DTO side drives
            // it, so entity properties with no DTO counterpart get no pair.
            this.fieldsPair = buildPairs(bInfoDto, bInfoEnt, new LinkedList<>());
        } catch (IntrospectionException ex) {
            // Only IntrospectionException is caught here; an ExceptionReflection from the nested
            // builders passes through unchanged.
            Logger.getLogger(ToolDTOBuilder.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Builds one level: each DTO property except class goes through processField, which adds at
     * most one pair to this level and may recurse. parent holds the pairs of the levels above for
     * cycle checks.
     */
    private List<FieldPair> buildPairs(BeanInfo dto, BeanInfo fieldsEnt, List<FieldPair> parent) throws ExceptionReflection, IntrospectionException {
        List<FieldPair> buildPairs = new LinkedList<>();
        for (PropertyDescriptor fDTO : getPropertyDescriptor(dto.getPropertyDescriptors())) {
            processField(fDTO, dto, fieldsEnt, buildPairs, parent);
        }
        return buildPairs;
    }

    /**
     * Tries an exact name match first and the flattened name form second. On false, processField
     * goes on to try the other kinds.
     */
    private boolean buildPrimitiveType(PropertyDescriptor fieldDTO, BeanInfo fieldsEntity, List<FieldPair> buildPairs, boolean onlyView) throws IntrospectionException {
        PropertyDescriptor fieldEntity = filter(fieldsEntity.getPropertyDescriptors(), fieldDTO);
        if (fieldEntity != null) {
            addToFields(new FieldPair(FIELD_TYPE.PRIMITIVE, fieldEntity, fieldDTO, fieldEntity.getPropertyType(), fieldDTO.getPropertyType(), onlyView), buildPairs);
            return true;
        } else {
            if (deepFilter(fieldDTO, fieldsEntity, buildPairs, onlyView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a flattened DTO name to an entity property plus one of its nested properties.
     * Example: DTO property addressStreet and entity property address, whose non-primitive type
     * has street. The name starts with address and ends with street, and it equals address+street
     * ignoring case, so an OBJECT_FIELD pair is added. The prefix check is case-sensitive and the
     * other two are not; only one level is searched, and the first match wins.
     */
    private boolean deepFilter(PropertyDescriptor fieldDTO, BeanInfo fieldsEntity, List<FieldPair> buildPairs, boolean onlyView) throws IntrospectionException {
        String name = fieldDTO.getName();
        PropertyDescriptor[] fieldsList = fieldsEntity.getPropertyDescriptors();
        for (PropertyDescriptor ppEnt : fieldsList) {
            if (name.startsWith(ppEnt.getName())
                    && !ToolReflections.isPrimitiveOrArray(ppEnt.getPropertyType())) {
                BeanInfo bean = Introspector.getBeanInfo(ppEnt.getPropertyType());
                for (PropertyDescriptor ppEntField : bean.getPropertyDescriptors()) {
                    if (name
                            .toLowerCase()
                            .endsWith(ppEntField
                                    .getName()
                                    .toLowerCase())) {
                        // This full comparison rejects names that merely share the prefix and
                        // suffix, such as addressOldStreet against address and street.
                        if (name
                                .equalsIgnoreCase(ppEnt
                                        .getName() + ppEntField
                                        .getName())) {
                            addToFields(new FieldPair(FIELD_TYPE.OBJECT_FIELD, ppEnt, ppEntField, fieldDTO, ppEnt.getPropertyType(), fieldDTO.getPropertyType(), onlyView), buildPairs);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the entity has no property of the same name, or when this pair already
     * exists among the levels above; the fallback in processField then fails the same existsPair
     * check, so the property gets no pair. The element types come from the first type argument of
     * each getter's generic return type, and the raw collection types are stored on the pair.
     */
    private boolean buildCollection(PropertyDescriptor fieldDTO, BeanInfo fieldsEntity, List<FieldPair> buildPairs, List<FieldPair> buildPairsParent, boolean ignoreDTOBuilder) throws ExceptionReflection {
        PropertyDescriptor fieldEntity = filter(fieldsEntity.getPropertyDescriptors(), fieldDTO);
        if (fieldEntity == null) {
            return false;
        }
        // The pairs on the levels above are checked so that a child type pointing back to one of
        // them does not recurse forever through buildPairs.
        if (!existsPair(fieldDTO, fieldEntity, buildPairsParent)) {
            try {
                ParameterizedType parameterizedDTO = ((ParameterizedType) fieldDTO.getReadMethod().getGenericReturnType());
                Class<?> typeDTO = (Class<?>) parameterizedDTO.getActualTypeArguments()[0];

                ParameterizedType parameterizedEntity = ((ParameterizedType) fieldEntity.getReadMethod().getGenericReturnType());
                Class<?> typeEntity = (Class<?>) parameterizedEntity.getActualTypeArguments()[0];

                BeanInfo beanDTO = Introspector.getBeanInfo(typeDTO);
                BeanInfo beanEntity = Introspector.getBeanInfo(typeEntity);
                FieldPair fp = new FieldPair(FIELD_TYPE.OBJECT_COLLECTION, fieldEntity, fieldDTO, new LinkedList(), typeEntity, typeDTO, ignoreDTOBuilder);
                fp.setFieldDTOCollectionType((Class) parameterizedDTO.getRawType());
                fp.setFieldEntityCollectionType((Class) parameterizedEntity.getRawType());
                // The pair is registered before its children are built so that it is already among
                // the parents the nested call checks with existsPair.
                addToFields(fp, buildPairs);
                // The parents passed down are a copy of the levels above plus this level's pairs
                // so far, including fp; siblings added later at this level are not in it.
                fp.setChildren(buildPairs(beanDTO, beanEntity, withParents(buildPairsParent, buildPairs)));
                return true;
            } catch (IntrospectionException ex) {
                Logger.getLogger(ToolDTOBuilder.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            }
        }
        return false;
    }

    /**
     * The order of checks decides the kind. Ignored properties return first, then DTOMethod,
     * DTOToString and DTOFieldToString apply whatever the type. Next come primitive or array, then
     * collection, then the object fallback. A primitive or collection that fails its own match
     * drops through to the later steps.
     */
    private void processField(PropertyDescriptor fieldDTO, BeanInfo dto, BeanInfo fieldsEntity, List<FieldPair> buildPairs, List<FieldPair> buildPairsParent) throws ExceptionReflection, IntrospectionException {
        Class fieldDTOType = fieldDTO.getPropertyType();
        BeanInfo beanDTOType = Introspector.getBeanInfo(fieldDTOType);
        boolean isPrimitive = ToolReflections.isPrimitiveOrArray(fieldDTOType);
        boolean isCollection = isCollection(fieldDTOType);
        final DTOMethod methodPath = getAnnotation(fieldDTO, dto, DTOMethod.class);

        if (!isProcessField(dto.getBeanDescriptor().getBeanClass(), fieldDTO)) {
            return;
        }

        if (methodPath != null) {
            buildPathMethod(fieldDTO, fieldsEntity, buildPairs, methodPath);
            return;
        }

        if (getAnnotation(fieldDTO, dto, DTOToString.class) != null) {
            addToFields(new FieldPair(FIELD_TYPE.METHOD_TO_STRING, fieldDTO), buildPairs);
            return;
        }
        if (getAnnotation(fieldDTO, dto, DTOFieldToString.class) != null) {
            // The entity descriptor is null when the entity has no property of that name, and the
            // pair is added anyway.
            PropertyDescriptor fieldEntity = filter(fieldsEntity.getPropertyDescriptors(), fieldDTO);
            addToFields(new FieldPair(FIELD_TYPE.METHOD_FIELD_TO_STRING, fieldEntity, fieldDTO), buildPairs);
            return;
        }

        if (isPrimitive) {
            DTOOnlyView onlyViewAnn = getAnnotation(fieldDTO, dto, DTOOnlyView.class);
            // True only when the annotation is present and its ignore() returns true.
            boolean onlyView = onlyViewAnn != null && onlyViewAnn.ignore();
            if (buildPrimitiveType(fieldDTO, fieldsEntity, buildPairs, onlyView)) {
                return;
            }
        }
        if (isCollection) {
            boolean ignoreDTOBuilder = getAnnotation(fieldDTO, dto, DTOIgnoreBuilder.class) != null;
            if (buildCollection(fieldDTO, fieldsEntity, buildPairs, buildPairsParent, ignoreDTOBuilder)) {
                return;
            }
        }
        // Fallback for plain objects: the nested DTO type is paired against the entity property's
        // type, registered first and recursing with the levels above and this one as the parents
        // for cycle detection, as for collections.
        PropertyDescriptor fieldEntity = filter(fieldsEntity.getPropertyDescriptors(), fieldDTO);
        if ((fieldEntity != null)
                && !existsPair(fieldDTO, fieldEntity, buildPairsParent)) {
            boolean ignoreDTOBuilder = getAnnotation(fieldDTO, dto, DTOIgnoreBuilder.class) != null;
            BeanInfo beanEntity = Introspector.getBeanInfo(fieldEntity.getPropertyType());
            FieldPair fp = new FieldPair(FIELD_TYPE.OBJECT,
                    fieldEntity,
                    fieldDTO, new LinkedList(),
                    fieldEntity.getPropertyType(), fieldDTO.getPropertyType(), ignoreDTOBuilder
            );
            addToFields(fp, buildPairs);
            fp.setChildren(buildPairs(beanDTOType, beanEntity, withParents(buildPairsParent, buildPairs)));
        }
    }

    /**
     * Every pair must be registered through here so that allFieldsPair stays complete.
     */
    private void addToFields(FieldPair fieldPair, List<FieldPair> buildPairs) {
        buildPairs.add(fieldPair);
        allFieldsPair.add(fieldPair);
    }

    /**
     * Exact, case-sensitive name match; returns the first entity descriptor with the DTO
     * property's name, or null.
     */
    private PropertyDescriptor filter(PropertyDescriptor[] fieldsList, PropertyDescriptor fieldDTO) {
        for (PropertyDescriptor field : fieldsList) {
            if (Objects.equals(fieldDTO.getName(), field.getName())) {
                return field;
            }
        }
        return null;
    }

    /**
     * True for any Collection subtype such as List or Set; Map does not implement Collection, so
     * this returns false for it.
     */
    private boolean isCollection(Class type) {
        return Collection.class.isAssignableFrom(type);
    }

    /**
     * Returns the live root-level list, not a copy.
     */
    public List<FieldPair> getFieldsPair() {
        return fieldsPair;
    }

    public S toDTO(T data) throws ExceptionReflection {
        return builderDTO.toDTO(data);
    }

    /**
     * Converts the elements one by one in list order; an exception on any element propagates and
     * the partial result is lost.
     */
    public List<S> toDTO(List<T> data) throws ExceptionReflection {
        LinkedList<S> result = new LinkedList<>();
        for (T t : data) {
            result.add(builderDTO.toDTO(t));
        }
        return result;
    }

    public T toEntity(S data) throws ExceptionReflection {
        return builderEntity.toEntity(data);
    }

    public List<T> toEntity(List<S> data) throws ExceptionReflection {
        List<T> result = new LinkedList<>();
        for (S s : data) {
            result.add(builderEntity.toEntity(s));
        }
        return result;
    }

    /**
     * The argument order is swapped here: the entity builder receives base first and data second.
     */
    public T toEntity(S data, T base) throws ExceptionReflection {
        return builderEntity.toEntity(base, data);
    }

    /**
     * A call with exactly one argument resolves to the single-argument overload, which skips null;
     * this overload adds every item, null included.
     */
    public void addDTOConverter(DTOEntityConversor... conversor) {
        for (DTOEntityConversor item : conversor) {
            this.conversors.add(item);
        }
    }

    public void addDTOConverter(DTOEntityConversor conversor) {
        if (conversor != null) {
            this.conversors.add(conversor);
        }
    }

    /**
     * Returns true only if the set held an equal conversor.
     */
    public boolean removeDTOConverter(DTOEntityConversor conversor) {
        return this.conversors.remove(conversor);
    }

    /**
     * Drops the class property that Introspector reports for getClass(); the name comparison
     * ignores case.
     */
    private List<PropertyDescriptor> getPropertyDescriptor(PropertyDescriptor[] propertyDescriptors) {
        List<PropertyDescriptor> filter = new LinkedList<>();
        for (PropertyDescriptor pp : propertyDescriptors) {
            if (pp.getName().equalsIgnoreCase("class")) {
                continue;
            }
            filter.add(pp);
        }
        return filter;
    }

    /**
     * parent is the DTO bean class at this level. A property for which ToolReflections.getField
     * finds no field is skipped, even when its getter carries no ignore annotation.
     */
    private boolean isProcessField(Class parent, PropertyDescriptor fieldDTO) {
        // A DTOIgnoreField annotation with ignore true on the getter excludes the property without
        // looking at the field.
        DTOIgnoreField ignore = fieldDTO.getReadMethod().getAnnotation(DTOIgnoreField.class);
        boolean process = ignore == null || !ignore.ignore();
        if (!process) {
            return process;
        }
        String name = ToolReflections.getFieldName(fieldDTO.getReadMethod());
        Field f = ToolReflections.getField(parent, name);
        if (f == null) {
            return false;
        }
        ignore = f.getAnnotation(DTOIgnoreField.class);
        return ignore == null || !ignore.ignore();
    }

    /**
     * Looks on the getter first, then on fields of the DTO class with the property's name; the
     * getter wins when both carry the annotation. getDeclaredFields excludes inherited fields, so
     * an annotation on a superclass field is not found here.
     */
    private <A> A getAnnotation(PropertyDescriptor fieldDTO, BeanInfo dto, Class aClass) {
        Annotation[] annotations = fieldDTO.getReadMethod().getAnnotationsByType(aClass);
        for (Annotation an : annotations) {
            if (Objects.equals(an.annotationType(), aClass)) {
                return (A) an;
            }
        }
        Class bean = dto.getBeanDescriptor().getBeanClass();
        for (Field field : bean.getDeclaredFields()) {
            if (field.getAnnotation(aClass) != null && Objects.equals(fieldDTO.getName(), field.getName())) {
                return (A) field.getAnnotation(aClass);
            }
        }
        return null;
    }

    /**
     * Only records the annotation; fieldsEntity is not consulted, so no matching entity property
     * is required.
     */
    private void buildPathMethod(PropertyDescriptor fieldDTO, BeanInfo fieldsEntity, List<FieldPair> buildPairs, DTOMethod methodPath) {
        addToFields(new FieldPair(FIELD_TYPE.METHOD_OBJ_PATH, fieldDTO, methodPath), buildPairs);
    }

    /**
     * A snapshot, so later additions to buildPairs at this level do not reach it.
     */
    private List<FieldPair> withParents(List<FieldPair> buildPairsParent, List<FieldPair> buildPairs) {
        List<FieldPair> parents = new LinkedList<>(buildPairsParent);
        parents.addAll(buildPairs);
        return parents;
    }

    /**
     * Example: Order.items holds Item and Item.order points back to Order, with matching DTOs. The
     * items pair is built at the top level. Inside Item, the order pair differs from every parent,
     * so it is built and recurses into Order. There, items equals the top-level pair's descriptors
     * and is skipped, which ends the recursion.
     */
    private boolean existsPair(PropertyDescriptor fieldDTO, PropertyDescriptor fieldEntity, List<FieldPair> buildPairsParent) {
        return buildPairsParent.stream().filter(pair -> {
            // Compares descriptors with equals against the pairs of every level above.
            return pair.getFieldDTO().equals(fieldDTO) && pair.getFieldEntity().equals(fieldEntity);
        }).findFirst().isPresent();
    }

}
