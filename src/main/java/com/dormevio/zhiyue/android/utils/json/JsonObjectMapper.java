/*
 * Builds a single process-wide ObjectMapper once in a static block and hands it out. JsonParser
 * and JsonWriter both use it, so they share its settings.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonObjectMapper
{
    final static ObjectMapper objectMapper = new ObjectMapper();
    static
    {
        objectMapper.getDeserializationConfig();
        // With this disabled, JSON fields that have no matching property are skipped instead of
        // failing the whole read.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
    
    public static ObjectMapper getObjectMapper(){

        return objectMapper;
    }

}
