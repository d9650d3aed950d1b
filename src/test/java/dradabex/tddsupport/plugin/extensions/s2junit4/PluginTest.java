/*
 * Checks inside a running workbench that the bundle is active, that each class named by its
 * extensions can be created, and that each message constant got a text from the properties file.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class PluginTest {

	@Test
	public void bundleIsActiveAndCreatesEveryClassOfPluginXml() throws Exception {
		Bundle bundle = Platform.getBundle("dradabex.tddsupport.plugin.extensions.s2junit4");
		int classes = 0;
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(bundle.getSymbolicName())) {
			classes += createClasses(extension.getConfigurationElements());
		}
		// Counts class attributes across all extensions, nested elements included; adding or
		// removing a contribution changes this number.
		assertEquals(6, classes);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		for (Field field : Messages.class.getFields()) {
			// NLS fills a constant that has no properties entry with a text starting with this
			// prefix.
			assertFalse(field.getName(), ((String) field.get(null)).startsWith("NLS missing message"));
		}
	}

	/**
	 * Walks the element tree depth-first, creating and counting each element that has a class
	 * attribute.
	 */
	private int createClasses(final IConfigurationElement[] elements) throws CoreException {
		int classes = 0;
		for (IConfigurationElement element : elements) {
			if (element.getAttribute("class") != null) {
				assertNotNull(element.createExecutableExtension("class"));
				classes++;
			}
			classes += createClasses(element.getChildren());
		}
		return classes;
	}
}
