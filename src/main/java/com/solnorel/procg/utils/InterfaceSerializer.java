/*
 * Gson adapter for an interface type: reading delegates to the concrete targetClass given at
 * construction, and writing delegates to the value's own runtime class.
 */
package com.solnorel.procg.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 对json对象接口的转换
 */
public class InterfaceSerializer<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    private Class<T> targetClass;

    public InterfaceSerializer(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return context.deserialize(json, targetClass);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        // Using src.getClass() writes the concrete object's fields rather than the declared
        // type's; a null src falls back to typeOfSrc.
        return context.serialize(src, src != null ? src.getClass() : typeOfSrc);
    }

}
