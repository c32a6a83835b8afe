/*
 * Finds an Android resource ID by type and name at run time, using reflection on the given
 * package's R class instead of compile-time constants. Each typed getter passes its type name to
 * getResourseIdByName, which returns 0 when the class, the type or the field cannot be found.
 */
package cn.brisatix.upay.util;

public class ResourceLookup {
	private String packageName;

	public ResourceLookup(String packageName) {
		this.packageName = packageName;
	}

	public int getAnim(String name) {
		return getResourseIdByName("anim", name);
	}

	public int getColor(String name) {
		return getResourseIdByName("color", name);
	}

	public int getDimen(String name) {
		return getResourseIdByName("dimen", name);
	}

	public int getDrawable(String name) {
		return getResourseIdByName("drawable", name);
	}

	public int getId(String name) {
		return getResourseIdByName("id", name);
	}

	public int getLayout(String name) {
		return getResourseIdByName("layout", name);
	}

	public int getRaw(String name) {
		return getResourseIdByName("raw", name);
	}

	public int getResourseIdByName(String className, String name) {
		int id = 0;
		try {
			// Reloads the R class on every call; nested class names look like pkg.R$layout, so the
			// text after $ is compared with the requested type.
			Class rClass = Class.forName(this.packageName + ".R");
			Class[] innerClasses = rClass.getClasses();
			Class typeClass = null;
			for (int i = 0; i < innerClasses.length; i++) {
				if (!innerClasses[i].getName().split("\\$")[1].equals(className))
					continue;
				typeClass = innerClasses[i];
				break;
			}
			if (typeClass != null)
				id = typeClass.getField(name).getInt(typeClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

	public int getString(String name) {
		return getResourseIdByName("string", name);
	}

	public int getStyle(String name) {
		return getResourseIdByName("style", name);
	}

	public int getStyleable(String name) {
		return getResourseIdByName("styleable", name);
	}

	public int getXml(String name) {
		return getResourseIdByName("xml", name);
	}
}
