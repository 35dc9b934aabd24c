package com.fenrevio.basementortools.tools.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.ConfigFeature;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToolJson {

    /**
     * Converte qualquer objeto para Json (Exception de IO) encoding ASCIL (unicode)
     *
     * @param data
     * @return
     * @throws ExceptionIO
     */
    public static String toJson(Object data) throws ExceptionIO {
        // Escaping of non-ASCII characters is on by default for this overload.
        return toJson(data, true);
    }

    /**
     * Converte qualquer objeto para Json (Exception de IO) encoding ASCIL (unicode) pretty print
     *
     * @param data
     * @return
     * @throws ExceptionIO
     */
    public static String toJsonPrettyPrint(Object data) throws ExceptionIO {
        return toJson(data, true, true);
    }

    /**
     * Converte qualquer objeto para Json (Exception de IO) encoding ASCIL (unicode)
     *
     * @param data
     * @param escapeNoAscil
     * @return
     * @throws ExceptionIO
     */
    public static String toJson(Object data, boolean escapeNoAscil) throws ExceptionIO {
        return toJson(data, escapeNoAscil, false);
    }

    /**
     * Converte qualquer objeto para Json (Exception de IO)
     *
     * @param data
     * @param escapeNoAscil
     * @param prettyprint
     * @return
     * @throws ExceptionIO
     */
    public static String toJson(Object data, boolean escapeNoAscil, boolean prettyprint) throws ExceptionIO {
        try {
            ObjectMapper mapper = newObjectMapper();
            if (prettyprint) {
                mapper.enable(SerializationFeature.INDENT_OUTPUT);
            }
            mapper.getFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, escapeNoAscil);
            // data must not be null: getClass throws NullPointerException here before any mapping
            // happens.
            if (Collection.class.isAssignableFrom(data.getClass())) {
                // Collections are written with a Collection<?> root type, so a List, a Set or
                // any other collection is serialized as a JSON array.
                return mapper.writerWithType(new TypeReference<Collection<?>>() {
                }).writeValueAsString(data);
            }
            return mapper.writeValueAsString(data);

        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> List<T> readJsonList(File data, final Class<T> clazz) throws ExceptionIO {
        try {

            // Two mappers are built; the second one only supplies the type factory for
            // List<clazz>.
            return newObjectMapper().readValue(data, newObjectMapper().getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException e) {
            TLogger.get(ToolJson.class).error(e);
            throw new ExceptionIO(e);
        }
    }

    /**
     * Each varargs entry becomes a mapper feature; a duplicate key keeps the last value given.
     */
    public static <T> List<T> readJsonList(String data, final Class<T> aClass, Map.Entry<? extends ConfigFeature, Boolean>... props) throws ExceptionIO {
        Map<ConfigFeature, Boolean> properties = new HashMap<>();
        for (Map.Entry<? extends ConfigFeature, Boolean> prop : props) {
            properties.put(prop.getKey(), prop.getValue());
        }
        try {

            // The features apply only to the mapper that reads; the other mapper is used just to
            // build the collection type.
            return newObjectMapper(properties).readValue(data, newObjectMapper().getTypeFactory().constructCollectionType(List.class, aClass));
        } catch (IOException e) {
            TLogger.get(ToolJson.class).error(e);
            throw new ExceptionIO(e);
        }
    }

    public static <T> List<T> readJsonList(File data, Class<T> clazz, Map.Entry<? extends ConfigFeature, Boolean>... props) throws ExceptionIO {
        Map<ConfigFeature, Boolean> properties = new HashMap<>();
        for (Map.Entry<? extends ConfigFeature, Boolean> prop : props) {
            properties.put(prop.getKey(), prop.getValue());
        }
        try {

            return newObjectMapper(properties).readValue(data, newObjectMapper().getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException e) {
            TLogger.get(ToolJson.class).error(e);
            throw new ExceptionIO(e);
        }
    }

    public static <T> List<T> readJsonList(String data, final Class<T> clazz) throws ExceptionIO {
        try {
            return newObjectMapper().readValue(data, newObjectMapper().getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (UnrecognizedPropertyException e) {
            TLogger.get(ToolJson.class).error(e);
            throw new ExceptionIO(e, e.getMessage(), e.getPropertyName());
        } catch (IOException e) {
            TLogger.get(ToolJson.class).error(e);
            throw new ExceptionIO(e);
        }
    }

    /**
     * Converte qualquer objeto para Json que não seja uma lista ou array
     *
     * @param data
     * @return
     * @throws ExceptionIO
     */
    public static String toJsonOneObject(Object data) throws ExceptionIO {
        try {
            ObjectMapper mapper = newObjectMapper();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mapper.writeValue(out, data);
            // Jackson writes UTF-8, so the bytes are decoded as UTF-8 whatever the platform default.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static String toJson(Object data, TypeReference<?> type) throws ExceptionIO {
        return toJson(data, type, new HashMap<ConfigFeature, Boolean>());
    }

    public static String toJsonList(Object data, final Class type) throws ExceptionIO {
        // The TypeReference returns the given class as the root type used by writerWithType.
        return toJson(data, new TypeReference<Object>() {
            @Override
            public Type getType() {
                return type;
            }
        }, new HashMap<ConfigFeature, Boolean>());
    }

    public static String toJson(Object data, TypeReference<?> type, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        try {
            ObjectMapper mapper = newObjectMapper(props);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mapper.writerWithType(type).writeValue(out, data);
            // Decoded as UTF-8, as in toJsonOneObject.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converter string Json para Object (Exception de IO)
     *
     * @param <T>
     * @param jsonString
     * @param toRet
     * @return
     */
    public static <T> T readJson(String jsonString, Class<T> toRet) throws ExceptionIO {
        // A null string gives null instead of an exception; an empty string still reaches Jackson.
        if (jsonString == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper();
            return mapper.readValue(jsonString, toRet);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    public static <T> T readJson(File jsonFile, Class<T> toRet, Map.Entry<? extends ConfigFeature, Boolean>... props) throws ExceptionIO {
        Map<ConfigFeature, Boolean> properties = new HashMap<>();
        for (Map.Entry<? extends ConfigFeature, Boolean> prop : props) {
            properties.put(prop.getKey(), prop.getValue());
        }
        // Null entries in props are not allowed: the loop calls getKey on each one.
        return readJson(jsonFile, toRet, properties);
    }

    public static <T> T readJson(File jsonFile, Class<T> toRet) throws ExceptionIO {
        return readJson(jsonFile, toRet, new HashMap<ConfigFeature, Boolean>());
    }

    public static <T> T readJson(File jsonFile, Class<T> toRet, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        if (jsonFile == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper(props);
            return mapper.readValue(jsonFile, toRet);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> T readJson(String jsonString, Class<T> toRet, Map.Entry<? extends ConfigFeature, Boolean>... props) throws ExceptionIO {
        Map<ConfigFeature, Boolean> properties = new HashMap<>();
        for (Map.Entry<? extends ConfigFeature, Boolean> prop : props) {
            properties.put(prop.getKey(), prop.getValue());
        }
        return readJson(jsonString, toRet, properties);
    }

    public static <T> T readJson(String jsonString, Class<T> toRet, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        if (jsonString == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper(props);
            return mapper.readValue(jsonString, toRet);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Pass this to the varargs overloads so unknown JSON fields are ignored instead of failing.
     */
    public static Map.Entry<? extends ConfigFeature, Boolean> propIgnoreUndefined() {
        return new AbstractMap.SimpleEntry<>(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Converter Json para Object (Exception de IO).
     *
     * @param <T>
     * @param jsonString
     * @param type
     * @return
     * @throws ExceptionIO
     */
    public static <T> T readJson(String jsonString, TypeReference<T> type) throws ExceptionIO {
        if (jsonString == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper();
            return mapper.readValue(jsonString, type);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converter Json para Object (Exception de IO).
     *
     * @param <T>
     * @param jsonString
     * @param type
     * @return
     * @throws ExceptionIO
     */
    public static <T> T readJson(String jsonString, TypeReference<T> type, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        if (jsonString == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper(props);
            return mapper.readValue(jsonString, type);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converter Json para Object (Exception de IO).
     *
     * @param jsonString
     * @param type
     * @return
     * @throws ExceptionIO
     */
    public static Object readJson(String jsonString, JavaType type) throws ExceptionIO {
        if (jsonString == null) {
            return null;
        }
        try {
            ObjectMapper mapper = newObjectMapper();
            return mapper.readValue(jsonString, type);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Create new mapper basic (default)
     *
     * @return
     */
    private static ObjectMapper newObjectMapper() {
        // Default mapper: JavaTimeModule only, Jackson's default features.
        return newObjectMapper(new HashMap<ConfigFeature, Boolean>());
    }

    /**
     * Create new mapper with properties
     *
     * @param props
     * @return
     */
    private static ObjectMapper newObjectMapper(Map<? extends ConfigFeature, Boolean> props) {
        ObjectMapper mapper = new ObjectMapper();
        // Registered on every mapper so java.time types are read and written.
        mapper.registerModule(new JavaTimeModule());
        Set<? extends ConfigFeature> keys = props.keySet();

        // Only deserialization, mapper and serialization features are applied; any other
        // ConfigFeature key is silently ignored. Keys are matched by type, so each key falls into
        // at most one branch.
        for (ConfigFeature key : keys) {
            if (DeserializationFeature.class.isAssignableFrom(key.getClass())) {
                mapper.configure((DeserializationFeature) key, props.get(key));
            }
            if (MapperFeature.class.isAssignableFrom(key.getClass())) {
                mapper.configure((MapperFeature) key, props.get(key));
            }
            if (SerializationFeature.class.isAssignableFrom(key.getClass())) {
                mapper.configure((SerializationFeature) key, props.get(key));
            }
        }
        return mapper;
    }

    /**
     * Converte uma string json para um mapa por padrão.
     *
     * @param fileContent
     * @return
     * @throws ExceptionIO
     */
    public static Map<String, Object> readJsonAsMap(String fileContent) throws ExceptionIO {
        return readJsonAsMap(fileContent, new HashMap<ConfigFeature, Boolean>());
    }

    /**
     * Converte uma string json para um mapa com propriedades.
     *
     * @param fileContent
     * @param props
     * @return
     * @throws ExceptionIO
     */
    public static Map<String, Object> readJsonAsMap(String fileContent, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        try {
            ObjectMapper mapper = newObjectMapper(props);
            TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {
            };
            // Parsing a JSON array or a scalar at the root fails here with ExceptionIO, because
            // the target is a map.
            return mapper.readValue(fileContent, typeRef);
        } catch (JsonProcessingException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converte uma string json para um mapa por padrão.
     *
     * @param fileContent
     * @return
     * @throws ExceptionIO
     */
    public static LinkedTreeMap<String, Object> readJsonAsLinkedMap(String fileContent) throws ExceptionIO {
        return readJsonAsLinkedMap(fileContent, new HashMap<ConfigFeature, Boolean>());
    }

    /**
     * Converte uma string json para um mapa com propriedades.
     *
     * @param fileContent
     * @param props
     * @return
     * @throws ExceptionIO
     */
    public static LinkedTreeMap<String, Object> readJsonAsLinkedMap(String fileContent, Map<? extends ConfigFeature, Boolean> props) throws ExceptionIO {
        try {
            ObjectMapper mapper = newObjectMapper(props);
            // Jackson fills Gson's LinkedTreeMap as a plain Map, which keeps keys in insertion
            // order.
            TypeReference<LinkedTreeMap<String, Object>> typeRef = new TypeReference<LinkedTreeMap<String, Object>>() {
            };
            return mapper.readValue(fileContent, typeRef);
        } catch (JsonProcessingException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converte uma string json para uma lista de mapa por padrão.
     *
     * @param data
     * @return
     * @throws ExceptionIO
     */
    public static List<HashMap> readJsonAsMapList(String data) throws ExceptionIO {
        try {
            // Plain ObjectMapper: JavaTimeModule and caller features are not applied here.
            ObjectMapper mapper = new ObjectMapper();
            JsonNode json = mapper.readTree(data);
            // A single object at the root is wrapped in a one-element list, so callers always get
            // a list; the input is parsed twice in this case.
            if (!json.isArray()) {
                TypeReference<HashMap> typeRef = new TypeReference<HashMap>() {
                };
                Map m = mapper.readValue(data, typeRef);
                List ret = new LinkedList();
                ret.add(m);
                return ret;
            }
            // Array root: every element must be an object, or reading fails with ExceptionIO.
            TypeReference<List<HashMap>> typeRef = new TypeReference<List<HashMap>>() {
            };
            return mapper.readValue(data, typeRef);
        } catch (JsonProcessingException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converte uma string json para uma lista de mapa por padrão.
     *
     * @param data
     * @return
     * @throws ExceptionIO
     */
    public static List<LinkedTreeMap> readJsonAsLinkedMapList(String data) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode json = mapper.readTree(data);
            // Same wrapping as readJsonAsMapList, with maps that keep key order.
            if (!json.isArray()) {
                TypeReference<LinkedTreeMap> typeRef = new TypeReference<LinkedTreeMap>() {
                };
                Map m = mapper.readValue(data, typeRef);
                List ret = new LinkedList();
                ret.add(m);
                return ret;
            }
            TypeReference<List<LinkedTreeMap>> typeRef = new TypeReference<List<LinkedTreeMap>>() {
            };
            return mapper.readValue(data, typeRef);
        } catch (JsonProcessingException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Converte qualquer objeto para json e salva em um arquivo.
     *
     * @param data
     * @param fileData
     * @throws ExceptionIO
     */
    public static void toJson(Object data, File fileData) throws ExceptionIO {
        // Written with non-ASCII escaping on, so the file content is ASCII.
        String json = toJson(data);
        ToolFile.writeStringInFile(fileData, json);
    }
}
