/*
 * Null-tolerant equality and emptiness checks for arbitrary objects; isNotEmpty is the negation of
 * isEmpty, and isEmpty recurses into array elements.
 */
package com.rallevel.byd.adbtool.util;

import java.lang.reflect.Array;

/**
 * 增强的常用工具方法
 */
public class ObjectUtils {

    /**
     * 比较两个对象是否相等。<br>
     * 仅当 obj1 != null 且 obj1.equals(obj2) 时相同。
     *
     * @param obj1 对象1
     * @param obj2 对象2
     * @return 是否相同
     */
    public static boolean equal(Object obj1, Object obj2) {
        // Two nulls compare as not equal here, because a null obj1 returns false before equals is
        // called.
        return obj1 != null && obj1.equals(obj2);
    }

    /**
     * 检查对象是否为空
     *
     * @param o 对象
     * @return boolean 是否为空
     */
    public static boolean isEmpty(final Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            // Trimmed text counts as empty when it has no characters or reads exactly "null", so "
            // null " is empty but "nul" is not.
            if (o.toString().trim().length() == 0 || o.toString().trim().equals("") || o.toString().trim().equals("null")) {
                return true;
            } else {
                return false;
            }
        }
        if (o instanceof CharSequence) {
            if (o.toString().trim().length() == 0 || o.toString().trim().equals("") || o.toString().trim().equals("null")) {
                return true;
            } else {
                return false;
            }
        }
        if (o instanceof Iterable) {
            return !((Iterable) o).iterator().hasNext();
        }
        // An array is empty when it has no elements or when every element is itself empty; for
        // example, new Object[]{"", null, false} gives true, while new Object[]{"", 1} gives
        // false.
        if (o.getClass().isArray()) {
            if (Array.getLength(o) == 0) {
                return true;
            }
            for (int i = 0; i < Array.getLength(o); i++) {
                if (!isEmpty(Array.get(o, i))) {
                    return false;
                }
            }
            return true;
        }
        if (o instanceof Boolean) {
            if ((Boolean) o == false) {
                return true;
            } else {
                return false;
            }
        }
        if (o instanceof Character) {
            if ((Character) o == '\0') {
                return true;
            } else {
                return false;
            }
        }
        // Any other type, including numbers such as 0, counts as not empty.
        return false;
    }

    /**
     * 检查对象是否不为空
     *
     * @param o 对象
     * @return boolean 是否不为空
     */
    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

}
