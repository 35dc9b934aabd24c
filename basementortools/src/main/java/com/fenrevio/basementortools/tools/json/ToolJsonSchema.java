/*
 * Generates JSON Schema text from a Java class with the victools generator and checks JSON text
 * against a schema with the everit validator. The two jobs share no state. validateJson(String,
 * String) only wraps the schema text in a tokener and hands it to the tokener overload.
 */
package com.fenrevio.basementortools.tools.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.victools.jsonschema.generator.OptionPreset;
import com.github.victools.jsonschema.generator.SchemaGenerator;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfig;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfigBuilder;
import com.github.victools.jsonschema.module.jackson.JacksonModule;
import com.fenrevio.basementorexceptions.exceptions.impl.json.ExceptionJson;

import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ToolJsonSchema {

    public static String generateSchema(Class dto) throws ExceptionJson {

        ObjectMapper objectMapper = new ObjectMapper();
        JacksonModule module = new JacksonModule();

        // A new ObjectMapper and JacksonModule are made on each call with the PLAIN_JSON preset,
        // so Jackson annotations on the class can shape the schema.
        SchemaGeneratorConfigBuilder configBuilder = new SchemaGeneratorConfigBuilder(objectMapper, OptionPreset.PLAIN_JSON)
                .with(module);
        SchemaGeneratorConfig config = configBuilder.build();
        SchemaGenerator generator = new SchemaGenerator(config);
        JsonNode jsonSchema = generator.generateSchema(dto);
        // toString gives the schema node as compact JSON text.
        return jsonSchema.toString();
    }

    /**
     * Never returns false. The outcome is either true or an exception, thrown while building a
     * JSONObject from text that is not a JSON object or thrown by validate.
     */
    public static boolean validateJson(JSONTokener schemaTxt, String jsonTxt) {
        JSONObject jsonSchema = new JSONObject(schemaTxt);
        JSONObject jsonSubject = new JSONObject(new JSONTokener(jsonTxt));
        Schema schema = SchemaLoader.load(jsonSchema);
        schema.validate(jsonSubject); // throws a ValidationException if this object is invalid
        return true;
    }

    public static boolean validateJson(String schemaTxt, String jsonTxt) {
        return validateJson(new JSONTokener(schemaTxt), jsonTxt);
    }

}
