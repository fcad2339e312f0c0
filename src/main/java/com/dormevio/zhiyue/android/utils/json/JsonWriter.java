/*
 * Serializes any non-null value to a JSON string with the shared mapper. A null value, or a
 * JsonProcessingException from Jackson, becomes JsonFormaterException, so callers handle a single
 * exception type.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonWriter
{
    final static ObjectMapper objectMapper = JsonObjectMapper.getObjectMapper();

    public static <T> String writeValue(T value) throws JsonFormaterException
    {
	if (value == null)
	{
	    throw new JsonFormaterException("format null object");
	} else
	{
	    try
	    {
		return objectMapper.writeValueAsString(value);
	    } catch (JsonProcessingException e)
	    {
		throw new JsonFormaterException(e);
	    }
	}
    }
}
