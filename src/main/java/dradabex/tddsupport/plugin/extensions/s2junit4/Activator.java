package dradabex.tddsupport.plugin.extensions.s2junit4;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator; its preference store holds the workspace settings.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	/** {@inheritDoc} */
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/** {@inheritDoc} */
	@Override
	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the bundle's symbolic name, which also keys the project-scoped settings
	 */
	public String getPluginId() {
		return getBundle().getSymbolicName();
	}

	/**
	 * @return the page of the active workbench window
	 */
	public IWorkbenchPage getActivePage() {
		return getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
