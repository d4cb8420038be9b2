/*
 * Converts already-parsed values such as maps into typed objects with one shared Jackson mapper
 * that reads and writes fields of any visibility; RequestUtil also uses MAPPER for the request and
 * reply streams.
 */
package com.bellatia.wish.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil
{
    static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    public static <T> T fromJson(Object data, Class<T> type)
    {
        return MAPPER.convertValue(data, type);
    }

    public static <T> T fromJson(Object data, TypeReference<T> type)
    {
        return MAPPER.convertValue(data, type);
    }
}
