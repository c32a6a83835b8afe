package cn.brisatix.upay.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射读取bean的字段名和字段值
 */
public class ReflectUtils {

	/**
	 * 对象声明的实例字段名，静态字段不计
	 */
	public static String[] getFiledName(Object o) {
		Field[] fields = o.getClass().getDeclaredFields();
		List<String> names = new ArrayList<String>();
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			names.add(field.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 通过 getXxx 方法读取字段值，没有该方法或读取失败时返回null
	 */
	public static Object getFieldValueByName(String fieldName, Object o) {
		try {
			String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			Method method = o.getClass().getMethod(getter);
			return method.invoke(o);
		} catch (Exception e) {
			return null;
		}
	}
}
