package quararix.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import quararix.QuararixException;
import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class JSONUtil {

    /**
     * Convert JSON object into target object by target type.
     * 
     * @param json JSON object can be JSONArray, JSONObject, or other value type.
     * @param targetClass the class the result must match
     * @param genericType the generic type used to resolve list and array element types
     * @return the converted object, or null for void targets and JSON null
     * @throws IllegalAccessException 
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object jsonToObject(Object json, java.lang.Class targetClass, Type genericType)
            throws IllegalAccessException {
        if (targetClass.equals(void.class)) {
            return null;
        }

        Object result = null;

        // A JSONObject is mapped onto the target class as a bean.
        if (json instanceof JSONObject) {
            result = JSONObject.toBean((JSONObject) json, targetClass, null);
        } else if (json instanceof JSONArray) {

            // List / Array
            Class clz = null;
            if (genericType instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) genericType;
                // Descends through single-argument parameterized types until a concrete element
                // class is found, e.g. List<List<Foo>> ends at Foo. A type with two or more
                // arguments, such as a Map, leaves clz null and is rejected below.
                while (pt.getActualTypeArguments().length == 1) {
                    genericType = pt.getActualTypeArguments()[0];
                    if (genericType instanceof ParameterizedType) {
                        pt = (ParameterizedType) genericType;
                        continue;
                    } else if (genericType instanceof WildcardType) {
                        // For a wildcard such as "? extends Foo" the first upper bound is used as
                        // the element class.
                        clz = (Class) ((WildcardType) genericType)
                                .getUpperBounds()[0];
                        break;
                    } else if (genericType instanceof Class) {
                        clz = (Class) genericType;
                        break;
                    } else {
                        throw new QuararixException(
                                CommonErrorCode.PARAM_TYPE_ERROR);
                    }
                }

            } else if (genericType instanceof Class) {
                clz = (Class) genericType;
            } else {
                throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
            }

            if (clz == null) {
                throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
            }

            // Whether to build an array is decided before unwrapping, because after the loop clz
            // is the component type and no longer reports isArray.
            boolean isArray = (clz.isArray());

            // Unwrap multi-dimension arrays to the innermost component type.
            while (clz.isArray()) {
                clz = clz.getComponentType();
            }

            if (isArray) {
                result = JSONArray.toArray((JSONArray) json, clz);
            } else {
                result = JSONArray.toList((JSONArray) json, clz);
            }

        } else if (json instanceof JSONNull) {
            result = null;
        } else if (targetClass.isEnum()) {
            // The JSON value's text must match an enum constant name exactly, or valueOf throws
            // IllegalArgumentException.
            result = Enum.valueOf(targetClass, json.toString());
        } else {
            result = json;
            // Check the types are matched.
            if (targetClass.isPrimitive()) {
                try {
                    // Boxed values carry a static TYPE field naming their primitive, e.g.
                    // Integer.TYPE is int.class; a value with no such field, such as a String,
                    // cannot fill a primitive target.
                    java.lang.reflect.Field field = result.getClass().getField("TYPE");
                    if (field.get(null) == targetClass ||
                    // An int or long value is accepted where 'double' is declared.
                            ((field.get(null) == int.class || field.get(null) == long.class) && targetClass == double.class)) {
                    } else {
                        throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
                    }
                } catch (SecurityException e) {
                    throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
                } catch (NoSuchFieldException e) {
                    throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
                }
            } else {
                // Non-primitive targets accept the JSON value as is only when its runtime class is
                // assignable; no conversion is attempted.
                if (!targetClass.isAssignableFrom(result.getClass())) {
                    throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR);
                }
            }
        }

        return result;
    }

}
