/*
 * Loads a classpath resource by name, resolved from the classpath root.
 */
package com.belriza.util;

import java.io.InputStream;

public class ResourceHelper {
	
	public static InputStream getResource(String name) {
		return ResourceHelper.class.getResourceAsStream("/"+name);
	}

}
