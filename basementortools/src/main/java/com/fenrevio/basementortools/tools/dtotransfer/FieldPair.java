/*
 * Holds one mapping between a DTO property and an entity property, both as JavaBeans
 * PropertyDescriptors, together with the kind that decides how BuilderEntity copies it. PRIMITIVE
 * pairs copy the value directly. OBJECT_FIELD pairs add the entity target type and the parent
 * entity property used to pick a conversor. OBJECT and OBJECT_COLLECTION pairs carry a children
 * list with the nested object's own mappings, forming a tree. The constructors fill different
 * subsets, so any field not passed stays null or at its default, and every field stays mutable
 * through setters.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOMethod;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

final class FieldPair {

    private ToolDTOBuilder.FIELD_TYPE fieldType;
    private Class fieldEntityType;
    private Class<? extends Collection> fieldEntityCollectionType;
    private Class fieldDTOType;
    private Class<? extends Collection> fieldDTOCollectionType;
    private PropertyDescriptor fieldEntity;
    private PropertyDescriptor fieldParentEntity;
    private PropertyDescriptor fieldDTO;
    /**
     * Both flags start false; onlyView must not be set to null, because BuilderEntity negates it
     * directly.
     */
    private Boolean ignoreDTOBuilder = false;
    private Boolean onlyView = false;
    /**
     * Starts as an empty list, but the constructors taking children replace it with the caller's
     * list, which is stored without copying.
     */
    private List<FieldPair> children = new LinkedList<>();
    /**
     * Set only by the constructor taking a DTOMethod or by setMethodPath; stays null otherwise.
     */
    private DTOMethod methodPath;

    /**
     * OBJECT_FIELD pairs need fieldParentEntity, which this constructor leaves null, so such a
     * pair built here must have it set afterwards before BuilderEntity converts it.
     */
    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldEntity, PropertyDescriptor fieldDTO, Class fieldEntityType, Class fieldDTOType, boolean onlyView) {
        setPrimitive(fieldType);
        setFieldEntity(fieldEntity);
        setFieldDTO(fieldDTO);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
        setOnlyView(onlyView);
    }

    /**
     * Sets only the kind and the DTO side; the entity descriptor and types stay null.
     */
    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldDTO) {
        setPrimitive(fieldType);
        setFieldDTO(fieldDTO);
    }

    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldEntity, PropertyDescriptor fieldDTO) {
        setPrimitive(fieldType);
        setFieldDTO(fieldDTO);
        setFieldEntity(fieldEntity);
    }

    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldDTO, DTOMethod methodPath) {
        setPrimitive(fieldType);
        setFieldDTO(fieldDTO);
        this.methodPath = methodPath;
    }

    /**
     * The only constructor that sets fieldParentEntity; BuilderEntity uses its property type
     * together with fieldEntityType to choose a conversor for OBJECT_FIELD pairs.
     */
    public FieldPair(
            ToolDTOBuilder.FIELD_TYPE fieldType,
            PropertyDescriptor fieldEntity,
            PropertyDescriptor fieldParentEntity,
            PropertyDescriptor fieldDTO,
            Class fieldEntityType,
            Class fieldDTOType,
            boolean onlyView) {
        setPrimitive(fieldType);
        setFieldEntity(fieldEntity);
        setFieldParentEntity(fieldParentEntity);
        setFieldDTO(fieldDTO);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
        setOnlyView(onlyView);
    }

    public FieldPair(
            ToolDTOBuilder.FIELD_TYPE fieldType,
            PropertyDescriptor fieldEntity,
            PropertyDescriptor fieldDTO,
            List<FieldPair> children,
            Class fieldEntityType,
            Class fieldDTOType) {
        setPrimitive(fieldType);
        setFieldEntity(fieldEntity);
        setFieldDTO(fieldDTO);
        setChildren(children);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
    }

    /**
     * Same as the previous form plus the ignoreDTOBuilder flag; onlyView keeps its false default
     * in both.
     */
    public FieldPair(
            ToolDTOBuilder.FIELD_TYPE fieldType,
            PropertyDescriptor fieldEntity,
            PropertyDescriptor fieldDTO,
            List<FieldPair> children,
            Class fieldEntityType,
            Class fieldDTOType,
            boolean ignoreDTOBuilder) {
        setPrimitive(fieldType);
        setFieldEntity(fieldEntity);
        setFieldDTO(fieldDTO);
        setChildren(children);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
        setIgnoreDTOBuilder(ignoreDTOBuilder);
    }

    /**
     * Shows the DTO property name when one is set, otherwise the number of children; both forms
     * read the entity property name, so fieldEntity must not be null here.
     */
    @Override
    public String toString() {
        if (getFieldDTO() != null) {
            return " Field Entity: " + getFieldEntity().getName() + " Field DTO: " + getFieldDTO().getName();
        }
        return " Field Entity: " + getFieldEntity().getName() + " Children Size: " + getChildren().size();
    }

    /**
     * @return the fieldType
     */
    public ToolDTOBuilder.FIELD_TYPE getFieldType() {
        return fieldType;
    }

    /**
     * @param fieldType the fieldType to set
     */
    public void setPrimitive(ToolDTOBuilder.FIELD_TYPE fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * @return the fieldEntity
     */
    public PropertyDescriptor getFieldEntity() {
        return fieldEntity;
    }

    /**
     * @param fieldEntity the fieldEntity to set
     */
    public void setFieldEntity(PropertyDescriptor fieldEntity) {
        this.fieldEntity = fieldEntity;
    }

    public PropertyDescriptor getFieldParentEntity() {
        return fieldParentEntity;
    }

    public void setFieldParentEntity(PropertyDescriptor fieldParentEntity) {
        this.fieldParentEntity = fieldParentEntity;
    }

    /**
     * @return the fieldDTO
     */
    public PropertyDescriptor getFieldDTO() {
        return fieldDTO;
    }

    /**
     * @param fieldDTO the fieldDTO to set
     */
    public void setFieldDTO(PropertyDescriptor fieldDTO) {
        this.fieldDTO = fieldDTO;
    }

    /**
     * @return the children
     */
    public List<FieldPair> getChildren() {
        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(List<FieldPair> children) {
        this.children = children;
    }

    public Class getFieldDTOType() {
        return fieldDTOType;
    }

    public void setFieldDTOType(Class fieldDTOType) {
        this.fieldDTOType = fieldDTOType;
    }

    public Class getFieldEntityType() {
        return fieldEntityType;
    }

    public void setFieldEntityType(Class fieldEntityType) {
        this.fieldEntityType = fieldEntityType;
    }

    public Class<? extends Collection> getFieldEntityCollectionType() {
        return fieldEntityCollectionType;
    }

    public void setFieldEntityCollectionType(Class<? extends Collection> fieldEntityCollectionType) {
        this.fieldEntityCollectionType = fieldEntityCollectionType;
    }

    public Class<? extends Collection> getFieldDTOCollectionType() {
        return fieldDTOCollectionType;
    }

    public void setFieldDTOCollectionType(Class<? extends Collection> fieldDTOCollectionType) {
        this.fieldDTOCollectionType = fieldDTOCollectionType;
    }

    /**
     * @return the onlyView
     */
    public Boolean getOnlyView() {
        return onlyView;
    }

    /**
     * @param onlyView the onlyView to set
     */
    public void setOnlyView(Boolean onlyView) {
        this.onlyView = onlyView;
    }

    public DTOMethod getMethodPath() {
        return methodPath;
    }

    public void setMethodPath(DTOMethod methodPath) {
        this.methodPath = methodPath;
    }

    /**
     * Unboxes the Boolean field, so it relies on the field never being null; setIgnoreDTOBuilder
     * takes a primitive, which keeps that true.
     */
    public boolean getIgnoreDTOBuilder() {
        return ignoreDTOBuilder;
    }

    public void setIgnoreDTOBuilder(boolean ignoreDTOBuilder) {
        this.ignoreDTOBuilder = ignoreDTOBuilder;
    }

}
