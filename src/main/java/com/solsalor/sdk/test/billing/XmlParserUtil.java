package com.solsalor.sdk.test.billing;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds objects from XML elements: each attribute sets the field of its name (text, numbers,
 * booleans, enum constants, dates in milliseconds, comma-separated lists), each child element the
 * object field of its name.
 */
final class XmlParserUtil {

    private XmlParserUtil() {
    }

    /** One object of the type for each child element of the element named tag. */
    static <T> Set<T> readSet(XmlPullParser parser, Class<T> type, String tag) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, tag);
        Set<T> set = new LinkedHashSet<T>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                set.add(newInstance(parser, type));
            }
        }
        return set;
    }

    /** The object of the current element; the parser is left on the element's end tag. */
    static <T> T newInstance(XmlPullParser parser, Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            Field field = field(type, parser.getAttributeName(i));
            field.set(object, convert(parser.getAttributeValue(i), fieldType(type, field)));
        }
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                Field field = field(type, parser.getName());
                field.set(object, newInstance(parser, fieldType(type, field)));
            }
        }
        return object;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(type.getSimpleName() + " has no field '" + name + "'");
    }

    /** The field's class; a type parameter is resolved from the type's generic superclass. */
    private static Class<?> fieldType(Class<?> type, Field field) {
        if (field.getGenericType() instanceof TypeVariable) {
            return (Class<?>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value.trim());
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value.trim());
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value.trim());
        } else if (type == Date.class) {
            return new Date(Long.parseLong(value.trim()));
        } else if (type == List.class) {
            List<String> list = new ArrayList<String>();
            for (String element : value.split(",")) {
                list.add(element.trim());
            }
            return list;
        }
        return value;
    }
}
